package com.o2o.customer.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.credit.domestictour.DomesticTourActivity;
import com.o2o.customer.credit.domestictour.DomesticTourDetailActivity;
import com.o2o.customer.credit.domestictour.DomesticTourImageActivity;
import com.o2o.customer.credit.domestictour.DomesticTourSearchActivity;
import com.o2o.customer.credit.domestictour.DomesticTourSearchResultActivity;
import com.o2o.customer.credit.domestictour.DomesticTourStoreActivity;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

import standin.Request;

/** Domestic tours with the price sort, the search screen, a tour's pictures. */
public class DomesticTourTest extends CreditTestBase {

	@Test
	public void toursByPriceAndTheSearchScreen() {
		openCredit();
		tap(R.id.ll_to_jingneiyou);
		follow(DomesticTourActivity.class);
		final ListView list = view(R.id.lv_delicious);
		waitForRows(list, 3);

		// sorted by price, lowest first; a tour without a price shows none
		tap(R.id.ll_paixu);
		ListView sorts = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.paixu_list);
		assertEquals("价格由低到高", textsOf(sorts.getAdapter().getView(2, null, sorts)).get(0));
		sorts.performItemClick(sorts.getAdapter().getView(2, null, sorts), 2, 2);
		idle();
		waitFor("the price order", new Callable<Boolean>() {
			public Boolean call() {
				List<Request> l = requests("otos/internalController/getInternalList");
				Request r = l.get(l.size() - 1);
				return "price".equals(r.param("znSort")) && "ASC".equals(r.param("orderStr"));
			}
		});
		waitFor("the sorted list", new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == 3 && textsOf(row(list, 0)).contains("长城徒步");
			}
		});
		assertTrue(textsOf(row(list, 1)).contains("¥299.00"));
		assertTrue(textsOf(row(list, 2)).contains("¥599.00"));
		for (String t : textsOf(row(list, 0))) {
			assertTrue(!t.startsWith("¥"));
		}

		// the search screen offers the hot keys of the domestic tours
		tap(R.id.delicious_search);
		follow(DomesticTourSearchActivity.class);
		assertEquals("7", waitForRequest("otos/keyController/getKeyListByModule").param("moduleId"));
		tapHotKey(2, 1);
		Intent result = waitForStartedActivity(DomesticTourSearchResultActivity.class);
		assertEquals("温泉", result.getStringExtra("key"));
	}

	@Test
	public void aToursPicturesAndStores() {
		saveUser(standInUser("13800000001"), true);
		Intent intent = new Intent(app(), DomesticTourDetailActivity.class);
		intent.putExtra("brandId", "31");
		DomesticTourDetailActivity detail = launch(DomesticTourDetailActivity.class, intent);
		waitForText(R.id.delicious_detail_name, "古北水镇两日游");
		ViewPager pager = view(R.id.circlulate_pager);
		View second = (View) pager.getAdapter().instantiateItem(pager, 2);
		second.performClick();
		Intent pictures = waitForStartedActivity(DomesticTourImageActivity.class);
		assertEquals(1, pictures.getIntExtra("position", -1));
		assertEquals("/upload/credit/internal31_b.png", pictures.getStringArrayListExtra("piclist").get(1));

		launch(DomesticTourImageActivity.class, pictures);
		assertEquals("2/2", ((TextView) view(R.id.delicious_detailimage_number)).getText().toString());
		ViewPager viewer = view(R.id.view_pager);
		viewer.setCurrentItem(0);
		idle();
		assertEquals("1/2", ((TextView) view(R.id.delicious_detailimage_number)).getText().toString());
		tap(R.id.delicious_detailimage_back);
		assertTrue(current.isFinishing());
		current = detail;

		// the tour's stores
		tap(R.id.delicious_detail_store);
		follow(DomesticTourStoreActivity.class);
		assertEquals("31", waitForRequest("otos/internalController/lianShuoList").param("internalId"));
		ListView stores = view(R.id.lv_delicious_store);
		waitForRows(stores, 2);
		assertTrue(rowTexts(stores).contains("古北水镇两日游东城店"));
	}
}
