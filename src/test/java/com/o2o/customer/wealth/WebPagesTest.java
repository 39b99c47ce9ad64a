package com.o2o.customer.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.o2o.customer.R;
import com.o2o.customer.activity.MapActivity;
import com.o2o.customer.activity.WebActivity;
import com.o2o.customer.activity.WebActivity1;
import com.o2o.customer.activity.WebAirplaneActivity;
import com.o2o.customer.activity.WebNewHuoDongActivity;

import org.junit.Test;

/** The web pages of the app open their page and handle the app links the page navigates to. */
public class WebPagesTest extends WealthTestBase {

	@Test
	public void thePageOpensAndItsAppLinksAreHandled() {
		startLoggedIn();
		Intent intent = new Intent(app(), WebActivity.class);
		intent.putExtra("url", "https://www.goldshop.example/gold_frontend/goods/prepareShowIndex.action?flag=1&");
		intent.putExtra("isHeader", true);
		WebActivity page = launch(WebActivity.class, intent);
		WebView web = view(R.id.wv_boutique);
		assertEquals("https://www.goldshop.example/gold_frontend/goods/prepareShowIndex.action?flag=1&",
				shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, view(R.id.rl_top).getVisibility());
		WebViewClient client = shadowOf(web).getWebViewClient();

		// a plain link stays in the page
		assertTrue(client.shouldOverrideUrlLoading(web, "https://www.goldshop.example/gold_frontend/goods/list.action"));
		assertEquals("https://www.goldshop.example/gold_frontend/goods/list.action", shadowOf(web).getLastLoadedUrl());

		// copy: the text goes to the clipboard
		client.shouldOverrideUrlLoading(web, "http://copy+http//www.goldshop.example/share/1");
		idle();
		assertEquals("已复制到粘贴板", latestToast());
		ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://www.goldshop.example/share/1", String.valueOf(clip.getPrimaryClip().getItemAt(0).getText()));

		// an https link keeps its scheme
		client.shouldOverrideUrlLoading(web, "http://copy+https//www.goldshop.example/share/2");
		idle();
		assertEquals("https://www.goldshop.example/share/2", String.valueOf(clip.getPrimaryClip().getItemAt(0).getText()));

		// the nearby branches open the map
		client.shouldOverrideUrlLoading(web, "http://goldtoapp.com/queryLocation");
		waitForStartedActivity(MapActivity.class);

		// back to the app closes the page
		client.shouldOverrideUrlLoading(web, "http://backtoapp.com/");
		assertTrue(page.isFinishing());
	}

	/** opens the page in the web screen and gives its link handler */
	private WebViewClient open(Class<? extends android.app.Activity> screen, String url) {
		Intent intent = new Intent(app(), screen);
		intent.putExtra("url", url);
		launch(screen, intent);
		WebView web = view(R.id.wv_boutique);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		return shadowOf(web).getWebViewClient();
	}

	@Test
	public void theSiblingPagesOpenTheirPageAndHandleTheirAppLinks() {
		startLoggedIn();
		WebViewClient client = open(WebActivity1.class, "https://www.o2o-mall.example/gold_frontend/goods/list.action");
		WebView web = view(R.id.wv_boutique);
		client.shouldOverrideUrlLoading(web, "http://goldtoapp.com/queryLocation");
		waitForStartedActivity(MapActivity.class);
		client.shouldOverrideUrlLoading(web, "http://backtoapp.com/");
		assertTrue(current.isFinishing());

		client = open(WebAirplaneActivity.class, "https://www.o2o-mall.example/air/index.action");
		web = view(R.id.wv_boutique);
		client.shouldOverrideUrlLoading(web, "http://copy+http//www.o2o-mall.example/air/1");
		idle();
		assertEquals("已复制到粘贴板", latestToast());
		ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://www.o2o-mall.example/air/1", String.valueOf(clip.getPrimaryClip().getItemAt(0).getText()));
		client.shouldOverrideUrlLoading(web, "http://backtoapp.com/");
		assertTrue(current.isFinishing());

		client = open(WebNewHuoDongActivity.class, "https://www.shop-server.example/gold_frontend/activity/index.action");
		client.shouldOverrideUrlLoading((WebView) view(R.id.wv_boutique), "http://backtoapp.com/");
		assertTrue(current.isFinishing());
		assertEquals(10001, shadowOf(current).getResultCode());
	}
}
