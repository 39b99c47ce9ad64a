package com.o2o.customer.redpacket;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.activity.RedPackJinChanPingDetailActivity;
import com.o2o.customer.activity.RedPackJinDouDetailActivity;
import com.o2o.customer.activity.RedPackJumpActivity;
import com.o2o.customer.activity.RedPackJumpActivitySecond;
import com.o2o.customer.activity.RedPackJumpActivitySecondJieYinDou;
import com.o2o.customer.activity.RedPackJumpSaYinDouActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Claiming a packet from its chat message (the screen the chat opens for it): beans go to
 * the balance and a thank-you can be sent; goods go to the vault; the silver-bean giveaway.
 */
public class ClaimTest extends RedPacketTestBase {

	static final String FRIEND_ID = "1002";

	/** a packet the friend sent to me, as the stand-in keeps it */
	static String packetFromFriend(String goodsType, Object goodsId, long... shares) {
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		String id = String.valueOf(backend().store.nextId("rp_packets"));
		p.put("id", id);
		p.put("sendUserid", FRIEND_ID);
		p.put("receiveUserid", ME_ID);
		p.put("groupId", null);
		p.put("goodsType", goodsType);
		p.put("goldBeansRedEnvelopType", "2");
		p.put("redname", "恭喜发财");
		p.put("createDateStr", "2026-12-16 10:00:00");
		List<Object> s = new ArrayList<Object>();
		for (long x : shares) {
			s.add(x);
		}
		p.put("shares", s);
		p.put("claims", new ArrayList<Object>());
		if (goodsId != null) {
			p.put("goodsId", goodsId);
			p.put("goodsCount", shares[0]);
		}
		backend().store.list("rp_packets").add(p);
		return id;
	}

	/** what the chat message starts for a packet */
	static Intent packetMessage(int style, String orderId) {
		Intent i = new Intent(app(), RedPackJumpActivity.class);
		i.putExtra("who_send", "李娜");
		i.putExtra("hongbao_style", style);
		i.putExtra("send_id", Integer.parseInt(FRIEND_ID));
		i.putExtra("message", "恭喜发财");
		i.putExtra("send_time", "2026-12-16 10:00:00");
		i.putExtra("orderId", orderId);
		if (style == 1) {
			i.putExtra("goodsId", 1);
		}
		return i;
	}

