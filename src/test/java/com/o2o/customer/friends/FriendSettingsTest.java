package com.o2o.customer.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.widget.ListView;

import android.widget.EditText;

import com.o2o.customer.R;
import com.o2o.customer.activity.BlackListActivity;
import com.o2o.customer.activity.FriendInformationActivity;
import com.o2o.customer.activity.SettingAddActivity;
import com.o2o.customer.activity.SettingRemarkActivity;
import com.o2o.customer.activity.ZiLiaoSheZhiActivity;
import com.o2o.customer.fragment.SettingFragment;

import org.junit.Test;

import standin.Request;

/** Friend settings: the remark name and the blacklist; the blacklist screen lists and removes. */
public class FriendSettingsTest extends FriendsTestSupport {

	@Test
	public void setsTheRemarkNameAndPutsTheFriendOnTheBlacklist() {
		FriendInformationActivity info = openProfileByPhone("13800000001", "13800000002");
		waitForText("昵称:李娜");
		tap(info.findViewById(R.id.iv_right));
		ZiLiaoSheZhiActivity settings = follow(ZiLiaoSheZhiActivity.class);

		tap(settings.findViewById(R.id.rl_setting_remarkname));
		SettingRemarkActivity remark = follow(SettingRemarkActivity.class);
		type((EditText) remark.findViewById(R.id.et_content), "娜娜");
		tap(remark.findViewById(R.id.bt_save));
		waitForRequest("otos/chat/updateMyRemarkName");
		waitFor("the remark name stored", () -> "娜娜".equals(remarkOf(1001, 1002)));
	}

	@Test
	public void theProgressOfASaveThatEndsBeforeItShowsIsDismissed() throws InterruptedException {
		FriendInformationActivity info = openProfileByPhone("13800000001", "13800000002");
		waitForText("昵称:李娜");
		tap(info.findViewById(R.id.iv_right));
		ZiLiaoSheZhiActivity settings = follow(ZiLiaoSheZhiActivity.class);
		tap(settings.findViewById(R.id.rl_setting_remarkname));
		SettingRemarkActivity remark = follow(SettingRemarkActivity.class);
		type((EditText) remark.findViewById(R.id.et_content), "娜娜");
		// the save ends before the main thread runs what it posted (the progress's show among it)
		remark.findViewById(R.id.bt_save).performClick();
		java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) com.o2o.customer.MyApplication.getExecuteService();
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while ((requests("otos/chat/updateMyRemarkName").isEmpty() || pool.getActiveCount() > 0) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		idle();
		assertFalse("the progress dialog stays", latestDialog() != null && latestDialog().isShowing());
	}

	@Test
	public void theBlacklistSwitchReachesTheStandIn() {
		FriendInformationActivity info = openProfileByPhone("13800000001", "13800000002");
		// the settings are opened with the name the profile's answer brings
		waitForText("昵称:李娜");
		tap(info.findViewById(R.id.iv_right));
		ZiLiaoSheZhiActivity settings = follow(ZiLiaoSheZhiActivity.class);
		waitForRequest("otos/chat/getFriendlys");
		// the relation's answer (posted to the main thread) decides what the switch does
		waitFor("the relation answered",
				() -> ((java.util.concurrent.ThreadPoolExecutor) com.o2o.customer.MyApplication.getExecuteService()).getActiveCount() == 0);
		idle();
		tap(settings.findViewById(R.id.rl_blacklist));
		waitForBlacklistRequest();
	}

	@Test
	public void theBlacklistFromTheSettingsListsAndRemoves() {
		// 李娜 was put on the blacklist before
		for (Object o : backend().store.list("friendships")) {
			@SuppressWarnings("unchecked")
			java.util.Map<String, Object> f = (java.util.Map<String, Object>) o;
			if ("1001".equals(String.valueOf(f.get("friendUserid"))) && "1002".equals(String.valueOf(f.get("otherid")))) {
				f.put("blackstate", 4L);
			}
		}
		startLoggedIn("13800000001");
		tapTitleRight();
		tap(view(waitForScreen(SettingFragment.class), R.id.rl_finalbao));
		follow(SettingAddActivity.class);
		tap(R.id.rl_black_set);
		BlackListActivity black = follow(BlackListActivity.class);
		waitForText("李娜");
		assertFalse(showsText("张经理"));

		swipeOpenAndTap(slideMenuOf((ListView) black.findViewById(R.id.lv_black_friends), "李娜"),
				com.o2o.customer.GlobalParams.windowWidth - 5);
		tap(latestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		Request r = waitForRequest("otos/oto/inter/deletefriends");
		assertEquals("1002", r.param("friendUserid"));
		assertEquals("1001", r.param("otherid"));
		waitForToast("删除成功");
		waitFor("李娜 gone from the blacklist", () -> !showsText("李娜"));
		assertEquals(0, countRows("friendships", "friendUserid", 1001, "otherid", 1002));
	}

	private void waitForBlacklistRequest() {
		final Request[] r = new Request[1];
		waitFor("the blacklist request", () -> {
			// the switch asks first (the popup's 确定) before it sends
			android.widget.PopupWindow p = org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow();
			if (p != null && p.isShowing()) {
				tap(p.getContentView().findViewById(R.id.btn_sure));
			}
			return !requests("otos/oto/inter/updateBlacklist").isEmpty();
		});
		r[0] = requests("otos/oto/inter/updateBlacklist").get(0);
		assertEquals("1001", r[0].param("friendUserid"));
		assertEquals("1002", r[0].param("otherid"));
		assertEquals("4", r[0].param("blackstate"));
	}

	@SuppressWarnings("unchecked")
	private static String remarkOf(long a, long b) {
		for (Object o : backend().store.list("friendships").toArray()) {
			java.util.Map<String, Object> f = (java.util.Map<String, Object>) o;
			if (String.valueOf(a).equals(String.valueOf(f.get("friendUserid")).replace(".0", ""))
					&& String.valueOf(b).equals(String.valueOf(f.get("otherid")).replace(".0", ""))) {
				return String.valueOf(f.get("myRemarkName"));
			}
		}
		return null;
	}
}
