/*
 * Turns progress-monitor callbacks into an optional Android progress dialog plus subclass hooks.
 * beginTask shows the dialog when it is enabled; done, taskFailed and taskCanceled each dismiss
 * it, clear the handle, then call handleDone, handleFailed or handleConceled. Dialog work is
 * posted to the main looper, so these callbacks need not run on the UI thread.
 */
package com.o2o.customer.framework;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

public abstract class CMProgressMonitor extends AbstractProgressMonitor {

    private boolean isShowProgress = false;

    private Context context;

    private Handler handler;

    public CMProgressMonitor(Context context, boolean isShowProgress) {
        this.context = context;
        this.isShowProgress = isShowProgress;
        // Bound to the context's main looper so that dialog creation and dismissal always run on
        // the UI thread.
        handler = new Handler(context.getMainLooper());
    }

    /**
     * Handle to the shown dialog; it is null when progress is off or after a dismissal, which
     * stops a later callback from dismissing twice.
     */
    private ICancellable progess;

    @Override
    public void beginTask() {
        if (isShowProgress) {
            progess = showProgressBar();
        }
    }

    @Override
    public final void done(Object result) {
        if (isShowProgress && progess != null) {
            progess.cancel();
            progess = null;
        }
        handleDone(result);
    }

    @Override
    public void taskFailed(Throwable e) {
        if (isShowProgress && progess != null) {
            progess.cancel();
            progess = null;
        }
        handleFailed(e);
    }

    protected abstract void handleFailed(Throwable e);

    protected abstract void handleDone(Object result);

    @Override
    public void taskCanceled(boolean bool) {
        if (isShowProgress && progess != null) {
            progess.cancel();
            progess = null;
        }
        handleConceled(bool);
    }

    protected void handleConceled(boolean bool) {

    }

    protected ICancellable showProgressBar() {

        // A one-element array lets the posted Runnable hand the dialog back to the cancel handle
        // created below.
        final Dialog[] p = new Dialog[1];
        handler.post(new Runnable() {

            @Override
            public void run() {
                p[0] = createProgressDialog();
                if (p[0] != null) {
                    p[0].show();
                }
            }

        });

        return new ICancellable() {

            boolean cancelled = false;

            @Override
            public boolean isCancelled() {
                return cancelled;
            }

            @Override
            public void cancel() {
                // Posted to the same queue as the show, so even an immediate cancel dismisses only
                // after the dialog has been created and shown.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (p[0] != null) {
                            p[0].dismiss();
                        }
                    }
                });
                cancelled = true;
            }
        };
    }

    protected ProgressDialog createProgressDialog() {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("数据加载中,请稍后……");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

}
