package com.o2o.customer.friends;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.o2o.customer.R;
import com.o2o.customer.activity.ChangeGroupNameActivity;
import com.o2o.customer.activity.ChatGroupCustomerMessageActivity;
import com.o2o.customer.activity.GroupInformationActivity;
import com.o2o.customer.fragment.chat.ChatListFragment1;
import com.o2o.customer.fragment.chat.CreateGroupActivity;

import org.junit.Test;

import standin.Request;

/** Job 7: create a group from friends; the group chat opens for it; its members; renaming it. */
public class GroupsTest extends FriendsTestSupport {

	@Test
	public void createsAGroupFromFriends() {
		startLoggedIn("13800000001");
		openTab(R.id.btn_chat, ChatListFragment1.class);
		tapTitleRight();
		tap(latestPopup().getContentView().findViewById(R.id.iv_group));
		CreateGroupActivity create = follow(CreateGroupActivity.class);

		waitForRequest("otos/oto/inter/getGroupUserQueryAll");
		final ListView lv = (ListView) create.findViewById(R.id.lv_create_group);
		waitFor("the friends to pick", () -> lv.getAdapter().getCount() >= 2);
		waitForText("李娜");
		int lina = -1;
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if ("李娜".equals(((java.util.Map<?, ?>) lv.getAdapter().getItem(i)).get("name"))) {
				lina = i;
			}
		}
		shadowOf(lv).performItemClick(lina);
		waitForText("确定(1)");
		tap(create.findViewById(R.id.btn_sure));

		Request r = waitForRequest("otos/oto/inter/getCustomerAddGroup");
		assertEquals("1001", r.param("groupUserid"));
		assertEquals("1002", r.param("groupUserids").replace(",", ""));
		ChatGroupCustomerMessageActivity chat = follow(ChatGroupCustomerMessageActivity.class);
		final long id = chat.getIntent().getIntExtra("groupId", -1);
		assertEquals(1, countRows("groups", "groupid", id, "groupuserid", 1001));

		// the group's information: its members; the owner renames it
		waitForRequest("otos/oto/inter/whetherGroupMember");
		tap(chat.findViewById(R.id.iv_right));
		GroupInformationActivity info = follow(GroupInformationActivity.class);
		waitForRequest("otos/oto/inter/queryGroupMemberList");
		waitForText("李娜");
		tap(info.findViewById(R.id.ll_name));
		ChangeGroupNameActivity rename = follow(ChangeGroupNameActivity.class);
		type((android.widget.EditText) rename.findViewById(R.id.edt_group_name), "周末爬山");
		tap(rename.findViewById(R.id.iv_right));
		Request r2 = waitForRequest("otos/oto/inter/updateGroupName");
		assertEquals("周末爬山", r2.param("groupName"));
		waitFor("the new name stored", () -> countRows("groups", "groupid", id, "groupName", "周末爬山") == 1);
	}
}
