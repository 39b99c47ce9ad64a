package com.o2o.customer.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AbsListView;
import android.widget.ListView;

import com.o2o.customer.R;
import com.o2o.customer.fragment.FundFragment;
import com.o2o.customer.fragment.HomeFragment;
import com.o2o.customer.view.custom.RefreshListView;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

import standin.Request;

/** Job 3: the fund net values by type and sort, page by page (the funds tab and the fund market screen). */
public class FundTest extends WealthTestBase {

	private FundFragment openFunds() {
		HomeFragment home = startLoggedIn();
		tapTile(home, "基金专区");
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

	@Test
	public void typesAndSortAskTheFeedAgain() {
		FundFragment funds = openFunds();
		final RefreshListView list = view(funds, R.id.lv_fund);
		waitForRows(list, 20);
		assertEquals(20, rows(list));
		assertTrue(rowTexts(list).contains("建信股票基金1号"));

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
			String rate = ((android.widget.TextView) row(list, i).findViewById(R.id.tv_rate)).getText().toString();
			double r = Double.parseDouble(rate.replace("%", "").replace("+", ""));
			if (r > previous) {
				return false;
			}
			previous = r;
		}
		return true;
	}

	@Test
	public void theLastPartialPageLoadsToo() {
		FundFragment funds = openFunds();
		final RefreshListView list = view(funds, R.id.lv_fund);
		waitForRows(list, 20);
		// scrolled to the end: the second page brings the last 6 of the 26 funds
		scrollToEnd(list);
		waitFor("page 2", new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == 26;
			}
		});
		assertTrue(lastFeedPath().endsWith("/all_0_2_20_net_desc_0_0.shtml"));
		// nothing after it
		int asked = feedRequests().size();
		scrollToEnd(list);
		assertEquals(asked, feedRequests().size());
		assertEquals("没有更多内容了", latestToast());
	}

	@Test
	public void theFundMarketScreenByTypeAndAccumulatedValue() {
		startLoggedIn();
		launch(com.o2o.customer.activity.FundActivity.class,
				new android.content.Intent(app(), com.o2o.customer.activity.FundActivity.class));
		tap(R.id.iv_fund_market);
		follow(com.o2o.customer.activity.UpdateFundFragmentActivity.class);
		final ListView list = view(R.id.lv_fund);
		waitForRows(list, 20);
		assertTrue(lastFeedPath().endsWith("/all_0_1_20_net_desc_0_0.shtml"));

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
