/*
 * Listener that reports a status as a pair of request code and result code.
 */
package com.elrotro.kh.view.callback;

public interface TakePicStatusCallback {

	public void onTakePicStatusCallback(int requestCode, int resultCode);
}
