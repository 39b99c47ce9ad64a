/*
 * Shows one activity in a WebView, either by loading its URL (content type 1) or by fetching its
 * HTML under request code 100 and rendering it (type 2), and offers sharing for URL content.
 * onCreate reads the id, type, URL and share fields from the launching intent, sets up the
 * WebView, then picks the path. MyWebViewClient keeps link navigation inside this WebView and
 * shows the progress bar while a page loads. The back key and the left icon step back through
 * WebView history before closing, and sharecommen builds the share sheet.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.entity.NobleMetalShare;
import com.o2o.customer.framework.DCFragBaseActivity;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.net.onResultListener;

import org.json.JSONObject;

public class FindWouderfulDetailActivity extends DCFragBaseActivity implements
		onResultListener {
	@ViewInject(R.id.wv_boutique_single)
	private WebView wv_boutique_single;
	@ViewInject(R.id.web_loading_indicator_single)
	private ProgressBar web_loading_indicator_single;
	@ViewInject(R.id.siren_button)
	private TextView tv_button;

	LayoutInflater inflatermm;

	/**
	 * id and contentType are -1 when the extras are missing; a contentType other than 1 or 2 loads
	 * nothing.
	 */
	int myid = 0, id = -1, contentType = -1;
	String contentUrl;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@ViewInject(R.id.iv_share)
	private ImageView iv_share;
	
	/**
	 * Title, text and image URL for sharing, passed in by the list screen.
	 */
	private String sharename,sharecontent,sharepicurl;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.credit_sirendingzhidetail);
		ViewUtils.inject(this);
		myid = getUserInfo().getUserid();
		Intent intent = getIntent();
		
		tv_button.setVisibility(View.GONE);
		tv_title.setText("活动详情");
		
		id = intent.getIntExtra("id", -1);
		contentType = intent.getIntExtra("contentType", -1);
		contentUrl = intent.getStringExtra("contentUrl");
		
		sharename = intent.getStringExtra("sharename");
		sharecontent = intent.getStringExtra("sharecontent");
		sharepicurl = intent.getStringExtra("sharepicurl");

		initWebView();
		// Only type 1 makes the share icon visible. Type 2 hides it and turns off clicks, and
		// other values leave it as the layout sets it.
		if (contentType == 1) {
			loadUrl(contentUrl);
			//可以分享
			iv_share.setVisibility(View.VISIBLE);
		} else if (contentType == 2) {
			fillData(id);
			//不可以分享
			iv_share.setVisibility(View.INVISIBLE);
			iv_share.setClickable(false);
		}
	}

	private void loadUrl(String url) {
		wv_boutique_single.loadUrl(url);
	}

	/**
	 * Posts the user, app type and activity id; the response arrives in onGetData under code 100.
	 */
	public void fillData(int id) {
		RequestParams phparams = new RequestParams();
		phparams.addBodyParameter("userId", String.valueOf(myid));
		phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
		phparams.addBodyParameter("id", String.valueOf(id));
		new GetServiceTask<String>().getServiceData4PostParse(phparams,
				"https://www.service.example/otos//coolActivity/getActivityInfo", this,
				true, 100, this);
	}

	private void initWebView() {
		WebSettings webSettings = wv_boutique_single.getSettings();
		// JavaScript is turned on and pages may open windows without a user gesture.
		webSettings.setJavaScriptEnabled(true);
		wv_boutique_single.getSettings().setDisplayZoomControls(false);
		wv_boutique_single.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		// The chrome client's overrides only call super, so progress and titles from it change
		// nothing here.
		wv_boutique_single.setWebViewClient(new MyWebViewClient());

		wv_boutique_single.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int newProgress) {

				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});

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

	private class MyWebViewClient extends WebViewClient {

		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 当WebView将要加载一个新的Url的时候调用此回调
			view.loadUrl(url);
			// 返回ture，说明url地址的资源会被这个webview所加载.返回false则由系统选择处理url
			// 比如你重定向了url地址，让这个地址指向其他网站时，应返回false
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			/**
			 * 证书校验失败时取消加载
			 */
			handler.cancel();
		}

		/**
		 * 网页正在加载...
		 */
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The progress bar stays visible from onPageStarted until onPageFinished hides it.
			showProgress();
		}

		/**
		 * 网页加载完毕
		 */
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			dismissProgress();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// The back key steps back through WebView history while there is any; only on the first
		// page does the default handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK && wv_boutique_single.canGoBack()) {
			wv_boutique_single.goBack(); // 返回上一页
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 显示进度条
	 */
	private void showProgress() {
		web_loading_indicator_single.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏进度条
	 */
	private void dismissProgress() {
		web_loading_indicator_single.setVisibility(View.GONE);
	}

	@OnClick(value = { R.id.iv_left ,R.id.iv_share,R.id.tv_shibie})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			// The left icon follows the same history-first rule as the back key.
			if (wv_boutique_single.canGoBack()) {
				wv_boutique_single.goBack();
			} else {
				finish();
			}
			break;
		case R.id.iv_share:
			// contentUrl is the link target for every share channel.
			sharecommen(sharepicurl, sharename, contentUrl, sharecontent);
			break;
			
		
		}
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case 100:
			String str = (String) obj;
			try {
				JSONObject jsd = new JSONObject(str);
				int resCode = jsd.optInt("resCode", -1);
				// A non-zero resCode or a missing field throws or skips, and the WebView stays
				// empty; the HTML is loaded with a null base URL.
				if (resCode == 0) {
					JSONObject data = jsd.getJSONObject("resBody");
					String content = data.getString("content");
					wv_boutique_single.loadDataWithBaseURL(null, content,
							"text/html", "utf-8", null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onFailure(int what) {

	}

	/**
	 * Each custom logo closes the sheet and opens an in-app screen carrying a NobleMetalShare
	 * built from the same image, title and link. The first also sets a flag type and a type extra;
	 * the second adds productType "3".
	 */
	public void sharecommen(final String imageUrl, final String shareTitle,
			final String urlNowBuy,final String sharecontent) {
		// The SDK is initialised on every share call, before the sheet is built.
		ShareSDK.initSDK(this);
		final OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		
		Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.logo_friendall);
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				oks.closeWindow();
				NobleMetalShare nobleMetalShare = new NobleMetalShare();
				nobleMetalShare.setImageUrl(imageUrl);
				nobleMetalShare.setTitle(shareTitle);
				nobleMetalShare.setUrlNowBuyShare(urlNowBuy);

				nobleMetalShare
						.setFlagType("nobleHhhhadverthh");

				Bundle bundle = new Bundle();
				bundle.putSerializable("data", nobleMetalShare);
				bundle.putString("type", "nobleHhhhadverthh");

				Intent intent = new Intent(FindWouderfulDetailActivity.this
						, ShareFriendsActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
	     };
		oks.setCustomerLogo(logo, "微银行好友", listener);

		Bitmap logo1 = BitmapFactory.decodeResource(getResources(), R.drawable.logo_friendgroup);
		View.OnClickListener listener1 = new View.OnClickListener() {
			public void onClick(View v) {
				oks.closeWindow();
				NobleMetalShare nobleMetalShare = new NobleMetalShare();
				nobleMetalShare.setImageUrl(imageUrl);
				nobleMetalShare.setTitle(shareTitle);
				nobleMetalShare.setUrlNowBuyShare(urlNowBuy);

				Bundle bundle = new Bundle();
				bundle.putSerializable("data", nobleMetalShare);
				Intent intent = new Intent(
						FindWouderfulDetailActivity.this,
						ShareFriendsGroupActivity.class);
				intent.putExtras(bundle);
				intent.putExtra("productType", "3");
				startActivity(intent);
			}
	     };
		oks.setCustomerLogo(logo1, "微银行朋友圈", listener1);
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle(shareTitle);
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl(urlNowBuy);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(sharecontent);
		// imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和QQ好友支持此字段
		oks.setImageUrl(imageUrl);

		// The same link is used for url, titleUrl and siteUrl, so every platform points to one
		// address.
		oks.setUrl(urlNowBuy);

		oks.setComment("这个app非常棒！！！");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(urlNowBuy);

		oks.show(this);
	}

}
