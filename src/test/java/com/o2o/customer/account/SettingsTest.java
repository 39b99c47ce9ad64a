package com.o2o.customer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.activity.PersonalDynamicActivity;
import com.o2o.customer.fragment.CollectFragment;
import com.o2o.customer.fragment.LoginFragment;
import com.o2o.customer.fragment.MyDetailFragment;
import com.o2o.customer.fragment.SettingFragment;
import com.o2o.customer.service.ChatService;
import com.o2o.customer.service.FriendDynamicService;
import com.o2o.customer.utils.SharePreferencesUtils;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** The settings screen from the home screen's title bar; its rows; logging out. */
public class SettingsTest extends AccountTestSupport {

	private static final String PHONE = "13800001107";

	@Test
	public void showsTheUserAndOpensItsRows() {
		startLoggedIn(PHONE);
		SettingFragment settings = openSettings();
		assertEquals("冯涛", ((TextView) view(settings, R.id.tv_name)).getText().toString());
		assertEquals(PHONE, ((TextView) view(settings, R.id.tv_phone)).getText().toString());

		tap(view(settings, R.id.rl_myDetail));
		waitForScreen(MyDetailFragment.class);
		titleBack();
		settings = waitForScreen(SettingFragment.class);

		tap(view(settings, R.id.rl_collect));
		waitForScreen(CollectFragment.class);
		titleBack();
		settings = waitForScreen(SettingFragment.class);

		tap(view(settings, R.id.rl_dynamic));
		Intent dynamic = waitForStartedActivity(PersonalDynamicActivity.class);
		assertEquals(1107, dynamic.getIntExtra("myId", 0));
		assertTrue(dynamic.getBooleanExtra("isSelf", false));

		// my account: the encrypted query for the user's account
		int before = requests("otos/virtual/queryvirtualAccountValidation").size();
		tap(view(settings, R.id.rl_myaccount));
		waitFor("the account query", () -> requests("otos/virtual/queryvirtualAccountValidation").size() > before);
	}

	@Test
	public void logsOutToTheLoginScreenAndStopsTheServices() {
		startLoggedIn(PHONE);
		SettingFragment settings = openSettings();
		tap(view(settings, R.id.btn_exit_login));
		assertEquals("退出后,将接收不到好友发送的消息!", shadowOf(latestAlertDialog()).getMessage().toString());
		latestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		LoginFragment login = waitForScreen(LoginFragment.class);
		assertEquals("冯涛", ((TextView) view(login, R.id.tv_name)).getText().toString());
		assertFalse(SharePreferencesUtils.getAutoLogin(app()));
		assertEquals("1107", waitForRequest("otos/userVo/exitLogin").param("userid"));
		assertEquals("-1", waitForRequest("otos/iosToken/updateState").param("state"));

		Set<String> stopped = new HashSet<String>();
		Intent i;
		while ((i = shadowOf(app()).getNextStoppedService()) != null) {
			stopped.add(i.getComponent().getClassName());
		}
		assertTrue(stopped.toString(), stopped.contains(ChatService.class.getName()));
		assertTrue(stopped.toString(), stopped.contains(FriendDynamicService.class.getName()));
	}
}
