package com.o2o.customer.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.o2o.customer.R;
import com.o2o.customer.fragment.FindFragment;
import com.o2o.customer.fragment.HomeFragment;
import com.o2o.customer.service.FriendDynamicService;
import com.o2o.customer.utils.NSharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The friend news poll (FriendDynamicService) sets the find tab's badge for friends' new
 * posts and the friends tab's badge for new contacts; only news after the stored time counts.
 */
public class FriendNewsTest extends CircleTestBase {

	private static final String NOW = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

	/**
	 * The poll service the home screen started after login. Robolectric records a started service
	 * without creating it, so it is created here from the app's own intent, as the system would.
	 */
	private void runStartedPollService() {
		Intent started;
		do {
			started = shadowOf(app()).getNextStartedService();
			assertNotNull("the app started FriendDynamicService", started);
		} while (!FriendDynamicService.class.getName().equals(started.getComponent().getClassName()));
		Robolectric.buildService(FriendDynamicService.class, started).create();
	}

	/** the stored time of the last news, set on an earlier run (read by the poll) */
	private static void storeNewsTime(String time) {
		NSharedPreferences.getInstance(app()).update("friend_dynamic_time", time);
	}

	private void poll() {
		int before = requests("otos/oto/inter/monitorGroupFriendsAdd").size();
		app().sendBroadcast(new Intent("com.o2o.customer.refresh"));
		waitForRequestCount("otos/oto/inter/monitorGroupFriendsAdd", before + 1);
	}

	/** until the app's poll, asked for by the find tab, is answered */
	private static void awaitFindTabPoll() {
		waitFor("the poll's answer", () -> com.lidroid.xutils.http.HttpHandler.running() == 0);
	}

	@Test
	public void newPostsAndContactsSetTheBadges() {
		storeNewsTime("2015-06-04 00:00:00");
		FriendCircleTest.addPost(1002, "轮询新动态" + System.nanoTime());
		Map<String, Object> request = new LinkedHashMap<String, Object>();
		request.put("from", 2002L);
		request.put("to", 1001L);
		request.put("time", NOW);
		backend().store.list("friendRequests").add(request);

		try {
			startLoggedIn();
			runStartedPollService();
			waitForRequestCount("otos/oto/inter/monitorGroupFriendsAdd", 1);
			standin.Request r = waitForRequest("otos/oto/inter/monitorGroupFriendsAdd");
			assertEquals(String.valueOf(me.getUserid()), r.param("userId"));
			assertEquals("2015-06-04 00:00:00", r.param("friendDynamicDate"));
			waitFor("tv_new_find_count visible", () -> view(R.id.tv_new_find_count).getVisibility() == View.VISIBLE);
			waitFor("tv_new_friend_count visible", () -> view(R.id.tv_new_friend_count).getVisibility() == View.VISIBLE);

			// opening the find tab asks for news again, and that poll finds the find tab
			int polls = requests("otos/oto/inter/monitorGroupFriendsAdd").size();
			FindFragment find = openFindTab();
			waitForRequestCount("otos/oto/inter/monitorGroupFriendsAdd", polls + 1);
			awaitFindTabPoll();

			// the find tab, shown again, has the circle's badge and the poster's head picture
			tapTab(R.id.btn_home);
			waitForScreen(HomeFragment.class);
			polls = requests("otos/oto/inter/monitorGroupFriendsAdd").size();
			find = openFindTab();
			waitForRequestCount("otos/oto/inter/monitorGroupFriendsAdd", polls + 1);
			awaitFindTabPoll();
			assertEquals(View.VISIBLE, view(find, R.id.tv_friend_count).getVisibility());
			assertEquals(View.VISIBLE, view(find, R.id.iv_friend_default_photo).getVisibility());

			// entering the circle clears them
			tap(view(find, R.id.rl_friend_dynamic));
			waitFor("tv_new_find_count gone", () -> view(R.id.tv_new_find_count).getVisibility() == View.GONE);
			// the circle's answer asks for news again: that poll is to end in this test, not in the next one
			waitForRequestCount("otos/oto/inter/monitorGroupFriendsAdd", polls + 2);
			awaitFindTabPoll();
		} finally {
			backend().store.list("friendRequests").remove(request);
		}
	}

	@Test
	public void onlyNewsAfterTheStoredTimeCounts() {
		storeNewsTime("2015-06-04 00:00:00");
		FriendCircleTest.addPost(1002, "比存储时间新" + System.nanoTime());
		startLoggedIn();
		runStartedPollService();
		waitForRequestCount("otos/oto/inter/monitorGroupFriendsAdd", 1);
		waitFor("tv_new_find_count visible", () -> view(R.id.tv_new_find_count).getVisibility() == View.VISIBLE);

		// nothing after the stored time: the badge goes away on the next poll
		storeNewsTime("2999-01-01 00:00:00");
		poll();
		assertEquals("2999-01-01 00:00:00", waitForRequest("otos/oto/inter/monitorGroupFriendsAdd").param("friendDynamicDate"));
		waitFor("tv_new_find_count gone", () -> view(R.id.tv_new_find_count).getVisibility() == View.GONE);
		waitFor("tv_new_friend_count gone", () -> view(R.id.tv_new_friend_count).getVisibility() == View.GONE);
	}
}
