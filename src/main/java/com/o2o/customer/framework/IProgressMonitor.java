/*
 * Lifecycle callbacks for a background task: a start, then a success, failure or cancellation.
 */
package com.o2o.customer.framework;

public interface IProgressMonitor {

    public void beginTask();

    public void done(Object result);

    public void taskFailed(Throwable t);

    public void taskCanceled(boolean isUserCancel);

}
