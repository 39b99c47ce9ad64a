package com.o2o.customer.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Button;

import com.o2o.customer.R;
import com.o2o.customer.activity.FriendInformationActivity;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

/** The relation codes the profile handles: a request sent, one already pending, one accepted. */
public class RelationCodesTest extends FriendsTestSupport {

	@Test
	public void aSecondRequestIsPendingAndTheOtherSidesRequestIsAccepted() {
		addStandInUser(1006, "孙丽", "13800000006");
		FriendInformationActivity info = openProfileByPhone("13800000001", "13800000006");
		waitForText("加好友");
		Button add = (Button) info.findViewById(R.id.btn_send_messgae);
		tap(add);
		waitForToast("好友请求已发送");
		tap(add);
		waitForToast("好友请求已发送，请等待对方验证");
		assertEquals(1, countRows("friendRequests", "from", 1001, "to", 1006));
	}

	@Test
	public void addingSomeoneWhoAskedFirstMakesFriends() {
		addStandInUser(1007, "钱军", "13800000007");
		Map<String, Object> q = new LinkedHashMap<String, Object>();
		q.put("from", 1007L);
		q.put("to", 1001L);
		backend().store.list("friendRequests").add(q);
		FriendInformationActivity info = openProfileByPhone("13800000001", "13800000007");
		waitForText("加好友");
		Button add = (Button) info.findViewById(R.id.btn_send_messgae);
		tap(add);
		waitForText("邀请好友已经发送");
		assertFalse(add.isClickable());
		assertEquals(1, countRows("friendships", "friendUserid", 1001, "otherid", 1007));
	}
}
