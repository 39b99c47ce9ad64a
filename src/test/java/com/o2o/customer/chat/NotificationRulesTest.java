package com.o2o.customer.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.o2o.customer.db.ChatDBModel;
import com.o2o.customer.db.ChatProvider;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.chat.ChatClient;

/** The rules of the new-message notification: the settings, the quiet hours, the open chat. */
public class NotificationRulesTest extends ChatTestSupport {

	private NotificationManager nm() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** lets a pushed message arrive and be stored, then says how many notifications are up */
	private int notificationsAfter(ChatClient lina, String text) throws Exception {
		// the service stores the message, then broadcasts it to the notifier: heard after it by this receiver
		final boolean[] notifierRan = new boolean[1];
		android.content.BroadcastReceiver after = new android.content.BroadcastReceiver() {
			@Override
			public void onReceive(Context c, android.content.Intent i) {
				notifierRan[0] |= text.equals(i.getStringExtra("message"));
			}
		};
		android.support.v4.content.LocalBroadcastManager.getInstance(app()).registerReceiver(after,
				new android.content.IntentFilter("com.o2o.manager_ACTION"));
		lina.sendText(1001, 0, "李娜", text, now());
		waitFor("the message stored", () -> {
			for (com.o2o.customer.bean.ChatInfo i : ChatDBModel.getChatInfoList(app(), 1002, 1001)) {
				if (text.equals(i.getMessage())) {
					return true;
				}
			}
			return false;
		});
		waitFor("the notifier to have run", () -> notifierRan[0]);
		android.support.v4.content.LocalBroadcastManager.getInstance(app()).unregisterReceiver(after);
		return shadowOf(nm()).getAllNotifications().size();
	}

	@Test
	public void noNotificationWhenNewMessageNoticesAreOff() throws Exception {
		startLoggedIn("13800000001");
		ChatDBModel.updateMsgSettingReceiveMessage(ChatProvider.getDB(), 0, 1);
		try (ChatClient lina = new ChatClient(1002, "李娜")) {
			assertEquals(0, notificationsAfter(lina, "关了提醒"));
		}
	}

	@Test
	public void noNotificationInTheQuietHours() throws Exception {
		startLoggedIn("13800000001");
		long now = System.currentTimeMillis();
		SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
		ChatDBModel.updateMsgSettingDisturb(ChatProvider.getDB(), 1, 1);
		ChatDBModel.updateMsgSettingTime1(ChatProvider.getDB(), hm.format(new Date(now - 60000)), 1);
		ChatDBModel.updateMsgSettingTime2(ChatProvider.getDB(), hm.format(new Date(now + 120000)), 1);
		try (ChatClient lina = new ChatClient(1002, "李娜")) {
			assertEquals(0, notificationsAfter(lina, "夜深了"));
		}
	}

	@Test
	public void noNotificationForTheChatOnScreen() throws Exception {
		startLoggedIn("13800000001");
		try (ChatClient lina = new ChatClient(1002, "李娜")) {
			openChatWith("13800000002");
			assertEquals(0, notificationsAfter(lina, "我在看"));
		}
	}
}
