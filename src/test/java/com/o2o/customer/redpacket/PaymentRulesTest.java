package com.o2o.customer.redpacket;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.activity.RedPacketBuyProductActivity;
import com.o2o.customer.activity.RedPacketPayStyleSelectSActivity;
import com.o2o.customer.activity.RedPacketProductDetailOrderActivity;
import com.o2o.customer.activity.RedPacketProductOrderVoActivity;
import com.o2o.customer.activity.WebRedPacketActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The rules the payments rest on: the split of an amount between silver beans (100 a yuan, up to
 * the goods' allowance), gold beans (10 a yuan) and the card; the pay password locked after three
 * wrong ones; the channels' day limits.
 */
public class PaymentRulesTest extends RedPacketTestBase {

	/** from the start to the order form of the goods with the name */
	private void orderForm(String goodsName) {
		openHub();
		tap(R.id.btn_gold_product);
		follow(RedPacketBuyProductActivity.class);
		ListView goods = view(R.id.lv_buy_product);
		View row = rowShowing(goods, goodsName);
		tap(row.findViewById(R.id.btn_buy));
		follow(RedPacketProductOrderVoActivity.class);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	@Test
	public void silverBeansThenGoldBeansThenTheCard() {
		setPayPassword(ME_ID, PAY_PASSWORD);
		setBalances(ME_ID, 50.0, 300);
		VaultTest.vaultWith(0);
		orderForm("金元宝"); // 20.00 yuan, silver beans up to 200
		assertEquals("￥20.00", text(R.id.tv_pay_balance));
		tap(R.id.cb_silver_bean);
		assertEquals("200", ((EditText) view(R.id.et_silver_bean_balance)).getText().toString());
		assertEquals("￥18.00", text(R.id.tv_pay_balance));
		tap(R.id.cb_bean);
		assertEquals("180", ((EditText) view(R.id.et_bean_balance)).getText().toString());
		assertEquals("￥0.00", text(R.id.tv_pay_balance));
		tap(R.id.btn_pay);
		BuyGoodsTest.enterPayPassword(PAY_PASSWORD);
		follow(RedPacketProductDetailOrderActivity.class);
		assertEquals("180个", text(R.id.tv_bean_amount));
		assertEquals("200个", text(R.id.tv_silver_bean_amount));
		assertEquals(32.0, balance(ME_ID), 0.001);
		assertEquals(100L, ((Number) account(ME_ID).get("silverbean")).longValue());
		assertEquals(1, inVault(ME_ID, 2));
	}

	@Test
	public void goldBeansTypedAreCappedAtTheOnesOneHas() {
		setPayPassword(ME_ID, PAY_PASSWORD);
		setBalances(ME_ID, 5.0, 300); // 50 gold beans
		VaultTest.vaultWith(0);
		orderForm("足金转运珠"); // 10.00 yuan
		tap(R.id.cb_bean);
		assertEquals("50", ((EditText) view(R.id.et_bean_balance)).getText().toString());
		assertEquals("￥5.00", text(R.id.tv_pay_balance));
		type((EditText) view(R.id.et_bean_balance), "100");
		assertEquals("50", ((EditText) view(R.id.et_bean_balance)).getText().toString());
		assertEquals("￥5.00", text(R.id.tv_pay_balance));
	}

	@Test
	public void threeWrongPasswordsLockIt() {
		setPayPassword(ME_ID, PAY_PASSWORD);
		setBalances(ME_ID, 50.0, 300);
		VaultTest.vaultWith(0);
		orderForm("足金转运珠");
		tap(R.id.cb_bean);
		tap(R.id.btn_pay);
		enterAndRetry("000000", "支付密码错误，您还可以输入2次");
		enterAndRetry("111111", "支付密码错误，您还可以输入1次");
		BuyGoodsTest.enterPayPassword("222222");
		waitForAlert("支付密码错误次数过多，已被锁定，请找回支付密码").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();

		// locked: the right password is refused as well, nothing is bought
		tap(R.id.btn_pay);
		BuyGoodsTest.enterPayPassword(PAY_PASSWORD);
		waitForAlert("支付密码已被锁定，请找回支付密码");
		assertEquals(50.0, balance(ME_ID), 0.001);
		assertEquals(0, inVault(ME_ID, 1));
	}

	private void enterAndRetry(String password, String message) {
		BuyGoodsTest.enterPayPassword(password);
		waitForAlert(message).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
	}

	@Test
	public void aChannelRefusesWhatGoesOverItsDayLimit() {
		setPayPassword(ME_ID, PAY_PASSWORD);
		setBalances(ME_ID, 50.0, 300);
		VaultTest.vaultWith(0);
		Map<String, Object> paid = new LinkedHashMap<String, Object>();
		paid.put("orderNo", "CZ-LIMIT");
		paid.put("userId", ME_ID);
		paid.put("state", "paid");
		paid.put("payType", 1);
		paid.put("orderAmount", 4995.0);
		paid.put("orderTimeStr", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		backend().store.list("rp_topups").add(paid);
		try {
			orderForm("足金转运珠"); // 10.00 yuan by card
			tap(R.id.btn_pay);
			follow(RedPacketPayStyleSelectSActivity.class);
			tap(R.id.bt_startpay); // UnionPay: 4995 + 10 > 5000 a day
			waitForToast("超过当日累计限额");
			tap(R.id.linear_select2); // CCB has its own limit
			tap(R.id.bt_startpay);
			waitForStartedActivity(WebRedPacketActivity.class);
		} finally {
			backend().store.list("rp_topups").remove(paid);
		}
	}
}
