package com.o2o.customer.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.o2o.customer.R;
import com.o2o.customer.activity.FundProfitActivity;
import com.o2o.customer.activity.FundSearchActivity;
import com.o2o.customer.view.custom.RefreshListView;

import org.junit.Test;

import java.util.Map;
import java.util.concurrent.Callable;

import standin.Request;

/** Searching a fund and following it, from the fund profit screens; a search that finds none. */
public class FundFollowTest extends WealthTestBase {

	@SuppressWarnings("unchecked")
	private static boolean follows(String user, String code) {
		for (Object o : backend().store.list("wealth_fund_follows")) {
			Map<String, Object> f = (Map<String, Object>) o;
			if (user.equals(String.valueOf(f.get("userId"))) && code.equals(String.valueOf(f.get("code")))) {
				return true;
			}
		}
		return false;
	}

	/** from the fund zone: the profit screen, then its search */
	private void openFundSearch() {
		tap(R.id.iv_fund_profit);
		follow(FundProfitActivity.class);
		waitForRequest("otos/stock/fundListReq");
		tap(R.id.search_flag);
		follow(FundSearchActivity.class);
	}

	@Test
	public void searchAFundAndFollowIt() {
		openFundZone();
		assertEquals("1001", waitForRequest("otos/stock/fundSumProfitReq").param("userId"));
		openFundSearch();

		type((EditText) view(R.id.search_edit), "110007");
		Request search = waitForRequest("otos/stock/searchFundListReq");
		assertEquals("110007", search.param("key"));
		final ListView list = view(R.id.lv_counts_items);
		waitFor("the fund found", new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == 1 && rowTexts(list).contains("建信股票基金7号");
			}
		});
		assertTrue(!follows("1001", "110007"));

		row(list, 0).findViewById(R.id.iv_flag_item).performClick();
		Request follow = waitForRequest("otos/stock/attentFundReq");
		assertEquals("110007", follow.param("code"));
		waitFor("the follow", new Callable<Boolean>() {
			public Boolean call() {
				return follows("1001", "110007") && "关注成功".equals(latestToast());
			}
		});
		// the row now offers to unfollow
		row(list, 0).findViewById(R.id.iv_flag_item).performClick();
		waitForRequest("otos/stock/cancelAttentionFundReq");
		waitFor("the unfollow", new Callable<Boolean>() {
			public Boolean call() {
				return !follows("1001", "110007");
			}
		});

		// nothing found
		type((EditText) view(R.id.search_edit), "999999");
		waitForText(R.id.tv_staus, "很抱歉，找不到999999");
	}

	@Test
	public void loadingMoreAfterTheLastPageSaysThereIsNoMore() {
		openFundZone();
		openFundSearch();
		type((EditText) view(R.id.search_edit), "110007");
		final RefreshListView list = view(R.id.lv_counts_items);
		waitFor("the fund found", new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == 1;
			}
		});

		// the list's end reached: the next page is empty
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor("the second page", new Callable<Boolean>() {
			public Boolean call() {
				java.util.List<Request> r = requests("otos/stock/searchFundListReq");
				return "2".equals(r.get(r.size() - 1).param("pageNo"));
			}
		});
		waitFor("the end of the list told", new Callable<Boolean>() {
			public Boolean call() {
				return "没有更多数据了...".equals(latestToast());
			}
		});
	}
}
