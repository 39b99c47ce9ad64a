package com.o2o.customer.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.o2o.customer.R;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

import standin.Request;

/** Food offers (list, the card-class filter, search by a hot key with its results, detail with a like, stores, call and card). */
public class DeliciousFoodTest extends CreditTestBase {

	@Test
	public void foodListSearchAndLike() {
		openCredit();
		tap(R.id.ll_to_meishi);
		follow(DeliciousFoodActivity.class);
		// the default list: merchants of the card class "1" only, 10 a page
		Request first = waitForRequest("otos/foodController/getFoodList");
		assertEquals("1", first.param("cardClass"));
		assertEquals("1", first.param("pageNo"));
		final ListView list = view(R.id.lv_delicious);
		waitForRows(list, 10);
		List<String> texts = rowTexts(list);
		assertTrue(texts.contains("京味烤鸭"));
		assertTrue(texts.contains("120人"));
		assertFalse(texts.contains("意式西餐厅"));

		// all merchants: the other class shows up
		tap(R.id.delicious_shanghu);
		waitFor("the merchant of the other class", new Callable<Boolean>() {
			public Boolean call() {
				return rowTexts(list).contains("意式西餐厅");
			}
		});

		// the search screen offers the hot keys of the food module; one of them searches
		tap(R.id.delicious_search);
		follow(DeliciousSearchActivity.class);
		assertEquals("1", waitForRequest("otos/keyController/getKeyListByModule").param("moduleId"));
		tapHotKey(3, 0);
		DeliciousSearchResultActivity result = follow(DeliciousSearchResultActivity.class);
		assertEquals("烤鸭", result.getIntent().getStringExtra("key"));
		// the key is kept in the search history
		assertEquals("烤鸭", app().getSharedPreferences("history_records", 0).getString("history", ""));
		// the merchants found
		waitFor("the search", new Callable<Boolean>() {
			public Boolean call() {
				List<Request> l = requests("otos/foodController/getFoodList");
				return "烤鸭".equals(l.get(l.size() - 1).param("key_name"));
			}
		});
		final ListView found = view(R.id.lv_delicious);
		waitFor("the merchant found", new Callable<Boolean>() {
			public Boolean call() {
				return rows(found) >= 1 && rowTexts(found).contains("京味烤鸭");
			}
		});
		assertTrue(!rowTexts(found).contains("老北京火锅"));
	}

	@Test
	public void detailShowsTheOfferTakesOneLikeAndListsItsStores() {
		saveUser(standInUser("13800000001"), true);
		Intent intent = new Intent(app(), DeliciousDetailActivity.class);
		intent.putExtra("brandId", "4");
		launch(DeliciousDetailActivity.class, intent);
		waitForText(R.id.delicious_detail_name, "川味小馆");
		waitForText(R.id.delicious_detail_store_nums, "查看全部2家门店");
		final String likes = ((android.widget.TextView) view(R.id.delicious_detail_assitnums)).getText().toString();
		final int n = Integer.parseInt(likes.replace("人", ""));

		tap(R.id.delicious_detail_pointassit);
		Request like = waitForRequest("otos/foodController/dianZhan");
		assertEquals("4", like.param("foodId"));
		waitForText(R.id.delicious_detail_assitnums, (n + 1) + "人");
		// a second tap sends nothing
		int sent = requests("otos/foodController/dianZhan").size();
		tap(R.id.delicious_detail_pointassit);
		idle();
		assertEquals(sent, requests("otos/foodController/dianZhan").size());

		// its stores
		tap(R.id.delicious_detail_store);
		follow(DeliciousStoreActivity.class);
		assertEquals("4", waitForRequest("otos/foodController/lianShuoList").param("foodId"));
		ListView stores = view(R.id.lv_delicious_store);
		waitForRows(stores, 2);
		assertTrue(rowTexts(stores).contains("川味小馆东城店"));
		assertTrue(rowTexts(stores).contains("川味小馆西城店"));
		current.finish();
		returnToPrevious();

		// a call to the merchant, after its confirmation; the call is recorded
		int records = requests("otos/AccessRecord/Record").size();
		tap(R.id.delicious_detail_phone);
		android.app.Dialog call = latestDialog();
		assertEquals("010-60000004", ((android.widget.TextView) call.findViewById(R.id.publicdialog_title)).getText().toString());
		call.findViewById(R.id.publicdialog_OKBT).performClick();
		Intent dial = shadowOf(app()).getNextStartedActivity();
		assertEquals("android.intent.action.CALL", dial.getAction());
		assertEquals("tel:010-60000004", dial.getDataString());
		waitForRequest("otos/AccessRecord/Record");
		assertTrue(requests("otos/AccessRecord/Record").size() > records);

		// the card application
		tap(R.id.delicious_detail_credit);
		waitForStartedActivity(ApplyCreditActivity.class);

		// the merchant on the map
		tap(R.id.delicious_detail_map);
		Intent map = waitForStartedActivity(CreditLocationActivity.class);
		assertEquals("川味小馆", map.getStringExtra("merchant_name"));
		assertEquals("北京市海淀区4号", map.getStringExtra("address"));
		launch(CreditLocationActivity.class, map);
		assertTrue(view(R.id.mapview_credit) != null);
	}

	@Test
	public void foodPagesThenBestRatedThenWithinARange() {
		openCredit();
		tap(R.id.ll_to_meishi);
		follow(DeliciousFoodActivity.class);
		final ListView list = view(R.id.lv_delicious);
		waitForRows(list, 10);
		// the footer brings the second page: the last of the 11 merchants of the class
		tapFooter(list);
		waitForRows(list, 11);
		List<Request> pages = requests("otos/foodController/getFoodList");
		assertEquals("2", pages.get(pages.size() - 1).param("pageNo"));

		// best rated first
		tap(R.id.ll_paixu);
		ListView sorts = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.paixu_list);
		assertEquals("评价最好", textsOf(sorts.getAdapter().getView(1, null, sorts)).get(0));
		sorts.performItemClick(sorts.getAdapter().getView(1, null, sorts), 1, 1);
		idle();
		waitFor("the rating order", new Callable<Boolean>() {
			public Boolean call() {
				List<Request> l = requests("otos/foodController/getFoodList");
				return "zan_num".equals(l.get(l.size() - 1).param("znSort"))
						&& rows(list) == 10
						&& textsOf(row(list, 0)).contains("京味烤鸭") && textsOf(row(list, 3)).contains("美食商户13");
			}
		});

		// nearby, within 1000 m
		tap(R.id.ll_region);
		android.view.View pop = shadowOf(app()).getLatestPopupWindow().getContentView();
		ListView areas = (ListView) pop.findViewById(R.id.level_city);
		areas.performItemClick(areas.getAdapter().getView(0, null, areas), 0, 0);
		idle();
		ListView ranges = (ListView) pop.findViewById(R.id.level_distance);
		assertEquals("1000米", textsOf(ranges.getAdapter().getView(2, null, ranges)).get(0));
		ranges.performItemClick(ranges.getAdapter().getView(2, null, ranges), 2, 2);
		idle();
		waitFor("the merchants within 1000 m", new Callable<Boolean>() {
			public Boolean call() {
				List<Request> l = requests("otos/foodController/getFoodList");
				return "1000".equals(l.get(l.size() - 1).param("range")) && rows(list) == 2;
			}
		});
		assertTrue(rowTexts(list).contains("老北京火锅"));
		assertFalse(rowTexts(list).contains("川味小馆"));
	}
}
