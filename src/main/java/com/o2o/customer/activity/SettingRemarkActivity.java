/*
 * Lets the user set or clear the remark name shown for a friend, then saves it on the server and
 * in the local chat tables. onCreate reads friendId and show_name from the intent and myId from
 * the user info, then queries the friend's record in the background to learn relname, the name to
 * fall back to when the remark is cleared. findView pre-fills the editor with show_name and keeps
 * a live counter against a 20-character limit. On save, onClick checks the input and calls
 * updateRemarkName. On success it writes the new name (or relname when clearing) into both chat
 * tables, returns it to the caller and closes the screen.
 */
package com.o2o.customer.activity;

import android.content.ContentValues;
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
import com.o2o.customer.bean.FriendQueryBean;
import com.o2o.customer.db.ChatDBModel;
import com.o2o.customer.db.ChatProvider;
import com.o2o.customer.framework.CMProgressMonitor;
import com.o2o.customer.framework.DCMyBaseActivity;
import com.o2o.customer.framework.ServiceLocater;
import com.o2o.customer.iremark.IRemarkService;
import com.o2o.customer.iremark.bean.UpdateRemarkBean;
import com.o2o.customer.utils.CommonUtil;

public class SettingRemarkActivity extends DCMyBaseActivity {
	
	
	EditText et_content;
	TextView tv_lefttext;
	// 好友id
	int friendId;
	// 我的id
	int myId;
	/**
	 * Stays empty until the friend query succeeds; the save path treats null or empty as not yet
	 * loaded.
	 */
	String relname = "";
	String show_name;
	// 清空备注
	boolean isClearRemarkName = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting_remark);
		final Intent intent = getIntent();
		friendId = intent.getIntExtra("friendId", -1);
		System.out.println("friendId--:" + friendId);
		show_name = intent.getStringExtra("show_name");
		myId=getUserInfo().getUserid();

		System.out.println("myId--:" + myId);
		init();
		// The query is asynchronous, so until handleDone has filled relname, a save that would
		// clear the remark is refused.
		ServiceLocater.getService(IRemarkService.class).getUserQueryAll(friendId, "01", "https://app.example/otos/oto/inter/getUserQueryAll", this, new CMProgressMonitor(this,false) {
			@Override
			protected void handleDone(Object returnVal) {
				FriendQueryBean obj = (FriendQueryBean) returnVal;
				// A null result leaves relname empty, so clearing the remark stays blocked for
				// this screen.
				if (obj != null) {// 查找好友信息成功

					relname = obj.getRelname();
					System.out.println("SettingRemark-relname-customer-:" + relname);
				}
			}
			@Override
			protected void handleFailed(Throwable cause) {
				cause.printStackTrace();
			}
		});

	}

	@Override
	public void findView() {
		findViewById(R.id.iv_left).setOnClickListener(this);
		findViewById(R.id.bt_save).setOnClickListener(this);
		tv_lefttext = (TextView) findViewById(R.id.tv_lefttext);
		et_content = (EditText) findViewById(R.id.et_content);
		et_content.setText(show_name);
		et_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				int num = str.length();

				try {
					// The counter reads "n/20" up to 20 characters (for example 7 characters shows
					// "7/20"); from 21 it shows the over-limit message. It counts untrimmed text,
					// while saving counts trimmed text.
					if ((20 - num) < 0) {
						tv_lefttext.setText("输入字数已大于20");
					} else {
						tv_lefttext.setText(String.valueOf(str.length()) + "/20");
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
			// Trimming makes whitespace-only input count as empty, so "   " has length 0 and is
			// treated as a request to clear the remark.
			String content = et_content.getText().toString().trim();
			if (content.length() > 20) {
				CommonUtil.showToast(this, "输入字数已大于20…");
			} else {
				// 清空备注
				isClearRemarkName = content.length() < 1;
				// Clearing needs relname as the fallback name; break exits the switch without
				// sending any request.
				if (isClearRemarkName && (relname == null || relname.length() < 1)) {
					CommonUtil.showToast(this, "好友信息获取中，请稍后重试");
					break;
				}
				// The trimmed editor text is read again here, so an empty string is sent when
				// clearing.
				ServiceLocater.getService(IRemarkService.class).updateRemarkName(myId,friendId,et_content.getText().toString().trim(),"https://app.example/otos/chat/updateMyRemarkName",this , new CMProgressMonitor(this,true) {

							@Override
							protected void handleDone(Object returnVal) {
								UpdateRemarkBean result = (UpdateRemarkBean) returnVal;
								// Only a non-null result with flag 1 counts as success; anything
								// else shows the failure toast.
								if (null != result && result.getFlag() == 1) {
									// 修改备注成功
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											CommonUtil.showToast(SettingRemarkActivity.this, "设置成功");

											// 更新备注名
											if (isClearRemarkName) {// 清空备注，需要更新为 关系表 中的昵称
												// With an existing CHAT_INFO row for this friend and
												// user, both tables are updated directly; otherwise
												// a row with an empty message is inserted first so
												// the updates have a row to change.
												boolean haveDataInChatInfo = ChatDBModel.isHaveDataInChatInfo(ChatProvider.getDB(), friendId, myId);
												if (haveDataInChatInfo) {
												ChatDBModel.updateChatInfoRemarkName(SettingRemarkActivity.this, friendId, myId, relname);
												ChatDBModel.updateChatListInfoRemarkName(SettingRemarkActivity.this, friendId, myId, relname);
												}else{
													try {
														ContentValues values = new ContentValues();
														values.put("message", "");
														values.put("friend_id",String.valueOf(friendId));
														values.put("my_id", String.valueOf(myId));
														values.put("receive_type", "1000");
														ChatProvider.getDB().insert("CHAT_INFO", null,values);
														ChatDBModel.updateChatInfoRemarkName(SettingRemarkActivity.this, friendId, myId, relname);
														ChatDBModel.updateChatListInfoRemarkName(SettingRemarkActivity.this, friendId, myId,relname);
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
												Intent intent = new Intent();
												intent.putExtra("changename",relname);
												// The caller receives result code 20015, with
												// "changename" holding the name now shown: relname
												// when cleared, the typed remark otherwise.
												setResult(20015, intent);
												finish();
												InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
												imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);

											} else {
												
												// Same sequence as the clearing branch, but it
												// stores and returns the typed remark.
												boolean haveDataInChatInfo = ChatDBModel.isHaveDataInChatInfo(ChatProvider.getDB(), friendId, myId);
												if (haveDataInChatInfo) {
												ChatDBModel.updateChatInfoRemarkName(SettingRemarkActivity.this, friendId, myId, et_content.getText().toString().trim());
												ChatDBModel.updateChatListInfoRemarkName(SettingRemarkActivity.this, friendId, myId, et_content.getText().toString().trim());
												}else{
													try {
														ContentValues values = new ContentValues();
														values.put("message", "");
														values.put("friend_id",String.valueOf(friendId));
														values.put("my_id", String.valueOf(myId));
														values.put("receive_type", "1000");
														ChatProvider.getDB().insert("CHAT_INFO", null,values);
														ChatDBModel.updateChatInfoRemarkName(SettingRemarkActivity.this, friendId, myId, et_content.getText().toString().trim());
														ChatDBModel.updateChatListInfoRemarkName(SettingRemarkActivity.this, friendId, myId, et_content.getText().toString().trim());
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
												Intent intent = new Intent();
												intent.putExtra("changename", et_content.getText().toString().trim());
												setResult(20015, intent);
												finish();
												InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
												imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
												

											}
										}
									});

								} else {
									// 修改备注失败
									CommonUtil.showToast(SettingRemarkActivity.this, "设置备注失败");
								}
							}

							@Override
							protected void handleFailed(Throwable cause) {
								// A request failure is logged and reported to the user; the screen
								// stays open.
								cause.printStackTrace();
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										CommonUtil.showToast(SettingRemarkActivity.this, "设置备注失败");
									}
								});
							}

						});
			}
			break;

		default:
			break;
		}

	}



}
