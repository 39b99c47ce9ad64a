package com.o2o.customer.credit;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.o2o.customer.AppTestBase;
import com.o2o.customer.R;
import com.o2o.customer.entity.ChannelItem;
import com.o2o.customer.fragment.HomeFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The credit-zone tests start as the stand-in's user 13800000001 (王明, 1001), saved with
 * auto-login, so the app opens on the home tab; its credit-card tile opens the zone.
 */
public abstract class CreditTestBase extends AppTestBase {

	/** the app's preferences cache is a singleton of the process: a fresh start has none yet */
	@org.junit.Before
	public void freshPreferencesCache() throws Exception {
		java.lang.reflect.Field f = com.o2o.customer.utils.NSharedPreferences.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** from the start to the zone's home, with its daily picks shown */
	protected CreditActivity openCredit() {
		saveUser(standInUser("13800000001"), true);
		startApp();
		final HomeFragment home = waitForScreen(HomeFragment.class);
		waitFor("the home menu", new Callable<Boolean>() {
			public Boolean call() {
				return tiles(home).contains("信用卡专区");
			}
		});
		GridView grid = view(home, R.id.gridview);
		int position = tiles(home).indexOf("信用卡专区");
		View item = grid.getAdapter().getView(position, null, grid);
		grid.performItemClick(item, position, position);
		idle();
		CreditActivity credit = follow(CreditActivity.class);
		waitForText(R.id.jingxuan_tv1, "京味烤鸭");
		return credit;
	}

	private static List<String> tiles(HomeFragment home) {
		GridView grid = view(home, R.id.gridview);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(((ChannelItem) grid.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	/** waits until the text view of the screen in front shows the text */
	protected void waitForText(final int id, final String text) {
		waitFor("\"" + text + "\" on the screen", new Callable<Boolean>() {
			public Boolean call() {
				TextView tv = view(id);
				return tv != null && text.equals(tv.getText().toString());
			}
		});
	}

	/** waits until the screen in front shows the text somewhere */
	protected void waitForScreenText(final String text) {
		waitFor("\"" + text + "\" on the screen", new Callable<Boolean>() {
			public Boolean call() {
				return screenTexts().contains(text);
			}
		});
	}

	/** waits until the list has at least n rows of data (header and footer not counted) */
	protected static void waitForRows(final ListView list, final int n) {
		waitFor(n + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) >= n;
			}
		});
	}

	protected static int rows(ListView list) {
		if (list.getAdapter() == null) {
			return 0;
		}
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** the view of a data row (position counted without the headers) */
	protected static View row(ListView list, int position) {
		int p = position + list.getHeaderViewsCount();
		return list.getAdapter().getView(p, null, list);
	}

	/** taps a data row of the list */
	protected static void tapRow(ListView list, int position) {
		int p = position + list.getHeaderViewsCount();
		View v = list.getAdapter().getView(p, null, list);
		list.performItemClick(v, p, list.getAdapter().getItemId(p));
		idle();
	}

	/** taps the load-more footer of an XListView */
	protected static void tapFooter(ListView list) {
		int p = list.getAdapter().getCount() - 1;
		View footer = list.getAdapter().getView(p, null, list);
		assertTrue(footer.performClick());
		idle();
	}

	/** the texts of the rows of the list */
	protected static List<String> rowTexts(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows(list); i++) {
			out.addAll(textsOf(row(list, i)));
		}
		return out;
	}

	/** the texts of the visible text views under a view that need not be on the screen (a list row) */
	protected static List<String> textsOf(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) {
				out.add(t.toString().trim());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}
