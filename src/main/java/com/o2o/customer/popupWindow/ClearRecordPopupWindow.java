/*
 * A popup with a clear button and a cancel button. It passes the choice to an optional listener
 * and closes itself after any click on either one.
 */
package com.o2o.customer.popupWindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.o2o.customer.R;

public class ClearRecordPopupWindow extends BasePopupWindow implements
		View.OnClickListener {

	/** 清空按钮 */
	private Button mBtnClear;
	/** 取消按钮 */
	private Button mBtnCancel;
	private onClearPopupItemClickListener mOnClearPopupItemClickListener;

	/**
	 * The body is empty, so this constructor inflates no layout and sets no animation, unlike the
	 * three-argument one.
	 */
	public ClearRecordPopupWindow(Context context) {

	}

	/**
	 * Inflates o2o_clear_record without a parent view and fades in and out with the alpha popup
	 * animation.
	 */
	public ClearRecordPopupWindow(final Context context, int width, int height) {
		super(LayoutInflater.from(context).inflate(R.layout.o2o_clear_record,
				null), width, height);
		setAnimationStyle(R.style.Popup_Animation_Alpha);
	}

	@Override
	public void initViews() {
		mBtnClear = (Button) findViewById(R.id.btn_clear);
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);
	}

	@Override
	public void initEvents() {
		mBtnClear.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
	}

	@Override
	public void init() {
	}

	@Override
	public void onClick(View v) {
		// The listener is optional; when none is set, a click still dismisses the popup.
		switch (v.getId()) {
		case R.id.btn_cancel:
			if (null != mOnClearPopupItemClickListener)
				mOnClearPopupItemClickListener.onCancel();
			break;
		case R.id.btn_clear:
			if (null != mOnClearPopupItemClickListener)
				mOnClearPopupItemClickListener.onClear();
			break;
		default:
			break;
		}
		// Runs after every click, including ids that match no case.
		dismiss();
	}

	public void setOnClearPopupItemClickListener(
			onClearPopupItemClickListener listener) {
		mOnClearPopupItemClickListener = listener;
	}

	/**
	 * 清空记录pop条目点击监听
	 * 
	 */
	public interface onClearPopupItemClickListener {
		/**
		 * 清空
		 */
		void onClear();

		/**
		 * 取消
		 */
		void onCancel();
	}
}
