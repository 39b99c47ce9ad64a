package com.o2o.customer.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.o2o.customer.R;
import com.o2o.customer.activity.FriendInformationActivity;
import com.o2o.customer.fragment.AddFriendListFragment;
import com.o2o.customer.fragment.AddFriendsFragment;

import org.junit.Test;

import standin.Request;

/** Add a friend by phone number; an unregistered number is offered the SMS invite. */
public class AddFriendTest extends FriendsTestSupport {

	private AddFriendsFragment openAddFriends() {
		startLoggedIn("13800000001");
		openFriendsTab();
		tapTitleRight();
		return waitForScreen(AddFriendsFragment.class);
	}

	@Test
	public void findsTheUserByPhoneAndSendsTheRequestTheOtherUserSees() {
		addStandInUser(1003, "赵强", "13800000003");
		AddFriendsFragment add = openAddFriends();
		type((EditText) view(add, R.id.et_content), "13800000003");
		tap(view(add, R.id.iv_search));
		assertEquals("13800000003", waitForRequest("otos/oto/inter/getQueryUserList").param("telepone"));

		AddFriendListFragment list = waitForScreen(AddFriendListFragment.class);
		waitForText("赵强");
		ListView lv = view(list, R.id.lv_friends);
		shadowOf(lv).performItemClick(0);
		FriendInformationActivity info = follow(FriendInformationActivity.class);
		waitForText("昵称:赵强");
		waitForText("加好友");

		tap(info.findViewById(R.id.btn_send_messgae));
		Request r = waitForRequest("otos/oto/inter/addFriend");
		assertEquals("1001", r.param("friendUserid"));
		assertEquals("1003", r.param("otherid"));
		waitForToast("好友请求已发送");
		// the other user's new friends list holds the request
		assertEquals(1, countRows("friendRequests", "from", 1001, "to", 1003));
	}

	@Test
	public void anUnregisteredNumberOffersTheSmsInvite() {
		Request r = inviteUnregisteredNumber();
		assertEquals("13912345678", r.param("telepone"));
		Intent sms = waitForSms();
		assertEquals("smsto:13912345678", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("示例银行"));
	}

	@Test
	public void anEmptyInviteMessageListOpensTheSmsWithAnEmptyBody() {
		synchronized (backend().store) {
			backend().store.list("inviteMessages").clear();
		}
		inviteUnregisteredNumber();
		Intent sms = waitForSms();
		assertEquals("smsto:13912345678", sms.getDataString());
		assertEquals("", sms.getStringExtra("sms_body"));
	}

	/** 13912345678 is searched, found unregistered, and invited: the request for the invite message */
	private Request inviteUnregisteredNumber() {
		AddFriendsFragment add = openAddFriends();
		type((EditText) view(add, R.id.et_content), "13912345678");
		tap(view(add, R.id.iv_search));
		waitForRequest("otos/oto/inter/getQueryUserList");
		final Dialog[] dialog = new Dialog[1];
		// the search's progress dialog shows first
		waitFor("the invite dialog", () -> (dialog[0] = latestDialog()) != null && dialog[0].isShowing()
				&& dialog[0].findViewById(R.id.btn_ok) != null);
		tap(dialog[0].findViewById(R.id.btn_ok));
		return waitForRequest("otos/Message/queryShortMessage");
	}

	private Intent waitForSms() {
		final Intent[] found = new Intent[1];
		waitFor("the SMS composer", () -> {
			Intent i;
			while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
				if (Intent.ACTION_SENDTO.equals(i.getAction())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}
}
