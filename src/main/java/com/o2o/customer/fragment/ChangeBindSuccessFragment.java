/*
 * Ends the phone rebind flow by showing the new number and, when the complete button is tapped,
 * leaving the flow.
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
import com.o2o.customer.view.UIManager;

/**
 * Final rebind screen. It shows the new number that ChangeBindFragment1 hands on in the
 * "phoneNumber" argument.
 */
public class ChangeBindSuccessFragment extends BaseFragment {

	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;

	@Override
	public void leftClick() {
		UIManager.getInstance().goBack();

	}

	@Override
	public void rightClick() {

	}

	@OnClick({ R.id.btn_complete })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_complete:
			// Calls goBack three times, once for each screen of the rebind flow
			// (ChangeBindFragment, ChangeBindFragment1 and this one), so a single tap leaves all
			// of them.
			UIManager.getInstance().goBack();
			UIManager.getInstance().goBack();
			UIManager.getInstance().goBack();
			break;
		}
	}

	@Override
	public int getSimpleId() {
		return 35;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.o2o_change_bind_success, null);
		ViewUtils.inject(this, view);
		init();
		return view;
	}

	private void init() {
		// getArguments is used without a null check, so this screen must be opened with arguments,
		// as ChangeBindFragment1 does.
		String telephone = getArguments().getString("phoneNumber");
		tv_phone.setText(telephone);

	}

}
