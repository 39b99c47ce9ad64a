/*
 * Displays five text values passed as intent extras: onCreate copies them into fields, findView
 * writes each into its own text view, and the back arrow finishes the activity.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.framework.DCMyBaseActivity;
import com.o2o.customer.net.onResultListener;

public class BaoXianDetailActivity extends DCMyBaseActivity implements onResultListener{
	/**
	 * Filled from intent extras in onCreate; a missing extra leaves the field null.
	 */
	String securityInformation;
	String plan;
	String highSecurity;
	String insuredAge;
	String addedServices;
	LayoutInflater inflater;
	View view;
	TextView tv_baoxian_text1;
	TextView tv_baoxian_text2;
	TextView tv_baoxian_text3;
	TextView tv_baoxian_text4;
	TextView tv_zengzhifuwu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.red_pack_baoxian_detail);
		inflater = LayoutInflater.from(this);
		// The extras are stored before init() so findView has the values to show.
		Intent i = getIntent();
		securityInformation = i.getStringExtra("securityInformation");
		plan = i.getStringExtra("plan");
		highSecurity = i.getStringExtra("highSecurity");
		insuredAge = i.getStringExtra("insuredAge");
		addedServices = i.getStringExtra("addedServices");

		init();
	}

	@Override
	public void findView() {
		// The activity itself handles the back arrow click in onClick.
		findViewById(R.id.iv_left).setOnClickListener(this);
		tv_baoxian_text1 = (TextView) findViewById(R.id.tv_baoxian_text1);
		tv_baoxian_text2 = (TextView) findViewById(R.id.tv_baoxian_text2);
		tv_baoxian_text3 = (TextView) findViewById(R.id.tv_baoxian_text3);
		tv_baoxian_text4 = (TextView) findViewById(R.id.tv_baoxian_text4);
		tv_zengzhifuwu = (TextView) findViewById(R.id.tv_zengzhifuwu);
		tv_zengzhifuwu.setText(addedServices);
		tv_baoxian_text1.setText(securityInformation);
		tv_baoxian_text2.setText(plan);
		tv_baoxian_text3.setText(highSecurity);
		tv_baoxian_text4.setText(insuredAge);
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
		default:
			break;
		}
	}

	@Override
	public void onGetData(Object object, int actionId) {

	}

	@Override
	public void onFailure(int actionId) {

	}
}
