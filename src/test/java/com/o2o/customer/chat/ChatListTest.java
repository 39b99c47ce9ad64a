package com.o2o.customer.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.o2o.customer.R;
import com.o2o.customer.fragment.chat.ChatListFragment1;

import org.junit.Test;

import standin.chat.ChatClient;

/** The chat list tab: conversations newest first, unread counts, delete. */
public class ChatListTest extends ChatTestSupport {

	@Test
	public void conversationsAreNewestFirstAndCanBeDeleted() throws Exception {
		startLoggedIn("13800000001");
		ChatListFragment1 list = openTab(R.id.btn_chat, ChatListFragment1.class);
		final ListView lv = view(list, R.id.lv_chat_main);
		try (ChatClient lina = new ChatClient(1002, "李娜"); ChatClient zhang = new ChatClient(2001, "张经理")) {
			lina.sendText(1001, 0, "李娜", "第一条", now());
			waitForText("第一条");
			zhang.sendText(1001, 0, "张经理", "第二条", now());
			waitForText("第二条");
			waitFor("both rows", () -> ReceiveTest.rowOf(lv, "张经理") >= 0 && ReceiveTest.rowOf(lv, "李娜") >= 0);
			assertTrue("the newest first", ReceiveTest.rowOf(lv, "张经理") < ReceiveTest.rowOf(lv, "李娜"));

			int row = ReceiveTest.rowOf(lv, "李娜");
			lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(row), row, row);
			AlertDialog d = latestAlertDialog();
			assertTrue(d.isShowing());
			tap(d.getButton(DialogInterface.BUTTON_POSITIVE));
			waitFor("the row gone", () -> ReceiveTest.rowOf(lv, "李娜") < 0);
			assertEquals(0, com.o2o.customer.db.ChatDBModel.getChatInfoList(app(), 1002, 1001).size());
		}
	}
}
