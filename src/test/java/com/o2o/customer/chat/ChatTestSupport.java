package com.o2o.customer.chat;

import com.o2o.customer.AppTestBase;
import com.o2o.customer.MainActivity;
import com.o2o.customer.R;
import com.o2o.customer.activity.ChatMessageActivitySecond;
import com.o2o.customer.activity.FriendInformationActivity;
import com.o2o.customer.fragment.AddFriendListFragment;
import com.o2o.customer.fragment.AddFriendsFragment;
import com.o2o.customer.fragment.FriendsFragment;
import com.o2o.customer.fragment.HomeFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import standin.chat.ChatServer;

/** Steps the chat tests share: logging in (which connects the chat), opening a chat, waiting. */
abstract class ChatTestSupport extends AppTestBase {

	protected static ChatServer server() {
		return ChatServer.get();
	}

	private org.robolectric.android.controller.ServiceController<com.o2o.customer.service.ChatService> chatService;

	/**
	 * Robolectric runs no service by itself: the test plays the system, creating ChatService when
	 * the app (HomeFragment) binds it, as BIND_AUTO_CREATE does on a device.
	 */
	private void serviceCreatedOnBind() {
		chatService = org.robolectric.Robolectric.buildService(com.o2o.customer.service.ChatService.class).create();
		android.os.IBinder binder = chatService.get().onBind(new android.content.Intent());
		org.robolectric.Shadows.shadowOf(app()).setComponentNameAndServiceForBindService(
				new android.content.ComponentName(app(), com.o2o.customer.service.ChatService.class), binder);
	}

	@org.junit.After
	public void stopChatService() {
		if (chatService != null) {
			chatService.destroy();
			chatService = null;
		}
	}

	/** starts the app with the stand-in's user saved and auto-login on, and waits for its chat login */
	protected MainActivity startLoggedIn(String phone) {
		final com.o2o.customer.bean.Person me = standInUser(phone);
		saveUser(me, true);
		serviceCreatedOnBind();
		MainActivity main = startApp();
		waitForScreen(HomeFragment.class);
		waitFor("the chat login of " + me.getUserid(), new Callable<Boolean>() {
			public Boolean call() {
				return server().isOnline(me.getUserid());
			}
		});
		return main;
	}

	/** the chat with a friend, opened from their profile (found by phone) */
	protected ChatMessageActivitySecond openChatWith(String phone) {
		openTab(R.id.btn_friends, FriendsFragment.class);
		tap(R.id.ll_right);
		AddFriendsFragment add = waitForScreen(AddFriendsFragment.class);
		type((android.widget.EditText) view(add, R.id.et_content), phone);
		tap(view(add, R.id.iv_search));
		AddFriendListFragment list = waitForScreen(AddFriendListFragment.class);
		final android.widget.ListView lv = view(list, R.id.lv_friends);
		waitFor("the search result", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		org.robolectric.Shadows.shadowOf(lv).performItemClick(0);
		FriendInformationActivity info = follow(FriendInformationActivity.class);
		waitForRequest("otos/userRelation/userInformationReq");
		// the button says 发消息 before the profile's answer, which sets the head picture and user type it passes on
		final android.widget.TextView name = (android.widget.TextView) info.findViewById(R.id.tv_username);
		waitFor("the profile's answer", () -> name.getText().length() > 0);
		tap(info.findViewById(R.id.btn_send_messgae));
		return follow(ChatMessageActivitySecond.class);
	}

	protected void waitForText(final String text) {
		waitFor("the text \"" + text + "\"", new Callable<Boolean>() {
			public Boolean call() {
				return showsText(text);
			}
		});
	}

	protected static void waitForToast(final String text) {
		waitFor("the toast \"" + text + "\"", new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(latestToast());
			}
		});
	}

	/** waits (running the app's main thread) until the other user got a frame containing text */
	protected static String receivedBy(final standin.chat.ChatClient other, final String text) {
		final String[] got = new String[1];
		waitFor("a message with \"" + text + "\"", new Callable<Boolean>() {
			public Boolean call() {
				for (String s : other.received()) {
					if (s.contains(text)) {
						got[0] = s;
						return true;
					}
				}
				return false;
			}
		});
		return got[0];
	}

	/** a time as the chat stamps messages */
	protected static String now() {
		return new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
	}

	/**
	 * Taps a tab of the bottom bar until its screen shows: the bar ignores a tap that follows the
	 * previous one within 300 ms.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends com.o2o.customer.fragment.BaseFragment> T openTab(int id, Class<T> cls) {
		for (int i = 0; i < 5; i++) {
			tap(id);
			long end = System.currentTimeMillis() + 1000;
			while (System.currentTimeMillis() < end) {
				idle();
				com.o2o.customer.fragment.BaseFragment f = currentScreen();
				if (f != null && f.getClass() == cls && f.getView() != null && f.isResumed()) {
					return (T) f;
				}
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return waitForScreen(cls);
	}
}
