package com.o2o.customer.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.activity.ChatMessageActivitySecond;
import com.o2o.customer.activity.ShareFriendsActivity;
import com.o2o.customer.activity.MoneyActivity;
import com.o2o.customer.activity.OpenProductDetailActivity;
import com.o2o.customer.activity.ProductDetailActivity;
import com.o2o.customer.bean.MoneyProductFix;
import com.o2o.customer.fragment.HomeFragment;
import com.o2o.customer.fragment.MoneyFragment;
import com.o2o.customer.fragment.OpenProductDetail;
import com.o2o.customer.fragment.ProductDetail;
import com.o2o.customer.view.custom.RefreshListView;

import org.junit.Test;

import java.util.concurrent.Callable;

import standin.Request;

/** Wealth products from the home tab (and the products screen), a product's detail and its actions. */
public class MoneyProductsTest extends WealthTestBase {

	@Test
	public void productsOfBothKindsThenCollectAndPostAProduct() {
		HomeFragment home = startLoggedIn();
		tapTile(home, "理财产品");
		final MoneyFragment money = waitForScreen(MoneyFragment.class);
		Request fix = waitForRequest("otos/Message/getFinanceList");
		assertEquals("2", fix.param("provinceId"));
		final ListView[] fixed = new ListView[1];
		waitFor("the fixed-term products", new Callable<Boolean>() {
			public Boolean call() {
				for (RefreshListView l : findAll(money.getView(), RefreshListView.class)) {
					if (rowTexts(l).contains("乾元-保本型2026年第1期")) {
						fixed[0] = l;
						return true;
					}
				}
				return false;
			}
		});
		ListView list = fixed[0];
		assertEquals(6, rows(list));

		tapRow(list, 0);
		ProductDetailActivity detail = follow(ProductDetailActivity.class);
		MoneyProductFix product = (MoneyProductFix) detail.getIntent().getExtras().getSerializable("data");
		assertEquals("乾元-保本型2026年第1期", product.getPctname());
		assertEquals("乾元-保本型2026年第1期", ((TextView) view(R.id.tv_title)).getText().toString());

		// collect it: the stand-in keeps it for the user
		tap(R.id.iv_right);
		tap(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_share_collect));
		Request collect = waitForRequest("otos/oto/inter/insertProductCollection");
		assertEquals("1001", collect.param("userid"));
		assertEquals("4", collect.param("productType"));
		waitFor("the collect toast", new Callable<Boolean>() {
			public Boolean call() {
				return "收藏成功".equals(latestToast());
			}
		});

