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

import com.o2o.customer.R;
import com.o2o.customer.activity.ExclusiveViewpointActivity;
import com.o2o.customer.activity.InformationDetialActivity;
import com.o2o.customer.activity.SecuritiesAccountActivity;
import com.o2o.customer.activity.SecuritiesAreaActivity;
import com.o2o.customer.activity.SecuritiesInformationActivity;
import com.o2o.customer.fragment.HomeFragment;

import org.junit.Test;

import java.util.concurrent.Callable;

import standin.Request;

/** Job 7: the securities area down to an article of the exclusive viewpoints and its disclaimer. */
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
		HomeFragment home = startLoggedIn();
		tapTile(home, "证券专区");
		follow(SecuritiesAreaActivity.class);
		tapCell((GridView) view(R.id.administration), "招商证券");
		follow(SecuritiesAccountActivity.class);
		tapCell((GridView) view(R.id.administration), "证券资讯");
		follow(SecuritiesInformationActivity.class);
		tapCell((GridView) view(R.id.administration), "独家视点");
		follow(ExclusiveViewpointActivity.class);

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
}
