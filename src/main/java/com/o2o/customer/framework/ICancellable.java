/*
 * Cancel handle for running work; CMProgressMonitor uses it to dismiss its dialog.
 */
package com.o2o.customer.framework;

public interface ICancellable {

	public boolean isCancelled();

	public void cancel();

}
