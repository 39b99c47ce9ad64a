package com.o2o.customer.redpacket;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.PopupWindow;

import com.o2o.customer.R;
import com.o2o.customer.activity.MyAccountSetAnswerActivity;
import com.o2o.customer.activity.MyAccountSetPasswordActivity;
import com.o2o.customer.activity.RedPacketActivity;
import com.o2o.customer.fragment.FindFragment;

import org.junit.Test;

/** The red-packet hub; with no pay password the app first has one set. */
public class RedPacketHubTest extends RedPacketTestBase {

	@Test
	public void setsThePayPasswordFirstThenShowsTheBeans() {
		account(ME_ID).remove("virtualPassword");
		setBalances(ME_ID, 50.0, 300);
		startLoggedIn();
		FindFragment find = openFindTab();
		tap(view(find, R.id.rl_red_packet));

		follow(MyAccountSetPasswordActivity.class);
		type(view(R.id.et_new_pwd), PAY_PASSWORD);
		type(view(R.id.et_sure_pwd), "654321");
		tap(R.id.btn_next);
		waitForToast("两次密码不一致");
		type(view(R.id.et_sure_pwd), PAY_PASSWORD);
		tap(R.id.btn_next);

		follow(MyAccountSetAnswerActivity.class);
		waitForRequestCount("otos/virtual/encryptedProblem", 1);
		tap(R.id.layout_question);
		PopupWindow pop = latestPopup();
		ListView questions = (ListView) pop.getContentView().findViewById(R.id.lv_answer);
		questions.performItemClick(null, 0, 0);
		idle();
		waitForText(R.id.tv_question, QUESTION);
		type(view(R.id.et_answer), ANSWER);
		tap(R.id.btn_complete);
		waitForRequestCount("otos/virtual/insertVirtualPassword", 1);
		waitForToast("支付密码设置成功");
		assertEquals(md5(PAY_PASSWORD), payPassword(ME_ID));
		assertEquals("1", account(ME_ID).get("question"));
		assertEquals(ANSWER, account(ME_ID).get("answer"));

		// both setting screens close with success and the find tab asks again: now the hub opens
		returnToPrevious();
		returnToPrevious();
		follow(RedPacketActivity.class);
		closeTips();
		waitForText(R.id.tv_gold_bean, "500");
		waitForText(R.id.tv_silver_bean, "300");
	}

	@Test
	public void withAPayPasswordTheHubOpensAtOnce() {
		setPayPassword(ME_ID, PAY_PASSWORD);
		setBalances(ME_ID, 12.5, 40);
		openHub();
		waitForText(R.id.tv_gold_bean, "125");
	}
}
