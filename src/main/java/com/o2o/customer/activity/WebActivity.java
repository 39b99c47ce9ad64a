/*
 * Hosts a WebView page and turns special navigation URLs from that page into native actions:
 * closing the screen, contacting a manager, opening the map, launching the UnionPay payment
 * control, copying text, querying a red-packet order, starting password recovery, sharing a
 * product or dialing a number. Intent extras read in initData pick the start URL and whether the
 * header and share button show. MyWebViewClient intercepts every navigation, and its payment
 * branches store type, currentOrderNo and isPaying, which onActivityResult later reads to report
 * the result through payResult and open an order page. Encrypted requests go out through
 * getServiceData, and their replies come back into onGetData, keyed by QUERYORDER or FIND.
 */
package com.o2o.customer.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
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
import com.o2o.customer.utils.PromptManager;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精品展示页
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends BaseActivity {

	private static final String FILE_NAME = "pic_o2ogj.jpg";

	private WebView wv_boutique;
	private View mLoadingView;
	private View mHeader;
	private TextView tv_title;
	/**
	 * Start URL from the intent; it is loaded first and is also the link shared by the header
	 * share button.
	 */
	private String url;
	/**
	 * Most recent product-display URL seen, set in initData and in shouldOverrideUrlLoading;
	 * share() puts it into the entities it hands to the in-app share screens.
	 */
	private String urlNowBuy;
	private boolean isHeader, isShare;
	/**
	 * sharepicurl is the server base with the intent's relative picture path appended, and is used
	 * as the image of the header share.
	 */
	private String sharename, sharecontent, sharepicurl;
	private ImageView iv_share;
	/**
	 * imageUrl, showStr and showStrz are filled by the shareGoods branch of
	 * shouldOverrideUrlLoading right before share() reads them; showStrz is the URL-decoded form
	 * of showStr.
	 */
	private String imageUrl;
	private String showStr;

	private String showStrz;
	private String goodsId;//推荐动销商品页面中用
	/**
	 * Set when a payment starts and read after a successful payment to choose which order page to
	 * load.
	 */
	private String type;	//gold：金的交易，air：机票
	/**
	 * Updated at the end of doUpdateVisitedHistory, so during that method it still holds the page
	 * being left.
	 */
	private String currentUrl;	//当前访问的URL，用于判断是否跳转
	/**
	 * Blocks a second payment URL from launching another payment control while one is open;
	 * onActivityResult clears it.
	 */
	private boolean isPaying;	//是否正在支付
	/**
	 * Set by the payment branches and by the gateway redirect branch, then sent with payResult and
	 * appended to the order-detail URL.
	 */
	private String currentOrderNo;	//支付的订单号
	
	/**
	 * Request codes passed through getServiceData and used again by onGetData to tell the two
	 * replies apart.
	 */
	private static final int QUERYORDER = 0;								//查询当前订单
	private static final int FIND = 1;										//找回密码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.o2o_webview_acitivity);
		
		// initView must run first because initData sets visibility on the views it looks up.
		initView();
		initData();

	}

	private void initData() {
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		// If the start page is already a product page, it becomes the link that share() hands on.
		if (url.contains("gold_frontend/goods/prepareShowGoods.action")) {
			urlNowBuy = url;
		}
		isHeader = intent.getBooleanExtra("isHeader", false);
		isShare = intent.getBooleanExtra("isShare", false);
		sharename = intent.getStringExtra("sharename");
		sharecontent = intent.getStringExtra("sharecontent");
		sharepicurl = "https://www.o2o-service.example/otoserve"
				+ intent.getStringExtra("sharepicurl");

		if (isHeader) {	//是否显示头部栏
			mHeader.setVisibility(View.VISIBLE);
		} else {
			mHeader.setVisibility(View.GONE);
		}
		if (isShare) {	//是否显示分享按钮
			iv_share.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the button's space in the header, and clicks are also turned off.
			iv_share.setVisibility(View.INVISIBLE);
			iv_share.setClickable(false);
		}
		wv_boutique.getSettings().setJavaScriptEnabled(true); // 设置支持javascript脚本
		wv_boutique.getSettings().setBuiltInZoomControls(true); // 设置显示缩放按钮
		wv_boutique.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Routes all navigation through MyWebViewClient, where the app-specific URLs are handled.
		wv_boutique.setWebViewClient(new MyWebViewClient());
		wv_boutique.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// The page's own title becomes the header text.
				tv_title.setText(title);
				super.onReceivedTitle(view, title);
			}
		});
		// 加载需要显示的网页
		wv_boutique.loadUrl(url);
	}

	private void initView() {
		wv_boutique = (WebView) findViewById(R.id.wv_boutique);
		mLoadingView = findViewById(R.id.web_loading_indicator);
		mHeader = findViewById(R.id.rl_top);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		
		findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back arrow steps back through web history first and closes the screen only when
				// there is nothing to go back to.
				if (wv_boutique.canGoBack()) {
					wv_boutique.goBack();
				} else {
					finish();
				}
			}
		});
		iv_share.setOnClickListener(new View.OnClickListener() { //点击图形按钮，执行分享

			@Override
			public void onClick(View v) {
				 // Header share uses the picture, name and text from the intent and the start URL
				 // as the link, in sharecommen's parameter order.
				 sharecommen(sharepicurl, sharename,
				 url,sharecontent);
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back follows the same rule as the header arrow: web history first, then the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && wv_boutique.canGoBack()) {
			wv_boutique.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cleared before the null check so that a new payment can start even when the control
		// returns no data.
		isPaying = false;
		
		if (data == null) {
			return;
		}
		String msg = "";
		/*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		String str = data.getExtras().getString("pay_result");
		//1.异步通知商户服务器，商户服务器自修改订单支付状态
		int tradeResult;
		// Maps the control's result to the server codes: success 0, fail 1, cancel 2 and anything
		// else 3.
		if (str.equalsIgnoreCase("success")) {
			msg = "支付成功！";
			tradeResult = 0;
		} else if (str.equalsIgnoreCase("fail")) {
			msg = "支付失败！";
			tradeResult = 1;
		} else if (str.equalsIgnoreCase("cancel")) {
			msg = "用户取消了支付";
			tradeResult = 2;
		} else {
			tradeResult = 3;
		}
	
		//通知服务器支付结果
		payResult(tradeResult);

		//2.支付成功时跳转到订单详情
		if ("支付成功！".equals(msg)) {
			String url = "";
			// After success, loads the order page matching the payment type with the stored order
			// number appended.
			if ("gold".equals(type)) {
				url = "https://www.o2o-service.example/gold_frontend/goods/prepareShowOrderDetail.action?pageForwardFlag='pay'&orderNo=" + currentOrderNo;
			} else if ("air".equals(type)) {
				url = "http://air.ticket-service.example/ticwap/ShowPayUnionResult.do?orderid=" + currentOrderNo;
			}
			wv_boutique.loadUrl(url);
			// Clearing history after loading the result page stops back navigation from returning
			// into the payment pages.
			wv_boutique.clearHistory();
		}
		
		System.out.println("-------------" + msg + "-----------");
		// The result dialog is shown for every outcome.
		showResult("支付结果通知", msg);
	}
	/**
	 * Plain notice dialog whose only button dismisses it.
	 */
	private void showResult(String title, String msg){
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
	/**
	 * Sends tradeResult and currentOrderNo as query parameters; both callbacks are empty, so the
	 * server's answer and any failure are not acted on.
	 */
	private void payResult(int tradeResult){		//0、支付成功，1、支付失败，2、支付取消，3、支付出现未知异常。
			String url = "https://www.o2o-service.example/gold_frontend/payment/appTradeResult.action";
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("tradeResult", String.valueOf(tradeResult));
			params.addQueryStringParameter("orderNo", currentOrderNo);
			new GetServiceTask<CommonResponse>().getServiceDataOther(params, url, new onResultListener() {
				
				@Override
				public void onGetData(Object data, int what) {
					
				}
				
				@Override
				public void onFailure(int what) {
					
				}
			}, false, CommonResponse.class);
	}

	/**
	 * desContent is the encrypted payload built by DESPackageEntity; this activity is passed as
	 * the listener, so the reply reaches onGetData with the same what code.
	 */
	private void getServiceData(int what, String desContent) {
		switch (what) {
		case QUERYORDER:
			String url = "https://www.o2o-service.example/otos/virtualPay/getRedEnvelopOrderByOrderNo";
			RequestParams params = GetEncryptServiceTask.packageParams(desContent);
			new GetEncryptServiceTask().getEncryptServiceData(params, url, this, true, QUERYORDER, this);
			break;
		case FIND: 
			String urlfind = "https://www.o2o-service.example/otos/virtual/shortBreathVerificationCode";
			RequestParams p = GetEncryptServiceTask.packageParams(desContent);
			new GetEncryptServiceTask().getEncryptServiceData(p, urlfind, this, true, FIND, this);
			break;

		default:
			break;
		}
	}

	@Override
	public void onGetData(Object data, int what) {
		switch (what) {
		case QUERYORDER://红包订单查询
			JSONObject json = null;
			final String RETURN_CODE_SUCCESS = "0";
			String result = (String) data;
			try {
				json = new JSONObject(result);
				int flag = json.getInt("flag");
				JSONObject data_j = null;
				if(json.has("data")){
					data_j = json.getJSONObject("data");
				}
				switch (flag) {
				// Only flag 0 with returnCode "0" acts: the order and goods objects are parsed and
				// the give-away screen opens; any other flag or code does nothing.
				case 0:
					if(data_j != null){
						if(RETURN_CODE_SUCCESS.equals(data_j.getString("returnCode"))){
							Gson gson = new Gson();
							RedPacketOrderInfo order = gson.fromJson(data_j.getJSONObject("orderInfo").toString(), RedPacketOrderInfo.class);
							Goods goods = gson.fromJson(data_j.getJSONObject("goodsInfo").toString(), Goods.class);
							Bundle bundle = new Bundle();
							RedPacketProduct product = new RedPacketProduct();
							// The current count starts at the full ordered count.
							product.setCurrentCount(order.getGoodsCount());
							product.setGoods(goods);
							product.setGoodsCount(order.getGoodsCount());
							product.setGoodsId(order.getGoodsId());
							bundle.putSerializable("data", product);
							startActivity(RedPacketProductGiveActivity.class, bundle);
						}
					}
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case FIND://找回密码
			JSONObject find = null;
			String resultfind = (String) data;
			try {
				find = new JSONObject(resultfind);
				int flag = find.getInt("flag");
				JSONObject data_f = null;
				if (find.has("data")) {
					data_f = find.getJSONObject("data");
				}
				switch (flag) {
				// Flag 1 opens password recovery with the phone number from data, -1 says the
				// number is not registered and 0 shows the network message; any other flag is
				// ignored.
				case 1:// 用户短信校验码验证通过
					if (data_f != null) {
						Gson gson = new Gson();
						MyAccount data_account = gson.fromJson(
								data_f.toString(), MyAccount.class);
						Bundle bundle = new Bundle();
						bundle.putString("telephone",
								data_account.getTelephone());
						startActivity(FindPayPwdActivity1.class, bundle);
					}
					break;
				case -1:// 手机号未注册
					Toast.makeText(this, "手机号不存在，没有注册", Toast.LENGTH_SHORT).show();
					break;
				case 0:
					Toast.makeText(this, R.string.netstart_none,
							Toast.LENGTH_SHORT).show();
					break;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		// The base class gets every reply after the cases above.
		super.onGetData(data, what);
	}
	/**
	 * 分享
	 */
	public void share() {
		// Precious-metal share: the two in-app entries open the friend or group share screens with
		// a NobleMetalShare built from the shareGoods fields, and every other platform gets a link
		// built from goodsId.
		ShareSDK.initSDK(this);
		final OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		Bitmap logoFriend = BitmapFactory.decodeResource(getResources(),
				R.drawable.logo_friendall);

		View.OnClickListener friendListener = new View.OnClickListener() {
			public void onClick(View v) {
				// The share panel is closed before the in-app share screen starts.
				oks.closeWindow();
				NobleMetalShare nobleMetal = new NobleMetalShare();
				nobleMetal.setImageUrl(imageUrl);
				nobleMetal.setTitle(showStrz);
				nobleMetal.setUrlNowBuyShare(urlNowBuy);
				System.out.println("url"+urlNowBuy);
				nobleMetal.setFlagType("nobleHhhhmetalhh");
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", nobleMetal);
				bundle.putString("type", "nobleHhhhmetalhh");
				Intent it = new Intent(WebActivity.this,
						ShareFriendsActivity.class);
				it.putExtras(bundle);
				startActivity(it);
			}
		};
		oks.setCustomerLogo(logoFriend, "微银行好友", friendListener);
		Bitmap logoGroup = BitmapFactory.decodeResource(getResources(),
				R.drawable.logo_friendgroup);

		View.OnClickListener groupListener = new View.OnClickListener() {
			public void onClick(View v) {

				oks.closeWindow();
				NobleMetalShare nobleMetal = new NobleMetalShare();
				nobleMetal.setImageUrl(imageUrl);
				nobleMetal.setTitle(showStrz);
				System.out.println("urlNowBuy"+urlNowBuy);
				nobleMetal.setUrlNowBuyShare(urlNowBuy);
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", nobleMetal);
				Intent it = new Intent(WebActivity.this,
						ShareFriendsGroupActivity.class);
				it.putExtras(bundle);
				// Group share marks the content as product type 2, the precious-metal kind;
				// sharecommen uses 3.
				it.putExtra("productType", "2");//分享贵金属
				startActivity(it);

			}
		};
		oks.setCustomerLogo(logoGroup, "微银行朋友圈", groupListener);
		
		
		//设置消息/短信/邮件 ；分享所带的图片
		oks.setNotification(R.drawable.ic_launcher,getString(R.string.app_name));
		
		// title标题，在印象笔记、邮箱、信息、微信（包括好友、朋友圈和收藏）和人人网使用
		oks.setTitle(showStrz);

		// Title link, url and siteUrl all point at the product page for the current goodsId.
		oks.setTitleUrl("https://www.o2o-service.example/gold_frontend/goods/prepareShowGoods.action?goodsId="+goodsId+"&type=show");
		
		// text是分享文本，所有平台都需要这个字段
		oks.setText("我在示例银行发现了一款不错的贵金属商品，赶快来看！");
		
		// imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
		oks.setImageUrl(imageUrl);
				
		// url在微信（包括好友、朋友圈收藏）和易信使用
		oks.setUrl("https://www.o2o-service.example/gold_frontend/goods/prepareShowGoods.action?goodsId="+goodsId+"&type=show");
							
		// comment是我对这条分享的评论，仅在人人网使用
		oks.setComment("这个app非常棒！！！");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		
		oks.setSiteUrl("https://www.o2o-service.example/gold_frontend/goods/prepareShowGoods.action?goodsId="+goodsId+"&type=show");
		
		oks.show(this);
	}

	/**
	 * Builds a popup from the share layout, full window width and half the window height, using
	 * the sizes stored in GlobalParams.
	 */
	private PopupWindow makePopupWindow() {
		View popupWindow_view = LayoutInflater.from(this).inflate(
				R.layout.o2o_noblemetal_share, null);
		PopupWindow popupWindow = new PopupWindow(this);
		popupWindow.setContentView(popupWindow_view);
		popupWindow.setWidth(GlobalParams.windowWidth);
		popupWindow.setHeight(GlobalParams.windowHeight/2);
		popupWindow.setFocusable(true);// 获取焦点
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		return popupWindow;
	}
	/**
	 * 通用分享
	 * @param imageUrl 
	 * @param showStrz
	 * @param urlNowBuy
	 * @param sharecontent 
	 */
	public void sharecommen(final String imageUrl, final String showStrz, final String urlNowBuy, String sharecontent) {
		// Same panel as share(), but every value comes from the parameters: the picture, title and
		// link are given by the caller, a different flag type is used, and product type is 3.
		ShareSDK.initSDK(this);
		final OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		Bitmap logoFriend = BitmapFactory.decodeResource(getResources(),
				R.drawable.logo_friendall);

		View.OnClickListener friendListener = new View.OnClickListener() {
			public void onClick(View v) {
				oks.closeWindow();
				NobleMetalShare nobleMetal = new NobleMetalShare();
				nobleMetal.setImageUrl(imageUrl);
				nobleMetal.setTitle(showStrz);
				nobleMetal.setUrlNowBuyShare(urlNowBuy);
				nobleMetal.setFlagType("nobleHhhhadverthh");
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", nobleMetal);
				bundle.putString("type", "nobleHhhhadverthh");
				Intent it = new Intent(WebActivity.this,
						ShareFriendsActivity.class);
				it.putExtras(bundle);
				startActivity(it);
			}
		};
		oks.setCustomerLogo(logoFriend, "微银行好友", friendListener);
		Bitmap logoGroup = BitmapFactory.decodeResource(getResources(),
				R.drawable.logo_friendgroup);

		View.OnClickListener groupListener = new View.OnClickListener() {
			public void onClick(View v) {

				oks.closeWindow();
				NobleMetalShare nobleMetal = new NobleMetalShare();
				nobleMetal.setImageUrl(imageUrl);
				nobleMetal.setTitle(showStrz);
				nobleMetal.setUrlNowBuyShare(urlNowBuy);
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", nobleMetal);
				Intent it = new Intent(WebActivity.this,
						ShareFriendsGroupActivity.class);
				it.putExtras(bundle);
				it.putExtra("productType", "3");//通用分享
				startActivity(it);

			}
		};
		oks.setCustomerLogo(logoGroup, "微银行朋友圈", groupListener);
		
		
		//设置消息/短信/邮件 ；分享所带的图片
		oks.setNotification(R.drawable.ic_launcher,getString(R.string.app_name));
		
		// title标题，在印象笔记、邮箱、信息、微信（包括好友、朋友圈和收藏）和人人网使用
		oks.setTitle(showStrz);

		// The passed link serves as title link, url and siteUrl alike.
		oks.setTitleUrl(urlNowBuy);
		
		// text是分享文本，所有平台都需要这个字段
		oks.setText(sharecontent);
		
		// imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
		oks.setImageUrl(imageUrl);
				
		// url在微信（包括好友、朋友圈收藏）和易信使用
		oks.setUrl(urlNowBuy);
							
		// comment是我对这条分享的评论，仅在人人网使用
		oks.setComment("这个app非常棒！！！");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		
		oks.setSiteUrl(urlNowBuy);
		
		oks.show(this);
	}
	/**
	 * Intercepts navigation of the hosted page, tracks the previous URL for payment-cancel
	 * detection and drives the loading indicator.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			// Coming back to the order-submit page straight from the bank payment page with an
			// order number stored counts as a cancelled payment and reports code 2.
			if (url.contains("gold_frontend/goods/addOrder.action")) {	//订单提交页面
				if("http://wap.paybank.example/payIndex.jsp".equals(currentUrl) && !TextUtils.isEmpty(currentOrderNo)){	//从支付页面返回
					//支付取消
					payResult(2);
				}
			} else if ("https://wap.paybank-cn.example/mbs/pay_account_comfirm.do".equals(url)
					|| "https://wap.paybank.example/mbs/pay_account_comfirm.do".equals(url)) {	//输入账户密码跳转，不支持该支付方式
				// The account-password confirm pages are not supported, so the view goes back one
				// step and a notice is shown.
				view.goBack();		//退回支付页面
				showResult("提示", "该支付方式暂不支持");
			}
			// Stored only after the checks above, so the comparison in the next call sees this
			// page as the previous one.
			currentUrl = url;
			super.doUpdateVisitedHistory(view, url, isReload);
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Always returns true, so the WebView never loads on its own; ordinary URLs reach the
			// last else and are loaded with view.loadUrl. Branches are tested in order and the
			// first match wins, so for example a tel: link is only dialed when no earlier pattern
			// matched.
			System.out.println("url   "+url);
			// Keeps the product page link current for share().
			if (url.contains("gold_frontend/goods/prepareShowGoods.action")) {
				urlNowBuy = url;			
			}
			
			if ("http://backtoapp.com/".equals(url)) {
				finish();
			} else if (url.contains("http://goldtoapp.com/queryManager")){
				// A queryManager URL hands the WebView to PromptManager to contact the manager.
				PromptManager.connectManager(WebActivity.this, wv_boutique);
			} else if ("http://goldtoapp.com/queryLocation".equals(url)) {
				Intent intent = new Intent(WebActivity.this, MapActivity.class);
				startActivity(intent);
			}else if(url.contains("http://goldtoapp.com/unionpay")){	//微黄金交易支付，格式=http://goldtoapp.com/unionpay?tn=${tn}&orderNo=${orderNo}&channel=${channel}
				//1、调用银联支付控件支付（联网支付）
				if(!isPaying){
					type = "gold";
					isPaying = true;
					// Relies on the order tn, orderNo, channel. Example:
					// "...unionpay?tn=AB&orderNo=42&channel=01" splits on "tn=" to
					// "AB&orderNo=42&channel=01", then on "&orderNo=" to "AB" and "42&channel=01",
					// giving tn "AB", order "42" and mode "01".
					String[] arr = url.split("tn=")[1].split("&orderNo=");
					String tn = arr[0];
					currentOrderNo = arr[1].split("&channel=")[0];
					
					String mode = arr[1].split("&channel=")[1];
					// The payment control's result comes back through onActivityResult.
					UPPayAssistEx.startPayByJAR(WebActivity.this, PayActivity.class, null, null,
							tn, mode);
				}
			}else if(url.contains("http://airtoapp.com/unionpay")){	//特价机票支付,格式=http://airtoapp.com/unionpay?tn=${tn}&orderNo=${orderNo}&channel=${channel}
				//1、调用银联支付控件支付（联网支付）
				if(!isPaying){
					type = "air";
					isPaying = true;
					// Same parsing as the gold branch, only the type differs.
					String[] arr = url.split("tn=")[1].split("&orderNo=");
					String tn = arr[0];
					currentOrderNo = arr[1].split("&channel=")[0];
					
					String mode = arr[1].split("&channel=")[1];
					UPPayAssistEx.startPayByJAR(WebActivity.this, PayActivity.class, null, null,
							tn, mode);
				}
			}else if(url.contains("http://copy+")){
				String content = url.split("http://copy\\+")[1];
				if(!content.contains("http:") && !content.contains("https:")){
					content = content.replaceAll("http(s?)", "http$1:");
				}
				CommonUtil.copy(content, WebActivity.this);
				Toast.makeText(WebActivity.this, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
			}else if(url.contains("http://mpay.o2o-pay.example/interface/1.0/paybestwap20/acceptOrder.jsp")){	//第三方支付被重定向过来的URL，获取网关支付返回的订单号，orderNo
				// Takes the value between "&ORDERID=" and "&RETURL=", for example 77 from
				// "...&ORDERID=77&RETURL=...", then keeps loading so the gateway flow carries on.
				currentOrderNo = url.split("&ORDERID=")[1].split("&RETURL=")[0];
				view.loadUrl(url);
			} else if(url.contains("http://goldtoapp.com/sendGoldGoods?orderNo")){
				// Everything after "orderNo=" is taken as the order number, wrapped in an entity,
				// encrypted and sent as a QUERYORDER request.
				String orderNo = url.split("orderNo=")[1];
				RedPacketOrderInfo entity = new RedPacketOrderInfo();//请求参数实体
				entity.setOrderNo(orderNo);
				String desContent = DESPackageEntity(entity);
				getServiceData(QUERYORDER, desContent);
			} else if (url.contains("http://goldtoapp.com/resetPassword")) {
				MyAccountSetPwdEntity entity = new MyAccountSetPwdEntity();// 请求参数实体
				// Password recovery is requested for the logged-in user's id; the reply is handled
				// under FIND.
				entity.setUserid(getUserInfo().getUserid());
				String desContent = DESPackageEntity(entity);// 封装请求参数的实体
				getServiceData(FIND, desContent);
			}else if (url.contains("http://goldtoapp.com/setPassword")) {
				startActivity(MyAccountSetPasswordActivity.class);
			} 
			else if(url.contains("http://oto.com/shareGoods")) {//分享推荐动销的商品
				// The offsets 8 and 9 are the lengths of "goodsId=" and "imageURL=". The
				// parameters must come in the order goodsId, showStr, imageURL:
				// "...goodsId=5&showStr=Gold%20Bar&imageURL=img.jpg" gives goodsId "5", showStr
				// "Gold%20Bar", showStrz "Gold Bar" and imageUrl "img.jpg".
				goodsId = url.substring(url.indexOf("goodsId=")+8,url.indexOf("&showStr="));
				imageUrl = url.substring(url.lastIndexOf("imageURL=")+9);
				showStr = url.substring(url.indexOf("showStr=")+8,url.lastIndexOf("&imageURL="));
				try {
					showStrz = URLDecoder.decode(showStr, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				share();
			}else if(url.contains("tel:")){
				// Keeps what follows "tel:" with apostrophes and hyphens removed, so
				// "tel:'400-123'" becomes 400123, and opens the dialer with it rather than placing
				// the call.
				String phone = url.substring(url.indexOf("tel:") + 4, url.length()).replace("'", "").replace("-", "");
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
				startActivity(intent);
			}
			else {
				view.loadUrl(url);
			}
			return true;
		}

		/**
		 * On any certificate error the load is cancelled instead of continuing.
		 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// 证书无效时不继续加载
			handler.cancel();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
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

}
