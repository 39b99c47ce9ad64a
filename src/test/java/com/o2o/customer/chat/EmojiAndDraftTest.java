package com.o2o.customer.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.o2o.customer.MyApplication;
import com.o2o.customer.R;
import com.o2o.customer.activity.ChatMessageActivitySecond;
import com.o2o.customer.db.ChatDBModel;
import com.o2o.customer.bean.ChatInfo;

import org.junit.Test;

import standin.chat.ChatClient;

/**
 * An emoji from the expression pager is sent; an unsent text is kept as a draft, a rejected
 * message is resent, messages are copied and deleted, the friend's remark name shows.
 */
public class EmojiAndDraftTest extends ChatTestSupport {

	@Test
	public void anEmojiFromThePagerIsSent() throws Exception {
		try (ChatClient lina = new ChatClient(1002, "李娜")) {
			startLoggedIn("13800000001");
			ChatMessageActivitySecond chat = openChatWith("13800000002");
			tap(chat.findViewById(R.id.chatting_biaoqing_btn));
			GridView faces = firstGrid(chat.findViewById(R.id.viewpager));
			faces.performItemClick(faces.getChildAt(0), 0, 0);
			EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);
			assertEquals("[微笑]", input.getText().toString());
			View send = chat.findViewById(R.id.btn_send);
			waitFor("the send button", () -> send.getVisibility() == View.VISIBLE);
			tap(send);
			assertNotNull(receivedBy(lina, "[微笑]"));
		}
	}

	@Test
	public void aDraftIsKeptARejectedMessageIsResentCopiedAndDeletedUnderTheRemarkName() throws Exception {
		// 1001 calls 李娜 "娜娜"; 李娜 has put 1001 on her blacklist
		for (Object o : backend().store.list("friendships")) {
			@SuppressWarnings("unchecked")
			java.util.Map<String, Object> f = (java.util.Map<String, Object>) o;
			if ("1001".equals(String.valueOf(f.get("friendUserid"))) && "1002".equals(String.valueOf(f.get("otherid")))) {
				f.put("myRemarkName", "娜娜");
			}
			if ("1002".equals(String.valueOf(f.get("friendUserid"))) && "1001".equals(String.valueOf(f.get("otherid")))) {
				f.put("blackstate", 4L);
			}
		}
		try (ChatClient lina = new ChatClient(1002, "李娜")) {
			startLoggedIn("13800000001");
			ChatMessageActivitySecond chat = openChatWith("13800000002");
			waitForText("娜娜");
			relationAnswered(1);
			EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);
			type(input, "在吗");
			View send = chat.findViewById(R.id.btn_send);
			waitFor("the send button", () -> send.getVisibility() == View.VISIBLE);
			tap(send);
			waitForToast("消息已发出,但被对方拒收了。");
			View mark = rowOf("在吗").findViewById(R.id.iv_black_send);
			assertEquals(View.VISIBLE, mark.getVisibility());

			// an unsent text is kept as a draft
			type(input, "还没写完");
			chat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			returnToPrevious();
			// 李娜 takes 1001 off her blacklist
			for (Object o : backend().store.list("friendships")) {
				@SuppressWarnings("unchecked")
				java.util.Map<String, Object> f = (java.util.Map<String, Object>) o;
				f.put("blackstate", 0L);
			}
			tap(current.findViewById(R.id.btn_send_messgae));
			ChatMessageActivitySecond again = follow(ChatMessageActivitySecond.class);
			assertEquals("还没写完", ((EditText) again.findViewById(R.id.et_sendmessage)).getText().toString());
			assertTrue(showsText("娜娜"));

			// the failed message is sent again
			relationAnswered(2);
			tap(rowOf("在吗").findViewById(R.id.iv_black_send));
			tap(latestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
			assertNotNull(receivedBy(lina, "在吗"));
			waitForToast("发送成功");
			waitFor("the mark gone", () -> rowOf("在吗").findViewById(R.id.iv_black_send).getVisibility() != View.VISIBLE);

			// copying 李娜's answer, deleting the message sent
			lina.sendText(1001, 0, "李娜", "在的", now());
			waitForText("在的");
			longPress(rowOf("在的"));
			tap(popup().findViewById(R.id.tv_copy));
			assertEquals("复制成功", latestToast());
			assertEquals("在的", ((android.content.ClipboardManager) app().getSystemService(android.content.Context.CLIPBOARD_SERVICE))
					.getText().toString());
			longPress(rowOf("在吗"));
			tap(popup().findViewById(R.id.tv_delete));
			waitFor("the message gone", () -> !showsText("在吗"));
			for (ChatInfo i : ChatDBModel.getChatInfoList(app(), 1002, 1001)) {
				assertFalse("在吗".equals(i.getMessage()));
			}
		}
	}

	/** waits until the app has the n-th answer of the friend relation (who may send to whom) */
	private static void relationAnswered(int n) {
		waitFor("the relation asked", () -> requests("otos/chat/getFriendlys").size() >= n);
		waitFor("the relation answered",
				() -> ((java.util.concurrent.ThreadPoolExecutor) MyApplication.getExecuteService()).getActiveCount() == 0);
	}

	/** the row of the chat's list that shows the text */
	private View rowOf(String text) {
		View v = find(current.getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no message " + text);
		}
		while (!(v.getParent() instanceof ListView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	private static void longPress(View row) {
		row.findViewById(R.id.ll_left_item_main).performLongClick();
		idle();
	}

	private static View popup() {
		android.widget.PopupWindow p = shadowOf(app()).getLatestPopupWindow();
		assertTrue(p != null && p.isShowing());
		return p.getContentView();
	}

	private static GridView firstGrid(View v) {
		if (v instanceof GridView) {
			return (GridView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				GridView g = firstGrid(((ViewGroup) v).getChildAt(i));
				if (g != null) {
					return g;
				}
			}
		}
		return null;
	}
}
