package com.o2o.customer.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.credit.entertainment.EntertainmentActivity;
import com.o2o.customer.credit.entertainment.EntertainmentDetailActivity;
import com.o2o.customer.credit.entertainment.EntertainmentDetailImageActivity;
import com.o2o.customer.credit.entertainment.EntertainmentSearchActivity;
import com.o2o.customer.credit.entertainment.EntertainmentSearchResultActivity;
import com.o2o.customer.credit.entertainment.EntertainmentStoreActivity;
import com.o2o.customer.credit.shopping.ShoppingActivity;
import com.o2o.customer.credit.shopping.ShoppingDetailActivity;
import com.o2o.customer.credit.shopping.ShoppingDetailImageActivity;
import com.o2o.customer.credit.shopping.ShoppingSearchActivity;
import com.o2o.customer.credit.shopping.ShoppingSearchResultActivity;
import com.o2o.customer.credit.shopping.ShoppingStoreActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

import standin.Request;

/** Shopping and entertainment merchants, their search screens, detail and pictures. */
public class ShoppingAndEntertainmentTest extends CreditTestBase {

	@Test
	public void shoppingListAMerchantsDetailAndItsStores() {
		openCredit();
		tap(R.id.ll_to_gouwu);
		follow(ShoppingActivity.class);
		ListView list = view(R.id.lv_delicious);
		waitForRows(list, 3);
		assertTrue(rowTexts(list).contains("华联商厦"));
		assertTrue(rowTexts(list).contains("满500减80"));
		tapRow(list, 0);
		Intent detail = waitForStartedActivity(ShoppingDetailActivity.class);
		assertEquals("11", detail.getStringExtra("brandId"));
		launch(ShoppingDetailActivity.class, detail);
		assertEquals("11", waitForRequest("otos/shoppingController/getGoodsDetail").param("goodId"));
		waitForText(R.id.delicious_detail_name, "华联商厦");
		waitForText(R.id.delicious_detail_store_nums, "查看全部2家门店");

		// its stores
		tap(R.id.delicious_detail_store);
		follow(ShoppingStoreActivity.class);
		assertEquals("11", waitForRequest("otos/shoppingController/lianShuoList").param("goodId"));
		ListView stores = view(R.id.lv_delicious_store);
		waitForRows(stores, 2);
		assertTrue(rowTexts(stores).toString(), rowTexts(stores).contains("华联商厦东城店"));
	}

	@Test
	public void entertainmentSearchByAHotKeyPicturesAndStores() {
		openCredit();
		tap(R.id.ll_to_yule);
		follow(EntertainmentActivity.class);
		ListView list = view(R.id.lv_delicious);
		waitForRows(list, 2);
		assertTrue(rowTexts(list).contains("星光影城"));

		tap(R.id.delicious_search);
		follow(EntertainmentSearchActivity.class);
		assertEquals("3", waitForRequest("otos/keyController/getKeyListByModule").param("moduleId"));
		// a hot key searches and is kept in the history
		tapHotKey(2, 0);
		Intent result = waitForStartedActivity(EntertainmentSearchResultActivity.class);
		assertEquals("影城", result.getStringExtra("key"));
		assertEquals("影城", app().getSharedPreferences("history_records_entertainment", 0).getString("history", ""));
		launch(EntertainmentSearchResultActivity.class, result);
		// the merchant list came from the same path: wait for the search after it
		waitFor("the search", new Callable<Boolean>() {
			public Boolean call() {
				java.util.List<Request> l = requests("otos/entmentController/getEntmentList");
				return "影城".equals(l.get(l.size() - 1).param("key_name"));
			}
		});
		final ListView found = view(R.id.lv_delicious);
		waitFor("the merchant found", new Callable<Boolean>() {
			public Boolean call() {
				return rows(found) == 1 && rowTexts(found).contains("星光影城");
			}
		});

		// the merchant's pictures open in the viewer
		Intent detail = new Intent(app(), EntertainmentDetailActivity.class);
		detail.putExtra("brandId", "21");
		EntertainmentDetailActivity merchant = launch(EntertainmentDetailActivity.class, detail);
		waitForText(R.id.delicious_detail_name, "星光影城");
		ViewPager pager = view(R.id.circlulate_pager);
		((View) pager.getAdapter().instantiateItem(pager, 1)).performClick();
		Intent pictures = waitForStartedActivity(EntertainmentDetailImageActivity.class);
		launch(EntertainmentDetailImageActivity.class, pictures);
		assertEquals("1/2", ((TextView) view(R.id.delicious_detailimage_number)).getText().toString());
		current.finish();
		current = merchant;

		// and its stores
		tap(R.id.delicious_detail_store);
		follow(EntertainmentStoreActivity.class);
		assertEquals("21", waitForRequest("otos/entmentController/lianShuoList").param("entmentId"));
		ListView stores = view(R.id.lv_delicious_store);
		waitForRows(stores, 2);
		assertTrue(rowTexts(stores).contains("星光影城西城店"));
	}

