package com.o2o.customer.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.activity.FundProfitActivity;
import com.o2o.customer.activity.UpdateFundFragmentActivity;
import com.o2o.customer.fragment.FundFragment;
import com.o2o.customer.utils.SharePreferencesUtils;
import com.o2o.customer.view.custom.RefreshListView;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.Request;

/**
 * The fund zone of the home tile (the total profit, the holdings, the fund market by type and
 * sort) and the funds tab of the quick menu, page by page.
 */
public class FundTest extends WealthTestBase {

	private FundFragment openFunds() {
		// the funds tab the user put in the quick menu
		SharePreferencesUtils.saveServiceIcon(app(), "one", "基金专区");
		startLoggedIn();
		tap(R.id.iv_test_center);
		tap(org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.image1));
		FundFragment funds = waitForScreen(FundFragment.class);
		waitForRequest("interface/Net/minfo/all_0_1_20_net_desc_0_0.shtml");
		return funds;
	}

	private static List<Request> feedRequests() {
		List<Request> out = new java.util.ArrayList<Request>();
		for (Request r : backend().requests()) {
			if (r.path.endsWith(".shtml")) {
				out.add(r);
			}
		}
		return out;
	}

	private static String lastFeedPath() {
		List<Request> all = feedRequests();
		return all.isEmpty() ? "" : all.get(all.size() - 1).path;
	}

	/** the day's rise a row shows */
	private static String rate(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.tv_rate)).getText().toString();
	}

	@Test
	public void theZoneShowsTheTotalProfitAndTheHoldings() {
		// 1000 shares of 建信股票基金1号
		Map<String, Object> f = new LinkedHashMap<String, Object>();
		f.put("ownId", backend().store.nextId("wealth_fund_follows"));
		f.put("userId", "1001");
		f.put("code", "110001");
		f.put("amount", "1000");
		f.put("sort", backend().store.nextId("wealth_fund_sort"));
		backend().store.list("wealth_fund_follows").add(f);
		openFundZone();
		// 1000 × (1.5985 − 1.5186), counted up
		waitFor("the total profit", new Callable<Boolean>() {
			public Boolean call() {
				advance(100);
				return "79.90".equals(((TextView) view(R.id.tv_profit)).getText().toString());
			}
		});

		tap(R.id.iv_fund_profit);
		follow(FundProfitActivity.class);
		ListView list = view(R.id.lv_counts_items);
		waitForRows(list, 1);
		// its value at today's net value and the day's profit: 1000 × 1.4477, 1000 × (1.4477 − 1.4346)
		assertEquals(java.util.Arrays.asList("建信股票基金1号", "110001", "1.4477", "2026-12-15", "1447.70", "13.10"),
				textsOf(row(list, 0)));
	}

	@Test
	public void typesAndSortAskTheFeedAgain() {
		FundFragment funds = openFunds();
		final RefreshListView list = view(funds, R.id.lv_fund);
		waitForRows(list, 20);
		assertEquals(20, rows(list));
		assertTrue(rowTexts(list).contains("建信股票基金1号"));
		assertEquals("1.17%", rate(list, 0));

		// the stock funds only
		tap(view(funds, R.id.fund_gpx));
		waitFor("the stock funds", new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == 5;
			}
		});
		assertTrue(lastFeedPath().endsWith("/gpx_0_1_20_net_desc_0_0.shtml"));
		for (String t : rowTexts(list)) {
			assertTrue(t, !t.startsWith("建信") || t.startsWith("建信股票"));
		}

		// by the day's rise, highest first
		tap(view(funds, R.id.btn_rate));
		// the answer of the feed replaces the list: it ends up in that order
		waitFor("the rate order", new Callable<Boolean>() {
			public Boolean call() {
				return lastFeedPath().endsWith("/gpx_0_1_20_rate_desc_0_0.shtml") && rows(list) == 5 && byRateDescending(list);
			}
		});
	}

	private static boolean byRateDescending(ListView list) {
		double previous = Double.MAX_VALUE;
		for (int i = 0; i < rows(list); i++) {
			double r = Double.parseDouble(rate(list, i).replace("%", "").replace("+", ""));
			if (r > previous) {
				return false;
			}
			previous = r;
		}
		return true;
	}

	/** the fund list scrolled to the end: the second page brings the last 6 of the 26 funds */
	private FundFragment openBothPages() {
		FundFragment funds = openFunds();
		final RefreshListView list = view(funds, R.id.lv_fund);
		waitForRows(list, 20);
		scrollToEnd(list);
		waitFor("page 2", new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == 26;
			}
		});
		return funds;
	}

	@Test
	public void theLastPartialPageLoadsToo() {
		FundFragment funds = openBothPages();
		final RefreshListView list = view(funds, R.id.lv_fund);
		assertTrue(lastFeedPath().endsWith("/all_0_2_20_net_desc_0_0.shtml"));
		// nothing after it
		int asked = feedRequests().size();
		scrollToEnd(list);
		assertEquals(asked, feedRequests().size());
		assertEquals("没有更多内容了", latestToast());
	}

	@Test
	public void aFlippedSortLoadsItsSecondPageToo() {
		FundFragment funds = openBothPages();
		final RefreshListView list = view(funds, R.id.lv_fund);
		// the net value column again: lowest first, from page 1
		tap(view(funds, R.id.btn_net));
		waitFor("the reverse order", () -> lastFeedPath().endsWith("/all_0_1_20_net_asc_0_0.shtml") && rows(list) == 20);
		scrollToEnd(list);
		waitFor("its page 2", () -> rows(list) == 26);
		assertTrue(lastFeedPath().endsWith("/all_0_2_20_net_asc_0_0.shtml"));
	}

	@Test
	public void theFundMarketScreenByTypeAndAccumulatedValue() {
		openFundZone();
		tap(R.id.iv_fund_market);
		follow(UpdateFundFragmentActivity.class);
		final ListView list = view(R.id.lv_fund);
		waitForRows(list, 20);
		assertTrue(lastFeedPath().endsWith("/all_0_1_20_net_desc_0_0.shtml"));
		// the highest net value first, with its day's rise
		assertEquals("1.17%", rate(list, 0));

		// the mixed funds only
		tap(R.id.fund_hhx);
		waitFor("the mixed funds", new Callable<Boolean>() {
			public Boolean call() {
				return lastFeedPath().endsWith("/hhx_0_1_20_net_desc_0_0.shtml") && rowTexts(list).contains("建信混合基金2号")
						&& !rowTexts(list).contains("建信股票基金1号");
			}
		});
		for (String t : rowTexts(list)) {
			assertTrue(t, !t.startsWith("建信") || t.startsWith("建信混合"));
		}

		// by the accumulated value, highest first, then lowest first
		tap(R.id.btn_net1);
		waitFor("the accumulated-value order", new Callable<Boolean>() {
			public Boolean call() {
				return lastFeedPath().endsWith("/hhx_0_1_20_net1_desc_0_0.shtml");
			}
		});
		tap(R.id.btn_net1);
		waitFor("the reverse order", new Callable<Boolean>() {
			public Boolean call() {
				return lastFeedPath().endsWith("/hhx_0_1_20_net1_asc_0_0.shtml");
			}
		});
	}

	private static void scrollToEnd(ListView list) {
		list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
				android.view.View.MeasureSpec.makeMeasureSpec(100000, android.view.View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 100000);
		((RefreshListView) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idle();
	}
}
