/*
 * Listener with two parameterless actions, takePic and selectPhoto, for a caller to invoke.
 */
package com.elrotro.kh.view.callback;

public interface PicSelectDialogCallback {
	public void takePic();
	public void selectPhoto();
}
