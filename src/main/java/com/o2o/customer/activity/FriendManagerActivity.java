/*
 * Lets the user clear the chat history with one friend or blacklist that friend. Each action first
 * shows a centred confirmation popup whose callbacks come back to this class: onClear deletes
 * local records, onSure posts the blacklist update, and onGetData applies its reply. isShowOn
 * tracks the switch, and while it is true further taps on the switch do nothing.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.response.CommonResponse;
import com.o2o.customer.db.ChatDBModel;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.popupWindow.ClearRecordPopupWindow;
import com.o2o.customer.popupWindow.JoinBlackListPopupWindow;

public class FriendManagerActivity extends BaseActivity implements
												JoinBlackListPopupWindow.onJoinBlackListPopupItemClickListener, ClearRecordPopupWindow.onClearPopupItemClickListener {
	@ViewInject(R.id.btn_delete)
	private Button mBtnDelete;
	@ViewInject(R.id.iv_switch)
	private ImageView mIvSwitch;
	@ViewInject(R.id.iv_left)
	private ImageView mIvLeft;
	
	private JoinBlackListPopupWindow mJPopupWindow;
	private ClearRecordPopupWindow mCPopupWindow;
	
	private int friendId;
	private int myId;
	private String friendName;
	
	private String flag;
	/**
	 * True while the switch is on or its popup is open; set at start when the intent flag is "-1".
	 */
	private Boolean isShowOn = false;
	private Boolean isSure = false;
	
	@OnClick({ R.id.iv_left, R.id.btn_delete, R.id.iv_switch})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;

		case R.id.btn_delete: // 清除消息记录
			// Records are cleared only in onClear, after the popup confirms.
			mCPopupWindow.showViewCenter(mBtnDelete);
			break;
		case R.id.iv_switch: // 加入黑名单
			// isShowOn is set before the user answers, so a second tap cannot open another popup;
			// onCancel or a failed reply clears it again.
			if(!isShowOn){
				mJPopupWindow.showViewCenter(mIvSwitch);
				isShowOn = true;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置页面
		setContentView(R.layout.o2o_friend_manager);
		ViewUtils.inject(this);
		// Popups are built before initDate, so they exist before any click can reach them.
		initPopupWindow();
		initDate();
	}

	private void initDate() {
		Intent intent = getIntent();
		friendId = intent.getIntExtra("friendId", -1);
		myId = intent.getIntExtra("myId", -1);
		friendName = intent.getStringExtra("friendName");
		flag = intent.getStringExtra("flag");
		// Flag "-1" shows the switch as on from the start, and it cannot be tapped again.
		if(!TextUtils.isEmpty(flag) && flag.equals("-1")){
			isShowOn = true;
			mIvSwitch.setBackgroundResource(R.drawable.switch_on);
		}
	}

	private void initPopupWindow(){
		mJPopupWindow = new JoinBlackListPopupWindow(this, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mJPopupWindow.setOnJoinBlackListPopupItemClickListener(this);
		
		mCPopupWindow = new ClearRecordPopupWindow(this, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mCPopupWindow.setOnClearPopupItemClickListener(this);
	}


	@Override
	public void onSure() {
		gotoNetWork();
	}

	private void gotoNetWork(){
		RequestParams params = new RequestParams();
		// appStatus -1 matches the "-1" flag that marks the switch as on at entry; the reply
		// arrives in onGetData, which ignores what.
		params.addQueryStringParameter("friendUserid", myId+"");
		params.addQueryStringParameter("otherid", friendId+"");
		params.addQueryStringParameter("appStatus", "-1");
		params.addQueryStringParameter("bankId", getUserInfo().getBANKDISTINGUISHID());
		new GetServiceTask<CommonResponse>().getServiceData(params, "https://www.service-host.example/otos/oto/inter/updateBlacklist", FriendManagerActivity.this, true, CommonResponse.class, 0);
	}

	@Override
	public void onGetData(Object obj, int what) {
		CommonResponse cInfo = (CommonResponse) obj;
		// Only code 1 turns the switch on; a null reply or any other code shows a failure toast
		// and resets isShowOn so the switch can be tried again.
		if (cInfo != null && cInfo.getCode() == 1) {
			showCustomToast(cInfo.getMessage());
			mIvSwitch.setBackgroundResource(R.drawable.switch_on);
			isShowOn = true;
		} else {
			showCustomToast("拉入黑名单失败");
			isShowOn = false;
		}
	}

	@Override
	public void onCancel() {
		isShowOn = false;
	}

	@Override
	public void onClear() {
		// Removes only this friend and user pair's local chat records; nothing is sent to the
		// server.
		ChatDBModel.deleteFriendInfoFromDb(this, friendId, myId);
	}
}
