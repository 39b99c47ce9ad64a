/*
 * Shows the privacy text and the service agreement from AboutString in two text views. Both are
 * filled once, when the view is created. The back action returns to the previous screen through
 * UIManager.
 */
package com.o2o.customer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.o2o.customer.R;
import com.o2o.customer.search.AboutString;
import com.o2o.customer.view.UIManager;

public class ServiceItemFragment extends BaseFragment {

	@ViewInject(R.id.tv_privacy)
	private TextView tv_privacy;
	@ViewInject(R.id.tv_service)
	private TextView tv_service;
	 
	@Override
	public void rightClick() {
		
	}

	@Override
	public void leftClick() {
		UIManager.getInstance().goBack();
	}
 
	@Override
	public int getSimpleId() {
		return 10;
	}
 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.o2o_serviceitem, null);
		// Injection must run before the setText calls, because tv_privacy and tv_service are only
		// assigned by ViewUtils.inject.
		ViewUtils.inject(this,view);
		tv_privacy.setText(AboutString.getPrivatyInfo());
		tv_service.setText(AboutString.getServiceInfo());
		return view;
	}
 
}
