package com.o2o.customer.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.o2o.customer.R;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

import standin.Request;

/** Job 3: food offers (list, the card-class filter, search by a hot key, detail with a like). */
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
		final GridView keys = view(R.id.delicious_search_keygridview);
		waitFor("the hot keys", new Callable<Boolean>() {
			public Boolean call() {
				return keys.getAdapter() != null && keys.getAdapter().getCount() == 3;
			}
		});
		keys.performItemClick(keys.getAdapter().getView(0, null, keys), 0, 0);
		idle();
		Intent result = waitForStartedActivity(DeliciousSearchResultActivity.class);
		assertEquals("烤鸭", result.getStringExtra("key"));
		// the key is kept in the search history
		assertEquals("烤鸭", app().getSharedPreferences("history_records", 0).getString("history", ""));
	}

	@Test
	public void detailShowsTheOfferAndTakesOneLike() {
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

		// Job 11: the merchant on the map
		tap(R.id.delicious_detail_map);
		Intent map = waitForStartedActivity(CreditLocationActivity.class);
		assertEquals("川味小馆", map.getStringExtra("merchant_name"));
		assertEquals("北京市海淀区4号", map.getStringExtra("address"));
		launch(CreditLocationActivity.class, map);
		assertTrue(view(R.id.mapview_credit) != null);
	}
}
