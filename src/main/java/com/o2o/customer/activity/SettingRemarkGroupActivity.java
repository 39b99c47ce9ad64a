/*
 * Screen for changing the current user's own remark name in one group chat. onCreate reads the
 * current name, group id and group-user id from the intent and the user id from the logged-in
 * user; findView puts that name in the edit box and keeps a length counter under it. Saving checks
 * that the trimmed text is 1 to 20 characters and sends it through IRemarkService. A reply with
 * flag 1 also writes the name to the local chat database and returns it to the caller before
 * closing; any other outcome shows a failure toast and leaves the screen open.
 */
package com.o2o.customer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.db.ChatDBModel;
import com.o2o.customer.db.ChatProvider;
import com.o2o.customer.framework.CMProgressMonitor;
import com.o2o.customer.framework.DCMyBaseActivity;
import com.o2o.customer.framework.ServiceLocater;
import com.o2o.customer.iremark.IRemarkService;
import com.o2o.customer.iremark.bean.UpdateGroupRemarkBean;
import com.o2o.customer.utils.CommonUtil;

/**
 * 设置群备注
 *
 */
public class SettingRemarkGroupActivity extends DCMyBaseActivity {

	/**
	 * Counter label under the edit box, showing "n/20" or a warning once the text is over 20
	 * characters.
	 */
	TextView tv_lefttext;
    EditText et_content;
    String show_name;
	int groupId;
	int groupuserid;
    int myId;


	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //自定义去除标题栏
 		 requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.activity_setting_remark_groupme);
 		Intent in = getIntent();
         show_name = in.getStringExtra("show_name");
         // Both ids fall back to -1 when the extra is missing and are sent to the server
         // unchanged.
         groupId  = in.getIntExtra("groupId", -1);
        groupuserid  = in.getIntExtra("groupuserid", -1);
        myId = getUserInfo().getUserid();
        System.out.println("myId--:"+ myId);
         init();
    }

    @Override
    public void findView() {
        findViewById(R.id.iv_left).setOnClickListener(this);
        findViewById(R.id.bt_save).setOnClickListener(this);

        tv_lefttext = (TextView) findViewById(R.id.tv_lefttext);
		et_content = (EditText) findViewById(R.id.et_content);
		// The text is set before the watcher is added, so the prefilled name does not fire
		// afterTextChanged and the counter stays empty until the first edit.
		et_content.setText(show_name);
		et_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int aft) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				// Counts the untrimmed text, while saving checks the trimmed text, so "abc " shows
				// 4/20 but is saved as 3 characters.
				int num = str.length();//当前输入的字数

				try {
					// 21 characters show the warning; exactly 20 still shows "20/20".
					if(20-num<0){
						tv_lefttext.setText("输入字数已大于20");
					}else{
						tv_lefttext.setText(String.valueOf(str.length()) +"/20");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
    }


    @Override
    public void getData() {


    }

    @Override
    public void setListener() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_left:
                finish();
                break;
            case R.id.bt_save:
                System.out.println("bt_save");
                String remark = et_content.getText().toString().trim();
                // Text made only of spaces trims to empty and is rejected here.
                if(remark.length()<1){
                    CommonUtil.showToast(SettingRemarkGroupActivity.this, "名字至少要输入一个字符!");
                }else if(remark.length()>20){
                    CommonUtil.showToast(SettingRemarkGroupActivity.this, "输入字数已大于20…");
                }else {

                    // The remark is read from the field again, trimmed, and sent with both ids and
                    // the user id; the progress monitor receives the result.
                    ServiceLocater.getService(IRemarkService.class).updateGroupRemarkName( groupId,
                            groupuserid,
                            myId,
                            et_content.getText().toString().trim(),
                            "https://www.service.example/otos/chat/updateGroupMyRemarkName", this,
                            new CMProgressMonitor(SettingRemarkGroupActivity.this,true) {
                        @Override
                        protected void handleDone(final Object returnVal) {
                            // The result is handled on the UI thread because it shows toasts,
                            // reads the edit box and finishes the activity.
                            SettingRemarkGroupActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UpdateGroupRemarkBean updateGroupRemarkBean = (UpdateGroupRemarkBean)returnVal;
                                    // A null result or any flag other than 1 counts as a failure.
                                    if(updateGroupRemarkBean != null && updateGroupRemarkBean.getFlag()==1 ){
                                        System.out.println("group-remark-success-:" + updateGroupRemarkBean.getMessage());

                                        CommonUtil.showToast(SettingRemarkGroupActivity.this, "群备注设置成功");
                                        //updateLocalRemarkName
                                        ChatDBModel.updateGroupRemarkName(ChatProvider.getDB(),
                                                getUserInfo().getUserid(),
                                                groupId,
                                                et_content.getText().toString().trim(),
                                                1);
                                        // The caller gets result code 3083 with the trimmed name
                                        // under "newRemarkName", so it can refresh without
                                        // reloading.
                                        Intent intent = new Intent();
                                        intent.putExtra("newRemarkName", et_content.getText().toString().trim());
                                        setResult(3083, intent);

                                        finish();

                                    }else{
                                        // The keyboard is hidden only on this path; on success the
                                        // screen closes instead.
                                        InputMethodManager imm = (InputMethodManager)SettingRemarkGroupActivity.this
                                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(et_content.getWindowToken(),0);
                                        CommonUtil.showToast(SettingRemarkGroupActivity.this, "群备注设置失败");
                                    }
                                }
                            });
                        }

                        @Override
                        protected void handleFailed(Throwable error) {
                            // A transport failure is logged and shown as a toast, and the screen
                            // stays open.
                            error.printStackTrace();
                            SettingRemarkGroupActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CommonUtil.showToast(SettingRemarkGroupActivity.this, "群备注设置失败");
                                }
                            });
                        }
                    });

                }

                break;

        }
    }
}
