/*
 * Runs f.access$4000 for one package on its own thread, then posts code 2006 for that package
 * after c.i_3 delay.
 */
package com.unionpay.mobile.android.hce;

import android.os.Message;

final class h extends Thread {

	final f c;
	final String a, b;

	h(f owner, String pkgName, String extra) {
		c = owner;
		a = pkgName;
		b = extra;
	}

	@Override
	public final void run() {
		{
			f.access$4000(c, a, b);
		}
		Message m = c.r.obtainMessage(2006, a);
		c.r.sendMessageDelayed(m, c.i_3);
	}
}
