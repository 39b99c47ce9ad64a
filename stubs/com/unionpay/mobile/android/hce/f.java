/* Stand-in for the UnionPay HCE plug-in's manager: keeps per-package records (o) and connection
 * states (p), and a handler (r, handled by g) for its messages. The stand-in finds no HCE
 * applications on the device, so nothing is ever bound or paid. */
package com.unionpay.mobile.android.hce;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

final class f {

	/** Records by package name. */
	final HashMap<String, d> o = new HashMap<String, d>();
	/** Connection states by package name. */
	final HashMap<String, l> p = new HashMap<String, l>();
	/** Delay (ms) after which a request thread reports 2006. */
	final long i_3 = 5000;
	final Handler r = new Handler(Looper.getMainLooper(), new g(this));

	/** Packages whose answer has been taken. */
	private final Set<String> done = new HashSet<String>();

	/** Message 2001: looks up the HCE applications; the stand-in finds none. */
	final void b() {
		o.clear();
		p.clear();
	}

	/** Starts a request to the application pkgName on a thread (h). */
	final void a(String pkgName, String extra) {
		if (!o.containsKey(pkgName)) {
			o.put(pkgName, new d(pkgName));
		}
		if (!p.containsKey(pkgName)) {
			p.put(pkgName, new l());
		}
		new h(this, pkgName, extra).start();
	}

	final boolean a(String pkgName) {
		return done.contains(pkgName);
	}

	/** Takes the answer of pkgName. */
	static void access$3900(f owner, String pkgName) {
		owner.done.add(pkgName);
	}

	/** The request work: there is no HCE service to call in the stand-in. */
	static void access$4000(f owner, String pkgName, String extra) {
	}
}
