/*
 * Settings screen that routes each row tap to another screen and shows, and can clear, the
 * cached-data size. findView makes this activity the click listener for every row and keeps the
 * size label; getData writes the size from SharePreferencesUtils into that label. onClick
 * dispatches on view id: back, notification settings, blacklist, clear cache, feedback and about.
 * init is called only after setContentView, so any view lookup it triggers can find the layout's
 * ids.
 */
package com.o2o.customer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.o2o.customer.R;
import com.o2o.customer.framework.DCMyBaseActivity;
import com.o2o.customer.utils.SharePreferencesUtils;

public class SettingAddActivity extends DCMyBaseActivity {
	
	private TextView tv_size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // The window feature has to be requested before setContentView.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		init();
	}

	
	@Override
	public void findView() {
		findViewById(R.id.iv_left).setOnClickListener(this);
		findViewById(R.id.news_notifi).setOnClickListener(this);
		findViewById(R.id.news_clear).setOnClickListener(this);
		findViewById(R.id.advice_give).setOnClickListener(this);
		findViewById(R.id.about_weiyinhang).setOnClickListener(this);
		// Kept as a field because both getData and the clear-cache dialog rewrite it.
		tv_size = (TextView) findViewById(R.id.tv_size);
		findViewById(R.id.rl_black_set).setOnClickListener(this);
	}

	@Override
	public void getData() {
		String length=SharePreferencesUtils.getSpCacheLength(SettingAddActivity.this);
		tv_size.setText(length);

	}

	/**
	 * Left empty because findView already attaches every click listener.
	 */
	@Override
	public void setListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.news_notifi:
			System.out.println("news_notifi");
			Intent intentn = new Intent();
			intentn.setClass(SettingAddActivity.this,NewNotifySettingActivity.class);
			startActivity(intentn);
			break;
		case R.id.rl_black_set:
			startActivity(BlackListActivity.class);
			break;
		case R.id.news_clear:
			// Clearing goes through a confirmation dialog; the negative button only dismisses it,
			// so nothing is removed on cancel.
			new AlertDialog.Builder(SettingAddActivity.this).setTitle(null)
			.setMessage("确认清除缓存吗?")
						.setPositiveButton("清除",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								//清除缓存
								
								dialog.dismiss();
								Toast.makeText(SettingAddActivity.this, "缓存清理成功", Toast.LENGTH_SHORT).show();
								// After clearing, the size is read again instead of being set to a
								// fixed text, so the label shows whatever getSpCacheLength now
								// reports.
								SharePreferencesUtils.clearCacheData(SettingAddActivity.this);
								String length_=SharePreferencesUtils.getSpCacheLength(SettingAddActivity.this);
								tv_size.setText(length_);
							}
						}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						}).show();
			break;
		case R.id.advice_give: // 意见反馈
			System.out.println("advice_give");
			Intent intent = new Intent();
			intent.setClass(SettingAddActivity.this, AdviceActivity.class);
			startActivity(intent);
			break;
		case R.id.about_weiyinhang:
			startActivity(AboutActivity.class);
			break;

		default:
			break;
		}
	}
}
