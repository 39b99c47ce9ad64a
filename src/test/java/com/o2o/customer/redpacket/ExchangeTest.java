package com.o2o.customer.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.activity.RedPacketActivity;
import com.o2o.customer.activity.RedPacketBankingActivity;
import com.o2o.customer.activity.RedPacketBeanExchangeActivity;
import com.o2o.customer.activity.RedPacketBeanExchangeHistoryActivity;
import com.o2o.customer.activity.RedPacketProductDetailOrderActivity;
import com.o2o.customer.activity.RedPacketProductExchangeOrderVoActivity;

import org.junit.Test;

/** Exchanging gold beans for goods from the vault's bean page, and the exchange history. */
public class ExchangeTest extends RedPacketTestBase {

	@Test
	public void exchangesBeansForGoods() {
		setPayPassword(ME_ID, PAY_PASSWORD);
		setBalances(ME_ID, 50.0, 0);
		VaultTest.vaultWith(0);
		openHub();
		waitForText(R.id.tv_gold_bean, "500"); // no silver beans: openHub's wait holds before the balances come
		tap(R.id.btn_vault);
		follow(RedPacketBankingActivity.class);
		tap(R.id.tv_bean);
		layoutWindow();
		tap(R.id.btn_exchange);

		follow(RedPacketBeanExchangeActivity.class);
		assertEquals("500", ((TextView) view(R.id.tv_amount)).getText().toString());
		ListView goods = view(R.id.lv_buy_product);
		View row = rowShowing(goods, "足金转运珠");
		assertTrue(texts(row).contains("100")); // 10.00 yuan = 100 gold beans
		tap(row.findViewById(R.id.btn_exchange));

		follow(RedPacketProductExchangeOrderVoActivity.class);
		assertEquals("该笔交易中，银豆最多可使用100个", ((TextView) view(R.id.tv_silver_bean_tip)).getText().toString());
		tap(R.id.cb_bean);
		assertEquals("￥0.00", ((TextView) view(R.id.tv_pay_balance)).getText().toString());
		tap(R.id.btn_pay);
		BuyGoodsTest.enterPayPassword(PAY_PASSWORD);
		follow(RedPacketProductDetailOrderActivity.class);
		assertEquals("100个", ((TextView) view(R.id.tv_bean_amount)).getText().toString());
		assertEquals(40.0, balance(ME_ID), 0.001);
		assertEquals(1, inVault(ME_ID, 1));

		// the vault's bean page: the exchange history lists it
		tap(R.id.iv_left);
		waitForAlert("您还没有选择送金福给好友，还是提取实物给自己，确定返回吗?\n\n(退出后,可在\"我的小金库\"中查询该商品)")
				.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		follow(RedPacketActivity.class);
		closeTips();
		tap(R.id.btn_vault);
		follow(RedPacketBankingActivity.class);
		layoutWindow();
		tap(R.id.tv_bean);
		layoutWindow();
		tap(R.id.iv_right);
		follow(RedPacketBeanExchangeHistoryActivity.class);
		ListView history = view(R.id.lv_bean_exchange_history);
		assertTrue(texts(rowShowing(history, "消耗100个金豆")).contains("等待发货"));
	}
}
