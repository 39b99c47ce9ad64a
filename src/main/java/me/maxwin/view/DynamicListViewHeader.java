/*
 * A header view for a pull-to-refresh list whose visible height the caller sets directly. It wraps
 * an inflated layout and records a refresh state without changing any visuals.
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.o2o.customer.R;

public class DynamicListViewHeader extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;
	
	private LinearLayout mContainer;
	private int mState = STATE_NORMAL;
	private final static int PULL_REFRESH_DELTA = 400;

	public DynamicListViewHeader(Context context) {
		super(context);
		initView(context);
	}
	
	public DynamicListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dynamic_listview_header, null);
		View header = mContainer.findViewById(R.id.xlistview_header_content);
		// Measuring with 0, 0 (an unspecified spec) yields the content's natural height, which
		// becomes the container's starting height.
		header.measure(0, 0);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, header.getMeasuredHeight());
		this.addView(mContainer, lp);
		// Bottom gravity places the container against this view's bottom edge.
		this.setGravity(Gravity.BOTTOM);
	}
	
	public void setState(int state) {
		// Setting the same state again returns early; otherwise the value is only stored.
		if (state == mState) return ;
		
		mState = state;
	}
	
	public void setVisiableHeight(int height) {
		// Negative heights are clamped, so a request of -15 sets the height to 0.
		if (height < 0)
			height = 0;
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}
	
	public int getVisiableHeight() {
		// Returns the laid-out height, which can lag behind a setVisiableHeight call until the
		// next layout pass.
		return mContainer.getHeight();
	}
}
