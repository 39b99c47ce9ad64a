/*
 * Exposes one native String-to-int method that is implemented outside Java.
 */
package com.o2o.customer.utils;

public class JavaInteractiveC {

	public native int javaStringtoInt(String s);

}
