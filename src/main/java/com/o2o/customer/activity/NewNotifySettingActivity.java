/*
 * Shows and toggles the message notification switches and the friend-confirmation switch. The
 * receive, sound and vibrate switches are read from and written to a local chat database, and each
 * click re-reads the stored value before flipping it. The friend-confirmation switch is kept in a
 * JSON copy of the user settings in shared preferences and is also sent to the server. The
 * server's reply comes back through onGetData or onFailure, matched by the ISCONFIRMFRIEND request
 * code. onResume refreshes the do-not-disturb time text, so it relies on tv_w_time having been
 * found in findView first.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.o2o.customer.R;
import com.o2o.customer.bean.UserSettingInfo;
import com.o2o.customer.bean.UserSettingInfoResult;
import com.o2o.customer.db.ChatDBModel;
import com.o2o.customer.db.ChatProvider;
import com.o2o.customer.entity.MessageSettingBean;
import com.o2o.customer.framework.DCMyBaseActivity;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.net.onResultListener;
import com.o2o.customer.utils.SharePreferencesUtils;

public class NewNotifySettingActivity extends DCMyBaseActivity implements onResultListener{
	ImageView iv_receive_notify;
	ImageView iv_addfriend_notify;
	ImageView iv_sound_setting;//声音设置
	ImageView iv_vibrate_setting;//震动设置
	RelativeLayout rl_wurao;//免打扰
	TextView tv_w_time;
	/**
	 * Request code handed to GetServiceTask with the settings request; onGetData and onFailure
	 * compare against it to route that reply.
	 */
	private final static int ISCONFIRMFRIEND=100;//新朋友确认 是否设置要确认才可以加好友
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_new_notify);
		getIntent();
		init();
	}
	@Override
	public void findView() {
		findViewById(R.id.iv_left).setOnClickListener(this);
		findViewById(R.id.rl_wurao).setOnClickListener(this);
	  
		iv_receive_notify = (ImageView) findViewById(R.id.iv_receive_notify);
		iv_sound_setting = (ImageView) findViewById(R.id.iv_sound_setting);
		iv_vibrate_setting = (ImageView) findViewById(R.id.iv_vibrate_setting);
		iv_receive_notify.setOnClickListener(this);
		iv_sound_setting.setOnClickListener(this);
		iv_vibrate_setting.setOnClickListener(this);
		iv_addfriend_notify=(ImageView)findViewById(R.id.iv_addfriend_notify);
		iv_addfriend_notify.setOnClickListener(this);
		UserSettingInfo userSettingInfo=SharePreferencesUtils.getUserSettingInfo(this);	
		if (userSettingInfo!=null) {
			// The flag is stored as a string and parsed here, so a non-numeric value throws
			// NumberFormatException. A number other than 0 or 1 leaves the layout's own
			// background, and with no saved settings the switch is left as it is.
			if (Integer.valueOf(userSettingInfo.getIsConfirmFriend())==1) {
				iv_addfriend_notify.setBackgroundResource(R.drawable.switch_on);
			} else if(Integer.valueOf(userSettingInfo.getIsConfirmFriend())==0){
				iv_addfriend_notify.setBackgroundResource(R.drawable.switch_off);
			}
		}
		
		
		tv_w_time = (TextView) findViewById(R.id.tv_w_time);
		// Every read and write of these message settings passes 1 as its last argument, so this
		// query, onResume and the click handlers all work on the same stored settings. A switch
		// shows on only when its stored value is exactly 1; any other value shows off.
		MessageSettingBean setting = ChatDBModel.queryMessageSetting(
				ChatProvider.getDB(), 1);
		if (setting.getReceiveMessage() == 1) {
			iv_receive_notify.setBackgroundDrawable(null);
			iv_receive_notify.setBackgroundResource(R.drawable.switch_on);
		} else {
			iv_receive_notify.setBackgroundDrawable(null);
			iv_receive_notify.setBackgroundResource(R.drawable.switch_off);
		}

		if (setting.getSound() == 1) {
			iv_sound_setting.setBackgroundDrawable(null);
			iv_sound_setting.setBackgroundResource(R.drawable.switch_on);
		} else {
			iv_sound_setting.setBackgroundDrawable(null);
			iv_sound_setting.setBackgroundResource(R.drawable.switch_off);
		}

		if (setting.getVibrate() == 1) {
			iv_vibrate_setting.setBackgroundDrawable(null);
			iv_vibrate_setting.setBackgroundResource(R.drawable.switch_on);
		} else {
			iv_vibrate_setting.setBackgroundDrawable(null);
			iv_vibrate_setting.setBackgroundResource(R.drawable.switch_off);
		}
	}
	@Override
	protected void onResume() {
		// Runs on every return to the foreground, so a schedule saved in DoNotDisturbActivity
		// appears once the user comes back. A disturb value of 0 shows the not-set text; any other
		// value joins the two stored times, e.g. "22:00" and "08:00" give "22:00到08:00".
		MessageSettingBean setting = ChatDBModel.queryMessageSetting(
				ChatProvider.getDB(), 1);
		if(setting.getDisturb()==0){
			tv_w_time.setText("未设置");
		}else{
			String time1 = setting.getTime1();
			String time2 = setting.getTime2();
			tv_w_time.setText(time1+"到"+time2);
		}
		super.onResume();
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

		case R.id.iv_receive_notify:
			// Reads the stored value rather than the switch image, then writes its opposite and
			// sets the image to match: 1 becomes 0, and anything else becomes 1.
			MessageSettingBean setting = ChatDBModel.queryMessageSetting(ChatProvider.getDB(), 1);
			if (setting.getReceiveMessage() == 1) {
				ChatDBModel.updateMsgSettingReceiveMessage(ChatProvider.getDB(), 0, 1);
				iv_receive_notify.setBackgroundDrawable(null);
				iv_receive_notify.setBackgroundResource(R.drawable.switch_off);
			} else {
				ChatDBModel.updateMsgSettingReceiveMessage(ChatProvider.getDB(), 1, 1);
				iv_receive_notify.setBackgroundDrawable(null);
				iv_receive_notify.setBackgroundResource(R.drawable.switch_on);
			}
			break;
		case R.id.rl_wurao://点击打开免打扰界面
			Intent it = new Intent();
			it.setClass(NewNotifySettingActivity.this, DoNotDisturbActivity.class);
			startActivity(it);
			break;
		case R.id.iv_sound_setting:
			// Same read, invert and redraw steps as the receive switch, applied to the sound
			// value.
			MessageSettingBean soundSetting = ChatDBModel.queryMessageSetting(ChatProvider.getDB(), 1);
			if (soundSetting.getSound() == 1) {
				ChatDBModel.updateMsgSettingSound(ChatProvider.getDB(), 0, 1);
				iv_sound_setting.setBackgroundDrawable(null);
				iv_sound_setting.setBackgroundResource(R.drawable.switch_off);
			} else {
				ChatDBModel.updateMsgSettingSound(ChatProvider.getDB(), 1, 1);
				iv_sound_setting.setBackgroundDrawable(null);
				iv_sound_setting.setBackgroundResource(R.drawable.switch_on);
			}
			break;
		case R.id.iv_vibrate_setting:
			MessageSettingBean bean = ChatDBModel.queryMessageSetting(ChatProvider.getDB(), 1);
			if (bean.getVibrate() == 1) {
				ChatDBModel.updateMsgSettingVibrate(ChatProvider.getDB(), 0, 1);
				iv_vibrate_setting.setBackgroundDrawable(null);
				iv_vibrate_setting.setBackgroundResource(R.drawable.switch_off);
			} else {
				ChatDBModel.updateMsgSettingVibrate(ChatProvider.getDB(), 1, 1);
				iv_vibrate_setting.setBackgroundDrawable(null);
				iv_vibrate_setting.setBackgroundResource(R.drawable.switch_on);
			}
			break;
		case R.id.iv_addfriend_notify:
			// The switch image and the preferences change before the server replies. An error
			// code does not turn them back; a failed request does, in onFailure.
			UserSettingInfo userSettingInfo=SharePreferencesUtils.getUserSettingInfo(this);
			System.out.println("ggggggg");
			if (userSettingInfo!=null) {
				System.out.println("很好的");
				System.out.println(userSettingInfo.getIsConfirmFriend());
				// Flips the parsed flag: 1 becomes "0" and 0 becomes "1", and the current user's
				// id is copied in so the request carries it. Any other number is left unchanged
				// but is still saved and sent.
				if (Integer.valueOf(userSettingInfo.getIsConfirmFriend())==1) {
					iv_addfriend_notify.setBackgroundResource(R.drawable.switch_off);
					userSettingInfo.setIsConfirmFriend(String.valueOf(0));
					userSettingInfo.setUserid(SharePreferencesUtils.getUserInfo(this).getUserid());
				} else if(Integer.valueOf(userSettingInfo.getIsConfirmFriend())==0){
					iv_addfriend_notify.setBackgroundResource(R.drawable.switch_on);
					userSettingInfo.setIsConfirmFriend(String.valueOf(1));
					userSettingInfo.setUserid(SharePreferencesUtils.getUserInfo(this).getUserid());
				}
				Gson g=new Gson();
				String settingJson=g.toJson(userSettingInfo);
				// Saved before the request so that onFailure can read the flipped value back from
				// preferences and invert it again.
				SharePreferencesUtils.saveUserSettingInfo(this, settingJson);
				RequestParams params=new RequestParams();
				params.addQueryStringParameter("userid", String.valueOf(userSettingInfo.getUserid()));
				params.addQueryStringParameter("isConfirmFriend", userSettingInfo.getIsConfirmFriend());
				// The reply is delivered to this activity as a UserSettingInfoResult, tagged with
				// ISCONFIRMFRIEND.
				new GetServiceTask<UserSettingInfoResult>().getServiceData(params, "https://www.service-host.example/otos/settingsController/saveSettings", NewNotifySettingActivity.this, true, UserSettingInfoResult.class, ISCONFIRMFRIEND);
			}
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onGetData(Object obj, int whichMethod) {
		switch (whichMethod) {
		case ISCONFIRMFRIEND:
			UserSettingInfoResult uResult=(UserSettingInfoResult) obj;
			// resCode is parsed from a string: 0 shows a success toast, 1 shows the server's own
			// message, and any other code shows nothing.
			if (Integer.valueOf(uResult.getResCode())==0) {
				Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_SHORT).show();
			}else if(Integer.valueOf(uResult.getResCode())==1){
				Toast.makeText(getApplicationContext(), uResult.getResMsg(), Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}
	@Override
	public void onFailure(int whichMethod) {
		if (whichMethod==ISCONFIRMFRIEND) {
			// Preferences already hold the flipped value, so flipping it once more restores the
			// value from before the click. For example, if it was 1, the click saved 0, and here 0
			// turns back into 1 with the switch on. The failure toast shows even when no settings
			// were saved.
			UserSettingInfo userSettingInfo=SharePreferencesUtils.getUserSettingInfo(this);
			if (userSettingInfo!=null) {
				if (Integer.valueOf(userSettingInfo.getIsConfirmFriend())==1) {
					iv_addfriend_notify.setBackgroundResource(R.drawable.switch_off);
					userSettingInfo.setIsConfirmFriend(String.valueOf(0));
				} else if(Integer.valueOf(userSettingInfo.getIsConfirmFriend())==0){
					iv_addfriend_notify.setBackgroundResource(R.drawable.switch_on);
					userSettingInfo.setIsConfirmFriend(String.valueOf(1));
				}
				SharePreferencesUtils.saveUserSettingInfo(this, new Gson().toJson(userSettingInfo));
			}
			Toast.makeText(getApplicationContext(), "设置失败", Toast.LENGTH_SHORT).show();
		}
	}
}
