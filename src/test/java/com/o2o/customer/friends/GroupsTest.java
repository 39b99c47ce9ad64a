package com.o2o.customer.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.activity.AddGroupMemberActivity;
import com.o2o.customer.activity.ChangeGroupNameActivity;
import com.o2o.customer.activity.ChatGroupCustomerMessageActivity;
import com.o2o.customer.activity.GroupInformationActivity;
import com.o2o.customer.fragment.FriendsFragment;
import com.o2o.customer.fragment.chat.ChatListFragment1;
import com.o2o.customer.fragment.chat.CreateGroupActivity;

import org.junit.Test;

import standin.Request;

/** Create a group from friends; the group chat opens for it; its members; renaming it, adding and
 * removing a member, deleting it; a member leaves a group. */
public class GroupsTest extends FriendsTestSupport {

	/** the create-group screen, opened from the chat tab's menu */
	private CreateGroupActivity openCreateGroup() {
		startLoggedIn("13800000001");
		openTab(R.id.btn_chat, ChatListFragment1.class);
		tapTitleRight();
		tap(latestPopup().getContentView().findViewById(R.id.iv_group));
		return follow(CreateGroupActivity.class);
	}

	@Test
	public void createsAGroupFromFriends() {
		CreateGroupActivity create = openCreateGroup();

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
		waitFor("the rename screen closed", () -> rename.isFinishing());
		returnToPrevious();
		waitForText("周末爬山");

		// the owner adds 张经理 through the grid's last cell
		final GridView gv = (GridView) info.findViewById(R.id.gv);
		waitFor("the grid's cells", () -> gv.getChildCount() == 3);
		tap(gv.getChildAt(2));
		AddGroupMemberActivity add = follow(AddGroupMemberActivity.class);
		final ListView candidates = (ListView) add.findViewById(R.id.lv_create_group);
		waitFor("the friends to add", () -> candidates.getAdapter().getCount() == 1);
		shadowOf(candidates).performItemClick(0);
		tap(add.findViewById(R.id.btn_sure));
		assertEquals("2001", waitForRequest("otos/oto/inter/addGroupMenberCusterString").param("groupuserids"));
		waitFor("the add screen closed", () -> add.isFinishing());
		returnToPrevious();
		waitForText("张经理");
		waitForToast("已添加1位成员");

		// a long press shows the close marks; the owner removes 李娜
		waitFor("the grid's cells", () -> gv.getChildCount() == 4);
		gv.getOnItemLongClickListener().onItemLongClick(gv, gv.getChildAt(0), 0, 0);
		idle();
		View close = null;
		for (int i = 0; i < gv.getChildCount(); i++) {
			View t = gv.getChildAt(i).findViewById(R.id.tv_name);
			if (t != null && "李娜".equals(((TextView) t).getText().toString())) {
				close = gv.getChildAt(i).findViewById(R.id.iv_close);
			}
		}
		tap(close);
		assertEquals("1002", waitForRequest("otos/oto/inter/deletCloseGroup").param("groupuserids"));
		waitFor("李娜 gone from the grid", () -> !showsText("李娜"));
		assertTrue(backend().store.list("groups").toString().contains("members=[1001, 2001]"));

		// the owner deletes the group
		tap(info.findViewById(R.id.btn_delete_exit));
		waitForRequest("otos/oto/inter/deleteGroup");
		waitForToast("该群已删除");
		assertEquals(0, countRows("groups", "groupid", id, null, null));
	}

	@Test
	public void aGroupIsCreatedOnlyWithChosenFriendsAndTheirIdsAlone() {
		CreateGroupActivity create = openCreateGroup();
		final ListView lv = (ListView) create.findViewById(R.id.lv_create_group);
		waitFor("the friends to pick", () -> lv.getAdapter().getCount() >= 2);

		// nobody chosen: no group is asked for
		tap(create.findViewById(R.id.btn_sure));
		idle();
		assertEquals(0, requests("otos/oto/inter/getCustomerAddGroup").size());

		shadowOf(lv).performItemClick(0);
		waitForText("确定(1)");
		tap(create.findViewById(R.id.btn_sure));
		assertEquals(String.valueOf(((java.util.Map<?, ?>) lv.getAdapter().getItem(0)).get("userId")),
				waitForRequest("otos/oto/inter/getCustomerAddGroup").param("groupUserids"));
	}

	@Test
	public void aMemberLeavesAGroupFromTheFriendsTab() {
		startLoggedIn("13800000001");
		FriendsFragment friends = openFriendsTab();
		waitForText("理财交流群");
		ListView lv = view(friends, R.id.friend_lv);
		for (int i = 0; i < lv.getChildCount(); i++) {
			View t = lv.getChildAt(i).findViewById(R.id.tv_name);
			if (t != null && "理财交流群".equals(((TextView) t).getText().toString())) {
				tap(lv.getChildAt(i));
				break;
			}
		}
		ChatGroupCustomerMessageActivity chat = follow(ChatGroupCustomerMessageActivity.class);
		waitForRequest("otos/oto/inter/whetherGroupMember");
		tap(chat.findViewById(R.id.iv_right));
		GroupInformationActivity info = follow(GroupInformationActivity.class);
		waitForText("张经理");
		assertEquals("退出该群", ((TextView) info.findViewById(R.id.btn_delete_exit)).getText().toString());
		tap(info.findViewById(R.id.btn_delete_exit));
		Request r = waitForRequest("otos/oto/inter/deletCloseGroup");
		assertEquals("1001", r.param("groupuserids"));
		waitForToast("操作成功");
		assertTrue(info.isFinishing());
		assertTrue(backend().store.list("groups").toString().contains("members=[2001, 1002]"));
	}
}
