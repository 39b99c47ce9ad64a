/*
 * Shows one treasury product's details in a WebView. It loads the detail page with the id from the
 * launching intent appended as the query parameter "id". A loading indicator is visible from each
 * page start until that page finishes. Back, pay, consult and nearby-site taps behave as on the
 * calendar screen.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.framework.DCMyBaseActivity;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.PromptManager;

/**
 * @description 国债产品项详细信息
 */
public class NationalDebtProductsItemDetailsActivity extends DCMyBaseActivity {

	private LayoutInflater inflater;
	private View view;
	private BitmapUtils bitmapUtils;

	@ViewInject(R.id.web_loading_indicator)
	private View web_loading_indicator;// 加载中
	@ViewInject(R.id.wv_boutique)
	private WebView wv_boutique;

	// 详情URL
	private String url = "https://app.example/otoserve/treasuries/treasuriesAction_showTreasuries.action";
	/**
	 * Taken from the "id" extra. String concatenation turns a missing extra into the text "null"
	 * in the query.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题

		inflater = getLayoutInflater();
		view = inflater.inflate(R.layout.national_debt_products_item_details, null);
		setContentView(view);
		Intent intent=getIntent();
		id=intent.getStringExtra("id");
		
		ViewUtils.inject(this);
		initBitmapUtils();
		init();
		// The detail page is allowed to run JavaScript, offer zoom controls and open windows from
		// script.
		wv_boutique.getSettings().setJavaScriptEnabled(true);
		wv_boutique.getSettings().setBuiltInZoomControls(true);
		wv_boutique.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Installing a client keeps link navigation inside this WebView and drives the loading
		// indicator.
		wv_boutique.setWebViewClient(new MyWebViewClient());
		// The id is appended as the only query parameter of the detail URL.
		wv_boutique.loadUrl(url + "?id="+id);
	}


	/**
	 * @method 初始化调用bitmapUtils
	 */
	private void initBitmapUtils() {
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.head_port_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.head_port_default);
	}

	/* 点击事件 */
	@Override
	@OnClick({ R.id.iv_left, R.id.tv_pay, R.id.tv_pay_consult, R.id.tv_nearSite })
	public void onClick(View v) {
		// Back closes this screen. Pay records code "4" before starting payment. Consult uses the
		// root view. Nearby site opens the map with radius "3000".
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_pay:
			PromptManager.collectPayCount(this, "4");
			CommonUtil.payProduct(this);
			break;
		case R.id.tv_pay_consult:
			PromptManager.connectManager(this, view);
			break;
		case R.id.tv_nearSite:
			Intent intent = new Intent(this, MapActivity.class);
            intent.putExtra("radius", "3000");
            startActivity(intent);
			break;
		}
	}

	/**
	 * @class webView监听事件
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			web_loading_indicator.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			web_loading_indicator.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void findView() {

	}

	@Override
	public void getData() {

	}

	@Override
	public void setListener() {

	}
}
