/*
 * A Handler that holds its Context only through a WeakReference, so the handler does not keep that
 * Context reachable.
 */
package com.o2o.customer.utils;

import android.content.Context;
import android.os.Handler;

import java.lang.ref.WeakReference;

public class MyHandler extends Handler {

	WeakReference<Context> mContext;

	public MyHandler(Context context) {

		mContext = new WeakReference<Context>(context);
	}
}
