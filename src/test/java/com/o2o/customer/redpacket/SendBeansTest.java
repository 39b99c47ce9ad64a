package com.o2o.customer.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.activity.RedPacketActivity;
import com.o2o.customer.activity.RedPacketBeanActivity;
import com.o2o.customer.activity.RedPacketChooseActivity;
import com.o2o.customer.activity.RedPacketOrderDetailActivity;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/**
 * Sending gold beans to a friend (standard packet, "送金彩"): paid with the beans one has,
 * after the pay password; the packet order, the friend chosen, the packet message sent.
 */
public class SendBeansTest extends RedPacketTestBase {

	@SuppressWarnings("unchecked")
	@Test
	public void sendsGoldBeansToAFriend() {
		setPayPassword(ME_ID, PAY_PASSWORD);
		setBalances(ME_ID, 50.0, 300);
		backend().store.list("rp_packets").clear();
		openHub();
		tap(R.id.btn_gold_bean2);
		follow(RedPacketBeanActivity.class);
		waitForText(R.id.tv_texthint_jingdou2, "500");
		type(view(R.id.et_body_textone_second), "20");
		assertEquals("2.0", ((TextView) view(R.id.tv_yingfu_zonge)).getText().toString());
		tap(R.id.iv_jingdou_check2);
		assertEquals("20", ((EditText) view(R.id.et_use_have_jingdou)).getText().toString());
		tap(R.id.bt_sendjingdou_hongbao);
		BuyGoodsTest.enterPayPassword(PAY_PASSWORD);

		follow(RedPacketOrderDetailActivity.class);
		waitForText(R.id.tv_hongbaodanwei_jingdou_detail_count, "20");
		assertEquals(48.0, balance(ME_ID), 0.001);
		tap(R.id.btn_jingdou_orderfinish);

		follow(RedPacketChooseActivity.class);
		// the friends come first (1002 李娜), then the managers
		ListView friends = view(R.id.lv_friend);
		View friend = firstRow(friends);
		assertEquals(2, friends.getAdapter().getCount());
		tap(friend.findViewById(R.id.cb_staus));
		tap(R.id.iv_right);
		AlertDialog send = latestAlertDialog();
		send.findViewById(R.id.bt_jindou_send_dialog_sure).performClick();
		idle();
		waitForRequestCount("otos/goldRed/fortunellavenosaordersgenerated", 1);
		waitForRequestCount("otos/goldRed/insertReceiveBeansVenosa", 1);

		List<Object> packets = backend().store.list("rp_packets");
		assertEquals(1, packets.size());
		Map<String, Object> p = (Map<String, Object>) packets.get(0);
		assertEquals(ME_ID, p.get("sendUserid"));
		assertEquals("1002", p.get("receiveUserid"));
		assertEquals("2", p.get("goodsType"));
		follow(RedPacketActivity.class);
		assertTrue(current.getIntent().getBooleanExtra("toSend", false));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void aGroupPacketWhoseHeadsCannotBeReadIsReportedAsNotSent() {
		setPayPassword(ME_ID, PAY_PASSWORD);
		setBalances(ME_ID, 50.0, 300);
		backend().store.list("rp_packets").clear();
		// a member of the group (3001, with 2001) has no head image
		for (Object u : backend().store.list("users")) {
			if ("2001".equals(String.valueOf(((Map<String, Object>) u).get("userid")))) {
				((Map<String, Object>) u).put("headimage", null);
			}
		}
		openHub();
		tap(R.id.btn_gold_bean);
		follow(RedPacketBeanActivity.class);
		// silver beans in lucky shares: the group is chosen without paying first
		tap(R.id.bt_main_gold_tab2);
		waitForText(R.id.tv_dangqian_yindou_count, "300");
		type(view(R.id.et_body_textone), "2");
		type(view(R.id.et_body_textone_second), "10");
		tap(R.id.bt_sendjingdou_hongbao);

		follow(RedPacketChooseActivity.class);
		tap(firstRow(view(R.id.lv_friend)).findViewById(R.id.cb_staus));
		tap(R.id.iv_right);
		latestAlertDialog().findViewById(R.id.bt_jindou_send_dialog_sure).performClick();
		idle();
		waitForRequestCount("otos/oto/inter/serchQueryGroup", 1);
		waitForRequestCount("otos/goldRed/insertReceiveBeansVenosa", 1);

		List<Object> packets = backend().store.list("rp_packets");
		assertEquals(1, packets.size());
		assertEquals("-1", ((Map<String, Object>) packets.get(0)).get("successfulState"));
		follow(RedPacketActivity.class);
		assertEquals("发送失败", latestToast());
	}
}
