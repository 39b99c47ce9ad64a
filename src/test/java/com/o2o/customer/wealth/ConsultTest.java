package com.o2o.customer.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.activity.ConsultActivity;
import com.o2o.customer.activity.WebZXActivity;

import org.junit.Test;

import java.util.Map;
import java.util.concurrent.Callable;

import standin.Request;

/** The bank's news grouped by update time, an article with its views and likes. */
public class ConsultTest extends WealthTestBase {

	@SuppressWarnings("unchecked")
	private static Map<String, Object> article(int id) {
		for (Object o : backend().store.list("wealth_consult")) {
			Map<String, Object> m = (Map<String, Object>) o;
			if (String.valueOf(m.get("id")).equals(String.valueOf(id))) {
				return m;
			}
		}
		throw new AssertionError("no article " + id);
	}

	@Test
	public void newsGroupsThenAnArticleIsReadAndLiked() {
		// the newest news as the last login left it; the consult entry of the chat list opens
		// this screen over the running app
		com.o2o.customer.utils.SharePreferencesUtils.saveProductInfo(app(),
				"{\"count\":1,\"news\":{\"id\":1,\"title\":\"建行资讯1：信用卡新功能上线\"}}");
		startLoggedIn();
		launch(ConsultActivity.class, new Intent(app(), ConsultActivity.class));
		Request page = waitForRequest("otos/Message/queryNewsByGroup");
		assertEquals("10", page.param("size"));
		final ListView list = view(R.id.lv_consult);
		waitForRows(list, 4);
		// the newest group first: its time and its first article
		assertTrue(textsOf(row(list, 0)).contains("2026-12-16 09:00"));
		assertTrue(rowTexts(list).contains("建行资讯1：信用卡新功能上线"));

		row(list, 0).findViewById(R.id.ll_zixun).performClick();
		Intent web = waitForStartedActivity(WebZXActivity.class);
		assertEquals("https://www.service.example/otoserve/news/detail.html?id=1", web.getStringExtra("url"));
		// the page's request counts its view: one more than before it opens
		final String views = String.valueOf(((Number) article(1).get("pv")).longValue() + 1);
		launch(WebZXActivity.class, web);
		assertEquals("1", waitForRequest("otos/newsController/getZanAndPv").param("id"));
		waitForText(R.id.tv_yueduliang, views);
		final String likes = ((TextView) view(R.id.tv_dianzan)).getText().toString();

		tap(R.id.iv_dianzan);
		waitForRequest("otos/newsController/zan");
		waitFor("one more like", new Callable<Boolean>() {
			public Boolean call() {
				return String.valueOf(Integer.parseInt(likes) + 1).equals(((TextView) view(R.id.tv_dianzan)).getText().toString());
			}
		});
		assertFalse(view(R.id.iv_dianzan).isEnabled());
		assertEquals(Integer.parseInt(likes) + 1, ((Number) article(1).get("zan")).intValue());
	}
}
