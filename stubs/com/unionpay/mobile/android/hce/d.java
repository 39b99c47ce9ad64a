/* Stand-in for the UnionPay HCE plug-in's record of one HCE application (by package name):
 * its last result and reserved data and whether an answer arrived. */
package com.unionpay.mobile.android.hce;

final class d {

	final String pkgName;
	private String result;
	private String reserved;
	private boolean answered;
	private boolean finished;

	d(String pkgName) {
		this.pkgName = pkgName;
	}

	/** Stores the result the application returned. */
	final void a(String result) {
		this.result = result;
	}

	/** Stores the reserved data the application returned. */
	final void b(String reserved) {
		this.reserved = reserved;
	}

	final String c() {
		return result;
	}

	final String d() {
		return reserved;
	}

	/** Marks that the application answered. */
	final void e() {
		answered = true;
	}

	/** Marks the record as done (answered or timed out). */
	final void f() {
		finished = true;
	}

	final boolean g() {
		return answered;
	}

	final boolean h() {
		return finished;
	}
}
