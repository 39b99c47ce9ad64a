package com.o2o.customer.credit;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.o2o.customer.R;
import com.o2o.customer.activity.BaseActivity;
import com.o2o.customer.bean.Person;

/**
 * 申请信用卡: the bank's card selection and application page, opened with the user's id and
 * phone. The page asks to return to the app by loading http://backtoapp.com.
 */
public class ApplyCreditActivity extends BaseActivity {

	private static final String APPLY_URL = "https://www.app-server.example/otos/CreditCard/initSelectCard";

	private WebView wv_boutique_single;
	private View web_loading_indicator_single;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.apply_credit_single);
		wv_boutique_single = (WebView) findViewById(R.id.wv_boutique_single);
		web_loading_indicator_single = findViewById(R.id.web_loading_indicator_single);
		findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		wv_boutique_single.getSettings().setJavaScriptEnabled(true);
		wv_boutique_single.setWebViewClient(new MyWebViewClient());

		Person userInfo = getUserInfo();
		StringBuilder url = new StringBuilder(APPLY_URL);
		url.append("?userid=").append(userInfo.getUserid());
		url.append("&tel=").append(userInfo.getTelepone());
		wv_boutique_single.loadUrl(url.toString());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && wv_boutique_single.canGoBack()) {
			wv_boutique_single.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.contains("http://backtoapp.com") && wv_boutique_single.canGoBack()) {
				wv_boutique_single.goBack();
			} else if (url.contains("http://backtoapp.com")) {
				finish();
			} else {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			handler.cancel();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			web_loading_indicator_single.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			web_loading_indicator_single.setVisibility(View.GONE);
		}
	}
}
