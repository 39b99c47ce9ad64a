package com.o2o.customer.kh;

import static org.junit.Assert.assertTrue;

import com.o2o.customer.R;

import org.junit.Test;

/** The risk questionnaire (RiskExamine7View 220). */
public class KhRiskTest extends KhTestBase {

	@Test
	public void questionnaireIsAnsweredAndScored() {
		final String mobile = "13900000081";
		resumeAt(mobile, 220, identity());
		// unanswered: refused
		ktap(R.id.btn_next);
		waitForAlert("请完成风险测评试卷");
		confirmAlert();
		int[] answers = { R.id.risk_q1_a, R.id.risk_q2_a, R.id.risk_q3_a, R.id.risk_q4_a, R.id.risk_q5_a,
				R.id.risk_q6_a, R.id.risk_q7_a };
		for (int a : answers) {
			ktap(a);
		}
		ktap(R.id.btn_next);
		waitForView(230);
		assertTrue(server().funcs().contains(2064));
		assertTrue(server().customer(mobile).answers.length() > 0);
		assertTrue(server().customer(mobile).riskLevel.length() > 0);
	}
}
