package com.o2o.customer.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.activity.RedPacketBuyProductActivity;
import com.o2o.customer.activity.RedPacketProductDetailOrderActivity;
import com.o2o.customer.activity.RedPacketProductOrderVoActivity;

import org.junit.Test;

/**
 * Buying gold goods paid with gold beans after the pay password (a wrong one is refused
 * and counted); the goods go to the vault and the beans are taken.
 */
public class BuyGoodsTest extends RedPacketTestBase {

	/** types the pay password into the app's dialog and confirms */
	static void enterPayPassword(String password) {
		AlertDialog d = latestAlertDialog();
		EditText code = (EditText) d.findViewById(R.id.et_zhifucode_content);
		code.setText(password);
		d.findViewById(R.id.bt_zhifu_sure).performClick();
		idle();
	}

	@Test
	public void buysGoodsWithGoldBeans() {
		setPayPassword(ME_ID, PAY_PASSWORD);
		setBalances(ME_ID, 50.0, 300);
		VaultTest.vaultWith(0);
		openHub();
		tap(R.id.btn_gold_product);
		follow(RedPacketBuyProductActivity.class);
		ListView goods = view(R.id.lv_buy_product);
		View row = firstRow(goods);
		assertTrue(texts(row).contains("足金转运珠"));
		assertEquals("￥10.00", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
		tap(row.findViewById(R.id.btn_buy));

		follow(RedPacketProductOrderVoActivity.class);
		assertEquals("￥10.00", ((TextView) view(R.id.tv_price)).getText().toString());
		assertEquals("该笔交易中，银豆最多可使用100个", ((TextView) view(R.id.tv_silver_bean_tip)).getText().toString());
		tap(R.id.cb_bean);
		assertEquals("100", ((EditText) view(R.id.et_bean_balance)).getText().toString());
		assertEquals("￥0.00", ((TextView) view(R.id.tv_pay_balance)).getText().toString());
		tap(R.id.btn_pay);

		// a wrong password is refused and counted
		enterPayPassword("000000");
		waitForRequestCount("otos/virtual/passwordlockValidation", 1);
		AlertDialog refused = waitForAlert("支付密码错误，您还可以输入2次");
		refused.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		enterPayPassword(PAY_PASSWORD);

		follow(RedPacketProductDetailOrderActivity.class);
		assertEquals("支付成功", ((TextView) view(R.id.tv_pay_tip)).getText().toString());
		assertEquals("100个", ((TextView) view(R.id.tv_bean_amount)).getText().toString());
		assertEquals("x1", ((TextView) view(R.id.tv_account)).getText().toString());
		assertEquals(40.0, balance(ME_ID), 0.001);
		assertEquals(1, inVault(ME_ID, 1));
		assertEquals(0L, ((Number) account(ME_ID).get("tries")).longValue());
	}
}
