/*
 * Hosts a WebView for a campaign page whose address comes from the "url" intent extra, and shows
 * the header bar only when the "isHeader" extra is true. MyWebViewClient takes over every
 * navigation. A fixed return address closes the screen with result code 10001. A prize link is
 * split into values that are packed, encrypted and sent to the address the link names, and any
 * other address is loaded in place. The loading indicator is shown when a page starts and hidden
 * when it finishes, and the page title fills the header text. The back key and the header back
 * arrow both step through the WebView history before the screen is left.
 */
package com.o2o.customer.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.o2o.customer.R;
import com.o2o.customer.bean.response.CommonResponse;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.net.onResultListener;
import com.o2o.customer.newhuodongbean.NewRecharge;
import com.o2o.customer.utils.CommonUtil;

@SuppressLint("SetJavaScriptEnabled")
public class WebNewHuoDongActivity extends BaseActivity {

	private WebView wv_boutique;
	private String url;
	private boolean isHeader;
	private View mHeader;
	private TextView tv_title;

	private String currentOrderNo;
	private String currentUrl;
	private View mLoadingView;
	/**
	 * The host of this address is the only host the prize link's next-request address may have
	 * before the encrypted request is sent.
	 */
	String url1 = "https://www.shop-server.example/gold_frontend/payment/appTradeResult.action";
		@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or Android throws
		// at runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.o2o_webview_acitivity);
		// initView must run first because initData writes to mHeader and tv_title, which stay null
		// until the views are looked up.
		initView();
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		isHeader = intent.getBooleanExtra("isHeader", false);
		if(isHeader){
			mHeader.setVisibility(View.VISIBLE);
		} else {
			mHeader.setVisibility(View.GONE);
		}
		wv_boutique.getSettings().setJavaScriptEnabled(true);
		wv_boutique.getSettings().setBuiltInZoomControls(true);
		wv_boutique.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// The client is attached before the first loadUrl so that the first page also passes
		// through the navigation checks and the loading indicator.
		wv_boutique.setWebViewClient(new MyWebViewClient());
		wv_boutique.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
			
			@Override
			public void onReceivedTitle(WebView view, String title) {
				tv_title.setText(title);
				super.onReceivedTitle(view, title);
			}
		});
		
		wv_boutique.loadUrl(url);
	}

	private void initView() {
		wv_boutique = (WebView) findViewById(R.id.wv_boutique);
		
		mLoadingView = findViewById(R.id.web_loading_indicator); 
		mHeader = findViewById(R.id.rl_top); 
		tv_title = (TextView) findViewById(R.id.tv_title);
		findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The header arrow goes back a page while history exists and leaves with result
				// 10001 only from the first page.
				if(wv_boutique.canGoBack()){
					wv_boutique.goBack();
				} else {
					setResult(10001);
					finish();
					
				}
			}
		});
	}


	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back key press is consumed while there is history; otherwise default handling runs,
		// which ends in onBackPressed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_boutique.canGoBack()) {
			wv_boutique.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showResult(String title,String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setInverseBackgroundForced(true);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	
	private void payResult(int code){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("tradeResult", String.valueOf(code));
		params.addQueryStringParameter("orderNo", currentOrderNo);
		
		new GetServiceTask<CommonResponse>().getServiceDataOther(params, url1, new onResultListener() {
			@Override
			public void onGetData(Object obj, int what) {
			}
			
			@Override
			public void onFailure(int what) {
			}
		}, false, CommonResponse.class);
	}
	
	@Override
	public void onBackPressed() {
		// Setting 10001 here means every way out of this screen (the arrow, the back key, the
		// return address) hands the caller the same result code.
		setResult(10001);
		super.onBackPressed();
	}
	
	private class MyWebViewClient extends WebViewClient {
		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			System.out.println("history url----" + url);
			// currentUrl is only recorded here; no other code in this activity reads it.
			currentUrl = url;
			super.doUpdateVisitedHistory(view, url, isReload);
		}

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
			System.out.println("load---url   " + url);
			// Returning true from this method always stops the WebView's own load, so each branch
			// must either finish, load the address itself or drop it.
			if("http://backtoapp.com/".equals(url)){
				setResult(10001);
				finish();
			} else if(url.contains("http://oto.com/prize")){
				String[] split = url.split("&");
				final String prizeId = split[0].split("prizeId=")[1];
				String tel = split[1].split("=")[1];
				// The user's phone and id are read from getUserInfo() and sent along with the
				// phone taken from the link.
				String userTelepone = getUserInfo().getTelepone();
				String userId = String.valueOf(getUserInfo().getUserid());
				String requestNextUrl = split[2].split("=")[1];
				// A next-request host that differs from url1's host drops the navigation: nothing
				// is loaded and no request is sent.
				if (!Uri.parse(url1).getHost().equalsIgnoreCase(Uri.parse(requestNextUrl).getHost())) {
					return true;
				}
				
				System.out.println("prizeId--"+prizeId);
				System.out.println("tel--"+tel);
				System.out.println("userTelepone--"+userTelepone);
				System.out.println("userId--"+userId);
				System.out.println("requestNextUrl--"+requestNextUrl);
                 NewRecharge newcharge = new NewRecharge();  				
				newcharge.setPrizeId(prizeId);
				newcharge.setTel(tel);
				newcharge.setUserId(userId);
				newcharge.setUserTelephone(userTelepone);
				// DESPackageEntity turns the filled NewRecharge into a string, and packageParams
				// wraps that string as the request parameters.
				String desContent5 = DESPackageEntity(newcharge);
			
				RequestParams params5 = GetEncryptServiceTask.packageParams(desContent5);
				new GetEncryptServiceTask().getEncryptServiceData(params5, requestNextUrl, new onResultListener() {
					@Override
					public void onGetData(Object obj, int what) {
						// On success the response is only printed, and the view then moves to the
						// charge-result page for the same prize.
						String content = (String) obj;
						System.out.println("ccontent--:" + content);
						String resultUrl = "https://www.shop-server.example/gold_frontend/activity/prepareShowChargeRes.action";
						// With prizeId "7" the loaded page is the result action with "?prizeId=7"
						// appended.
						resultUrl = resultUrl + "?prizeId="+prizeId;
						view.loadUrl(resultUrl);
					}

					@Override
					public void onFailure(int what) {
						// On failure a toast is shown and the WebView stays on the current page.
						CommonUtil.showToast(WebNewHuoDongActivity.this, "网络请求失败……");
					}
				}, true, 10,
						WebNewHuoDongActivity.this);		
	
			} else {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// On any certificate error the load is cancelled, so the page does not open.
			handler.cancel();
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The indicator is shown on every page start and hidden again in onPageFinished.
			showProgress();
		}
		
		private void showProgress(){
			
			mLoadingView.setVisibility(View.VISIBLE);
		}
		private void dismissProgress(){
			mLoadingView.setVisibility(View.GONE);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			dismissProgress();
		}
	}
}
