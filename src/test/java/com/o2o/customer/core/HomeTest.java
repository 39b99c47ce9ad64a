package com.o2o.customer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.o2o.customer.AppTestBase;
import com.o2o.customer.R;
import com.o2o.customer.activity.CardActivity;
import com.o2o.customer.activity.ClearingCardActivity;
import com.o2o.customer.activity.GuideActivity;
import com.o2o.customer.activity.HomeCityActivity;
import com.o2o.customer.activity.QueryManagerActivity;
import com.o2o.customer.activity.SplashActivity;
import com.o2o.customer.activity.WebActivity;
import com.o2o.customer.MainActivity;
import com.o2o.customer.credit.CreditActivity;
import com.o2o.customer.fragment.FindFragment;
import com.o2o.customer.fragment.FriendsFragment;
import com.o2o.customer.fragment.HomeFragment;
import com.o2o.customer.fragment.chat.ChatListFragment1;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;
import java.util.concurrent.Callable;

/** The home tab after an automatic login, and the rules of the start it rests on. */
public class HomeTest extends AppTestBase {

	private HomeFragment startLoggedIn() {
		startLoggedIn("13800000001");
		final HomeFragment home = waitForScreen(HomeFragment.class);
		waitFor("the home menu", new Callable<Boolean>() {
			public Boolean call() {
				return tiles(home).contains("信用卡专区");
			}
		});
		return home;
	}

	@Test
	public void withAutoLoginTheStartOpensHomeWithTheProvinceMenu() {
		HomeFragment home = startLoggedIn();

		// the menu of the province the location stand-in reports, asked for at the backend
		standin.Request r = waitForRequest("otos/homeMenu/queryHomeMenu");
		assertEquals("2", r.param("provinceId"));
		List<String> names = tiles(home);
		assertEquals("预约服务", names.get(0));
		assertTrue(names.contains("证券专区"));
		assertTrue(screenTexts().contains("理财产品"));
		// the title shows the city of the location stand-in, the bottom tab bar is shown
		assertEquals("北京", ((TextView) view(R.id.tv_left)).getText().toString());
		assertTrue(view(R.id.o2o_tab_bottom).isShown());
	}

	@Test
	public void homeTilesOpenTheirScreens() {
		HomeFragment home = startLoggedIn();

		tapTile(home, "客户经理查询");
		assertEquals(QueryManagerActivity.class.getName(), waitForStartedActivity(QueryManagerActivity.class).getComponent().getClassName());

		tapTile(home, "信用卡专区");
		Intent credit = waitForStartedActivity(CreditActivity.class);
		assertEquals(CreditActivity.class.getName(), credit.getComponent().getClassName());
	}

	@Test
	public void theCardTileOpensTheCardPageAtTheUsersPlaceAndTheClearingCard() {
		tapTile(startLoggedIn(), "一卡通");
		follow(CardActivity.class);
		// the page's address comes from the stand-in (an encrypted request), with the location stand-in's position
		tap(R.id.tv_textView1);
		waitForRequest("otos/goldRed/queryAddressManagerAll");
		follow(WebActivity.class);
		assertEquals("https://www.service.example/otoserve/card/index.html?k=1&longitude=116.403963&latitude=39.915119",
				shadowOf((WebView) view(R.id.wv_boutique)).getLastLoadedUrl());
		returnToPrevious();

		tap(R.id.tv_textView2);
		ClearingCardActivity clearing = follow(ClearingCardActivity.class);
		assertEquals("结算卡", ((TextView) view(R.id.tv_title)).getText().toString());
		tap(R.id.iv_left);
		assertTrue(clearing.isFinishing());
	}

	@Test
	public void theBottomTabsSwitchScreens() throws InterruptedException {
		startLoggedIn();

		tapTab(R.id.btn_find);
		waitForScreen(FindFragment.class);
		tapTab(R.id.btn_friends);
		waitForScreen(FriendsFragment.class);
		tapTab(R.id.btn_chat);
		waitForScreen(ChatListFragment1.class);
		tapTab(R.id.btn_home);
		waitForScreen(HomeFragment.class);
		assertTrue(view(R.id.o2o_tab_bottom).isShown());
	}

