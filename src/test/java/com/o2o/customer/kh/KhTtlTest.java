package com.o2o.customer.kh;

import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.o2o.customer.R;

import org.junit.Test;

/** The TTL opt-in (TtlView 270) where the server's step leads there. */
public class KhTtlTest extends KhTestBase {

	@Test
	public void ttlOptInIsSaved() {
		final String mobile = "13900000131";
		resumeAt(mobile, 270, identity());
		((CheckBox) kv(R.id.ttl_sign_check_agree1)).setChecked(true);
		chooseFromDropdown(R.id.ttl_sendtype, "不寄送");
		ktap(R.id.btn_next);
		waitForAlert("天添利");
		confirmAlert();
		waitForView(280);
		assertTrue(server().customer(mobile).ttl.startsWith("0,"));
		assertTrue(server().funcs().contains(2054));
	}
}
