package com.o2o.customer.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.activity.RedPacketActivity;
import com.o2o.customer.activity.RedPacketBankingActivity;
import com.o2o.customer.activity.RedPacketChooseActivity;
import com.o2o.customer.activity.RedPacketNoSendActivity;
import com.o2o.customer.activity.RedPacketProductGiveActivity;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** Giving goods from the vault to a friend (and "not now", which leads back to the vault). */
public class GiveGoodsTest extends RedPacketTestBase {

	@SuppressWarnings("unchecked")
	@Test
	public void givesGoodsToAFriend() {
		setPayPassword(ME_ID, PAY_PASSWORD);
		setBalances(ME_ID, 50.0, 300);
		VaultTest.vaultWith(2);
		backend().store.list("rp_packets").clear();
		openHub();
		tap(R.id.btn_vault);
		follow(RedPacketBankingActivity.class);
		layoutWindow();
		ListView goods = view(R.id.lv_product);
		tap(firstRow(goods).findViewById(R.id.cb_staus));
		tap(firstRow(goods).findViewById(R.id.btn_minus));
		tap(R.id.btn_give);

		follow(RedPacketProductGiveActivity.class);
		assertEquals("金元宝", ((TextView) view(R.id.tv_name)).getText().toString());
		assertEquals("20.00", ((TextView) view(R.id.tv_price)).getText().toString());

		// not now: the goods stay in the vault, which the next screen leads back to
		tap(R.id.tv_not_send);
		follow(RedPacketNoSendActivity.class);
		tap(R.id.tv_look_over);
		follow(RedPacketBankingActivity.class);
		current.finish();
		returnToPrevious();
		current.finish();
		returnToPrevious();
		assertTrue(current instanceof RedPacketProductGiveActivity);

		type(view(R.id.et_msg), "送你一个金元宝");
		tap(R.id.btn_send);
		follow(RedPacketChooseActivity.class);
		ListView friends = view(R.id.lv_friend);
		View friend = firstRow(friends); // 1002 李娜
		tap(friend.findViewById(R.id.cb_staus));
		tap(R.id.iv_right);
		AlertDialog send = latestAlertDialog();
		send.findViewById(R.id.bt_jindou_send_dialog_sure).performClick();
		idle();
		waitForRequestCount("otos/goldRed/generategoldproductorder", 1);
		waitForRequestCount("otos/goldRed/insertReceiveproduct", 1);

		List<Object> packets = backend().store.list("rp_packets");
		assertEquals(1, packets.size());
		Map<String, Object> p = (Map<String, Object>) packets.get(0);
		assertEquals("1", p.get("goodsType"));
		assertEquals("1002", p.get("receiveUserid"));
		assertEquals(1L, ((Number) p.get("goodsCount")).longValue());
		assertEquals(1, inVault(ME_ID, 2));
		follow(RedPacketActivity.class);
	}
}
