/*
 * Shows a fixed layout with no title bar. The overridden hooks for finding views, setting
 * listeners, handling clicks and loading data are all empty, so nothing on the screen is wired or
 * filled in.
 */
package com.o2o.customer.credit;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.o2o.customer.R;
import com.o2o.customer.framework.DCFragBaseActivity;

/** 定制-临时获取个性化需求*/
public class DingZhiTemporaryActivity extends DCFragBaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sirendingzhi_temporary);
	}
	
	@Override
	public void findView() {
		
	}

	@Override
	public void setListener() {
		
	}
	@Override
	public void onClick(View v) {
		
	}
	@Override
	public void getData() {
		
	}
}
