/*
 * Shows an article page in a WebView and takes the article id from the text after the first "=" in
 * the URL passed in the intent. Every page load goes through MyWebViewClient. It catches special
 * app-link URLs to close the screen, open other activities, copy text, start a UnionPay payment or
 * send encrypted server requests, and loads all other URLs in the same WebView. Replies for read
 * and like counts, liking, the red-packet order lookup and the password-reset SMS all arrive in
 * onGetData, which switches on the request code sent with each request. Payment state lives in
 * isPaying, type and currentOrderNo: these are set when a payment link starts the plugin and are
 * used in onActivityResult, which reports the outcome and loads a result page.
 */
package com.o2o.customer.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.o2o.customer.R;
import com.o2o.customer.bean.DianZanResult;
import com.o2o.customer.bean.Goods;
import com.o2o.customer.bean.MyAccount;
import com.o2o.customer.bean.RedPacketOrderInfo;
import com.o2o.customer.bean.RedPacketProduct;
import com.o2o.customer.bean.response.CommonResponse;
import com.o2o.customer.entity.MyAccountSetPwdEntity;
import com.o2o.customer.entity.NobleMetalShare;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.net.onResultListener;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.GsonUtil;
import com.o2o.customer.utils.PromptManager;
import com.o2o.customer.utils.SharePreferencesUtils;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebZXActivity extends BaseActivity {

	/**
	 * Request code for the red-packet order lookup; it is passed to the encrypted request and
	 * matched again in onGetData.
	 */
	private static final int QUERYORDER = 0;

	/**
	 * Request code for the password-reset SMS request, handled the same way as QUERYORDER.
	 */
	private static final int FIND = 1;

	private View mHeader;

	private WebView wv_boutique;

	private TextView tv;

	/**
	 * Stops a second UnionPay payment from starting while one is open; it is set when a payment
	 * link is caught and cleared at the start of onActivityResult.
	 */
	private boolean isPaying;

	/**
	 * Order number of the payment in progress, parsed from an intercepted payment URL and sent to
	 * the server by payResult.
	 */
	private String currentOrderNo;

	/**
	 * Either "gold" or "air", depending on which payment link started the payment;
	 * onActivityResult uses it to choose the result page.
	 */
	private String type;

	/**
	 * URL recorded by the previous doUpdateVisitedHistory call, so the next call can tell which
	 * page the user came from.
	 */
	private String currentUrl;

	private String url;

	private View mLoadingView;

	private TextView tv_yueduliang;

	private TextView tv_dianzan;

	private ImageView iv_dianzan;

	private TextView tv_title;

	/**
	 * Request codes for the counts and for liking; they differ from 0 and 1, so onGetData can tell
	 * all four replies apart.
	 */
	private static final int HUOQUDIANZAN = 11;

	private static final int DIANZAN = 12;

	/**
	 * Everything after the first "=" of url: "...?id=42" gives "42", and "...?id=42&x=1" gives
	 * "42&x=1".
	 */
	private String newsId;

	/**
	 * Used together with newsId as the key of the stored per-user like flag.
	 */
	private int userId;

	private boolean isHeader;

	private boolean isShare;

	private ImageView iv_share;

	private String sharename;

	private String sharecontent;

	private String sharepicurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.o2o_webviewzx_acitivity);
		// initView must run first because initData reads and changes the views it looks up.
		initView();
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		newsId = url.substring(url.indexOf("=") + 1);
		userId = getUserInfo().getUserid();
		// A stored value of "1" means this user has already liked this article, so the icon is
		// switched and disabled to block a second like.
		if (SharePreferencesUtils.getDianZanData(this, userId, newsId)
				.equals("1")) {
			iv_dianzan.setImageResource(R.drawable.zanyizan);
			iv_dianzan.setEnabled(false);
		}
		isHeader = intent.getBooleanExtra("isHeader", false);
		isShare = intent.getBooleanExtra("isShare", false);
		sharename = intent.getStringExtra("sharename");
		sharecontent = intent.getStringExtra("sharecontent");
		sharepicurl = intent.getStringExtra("sharepicurl");
		if (isHeader) {
			mHeader.setVisibility(View.VISIBLE);
		} else {
			mHeader.setVisibility(View.GONE);
		}
		if (isShare) {
			iv_share.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the icon's space in the layout, and clicks are turned off as well.
			iv_share.setVisibility(View.INVISIBLE);
			iv_share.setClickable(false);
		}

		wv_boutique.getSettings().setJavaScriptEnabled(true);
		wv_boutique.getSettings().setDisplayZoomControls(false);
		wv_boutique.getSettings().setJavaScriptCanOpenWindowsAutomatically(
				true);
		// From here on, navigation inside the page goes through MyWebViewClient's interception
		// rules.
		wv_boutique.setWebViewClient(new MyWebViewClient());
		wv_boutique.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// The header title follows the title of the page that is loaded.
				tv_title.setText(title);
				super.onReceivedTitle(view, title);
			}
		});

		wv_boutique.loadUrl(url);
		// The counts request runs alongside the page load; its reply fills the two count views in
		// onGetData.
		getYueDuDianZanLinag();

	}

	/**
	 * 获取阅读量和点赞量
	 */
	private void getYueDuDianZanLinag() {
		RequestParams paramsJi = new RequestParams();
		// The reply comes back to onGetData with the HUOQUDIANZAN code.
		paramsJi.addQueryStringParameter("id", newsId);
		new GetServiceTask<String>().getServiceData4PostParse(paramsJi,
				"https://www.app-server.example/otos/newsController/getZanAndPv", WebZXActivity.this,
				true, HUOQUDIANZAN, this);

	}

	private void initView() {
		wv_boutique = (WebView) findViewById(R.id.wv_boutique);
		mLoadingView = findViewById(R.id.web_loading_indicator);
		mHeader = findViewById(R.id.rl_top);
		tv_yueduliang = (TextView) findViewById(R.id.tv_yueduliang);
		tv_dianzan = (TextView) findViewById(R.id.tv_dianzan);
		iv_dianzan = (ImageView) findViewById(R.id.iv_dianzan);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_share = (ImageView) findViewById(R.id.iv_share);

		// The back arrow first steps back through web history and only closes the screen when
		// there is none left, the same as the hardware back key in onKeyDown.
		findViewById(R.id.iv_left).setOnClickListener(
				new View.OnClickListener() { // 返回上一页
					@Override
					public void onClick(View v) {
						if (wv_boutique.canGoBack()) {// 当存在上一页的时候，返回上一页面
							wv_boutique.goBack();
						} else {
							finish();
						}
					}
				});

		iv_dianzan.setOnClickListener(new View.OnClickListener() { // 点赞

					@Override
					public void onClick(View arg0) {
						dianZan();
					}
				});
		iv_share.setOnClickListener(new View.OnClickListener() { // 分享
					@Override
					public void onClick(View v) {
						sharecommen(sharepicurl, sharename, url, sharecontent);
					}
				});
	}

	protected void dianZan() {
		// The counter and icon change only when the DIANZAN reply reports success, so a failed
		// request leaves them as they were.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", newsId);
		new GetServiceTask<String>().getServiceData4PostParse(params,
				"https://www.app-server.example/otos/newsController/zan", WebZXActivity.this,
				true, DIANZAN, this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView's history; only when none is left does it fall through to
		// the default action that closes the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_boutique.canGoBack()) {
			wv_boutique.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			// Reaching the order page straight from one specific payment page, with an order
			// number known, reports trade result 2, the same code onActivityResult uses for a
			// cancelled payment.
			if (url.contains("gold_frontend/goods/addOrder.action")) {
				if ("http://wap.ccb.com/payIndex.jsp".equals(currentUrl)) {
					if (!TextUtils.isEmpty(currentOrderNo)) {
						payResult(2);
					}
				}
			} else if ("https://wap.ccb.cn/mbs/pay_account_comfirm.do"
					.equals(url)
					|| "https://wap.ccb.com/mbs/pay_account_comfirm.do"
							.equals(url)) {
				// The account-confirm pages are backed out of at once, and the user is told this
				// payment method is not supported.
				view.goBack();
				showResult("提示", "该支付方式暂不支持");
			}
			// This is updated only after the checks, so the comparison above always sees the
			// previous page.
			currentUrl = url;
			super.doUpdateVisitedHistory(view, url, isReload);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println("url" + "   " + url);
			if ("http://backtoapp.com/".equals(url)) {
				WebZXActivity.this.finish();
			} else if (url.contains("http://goldtoapp.com/queryManager")) {
				PromptManager.connectManager(WebZXActivity.this, wv_boutique);
			} else if ("http://goldtoapp.com/queryLocation".equals(url)) {
				Intent intent = new Intent(WebZXActivity.this, MapActivity.class);
				startActivity(intent);
			} else if (url.contains("http://goldtoapp.com/unionpay")) {
				// The isPaying check means a repeated click on the payment link cannot open a
				// second payment screen.
				if (!isPaying) {
					type = "gold";
					isPaying = true;
					// The parameters must come in the order tn, orderNo, channel. For example
					// "...unionpay?tn=ABC&orderNo=123&channel=01" gives tn "ABC", currentOrderNo
					// "123" and mode "01".
					String[] arr = url.split("tn=")[1].split("&orderNo=");
					String tn = arr[0];
					currentOrderNo = arr[1].split("&channel=")[0];
					String mode = arr[1].split("&channel=")[1];
					UPPayAssistEx.startPayByJAR(WebZXActivity.this,
							PayActivity.class, null, null, tn, mode);
				}
			} else if (url.contains("http://airtoapp.com/unionpay")) {
				if (!isPaying) {
					type = "air";
					isPaying = true;
					String[] arr = url.split("tn=")[1].split("&orderNo=");
					String tn = arr[0];
					currentOrderNo = arr[1].split("&channel=")[0];
					String mode = arr[1].split("&channel=")[1];
					UPPayAssistEx.startPayByJAR(WebZXActivity.this,
							PayActivity.class, null, null, tn, mode);
				}
			} else if (url.contains("http://copy+")) {
				String content = url.split("http://copy\\+")[1];
				if (!content.contains("http:") && !content.contains("https:")) {
					content = content.replaceAll("http(s?)", "http$1:");
				}
				CommonUtil.copy(content, WebZXActivity.this);
				Toast.makeText(WebZXActivity.this, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
			} else if (url
					.contains("http://mpay.app-server.example/interface/1.0/paybestwap20/acceptOrder.jsp")) {
				// The order id sits between "&ORDERID=" and "&RETURL=", so
				// "...&ORDERID=9&RETURL=..." gives "9"; the page itself still loads normally.
				currentOrderNo = url.split("&ORDERID=")[1].split("&RETURL=")[0];
				view.loadUrl(url);
			} else if (url.contains("http://goldtoapp.com/sendGoldGoods?orderNo")) {
				// The order number is everything after "orderNo="; it is wrapped into an encrypted
				// entity and looked up under QUERYORDER.
				String orderNo = url.split("orderNo=")[1];
				RedPacketOrderInfo entity = new RedPacketOrderInfo();
				entity.setOrderNo(orderNo);
				String desContent = DESPackageEntity(entity);
				getServiceData(QUERYORDER, desContent);
			} else if (url.contains("http://goldtoapp.com/resetPassword")) {
				MyAccountSetPwdEntity entity = new MyAccountSetPwdEntity();
				// Only the current user id is sent; the reply carries the telephone that the reset
				// screen needs.
				entity.setUserid(getUserInfo().getUserid());
				String desContent = DESPackageEntity(entity);
				getServiceData(FIND, desContent);
			} else if (url.contains("http://goldtoapp.com/setPassword")) {
				startActivity(MyAccountSetPasswordActivity.class);
			} else {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any SSL certificate error cancels the load, so the page stops instead of carrying
			// on.
			handler.cancel();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The loading indicator is shown at the start of each page and hidden again in
			// onPageFinished.
			showProgress();
		}

		private void showProgress() {
			mLoadingView.setVisibility(View.VISIBLE);
		}

		private void dismissProgress() {
			mLoadingView.setVisibility(View.GONE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			dismissProgress();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This is cleared before the null check, so even a result with no data lets a new payment
		// start.
		isPaying = false;
		if (data != null) {
			String msg = "";
			String str = data.getExtras().getString("pay_result");
			int tradeResult = 0;
			// The plugin's pay_result text is mapped to a code: success gives 0, fail gives 1,
			// cancel gives 2, and anything else gives 3 and leaves msg empty.
			if (str.equalsIgnoreCase("success")) {
				msg = "支付成功！";
				tradeResult = 0; // 0为成功
			} else if (str.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
				tradeResult = 1;// 1为 失败
			} else if (str.equalsIgnoreCase("cancel")) {
				msg = "用户取消了支付";
				tradeResult = 2;// 2为取消
			} else {
				tradeResult = 3;// 3为代表无成功或者取消。。其他失败
			}
			// 返回tradeResult的值到服务端

			payResult(tradeResult);
			// Only a successful payment loads a result page, chosen by type and keyed by
			// currentOrderNo.
			if ("支付成功！".equals(msg)) {
				String url = "";
				if ("gold".equals(type)) {
					url = "https://www.app-server.example/gold_frontend/goods/prepareShowOrderDetail.action?pageForwardFlag='pay'&orderNo="
							+ currentOrderNo;
				} else if ("air".equals(type)) {
					url = "http://mccbjwair.chinamworld.cn/ticwap/ShowPayUnionResult.do?orderid="
							+ currentOrderNo;
				}
				wv_boutique.loadUrl(url);

				// History is cleared after the result page is loaded, so back navigation does not
				// lead into the payment pages.
				wv_boutique.clearHistory();
			}

			System.out.println("-------------" + msg + "-----------");
			// The dialog appears for every result; for an unrecognised status its message is
			// empty.
			showResult("支付结果通知", msg);
		}
	}

	private void showResult(String title, String msg) {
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

	private void payResult(final int code) {
		// This is called from doUpdateVisitedHistory with code 2 and from onActivityResult with
		// codes 0 to 3. Both callbacks are empty, so the server's reply is ignored.
		String url = "https://www.app-server.example/gold_frontend/payment/appTradeResult.action";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("tradeResult", String.valueOf(code));
		params.addQueryStringParameter("orderNo", currentOrderNo);
		new GetServiceTask<String>().getServiceDataOther(params, url,
				new onResultListener() {
					@Override
					public void onGetData(Object objData, int what) {
					}

					@Override
					public void onFailure(int what) {
					}
				}, false, CommonResponse.class);
	}

	/**
	 * 根据参数请求服务器数据
	 */
	private void getServiceData(int what, String desContent) {
		// Both cases wrap the encrypted content through packageParams and send the same request
		// code, which then selects the branch in onGetData; unknown codes send nothing.
		switch (what) {
		case QUERYORDER:
			// 请求红包订单数据
			String url = "https://www.app-server.example/otos/virtualPay/getRedEnvelopOrderByOrderNo";

			RequestParams params = GetEncryptServiceTask
					.packageParams(desContent);

			new GetEncryptServiceTask().getEncryptServiceData(params, url,
					WebZXActivity.this, true, QUERYORDER, this);
			break;

		case FIND:
			// 请求找回支付密码短信
			String urlFind = "https://www.app-server.example/otos/virtual/shortBreathVerificationCode";

			RequestParams paramsFind = GetEncryptServiceTask
					.packageParams(desContent);

			new GetEncryptServiceTask().getEncryptServiceData(paramsFind,
					urlFind, WebZXActivity.this, true, FIND, this);
			break;

		default:
			break;
		}
	}

	/**
	 * 请求数据回调
	 */
	@Override
	public void onGetData(Object objData, int what) {
		switch (what) {
		case QUERYORDER:
			// 请求红包订单数据回调
			String json = (String) objData;
			try {
				JSONObject jsonObject = new JSONObject(json);
				int flag = jsonObject.getInt("flag");
				JSONObject data = null;
				if (jsonObject.has("data")) {
					data = jsonObject.getJSONObject("data");
				}

				// The give screen opens only when flag is 0, data is present and returnCode is
				// "0"; the product's current count starts equal to the ordered count.
				if (flag == 0) {
					Gson gson = new Gson();
					if (data != null) {
						String code = data.getString("returnCode");
						if ("0".equals(code)) {
							// 红包订单数据
							RedPacketOrderInfo orderInfo = gson.fromJson(
									data.getJSONObject("orderInfo").toString(),
									RedPacketOrderInfo.class);
							Goods goodsInfo = gson.fromJson(data.getJSONObject(
									"goodsInfo").toString(), Goods.class);
							Bundle bundle = new Bundle();
							RedPacketProduct product = new RedPacketProduct();
							product.setCurrentCount(orderInfo.getGoodsCount());
							product.setGoods(goodsInfo);
							product.setGoodsCount(orderInfo.getGoodsCount());
							product.setGoodsId(orderInfo.getGoodsId());
							bundle.putSerializable("data", product);

							startActivity(RedPacketProductGiveActivity.class,
									bundle);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case FIND:
			// 请求找回支付密码短信回调
			String findjson = (String) objData;
			try {
				JSONObject jsonObject = new JSONObject(findjson);
				int flag = jsonObject.getInt("flag");
				JSONObject data = null;
				if (jsonObject.has("data")) {
					data = jsonObject.getJSONObject("data");
				}

				// A flag of 0 means no network, 1 means success and opens the reset screen with
				// the account's telephone, and -1 means the phone number is not registered.
				switch (flag) {

				case 0: // 无网
					Toast.makeText(WebZXActivity.this, R.string.netstart_none,
							Toast.LENGTH_SHORT).show();
					break;
				case 1: // 成功
					if (data != null) {
						Gson gson = new Gson();
						MyAccount data_account = gson.fromJson(
								data.toString(), MyAccount.class);

						Bundle bundle = new Bundle();
						bundle.putString("telephone", data_account.getTelephone());
						startActivity(FindPayPwdActivity1.class, bundle);
					}
					break;
				case -1:
					Toast.makeText(this, "手机号不存在，没有注册", Toast.LENGTH_SHORT).show();

					break;
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case HUOQUDIANZAN:
			// 获取阅读量和点赞量的回调
			String numjson = (String) objData;
			if (numjson != null) {
				DianZanResult dianZanResult = GsonUtil.changeGsonToBean(
						numjson, DianZanResult.class);
				// The counts come as strings and are parsed as int, and anything above 100000
				// shows as "100000+". For example 100001 shows "100000+" while 100000 shows
				// "100000".
				if (Integer.parseInt(dianZanResult.getResBody().getPv()) > 100000) {
					tv_yueduliang.setText("100000+");
				} else {
					tv_yueduliang.setText(dianZanResult.getResBody().getPv());
				}
				if (Integer.parseInt(dianZanResult.getResBody().getZan()) > 100000) {
					tv_dianzan.setText("100000+");
				} else {
					tv_dianzan.setText(dianZanResult.getResBody().getZan());
				}
			}

			break;
		case DIANZAN:
			// 点赞的回调
			String dzjson = (String) objData;

			if (dzjson != null) {
				DianZanResult dianZanResult = GsonUtil.changeGsonToBean(
						dzjson, DianZanResult.class);
				// On success the flag "1" is saved under this user and article, so initData
				// disables the like icon the next time the article is opened.
				if (dianZanResult.getResCode().equals("0")) {
					SharePreferencesUtils.saveDianZanData(this, userId, newsId,
							"1");
					String currentZan = tv_dianzan.getText().toString();
					// 超过上限时显示"100000+"，不再累加
					if (!currentZan.endsWith("+")) {
						tv_dianzan.setText(Integer.parseInt(currentZan) + 1 + "");
					}
					iv_dianzan.setImageResource(R.drawable.zanyizan);
					iv_dianzan.setEnabled(false);
				}
			}
			break;
		}
		// The base class also receives every reply, after the cases here have handled it.
		super.onGetData(objData, what);
	}

	/**
	 * 分享
	 * 
	 * @param imageUrl
	 *            分享图片
	 * @param showStrz
	 *            分享标题
	 * @param urlNowBuy
	 *            分享点击之后的界面
	 * @param sharecontent
	 *            分享内容
	 */
	public void sharecommen(final String imageUrl, final String showStrz,
			final String urlNowBuy, String sharecontent) {
		// ShareSDK must be initialised before the share panel is built.
		ShareSDK.initSDK(this);
		final OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		Bitmap logoFriend = BitmapFactory.decodeResource(getResources(),
				R.drawable.logo_friendall);
		// The two custom tiles close the panel and hand a NobleMetalShare with image, title and
		// link to an in-app screen. The friend tile also sets a flag type, and the group tile adds
		// productType "3".
		View.OnClickListener friendListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				oks.closeWindow();
				NobleMetalShare nobleMetalShare = new NobleMetalShare();
				nobleMetalShare.setImageUrl(imageUrl);
				nobleMetalShare.setTitle(showStrz);
				nobleMetalShare.setUrlNowBuyShare(urlNowBuy);
				nobleMetalShare.setFlagType("nobleHhhhadverthh");
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", nobleMetalShare);
				bundle.putString("type", "nobleHhhhadverthh");

				Intent intent = new Intent(WebZXActivity.this,
						ShareFriendsActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);

			}
		};
		oks.setCustomerLogo(logoFriend, "微银行好友", friendListener);

		Bitmap logoGroup = BitmapFactory.decodeResource(getResources(),
				R.drawable.logo_friendgroup);
		View.OnClickListener groupListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				oks.closeWindow();
				NobleMetalShare nobleMetalShare = new NobleMetalShare();
				nobleMetalShare.setImageUrl(imageUrl);
				nobleMetalShare.setTitle(showStrz);
				nobleMetalShare.setUrlNowBuyShare(urlNowBuy);

				Bundle bundle = new Bundle();
				bundle.putSerializable("data", nobleMetalShare);

				Intent intent = new Intent(WebZXActivity.this,
						ShareFriendsGroupActivity.class);
				intent.putExtras(bundle);
				intent.putExtra("productType", "3");

				startActivity(intent);

			}
		};

		oks.setCustomerLogo(logoGroup, "微银行朋友圈", groupListener);
		oks.setNotification(R.drawable.ic_launcher,
				this.getString(R.string.app_name));
		// The standard platforms share the same link as the title URL, page URL and site URL, with
		// the given title, text and image.
		oks.setTitle(showStrz);
		oks.setTitleUrl(urlNowBuy);
		oks.setText(sharecontent);
		oks.setImageUrl(imageUrl);
		oks.setUrl(urlNowBuy);
		oks.setComment("这个app非常棒！！！");// 即时编辑内容
		oks.setSite(this.getString(R.string.app_name));
		oks.setSiteUrl(urlNowBuy);
		oks.show(this);
	}
}
