package com.o2o.customer.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.o2o.customer.R;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

import standin.Request;

/** Job 1: the zone's home (adverts, daily picks, the new bubbles, hot activities with paging). */
public class CreditHomeTest extends CreditTestBase {

	@Test
	public void homeShowsPicksAndHotActivitiesPageByPage() {
		openCredit();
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
	}

	@Test
	public void theNewBubblesShowOnlyWhatCameSinceTheLastVisit() {
		CreditActivity credit = openCredit();
		// first visit: every merchant is newer than the default time, so both bubbles show
		waitFor("the car-purchase bubble", new Callable<Boolean>() {
			public Boolean call() {
				return view(R.id.iv_gouche_qipao).getVisibility() == View.VISIBLE
						&& view(R.id.iv_anju_qipao).getVisibility() == View.VISIBLE;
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
				return requests("otos/car/qiPaoCount").size() >= before + 2;
			}
		});
		for (Request r : requests("otos/car/qiPaoCount").subList(before, before + 2)) {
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
