package com.o2o.customer.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.o2o.customer.R;
import com.o2o.customer.activity.MyAccountActivity;
import com.o2o.customer.activity.MyAccountBalanceActivity;
import com.o2o.customer.activity.PayCenterActivity;
import com.o2o.customer.fragment.SettingFragment;
import com.unionpay.UPPayAssistEx;

import org.junit.Test;

/**
 * My account (settings → my account → balance → top-up). The UnionPay stand-in answers
 * unpaid and the app says so; a paid answer set by the test raises the balance.
 */
public class MyAccountTest extends RedPacketTestBase {

	@Test
	public void topUpUnpaidThenPaid() {
		setPayPassword(ME_ID, PAY_PASSWORD);
		setBalances(ME_ID, 50.0, 300);
		backend().store.list("rp_topups").clear();
		startLoggedIn();
		tap(R.id.ll_right);
		SettingFragment settings = waitForScreen(SettingFragment.class);
		tap(view(settings, R.id.rl_myaccount));

		follow(MyAccountActivity.class);
		waitForText(R.id.tv_money, "50.00");
		tap(R.id.rl_myaccount);
		follow(MyAccountBalanceActivity.class);
		assertEquals("50.00", ((android.widget.TextView) view(R.id.tv_money)).getText().toString());
		waitForRequestCount("otos/virtual/queryTopupHistory", 1);
		assertEquals(View.VISIBLE, view(R.id.tv_status).getVisibility());

		tap(R.id.btn_pay);
		follow(PayCenterActivity.class);
		type(view(R.id.et_money), "3000");
		tap(R.id.btn_next);
		assertEquals("输入充值金额过大", latestToast());

		// the stand-in takes no payment: the app shows that and the balance stays
		type(view(R.id.et_money), "100");
		tap(R.id.btn_next);
		waitForRequestCount("otos/virtualPay/virtualPayRequest", 1);
		payWithUnionPay();
		waitForAlert("支付失败！").dismiss();
		waitForRequestCount("otos/virtualPay/appTradeResult", 1);
		assertEquals(50.0, balance(ME_ID), 0.001);

		// paid (set by the test): the balance rises and the account screen shows it
		UPPayAssistEx.setPayResultForTest("success");
		tap(R.id.btn_next);
		waitForRequestCount("otos/virtualPay/virtualPayRequest", 2);
		payWithUnionPay();
		waitForRequestCount("otos/virtualPay/appTradeResult", 2);
		assertEquals(150.0, balance(ME_ID), 0.001);
		assertTrue(current.isFinishing());
		returnToPrevious(); // the balance screen passes the success on
		returnToPrevious();
		waitForAlert("支付成功");
		waitForText(R.id.tv_money, "150.00");

		// the history shows the paid top-up
		tap(R.id.rl_myaccount);
		follow(MyAccountBalanceActivity.class);
		ListView records = view(R.id.lv_record);
		assertTrue(texts(firstRow(records)).contains("100.00"));
	}

	@Test
	public void aTopUpOfOnlyAPointAsksForAnAmount() {
		setPayPassword(ME_ID, PAY_PASSWORD);
		setBalances(ME_ID, 50.0, 300);
		startLoggedIn();
		tap(R.id.ll_right);
		SettingFragment settings = waitForScreen(SettingFragment.class);
		tap(view(settings, R.id.rl_myaccount));
		follow(MyAccountActivity.class);
		tap(R.id.rl_myaccount);
		follow(MyAccountBalanceActivity.class);
		tap(R.id.btn_pay);
		follow(PayCenterActivity.class);
		// the decimal keyboard lets a lone point through: the screen asks again, no order is made
		int orders = requests("otos/virtualPay/virtualPayRequest").size();
		type(view(R.id.et_money), ".");
		tap(R.id.btn_next);
		assertEquals("请输入正确的充值金额", latestToast());
		idle();
		assertEquals(orders, requests("otos/virtualPay/virtualPayRequest").size());
	}
}
