package com.elrotro.kh.view.callback;

/**
 * 拍照和查看dialog回调
 */
public interface PopDialogCallback {
	/**
	 * Only the first button receives the entered password; the second takes no argument.
	 */
	public void btn1OnClick(String password);
	public void btn2OnClick();
}