	@Test
	public void aRefreshAnsweredWithAnErrorClosesTheHeader() {
		openCredit();
		tap(R.id.ll_to_yule);
		follow(EntertainmentActivity.class);
		ListView list = view(R.id.lv_delicious);
		waitForRows(list, 2);
		final int asked = requests("otos/entmentController/getEntmentList").size();
		backend().route("otos/entmentController/getEntmentList", r -> "{\"resCode\":1,\"resMsg\":\"查询失败\",\"resBody\":null}");
		try {
			// pulled down and released
			for (int[] a : new int[][] { { android.view.MotionEvent.ACTION_DOWN, 0 }, { android.view.MotionEvent.ACTION_MOVE, 2000 }, { android.view.MotionEvent.ACTION_UP, 2000 } }) {
				list.onTouchEvent(android.view.MotionEvent.obtain(0, 0, a[0], 10, a[1], 0));
			}
			View header = ((android.view.ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
			assertTrue(header.getLayoutParams().height > 0);
			waitFor("the refresh", () -> requests("otos/entmentController/getEntmentList").size() > asked);
			waitFor("the error's toast", () -> "查询失败".equals(latestToast()));
			assertEquals(0, header.getLayoutParams().height);
		} finally {
			new standin.endpoints.CreditEndpoints().register(backend());
		}
	}

	@Test
	public void shoppingSearchByAHotKeyOpensAMerchantWithItsPictures() {
		openCredit();
		tap(R.id.ll_to_gouwu);
		follow(ShoppingActivity.class);
		tap(R.id.delicious_search);
		follow(ShoppingSearchActivity.class);
		assertEquals("2", waitForRequest("otos/keyController/getKeyListByModule").param("moduleId"));
		tapHotKey(2, 0);
		assertEquals("商厦", app().getSharedPreferences("history_records_shopping", 0).getString("history", ""));
		follow(ShoppingSearchResultActivity.class);
		waitFor("the search", new Callable<Boolean>() {
			public Boolean call() {
				java.util.List<Request> l = requests("otos/shoppingController/getGoodsList");
				return "商厦".equals(l.get(l.size() - 1).param("key_name"));
			}
		});
		final ListView found = view(R.id.lv_delicious);
		waitFor("the merchant found", new Callable<Boolean>() {
			public Boolean call() {
				return rows(found) == 1 && rowTexts(found).contains("华联商厦");
			}
		});

		tapRow(found, 0);
		follow(ShoppingDetailActivity.class);
		waitForText(R.id.delicious_detail_name, "华联商厦");
		ViewPager pager = view(R.id.circlulate_pager);
		((View) pager.getAdapter().instantiateItem(pager, 1)).performClick();
		follow(ShoppingDetailImageActivity.class);
		assertEquals("1/2", ((TextView) view(R.id.delicious_detailimage_number)).getText().toString());
	}

	@Test
	public void savingAPictureToastsAndItsThreadEnds() {
		openCredit();
		tap(R.id.ll_to_gouwu);
		follow(ShoppingActivity.class);
		ListView list = view(R.id.lv_delicious);
		waitForRows(list, 3);
		tapRow(list, 0);
		follow(ShoppingDetailActivity.class);
		waitForText(R.id.delicious_detail_name, "华联商厦");
		ViewPager pager = view(R.id.circlulate_pager);
		((View) pager.getAdapter().instantiateItem(pager, 1)).performClick();
		follow(ShoppingDetailImageActivity.class);
		// a long press on the picture offers the save (to the card)
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		((ViewPager) view(R.id.view_pager)).getChildAt(0).performLongClick();
		tap(R.id.btn_pick_photo);
		waitFor("the save's toast", () -> "已保存到系统相册中".equals(latestToast()));
		waitFor("the save's thread to end", () -> {
			for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
				for (StackTraceElement e : stack) {
					if (e.getClassName().startsWith(ShoppingDetailImageActivity.class.getName())) {
						return false;
					}
				}
			}
			return true;
		});
	}
}
