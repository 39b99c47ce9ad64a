/*
 * Loads the getVerificationPass native library when the class loads and exposes its
 * string-returning method.
 */
package com.o2o.customer.utils;

public class JniManager {
	static {
		System.loadLibrary("getVerificationPass");
	}

	public native String getVerificationPass();

}
