package com.o2o.customer.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.fragment.FriendsFragment;
import com.o2o.customer.fragment.MyMessageFragment;

import org.junit.Test;

import standin.Request;

/**
 * The friends tab: managers, friends and groups, search by name and pinyin, unbinding the manager and
 * deleting a friend from a row's slide menu, new friends.
 */
public class FriendsTabTest extends FriendsTestSupport {

	@Test
	public void showsManagersFriendsAndGroupsAndSearchesByPinyin() {
		startLoggedIn("13800000001");
		FriendsFragment friends = openFriendsTab();
		Request r = waitForRequest("otos/oto/inter/queryStringCustomerManageGroup");
		assertEquals("1001", r.param("userid"));
		waitForText("张经理");
		waitForText("李娜");
		waitForText("理财交流群");

		// "lin" is the start of 李娜's pinyin
		type((EditText) view(friends, R.id.filter_edit), "lin");
		waitForText("李娜");
		assertFalse(showsText("张经理"));
		type((EditText) view(friends, R.id.filter_edit), "");
		waitForText("张经理");

		// swiping the bound manager's row open: its left half unbinds him
		View zhang = slideMenuOf((ListView) view(friends, R.id.friend_lv), "张经理");
		int panel = ((ViewGroup) zhang).getChildAt(1).getMeasuredWidth();
		swipeOpenAndTap(zhang, GlobalParams.windowWidth - panel * 3 / 4);
		assertEquals("确定解除专属客户经理?", shadowOf(latestAlertDialog()).getMessage().toString());
		tap(latestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("1001", waitForRequest("otos/oto/inter/deleteRelation").param("groupuserids"));
		waitForToast("解除关系成功!");
		assertEquals(0, countRows("managerBindings", "userid", 1001, null, null));

		// swiping a friend's row open: deleting her
		View lina = slideMenuOf((ListView) view(friends, R.id.friend_lv), "李娜");
		swipeOpenAndTap(lina, GlobalParams.windowWidth - 5);
		tap(latestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("1002", waitForRequest("otos/oto/inter/deletefriends").param("otherid"));
		waitForToast("删除成功");
		waitFor("李娜 gone from the list", () -> !showsText("李娜"));
		assertEquals(0, countRows("friendships", "friendUserid", 1001, "otherid", 1002));
	}

	@Test
	public void aFriendDeletedFromTheSearchResultIsTheOneRemoved() {
		for (long[] f : new long[][] { { 1001, 1101 }, { 1101, 1001 } }) {
			java.util.Map<String, Object> row = new java.util.LinkedHashMap<String, Object>();
			row.put("friendUserid", f[0]);
			row.put("otherid", f[1]);
			row.put("appStatus", 1);
			row.put("blackstate", 0);
			backend().store.list("friendships").add(row);
		}
		startLoggedIn("13800000001");
		FriendsFragment friends = openFriendsTab();
		waitForText("赵磊");
		// 赵磊 is the second friend and the first one found by "zhao"
		type((EditText) view(friends, R.id.filter_edit), "zhao");
		waitFor("李娜 filtered out", () -> !showsText("李娜"));
		swipeOpenAndTap(slideMenuOf((ListView) view(friends, R.id.friend_lv), "赵磊"), GlobalParams.windowWidth - 5);
		tap(latestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("1101", waitForRequest("otos/oto/inter/deletefriends").param("otherid"));
		waitFor("赵磊 gone from the list", () -> !showsText("赵磊"));
		type((EditText) view(friends, R.id.filter_edit), "");
		waitForText("李娜");
		assertFalse(showsText("赵磊"));
	}

	@Test
	public void theNewFriendsEntryListsRequestsAndAcceptingMakesFriends() {
		addStandInUser(1004, "周华", "13800000004");
		java.util.Map<String, Object> q = new java.util.LinkedHashMap<String, Object>();
		q.put("from", 1004L);
		q.put("to", 1001L);
		backend().store.list("friendRequests").add(q);

		startLoggedIn("13800000001");
		FriendsFragment friends = openFriendsTab();
		tap(view(friends, R.id.iv_new_friend));
		MyMessageFragment messages = waitForScreen(MyMessageFragment.class);
		waitForText("周华");

		tap(view(messages, R.id.btn_ok));
		Request add = waitForRequest("otos/oto/inter/addFriend");
		assertEquals("1001", add.param("friendUserid"));
		assertEquals("1004", add.param("otherid"));
		waitForToast("已添加为好友");
		assertTrue(countRows("friendships", "friendUserid", 1001, "otherid", 1004) == 1);
		assertEquals(0, countRows("friendRequests", "from", 1004, "to", 1001));
	}
}
