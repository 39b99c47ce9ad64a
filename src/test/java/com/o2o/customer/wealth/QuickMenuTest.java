package com.o2o.customer.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.o2o.customer.R;
import com.o2o.customer.fragment.BoutiqueFragment;
import com.o2o.customer.fragment.DownBoutiqueFragment;
import com.o2o.customer.fragment.MetalPriceFragment;
import com.o2o.customer.utils.SharePreferencesUtils;

import org.junit.Test;


/**
 * The quick-entry menu of the main screen opens the wealth screens the user put in
 * it; the recommended apps and their download list.
 */
public class QuickMenuTest extends WealthTestBase {

	private DownBoutiqueFragment openRecommendedApps() {
		// the entries the user chose for the quick menu on an earlier run
		SharePreferencesUtils.saveServiceIcon(app(), "one", "精品推荐");
		SharePreferencesUtils.saveServiceIcon(app(), "two", "贵金属行情");
		startLoggedIn();
		tap(R.id.iv_test_center);
		View menu = org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow().getContentView();
		assertEquals("精品推荐", ((android.widget.TextView) menu.findViewById(R.id.tv_content1)).getText().toString());
		tap(menu.findViewById(R.id.image1));
		BoutiqueFragment boutique = waitForScreen(BoutiqueFragment.class);

		// the last cell adds apps: the recommended list of the stand-in
		GridView grid = view(boutique, R.id.lv_boutique);
		int add = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
		idle();
		DownBoutiqueFragment down = waitForScreen(DownBoutiqueFragment.class);
		waitForRequest("otos/oto/inter/queryPrecommendedList");
		return down;
	}

	@Test
	public void theQuickMenuOpensRecommendedAppsWhoseListAddsOne() {
		final ListView list = view(openRecommendedApps(), R.id.lv_down_boutique);
		waitForRows(list, 3);
		assertTrue(rowTexts(list).contains("手机充值"));
		View charge = row(list, 1);
		assertTrue(textsOf(charge).contains("手机充值"));
		charge.findViewById(R.id.btn_download).performClick();
		assertEquals(View.GONE, charge.findViewById(R.id.btn_download).getVisibility());
		idle();
		// it is one of the user's apps now
		boolean added = false;
		for (com.o2o.customer.bean.BoutiqueEntity e : com.o2o.customer.db.ChatDBModel.getBoutiqueList(app())) {
			added |= "手机充值".equals(e.getName());
		}
		assertTrue(added);
	}

	@Test
	public void noRecommendedAppsLeaveTheListEmpty() {
		backend().store.list("wealth_boutiques").clear();
		ListView list = view(openRecommendedApps(), R.id.lv_down_boutique);
		waitFor("the answer", () -> com.lidroid.xutils.http.HttpHandler.running() == 0);
		assertEquals(0, rows(list));
	}

	@Test
	public void theQuickMenuOpensMetalPrices() {
		SharePreferencesUtils.saveServiceIcon(app(), "two", "贵金属行情");
		startLoggedIn();
		tap(R.id.iv_test_center);
		View menu = org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow().getContentView();
		tap(menu.findViewById(R.id.image2));
		waitForScreen(MetalPriceFragment.class);
		waitForRequest("cn/home/news/zhgjs.xml");
	}

	@Test
	public void theQuickMenuOpensTheInsuranceProducts() {
		SharePreferencesUtils.saveServiceIcon(app(), "one", "保险专区");
		startLoggedIn();
		tap(R.id.iv_test_center);
		View menu = org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow().getContentView();
		assertEquals("保险专区", ((android.widget.TextView) menu.findViewById(R.id.tv_content1)).getText().toString());
		tap(menu.findViewById(R.id.image1));
		follow(com.o2o.customer.activity.RedAddBaoXianZhuanQuActivity.class);
		waitForRequest("otos/goldRed/queryInsuranceEntityAll");
		ListView list = view(R.id.lv_baoxian);
		waitForRows(list, 2);
		assertTrue(rowTexts(list).contains("安心如意保障计划"));
	}

	@Test
	public void theQuickMenuOpensTheECardAndTheMetalShopPages() {
		SharePreferencesUtils.saveServiceIcon(app(), "three", "一卡通");
		SharePreferencesUtils.saveServiceIcon(app(), "four", "贵金属购买");
		startLoggedIn();
		tap(R.id.iv_test_center);
		View menu = org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow().getContentView();
		assertEquals("一卡通", ((android.widget.TextView) menu.findViewById(R.id.tv_content3)).getText().toString());
		// the e-card's address comes from the stand-in (an encrypted request)
		tap(menu.findViewById(R.id.image3));
		waitForRequest("otos/goldRed/queryAddressManagerAll");
		assertEquals("https://www.service.example/otoserve/card/index.html?k=1",
				String.valueOf(waitForStartedActivity(com.o2o.customer.activity.WebActivity.class).getCharSequenceExtra("url")));

		tap(R.id.iv_test_center);
		menu = org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow().getContentView();
		tap(menu.findViewById(R.id.image4));
		String url = waitForStartedActivity(com.o2o.customer.activity.WebActivity.class).getStringExtra("url");
		assertTrue(url, url.startsWith("https://www.service-host.example/gold_frontend/goods/prepareShowIndex.action?flag=0&u=13800000001&p="));
	}
}
