/*
 * Listener that receives a single integer result through onResultCallback.
 */
package com.elrotro.kh.view.callback;

public interface ResultCallback {
	public void onResultCallback(int result);
}
