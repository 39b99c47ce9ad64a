package com.o2o.customer.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.activity.ShareFriendsActivity;
import com.o2o.customer.entity.NobleMetalShare;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

import standin.Request;

/** The zone's home (adverts, daily picks, the new bubbles, hot activities with paging, an activity's page or HTML, share). */
public class CreditHomeTest extends CreditTestBase {

	@Test
	public void homeShowsPicksAndHotActivitiesPageByPage() {
		CreditActivity credit = openCredit();
		// the six daily picks of the stand-in, asked for by the logged-in user
		assertEquals("1001", waitForRequest("otos/DailySelection/getDailySelectionList").param("userId"));
		waitForText(R.id.jingxuan_tv6, "东易日盛装饰");
		assertEquals("1001", waitForRequest("otos/advertController/advertList").param("userId"));

		// the hot activities, 10 a page: the second page brings the last three
		tap(R.id.bt_tab2);
		final ListView list = view(R.id.list_home_chd);
		waitForRows(list, 10);
		assertEquals(10, rows(list));
		assertTrue(rowTexts(list).contains("信用卡热门活动1"));
		tapFooter(list);
		waitForRows(list, 13);
		List<Request> pages = requests("otos/creditActivity/getActivityList");
		assertEquals("2", pages.get(pages.size() - 1).param("pageNo"));
		assertTrue(rowTexts(list).contains("信用卡热门活动13"));

		// a page activity opens its detail screen
		row(list, 0).findViewById(R.id.iv_image).performClick();
		Intent detail = waitForStartedActivity(HuoDongDetailActivity.class);
		assertEquals(1, detail.getIntExtra("id", -1));
		assertEquals(1, detail.getIntExtra("contentType", -1));
		launch(HuoDongDetailActivity.class, detail);
		WebView web = view(R.id.wv_boutique_single);
		assertEquals("https://www.app-server.example/otoserve/activity/1.html", shadowOf(web).getLastLoadedUrl());
		// shared to a friend of the app
		tap(R.id.iv_share);
		Dialog sheet = latestDialog();
		TextView friends = null;
		for (View v : findAll(sheet.getWindow().getDecorView(), TextView.class)) {
			if ("微银行好友".equals(((TextView) v).getText().toString())) {
				friends = (TextView) v;
			}
		}
		friends.performClick();
		Intent share = waitForStartedActivity(ShareFriendsActivity.class);
		assertEquals("信用卡热门活动1", ((NobleMetalShare) share.getSerializableExtra("data")).getTitle());
		current.finish();
		current = credit;

		// an activity given as HTML shows the page of the stand-in
		row(list, 1).findViewById(R.id.iv_image).performClick();
		Intent html = waitForStartedActivity(HuoDongDetailActivity.class);
		assertEquals(2, html.getIntExtra("contentType", -1));
		launch(HuoDongDetailActivity.class, html);
		assertEquals("2", waitForRequest("otos/creditActivity/getActivityInfo").param("id"));
		final WebView page = view(R.id.wv_boutique_single);
		waitFor("the activity's page", new Callable<Boolean>() {
			public Boolean call() {
				org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL d = shadowOf(page).getLastLoadDataWithBaseURL();
				return d != null && d.data.contains("活动2：刷信用卡即享优惠。");
			}
		});
	}

	@Test
	public void theNewBubblesShowOnlyWhatCameSinceTheLastVisit() {
		CreditActivity credit = openCredit();
		// first visit: every merchant is newer than the default time, so both bubbles show (the
		// layout shows them too: the replies, which keep the newest times, must have come)
		waitFor("the car-purchase bubble", new Callable<Boolean>() {
			public Boolean call() {
				return view(R.id.iv_gouche_qipao).getVisibility() == View.VISIBLE
						&& view(R.id.iv_anju_qipao).getVisibility() == View.VISIBLE
						&& com.lidroid.xutils.http.HttpHandler.running() == 0;
			}
		});
		Request car = waitForRequest("otos/car/qiPaoCount");
		assertEquals("2015-12-23 12:12:12", car.param("oldTime"));

		// coming back to the zone sends the newest time it was given and gets no bubble
		final int before = requests("otos/car/qiPaoCount").size();
		tap(R.id.ll_to_meishi);
		follow(DeliciousFoodActivity.class).finish();
		returnToPrevious();
		waitFor("two more bubble requests", new Callable<Boolean>() {
			public Boolean call() {
				return requests("otos/car/qiPaoCount").size() >= before + 2
						&& com.lidroid.xutils.http.HttpHandler.running() == 0;
			}
		});
		List<Request> all = requests("otos/car/qiPaoCount");
		for (Request r : all.subList(all.size() - 2, all.size())) {
			assertEquals("4".equals(r.param("modelId")) ? "2026-12-03 10:00:00" : "2026-12-06 09:00:00",
					r.param("oldTime"));
		}
		waitFor("no bubbles", new Callable<Boolean>() {
			public Boolean call() {
				return view(R.id.iv_gouche_qipao).getVisibility() == View.GONE
						&& view(R.id.iv_anju_qipao).getVisibility() == View.GONE;
			}
		});
		assertTrue(credit == current);
	}

}
