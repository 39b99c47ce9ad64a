package com.o2o.customer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.o2o.customer.R;
import com.o2o.customer.activity.DoNotDisturbActivity;
import com.o2o.customer.activity.NewNotifySettingActivity;
import com.o2o.customer.activity.SettingAddActivity;
import com.o2o.customer.db.ChatDBModel;
import com.o2o.customer.db.ChatProvider;
import com.o2o.customer.entity.MessageSettingBean;
import com.o2o.customer.fragment.HomeFragment;
import com.o2o.customer.fragment.LoginFragment;
import com.o2o.customer.fragment.SettingFragment;
import com.o2o.customer.utils.SharePreferencesUtils;

import kankan.wheel.widget.WheelView;

import org.junit.Test;

import standin.Request;

/** The settings page: the cache, new-message notices, do-not-disturb. */
public class SettingAddTest extends AccountTestSupport {

	private static final String PHONE = "13800001108";

	private SettingAddActivity openSettingAdd() {
		SettingFragment settings = openSettings();
		tap(view(settings, R.id.rl_finalbao));
		return follow(SettingAddActivity.class);
	}

	private static MessageSettingBean setting() {
		return ChatDBModel.queryMessageSetting(ChatProvider.getDB(), 1);
	}

	/**
	 * settings, its avatar not in memory (as after a start of the app) and fetched → more settings:
	 * the cache size shown
	 */
	private String cacheSizeAfterAvatar() {
		new BitmapUtils(app()).clearMemoryCache();
		SettingFragment settings = openSettings();
		final ImageView avatar = view(settings, R.id.iv_friend_default);
		final Drawable.ConstantState loading = app().getResources().getDrawable(R.drawable.head_port_default)
				.getConstantState();
		waitFor("the avatar", () -> avatar.getDrawable().getConstantState() != loading);
		tap(view(settings, R.id.rl_finalbao));
		follow(SettingAddActivity.class);
		return ((TextView) view(R.id.tv_size)).getText().toString();
	}

	@Test
	public void showsAndClearsTheCache() {
		startLoggedIn(PHONE);
		String size = cacheSizeAfterAvatar();
		assertNotEquals("0.0B", size);
		tap(R.id.news_clear);
		assertEquals("确认清除缓存吗?", org.robolectric.Shadows.shadowOf(latestAlertDialog()).getMessage().toString());
		latestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("缓存清理成功", latestToast());
		assertEquals("0.0B", ((TextView) view(R.id.tv_size)).getText().toString());

		// the avatar is fetched again, not read from the cleared disk cache
		tap(R.id.iv_left);
		returnToPrevious();
		titleBack();
		assertEquals(size, cacheSizeAfterAvatar());
	}

	@Test
	public void switchesNoticesAndKeepsThemInTheLocalDatabase() {
		// the user logs in; his setting comes with it: adding him as a friend needs his confirmation
		saveUser(standInUser(PHONE), false);
		startApp();
		LoginFragment login = waitForScreen(LoginFragment.class);
		type((EditText) view(login, R.id.et_pwd), "abc123");
		tap(view(login, R.id.btn_login));
		waitForScreen(HomeFragment.class);
		assertEquals("1", SharePreferencesUtils.getUserSettingInfo(app()).getIsConfirmFriend());
		openSettingAdd();
		tap(R.id.news_notifi);
		follow(NewNotifySettingActivity.class);

		int sound = setting().getSound();
		tap(R.id.iv_sound_setting);
		assertEquals(1 - sound, setting().getSound());
		int vibrate = setting().getVibrate();
		tap(R.id.iv_vibrate_setting);
		assertEquals(1 - vibrate, setting().getVibrate());
		int receive = setting().getReceiveMessage();
		tap(R.id.iv_receive_notify);
		assertEquals(receive == 1 ? 0 : 1, setting().getReceiveMessage());

		// confirm-new-friend goes to the stand-in
		tap(R.id.iv_addfriend_notify);
		Request saved = waitForRequest("otos/settingsController/saveSettings");
		assertEquals("1108", saved.param("userid"));
		assertEquals("0", saved.param("isConfirmFriend"));
		waitForToast("设置成功");
		assertEquals("0", userRow(PHONE).get("isConfirmFriend"));
		assertEquals("0", SharePreferencesUtils.getUserSettingInfo(app()).getIsConfirmFriend());
	}

	@Test
	public void keepsQuietHoursInTheLocalDatabase() {
		startLoggedIn(PHONE);
		openSettingAdd();
		tap(R.id.news_notifi);
		follow(NewNotifySettingActivity.class);
		tap(R.id.rl_wurao);
		follow(DoNotDisturbActivity.class);

		if (setting().getDisturb() == 0) {
			tap(R.id.iv_not_disturb);
		}
		assertEquals(1, setting().getDisturb());
		assertEquals(View.VISIBLE, view(R.id.ll_setiing_time).getVisibility());

		tap(R.id.rl_click1);
		View pop = latestPopup().getContentView();
		((WheelView) pop.findViewById(R.id.hour)).setCurrentItem(22);
		((WheelView) pop.findViewById(R.id.minute)).setCurrentItem(30);
		tap(pop.findViewById(R.id.button_ok));
		assertEquals("22:30", ((TextView) view(R.id.tv_time1)).getText().toString());

		tap(R.id.rl_click2);
		pop = latestPopup().getContentView();
		((WheelView) pop.findViewById(R.id.hour)).setCurrentItem(7);
		((WheelView) pop.findViewById(R.id.minute)).setCurrentItem(0);
		tap(pop.findViewById(R.id.button_ok));
		assertEquals("07:00", ((TextView) view(R.id.tv_time2)).getText().toString());

		tap(R.id.iv_left);
		assertEquals("22:30", setting().getTime1());
		assertEquals("07:00", setting().getTime2());
		returnToPrevious();
		assertTrue(((TextView) view(R.id.tv_w_time)).getText().toString(), "22:30到07:00".equals(
				((TextView) view(R.id.tv_w_time)).getText().toString()));
	}
}
