/*
 * Shows a web page for one item chosen by an Intent, and drives a single action button from the
 * server's status for that item and user. onCreate reads id, contentType and contentUrl and sets
 * up the WebView. It then either loads contentUrl directly or asks the server for HTML, and in
 * every case it also queries the apply status. Replies arrive in onGetData keyed by request code.
 * The status reply stores status_Code and isTarget_User, which onClick later reads to decide
 * between fetching a submit message for a dialog and opening DingZhiEnrollActivity.
 */
package com.o2o.customer.credit;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.framework.DCFragBaseActivity;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.net.onResultListener;
import com.o2o.customer.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DingZhiYouHuiDetailActivity extends DCFragBaseActivity implements onResultListener {
	@ViewInject(R.id.wv_boutique_single)
	private WebView wv_boutique_single;
	@ViewInject(R.id.web_loading_indicator_single)
	private ProgressBar web_loading_indicator_single;
	@ViewInject(R.id.siren_button)
	private TextView tv_button;
	/**
	 * Set only from the Intent and used only when contentType is 1.
	 */
	String contentUrl;
	int myid=0;
	/**
	 * Stays -1 when the Intent carries no id; it is sent as vipCustomId in both status calls.
	 */
	int id=-1;
	int contentType=-1;
	 /**
	  * Both hold the last values from the status reply. Until that reply arrives they stay "0",
	  * which matches no branch in onClick, so tapping the button does nothing.
	  */
	 private String status_Code="0";//控制按钮的状态
	 private String isTarget_User="0";
	LayoutInflater inflatermm;
	/**
	 * Request codes passed with each call and matched in onGetData; the content fetch uses the
	 * literal code 100 instead.
	 */
	private static final int QUERYAPPLYSTATUS=2;
	private static final int QUERYAPPLYBOOKING=3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.credit_sirendingzhidetail);
		 ViewUtils.inject(this);
			// 得到用户信息
			myid = getUserInfo().getUserid();
		Intent intent=getIntent();
		id=intent.getIntExtra("id",-1);
		contentType=intent.getIntExtra("contentType",-1);
		contentUrl=intent.getStringExtra("contentUrl");
		initWebView();
		// Any contentType other than 1 or 2, including the -1 default, leaves the WebView empty;
		// the status query below still runs.
		if(contentType==1){//直接加载网址
			loadUrl(contentUrl);
		}else if(contentType==2){//从接口获取网页内容
			fillData(id);
		}
		getservice(QUERYAPPLYSTATUS);
	}
	/**
	 * Both cases send the same four fields and differ only in endpoint, the boolean flag and the
	 * request code. Any other value of what sends nothing.
	 */
	public void getservice(int what) {
		switch(what){
		case QUERYAPPLYSTATUS:
			RequestParams params = new RequestParams(
					"UTF-8");
			// localCity is the numeric id that CommonUtil derives from the current city name, not
			// the name itself.
			params.addBodyParameter("localCity",String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
			params.addBodyParameter("appType", GlobalParams.APPTYPE);
			params.addBodyParameter("vipCustomId",String.valueOf(id));
			params.addBodyParameter("userId",String.valueOf(getUserInfo().getUserid()));
			new GetServiceTask<String>().getServiceData4PostParse(
					params,
					"https://www.app-server.example/otos/vipCustom/queryApplyStatus",
					DingZhiYouHuiDetailActivity.this, false,
					QUERYAPPLYSTATUS,
					DingZhiYouHuiDetailActivity.this);
			break;
		case QUERYAPPLYBOOKING:
			RequestParams params1 = new RequestParams(
					"UTF-8");
			params1.addBodyParameter("localCity",String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
			params1.addBodyParameter("appType", GlobalParams.APPTYPE);
			params1.addBodyParameter("vipCustomId",String.valueOf(id));
			params1.addBodyParameter("userId",String.valueOf(getUserInfo().getUserid()));
			new GetServiceTask<String>().getServiceData4PostParse(
					params1,
					"https://www.app-server.example/otos/vipCustom/getSubmitMsg",
					DingZhiYouHuiDetailActivity.this, true,
					QUERYAPPLYBOOKING,
					DingZhiYouHuiDetailActivity.this);
			break;
		}
	}
	private void loadUrl(String url) {
		wv_boutique_single.loadUrl(url);
	}
	/***
	 * 调用http接口获取数据
	 */
	public void fillData(int id) {
		// userId comes from myid, captured in onCreate. The reply is handled under code 100 in
		// onGetData, which puts the returned HTML into the WebView.
		RequestParams phparams = new RequestParams();
		phparams.addBodyParameter("userId", String.valueOf(myid));
		phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
		phparams.addBodyParameter("id", String.valueOf(id));
		new GetServiceTask<String>().getServiceData4PostParse(phparams,
				"https://www.app-server.example/otos/vipCustom/getVipCustomInfo", DingZhiYouHuiDetailActivity.this,
				true, 100, DingZhiYouHuiDetailActivity.this);
	}
	/**
	 * 初始化WV
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		wv_boutique_single.getSettings().setJavaScriptEnabled(true);
		wv_boutique_single.getSettings().setDisplayZoomControls(false);
		wv_boutique_single.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);/*
																						 * 允许JS自动打开新窗口
																						 */
		wv_boutique_single.setWebViewClient(new MyWebViewClient());
		// Both overrides only call super, so progress and title events keep the default behavior;
		// the progress bar is driven by MyWebViewClient instead.
		wv_boutique_single.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			};
		});
	}
	/**
	 * 在WebView中打开链接
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {

			super.doUpdateVisitedHistory(view, url, isReload);
		}

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, String url) {
			// Loading every link in this same WebView and returning true keeps navigation inside
			// the screen. This builds the history that onKeyDown and the left icon walk back
			// through.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling stops loading any page whose certificate fails validation, instead of
			// proceeding.
			handler.cancel();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The indicator shown here is hidden again in onPageFinished.
			showProgress();
		}
		private void showProgress() {
			web_loading_indicator_single.setVisibility(View.VISIBLE);
		}
		private void dismissProgress() {
			web_loading_indicator_single.setVisibility(View.GONE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			dismissProgress();
		}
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
	/**
	 * 按返回键时网页后退
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through WebView history first; only when there is none left does the default
		// handling close the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& wv_boutique_single.canGoBack()) {// 表示按返回键
			wv_boutique_single.goBack(); // 后退
			return true; // 已处理
		}
		return super.onKeyDown(keyCode, event);
	}
	@OnClick({ R.id.iv_left ,R.id.siren_button })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			// Mirrors the back key: goes one history step back if possible, otherwise closes the
			// screen.
			if (wv_boutique_single.canGoBack()) {
				wv_boutique_single.goBack(); // 后退
			}else{
				finish();
			}
			break;
		case R.id.siren_button:
			// Statuses 1 and 2 behave alike. When isTarget_User is "0", the server's submit
			// message is fetched for a dialog; any other value opens the enroll screen with the
			// status and the id passed as a string.
			if("2".equals(status_Code)){
				if("0".equals(isTarget_User)){
					getservice(QUERYAPPLYBOOKING);
				}else{
					Intent intent = new Intent(getApplicationContext(),DingZhiEnrollActivity.class);
					intent.putExtra("status_Code", "2");
					intent.putExtra("id",String.valueOf(id));
					startActivity(intent);
				}
			}
			if("1".equals(status_Code)){
				if("0".equals(isTarget_User)){
					getservice(QUERYAPPLYBOOKING);
				}else{
					Intent intent = new Intent(getApplicationContext(),DingZhiEnrollActivity.class);
					intent.putExtra("id",String.valueOf(id));
					intent.putExtra("status_Code", "1");
					startActivity(intent);
				}
			}
			// Status 3 opens the enroll screen only when isTarget_User is "1". Every other status
			// does nothing on click.
			if("3".equals(status_Code)){
				if("1".equals(isTarget_User)){
					Intent intent = new Intent(getApplicationContext(),DingZhiEnrollActivity.class);
					intent.putExtra("status_Code", "3");
					intent.putExtra("id",String.valueOf(id));
					startActivity(intent);
				}
			}
			break;
		}
	}
	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case QUERYAPPLYSTATUS:
			try {
				String jsonString = (String)obj;
				JSONObject result = new JSONObject(jsonString);
				// String.valueOf lets both a numeric 0 and the string "0" match. A missing key
				// throws JSONException, which is caught below and leaves the button unchanged.
				String resCode=String.valueOf(result.get("resCode"));
				
				System.out.println("dddd"+result);
				if("0".equals(resCode)){
					JSONObject resbody=(JSONObject)result.get("resBody");
					String statusCode=String.valueOf(resbody.get("statusCode"));
					String isTargetUser=String.valueOf(resbody.get("isTargetUser"));
					String statusMsg=String.valueOf(resbody.get("statusMsg"));
					// Stored before the button is updated, so the next click uses these values
					// even when the status code matches none of the branches below.
					status_Code=statusCode;
					isTarget_User=isTargetUser;	
						//现在可报名状态
						 if("1".equals(statusCode)){
							 // Shows the server's text on the large credit background and keeps
							 // the button clickable.
							 tv_button.setVisibility(View.VISIBLE);
							 tv_button.setText(statusMsg);
							 tv_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_credit_big));
							 tv_button.setClickable(true);
							}
						//报名中状态
						if("2".equals(statusCode)){
									if("0".equals(isTargetUser)){
										 tv_button.setVisibility(View.VISIBLE);
										 tv_button.setText(statusMsg);
										 tv_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_credit_big));
										 tv_button.setClickable(true);
									}else{
										 tv_button.setVisibility(View.VISIBLE);
										 tv_button.setText(statusMsg);
										 tv_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_credit_big));
										 tv_button.setClickable(true);
									}
							}
						//已开始状态
						if("3".equals(statusCode)){
								// Status 3 is the only case where isTargetUser changes the look.
								// "0" gets a gray, unclickable button; anything else stays
								// clickable, which matches onClick acting for status 3 only on
								// "1".
								if("0".equals(isTargetUser)){
									 tv_button.setVisibility(View.VISIBLE);
									 tv_button.setText(statusMsg);
									 tv_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_gray));
									 tv_button.setClickable(false);
								}else{
									 tv_button.setVisibility(View.VISIBLE);
									 tv_button.setText(statusMsg);
									 tv_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_credit_big));
									 tv_button.setClickable(true);
								}
						}
						//已下架状态
							if("0".equals(statusCode)){
							 // Statuses 0, 11 and 12 are handled the same way: the message on a
							 // gray, unclickable button. Any code not matched by these blocks
							 // leaves the button as it was.
							 tv_button.setVisibility(View.VISIBLE);
							 tv_button.setText(statusMsg);
							 tv_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_gray));
							 tv_button.setClickable(false);
								}
						//定制成功
						if("11".equals(statusCode)){
							 tv_button.setVisibility(View.VISIBLE);
							 tv_button.setText(statusMsg);
							 tv_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_gray));
							 tv_button.setClickable(false);
								}
						//定制失败
						if("12".equals(statusCode)){
							 tv_button.setVisibility(View.VISIBLE);
							 tv_button.setText(statusMsg);
							 tv_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_gray));
							 tv_button.setClickable(false);
								}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case QUERYAPPLYBOOKING:
				try {
					String jsonString = (String)obj;
					JSONObject result = new JSONObject(jsonString);
					String resCode=String.valueOf(result.get("resCode"));
					
					System.out.println("dddd"+result);
					if("0".equals(resCode)){
						JSONObject resbody=(JSONObject)result.get("resBody");
						// The message text goes straight into the dialog, whose OK button leads on
						// to CreditActivity.
						String submitMsg=String.valueOf(resbody.get("submitMsg"));				
						dingzhimsg(submitMsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				break;
		case 100:
			String content = (String) obj;
			try {
				JSONObject jsd = new JSONObject(content);
				// optInt gives -1 when resCode is absent or not numeric, so such replies load
				// nothing.
				int resCode = jsd.optInt("resCode", -1);
				if (resCode == 0) {
					JSONObject resBody = jsd.getJSONObject("resBody");
					String htmlContent = resBody.getString("content");
					// With a null base URL the HTML is loaded as a data page, not under
					// contentUrl. Any exception from parsing or casting is caught below and the
					// view stays as it was.
					wv_boutique_single.loadDataWithBaseURL(null, htmlContent,
							"text/html", "utf-8", null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
	/**
	 * Failures for every request code are ignored, so the button and page keep their previous
	 * state.
	 */
	@Override
	public void onFailure(int what) {
		
	}
/*定制发送成功后提示信息*/
	public void dingzhimsg(String msg){
		/*定制的弹出框*/
		final Dialog dialog = new Dialog(DingZhiYouHuiDetailActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dingzhigetsubmitmsg);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.getWindow().setGravity(Gravity.CENTER);
		// Touches outside do not close it; the two buttons or the back key do.
		dialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = dialog.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		// Width is 90% of the display width; for example, 1080 px gives (int)(1080 * 0.9) = 972
		// px.
		p.width = (int) (d.getWidth() * 0.9);
		dialogWindow.setAttributes(p);
		TextView information=(TextView) dialog.findViewById(R.id.dingzhi_msg);
		/*定制的取消按钮*/
		Button no = (Button) dialog.findViewById(R.id.dingzhi_NOBT);
		Button ok = (Button) dialog.findViewById(R.id.dingzhi_OKBT);
		information.setText(msg);
		no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The cancel button only closes the dialog, leaving this screen as it was.
				dialog.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(DingZhiYouHuiDetailActivity.this,CreditActivity.class);
				// With CLEAR_TOP, if CreditActivity is already in the task, the activities above
				// it, including this one, are finished. The dialog is dismissed first.
				dialog.dismiss();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		dialog.show();
	}
}
