/* Stand-in for the UnionPay plug-in's log helper: writes to android.util.Log. */
package com.unionpay.mobile.android.utils;

import android.util.Log;

public final class j {

	/** Debug log line. */
	public static void c(String tag, String msg) {
		Log.d(tag, msg == null ? "null" : msg);
	}
}
