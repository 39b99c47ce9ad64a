/*
 * Shows a WebView for the page in the "url" intent extra, with an optional header whose title
 * follows the page title, and turns special links from the page into app actions. MyWebViewClient
 * reads payment links to get a transaction number, order number and channel, then starts the
 * payment control. isPaying blocks a second launch until onActivityResult clears it, reports the
 * outcome through payResult and shows a dialog. doUpdateVisitedHistory watches page changes to
 * report an abandoned payment and to turn away one payment page. Other links send encrypted
 * requests through getServiceData, and onGetData handles the replies by QUERYORDER or FIND and
 * opens the next activity.
 */
package com.o2o.customer.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.o2o.customer.R;
import com.o2o.customer.bean.Goods;
import com.o2o.customer.bean.MyAccount;
import com.o2o.customer.bean.RedPacketOrderInfo;
import com.o2o.customer.bean.RedPacketProduct;
import com.o2o.customer.bean.response.CommonResponse;
import com.o2o.customer.entity.MyAccountSetPwdEntity;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.net.onResultListener;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.PromptManager;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开网页的Activity
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebAirplaneActivity extends BaseActivity {

	private WebView wv_boutique;
	private String url;
	private boolean isHeader;
	private View mHeader;
	/**
	 * Order number of the current payment, taken from a payment link or an accept-order link; used
	 * by payResult and by the order-query reload after success.
	 */
	private String currentOrderNo;
	/**
	 * URL of the page last added to history, so doUpdateVisitedHistory can tell which page the
	 * user is leaving.
	 */
	private String currentUrl;
	private TextView tv_title;
	/**
	 * True from launching the payment control until onActivityResult; while true, further payment
	 * links from the page are ignored.
	 */
	private boolean isPaying;
	
	/**显示进度条*/
	private View mLoadingView;
	
	/**
	 * Request codes passed with each encrypted request and returned as the action in onGetData,
	 * which uses them to choose how to parse the reply.
	 */
	private static final int QUERYORDER = 0;
	private static final int FIND = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.o2o_webview_acitivity);
		
		// initView has to run first, because initData uses the views it looks up.
		initView();
		
		initData();

	}

	private void initData() {
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		// With no extra, the header stays hidden.
		isHeader = intent.getBooleanExtra("isHeader",false);
		
		if(isHeader){
			mHeader.setVisibility(View.VISIBLE);
		}else{
			mHeader.setVisibility(View.GONE);
		}
		
		wv_boutique.getSettings().setJavaScriptEnabled(true);
		wv_boutique.getSettings().setBuiltInZoomControls(true);
		wv_boutique.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);;

		wv_boutique.setWebViewClient(new MyWebViewClient());
		wv_boutique.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
			
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// The title text is updated even when the header is hidden, so showing the header
				// later still shows the current title.
				tv_title.setText(title);
				super.onReceivedTitle(view, title);
			}
		});
		// The page loads only after both clients are attached, so the first page already drives
		// the loading view and the title.
		wv_boutique.loadUrl(url);
	}

	private void initView() {
		wv_boutique = (WebView)findViewById(R.id.wv_boutique);
		
		mLoadingView = findViewById(R.id.web_loading_indicator);
		
		mHeader = findViewById(R.id.rl_top);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The back arrow behaves like the hardware back key: it goes back in page history
				// first and closes the screen only at the first page.
				if (wv_boutique.canGoBack()) {
					wv_boutique.goBack();
				} else {
					finish();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_boutique.canGoBack()) {
			wv_boutique.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 银联支付返回方法
	 * 
	 * onActivityResult:获取返回值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cleared before the null check, so a new payment can start after any return from the
		// payment activity, even one without data.
		isPaying = false;
		if (data != null) {

			String msg = "";
			String str = data.getExtras().getString("pay_result");
			// Same mapping as in the reported result: success 0, fail 1, cancel 2, anything else
			// 3, with an empty message for the last case.
			int i;
			if (str.equalsIgnoreCase("success")) {
				msg = "支付成功！";
				i = 0;
			} else if (str.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
				i = 1;
			} else if (str.equalsIgnoreCase("cancel")) {
				msg = "用户取消了支付";
				i = 2;
			} else {
				i = 3;
			}
			payResult(i);
			if("支付成功！".equals(msg)){
	        	 // On success the view switches to the order query page for currentOrderNo.
	        	 String url = "http://mccbjwair.chinamworld.cn/ticwap/QueryOrderInfo.do?orderid="+currentOrderNo;
	        	 wv_boutique.loadUrl(url);
	        	 //清除浏览历史，防止跳转到支付界面
	        	 wv_boutique.clearHistory();
	        	 
	         }
			System.out.println("-------------" + msg
					+ "-----------");
			
			showResult("支付结果通知", msg);
			
		}
	}
	
	/**
	 * Builds a one-button dialog; the button only dismisses it.
	 */
	private void showResult(String title, String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setInverseBackgroundForced(true);
		builder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Sends i as tradeResult together with currentOrderNo and ignores the reply. Besides the
	 * payment result, doUpdateVisitedHistory calls it with 2 to report a cancelled payment.
	 */
	private void payResult(int i) {
		String url1 = "https://www.o2o-mall.example/gold_frontend/payment/appTradeResult.action";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("tradeResult", String.valueOf(i));
		params.addQueryStringParameter("orderNo", currentOrderNo);

		new GetServiceTask<CommonResponse>().getServiceDataOther(params, url1,
				new onResultListener() {
					@Override
					public void onGetData(Object result, int action) {

					}

					@Override
					public void onFailure(int action) {
					}
				}, false, CommonResponse.class);
	}

	private class MyWebViewClient extends WebViewClient {
		
		private String type;
		
		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			
			//从支付页回到下单页时，向后台上报取消支付
			if(url.contains("gold_frontend/goods/addOrder.action")){
				// Reaching the order-form page straight from the payment index page counts as a
				// cancel, and code 2 is sent, but only when an order number is already known.
				if("http://wap.ccb.com/payIndex.jsp".equals(currentUrl)){
					if(!TextUtils.isEmpty(currentOrderNo)){
						
						payResult(2);
					}
				}
			}else if("https://wap.ccb.cn/mbs/pay_account_comfirm.do".equals(url) || "https://wap.ccb.com/mbs/pay_account_comfirm.do".equals(url)){
				//手机支付通知
				view.goBack();
				
				// The payment page has already been left through goBack above; the dialog tells
				// the user this payment method is not supported.
				showResult("提示", "该支付方式暂不支持");
			}
			// Saved after the checks, so the checks above compare against the page being left, not
			// the new one.
			currentUrl = url;
			
			super.doUpdateVisitedHistory(view, url, isReload);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println("url   " + url);
			if ("http://backtoapp.com/".equals(url)) {
				finish();
			}else if(url.contains("http://goldtoapp.com/queryManager")){
				PromptManager.connectManager(WebAirplaneActivity.this, wv_boutique);
			}else if("http://goldtoapp.com/queryLocation".equals(url)){
				Intent intent = new Intent(WebAirplaneActivity.this, MapActivity.class);
				startActivity(intent);
			}else if(url.contains("http://goldtoapp.com/unionpay")){//金价移动端支付
				// Example: "...unionpay?tn=T1&orderNo=N1&channel=C1" gives tn "T1", currentOrderNo
				// "N1" and mode "C1", so the payment mode comes from the link's channel parameter.
				if(!isPaying){
					type = "gold";
					isPaying = true;
					String[] tnParts = url.split("tn=");
					String[] orderParts = tnParts[1].split("&orderNo=");
					String tn = orderParts[0];
					currentOrderNo = orderParts[1].split("&channel=")[0];
					
					String mode = orderParts[1].split("&channel=")[1];
					UPPayAssistEx.startPayByJAR(WebAirplaneActivity.this, PayActivity.class, null, null, tn, mode);
				}
			}else if(url.contains("http://airtoapp.com/unionpay")){
				// Airline payment links are parsed the same way as gold links and share the
				// isPaying guard.
				if(!isPaying){//机票移动端支付方法
					type = "air";
					isPaying = true;
					
					String[] tnParts = url.split("tn=");
					String[] orderParts = tnParts[1].split("&orderNo=");
					String tn = orderParts[0];
					currentOrderNo = orderParts[1].split("&channel=")[0];
					
					String mode = orderParts[1].split("&channel=")[1];
					UPPayAssistEx.startPayByJAR(WebAirplaneActivity.this, PayActivity.class, null, null, tn, mode);
				}
			}else if(url.contains("http://copy+")){
				String copyContent = url.split("http://copy\\+")[1];
				if(!copyContent.contains("http:") && !copyContent.contains("https:")){
					copyContent = copyContent.replaceAll("http(s?)", "http$1:");
				}
				CommonUtil.copy(copyContent, WebAirplaneActivity.this);
				
				Toast.makeText(WebAirplaneActivity.this, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
				
			}else if(url.contains("http://mpay.o2o-mall.example/interface/1.0/paybestwap20/acceptOrder.jsp")){
				// Example: "...&ORDERID=777&RETURL=..." sets currentOrderNo to "777"; the page
				// itself still loads normally.
				currentOrderNo = url.split("&ORDERID=")[1].split("&RETURL=")[0];
				
				view.loadUrl(url);
			}else if(url.contains("http://goldtoapp.com/sendGoldGoods?orderNo")){
				// Everything after "orderNo=" is taken as the order number; the reply comes back
				// to onGetData as QUERYORDER.
				String orderNo = url.split("orderNo=")[1];
				
				RedPacketOrderInfo entity=new RedPacketOrderInfo();
				entity.setOrderNo(orderNo);
				
				String desContent = DESPackageEntity(entity);
				getServiceData(QUERYORDER, desContent);
				
			}else if(url.contains("http://goldtoapp.com/resetPassword")){
				MyAccountSetPwdEntity entity=new MyAccountSetPwdEntity();
				entity.setUserid(getUserInfo().getUserid());
				
				String desContent = DESPackageEntity(entity);
				// The reply comes back to onGetData as FIND.
				getServiceData(FIND, desContent);
			}else if(url.contains("http://goldtoapp.com/setPassword")){
				startActivity(MyAccountSetPasswordActivity.class);
			} else {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// On any certificate error the load is cancelled, so that page does not show.
			handler.cancel();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			
			// The loading view is shown at every page start and hidden again in onPageFinished.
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
	
	/**
	 * index picks the endpoint; any other value sends nothing. The activity itself is passed as
	 * the listener, so the reply comes back to onGetData with the same code.
	 */
	private void getServiceData(int index, String desContent){
		String encryptUrl;
		switch (index) {
		case QUERYORDER:
			encryptUrl = "https://www.o2o-mall.example/otos/virtualPay/getRedEnvelopOrderByOrderNo";
			
			RequestParams params1 = GetEncryptServiceTask.packageParams(desContent);
			new GetEncryptServiceTask().getEncryptServiceData(params1, encryptUrl, this, true, QUERYORDER, this);
			
			break;

		case FIND:
			encryptUrl = "https://www.o2o-mall.example/otos/virtual/shortBreathVerificationCode";
			
			RequestParams params3 = GetEncryptServiceTask.packageParams(desContent);
			new GetEncryptServiceTask().getEncryptServiceData(params3, encryptUrl, this, true, FIND, this);
			
			break;
		}
	}
	
	@Override
	public void onGetData(Object result, int action) {
		switch (action) {
		case QUERYORDER:
			String json = (String) result;
			try {
				JSONObject jsonObject = new JSONObject(json);
				// A missing or non-numeric flag throws JSONException, which is caught below and
				// only printed.
				int flag = jsonObject.getInt("flag");
				JSONObject data = null;
				if (jsonObject.has("data")) {
					data = jsonObject.getJSONObject("data");
				}
				switch (flag) {
				case 0:
					if(data!=null){
						Gson gson = new Gson();
						String code = data.getString("returnCode");
						// Only returnCode "0" opens the give screen; the product's current count
						// and goods count both come from the order's goods count.
						if("0".equals(code)){
							RedPacketOrderInfo orderInfo =gson.fromJson(data.getJSONObject("orderInfo").toString(), RedPacketOrderInfo.class);
							Goods goodsInfo = gson.fromJson(data.getJSONObject("goodsInfo").toString(), Goods.class);
							Bundle bundle = new Bundle();
							RedPacketProduct product = new RedPacketProduct();
							product.setCurrentCount(orderInfo.getGoodsCount());
							product.setGoods(goodsInfo);
							product.setGoodsCount(orderInfo.getGoodsCount());
							product.setGoodsId(orderInfo.getGoodsId());
							bundle.putSerializable("data",product);
							startActivity(RedPacketProductGiveActivity.class, bundle);
						}
					}
					
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case FIND:
			String findjson = (String) result;
			try {
				JSONObject jsonObject = new JSONObject(findjson);
				int flag = jsonObject.getInt("flag");
				JSONObject data = null;
				if (jsonObject.has("data")) {
					data = jsonObject.getJSONObject("data");
				}
				switch (flag) {
				// For FIND, flag -1 means the phone number is not registered, 0 shows the network
				// message, and 1 opens FindPayPwdActivity1 with the account's telephone. Any other
				// flag does nothing.
				case -1:
					Toast.makeText(this, "手机号不存在，没有注册", Toast.LENGTH_SHORT)
					.show();
					
					break;
				case 0:
					Toast.makeText(this, R.string.netstart_none, Toast.LENGTH_SHORT).show();
					break;
				case 1:
					if(data!=null){
						Gson gson = new Gson();
						
						MyAccount data_account = gson.fromJson(data.toString(), MyAccount.class);
						
						Bundle bundle = new Bundle();
						bundle.putString("telephone", data_account.getTelephone());
						startActivity(FindPayPwdActivity1.class, bundle);
					}
					
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		// The base class gets every reply after the local handling, including for actions not
		// matched above.
		super.onGetData(result, action);
	}
}