		// post it to the timeline: it becomes a post of the friend circle
		tap(R.id.iv_right);
		tap(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_share_dynamic));
		Request post = waitForRequest("otos/oto/inter/getAddProductReleaseDynamic1");
		assertEquals("乾元-保本型2026年第1期", post.param("rdTitle"));
		waitFor("the post toast", new Callable<Boolean>() {
			public Boolean call() {
				return "发布成功".equals(latestToast());
			}
		});
	}

	@Test
	public void anOpenProductOpensItsOwnDetail() {
		HomeFragment home = startLoggedIn();
		tapTile(home, "理财产品");
		MoneyFragment money = waitForScreen(MoneyFragment.class);
		tap(view(money, R.id.tv_openProduct));
		final MoneyFragment shown = money;
		final ListView[] open = new ListView[1];
		waitFor("the open products", new Callable<Boolean>() {
			public Boolean call() {
				for (RefreshListView l : findAll(shown.getView(), RefreshListView.class)) {
					if (rowTexts(l).contains("乾元-日日鑫")) {
						open[0] = l;
						return true;
					}
				}
				return false;
			}
		});
		ListView list = open[0];
		assertTrue(rowTexts(list).contains("乾元-日日鑫"));
		tapRow(list, 0);
		follow(OpenProductDetailActivity.class);
		waitForText(R.id.tv_title, "乾元-日日鑫");
	}

	/** the product list of the screen that shows the product */
	private RefreshListView listShowing(final android.view.View root, final String product) {
		final RefreshListView[] found = new RefreshListView[1];
		waitFor("the list with " + product, new Callable<Boolean>() {
			public Boolean call() {
				for (RefreshListView l : findAll(root, RefreshListView.class)) {
					if (rowTexts(l).contains(product)) {
						found[0] = l;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	@Test
	public void theProductsScreenOpensTheDetailOfBothKinds() {
		startLoggedIn();
		launch(MoneyActivity.class, new Intent(app(), MoneyActivity.class));
		waitForRequest("investws/product/queryPctFixperiod");
		RefreshListView fixed = listShowing(current.getWindow().getDecorView(), "乾元-保本型2026年第1期");
		assertEquals(6, rows(fixed));
		tapRow(fixed, 0);
		ProductDetail detail = waitForScreen(ProductDetail.class);
		assertEquals("乾元-保本型2026年第1期",
				((MoneyProductFix) detail.getArguments().getSerializable("data")).getPctname());
		// collecting goes to the service over HTTPS
		assertHttps("www.app-server.example", shareAction(R.id.iv_share_collect));

		tap(R.id.tv_openProduct);
		waitForRequest("investws/product/queryPctOpen");
		RefreshListView open = listShowing(current.getWindow().getDecorView(), "乾元-日日鑫");
		tapRow(open, 0);
		waitForScreen(OpenProductDetail.class);
		assertHttps("www.service-host.example", shareAction(R.id.iv_share_collect));
		assertHttps("www.service-host.example", shareAction(R.id.iv_share_dynamic));
	}

	/** the title bar's 分享 of MainActivity's screen, then an entry of its popup: the collection request it sent */
	private Request shareAction(int entry) {
		final String path = "otos/oto/inter/insertProductCollection";
		final int before = requests(path).size();
		tap(GlobalParams.MAIN.findViewById(R.id.ll_right));
		tap(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(entry));
		waitFor("a new request to " + path, new Callable<Boolean>() {
			public Boolean call() {
				return requests(path).size() > before;
			}
		});
		return waitForRequest(path);
	}

	private static void assertHttps(String host, Request r) {
		assertEquals(443, r.port);
		assertEquals(host, r.headers.get("Host"));
	}

	@Test
	public void aPullShowsTheProductsAddedSince() {
		HomeFragment home = startLoggedIn();
		tapTile(home, "理财产品");
		MoneyFragment money = waitForScreen(MoneyFragment.class);
		RefreshListView list = listShowing(money.getView(), "乾元-保本型2026年第1期");
		java.util.List<java.util.Map<String, Object>> fix = backend().store.list("wealth_fix_products");
		java.util.Map<String, Object> added = new java.util.HashMap<String, Object>(fix.get(0));
		added.put("pctname", "乾元-保本型2026年第9期");
		fix.add(added);
		// pulled down and released
		for (int[] a : new int[][] { { android.view.MotionEvent.ACTION_DOWN, 0 }, { android.view.MotionEvent.ACTION_MOVE, 2000 }, { android.view.MotionEvent.ACTION_UP, 2000 } }) {
			list.onTouchEvent(android.view.MotionEvent.obtain(0, 0, a[0], 10, a[1], 0));
		}
		listShowing(money.getView(), "乾元-保本型2026年第9期");
	}

	@Test
	public void aProductIsSharedToAFriendBoughtAndConsulted() {
		HomeFragment home = startLoggedIn();
		tapTile(home, "理财产品");
		MoneyFragment money = waitForScreen(MoneyFragment.class);
		RefreshListView list = listShowing(money.getView(), "乾元-保本型2026年第1期");
		tapRow(list, 0);
		follow(ProductDetailActivity.class);

		// shared to a friend: the friend list opens with the product
		tap(R.id.iv_right);
		tap(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_share_friends));
		Intent share = waitForStartedActivity(ShareFriendsActivity.class);
		assertEquals("乾元-保本型2026年第1期", ((MoneyProductFix) share.getSerializableExtra("data")).getPctname());

		// buying counts the purchase and opens the bank's mobile site
		tap(R.id.tv_pay);
		assertEquals("5", waitForRequest("otos/oto/buyInfomation/insertBuyInfomation").param("buyType"));
		Intent bank = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, bank.getAction());
		assertEquals("https://www.service-host.example/mbank/index.html", bank.getDataString());

		// consulting opens the chat with the user's customer manager
		tap(R.id.tv_pay_consult);
		waitForRequest("otos/oto/inter/bindingCustomerManager");
		assertEquals(2001, waitForStartedActivity(ChatMessageActivitySecond.class).getIntExtra("friendId", -1));
	}
}
