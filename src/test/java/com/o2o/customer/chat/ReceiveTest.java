package com.o2o.customer.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.activity.ChatMessageActivitySecond;
import com.o2o.customer.fragment.chat.ChatListFragment1;

import org.junit.Test;

import standin.chat.ChatClient;

/** A message pushed while the chat is closed: the unread count, the notification, opening it. */
public class ReceiveTest extends ChatTestSupport {

	@Test
	public void aPushedMessageIsCountedNotifiedAndReadOnOpening() throws Exception {
		startLoggedIn("13800000001");
		try (ChatClient lina = new ChatClient(1002, "李娜")) {
			lina.sendText(1001, 0, "李娜", "在吗", now());

			NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
			waitFor("the notification", () -> shadowOf(nm).getAllNotifications().size() > 0);
			Notification n = shadowOf(nm).getAllNotifications().get(0);
			assertTrue(String.valueOf(n.tickerText).contains("在吗"));

			ChatListFragment1 list = openTab(R.id.btn_chat, ChatListFragment1.class);
			waitForText("在吗");
			final ListView lv = view(list, R.id.lv_chat_main);
			int row = rowOf(lv, "李娜");
			TextView count = (TextView) lv.getChildAt(row).findViewById(R.id.tv_msg_count);
			assertEquals("1", count.getText().toString());

			shadowOf(lv).performItemClick(row);
			ChatMessageActivitySecond chat = follow(ChatMessageActivitySecond.class);
			waitForText("在吗");
			returnToPrevious();
			waitFor("the count cleared", () -> {
				int r = rowOf(lv, "李娜");
				return r >= 0 && lv.getChildAt(r).findViewById(R.id.tv_msg_count).getVisibility() != android.view.View.VISIBLE;
			});
		}
	}

	static int rowOf(ListView lv, String name) {
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView t = (TextView) lv.getChildAt(i).findViewById(R.id.tv_nickname);
			if (t != null && name.equals(t.getText().toString())) {
				return i;
			}
		}
		return -1;
	}
}
