package com.o2o.customer.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.activity.FundProfitActivity;
import com.o2o.customer.activity.FundProfitEditActivity;
import com.o2o.customer.activity.FundProfitItemDetailsActivity;
import com.o2o.customer.activity.FundProfitTwoItemsEditingActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kankan.wheel.widget.WheelView;
import standin.Request;

/** The profit records of the followed funds: a holding entered, the order and a removal. */
public class FundProfitTest extends WealthTestBase {

	/** the user follows these funds (in this order) without holdings, as following them leaves them */
	private static void follows(String... codes) {
		for (String code : codes) {
			Map<String, Object> f = new LinkedHashMap<String, Object>();
			f.put("ownId", backend().store.nextId("wealth_fund_follows"));
			f.put("userId", "1001");
			f.put("code", code);
			f.put("amount", "0");
			f.put("purchaseDate", "");
			f.put("sort", backend().store.nextId("wealth_fund_sort"));
			backend().store.list("wealth_fund_follows").add(f);
		}
	}

	@SuppressWarnings("unchecked")
	private static List<String> followedInOrder() {
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (Object o : backend().store.list("wealth_fund_follows")) {
			if ("1001".equals(String.valueOf(((Map<String, Object>) o).get("userId")))) {
				mine.add((Map<String, Object>) o);
			}
		}
		java.util.Collections.sort(mine, new java.util.Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Double.compare(Double.parseDouble(String.valueOf(a.get("sort"))),
						Double.parseDouble(String.valueOf(b.get("sort"))));
			}
		});
		List<String> codes = new ArrayList<String>();
		for (Map<String, Object> f : mine) {
			codes.add(String.valueOf(f.get("code")));
		}
		return codes;
	}

	private ListView openProfits() {
		openFundZone();
		tap(R.id.iv_fund_profit);
		follow(FundProfitActivity.class);
		waitForRequest("otos/stock/fundListReq");
		return view(R.id.lv_counts_items);
	}

	private static void touch(View v, int action) {
		touch(v, action, 10);
	}

	private static void touch(View v, int action, int y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, 10, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void aHoldingIsEnteredAndShowsItsProfit() {
		follows("110001");
		ListView list = openProfits();
		waitForRows(list, 1);
		List<String> row = textsOf(row(list, 0));
		assertTrue(row.toString(), row.contains("建信股票基金1号"));
		assertTrue(row.contains("一  一"));

		// a tap on a fund without a holding asks for one
		View scroll = row(list, 0).findViewById(R.id.item_scroll);
		touch(scroll, MotionEvent.ACTION_DOWN);
		touch(scroll, MotionEvent.ACTION_UP);
		idle();
		follow(FundProfitTwoItemsEditingActivity.class);
		type((EditText) view(R.id.edit_amount), "1000");
		// the purchase day: a year ago
		tap(R.id.rl_date);
		View picker = shadowOf(app()).getLatestPopupWindow().getContentView();
		WheelView year = (WheelView) picker.findViewById(R.id.year);
		year.setCurrentItem(year.getCurrentItem() - 1);
		picker.findViewById(R.id.button_ok).performClick();
		idle();
		String day = ((TextView) view(R.id.tv_date)).getText().toString();
		assertTrue(day, day.matches("\\d{4}-\\d{2}-\\d{2}"));
		tap(R.id.btn_commit);

		Request saved = waitForRequest("otos/stock/updateFundProfitReq");
		assertEquals("110001", saved.param("code"));
		assertEquals("1000", saved.param("amount"));
		assertEquals(day, saved.param("purchaseDate"));
		// the holding's page: its value at today's net value (1000 × 1.4477)
		follow(FundProfitItemDetailsActivity.class);
		assertEquals("1447.70", ((TextView) view(R.id.tv_sum_amount)).getText().toString());
		assertEquals("（110001）建信股票基金1号", ((TextView) view(R.id.textFundCodeAndName)).getText().toString());
	}

	@Test
	public void fundsAreReorderedAndRemoved() {
		follows("110001", "110002", "110003");
		openProfits();
		tap(R.id.tv_right);
		follow(FundProfitEditActivity.class);
		final ListView list = view(R.id.lv_counts_items);
		waitForRows(list, 3);

		// the third to the top
		row(list, 2).findViewById(R.id.iv_middle_top).performClick();
		waitForRequest("otos/stock/manageFundReq");
		waitFor("the new order", new Callable<Boolean>() {
			public Boolean call() {
				return followedInOrder().equals(java.util.Arrays.asList("110003", "110001", "110002"));
			}
		});

		// the (now) second one removed, after its confirmation
		final int before = requests("otos/stock/manageFundReq").size();
		row(list, 1).findViewById(R.id.iv_head_delete).performClick();
		latestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		waitFor("the removal", new Callable<Boolean>() {
			public Boolean call() {
				return requests("otos/stock/manageFundReq").size() > before
						&& followedInOrder().equals(java.util.Arrays.asList("110003", "110002"));
			}
		});
		assertEquals(2, rows(list));
		assertEquals("110002", textsOf(row(list, 1)).get(1));
	}

	@Test
	public void aFundDroppedOnTheTopRowOfAScrolledListTakesThatPlace() {
		follows("110001", "110002", "110003", "110004", "110005", "110006");
		openProfits();
		tap(R.id.tv_right);
		follow(FundProfitEditActivity.class);
		ListView list = view(R.id.lv_counts_items);
		waitForRows(list, 6);
		list.setSelection(3);
		idle();
		int first = list.getFirstVisiblePosition();
		assertTrue(first > 0);

		// the second shown fund dragged by its handle onto the first shown one
		View below = list.getChildAt(1);
		int y = below.getTop() + below.findViewById(R.id.iv_drager).getTop() + 5;
		touch(list, MotionEvent.ACTION_DOWN, y);
		touch(list, MotionEvent.ACTION_MOVE, 5);
		touch(list, MotionEvent.ACTION_UP, 5);
		final List<String> order = new ArrayList<String>(java.util.Arrays.asList("110001", "110002", "110003", "110004", "110005", "110006"));
		order.add(first, order.remove(first + 1));
		waitFor("the order " + order, new Callable<Boolean>() {
			public Boolean call() {
				return followedInOrder().equals(order);
			}
		});
	}
}
