/*
 * Shows the installed app version on the about screen. Each of its three entries opens
 * ServiceProtocolFragment, which is told which text to show by an int stored under "what" in the
 * Bundle. The back button pops the screen through UIManager.
 */
package com.o2o.customer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.view.UIManager;

public class AboutProductFragment extends BaseFragment {

	@ViewInject(R.id.tv_version)
	private TextView tv_version;


	@Override
	public void rightClick() {

	}

	@Override
	public void leftClick() {
		UIManager.getInstance().goBack();
	}

	@Override
	public int getSimpleId() {
		return 48;
	}

	/**
	 * All three entries push the same fragment onto UIManager's stack. Only the "what" value
	 * differs: 1 for service, 0 for privacy and 2 for statement.
	 */
	@OnClick(value = {R.id.ll_service, R.id.ll_privacy, R.id.ll_statement})
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.ll_service:
			bundle.putInt("what", 1);
			UIManager.getInstance().changeFragment(
					ServiceProtocolFragment.class, true, bundle);
			break;
		case R.id.ll_privacy:
			bundle.putInt("what", 0);
			UIManager.getInstance().changeFragment(
					ServiceProtocolFragment.class, true, bundle);
			break;
		case R.id.ll_statement:
			bundle.putInt("what", 2);
			UIManager.getInstance().changeFragment(
					ServiceProtocolFragment.class, true, bundle);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.o2o_about_product, null);
		// Injection must run before initData, because tv_version stays null until ViewUtils binds
		// it.
		ViewUtils.inject(this, view);

		initData();

		return view;
	}

	private void initData() {
		tv_version.setText(CommonUtil.getVersion(this.getContext()));
	}
}
