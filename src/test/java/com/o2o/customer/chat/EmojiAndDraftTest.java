package com.o2o.customer.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.o2o.customer.R;
import com.o2o.customer.activity.ChatMessageActivitySecond;

import org.junit.Test;

import standin.chat.ChatClient;

/** Jobs 8 and 9: an emoji from the expression pager is sent; an unsent text is kept as a draft. */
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
	public void anUnsentTextIsKeptAsADraft() {
		startLoggedIn("13800000001");
		ChatMessageActivitySecond chat = openChatWith("13800000002");
		type((EditText) chat.findViewById(R.id.et_sendmessage), "还没写完");
		chat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		returnToPrevious();
		tap(current.findViewById(R.id.btn_send_messgae));
		ChatMessageActivitySecond again = follow(ChatMessageActivitySecond.class);
		assertEquals("还没写完", ((EditText) again.findViewById(R.id.et_sendmessage)).getText().toString());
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
