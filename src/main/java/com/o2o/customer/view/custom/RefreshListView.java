package com.o2o.customer.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.o2o.customer.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A ListView with a pull-down header that asks for a refresh and a footer that asks for the next
 * page when the list is scrolled to its end. The caller hides the header or footer again when its
 * data has arrived.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	private static final int DOWN_PULL_REFRESH = 0;
	private static final int RELEASE_REFRESH = 1;
	private static final int REFRESHING = 2;

	private View headerView;
	private View footerView;
	private TextView tvState;
	private TextView tvLastUpdateTime;
	private int headerViewHeight;
	private int footerViewHeight;
	private int downY = -1;
	private int firstVisibleItemPosition;
	private int currentState = DOWN_PULL_REFRESH;
	private boolean isLoadingMore;
	private boolean needPull = true;
	private OnRefreshListener mOnRefreshListener;

	public RefreshListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headerView = View.inflate(context, R.layout.listview_header, null);
		tvState = (TextView) headerView.findViewById(R.id.tv_listview_header_state);
		tvLastUpdateTime = (TextView) headerView.findViewById(R.id.tv_listview_header_last_update_time);
		tvLastUpdateTime.setText(getLastUpdateTime());
		headerView.measure(0, 0);
		headerViewHeight = headerView.getMeasuredHeight();
		headerView.setPadding(0, -headerViewHeight, 0, 0);
		addHeaderView(headerView);

		footerView = View.inflate(context, R.layout.listview_footer, null);
		footerView.measure(0, 0);
		footerViewHeight = footerView.getMeasuredHeight();
		footerView.setPadding(0, -footerViewHeight, 0, 0);
		addFooterView(footerView);
		setOnScrollListener(this);
	}

	private String getLastUpdateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * false turns the pull-down refresh off.
	 */
	public void setNeedPull(boolean needPull) {
		this.needPull = needPull;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!needPull || currentState == REFRESHING) {
				break;
			}
			if (downY == -1) {
				downY = (int) ev.getY();
			}
			int diff = ((int) ev.getY() - downY) / 2;
			int paddingTop = -headerViewHeight + diff;
			if (firstVisibleItemPosition == 0 && paddingTop > -headerViewHeight) {
				if (paddingTop > 0 && currentState == DOWN_PULL_REFRESH) {
					currentState = RELEASE_REFRESH;
					refreshHeaderView();
				} else if (paddingTop < 0 && currentState == RELEASE_REFRESH) {
					currentState = DOWN_PULL_REFRESH;
					refreshHeaderView();
				}
				headerView.setPadding(0, paddingTop, 0, 0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			if (currentState == RELEASE_REFRESH) {
				headerView.setPadding(0, 0, 0, 0);
				currentState = REFRESHING;
				refreshHeaderView();
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onDownPullRefresh();
				}
			} else if (currentState == DOWN_PULL_REFRESH) {
				headerView.setPadding(0, -headerViewHeight, 0, 0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void refreshHeaderView() {
		switch (currentState) {
		case DOWN_PULL_REFRESH:
			tvState.setText(R.string.pull_to_refresh);
			break;
		case RELEASE_REFRESH:
			tvState.setText(R.string.release_to_refresh);
			break;
		case REFRESHING:
			tvState.setText(R.string.refreshing);
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) {
			if (getCount() > 0 && getLastVisiblePosition() == getCount() - 1 && !isLoadingMore) {
				isLoadingMore = true;
				footerView.setPadding(0, 0, 0, 0);
				setSelection(getCount());
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onLoadMoring();
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstVisibleItemPosition = firstVisibleItem;
	}

	/**
	 * Ends a refresh: the header goes away and shows the time of this update.
	 */
	public void hideHeaderView() {
		headerView.setPadding(0, -headerViewHeight, 0, 0);
		currentState = DOWN_PULL_REFRESH;
		tvState.setText(R.string.pull_to_refresh);
		tvLastUpdateTime.setText(getLastUpdateTime());
	}

	/**
	 * Ends a load of the next page.
	 */
	public void hideFooterView() {
		footerView.setPadding(0, -footerViewHeight, 0, 0);
		isLoadingMore = false;
	}

	public interface OnRefreshListener {

		/** The list was pulled down and released: reload from the first page. */
		void onDownPullRefresh();

		/** The list reached its end: load the next page. */
		void onLoadMoring();
	}
}
