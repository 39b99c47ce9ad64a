/*
 * Shows the group chat layout; the right title action opens ChatFindGroupFragment and the left one
 * returns to the previous screen through UIManager.
 */
package com.o2o.customer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.o2o.customer.R;
import com.o2o.customer.view.UIManager;

public class Chat4GroupFragment extends BaseFragment {
	
	
	@Override
	public void rightClick() {
		UIManager.getInstance().changeFragment(ChatFindGroupFragment.class, true, null);
	}

	@Override
	public void leftClick() {
		UIManager.getInstance().goBack();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.o2o_chat_group, null);
		setToMatch(view);
		// Binding happens on the inflated view after setToMatch, so any annotated members of this
		// class resolve against that layout.
		ViewUtils.inject(this, view);
		return view;
	}
	
	@Override
	public int getSimpleId() {
		
		return 16;
	}

}
