/*
 * Listener that receives an action's request code, result code and one integer value.
 */
package com.elrotro.kh.view.callback;

public interface ActionCallback { 
	public void onActionCallback(int requestCode, int resultCode, int obj);
}
