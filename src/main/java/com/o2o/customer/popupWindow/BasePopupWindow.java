package com.o2o.customer.popupWindow;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹出窗口的基类：构造时依次调用 initViews、initEvents、init
 */
public abstract class BasePopupWindow extends PopupWindow {

	protected View mContentView;

	public BasePopupWindow() {
		super();
	}

	public BasePopupWindow(View contentView, int width, int height) {
		super(contentView, width, height, true);
		mContentView = contentView;
		setBackgroundDrawable(new BitmapDrawable());
		setTouchable(true);
		setOutsideTouchable(true);
		initViews();
		initEvents();
		init();
	}

	/** 查找控件 */
	public abstract void initViews();

	/** 设置监听 */
	public abstract void initEvents();

	/** 初始化数据 */
	public abstract void init();

	/** 在 view 所在窗口的中间显示 */
	public void showViewCenter(View view) {
		showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	public View findViewById(int id) {
		return mContentView.findViewById(id);
	}
}
