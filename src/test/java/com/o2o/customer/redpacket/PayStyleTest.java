package com.o2o.customer.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.activity.RedPackSmallTitleActivity;
import com.o2o.customer.activity.RedPacketActivity;
import com.o2o.customer.activity.RedPacketBuyProductActivity;
import com.o2o.customer.activity.RedPacketPayStyleSelectSActivity;
import com.o2o.customer.activity.RedPacketProductDetailOrderActivity;
import com.o2o.customer.activity.RedPacketProductOrderVoActivity;
import com.o2o.customer.activity.WebRedPacketActivity;
import com.o2o.customer.fragment.FindFragment;
import com.unionpay.UPPayAssistEx;

import org.junit.Test;

import java.net.URLDecoder;

/**
 * Paying an order by card (RedPacketPayStyleSelectSActivity): the CCB page's result link
 * ends the payment (the stand-in bank takes none), then UnionPay paid by the test; the tips.
 */
public class PayStyleTest extends RedPacketTestBase {

	@Test
	public void paysTheRestByCard() throws Exception {
		setPayPassword(ME_ID, PAY_PASSWORD);
		setBalances(ME_ID, 50.0, 300);
		VaultTest.vaultWith(0);
		openHub();
		tap(R.id.btn_gold_product);
		follow(RedPacketBuyProductActivity.class);
		ListView goods = view(R.id.lv_buy_product);
		View row = firstRow(goods);
		tap(row.findViewById(R.id.btn_buy));
		follow(RedPacketProductOrderVoActivity.class);
		tap(R.id.btn_pay); // by card only

		follow(RedPacketPayStyleSelectSActivity.class);
		assertEquals("10.00", ((TextView) view(R.id.tv_yingfu_zonge)).getText().toString());
		assertEquals("银联支付单笔限额2000元，每日累计限额5000元", ((TextView) view(R.id.tv_union_tip)).getText().toString());

		// CCB: its page ends the payment through the result link; the stand-in bank took nothing
		tap(R.id.linear_select2);
		tap(R.id.bt_startpay);
		Intent page = waitForStartedActivity(WebRedPacketActivity.class);
		String url = URLDecoder.decode(page.getStringExtra("url"), "UTF-8");
		assertTrue(url.startsWith("http://wap.ccb.com/payIndex.jsp"));
		String orderNo = url.split("&ORDERID=")[1].split("&RETURL=")[0];
		WebRedPacketActivity web = launch(WebRedPacketActivity.class, page);
		WebView wv = (WebView) web.findViewById(R.id.wv_boutique);
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv,
				"https://www.service.example/otos/virtualPay/redEnvelopCCBResult?ORDERID=" + orderNo);
		assertTrue(web.isFinishing());
		returnToPrevious();
		waitForToast("订单未支付");
		assertEquals(0, inVault(ME_ID, 1));

		// UnionPay, paid: the order is done and the goods are in the vault, the balance untouched
		UPPayAssistEx.setPayResultForTest("success");
		tap(R.id.linear_select1);
		tap(R.id.bt_startpay);
		waitForRequestCount("otos/virtualPay/redEnvelopPayReq", 2);
		payWithUnionPay();
		follow(RedPacketProductDetailOrderActivity.class);
		assertEquals("支付成功", ((TextView) view(R.id.tv_pay_tip)).getText().toString());
		assertEquals(1, inVault(ME_ID, 1));
		assertEquals(50.0, balance(ME_ID), 0.001);
	}

	@Test
	public void theTipsLeadToTheHelpScreen() {
		setPayPassword(ME_ID, PAY_PASSWORD);
		startLoggedIn();
		FindFragment find = openFindTab();
		tap(view(find, R.id.rl_red_packet));
		follow(RedPacketActivity.class);
		tipsDialog().findViewById(R.id.btn_right).performClick();
		idle();
		follow(RedPackSmallTitleActivity.class);
		assertTrue(((TextView) view(R.id.tv_jindoutext1)).getText().toString().startsWith("金豆："));
	}
}
