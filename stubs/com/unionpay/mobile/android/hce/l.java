/* Stand-in for the UnionPay HCE plug-in's connection state of one HCE application. */
package com.unionpay.mobile.android.hce;

final class l {

	private boolean closed;

	/** Marks the connection as closed. */
	final void f() {
		closed = true;
	}

	final boolean a() {
		return closed;
	}
}