	@Test
	public void claimsBeansThanksAndCannotClaimTwice() {
		setPayPassword(ME_ID, PAY_PASSWORD);
		setBalances(ME_ID, 50.0, 300);
		String id = packetFromFriend("2", null, 30);
		startLoggedIn();

		launch(RedPackJumpActivity.class, packetMessage(2, id));
		assertEquals("李娜", ((TextView) view(R.id.tv_who_send_jinhongbao)).getText().toString());
		tap(R.id.rl__click_chaihongbao);
		follow(RedPackJumpActivitySecond.class);
		assertEquals("30", ((TextView) view(R.id.tv_jingdoucount_lingqu)).getText().toString());
		assertEquals("个金豆", ((TextView) view(R.id.tv_douzi_style)).getText().toString());
		assertEquals(53.0, balance(ME_ID), 0.001);

		tap(R.id.bt_chankan_detail);
		follow(RedPackJinDouDetailActivity.class);
		type(view(R.id.et_msg), "谢谢李娜");
		tap(R.id.btn_send_jin_dou_detail);
		waitForToast("留言成功");

		// the same packet again: refused, nothing more credited
		launch(RedPackJumpActivity.class, packetMessage(2, id));
		tap(R.id.rl__click_chaihongbao);
		waitForToast("金豆已经被领取过了啊");
		assertEquals(53.0, balance(ME_ID), 0.001);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void claimsOneShareOfALuckyGroupPacket() {
		setPayPassword(ME_ID, PAY_PASSWORD);
		setBalances(ME_ID, 50.0, 300);
		String id = packetFromFriend("2", null, 6, 3, 1);
		Map<String, Object> p = null;
		for (Object o : backend().store.list("rp_packets")) {
			if (id.equals(((Map<String, Object>) o).get("id"))) {
				p = (Map<String, Object>) o;
			}
		}
		p.put("receiveUserid", null);
		p.put("groupId", "3001");
		p.put("goldBeansRedEnvelopType", "1");
		startLoggedIn();

		Intent message = packetMessage(3, id);
		message.putExtra("groupid", "3001");
		launch(RedPackJumpActivity.class, message);
		tap(R.id.rl__click_chaihongbao);
		follow(RedPackJumpActivitySecond.class);
		assertEquals("6", ((TextView) view(R.id.tv_jingdoucount_lingqu)).getText().toString());
		assertEquals("送您的金运", ((TextView) view(R.id.tv_receive_what)).getText().toString());
		assertEquals(50.6, balance(ME_ID), 0.001);

		// one share a member: a second tap is refused
		launch(RedPackJumpActivity.class, message);
		tap(R.id.rl__click_chaihongbao);
		waitForToast("金豆已经被领取过了啊");

		// a packet the others have taken all of: none left
		String gone = packetFromFriend("2", null, 2, 1);
		for (Object o : backend().store.list("rp_packets")) {
			Map<String, Object> q = (Map<String, Object>) o;
			if (gone.equals(q.get("id"))) {
				q.put("receiveUserid", null);
				q.put("groupId", "3001");
				q.put("goldBeansRedEnvelopType", "1");
				for (String taker : new String[] { "2001", "2002" }) {
					Map<String, Object> c = new LinkedHashMap<String, Object>();
					c.put("userid", taker);
					c.put("amount", 1L);
					((List<Object>) q.get("claims")).add(c);
				}
			}
		}
		message = packetMessage(3, gone);
		message.putExtra("groupid", "3001");
		launch(RedPackJumpActivity.class, message);
		tap(R.id.rl__click_chaihongbao);
		waitForToast("金喜已经送完了啊");
		assertEquals(50.6, balance(ME_ID), 0.001);
	}

	@Test
	public void claimsGoodsIntoTheVault() {
		setPayPassword(ME_ID, PAY_PASSWORD);
		VaultTest.vaultWith(0);
		String id = packetFromFriend("1", 1L, 1);
		startLoggedIn();
		launch(RedPackJumpActivity.class, packetMessage(1, id));
		tap(R.id.rl__click_chaihongbao);
		waitForToast("领取成功，宝贝已存入金库");
		follow(RedPackJumpActivitySecond.class);
		assertEquals("足金转运珠", ((TextView) view(R.id.tv_chanping_name)).getText().toString());
		assertEquals(1, inVault(ME_ID, 1));
		tap(R.id.bt_chankan_detail);
		follow(RedPackJinChanPingDetailActivity.class);
		assertEquals("x1", ((TextView) view(R.id.tv_chanping_count)).getText().toString());
	}

	@Test
	public void takesSilverBeansFromTheGiveawayOnce() {
		setPayPassword(ME_ID, PAY_PASSWORD);
		setBalances(ME_ID, 50.0, 300);
		@SuppressWarnings("unchecked")
		Map<String, Object> giveaway = (Map<String, Object>) backend().store.list("rp_giveaways").get(0);
		giveaway.remove("takers");
		startLoggedIn();

		Intent i = new Intent(app(), RedPackJumpSaYinDouActivity.class);
		i.putExtra("id", String.valueOf(giveaway.get("id")));
		i.putExtra("address", "https://www.app-server.example/otos/goldRed/receiveActivitySilverBean");
		i.putExtra("descr", String.valueOf(giveaway.get("descr")));
		i.putExtra("activitieStartStr", String.valueOf(giveaway.get("activitieStartStr")));
		i.putExtra("activitieEndStr", String.valueOf(giveaway.get("activitieEndStr")));
		launch(RedPackJumpSaYinDouActivity.class, i);
		tap(R.id.rl__click_chaihongbao);
		follow(RedPackJumpActivitySecondJieYinDou.class);
		assertEquals("50个银豆", ((TextView) view(R.id.tv_receive_yindou_count_sayindou)).getText().toString());
		assertEquals(350L, ((Number) account(ME_ID).get("silverbean")).longValue());

		// once a user: a second tap finds none left for him
		returnToPrevious();
		tap(R.id.rl__click_chaihongbao);
		Intent again = waitForStartedActivity(RedPackJumpActivitySecondJieYinDou.class);
		assertEquals(2, again.getIntExtra("haveleft", 0));
		assertEquals(350L, ((Number) account(ME_ID).get("silverbean")).longValue());
	}
}
