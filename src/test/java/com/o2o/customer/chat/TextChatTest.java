package com.o2o.customer.chat;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.activity.ChatMessageActivitySecond;
import com.o2o.customer.activity.MyInviteCodeActivity;
import com.o2o.customer.activity.ShareFriendsActivity;
import com.o2o.customer.bean.ChatInfo;
import com.o2o.customer.db.ChatDBModel;
import com.o2o.customer.fragment.MyDetailFragment;
import com.o2o.customer.fragment.SettingFragment;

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

	@Test
	public void anInviteCodeSharedToAFriendReachesThem() throws Exception {
		try (ChatClient lina = new ChatClient(1002, "李娜")) {
			startLoggedIn("13800000001");
			// settings → my detail → my invite code → share → 微银行好友
			tap(R.id.ll_right);
			tap(view(waitForScreen(SettingFragment.class), R.id.rl_myDetail));
			MyDetailFragment detail = waitForScreen(MyDetailFragment.class);
			waitFor("the invite code", () -> "WM01".equals(((TextView) view(detail, R.id.tv_Invitecode)).getText().toString()));
			tap(view(detail, R.id.ll_Invitecode));
			follow(MyInviteCodeActivity.class);
			tap(R.id.bt_share);
			tap(findText(latestDialog().getWindow().getDecorView(), "微银行好友"));
			ShareFriendsActivity share = follow(ShareFriendsActivity.class);

			// 李娜 is picked from the friend list and the share confirmed in its popup
			ListView list = (ListView) share.findViewById(R.id.lv_share_friends);
			waitFor("李娜 in the friend list", () -> findText(list, "李娜") != null);
			tap(((View) findText(list, "李娜").getParent()).findViewById(R.id.cb_staus));
			tap(R.id.iv_right);
			View pop = latestDialog().getWindow().getDecorView();
			type((EditText) pop.findViewById(R.id.et_content), "看看这个");
			tap(pop.findViewById(R.id.iv_send));

			String got = receivedBy(lina, "看看这个");
			assertTrue(got, got.contains("\"receive_id\":1002"));
			assertTrue(got, got.contains("WM01"));
		}
	}
}
