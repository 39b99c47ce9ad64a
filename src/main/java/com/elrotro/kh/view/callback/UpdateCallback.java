/*
 * Listener for an update flow: check outcome, download progress, completion or cancellation, and a
 * request to finish the app.
 */
package com.elrotro.kh.view.callback;

public interface UpdateCallback {
  public void finishApp();
  public void downloadCanceled();
  public void downloadCompleted(Boolean success, CharSequence errorMessage);
  public void downloadProgressChanged(int progress);
  public void checkUpdateCompleted(Boolean succeed, String errorMsg);
}
