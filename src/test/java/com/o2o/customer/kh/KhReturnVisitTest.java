package com.o2o.customer.kh;

import static org.junit.Assert.assertTrue;

import com.o2o.customer.R;

import org.junit.Test;

/** The return visit (ReturnVisitView 280) and the result (ResultView 300). */
public class KhReturnVisitTest extends KhTestBase {

	@Test
	public void returnVisitLeadsToTheResult() {
		final String mobile = "13900000141";
		resumeAt(mobile, 280, identity());
		int[] yes = { R.id.radio_q1_on, R.id.radio_q2_on, R.id.radio_q3_on, R.id.radio_q4_on, R.id.radio_q5_on,
				R.id.radio_q6_a1 };
		for (int a : yes) {
			ktap(a);
		}
		ktap(R.id.btn_next);
		waitForAlert("回访已通过");
		confirmAlert();
		waitForView(300);
		assertTrue(server().customer(mobile).visited);
		assertTrue(server().funcs().contains(2008));
		assertTrue(showsText("返回首页"));
	}
}
