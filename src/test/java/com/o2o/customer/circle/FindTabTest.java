package com.o2o.customer.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.o2o.customer.R;
import com.o2o.customer.activity.FindWouderfulActivity;
import com.o2o.customer.activity.WoDeJiangPingChangeActivity;
import com.o2o.customer.fragment.FindFragment;
import com.o2o.customer.fragment.FriendDynamicFragment;
import com.o2o.customer.view.UIManager;

import org.junit.Test;

/** The find tab's entries lead to the friend circle, my prizes, the events and my red packets. */
public class FindTabTest extends CircleTestBase {

	@Test
	public void entriesLeadToTheirScreens() {
		startLoggedIn();
		FindFragment find = openFindTab();
		assertTrue(texts(find.getView()).contains("朋友圈"));
		assertTrue(texts(find.getView()).contains("精彩活动"));

		// friend circle
		tap(view(find, R.id.rl_friend_dynamic));
		FriendDynamicFragment circle = waitForScreen(FriendDynamicFragment.class);
		assertNotNull(circle);
		UIManager.getInstance().goBack();
		idle();
		find = waitForScreen(FindFragment.class);

		// my prizes
		tap(view(find, R.id.rl_prize));
		Intent prize = waitForStartedActivity(WoDeJiangPingChangeActivity.class);
		assertEquals(WoDeJiangPingChangeActivity.class.getName(), prize.getComponent().getClassName());

		// events
		tap(view(find, R.id.rl_activity));
		waitForStartedActivity(FindWouderfulActivity.class);

		// my red packets: the payment-password check goes to the stand-in
		int before = requests("otos/virtual/queryvirtualAccountValidation").size();
		tap(view(find, R.id.rl_red_packet));
		waitForRequestCount("otos/virtual/queryvirtualAccountValidation", before + 1);
	}
}
