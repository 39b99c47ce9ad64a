/*
 * Shows the group search layout with a back action on the left and no right action; the view is
 * inflated and passed to setToMatch, but nothing is injected or bound.
 */
package com.o2o.customer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.o2o.customer.R;
import com.o2o.customer.view.UIManager;

public class ChatFindGroupFragment extends BaseFragment {

	@Override
	public void rightClick() {

	}

	@Override
	public void leftClick() {
		UIManager.getInstance().goBack();
	}

	@Override
	public int getSimpleId() {
		return 17;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.o2o_chat_find_group, null);
		setToMatch(view);
		return view;
	}

}
