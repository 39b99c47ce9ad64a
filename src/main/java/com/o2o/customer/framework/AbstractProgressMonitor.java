/*
 * Gives every IProgressMonitor callback an empty body, so subclasses override only the lifecycle
 * events they need.
 */
package com.o2o.customer.framework;

public abstract class AbstractProgressMonitor implements IProgressMonitor {

    @Override
    public void beginTask() {

    }

    @Override
    public void done(Object result) {
        
    }

    @Override
    public void taskCanceled(boolean isUserCancel) {
        
    }

    @Override
    public void taskFailed(Throwable t) {
        
    }

}
