package com.o2o.customer.chat;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.o2o.customer.R;
import com.o2o.customer.activity.ChatMessageActivitySecond;
import com.o2o.customer.bean.ChatInfo;
import com.o2o.customer.db.ChatDBModel;

import org.junit.Test;

import java.util.List;

import standin.chat.ChatClient;

/** One-to-one text chat: the text reaches the other user and shows on both sides. */
public class TextChatTest extends ChatTestSupport {

	@Test
	public void typedTextReachesTheFriendAndIsStored() throws Exception {
		try (ChatClient lina = new ChatClient(1002, "李娜")) {
			startLoggedIn("13800000001");
			ChatMessageActivitySecond chat = openChatWith("13800000002");

			type((EditText) chat.findViewById(R.id.et_sendmessage), "明天见");
			View send = chat.findViewById(R.id.btn_send);
			waitFor("the send button", () -> send.getVisibility() == View.VISIBLE);
			tap(send);

			String got = receivedBy(lina, "明天见");
			assertNotNull("李娜 got no message", got);
			assertTrue(got.contains("\"sender_id\":1001"));
			assertTrue(got.contains("\"receive_id\":1002"));
			waitForText("明天见");
			List<ChatInfo> stored = ChatDBModel.getChatInfoList(app(), 1002, 1001);
			boolean found = false;
			for (ChatInfo i : stored) {
				found |= "明天见".equals(i.getMessage());
			}
			assertTrue(found);

			// the answer shows in the open chat
			lina.sendText(1001, 0, "李娜", "好的", now());
			waitForText("好的");
		}
	}
}
