package com.o2o.customer.kh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrotro.kh.view.SlideSwitch;
import com.o2o.customer.R;

import org.junit.Test;

/** Choosing the markets (MarketView 230). */
public class KhMarketTest extends KhTestBase {

	@Test
	public void marketsAreChosenAndSaved() {
		final String mobile = "13900000091";
		java.util.Map<Integer, String> e = identity();
		resumeAt(mobile, 230, e);
		SlideSwitch sz = kv(R.id.sz_slide);
		assertTrue(sz.getStatus());
		// Shenzhen off
		tap(sz);
		assertFalse(sz.getStatus());
		ktap(R.id.btn_next);
		waitForView(240);
		java.util.List<String> markets = server().customer(mobile).markets;
		assertEquals(2, markets.size());
		assertTrue(markets.get(0).startsWith("sha:上海A股"));
		assertEquals("240", server().customer(mobile).step);
	}
}
