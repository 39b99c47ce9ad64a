package com.o2o.customer.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.credit.overseastravel.OverseasTravelActivity;
import com.o2o.customer.credit.overseastravel.OverseasTravelDetailActivity;
import com.o2o.customer.credit.overseastravel.OverseasTravelSearchActivity;
import com.o2o.customer.credit.overseastravel.OverseasTravelSearchResultActivity;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

import standin.Request;

/** Overseas travel by area, the search by a recommended area, and a tour's detail. */
public class OverseasTravelTest extends CreditTestBase {

	@Test
	public void toursByAreaAndADetail() {
		openCredit();
		tap(R.id.ll_to_jingwaiyou);
		follow(OverseasTravelActivity.class);
		waitForRequest("otos/OverseasTour/getOverseasTourList");
		final ListView list = view(R.id.lv_list);
		waitForRows(list, 4);
		assertTrue(rowTexts(list).contains("泰国曼谷5日游"));

		// the most viewed first
		tap(R.id.ll_paixu);
		ListView sorts = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.paixu_list);
		assertEquals("人气最高", textsOf(sorts.getAdapter().getView(1, null, sorts)).get(0));
		sorts.performItemClick(sorts.getAdapter().getView(1, null, sorts), 1, 1);
		idle();
		assertEquals("1", waitForRequest("otos/OverseasTour/queryOverseasTourList").param("browseNum"));
		waitFor("the most viewed first", new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == 4 && textsOf(row(list, 0)).contains("日本东京6日游");
			}
		});
		assertEquals("[日韩, 日本东京6日游, 东南亚, 泰国曼谷5日游, 东南亚, 新加坡4日游, 欧洲, 法意瑞10日游]", rowTexts(list).toString());

		// the areas with their numbers of tours; one of them filters the list
		tap(R.id.ll_region);
		ListView areas = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.over_list);
		assertEquals(4, areas.getAdapter().getCount());
		assertEquals("[全部, 4]", textsOf(areas.getAdapter().getView(0, null, areas)).toString());
		assertEquals("[东南亚, 2]", textsOf(areas.getAdapter().getView(1, null, areas)).toString());
		areas.performItemClick(areas.getAdapter().getView(1, null, areas), 1, 1);
		idle();
		waitFor("the tours of the area", new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == 2 && rowTexts(list).contains("新加坡4日游");
			}
		});
		List<Request> asked = requests("otos/OverseasTour/queryOverseasTourList");
		assertEquals("东南亚", asked.get(asked.size() - 1).param("tourArea"));

		tapRow(list, 1);
		Intent detail = waitForStartedActivity(OverseasTravelDetailActivity.class);
		launch(OverseasTravelDetailActivity.class, detail);
		assertEquals(detail.getStringExtra("brandId"), waitForRequest("otos/OverseasTour/getOverseasTourContent").param("tourId"));
		final WebView web = view(R.id.wv_boutique_single);
		waitFor("the tour's content", new Callable<Boolean>() {
			public Boolean call() {
				org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL d = shadowOf(web).getLastLoadDataWithBaseURL();
				return d != null && d.data.contains("新加坡4日游");
			}
		});
		assertEquals("新加坡4日游", ((TextView) view(R.id.tv_title)).getText().toString());
	}

	@Test
	public void aRecommendedAreaIsSearchedAndATourOpened() {
		openCredit();
		tap(R.id.ll_to_jingwaiyou);
		follow(OverseasTravelActivity.class);
		tap(R.id.overseastravel_search);
		follow(OverseasTravelSearchActivity.class);
		waitForRequest("otos/OverseasTour/getRecommendArea");
		final GridView areas = view(R.id.delicious_search_keygridview);
		waitFor("the recommended areas", new Callable<Boolean>() {
			public Boolean call() {
				return areas.getAdapter() != null && areas.getAdapter().getCount() == 3;
			}
		});
		assertEquals("欧洲", textsOf(areas.getAdapter().getView(1, null, areas)).get(0));
		areas.performItemClick(areas.getAdapter().getView(1, null, areas), 1, 1);
		idle();
		follow(OverseasTravelSearchResultActivity.class);
		assertEquals("欧洲", waitForRequest("otos/OverseasTour/getOverseasTourFuzzy").param("tourArea"));
		final ListView found = view(R.id.lv_overseastravelsearch);
		waitFor("the tour found", new Callable<Boolean>() {
			public Boolean call() {
				return rows(found) == 1 && rowTexts(found).contains("法意瑞10日游");
			}
		});
		tapRow(found, 0);
		Intent detail = waitForStartedActivity(OverseasTravelDetailActivity.class);
		assertEquals("3", detail.getStringExtra("brandId"));
	}
}
