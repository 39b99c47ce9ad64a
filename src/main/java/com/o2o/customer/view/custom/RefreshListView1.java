package com.o2o.customer.view.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * RefreshListView with its own listener type, for a second list on the same screen.
 */
public class RefreshListView1 extends RefreshListView {

	public RefreshListView1(Context context) {
		super(context);
	}

	public RefreshListView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener1 listener) {
		super.setOnRefreshListener(listener);
	}

	public interface OnRefreshListener1 extends RefreshListView.OnRefreshListener {
	}
}
