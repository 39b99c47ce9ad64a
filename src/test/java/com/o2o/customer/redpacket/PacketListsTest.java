package com.o2o.customer.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.activity.RedPackHongbaoDetailSecondGoldBean;
import com.o2o.customer.activity.RedPackReceiveActivity;
import com.o2o.customer.activity.RedPacketActivity;
import com.o2o.customer.activity.RedPacketSendActivity;
import com.o2o.customer.activity.RedPacketSendBeanDetailActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The packets received (three tabs) and sent, each with its detail. */
public class PacketListsTest extends RedPacketTestBase {

	@SuppressWarnings("unchecked")
	static void claimedBy(String packetId, String userid, long amount) {
		for (Object o : backend().store.list("rp_packets")) {
			Map<String, Object> p = (Map<String, Object>) o;
			if (packetId.equals(p.get("id"))) {
				Map<String, Object> c = new LinkedHashMap<String, Object>();
				c.put("userid", userid);
				c.put("amount", amount);
				c.put("time", "2026-12-16 11:00:00");
				((List<Object>) p.get("claims")).add(c);
			}
		}
	}

	/** the list with the id under root whose rows show the text (laid out) */
	private ListView listShowing(int id, String text) {
		layoutWindow();
		List<ListView> lists = new ArrayList<ListView>();
		collect(current.getWindow().getDecorView(), id, lists);
		for (ListView l : lists) {
			for (int i = 0; i < l.getChildCount(); i++) {
				if (texts(l.getChildAt(i)).contains(text)) {
					return l;
				}
			}
		}
		throw new AssertionError("no list shows " + text);
	}

	private static void collect(View v, int id, List<ListView> out) {
		if (v.getId() == id && v instanceof ListView) {
			out.add((ListView) v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), id, out);
			}
		}
	}

	private View rowIn(ListView l, String text) {
		for (int i = 0; i < l.getChildCount(); i++) {
			if (texts(l.getChildAt(i)).contains(text)) {
				return l.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void showsReceivedAndSentPackets() {
		setPayPassword(ME_ID, PAY_PASSWORD);
		setBalances(ME_ID, 50.0, 300);
		backend().store.list("rp_packets").clear();
		String got = ClaimTest.packetFromFriend("2", null, 30);
		claimedBy(got, ME_ID, 30);
		String gave = ClaimTest.packetFromFriend("2", null, 20);
		for (Object o : backend().store.list("rp_packets")) {
			Map<String, Object> p = (Map<String, Object>) o;
			if (gave.equals(p.get("id"))) {
				p.put("sendUserid", ME_ID);
				p.put("receiveUserid", ClaimTest.FRIEND_ID);
			}
		}
		claimedBy(gave, ClaimTest.FRIEND_ID, 20);

		openHub();
		tap(R.id.btn_receiver_packet);
		follow(RedPackReceiveActivity.class);
		waitForRequestCount("otos/goldRed/queryReceivefortunellavenosaredlist", 1);
		tap(R.id.bt_receive_two);
		ListView received = listShowing(R.id.lv_list_receive_fresh, "李娜送的金彩");
		View row = rowIn(received, "李娜送的金彩");
		assertTrue(texts(row).contains("30个金豆"));
		received.performItemClick(row, received.getPositionForView(row), 0);
		idle();
		follow(RedPackHongbaoDetailSecondGoldBean.class);
		assertEquals("30", ((TextView) view(R.id.tv_last_jindoucount)).getText().toString());
		assertEquals("李娜送的金彩", ((TextView) view(R.id.tv_whose_hongbao_sed_jdreceive)).getText().toString());

		// the sent ones
		current.finish();
		returnToPrevious();
		current.finish();
		returnToPrevious();
		assertTrue(current instanceof RedPacketActivity);
		tap(R.id.btn_send_packet);
		follow(RedPacketSendActivity.class);
		tap(R.id.tv_bean);
		waitForRequestCount("otos/goldRed/queryThefortunellavenosadisplay", 1);
		ListView sent = listShowing(R.id.lv_bean, "20");
		View sentRow = rowIn(sent, "20");
		assertTrue(texts(sentRow).contains("发给李娜的金彩"));
		assertTrue(texts(sentRow).contains("已接收"));
		sent.performItemClick(sentRow, sent.getPositionForView(sentRow), 0);
		idle();
		follow(RedPacketSendBeanDetailActivity.class);
		assertEquals("已接收", ((TextView) view(R.id.tv_status)).getText().toString());
	}
}
