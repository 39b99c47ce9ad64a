package com.o2o.customer.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.activity.GoldBeanPayActivity;
import com.o2o.customer.activity.GoldBeanPayCompletedActivity;
import com.o2o.customer.activity.GoldBeanPayHistoryActivity;
import com.o2o.customer.activity.RedPacketActivity;
import com.o2o.customer.activity.WebRedPacketActivity;
import com.unionpay.UPPayAssistEx;

import org.junit.Test;

/** Buying gold beans (10 a yuan) through UnionPay, the completed screen and the history. */
public class GoldBeanPayTest extends RedPacketTestBase {

	@Test
	public void buysGoldBeans() {
		setPayPassword(ME_ID, PAY_PASSWORD);
		setBalances(ME_ID, 50.0, 300);
		backend().store.list("rp_topups").clear();
		openHub();
		waitForText(R.id.tv_gold_bean, "500");

		tap(R.id.btn_pay);
		follow(GoldBeanPayActivity.class);
		waitForRequestCount("otos/virtualPay/prepareVirtualPayRequest", 1);
		waitForText(R.id.tv_union_tip, "银联支付单笔限额2000元，每日累计限额5000元");
		tap(R.id.btn_100);
		assertEquals("10.00", ((TextView) view(R.id.tv_pay)).getText().toString());

		// unpaid: the app says so, no beans come
		tap(R.id.bt_startpay);
		waitForRequestCount("otos/virtualPay/virtualPayRequest", 1);
		payWithUnionPay();
		waitForAlert("支付失败！").dismiss();
		assertEquals(50.0, balance(ME_ID), 0.001);

		// paid: the completed screen shows the beans bought
		UPPayAssistEx.setPayResultForTest("success");
		tap(R.id.bt_startpay);
		waitForRequestCount("otos/virtualPay/virtualPayRequest", 2);
		payWithUnionPay();
		follow(GoldBeanPayCompletedActivity.class);
		assertEquals("100个", ((TextView) view(R.id.tv_bean_amount)).getText().toString());
		assertEquals("10.00元", ((TextView) view(R.id.tv_pay_amount)).getText().toString());
		assertEquals(60.0, balance(ME_ID), 0.001);

		// back in the hub the beans show; the history lists the purchase
		tap(R.id.iv_left);
		follow(RedPacketActivity.class);
		closeTips();
		waitForText(R.id.tv_gold_bean, "600");
		tap(R.id.btn_pay);
		follow(GoldBeanPayActivity.class);
		tap(R.id.iv_right);
		follow(GoldBeanPayHistoryActivity.class);
		ListView records = view(R.id.lv_record);
		assertTrue(texts(firstRow(records)).contains("100.00"));
	}

	@Test
	public void theCcbPageEndsThePayment() throws Exception {
		setPayPassword(ME_ID, PAY_PASSWORD);
		setBalances(ME_ID, 50.0, 300);
		openHub();
		tap(R.id.btn_pay);
		follow(GoldBeanPayActivity.class);
		waitForText(R.id.tv_union_tip, "银联支付单笔限额2000元，每日累计限额5000元"); // the limits came
		tap(R.id.btn_200);
		tap(R.id.linear_select2);
		tap(R.id.bt_startpay);
		android.content.Intent page = waitForStartedActivity(WebRedPacketActivity.class);
		String url = page.getStringExtra("url");
		String orderNo = url.split("&ORDERID=")[1].split("&RETURL=")[0];

		// the bank's page links back with its result: the app tells the server and asks for the order
		WebRedPacketActivity web = launch(WebRedPacketActivity.class, page);
		WebView wv = (WebView) web.findViewById(R.id.wv_boutique);
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv,
				"https://www.service.example/otos/virtualPay/tradeResultCCB?ORDERID=" + orderNo + "&SUCCESS=N");
		waitForRequestCount("otos/virtualPay/tradeResultCCB", 1);
		returnToPrevious();
		waitForToast("订单未支付");
		assertEquals(50.0, balance(ME_ID), 0.001);
	}
}
