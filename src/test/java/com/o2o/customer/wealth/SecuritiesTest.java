package com.o2o.customer.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrotro.kh.CmsKHMoblieActivity;
import com.o2o.customer.R;
import com.o2o.customer.activity.ExclusiveViewpointActivity;
import com.o2o.customer.activity.InformationDetialActivity;
import com.o2o.customer.activity.NewStockBuyActivity;
import com.o2o.customer.activity.SecuritiesAccountActivity;
import com.o2o.customer.activity.SecuritiesAreaActivity;
import com.o2o.customer.activity.SecuritiesInformationActivity;
import com.o2o.customer.activity.StockMarketCalendarActivity;
import com.o2o.customer.activity.TodaysTipActivity;
import com.o2o.customer.fragment.HomeFragment;

import org.junit.Test;

import java.util.concurrent.Callable;

import standin.Request;

/** The securities area down to its information lists, an article and its disclaimer. */
public class SecuritiesTest extends WealthTestBase {

	private static void tapCell(GridView grid, String name) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if (textsOf(cell).contains(name)) {
				grid.performItemClick(cell, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no cell " + name);
	}

	@Test
	public void fromTheAreaToAnArticleAndItsDisclaimer() {
		openInformation("独家视点", ExclusiveViewpointActivity.class);

		Request first = waitForRequest("otos/stock/securitiesInfoReq");
		assertEquals("1", first.param("firstLevel"));
		assertEquals("1", first.param("pageNo"));
		final ListView list = view(R.id.lv_viewpoint);
		waitForRows(list, 10);
		assertTrue(rowTexts(list).contains("独家视点第1篇"));

		tapRow(list, 0);
		Intent article = waitForStartedActivity(InformationDetialActivity.class);
		assertEquals("本资讯仅供参考，不构成投资建议。", article.getStringExtra("disclaimer"));
		launch(InformationDetialActivity.class, article);
		final WebView web = view(R.id.wv_content);
		waitFor("the article", new Callable<Boolean>() {
			public Boolean call() {
				org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL data = shadowOf(web).getLastLoadDataWithBaseURL();
				return data != null && data.data.contains("独家视点正文1。");
			}
		});
		assertEquals(article.getStringExtra("newsId"), waitForRequest("otos/stock/securitiesInfoReq").param("newsId"));

		tap(R.id.btn_mianze);
		PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		assertEquals("本资讯仅供参考，不构成投资建议。",
				((TextView) pop.getContentView().findViewById(R.id.tv_disclaimer)).getText().toString());
	}

	/** from the start to a list of the securities information */
	private void openInformation(String cell, Class<? extends android.app.Activity> screen) {
		HomeFragment home = startLoggedIn();
		tapTile(home, "证券专区");
		follow(SecuritiesAreaActivity.class);
		tapCell((GridView) view(R.id.administration), "招商证券");
		follow(SecuritiesAccountActivity.class);
		tapCell((GridView) view(R.id.administration), "证券资讯");
		follow(SecuritiesInformationActivity.class);
		tapCell((GridView) view(R.id.administration), cell);
		follow(screen);
	}

	@Test
	public void todaysTipsOfBothMarkets() {
		openInformation("今日提示", TodaysTipActivity.class);
		Request first = waitForRequest("otos/stock/securitiesInfoReq");
		assertEquals("2", first.param("firstLevel"));
		assertEquals("1", first.param("secondLevel"));
		ListView shanghai = view(R.id.lv_list1);
		waitForRows(shanghai, 10);
		assertTrue(rowTexts(shanghai).contains("今日提示(沪)第1篇"));

		tap(R.id.bt_receive_three_managernotify);
		final ListView shenzhen = view(R.id.lv_list2);
		waitFor("the Shenzhen tips", new Callable<Boolean>() {
			public Boolean call() {
				return shenzhen.isShown() && rowTexts(shenzhen).contains("今日提示(深)第1篇");
			}
		});
		assertEquals("2", waitForRequest("otos/stock/securitiesInfoReq").param("secondLevel"));
		tapRow(shenzhen, 0);
		assertEquals("25", waitForStartedActivity(InformationDetialActivity.class).getStringExtra("newsId"));
	}

	@Test
	public void theStockMarketCalendarPageByPage() {
		openInformation("股市日历", StockMarketCalendarActivity.class);
		assertEquals("3", waitForRequest("otos/stock/securitiesInfoReq").param("firstLevel"));
		ListView list = view(R.id.lv_list1);
		waitForRows(list, 10);
		assertEquals(10, rows(list));
		tapFooter(list);
		waitForRows(list, 12);
		Request more = waitForRequest("otos/stock/securitiesInfoReq");
		assertEquals("2", more.param("pageNo"));
		assertTrue(rowTexts(list).contains("股市日历(沪)第12篇"));
	}

	@Test
	public void aNewStockOfferOpensItsArticle() {
		openInformation("新股申购", NewStockBuyActivity.class);
		assertEquals("4", waitForRequest("otos/stock/securitiesInfoReq").param("firstLevel"));
		assertEquals("新股申购", ((TextView) view(R.id.tv_title)).getText().toString());
		ListView list = view(R.id.lv_viewpoint);
		waitForRows(list, 10);
		assertTrue(rowTexts(list).contains("新股申购第1篇"));
		tapRow(list, 0);
		Intent article = waitForStartedActivity(InformationDetialActivity.class);
		assertEquals("61", article.getStringExtra("newsId"));
	}

	@Test
	public void theAccountOpeningEntryStartsTheModuleWhoseEndClosesTheArea() {
		HomeFragment home = startLoggedIn();
		tapTile(home, "证券专区");
		follow(SecuritiesAreaActivity.class);
		tapCell((GridView) view(R.id.administration), "招商证券");
		SecuritiesAccountActivity account = follow(SecuritiesAccountActivity.class);
		tapCell((GridView) view(R.id.administration), "证券开户");
		Intent kh = waitForStartedActivity(CmsKHMoblieActivity.class);
		// the module ends with 3880001: the securities screens close in turn
		shadowOf(account).receiveResult(kh, 3880001, null);
		assertTrue(account.isFinishing());
		assertEquals(3880001, shadowOf(account).getResultCode());
	}
}
