/*
 * A confirmation popup for adding to a blacklist. It wires sure and cancel buttons to an optional
 * listener and closes after any click, so the listener only hears the choice and never has to
 * dismiss the window.
 */
package com.o2o.customer.popupWindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.o2o.customer.R;

public class JoinBlackListPopupWindow extends BasePopupWindow implements
		View.OnClickListener {

	/** 确定按钮 */
	private Button mBtnSure;
	/** 取消按钮 */
	private Button mBtnCancel;
	/** 监听 */
	private onJoinBlackListPopupItemClickListener mOnJoinBlackListPopupItemClickListener;

	/**
	 * The body is empty, so this constructor inflates no layout and sets no animation, unlike the
	 * three-argument one.
	 */
	public JoinBlackListPopupWindow(Context context) {

	}

	/**
	 * Inflates o2o_join_black without a parent view at the given size and applies the alpha popup
	 * animation.
	 */
	public JoinBlackListPopupWindow(final Context context, int width, int height) {
		super(LayoutInflater
				.from(context)
				.inflate(R.layout.o2o_join_black, null), width, height);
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
		// The listener may be null; clicks are then ignored apart from the dismissal below.
		switch (v.getId()) {
		case R.id.btn_cancel:
			if (null != mOnJoinBlackListPopupItemClickListener)
				mOnJoinBlackListPopupItemClickListener.onCancel();
			break;
		case R.id.btn_sure:
			if (null != mOnJoinBlackListPopupItemClickListener)
				mOnJoinBlackListPopupItemClickListener.onSure();
			break;
		default:
			break;
		}
		// Reached for every click, including ids outside the two cases, so the popup always
		// closes.
		dismiss();
	}

	public void setOnJoinBlackListPopupItemClickListener(
			onJoinBlackListPopupItemClickListener listener) {
		mOnJoinBlackListPopupItemClickListener = listener;
	}

	/**
	 * 加入黑名单条目点击监听
	 * 
	 */
	public interface onJoinBlackListPopupItemClickListener {
		/**
		 * 确定
		 */
		void onSure();

		/**
		 * 取消
		 */
		void onCancel();
	}
}
