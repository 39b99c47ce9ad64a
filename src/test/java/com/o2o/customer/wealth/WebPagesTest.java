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

import org.junit.Test;

/** Job 11: a web page of the app opens its page and handles the app links the page navigates to. */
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

		// the nearby branches open the map
		client.shouldOverrideUrlLoading(web, "http://goldtoapp.com/queryLocation");
		waitForStartedActivity(MapActivity.class);

		// back to the app closes the page
		client.shouldOverrideUrlLoading(web, "http://backtoapp.com/");
		assertTrue(page.isFinishing());
	}
}
