package com.o2o.customer.circle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.o2o.customer.AppTestBase;
import com.o2o.customer.R;
import com.o2o.customer.bean.Person;
import com.o2o.customer.fragment.FindFragment;
import com.o2o.customer.fragment.FriendDynamicFragment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The friend-circle tests start as the stand-in's user 13800000001 (王明, 1001), saved with
 * auto-login, so the app opens on the home screen; the find tab leads to the circle.
 */
public abstract class CircleTestBase extends AppTestBase {

	protected static final String ME_PHONE = "13800000001";

	protected Person me;

	/** starts the app logged in and shows the home screen */
	protected void startLoggedIn() {
		me = standInUser(ME_PHONE);
		startLoggedIn(ME_PHONE);
	}

	/** taps the find tab of the bottom bar */
	protected FindFragment openFindTab() {
		tapTab(R.id.btn_find);
		return waitForScreen(FindFragment.class);
	}

	/** taps a tab of the bottom bar, which takes a tap only 300 ms (real time) after the last one */
	protected void tapTab(int id) {
		try {
			Thread.sleep(350);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		tap(id);
	}

	/** taps the centre button of the bottom bar: the quick-entry popup it opens (its content) */
	protected View openQuickEntry() {
		tap(R.id.iv_test_center);
		return latestPopup();
	}

	/** the content of the popup window shown last */
	protected static View latestPopup() {
		return org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow().getContentView();
	}

	/** from the find tab into the friend circle, waiting for its first page */
	protected FriendDynamicFragment openCircle() {
		FindFragment find = openFindTab();
		int before = requests("otos/chat/friendscircle").size();
		final String kept = com.o2o.customer.utils.SharePreferencesUtils.getDynamicData(app());
		tap(view(find, R.id.rl_friend_dynamic));
		FriendDynamicFragment circle = waitForScreen(FriendDynamicFragment.class);
		waitForRequestCount("otos/chat/friendscircle", before + 1);
		// the first page's answer is kept for the next start as it is shown
		waitFor("the circle's first page", () -> !kept.equals(com.o2o.customer.utils.SharePreferencesUtils.getDynamicData(app())));
		return circle;
	}

	/** waits until n requests to the path have reached the backend (and their answers are handled) */
	protected static void waitForRequestCount(final String path, final int n) {
		waitFor(n + " requests to " + path, new Callable<Boolean>() {
			public Boolean call() {
				return requests(path).size() >= n;
			}
		});
		// the answer arrives on the main thread after the request reached the stand-in
		long end = System.currentTimeMillis() + 300;
		while (System.currentTimeMillis() < end) {
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		idle();
	}

	/** measures and lays out the window in front, as a frame of the screen would */
	protected void layoutWindow() {
		View decor = current.getWindow().getDecorView();
		int w = current.getResources().getDisplayMetrics().widthPixels;
		int h = current.getResources().getDisplayMetrics().heightPixels;
		decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, w, h);
		idle();
	}

	/**
	 * The row of the list that shows the text, scrolled into view and laid out (null when no row
	 * shows it).
	 */
	protected View rowShowing(ListView list, String text) {
		for (int pos = 0; pos < list.getCount(); pos++) {
			list.setSelection(pos);
			layoutWindow();
			for (int i = 0; i < list.getChildCount(); i++) {
				View child = list.getChildAt(i);
				if (texts(child).contains(text)) {
					return child;
				}
			}
		}
		return null;
	}

	/** all texts the list's rows show (each row scrolled into view in turn) */
	protected List<String> listTexts(ListView list) {
		List<String> all = new java.util.ArrayList<String>();
		for (int pos = 0; pos < list.getCount(); pos++) {
			list.setSelection(pos);
			layoutWindow();
			for (int i = 0; i < list.getChildCount(); i++) {
				for (String t : texts(list.getChildAt(i))) {
					if (!all.contains(t)) {
						all.add(t);
					}
				}
			}
		}
		return all;
	}

	/** the first view under root with the id that is shown */
	protected static View find(View root, int id) {
		if (root.getId() == id && root.isShown()) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = find(g.getChildAt(i), id);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** a row of the stand-in's store list whose field has the value */
	@SuppressWarnings("unchecked")
	protected static Map<String, Object> storeRow(String list, String field, Object value) {
		List<Object> rows = backend().store.list(list);
		synchronized (rows) {
			for (Object o : rows) {
				Map<String, Object> m = (Map<String, Object>) o;
				if (String.valueOf(value).equals(String.valueOf(m.get(field)))) {
					return m;
				}
			}
		}
		return null;
	}
}
