package com.o2o.customer.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.activity.AllContactActivity;
import com.o2o.customer.activity.FindWouderfulActivity;
import com.o2o.customer.activity.FindWouderfulDetailActivity;
import com.o2o.customer.activity.GlamorousEventsActivity;
import com.o2o.customer.activity.InviteFriendActivity;
import com.o2o.customer.activity.WebActivity;
import com.o2o.customer.activity.WoDeJiangPingActivity;
import com.o2o.customer.fragment.FindFragment;

import org.junit.Test;

import java.util.List;

/**
 * The events list leads to an event's page and to the invite activity with its ranking,
 * winners, my prizes and the friends I invited.
 */
public class EventsTest extends CircleTestBase {

	@Test
	public void eventsListDetailAndInviteActivity() {
		startLoggedIn();
		FindFragment find = openFindTab();
		int lists = requests("otos/coolActivity/getActivityList").size();
		tap(view(find, R.id.rl_activity));
		FindWouderfulActivity events = follow(FindWouderfulActivity.class);
		waitForRequestCount("otos/coolActivity/getActivityList", lists + 1);
		assertEquals("1", waitForRequest("otos/coolActivity/getActivityList").param("pageNo"));
		assertEquals("精彩活动", ((TextView) view(R.id.tv_brand_title)).getText().toString());
		ListView list = view(R.id.list_home_chd);
		waitFor("the list to show 理财知识讲座", () -> listTexts(list).contains("理财知识讲座"));
		List<String> texts = listTexts(list);
		assertTrue(texts.toString(), texts.contains("理财知识讲座"));
		assertTrue(texts.contains("2015年06月06日-2015年07月25日"));

		// an event with its own page
		int infos = requests("coolActivity/getActivityInfo").size();
		tap(rowShowing(list, "理财知识讲座"));
		follow(FindWouderfulDetailActivity.class);
		waitForRequestCount("coolActivity/getActivityInfo", infos + 1);
		assertEquals("2", waitForRequest("coolActivity/getActivityInfo").param("id"));
		assertTrue(screenTexts().contains("活动详情"));

		// the invite activity: this stage's data, then last stage's winners
		current = events;
		int winners = requests("otos/oto/act/querytheWinners").size();
		tap(rowShowing(list, "呼朋唤友赢话费"));
		waitForRequestCount("otos/oto/act/querytheWinners", winners + 1);
		GlamorousEventsActivity invite = follow(GlamorousEventsActivity.class);
		assertEquals("WM01", ((TextView) view(R.id.tv_invitation_code)).getText().toString());
		assertEquals("第1期(6月1日 - 6月7日)", ((TextView) view(R.id.tv_winner_title)).getText().toString());
		ListView winnerList = view(R.id.lv_winner);
		waitFor("the list to show 李娜", () -> listTexts(winnerList).contains("李娜"));
		waitFor("the list to show (尾号0002)", () -> listTexts(winnerList).contains("(尾号0002)"));
		assertFalse("stage 1 is the only finished stage", view(R.id.btn_toright).isEnabled());
		assertFalse(view(R.id.btn_toleft).isEnabled());

		// the rules page and the invite share, whose SMS entry picks from the contacts
		tap(R.id.btn_activity_explain);
		Intent rules = waitForStartedActivity(WebActivity.class);
		assertTrue(rules.getStringExtra("url").endsWith("activity-guide.html"));
		tap(R.id.btn_invite_friend);
		Dialog share = latestDialog();
		View sms = viewWithText(share.getWindow().getDecorView(), "短信");
		assertNotNull(sms);
		tap(sms);
		waitForStartedActivity(AllContactActivity.class);

		// my prizes
		tap(R.id.btn_my_prize);
		WoDeJiangPingActivity prizes = follow(WoDeJiangPingActivity.class);
		waitForRequest("otos/oto/act/queryMyPrize");
		waitFor("the prizes", () -> listTexts((ListView) view(R.id.lv_list)).contains("50元话费"));
		assertNotNull(prizes);

		// the friends I invited: 李娜 registered with my invite code
		current = invite;
		java.util.Map<String, Object> lina = storeRow("users", "userid", 1002);
		Object before = lina.put("invitedBy", "WM01");
		try {
			int queries = requests("otos/oto/act/queryInviteFriends").size();
			tap(R.id.tv_amount);
			InviteFriendActivity friends = follow(InviteFriendActivity.class);
			waitForRequestCount("otos/oto/act/queryInviteFriends", queries + 1);
			waitFor("the list to show 李娜", () -> listTexts((ListView) view(R.id.lv_list)).contains("李娜"));
			assertEquals("1", ((TextView) view(R.id.tv_amount)).getText().toString());
			assertEquals(View.GONE, view(R.id.rl_nofriend).getVisibility());
			assertNotNull(friends);
		} finally {
			if (before == null) {
				lina.remove("invitedBy");
			} else {
				lina.put("invitedBy", before);
			}
		}
	}

	/** the shown view under root whose own text is the text (the clickable one, or its clickable parent) */
	private static View viewWithText(View root, String text) {
		if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())
				&& root.isShown()) {
			View v = root;
			while (!v.isClickable() && v.getParent() instanceof View) {
				v = (View) v.getParent();
			}
			return v.isClickable() ? v : root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = viewWithText(g.getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}
}
