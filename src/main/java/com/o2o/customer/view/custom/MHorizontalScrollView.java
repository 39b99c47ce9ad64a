/*
 * A HorizontalScrollView for a FundProfitActivity screen that keeps linked scroll views in step.
 * Whichever view the user touched registers itself as activity.mTouchView, and only that view
 * reports its scroll through OnSlidingListener. A tap with almost no horizontal movement is
 * reported through OnSlideListener instead. Both listeners must be set before touches arrive.
 */
package com.o2o.customer.view.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.o2o.customer.activity.FundProfitActivity;

/**
 * 重写了HorizontalScrollView类，实现左右联动及其他功能
 * 如拖拽不能穿透
 * @package com.o2o.customer.view.custom
 */
public class MHorizontalScrollView extends HorizontalScrollView {
	private FundProfitActivity activity;
	private OnSlideListener mOnSlideListener;
	private OnSlidingListener mOnSlidingListener;
	private int newX;

	public MHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be a FundProfitActivity; any other context makes the cast throw
		// ClassCastException.
		activity = (FundProfitActivity) context;
	}

	public MHorizontalScrollView(Context context) {
		super(context);
		activity = (FundProfitActivity) context;
	}

	public MHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		activity = (FundProfitActivity) context;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			newX = (int) ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			// An up within 5 px of its down counts as a tap: onSlideNO is called and the up is
			// consumed, so the base class never sees it. Larger moves fall through into the
			// default dispatch.
			int diffx = (int) (ev.getX() - newX);
			if (Math.abs(diffx) < 5) {
				mOnSlideListener.onSlideNO(this);
				return true;
			}
		case MotionEvent.ACTION_MOVE:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 这里将手触摸到的当前的ScrollView对外公开，在Activity中进行赋值
		activity.mTouchView = this;
		// Marks this view as the one being touched, which onScrollChanged reads.
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Only the touched view reports its scroll position. Views scrolled some other way take
		// the base path and report nothing.
		if (activity.mTouchView == this)
			mOnSlidingListener.onSliding(this, l, t);
		else
			super.onScrollChanged(l, t, oldl, oldt);
	}

	/**
	 * 设置设置拖拽穿透监听器
	 * @param mOnSlideListener 监听器
	 */
	public void setOnSlideListener(OnSlideListener mOnSlideListener) {
		this.mOnSlideListener = mOnSlideListener;
	}

	/**
	 * 设置左右两个列表的联动监听器
	 * @param mOnSlidingListener 监听器
	 */
	public void setOnSlidingListener(OnSlidingListener mOnSlidingListener) {
		this.mOnSlidingListener = mOnSlidingListener;
	}

	/**
	 * 拖拽穿透监听器
	 * @package com.o2o.customer.view.custom
	 */
	public interface OnSlideListener {
		public void onSlideNO(View v);
	}

	/**
	 * 左右两个列表的联动监听器
	 * @package com.o2o.customer.view.custom
	 */
	public interface OnSlidingListener {
		public void onSliding(View v, int l, int t);

	}

}
