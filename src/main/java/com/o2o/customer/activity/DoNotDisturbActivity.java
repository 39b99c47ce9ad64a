/*
 * Edits the do-not-disturb setting read with queryMessageSetting(db, 1): an on/off flag and two
 * "HH:mm" times. getData loads it into the switch image, the time panel and the time1/time2
 * fields. Tapping the switch writes the flag straight to the database, while picking a time in the
 * wheel popup only updates the fields and labels. The times are written back only in exitBack,
 * reached from the back arrow or the hardware back key, and only while the switch is on, so edited
 * times are not saved when the switch ends off.
 */
package com.o2o.customer.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.db.ChatDBModel;
import com.o2o.customer.db.ChatProvider;
import com.o2o.customer.entity.MessageSettingBean;
import com.o2o.customer.framework.DCMyBaseActivity;

import java.text.DecimalFormat;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class DoNotDisturbActivity extends DCMyBaseActivity {

	ImageView iv_not_disturb;
	LinearLayout ll_setiing_time;
	TextView tv_time1, tv_time2;
	private WheelView wv_hour;
	private WheelView wv_minute;
	/**
	 * Text size applied to both number wheels in makePopup.
	 */
	private int textSize = 24;
	private PopupWindow popupWindow;

	String time1, time2;
	/**
	 * Mirrors the disturb flag as last loaded or toggled; exitBack saves the two times only while
	 * it is true.
	 */
	boolean isUpdateTime = false;
	/**
	 * Which label the open popup edits: 1 for tv_time1, 2 for tv_time2. It is set before the popup
	 * is built and read when OK is tapped.
	 */
	int clickstyle = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_not_disturb);
		init();
	}

	@Override
	public void findView() {

		findViewById(R.id.iv_left).setOnClickListener(this);

		iv_not_disturb = (ImageView) findViewById(R.id.iv_not_disturb);
		iv_not_disturb.setOnClickListener(this);

		ll_setiing_time = (LinearLayout) findViewById(R.id.ll_setiing_time);

		// 时间显示文本
		tv_time1 = (TextView) findViewById(R.id.tv_time1);
		tv_time2 = (TextView) findViewById(R.id.tv_time2);

		// 点击时间文本
		findViewById(R.id.rl_click1).setOnClickListener(this);
		findViewById(R.id.rl_click2).setOnClickListener(this);

	}

	@Override
	public void getData() {

		// ---获取到当前的信息
		MessageSettingBean bean = ChatDBModel.queryMessageSetting(
				ChatProvider.getDB(), 1);
		tv_time1.setText(bean.getTime1());
		tv_time2.setText(bean.getTime2());
		// The fields are read back from the labels so they hold the same trimmed text the user
		// sees.
		time1 = tv_time1.getText().toString().trim();
		time2 = tv_time2.getText().toString().trim();
		System.out.println("time1--" + time1);
		System.out.println("time2--" + time2);

		// ---解析是否有打扰
		if (bean.getDisturb() == 0) {// --关闭的
			ll_setiing_time.setVisibility(View.GONE);
			isUpdateTime = false;
			iv_not_disturb.setBackgroundDrawable(null);
			iv_not_disturb.setBackgroundResource(R.drawable.switch_off);
		} else {
			ll_setiing_time.setVisibility(View.VISIBLE);
			isUpdateTime = true;
			iv_not_disturb.setBackgroundDrawable(null);
			iv_not_disturb.setBackgroundResource(R.drawable.switch_on);
		}
	}

	@Override
	public void setListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			exitBack();
			break;
		case R.id.iv_not_disturb:
			// ---获取到当前的信息
			MessageSettingBean bean = ChatDBModel.queryMessageSetting(
					ChatProvider.getDB(), 1);
			if (bean.getDisturb() == 0) {// 关闭-打开
				iv_not_disturb.setBackgroundDrawable(null);
				iv_not_disturb.setBackgroundResource(R.drawable.switch_on);
				ll_setiing_time.setVisibility(View.VISIBLE);
				isUpdateTime = true;
				// ---修改数据-开
				ChatDBModel.updateMsgSettingDisturb(ChatProvider.getDB(), 1, 1);
			} else {
				// ---修改数据-关
				isUpdateTime = false;
				ChatDBModel.updateMsgSettingDisturb(ChatProvider.getDB(), 0, 1);
				iv_not_disturb.setBackgroundDrawable(null);
				iv_not_disturb.setBackgroundResource(R.drawable.switch_off);
				ll_setiing_time.setVisibility(View.GONE);
			}
			break;
		case R.id.rl_click1:
			clickstyle = 1;
			// Any popup still showing is dismissed and dropped first, so only one time picker
			// exists at a time.
			disMissPop();
			popupWindow = makePopup(this);
			popupWindow.showAtLocation(getWindow().getDecorView(),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.rl_click2:
			clickstyle = 2;
			disMissPop();
			popupWindow = makePopup(this);
			popupWindow.showAtLocation(getWindow().getDecorView(),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * The reference is cleared after dismissing, so a second call does nothing.
	 */
	private void disMissPop() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so the times are saved through exitBack before finishing, instead
		// of the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exitBack() {

		// 修改数据库
		if (isUpdateTime) {
			ChatDBModel.updateMsgSettingTime1(ChatProvider.getDB(), time1, 1);
			ChatDBModel.updateMsgSettingTime2(ChatProvider.getDB(), time2, 1);
		}
		finish();
	}

	private PopupWindow makePopup(final Context context) {

		View view = LayoutInflater.from(this).inflate(
				R.layout.popup_time_select, null);
		// Measuring with 0, 0 (unspecified specs) gives the layout's natural height, which sizes
		// the popup, while its width spans GlobalParams.windowWidth.
		view.measure(0, 0);
		final PopupWindow window = new PopupWindow(view, GlobalParams.windowWidth,
				view.getMeasuredHeight());

		view.findViewById(R.id.button_cancle).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						window.dismiss();
					}
				});

		view.findViewById(R.id.button_ok).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						window.dismiss();

						// clickstyle picks the label that receives the chosen time; any other
						// value discards the selection.
						if (clickstyle == 1) {
							time1 = getTime().trim();
							tv_time1.setText(time1);
							System.out.println("click1--:" + time1);
						} else if (clickstyle == 2) {
							time2 = getTime().trim();
							tv_time2.setText(time2);
							System.out.println("click2--:" + time2);
						}
					}
				});

		wv_hour = (WheelView) view.findViewById(R.id.hour);
		NumericWheelAdapter hourAdpater = new NumericWheelAdapter(this, 0, 23,
				"%02d");
		wv_hour.setViewAdapter(hourAdpater);
		wv_hour.setCyclic(true);
		// Both wheels start at item 0 each time the popup opens, so they show 00:00 rather than
		// the label's current time.
		wv_hour.setCurrentItem(0);
		hourAdpater.setTextSize(textSize);

		wv_minute = (WheelView) view.findViewById(R.id.minute);
		NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(this, 0,
				59, "%02d");
		wv_minute.setViewAdapter(minuteAdapter);
		wv_minute.setCyclic(true);
		wv_minute.setCurrentItem(0);
		minuteAdapter.setTextSize(textSize);

		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);

		AnimationSet animationSet = new AnimationSet(false);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.pop_enter);
		animationSet.addAnimation(animation);
		view.startAnimation(animationSet);
		return window;
	}

	private String getTime() {
		// Zero-pads both wheel positions, for example hour item 7 and minute item 5 give "07:05";
		// the index equals the value because both adapters start at 0.
		DecimalFormat d = new DecimalFormat("00");
		StringBuffer sb = new StringBuffer();
		sb.append(d.format(wv_hour.getCurrentItem())).append(":");
		sb.append(d.format(wv_minute.getCurrentItem()));
		return sb.toString();
	}
}
