/*
 * Runs a subclass task and reports its lifecycle to an optional progress monitor: beginTask first,
 * then done with the task's result, or taskFailed with whatever the task threw.
 */
package com.o2o.customer.framework;

public abstract class AbstractMonitorRunnable implements Runnable {
    
    private final IProgressMonitor monitor;
    
    public AbstractMonitorRunnable(IProgressMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        if (monitor != null)
            monitor.beginTask();
        try {
            Object ret = executeTask();
            if (monitor != null) 
                monitor.done(ret);
        } catch (Throwable t) {
            if (monitor != null) {
                monitor.taskFailed(t);
            }
        }
    }
    
    protected abstract Object executeTask() throws Throwable;
    

}
