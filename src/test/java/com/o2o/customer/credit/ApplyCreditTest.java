package com.o2o.customer.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.o2o.customer.R;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

import standin.Request;

/** The card application, opened from the zone's home (the tap is recorded), and the bill instalments. */
public class ApplyCreditTest extends CreditTestBase {

	@Test
	public void applyForACardOpensTheApplicationPageOfTheUser() {
		openCredit();
		final int before = requests("otos/AccessRecord/Record").size();
		tap(R.id.bt_tab3);
		follow(ApplyCreditActivity.class);
		WebView web = view(R.id.wv_boutique_single);
		assertEquals("https://www.app-server.example/otos/CreditCard/initSelectCard?userid=1001&tel=13800000001",
				shadowOf(web).getLastLoadedUrl());
		waitFor("the access record", new Callable<Boolean>() {
			public Boolean call() {
				return requests("otos/AccessRecord/Record").size() > before;
			}
		});
		List<Request> records = requests("otos/AccessRecord/Record");
		Request record = records.get(records.size() - 1);
		assertEquals("11", record.param("recordType"));
		assertEquals("1001", record.param("userId"));

		// the back arrow closes the screen
		tap(R.id.iv_left);
		assertTrue(current.isFinishing());
	}

	@Test
	public void theBillInstalmentIntroduction() {
		openCredit();
		tap(R.id.ll_to_zhangdanfenqi);
		follow(ZhangDanIntroductionActivity.class);
		assertEquals("8", waitForRequest("otos/basic/carinfo").param("modelId"));
		waitForText(R.id.tv_content, "账单分期：将信用卡账单分成3-24期还款，减轻还款压力。");
	}
}
