/*
 * Handles the owner's messages by code. 2003, 2005 and 2006 update per-package entries in a.o and
 * a.p before calling f.access$3900. Returning false lets the Handler's own handleMessage run as
 * well.
 */
package com.unionpay.mobile.android.hce;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.unionpay.mobile.android.utils.j;

final class g implements Handler.Callback {

	final f a;

	g(f owner) {
		a = owner;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 2005: // fall through
		case 2006: {
			String pkgName = (String) msg.obj;
			d record = a.o.get(pkgName);
			l state = a.p.get(pkgName);
			// Entries are read without null checks, so 2005 and 2006 need existing entries for the
			// package.
			record.f();
			a.o.put(pkgName, record);

			state.f();
			a.p.put(pkgName, state);

			f.access$3900(a, pkgName);
		}
			break;
		case 2001:
			a.b();
			break;
		case 2002: {
			String pkgName = (String) msg.obj;
			f.access$3900(a, pkgName);
		}
			break;
		case 2003: {
			Bundle data = (Bundle) msg.obj;

			if (data != null) {
				String pkgName = data.getString("pkgName");
				boolean success = data.getBoolean("success");
				String result = data.getString("result");
				String reserved = data.getString("reserved");
				j.c("yitong", "result: " + result);
				d record = a.o.get(pkgName);
				// 2003 creates an entry when none exists; result and reserved are stored only on
				// success, but e() runs either way.
				record = record != null ? record : new d(pkgName);
				if (success) {
					record.a(result);
					record.b(reserved);
				}
				record.e();

				a.o.put(pkgName, record);

				f.access$3900(a, pkgName);
			}
		}
			break;
		default:
			break;
		}

		return false;
	}
}
