package com.o2o.customer.kh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListView;

import com.o2o.customer.R;

import org.junit.Test;

/** Signing the agreements (SignAgreementView 250) and reading one in WebbView. */
public class KhSignTest extends KhTestBase {

	@Test
	public void agreementsAreReadAndSigned() {
		final String mobile = "13900000111";
		resumeAt(mobile, 250, identity());
		final ListView list = kv(R.id.sign_listview);
		assertTrue(list.getAdapter().getCount() > 0);
		// an agreement opens in the web view and back returns to the list
		String first = texts(list).get(0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		idle();
		assertTrue(showsText(first));
		assertTrue(shownView() >= 500);
		com.o2o.customer.MyApplication.mMainFlipper.back();
		idle();
		waitForView(250);
		// without the box ticked nothing is signed
		ktap(R.id.btn_next);
		waitForAlert("请勾选同意签署电子协议的选项");
		confirmAlert();
		((CheckBox) kv(R.id.sign_check_agree)).setChecked(true);
		ktap(R.id.btn_next);
		waitForView(260);
		assertTrue(server().funcs().contains(2040));
		assertEquals("260", server().customer(mobile).step);
		assertTrue(server().customer(mobile).agreements.length() > 0);
	}
}