	/** taps a tab of the bottom bar, which takes taps at most every 300 ms (of real time) */
	private void tapTab(int id) throws InterruptedException {
		Thread.sleep(350);
		tap(id);
	}

	@Test
	public void backOnTheFirstScreenAsksToExitAndLogsOut() {
		startLoggedIn();

		current.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		AlertDialog dialog = latestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("是否退出应用", shadowOf(dialog).getMessage().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the backend is told that the logged-in user left, and the process ends
		standin.Request r = waitForRequest("otos/userVo/exitLogin");
		assertEquals("1001", r.param("userid"));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void backOnTheFirstScreenLeavesItInPlaceUnderTheExitQuestion() {
		startLoggedIn();

		// a whole press of the back key: down, then up
		current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		assertTrue(latestAlertDialog().isShowing());
		assertFalse(current.isFinishing());
		waitForScreen(HomeFragment.class);
	}

	@Test
	public void theChatTabShowsItsBadgeWhenToldOfNewMessages() {
		startLoggedIn();
		assertFalse(view(R.id.tv_chat_count).isShown());

		Intent news = new Intent("refresh_tab_chat_tab");
		news.putExtra("noconsult", 0);
		app().sendBroadcast(news);
		idle();
		assertTrue(view(R.id.tv_chat_count).isShown());

		Intent read = new Intent("refresh_tab_chat_tab");
		read.putExtra("noconsult", 1);
		app().sendBroadcast(read);
		idle();
		assertFalse(view(R.id.tv_chat_count).isShown());
	}

	@Test
	public void choosingAnotherProvinceShowsItsMenu() {
		HomeFragment home = startLoggedIn();
		MainActivity main = (MainActivity) current;
		assertTrue(tiles(home).contains("一卡通"));

		tap(R.id.ll_left);
		Intent request = waitForStartedActivity(HomeCityActivity.class);
		HomeCityActivity cities = launch(HomeCityActivity.class, request);
		ListView list = view(R.id.country_lvcountry);
		assertEquals(34, list.getAdapter().getCount());
		int shanghai = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if ("上海".equals(((TextView) row.findViewById(R.id.delisear_tv)).getText().toString())) {
				shanghai = i;
			}
		}
		assertTrue(shanghai >= 0);
		list.getAdapter().getView(shanghai, null, list).performClick();
		assertTrue(cities.isFinishing());
		assertEquals(2220, shadowOf(cities).getResultCode());

		// the result goes back to the home screen: its title and its menu follow the province
		final int asked = requests("otos/homeMenu/queryHomeMenu").size();
		shadowOf(main).receiveResult(request, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		current = main;
		waitFor("the menu to be asked for again", new Callable<Boolean>() {
			public Boolean call() {
				return requests("otos/homeMenu/queryHomeMenu").size() > asked;
			}
		});
		assertEquals("25", waitForRequest("otos/homeMenu/queryHomeMenu").param("provinceId"));
		waitFor("the menu of 上海", new Callable<Boolean>() {
			public Boolean call() {
				return !tiles(waitForScreen(HomeFragment.class)).contains("一卡通");
			}
		});
		assertEquals("上海", ((TextView) view(R.id.tv_left)).getText().toString());
	}

	@Test
	public void theGuideEntersOnItsLastPage() {
		Intent launcher = new Intent(Intent.ACTION_MAIN);
		launcher.setClassName(app(), SplashActivity.class.getName());
		launch(SplashActivity.class, launcher);
		GuideActivity guide = follow(GuideActivity.class);

		android.support.v4.view.ViewPager pager = view(R.id.viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		assertTrue(view(R.id.guide_skip).isShown());
		assertFalse(view(R.id.guide_enter).isShown());
		pager.setCurrentItem(3);
		idle();
		assertTrue(view(R.id.guide_enter).isShown());
		tap(R.id.guide_enter);

		assertTrue(guide.isFinishing());
		follow(MainActivity.class);
	}
}
