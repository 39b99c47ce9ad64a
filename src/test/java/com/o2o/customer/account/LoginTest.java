package com.o2o.customer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.fragment.BaseFragment;
import com.o2o.customer.fragment.HomeFragment;
import com.o2o.customer.fragment.LoginChangeFragment;
import com.o2o.customer.fragment.LoginFragment;
import com.o2o.customer.fragment.RegistFragmentFirst;
import com.o2o.customer.fragment.chat.ChatListFragment1;
import com.o2o.customer.utils.NSharedPreferences;
import com.o2o.customer.utils.SharePreferencesUtils;

import org.junit.Test;

import standin.Request;

/** Log in, as the saved user and with phone and password. */
public class LoginTest extends AccountTestSupport {

	@Test
	public void theSavedUserLogsInWithThePasswordAndAutoLoginIsSet() {
		saveUser(standInUser("13800000001"), false);
		NSharedPreferences.getInstance(app()).update("jianhangzixun_time", "2026-12-15 12:00:00");
		startApp();
		LoginFragment login = waitForScreen(LoginFragment.class);
		assertEquals("王明", ((TextView) view(login, R.id.tv_name)).getText().toString());

		// a wrong password: the message, the field cleared, still here
		type((EditText) view(login, R.id.et_pwd), "wrong1");
		tap(view(login, R.id.btn_login));
		waitForToast("密码错误");
		assertEquals("", ((EditText) view(login, R.id.et_pwd)).getText().toString());
		assertTrue(currentScreen() instanceof LoginFragment);
		assertFalse(SharePreferencesUtils.getAutoLogin(app()));

		type((EditText) view(login, R.id.et_pwd), "abc123");
		tap(view(login, R.id.btn_login));
		waitForScreen(HomeFragment.class);
		Request r = waitForRequest("otos/userVo/userLogin2");
		assertEquals("13800000001", r.param("telepone"));
		assertEquals("abc123", r.param("password"));
		assertFalse("the password is not in the URL", r.query.contains("password"));
		assertEquals("password=abc123", r.body);
		assertTrue(SharePreferencesUtils.getAutoLogin(app()));
		assertEquals(1001, savedUser().getUserid());

		// the chat list's consult row: the newest news and the number updated since the last sync
		tap(R.id.btn_chat);
		ListView chats = view(waitForScreen(ChatListFragment1.class), R.id.lv_chat_main);
		View consult = chats.getAdapter().getView(0, null, chats);
		assertEquals("建行资讯1：信用卡新功能上线", ((TextView) consult.findViewById(R.id.tv_msg)).getText().toString());
		assertEquals("2", ((TextView) consult.findViewById(R.id.tv_msg_count)).getText().toString());
	}

	@Test
	public void logsInWithPhoneAndPassword() {
		startApp();
		BaseFragment first = waitForScreen(RegistFragmentFirst.class);
		tap(view(first, R.id.btn_login));
		LoginChangeFragment login = waitForScreen(LoginChangeFragment.class);

		type((EditText) view(login, R.id.et_telephone), "13800000002");
		type((EditText) view(login, R.id.et_pwd), "nope12");
		tap(view(login, R.id.btn_login));
		waitForToast("用户名或密码错误");
		assertTrue(currentScreen() instanceof LoginChangeFragment);
		assertNull(savedUser());

		type((EditText) view(login, R.id.et_pwd), "abc123");
		tap(view(login, R.id.btn_login));
		waitForScreen(HomeFragment.class);
		assertEquals("李娜", savedUser().getRelname());
		Request r = waitForRequest("otos/userVo/userLogin2");
		assertFalse("the password is not in the URL", r.query.contains("password"));
		assertEquals("password=abc123", r.body);
		assertTrue(SharePreferencesUtils.getAutoLogin(app()));
	}

	@Test
	public void aShortPhoneNumberIsRefusedBeforeAsking() {
		startApp();
		BaseFragment first = waitForScreen(RegistFragmentFirst.class);
		tap(view(first, R.id.btn_login));
		LoginChangeFragment login = waitForScreen(LoginChangeFragment.class);
		int before = requests("otos/userVo/userLogin2").size();
		type((EditText) view(login, R.id.et_telephone), "138000");
		type((EditText) view(login, R.id.et_pwd), "abc123");
		tap(view(login, R.id.btn_login));
		assertEquals("手机号码错误", latestToast());
		assertEquals(before, requests("otos/userVo/userLogin2").size());
	}
}
