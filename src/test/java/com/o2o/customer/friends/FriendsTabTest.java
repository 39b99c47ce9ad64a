package com.o2o.customer.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.o2o.customer.R;
import com.o2o.customer.fragment.FriendsFragment;
import com.o2o.customer.fragment.MyMessageFragment;

import org.junit.Test;

import standin.Request;

/** Job 1: the friends tab: managers, friends and groups, search by name and pinyin, new friends. */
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
