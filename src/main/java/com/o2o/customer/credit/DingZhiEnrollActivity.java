/*
 * Collects a name and phone number for a custom-tailored activity and submits them as either an
 * enrollment or a booking, depending on the activity status passed in the launching intent.
 * onCreate reads the id and status extras and adjusts the header views for that status. It also
 * prefills the phone and validates input when the submit view is tapped. getservicesubmit posts
 * the form with a request code, and onGetData switches on that same code to parse the reply. A
 * successful reply opens a result dialog whose two buttons navigate back to earlier screens.
 */
package com.o2o.customer.credit;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.activity.BaseActivity;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:个性定制-意向对接
 */
public class DingZhiEnrollActivity extends BaseActivity{
	//活动ID
	private String id;
	//报名
	private static final int vipCustomApply=1;
	//预约
	private static final int vipCustomBooking=2;
	//活动状态
	private String status_Code;
	//submit
	@ViewInject(R.id.siren_button)
	private TextView tv_button;
	//姓名
	@ViewInject(R.id.et_name)
	private EditText et_name;
	//手机号
	@ViewInject(R.id.et_phone)
	private EditText et_phone;
	/**
	 * tv_1 shows a status icon as its background or is hidden, tv_2 holds the prompt text, and
	 * tv_3 holds a note that is hidden for enrollment.
	 */
	@ViewInject(R.id.tv_1)
	private TextView tv_1;
	@ViewInject(R.id.tv_2)
	private TextView tv_2;
	@ViewInject(R.id.tv_3)
	private TextView tv_3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dingzhienroll);
        ViewUtils.inject(this);
        // Either extra may be absent. String.valueOf turns a null status into "null", which
        // matches none of the three cases, so the header keeps its layout defaults and a valid
        // submit sends nothing.
        id=getIntent().getStringExtra("id");
        status_Code = getIntent().getStringExtra("status_Code");
        // Statuses "2" and "3" set identical texts and differ only in the drawable put behind
        // tv_1.
        if("2".equals(String.valueOf(status_Code))){
        	//成团
        	tv_1.setBackgroundDrawable(getResources().getDrawable(R.drawable.credit_icon_chengtuan));
            tv_2.setText("\u60a8\u53ef\u586b\u5199\u4ee5\u4e0b\u4fe1\u606f\u9884\u7ea6\uff0c\u5982\u4e0b\u671f\u4ecd\u6709\u76f8\u540c\u5185\u5bb9\u6d3b\u52a8\u5c06\u63d0\u524d\u4e0e\u60a8\u8054\u7cfb\u3002");
    		tv_3.setText("\u8bf7\u6ce8\u610f\uff1a \u6d3b\u52a8\u4ef7\u683c\u5c4a\u65f6\u5c06\u4ee5\u6700\u65b0\u4ef7\u683c\u4e3a\u51c6\uff01");
        }
        if("3".equals(String.valueOf(status_Code))){
        	//结束
        	tv_1.setBackgroundDrawable(getResources().getDrawable(R.drawable.credit_icon_end));
        	tv_2.setText("\u60a8\u53ef\u586b\u5199\u4ee5\u4e0b\u4fe1\u606f\u9884\u7ea6\uff0c\u5982\u4e0b\u671f\u4ecd\u6709\u76f8\u540c\u5185\u5bb9\u6d3b\u52a8\u5c06\u63d0\u524d\u4e0e\u60a8\u8054\u7cfb\u3002");
    		tv_3.setText("\u8bf7\u6ce8\u610f\uff1a \u6d3b\u52a8\u4ef7\u683c\u5c4a\u65f6\u5c06\u4ee5\u6700\u65b0\u4ef7\u683c\u4e3a\u51c6\uff01");
        }
        // Status "1" is the enrollment case: the icon and the note are hidden and only the prompt
        // is shown.
        if("1".equals(String.valueOf(status_Code))){
        	tv_1.setVisibility(View.GONE);
        		tv_2.setText("\u8bf7\u586b\u5199\u4ee5\u4e0b\u4fe1\u606f\u8fdb\u884c\u62a5\u540d");
        		tv_3.setVisibility(View.GONE);	
        }
        // The stored phone is only a starting value; the user may edit it before submitting.
        et_phone.setText(getUserInfo().getTelepone());
        tv_button.setOnClickListener(
				new View.OnClickListener() {
					
					// Checks run in order and stop at the first failure: name present, phone
					// present, then phone length. Only spaces are stripped before testing, so a
					// name of "  " fails. For example, "138 1234 567" strips to 10 characters and
					// is rejected, while 11 or more characters pass with no further format check.
					@Override
					public void onClick(View v) {
						//判断姓名是否输入
						if("".equals(et_name.getText().toString().replace(" ", ""))){
							Toast.makeText(getApplicationContext(), "\u60a8\u5c1a\u672a\u8f93\u5165\u59d3\u540d\uff0c\u8bf7\u8f93\u5165\u540e\u5728\u63d0\u4ea4", Toast.LENGTH_SHORT).show();
						//判断手机号是否有输入
						}else if("".equals(et_phone.getText().toString().replace(" ", ""))){
							Toast.makeText(getApplicationContext(), "\u60a8\u5c1a\u672a\u8f93\u5165\u624b\u673a\u53f7\u7801\uff0c\u8bf7\u8f93\u5165\u540e\u5728\u63d0\u4ea4", Toast.LENGTH_SHORT).show();
						//判断手机号输入的字段符合最低限制
						}else if(et_phone.getText().toString().replace(" ", "").length()<11){
							Toast.makeText(getApplicationContext(), "\u60a8\u8f93\u5165\u7684\u624b\u673a\u53f7\u7801\u4fe1\u606f\u5185\u5bb9\u6709\u8bef\uff0c\u8bf7\u68c0\u67e5\u540e\u91cd\u65b0\u8f93\u5165\u3002", Toast.LENGTH_SHORT).show();
						}else{
							//预约
							if("2".equals(String.valueOf(status_Code))||"3".equals(String.valueOf(status_Code))){
								// Statuses "2"/"3" book and "1" enrolls. The conditions exclude
								// each other, so one tap sends at most one request.
								getservicesubmit(vipCustomBooking);
							}
							//报名
							if("1".equals(String.valueOf(status_Code))){
								getservicesubmit(vipCustomApply);
							}
						}
						
					}
				});
	}
	//告辞
		@OnClick({R.id.dingzhieroll_back})
	    public void onClick(View v) {
	        // Only the back view is bound here; it closes this screen.
	        switch (v.getId()) {
	        	//返回
	            case R.id.dingzhieroll_back:
	            	finish();
	                break;
	        }
		}
		/**
		 * 获取提交拼团意向数据
		 */
		private void getservicesubmit(int what){
			// Both branches build the same six body parameters and differ only in endpoint and
			// request code. That code is passed to the task and is the value onGetData later
			// switches on. Any other value sends nothing.
			switch (what) {
			//报名
			case vipCustomApply:
				// Body parameters are encoded as UTF-8 so the entered name keeps non-ASCII
				// characters.
				RequestParams param1=new RequestParams("UTF-8");
				param1.addBodyParameter("localCity",String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
				param1.addBodyParameter("appType",GlobalParams.APPTYPE);
				param1.addBodyParameter("vipCustomId",String.valueOf(id));
				param1.addBodyParameter("userId",String.valueOf(getUserInfo().getUserid()));
				// The fields are sent as typed, spaces included; the stripping used during
				// validation is not applied here.
				param1.addBodyParameter("realName",String.valueOf(et_name.getText().toString()));
				param1.addBodyParameter("userPhone",String.valueOf(et_phone.getText().toString()));
				//服务调用接口
				new GetServiceTask<Object>().getServiceData4PostParse(param1,"https://www.app.example/otos/vipCustom/vipCustomApply",this, true, vipCustomApply,this);
				break;
			//预约
			case vipCustomBooking:
				RequestParams param2=new RequestParams("UTF-8");
				param2.addBodyParameter("localCity",String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
				param2.addBodyParameter("appType",GlobalParams.APPTYPE);
				param2.addBodyParameter("vipCustomId",String.valueOf(id));
				param2.addBodyParameter("userId",String.valueOf(getUserInfo().getUserid()));
				param2.addBodyParameter("realName",String.valueOf(et_name.getText().toString()));
				param2.addBodyParameter("userPhone",String.valueOf(et_phone.getText().toString()));
				//服务调用接口
				new GetServiceTask<Object>().getServiceData4PostParse(param2,"https://www.app.example/otos/vipCustom/vipCustomBooking",this, true, vipCustomBooking,this);
				break;
			default:
				break;
			}
		}
		@Override
		public void onGetData(Object data, int what) {
			// The base class handling runs first; this override only adds the per-request parsing.
			super.onGetData(data, what);
			switch (what) {
			//报名
			case vipCustomApply:
				try {
					String stringobj = (String) data;
					JSONObject jsonObject = new JSONObject(stringobj);
					// resCode is read with get and String.valueOf, so both a numeric 0 and the
					// string "0" count as success. Any other code is dropped silently, with no
					// dialog and no toast.
					String status=String.valueOf(jsonObject.get("resCode"));
					System.out.println("dddd"+jsonObject);
					if("0".equals(status)){
						// On success, resBody must be a JSON object; its msg value becomes the
						// dialog text.
						JSONObject subobj = (JSONObject)jsonObject.get("resBody");
						String msg=String.valueOf(subobj.get("msg"));
						//弹出提交结果提示框
						dingzhimsgsucess(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			//预约
			case vipCustomBooking:
				try {
					String stringobj = (String) data;
					JSONObject jsonObject = new JSONObject(stringobj);
					String status=String.valueOf(jsonObject.get("resCode"));
					System.out.println("dddd"+jsonObject);
					if("0".equals(status)){
						JSONObject subobj = (JSONObject)jsonObject.get("resBody");
						String msg=String.valueOf(subobj.get("msg"));
						//弹出提交结果提示框
						dingzhimsgsucess(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// For a booking, a reply that cannot be parsed also shows a short failure
					// toast.
					Toast.makeText(getApplicationContext(), "\u63d0\u4ea4\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
		/**
		 * 弹出框
		 */
		@SuppressWarnings("deprecation")
		public void dingzhimsgsucess(String msg){
			// Builds a borderless, centered dialog from a custom layout and fills in the server
			// message.
			final Dialog dialog = new Dialog(this);
            //去掉Dialog标题
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            //获取自定义布局xml
            dialog.setContentView(R.layout.dingzhiinformationsubmit);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setGravity(Gravity.CENTER);
            // Touching outside the dialog does not close it, so the user normally leaves through
            // one of its two buttons.
            dialog.setCanceledOnTouchOutside(false);
            // 获取对话框所在的窗体
            Window dialogWindow = dialog.getWindow();
            // 获取窗口管理器
            WindowManager m = getWindowManager();
            @SuppressWarnings("deprecation")
            Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
            // Only the width is changed, to 90% of the screen width, e.g. 1080 px gives (int)(1080
            // * 0.90) = 972 px; the height stays as the layout sizes it.
            p.width = (int) (d.getWidth() * 0.90); // 宽度设置为屏幕0.9
            dialogWindow.setAttributes(p);
            //获取自定义布局xml的各个控件
            TextView tv_msg = (TextView) dialog.findViewById(R.id.dingzhi_msg);
            Button bt_NO = (Button) dialog.findViewById(R.id.dingzhi_NOBT);
            Button bt_OK = (Button) dialog.findViewById(R.id.dingzhi_OKBT);
            //信息内容
            tv_msg.setText(msg);
            // Returns to the private-customization screen with CLEAR_TOP. If an instance is
            // already in the task, every activity above it, this one included, is finished.
            bt_NO.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	dialog.dismiss();
                	//返回私人定制
            		Intent intent = new Intent(DingZhiEnrollActivity.this,SiRenDingZhiActivity.class);
    			    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			    startActivity(intent);
                }
            });
            // Returns to CreditActivity; the comment below covers how the task is cleared.
            bt_OK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	dialog.dismiss();
            		//退回到首页
                	Intent intent = new Intent(DingZhiEnrollActivity.this,CreditActivity.class);
      			    // CLEAR_TOP finishes every activity above an existing CreditActivity in the
      			    // task. The dialog is dismissed first here.
      			    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      			    startActivity(intent);
                }
            });
            dialog.show();
		}
}
