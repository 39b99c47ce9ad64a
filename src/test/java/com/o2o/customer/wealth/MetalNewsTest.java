package com.o2o.customer.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.o2o.customer.R;
import com.o2o.customer.activity.WebNewsActivity;
import com.o2o.customer.fragment.HomeFragment;
import com.o2o.customer.fragment.InformationCenterFragment;
import com.o2o.customer.fragment.MetalFragment;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

import standin.Request;

/** The precious-metal news (its server's address comes encrypted), by category, and an article. */
public class MetalNewsTest extends WealthTestBase {

	@Test
	public void newsByCategoryAndAnArticle() {
		HomeFragment home = startLoggedIn();
		tapTile(home, "贵金属专区");
		MetalFragment metal = waitForScreen(MetalFragment.class);
		tap(view(metal, R.id.iv_information));
		waitForRequest("otos/goldRed/queryAddressManagerAll");
		final InformationCenterFragment news = waitForScreen(InformationCenterFragment.class);
		Request first = waitForRequest("newsFocusList2.aspx");
		assertEquals("102", first.param("Category"));
		final ListView list = view(news, R.id.lv_news);
		waitForRows(list, 12);
		List<String> texts = rowTexts(list);
		assertTrue(texts.contains("贵金属资讯102-1：金价震荡"));
		// a short message shows only its title
		assertTrue(texts.contains("[短讯]贵金属资讯102-4：金价震荡"));
		assertTrue(!texts.contains("第102类资讯第4条：国际金价今日小幅上扬。"));

		tap(view(news, R.id.second));
		waitFor("the second category", new Callable<Boolean>() {
			public Boolean call() {
				return rowTexts(list).contains("贵金属资讯103-1：金价震荡");
			}
		});
		assertEquals("103", waitForRequest("newsFocusList2.aspx").param("Category"));

		tapRow(list, 0);
		Intent article = waitForStartedActivity(WebNewsActivity.class);
		assertEquals("10301", article.getStringExtra("NewsId"));
		launch(WebNewsActivity.class, article);
		final WebView web = view(R.id.wv_boutique);
		waitFor("the article", new Callable<Boolean>() {
			public Boolean call() {
				org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL d = shadowOf(web).getLastLoadDataWithBaseURL();
				return d != null && d.data.contains("第103类资讯第1条");
			}
		});
		assertEquals("10301", waitForRequest("newsContent1.aspx").param("NewsId"));
	}
}
