package com.o2o.customer.wealth;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.o2o.customer.AppTestBase;
import com.o2o.customer.activity.FundActivity;
import com.o2o.customer.fragment.HomeFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The wealth tests start as the stand-in's user 13800000001 (王明, 1001), saved with auto-login, so
 * the app opens on the home tab, whose tiles lead to the wealth screens.
 */
public abstract class WealthTestBase extends AppTestBase {

	protected HomeFragment startLoggedIn() {
		startLoggedIn("13800000001");
		final HomeFragment home = waitForScreen(HomeFragment.class);
		waitFor("the home menu", new Callable<Boolean>() {
			public Boolean call() {
				return tiles(home).contains("理财产品");
			}
		});
		return home;
	}

	/** the fund zone, from the home tile 基金专区 */
	protected FundActivity openFundZone() {
		tapTile(startLoggedIn(), "基金专区");
		return follow(FundActivity.class);
	}

	/** the first view of the class under the root (depth first), or null */
	@SuppressWarnings("unchecked")
	protected static <V extends View> V find(View root, Class<V> cls) {
		if (cls.isInstance(root) && root.isShown()) {
			return (V) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				V v = find(g.getChildAt(i), cls);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** every view of the class under the root */
	@SuppressWarnings("unchecked")
	protected static <V extends View> List<V> findAll(View root, Class<V> cls) {
		List<V> out = new ArrayList<V>();
		if (cls.isInstance(root)) {
			out.add((V) root);
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				out.addAll(findAll(g.getChildAt(i), cls));
			}
		}
		return out;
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

	protected static int rows(ListView list) {
		if (list.getAdapter() == null) {
			return 0;
		}
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** waits until the list has at least n rows of data (header and footer not counted) */
	protected static void waitForRows(final ListView list, final int n) {
		waitFor(n + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) >= n;
			}
		});
	}

	/** the view of a data row (position counted without the headers) */
	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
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
