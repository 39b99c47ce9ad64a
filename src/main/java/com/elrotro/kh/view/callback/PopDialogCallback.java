package com.elrotro.kh.view.callback;

/**
 * 拍照和查看dialog回调
 */
public interface PopDialogCallback {
	/**
	 * Only the first button receives a file path; the second takes no argument.
	 */
	public void btn1OnClick(String filePath);
	public void btn2OnClick();
}
