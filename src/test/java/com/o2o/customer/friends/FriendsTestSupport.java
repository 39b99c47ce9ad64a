package com.o2o.customer.friends;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.o2o.customer.AppTestBase;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.fragment.FriendsFragment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Steps the friends tests share: logging in, the friends tab, rows of the stand-in. */
abstract class FriendsTestSupport extends AppTestBase {

	/** the bottom bar's friends tab */
	protected FriendsFragment openFriendsTab() {
		return openTab(R.id.btn_friends, FriendsFragment.class);
	}

	/** the title bar's right button */
	protected void tapTitleRight() {
		tap(R.id.ll_right);
	}

	/** waits until the screen shows the text */
	protected void waitForText(final String text) {
		waitFor("the text \"" + text + "\"", new Callable<Boolean>() {
			public Boolean call() {
				return showsText(text);
			}
		});
	}

	/** waits until the latest toast shows the text */
	protected static void waitForToast(final String text) {
		waitFor("the toast \"" + text + "\"", new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(latestToast());
			}
		});
	}

	/** a popup window in front */
	protected static android.widget.PopupWindow latestPopup() {
		android.widget.PopupWindow p = org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow();
		if (p == null || !p.isShowing()) {
			throw new AssertionError("no popup window is shown");
		}
		return p;
	}

	/**
	 * Opens a user's profile the way a user finds anyone: the friends tab, 添加, the phone number,
	 * the search result.
	 */
	protected com.o2o.customer.activity.FriendInformationActivity openProfileByPhone(String myPhone, String phone) {
		startLoggedIn(myPhone);
		openFriendsTab();
		tapTitleRight();
		com.o2o.customer.fragment.AddFriendsFragment add = waitForScreen(com.o2o.customer.fragment.AddFriendsFragment.class);
		type((android.widget.EditText) view(add, R.id.et_content), phone);
		tap(view(add, R.id.iv_search));
		com.o2o.customer.fragment.AddFriendListFragment list = waitForScreen(com.o2o.customer.fragment.AddFriendListFragment.class);
		android.widget.ListView lv = view(list, R.id.lv_friends);
		waitFor("the search result", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		org.robolectric.Shadows.shadowOf(lv).performItemClick(0);
		com.o2o.customer.activity.FriendInformationActivity info = follow(com.o2o.customer.activity.FriendInformationActivity.class);
		waitForRequest("otos/userRelation/userInformationReq");
		return info;
	}

	/** adds a user to the stand-in (a customer who registered elsewhere) */
	protected static Map<String, Object> addStandInUser(long id, String name, String phone) {
		Map<String, Object> u = new LinkedHashMap<String, Object>();
		u.put("userid", id);
		u.put("relname", name);
		u.put("telepone", phone);
		u.put("password", "abc123");
		u.put("headimage", "/otos/upload/head/" + id + ".jpg");
		u.put("usertype", "2");
		u.put("BANKDISTINGUISHID", "1");
		u.put("sex", "1");
		u.put("city", "北京");
		u.put("introduction", "");
		backend().store.list("users").add(u);
		return u;
	}

	/** the stand-in's rows of a list whose field has the value */
	@SuppressWarnings("unchecked")
	protected static int countRows(String list, String field, Object value, String field2, Object value2) {
		int n = 0;
		List<Object> rows = backend().store.list(list);
		synchronized (backend().store) {
			for (Object o : rows) {
				Map<String, Object> r = (Map<String, Object>) o;
				if (String.valueOf(value).equals(String.valueOf(r.get(field)).replace(".0", ""))
						&& (field2 == null || String.valueOf(value2).equals(String.valueOf(r.get(field2)).replace(".0", "")))) {
					n++;
				}
			}
		}
		return n;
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

	/** the slide menu of the list's row that shows the name */
	protected static View slideMenuOf(ListView lv, String name) {
		for (int i = 0; i < lv.getChildCount(); i++) {
			View t = lv.getChildAt(i).findViewById(R.id.tv_name);
			if (t != null && name.equals(((TextView) t).getText().toString())) {
				return lv.getChildAt(i).findViewById(R.id.slide_menu);
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** a finger drags the row left by its panel's width, lifts, then taps the panel at x */
	protected static void swipeOpenAndTap(View slide, int x) {
		int w = GlobalParams.windowWidth;
		int panel = ((ViewGroup) slide).getChildAt(1).getMeasuredWidth();
		touch(slide, MotionEvent.ACTION_DOWN, w - 5);
		touch(slide, MotionEvent.ACTION_MOVE, w - 5 - panel);
		touch(slide, MotionEvent.ACTION_UP, w - 5 - panel);
		touch(slide, MotionEvent.ACTION_DOWN, x);
		touch(slide, MotionEvent.ACTION_UP, x);
	}

	private static void touch(View v, int action, int x) {
		MotionEvent e = MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), action, x, 10, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		idle();
	}
}
