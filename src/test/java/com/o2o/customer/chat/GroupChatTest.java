package com.o2o.customer.chat;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.o2o.customer.R;
import com.o2o.customer.activity.ChatGroupCustomerMessageActivity;
import com.o2o.customer.fragment.chat.ChatListFragment1;

import org.junit.Test;

import standin.chat.ChatClient;

/** Group chat: a member's message arrives, the membership check, sending to every member. */
public class GroupChatTest extends ChatTestSupport {

	/** 李娜 writes to the group, and the group is opened from the chat list. */
	private ChatGroupCustomerMessageActivity openGroupAfterMessageFrom(ChatClient lina) throws Exception {
		lina.sendText(3001, 1, "李娜", "大家好", now());
		ChatListFragment1 list = openTab(R.id.btn_chat, ChatListFragment1.class);
		waitForText("理财交流群");
		final ListView lv = view(list, R.id.lv_chat_main);
		int row = -1;
		for (int i = 0; i < lv.getChildCount(); i++) {
			android.widget.TextView t = (android.widget.TextView) lv.getChildAt(i).findViewById(R.id.tv_nickname);
			if (t != null && "理财交流群".equals(t.getText().toString())) {
				row = i;
			}
		}
		shadowOf(lv).performItemClick(row);
		ChatGroupCustomerMessageActivity chat = follow(ChatGroupCustomerMessageActivity.class);
		waitForRequest("otos/oto/inter/whetherGroupMember");
		return chat;
	}

	@Test
	public void membersReceiveEachOthersMessages() throws Exception {
		startLoggedIn("13800000001");
		try (ChatClient lina = new ChatClient(1002, "李娜")) {
			ChatGroupCustomerMessageActivity chat = openGroupAfterMessageFrom(lina);
			waitForText("大家好");

			type((EditText) chat.findViewById(R.id.et_sendmessage), "欢迎");
			View send = chat.findViewById(R.id.btn_send);
			waitFor("the send button", () -> send.getVisibility() == View.VISIBLE);
			tap(send);
			String got = receivedBy(lina, "欢迎");
			assertNotNull("李娜 got no group message", got);
			assertTrue(got.contains("\"receive_type\":1"));
			// 张经理 is not connected: the message waits for him
			waitFor("the message kept for 张经理", () -> server().waitingFor(2001).toString().contains("欢迎"));
		}
	}

	@Test
	public void aVoiceHeldStillIsSentToTheGroup() throws Exception {
		startLoggedIn("13800000001");
		try (ChatClient lina = new ChatClient(1002, "李娜")) {
			ChatGroupCustomerMessageActivity chat = openGroupAfterMessageFrom(lina);

			// held for more than a second without the finger moving, then let go: the recording is sent
			org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
			tap(chat.findViewById(R.id.chatting_voice_btn));
			View talk = chat.findViewById(R.id.bt_voice);
			touch(talk, android.view.MotionEvent.ACTION_DOWN);
			// the device's recorder writes the file the app handed it
			java.lang.reflect.Field sensor = ChatGroupCustomerMessageActivity.class.getDeclaredField("mSensor");
			sensor.setAccessible(true);
			java.lang.reflect.Field rec = com.o2o.customer.utils.SoundMeter.class.getDeclaredField("mRecorder");
			rec.setAccessible(true);
			String path = shadowOf((android.media.MediaRecorder) rec.get(sensor.get(chat))).getOutputPath();
			java.nio.file.Files.write(new java.io.File(path).toPath(), "#!AMR\n to the group".getBytes("UTF-8"));
			Thread.sleep(1200);
			touch(talk, android.view.MotionEvent.ACTION_UP);
			waitFor("the recording uploaded", 5000, () -> !requests("otos/oto/inter/getChatUploadPictures").isEmpty());
		}
	}

	private static void touch(View v, int action) {
		android.view.MotionEvent e = android.view.MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), action, 10, 20, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		idle();
	}
}
