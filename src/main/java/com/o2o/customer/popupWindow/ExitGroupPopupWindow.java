/*
 * A popup asking the user to confirm leaving a group. Its sure and cancel buttons report to an
 * optional listener, and the popup dismisses itself whichever button is pressed.
 */
package com.o2o.customer.popupWindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.o2o.customer.R;

public class ExitGroupPopupWindow extends BasePopupWindow implements
		View.OnClickListener {

	/** 确定按钮 */
	private Button mBtnSure;
	/** 取消按钮 */
	private Button mBtnCancel;
	/** 监听 */
	private onExitGroupPopupItemClickListener mOnExitGroupListPopupItemClickListener;

	/**
	 * The body is empty: this constructor inflates no layout and sets no animation, unlike the
	 * three-argument one.
	 */
	public ExitGroupPopupWindow(Context context) {

	}

	/**
	 * Inflates o2o_exit_group with no parent and sizes the window to the given width and height,
	 * using the alpha popup animation.
	 */
	public ExitGroupPopupWindow(final Context context, int width, int height) {
		super(LayoutInflater.from(context).inflate(R.layout.o2o_exit_group,
				null), width, height);
		setAnimationStyle(R.style.Popup_Animation_Alpha);
	}

	@Override
	public void initViews() {
		mBtnSure = (Button) findViewById(R.id.btn_sure);
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);
	}

	@Override
	public void initEvents() {
		mBtnSure.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
	}

	@Override
	public void init() {
	}

	@Override
	public void onClick(View v) {
		// Each branch checks the listener for null first, so the popup works without one and still
		// closes.
		switch (v.getId()) {
		case R.id.btn_cancel:
			if (null != mOnExitGroupListPopupItemClickListener)
				mOnExitGroupListPopupItemClickListener.onCancel();
			break;
		case R.id.btn_sure:
			if (null != mOnExitGroupListPopupItemClickListener)
				mOnExitGroupListPopupItemClickListener.onSure();
			break;
		default:
			break;
		}
		// Dismissal happens after the listener call, whatever view was clicked.
		dismiss();
	}

	public void setOnExitGroupListPopupItemClickListener(
			onExitGroupPopupItemClickListener listener) {
		mOnExitGroupListPopupItemClickListener = listener;
	}

	/**
	 * 退群条目点击监听
	 * 
	 */
	public interface onExitGroupPopupItemClickListener {
		/**
		 * 确定退群
		 */
		void onSure();

		/**
		 * 取消
		 */
		void onCancel();
	}
}
