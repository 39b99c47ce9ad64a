/*
 * Drives the credit home screen: on creation it resolves the user's city id, requests the advert
 * carousel and the six daily picks, and starts a one-shot thread that hides the city tip after
 * three seconds. Every network reply comes back through onGetData, keyed by the same integer code
 * used to send the request, and that method fills views, stores bubble timestamps in preferences
 * or picks the next screen. The carousel adds one mirror page at each end of the adverts;
 * onPageScrolled jumps off those pages, while a scheduler thread posts to a UI handler that
 * advances the shared currentIndex every five seconds. The second tab loads an activity list page
 * by page into huoDongList, with allPage counting the pages received, and onResume rechecks the
 * two module bubbles each time the screen returns.
 */
package com.o2o.customer.credit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.bean.Person;
import com.o2o.customer.bean.response.CreditAdvert;
import com.o2o.customer.bean.response.JingxuanData;
import com.o2o.customer.credit.anju.AnJuDetailActivity;
import com.o2o.customer.credit.anju.CreditAnJuActivity;
import com.o2o.customer.credit.domestictour.DomesticTourActivity;
import com.o2o.customer.credit.domestictour.DomesticTourDetailActivity;
import com.o2o.customer.credit.entertainment.EntertainmentActivity;
import com.o2o.customer.credit.entertainment.EntertainmentDetailActivity;
import com.o2o.customer.credit.overseastravel.OverseasTravelActivity;
import com.o2o.customer.credit.overseastravel.OverseasTravelDetailActivity;
import com.o2o.customer.credit.shopping.ShoppingActivity;
import com.o2o.customer.credit.shopping.ShoppingDetailActivity;
import com.o2o.customer.db.ChatDBModel;
import com.o2o.customer.db.ChatProvider;
import com.o2o.customer.db.dao.RegionDAO;
import com.o2o.customer.entity.CreditHomeHuoDong;
import com.o2o.customer.entity.SiRenDingZhi;
import com.o2o.customer.framework.DCFragBaseActivity;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.net.onResultListener;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.DensityUtil;
import com.o2o.customer.utils.MyHandler;
import com.o2o.customer.utils.NSharedPreferences;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditActivity extends DCFragBaseActivity implements ViewPager.OnPageChangeListener,onResultListener,XListView.IXListViewListener{
	/**
	 * Request code for the advert list; onGetData's PIC case turns its reply into picList and
	 * builds the carousel.
	 */
	private final static int PIC = 0;

	/**
	 * Bubble on the home-module entry, shown by the ZHUANGXIU_QIPAO reply handling when there is
	 * something new.
	 */
	@ViewInject(R.id.iv_anju_qipao)
	private ImageView iv_anju_qipao;

	/**
	 * Bubble on the car-module entry, driven the same way by the GOUCHE_QIPAO reply.
	 */
	@ViewInject(R.id.iv_gouche_qipao)
	private ImageView iv_gouche_qipao;

	/**
	 * City tip bar; onCreate decides whether it starts visible, and handler1 hides it about three
	 * seconds later.
	 */
	@ViewInject(R.id.credit_rltishi)
	private RelativeLayout rltishi;

	/**
	 * Six fixed daily-pick slots: slot n shows entry n-1 of jingxuanlist, and tapping jingxuan_rl
	 * n opens that entry through jingxuanclick(n-1).
	 */
	@ViewInject(R.id.jingxuan_image1)
	private ImageView jingxuan_image1;
	@ViewInject(R.id.jingxuan_image2)
	private ImageView jingxuan_image2;
	@ViewInject(R.id.jingxuan_image3)
	private ImageView jingxuan_image3;
	@ViewInject(R.id.jingxuan_image4)
	private ImageView jingxuan_image4;
	@ViewInject(R.id.jingxuan_image5)
	private ImageView jingxuan_image5;
	@ViewInject(R.id.jingxuan_image6)
	private ImageView jingxuan_image6;

	@ViewInject(R.id.jingxuan_tv1)
	private TextView jingxuan_tv1;
	@ViewInject(R.id.jingxuan_tv2)
	private TextView jingxuan_tv2;
	@ViewInject(R.id.jingxuan_tv3)
	private TextView jingxuan_tv3;
	@ViewInject(R.id.jingxuan_tv4)
	private TextView jingxuan_tv4;
	@ViewInject(R.id.jingxuan_tv5)
	private TextView jingxuan_tv5;
	@ViewInject(R.id.jingxuan_tv6)
	private TextView jingxuan_tv6;

	/**
	 * Four tab buttons; the selected one is disabled and given its "down" drawable by the
	 * selectTab methods.
	 */
	@ViewInject(R.id.bt_tab1)
	private Button bt_tab1;
	@ViewInject(R.id.bt_tab2)
	private Button bt_tab2;
	@ViewInject(R.id.bt_tab3)
	private Button bt_tab3;
	@ViewInject(R.id.bt_tab4)
	private Button bt_tab4;
	/**
	 * Content panes switched by the tab buttons: pane 1 for the first tab, pane 2 for the activity
	 * list.
	 */
	@ViewInject(R.id.linear_content1)
	private LinearLayout linear_content1;
	@ViewInject(R.id.tv_title_content)
	private TextView tv_title_content;
	@ViewInject(R.id.linear_content2)
	private LinearLayout linear_content2;
	@ViewInject(R.id.linear_content3)
	private LinearLayout linear_content3;
	@ViewInject(R.id.rl_home_title)
	private RelativeLayout rl_home_title;
	@ViewInject(R.id.web_loading_indicator_card)
	private ProgressBar web_loading_indicator_card;
	@ViewInject(R.id.tv_title_right)
	private TextView tv_title_right;

	/**
	 * Activity list on the second tab; it gets its adapter and listeners only when loadHuodong
	 * first runs.
	 */
	@ViewInject(R.id.list_home_chd)
	private XListView list_home_chd;

	/**
	 * Web view set up by initWebView; only the iv_left and back-key handling look at its history.
	 */
	@ViewInject(R.id.wv_boutique_card)
	private WebView wv_boutique_card;
	private LayoutInflater inflatermm;
	@ViewInject(R.id.credit_pager)
	private ViewPager mvPager;

	/**
	 * One image loader per area, each with its own placeholder: carousel, daily picks, and list
	 * rows (bitmapUtils3).
	 */
	private BitmapUtils bitmapUtils,bitmapUtils2;
	BitmapUtils bitmapUtils3;

	/**
	 * Stays null until a successful JINGXUAN reply, so jingxuanclick does nothing before then.
	 */
	private List<JingxuanData> jingxuanlist;

	@ViewInject(R.id.viewGroup)
	private ViewGroup group;

	/**
	 * Carousel page count including the two mirror pages, set by setImg and used by onPageScrolled
	 * to find the ends.
	 */
	private int imgsize = 0;
	/**
	 * Indicator dots, one per advert; dot i belongs to pager page i+1.
	 */
	private ImageView [] imageViews = null;
	private ImageView imageView = null;
	/**
	 * Adverts from the last PIC reply; replaced by an empty list when the reply has none.
	 */
	private List<CreditAdvert> picList = null;
	/**
	 * Carousel timer created in loadViewPager and stopped in onDestroy.
	 */
	private ScheduledExecutorService scheduledExecutorService;


	private DeliPagerAdapter mCirculatePagerAdapter;
	/**
	 * Carousel pages, two more than the number of adverts.
	 */
	private ImageView[] mImageViews;
	HomeHuoDongAdapter hAdapter;
	/**
	 * Static, so it outlives a single instance; onCreate resets it to 0, and both the timer
	 * handler and onPageSelected write it.
	 */
	private static int currentIndex = 0;
	private Handler handler;
	private static final int JINGXUAN = 2;

	NSharedPreferences sp;
	/**
	 * Selected tab: 1 or 2 as set by the tab clicks; iv_left and onKeyDown treat 3 as the web tab.
	 */
	int tabStyle = 1;

	/**
	 * Base address that loadUrl extends with userid and tel query parameters.
	 */
	String webUril = "https://www.app-server.example/otos/CreditCard/initSelectCard";

	/**
	 * Request code for one page of the activity list; its reply is appended to huoDongList.
	 */
	private static final int SHOW_LIST = 1;
	/**
	 * Request code for the custom list; its reply only decides which screen to open next.
	 */
	private static final int SIRENSHOW_LIST = 9;

	/**
	 * Request codes for the two bubble checks sent from onResume.
	 */
	private static final int ZHUANGXIU_QIPAO = 7;

	private static final int GOUCHE_QIPAO = 8;
	private boolean loadweb = true;

	/**
	 * Region id sent with every request; stays 0 when the lookup in onCreate fails.
	 */
	private  int cityId = 0;

	/**
	 * Set to false after the first visit to the second tab so the list is loaded only once.
	 */
	private boolean loadHuoDong = true;

	/**
	 * Pages of the activity list received so far; the next request always asks for allPage + 1.
	 */
	private int allPage = 0;
	/**
	 * User id captured once in onCreate for the list requests; other requests read getUserInfo
	 * each time.
	 */
	int myid = 0;

	// Hides the city tip once the background thread posts a message
	Handler handler1 = new Handler(){
		@Override
		public void handleMessage(Message msg){
			// Only what == 1, the code MyThread sends, hides the tip.
			if (msg.what == 1){
				rltishi.setVisibility(View.GONE);
			}

			super.handleMessage(msg);
		}
	};
	/**
	 * Shared with HomeHuoDongAdapter, which holds this same list, so appends and clears here
	 * change what the list view shows.
	 */
	ArrayList<CreditHomeHuoDong> huoDongList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires this call to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_credit_main);

		// The two reads below only touch the stored bubble times; their results are not kept.
		sp = NSharedPreferences.getInstance(this);
		sp.get("BuyCarQiPaoTime", "2015-12-23 12:12:12");
		sp.get("AnJuQiPaoTime", "2015-12-23 12:12:12");
		myid =  getUserInfo().getUserid();
		try {
			// If CITYNAME lacks the suffix character, indexOf gives -1, substring throws, the
			// catch logs it and cityId stays 0.
			int index = GlobalParams.CITYNAME.indexOf("\u5e02");
			String substring = GlobalParams.CITYNAME.substring(0,index);
			cityId =  RegionDAO.getCityOnId(substring);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reset because the index is static and may hold a value from an earlier instance of this
		// screen.
		currentIndex = 0;
		inflatermm = LayoutInflater.from(this);
		// Must run before any injected view is used; rltishi is read just below.
		ViewUtils.inject(this);
		// String.valueOf turns a null city into "null", so empty, null and the two fixed city
		// names all hide the tip; any other city shows it unless isRemind is "0".
		if ("".equals(String.valueOf(GlobalParams.CITYNAME)) || "null".equals(String.valueOf(GlobalParams.CITYNAME)) || "\u5317\u4eac\u5e02".equals(String.valueOf(GlobalParams.CITYNAME)) || "\u5317\u4eac".equals(String.valueOf(GlobalParams.CITYNAME))) {
			rltishi.setVisibility(View.GONE);
		}else{
			if ("0".equals(GlobalParams.isRemind)) {
				rltishi.setVisibility(View.GONE);
			} else {
				rltishi.setVisibility(View.VISIBLE);
			}
		}


		// Loaders must exist before the PIC and JINGXUAN replies, which display images through
		// them.
		initBitmapUtils();
		getServiceData(PIC);
		getServiceData(JINGXUAN);

		init();

		initWebView();

		// Runs on the UI thread for each message from ViewPagerTask, stepping the pager one page
		// forward with animation.
		handler = new MyHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				currentIndex++;
				mvPager.setCurrentItem(currentIndex, true);
			}
		};
		// One-shot thread that lets the city tip stay visible for about three seconds.
		new Thread(new MyThread()).start();

	}

	private void loadUrl() {
		Person userInfo = getUserInfo();
		int userid = userInfo.getUserid();
		String tel = userInfo.getTelepone();

		// Result is the base address plus ?userid=<id>&tel=<phone>, loaded into the web view.
		StringBuilder sbb = new StringBuilder(webUril);
		sbb.append("?userid=");
		sbb.append(String.valueOf(userid));
		sbb.append("&tel=");
		sbb.append(tel);

		wv_boutique_card.loadUrl(sbb.toString());
	}

	/**
	 * Both cases send ten rows per page for this user and city; the reply comes back to onGetData
	 * with the same code, and isShowProgress is passed on to the request task.
	 */
	private void getServiceData(int what, int pageNo, boolean isShowProgress) {

		switch (what) {
			case SHOW_LIST:
				RequestParams phparams = new RequestParams();
				phparams.addBodyParameter("userId",String.valueOf(myid));
				phparams.addBodyParameter("appType",GlobalParams.APPTYPE);
				phparams.addBodyParameter("pageSize","10");
				phparams.addBodyParameter("localCity", String.valueOf(cityId));
				phparams.addBodyParameter("pageNo",String.valueOf(pageNo));
				new GetServiceTask<String>().getServiceData4PostParse(phparams, "https://www.app-server.example/otos/creditActivity/getActivityList", this, isShowProgress,
						SHOW_LIST, this);
				break;
			case SIRENSHOW_LIST:
				RequestParams sirenparams = new RequestParams();
				sirenparams.addBodyParameter("userId",String.valueOf(myid));
				sirenparams.addBodyParameter("appType",GlobalParams.APPTYPE);
				sirenparams.addBodyParameter("pageSize","10");
				sirenparams.addBodyParameter("localCity", String.valueOf(cityId));
				sirenparams.addBodyParameter("pageNo",String.valueOf(pageNo));
				new GetServiceTask<String>().getServiceData4PostParse(sirenparams, "https://www.app-server.example/otos/vipCustom/getVipCustomList", this, isShowProgress,
						SIRENSHOW_LIST, this);
				break;


			default:
				break;
		}
	}

	private void initWebView() {
		// JavaScript is on and scripts may open windows; MyWebViewClient keeps navigation inside
		// this view and drives the progress bar.
		wv_boutique_card.getSettings().setJavaScriptEnabled(true);
		wv_boutique_card.getSettings().setDisplayZoomControls(false);
		wv_boutique_card.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		wv_boutique_card.setWebViewClient(new MyWebViewClient());
		wv_boutique_card.setWebChromeClient(new WebChromeClient() {
			@Override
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
	protected void onResume() {
		// Rechecked on every return to this screen so the bubbles reflect what was read in the
		// module screens.
		getServiceData(ZHUANGXIU_QIPAO);
		getServiceData(GOUCHE_QIPAO);
		super.onResume();
	}

	public void getZhuangXiuQiPao() {
	}

	public void getGouCheQiPao() {
	}

	@Override
	protected void onDestroy() {
		// Stops the carousel timer so it no longer posts to handler after the screen is gone.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
			scheduledExecutorService = null;
		}
		// Only the carousel loader's cache is cleared here.
		bitmapUtils.clearCache();
		super.onDestroy();
	}

	/**
	 * Builds the carousel once adverts exist: dots first, then pages and adapter, and only then
	 * starts the timer that moves the pager.
	 */
	public void loadViewPager() {
		// One indicator dot per advert
		imageViews = new ImageView[picList.size()];
		for(int i = 0;i<picList.size();i++) {
			imageView = new ImageView(this);
			// Each dot is 9 dp square with 3 dp on either side; the first starts focused to match
			// page 1, where setAdapter starts.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 9), DensityUtil.dip2px(this, 9));
			layoutParams.setMargins(DensityUtil.dip2px(this, 3), 0, DensityUtil.dip2px(this, 3), 0);
			imageView.setLayoutParams(layoutParams);
			imageViews[i] = imageView;
			if(i==0) {
				imageViews[i].setBackgroundResource(R.drawable.credit_focus);
			}else {
				imageViews[i].setBackgroundResource(R.drawable.credit_unfocus);
			}
			group.addView(imageViews[i]);
		}
		initImg(picList);
		setAdapter();

		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// Advance the carousel every 5 seconds
		scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 5, 5, TimeUnit.SECONDS);
	}
	private void initBitmapUtils() {
		// Each loader shows its placeholder both while loading and when the load fails.
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.viewpager_deaultbg);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.viewpager_deaultbg);

		bitmapUtils2 = new BitmapUtils(this);
		bitmapUtils2.configDefaultLoadingImage(R.drawable.day_jingxuan_default);
		bitmapUtils2.configDefaultLoadFailedImage(R.drawable.day_jingxuan_default);


		bitmapUtils3 = new BitmapUtils(this);
		bitmapUtils3.configDefaultLoadingImage(R.drawable.credit_hd_item_image);
		bitmapUtils3.configDefaultLoadFailedImage(R.drawable.credit_hd_item_image);

	}

	@Override
	public void findView() {
		// Initial tab state, the same as selectTab1: tab 1 pressed and disabled.
		bt_tab1.setBackgroundResource(R.drawable.cred_home1_down);
		bt_tab1.setEnabled(false);
		bt_tab2.setBackgroundResource(R.drawable.cred_home2_up);
		bt_tab3.setBackgroundResource(R.drawable.cred_home3_up);
		bt_tab4.setBackgroundResource(R.drawable.cred_home4_up);

	}

	@Override
	public void getData() {
	}

	@Override
	public void setListener() {
	}

	/**
	 * Requests that need no paging; each reply is handled in onGetData under the same code.
	 */
	protected void getServiceData(int what) {
		switch (what) {
			case PIC:
				RequestParams phparams = new  RequestParams();
				phparams.addBodyParameter("userId",String.valueOf(getUserInfo().getUserid()));
				phparams.addBodyParameter("appType",GlobalParams.APPTYPE);
				phparams.addBodyParameter("localCity", String.valueOf(cityId));
				new GetServiceTask<String>().getServiceData4PostParse(phparams, "https://www.app-server.example/otos/advertController/advertList", this, false, PIC, this);
				break;
			case JINGXUAN:
				RequestParams phparams2 = new  RequestParams();
				phparams2.addBodyParameter("userId",String.valueOf(getUserInfo().getUserid()));
				phparams2.addBodyParameter("appType",GlobalParams.APPTYPE);
				phparams2.addBodyParameter("localCity", String.valueOf(cityId));
				// province is always sent as "2" for the daily picks.
				phparams2.addBodyParameter("province", "2");
				new GetServiceTask<String>().getServiceData4PostParse(phparams2, "https://www.app-server.example/otos/DailySelection/getDailySelectionList", this, false, JINGXUAN, this);
				break;

			// Both bubble checks post to the same address and differ by modelId (6 here, 4 for the
			// car module) and by which stored time is sent as oldTime.
			case ZHUANGXIU_QIPAO:
				RequestParams phparams7 = new  RequestParams();
				phparams7.addBodyParameter("userId",String.valueOf(getUserInfo().getUserid()));
				phparams7.addBodyParameter("appType",GlobalParams.APPTYPE);
				phparams7.addBodyParameter("localCity", String.valueOf(cityId));
				phparams7.addBodyParameter("modelId", "6");
				// The stored time is updated from the reply, so each check asks only about items
				// newer than the last one seen; before any update the fixed default time is sent.
				phparams7.addBodyParameter("oldTime", sp.get("AnJuQiPaoTime", "2015-12-23 12:12:12"));
				new GetServiceTask<String>().getServiceData4PostParse(phparams7, "https://www.app-server.example/otos/car/qiPaoCount", this, false, ZHUANGXIU_QIPAO, this);
				break;

			case GOUCHE_QIPAO:
				RequestParams gouche = new  RequestParams();
				gouche.addBodyParameter("userId",String.valueOf(getUserInfo().getUserid()));
				gouche.addBodyParameter("appType",GlobalParams.APPTYPE);
				gouche.addBodyParameter("localCity", String.valueOf(cityId));
				gouche.addBodyParameter("modelId", "4");
				gouche.addBodyParameter("oldTime", sp.get("BuyCarQiPaoTime","2015-12-23 12:12:12"));

				new GetServiceTask<String>().getServiceData4PostParse(gouche, "https://www.app-server.example/otos/car/qiPaoCount", this, false, GOUCHE_QIPAO, this);
				break;
			default:
				break;
		}
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch(what) {
			case SHOW_LIST:
				// Refresh and load-more indicators are stopped first, so they end even when the
				// reply fails to parse.
				list_home_chd.stopRefresh();
				list_home_chd.stopLoadMore();
				String content2 = (String) obj;
				try {
					JSONObject jsd = new JSONObject(content2);
					// A missing resCode reads as -1 and is treated like an error reply.
					int resCode = jsd.optInt("resCode", -1);
					if (resCode == 0) {
						// Counted before the body is checked, so an empty page also moves allPage
						// on; after the first page allPage is 1 and load-more asks for page 2.
						allPage++;
						JSONArray data = jsd.getJSONArray("resBody");
						if (data != null) {
							String s1 = data.toString();
							// fastjson maps each element to a CreditHomeHuoDong; the adapter sees
							// new rows once notified because it shares this list.
							ArrayList<CreditHomeHuoDong> listContent = (ArrayList<CreditHomeHuoDong>) JSON.parseArray(s1, CreditHomeHuoDong.class);
							if (listContent.size() > 0) {
								huoDongList.addAll(listContent);
								hAdapter.notifyDataSetChanged();
							} else {
								// An empty page leaves the list as it is and shows a fixed toast.
								CommonUtil.showToast(this, "\u6ca1\u6709\u66f4\u591a\u6570\u636e\u2026\u2026");
							}
						}
					} else {
						String msg = jsd.getString("resMsg");
						CommonUtil.showToast(this, msg);
						huoDongList.size();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;

			// Logs the raw reply, then chooses the next screen: a non-empty list opens
			// SiRenDingZhiActivity, an empty or null list opens DingZhiTemporaryActivity.
			case SIRENSHOW_LIST:
				String content3 = (String) obj;
				System.out.println("siren--"+content3);
				try {
					JSONObject jsd = new JSONObject(content3);
					int resCode = jsd.optInt("resCode", -1);
					// A non-zero resCode opens nothing; parse errors are caught and ignored.
					if (resCode == 0) {
						JSONArray data = jsd.getJSONArray("resBody");
						if (data != null) {
							String s = data.toString();
							ArrayList<SiRenDingZhi> listContent = (ArrayList<SiRenDingZhi>) JSON.parseArray(s, SiRenDingZhi.class);

							if (listContent != null) {
								if (listContent.size() > 0) {
									Intent intent = new Intent(this, SiRenDingZhiActivity.class);
									startActivity(intent);
								} else {
									Intent intent = new Intent(this, DingZhiTemporaryActivity.class);
									startActivity(intent);
								}

							} else {
								Intent intent = new Intent(this, DingZhiTemporaryActivity.class);
								startActivity(intent);
							}

						} else {
							Intent intent = new Intent(this, DingZhiTemporaryActivity.class);
							startActivity(intent);
						}

					}
				} catch (Exception e) {
				}
				break;
			case PIC:
				String content = (String)obj;
				try {
					JSONObject jsd = new JSONObject(content);
					// String.valueOf lets both a numeric 0 and a string "0" count as success.
					String resCode = String.valueOf(jsd.get("resCode"));
					if("0".equals(resCode)) {
						// Here resBody is an object whose advertList array holds the adverts.
						JSONObject resBody = jsd.getJSONObject("resBody");
						Gson gson = new Gson();
						Type type = new TypeToken<ArrayList<CreditAdvert>>(){}.getType();
						picList = gson.fromJson(resBody.getJSONArray("advertList").toString(), type);
						// With no adverts the carousel is never built and the timer never starts.
						if (picList==null||picList.size()==0) {
							picList = new ArrayList<CreditAdvert>();
						}else{
							loadViewPager();
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;

			case JINGXUAN:
						try {

							String jingxuancontent = (String)obj;
							JSONObject jsd = new JSONObject(jingxuancontent);
							String resCode = String.valueOf(jsd.get("resCode"));
							if("0".equals(resCode)) {
								Gson gson = new Gson();
								Type type = new TypeToken<ArrayList<JingxuanData>>(){}.getType();
								// Here resBody is an array; entries 0 to 5 fill the six slots in
								// order.
								jingxuanlist = gson.fromJson(jsd.getJSONArray("resBody").toString(), type);

								if (jingxuanlist!=null){
									// Titles have their own catch, so a short list still sets the
									// titles it has before stopping at the first missing index.
									try {
										jingxuan_tv1.setText(jingxuanlist.get(0).getTitle());
										jingxuan_tv2.setText(jingxuanlist.get(1).getTitle());
										jingxuan_tv3.setText(jingxuanlist.get(2).getTitle());
										jingxuan_tv4.setText(jingxuanlist.get(3).getTitle());
										jingxuan_tv5.setText(jingxuanlist.get(4).getTitle());
										jingxuan_tv6.setText(jingxuanlist.get(5).getTitle());
									} catch (Exception e) {
										e.printStackTrace();
									}
									// Picture paths are relative and get the server prefix; a
									// missing entry throws here, the outer catch takes it, and the
									// remaining slots keep their placeholder.
									bitmapUtils2.display(jingxuan_image1, "https://www.app-server.example/otoserve"+ jingxuanlist.get(0).getPicUrl());
									bitmapUtils2.display(jingxuan_image2, "https://www.app-server.example/otoserve"+ jingxuanlist.get(1).getPicUrl());
									bitmapUtils2.display(jingxuan_image3, "https://www.app-server.example/otoserve"+ jingxuanlist.get(2).getPicUrl());
									bitmapUtils2.display(jingxuan_image4, "https://www.app-server.example/otoserve"+ jingxuanlist.get(3).getPicUrl());
									bitmapUtils2.display(jingxuan_image5, "https://www.app-server.example/otoserve"+ jingxuanlist.get(4).getPicUrl());
									bitmapUtils2.display(jingxuan_image6, "https://www.app-server.example/otoserve"+ jingxuanlist.get(5).getPicUrl());

								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}catch (Exception e) {
							e.printStackTrace();
						}
				break;

			case ZHUANGXIU_QIPAO:
				// Unread items in the local chat store win: the bubble shows and the reply is not
				// read.
				int unreadCount= ChatDBModel.queryAnJuNotReadCount(ChatProvider.getDB());
				if (unreadCount>0) {
					iv_anju_qipao.setVisibility(View.VISIBLE);
					GlobalParams.isShow_AnJuQiPao = true;
				} else {

					// Cleared first, then set again only if the reply yields a new time.
					GlobalParams.isShow_AnJuQiPao = false;

					String contentZX = (String)obj;
					JSONObject jsd;
					try {
						jsd = new JSONObject(contentZX);
						int resCode = jsd.optInt("resCode", -1);
						if (resCode == 0) {
							try {
								JSONArray jsonArray =jsd.getJSONArray("resBody");
								// The time is read from the second entry of resBody; fewer than
								// two entries, or a second entry that is not an object, throws and
								// hides the bubble.
								JSONObject dateEntry = (JSONObject)jsonArray.get(1);
								String newTime =dateEntry.optString("newDate", "2015-12-23 12:12:12");
								// Saved so the next check in onResume sends this time as oldTime.
								sp.update("AnJuQiPaoTime", newTime);

								// Shown whenever that entry was read; no count from the reply is
								// checked.
								iv_anju_qipao.setVisibility(View.VISIBLE);
								GlobalParams.isShow_AnJuQiPao = true;
								System.out.println("anju  44444444");
							} catch (Exception e) {
								e.printStackTrace();
								iv_anju_qipao.setVisibility(View.GONE);
								GlobalParams.isShow_AnJuQiPao = false;
								System.out.println("anju  3333");
							}

						}else {
							iv_anju_qipao.setVisibility(View.GONE);
							GlobalParams.isShow_AnJuQiPao = false;
							System.out.println("anju  2222222");
						}

					} catch (Exception e) {
						e.printStackTrace();
						GlobalParams.isShow_AnJuQiPao = false;
						iv_anju_qipao.setVisibility(View.GONE);
						System.out.println("anju  111111111111111");
					}
				}

				break;

			case GOUCHE_QIPAO:
				// Same flow as the home-module bubble, using the car-module unread count, the
				// BuyCarQiPaoTime key and the car bubble view.
				int BuyCarcount= ChatDBModel.queryBuyCarNotReadCount(ChatProvider.getDB());
				if (BuyCarcount>0){
					iv_gouche_qipao.setVisibility(View.VISIBLE);
					GlobalParams.isShow_GouCheQiPao = true;
				}else{

					GlobalParams.isShow_GouCheQiPao = false;

					String contentZX = (String)obj;
					JSONObject jsd;
					try {
						jsd = new JSONObject(contentZX);
						int resCode = jsd.optInt("resCode", -1);
						if (resCode == 0) {
							try {
								JSONArray jsonArray =jsd.getJSONArray("resBody");
								// Second entry of resBody supplies newDate, falling back to the
								// fixed default time when the field is absent.
								JSONObject dateEntry = (JSONObject)jsonArray.get(1);
								String newTime =dateEntry.optString("newDate", "2015-12-23 12:12:12");
								sp.update("BuyCarQiPaoTime", newTime);
								iv_gouche_qipao.setVisibility(View.VISIBLE);
								GlobalParams.isShow_GouCheQiPao = true;
								System.out.println("gouche  gog gog  gog  44444444");
							} catch (Exception e) {
								e.printStackTrace();
								GlobalParams.isShow_GouCheQiPao = false;
								iv_gouche_qipao.setVisibility(View.GONE);
								System.out.println("gouche  gog gog  gog  333333333");
							}

						}else {
							System.out.println("gouche  gog gog  gog");
							GlobalParams.isShow_GouCheQiPao = false;
							iv_gouche_qipao.setVisibility(View.GONE);

						}

					} catch (Exception e) {
						e.printStackTrace();
						GlobalParams.isShow_GouCheQiPao = false;
						System.out.println("gouche  gog gog  gog  2222222222222");
						iv_gouche_qipao.setVisibility(View.GONE);
					}
				}

				break;


			default:
				break;
		}
	}

	@OnClick({R.id.iv_left, R.id.ll_qiandao, R.id.ll_to_meishi, R.id.ll_to_yule,
			R.id.ll_to_jingwaiyou, R.id.ll_to_anju,
			R.id.ll_to_gouche, R.id.ll_to_jingneiyou, R.id.ll_to_gouwu,
			R.id.ll_to_zhangdanfenqi,R.id.jingxuan_rl1,R.id.jingxuan_rl2,R.id.jingxuan_rl3,
			R.id.jingxuan_rl4,R.id.jingxuan_rl5,R.id.jingxuan_rl6
			,R.id.bt_tab1,R.id.bt_tab2,R.id.bt_tab3,R.id.bt_tab4,R.id.ll_sirendingzhi})
	@Override
	public void onClick(View v) {
		// Most module taps first post an access record with that module's code, then open the
		// module screen.
		switch (v.getId()) {
			case R.id.iv_left:
				// On the web tab the back arrow walks web history first; otherwise, and once
				// history is empty, it returns result 222 and closes.
				if(tabStyle == 3){
					if(wv_boutique_card.canGoBack() == true){
						wv_boutique_card.goBack();
					}else{
						Intent data = new Intent();
						setResult(222, data);
						finish();
					}
				}else{
					Intent data = new Intent();
					setResult(222, data);
					finish();
				}
				break;
			case R.id.ll_qiandao:
				// Sign-in only posts access record "0"; nothing else happens here.
				getservicerecord("0", "");
				break;
			case R.id.ll_to_meishi:
				getservicerecord("1", "");
				GlobalParams.Closed_entry="1";
				Map<String,String> map = new HashMap<String,String>();
				map.put("\u6a21\u5757", "\u7f8e\u98df");
				// Sends an analytics event with a module attribute and the value 12000.
				MobclickAgent.onEventValue(this, "credit_mokuaixuanze",map, 12000);

				Intent intent = new Intent(CreditActivity.this,DeliciousFoodActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_to_gouwu:
				getservicerecord("2", "");
				GlobalParams.Closed_entry="1";
				Intent intentshopping = new Intent(CreditActivity.this,ShoppingActivity.class);
				startActivity(intentshopping);
				break;
			case R.id.ll_to_yule:
				getservicerecord("3", "");
				GlobalParams.Closed_entry="1";

				Intent intententertainment = new Intent(CreditActivity.this,EntertainmentActivity.class);
				startActivity(intententertainment);
				break;
			case R.id.ll_sirendingzhi:
				getservicerecord("9", "");
				// Requests page 1 with a progress indicator; the SIRENSHOW_LIST reply decides
				// which screen opens.
				getServiceData(SIRENSHOW_LIST, 1, true);
				break;
			case R.id.ll_to_jingwaiyou:
				getservicerecord("5", "");
				Intent intentover = new Intent(CreditActivity.this,OverseasTravelActivity.class);
				startActivity(intentover);
				break;
			case R.id.ll_to_jingneiyou:
				getservicerecord("7", "");
				GlobalParams.Closed_entry="1";
				Intent intentdomentour = new Intent(CreditActivity.this,DomesticTourActivity.class);
				startActivity(intentdomentour);
				break;
			case R.id.ll_to_anju:
				getservicerecord("6", "");
				Intent intentanju=new Intent(CreditActivity.this,CreditAnJuActivity.class);
				startActivity(intentanju);
				break;

			case R.id.ll_to_gouche:
				getservicerecord("4", "");

				Intent intentg=new Intent(CreditActivity.this,BuyCarActivity.class);
				startActivity(intentg);

				break;

			case R.id.ll_to_zhangdanfenqi:
				getservicerecord("10", "");
				startActivity(ZhangDanIntroductionActivity.class);
				break;

			case R.id.jingxuan_rl1:
				// Slot n maps to list index n-1.
				jingxuanclick(0);
				break;
			case R.id.jingxuan_rl2:
				jingxuanclick(1);
				break;

			case R.id.jingxuan_rl3:
				jingxuanclick(2);
				break;
			case R.id.jingxuan_rl4:
				jingxuanclick(3);
				break;
			case R.id.jingxuan_rl5:
				jingxuanclick(4);
				break;
			case R.id.jingxuan_rl6:
				jingxuanclick(5);
				break;
			case R.id.bt_tab1:
				tabStyle = 1;
				// Shows pane 1 and the title with its right-hand item; pane 3 is hidden.
				selectTab1();
				linear_content1.setVisibility(View.VISIBLE);
				linear_content2.setVisibility(View.GONE);
				linear_content3.setVisibility(View.GONE);
				rl_home_title.setVisibility(View.VISIBLE);
				tv_title_content.setText("\u4fe1\u7528\u5361\u4e13\u533a");
				tv_title_right.setVisibility(View.VISIBLE);
				break;
			case R.id.bt_tab2:
				getservicerecord("8", "");
				tabStyle = 2;
				selectTab2();
				rl_home_title.setVisibility(View.VISIBLE);
				tv_title_content.setText("\u70ed\u95e8\u6d3b\u52a8");
				tv_title_right.setVisibility(View.GONE);
				linear_content1.setVisibility(View.GONE);
				linear_content2.setVisibility(View.VISIBLE);
				linear_content3.setVisibility(View.GONE);
				// The list is built and fetched only on the first visit; later visits show what is
				// already loaded.
				if(loadHuoDong ){
					loadHuodong();
					loadHuoDong = false;
				}
				break;
			case R.id.bt_tab3:
				getservicerecord("11", "");
				// Tabs 3 and 4 open other screens or flows and leave the tab selection unchanged.
				startActivity(ApplyCreditActivity.class);
				break;
			case R.id.bt_tab4:
				getservicerecord("12", "");
				CommonUtil.payProduct(this);
				break;
		}
	}

	/**
	 * The adapter wraps huoDongList itself, so later addAll and clear calls show up after
	 * notify. It must exist before any SHOW_LIST response, because onGetData and onRefresh call
	 * hAdapter.
	 */
	private void loadHuodong() {
		hAdapter = new HomeHuoDongAdapter(huoDongList);
		list_home_chd.setAdapter(hAdapter);
		list_home_chd.setPullRefreshEnable(true);
		list_home_chd.setPullLoadEnable(true);
		list_home_chd.setXListViewListener(this);
		getServiceData(SHOW_LIST, allPage + 1, true);
	}

	private void selectTab4() {
		// The selected tab is disabled so repeated taps on it do nothing, and it alone gets its
		// "down" image.
		bt_tab1.setEnabled(true);
		bt_tab2.setEnabled(true);
		bt_tab3.setEnabled(true);
		bt_tab4.setEnabled(false);
		bt_tab1.setBackgroundResource(R.drawable.cred_home1_up);
		bt_tab2.setBackgroundResource(R.drawable.cred_home2_up);
		bt_tab3.setBackgroundResource(R.drawable.cred_home3_up);
		bt_tab4.setBackgroundResource(R.drawable.cred_home4_down);
	}

	private void selectTab3() {
		bt_tab1.setEnabled(true);
		bt_tab2.setEnabled(true);
		bt_tab3.setEnabled(false);
		bt_tab4.setEnabled(true);
		bt_tab1.setBackgroundResource(R.drawable.cred_home1_up);
		bt_tab2.setBackgroundResource(R.drawable.cred_home2_up);
		bt_tab3.setBackgroundResource(R.drawable.cred_home3_down);
		bt_tab4.setBackgroundResource(R.drawable.cred_home4_up);
	}

	private void selectTab2() {
		bt_tab1.setEnabled(true);
		bt_tab2.setEnabled(false);
		bt_tab3.setEnabled(true);
		bt_tab4.setEnabled(true);
		bt_tab1.setBackgroundResource(R.drawable.cred_home1_up);
		bt_tab2.setBackgroundResource(R.drawable.cred_home2_down);
		bt_tab3.setBackgroundResource(R.drawable.cred_home3_up);
		bt_tab4.setBackgroundResource(R.drawable.cred_home4_up);
	}

	private void selectTab1() {
		bt_tab1.setEnabled(false);
		bt_tab2.setEnabled(true);
		bt_tab3.setEnabled(true);
		bt_tab4.setEnabled(true);
		bt_tab1.setBackgroundResource(R.drawable.cred_home1_down);
		bt_tab2.setBackgroundResource(R.drawable.cred_home2_up);
		bt_tab3.setBackgroundResource(R.drawable.cred_home3_up);
		bt_tab4.setBackgroundResource(R.drawable.cred_home4_up);
	}

	/**
	 * Moves the carousel to the next page.
	 */
	private class ViewPagerTask implements Runnable{

		@Override
		public void run() {
			// This runs on the scheduler thread. It only posts a message; the UI handler bumps the
			// shared index and moves the pager. onPageSelected writes the index back after swipes
			// and jumps, so the timer continues from the page on screen.
			handler.obtainMessage().sendToTarget();
		}

	}


	@Override
	public void onPageScrollStateChanged(int arg0) {

	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Jump between the padding pages and the real ones to loop endlessly
		if(positionOffset == 0 ) {
			if (position ==0) {
				mvPager.setCurrentItem((imgsize - 2), false);
				System.out.println("ok");
			} else if (position == (imgsize - 1)) {
				mvPager.setCurrentItem(1, false);
			}
		}
	}




	@Override
	public void onPageSelected(int position) {
		// Written back so the timer continues from the page on screen after a swipe or a jump.
		currentIndex = position;
		for(int i=0;i < imageViews.length;i++){
			// Page p lights dot p-1; on the mirror pages no dot matches, and the dot is lit once
			// the jump selects the real page.
			if(i == position-1){
				imageViews[i].setBackgroundResource(R.drawable.credit_focus);
			}else{
				imageViews[i].setBackgroundResource(R.drawable.credit_unfocus);
			}
		}
	}

	public void initImg(final List<CreditAdvert> photoList) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// Two extra pages for the mirrors, so 3 adverts give 5 image views.
		int length = photoList.size()+2;
		mImageViews = new ImageView[length];
		for (int i = 0; i < length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(params);
			mImageViews[i] = imageView;
		}
		setImg(length, photoList);
	}

	public void setImg(int length,final List<CreditAdvert> photoList) {
		// Saved for onPageScrolled, which uses it to find the last mirror page.
		imgsize = length;
		for (int i = 0; i < length; i++) {

			if(i<length-2) {
				final int index = i;
				// Advert i goes to page i+1, leaving page 0 and the last page for the mirrors.
				bitmapUtils.display(mImageViews[i + 1], "https://www.app-server.example/otoserve"+photoList.get(i).getPicUrl());
				mImageViews[i+1].setOnClickListener(new View.OnClickListener() {
					                           @Override
																						public void onClick(View v) {
										// The advert's type picks the target: "999" and "888" open
										// HuoDongDetailActivity with contentType 1 or 2, "1" to
										// "7" open module detail screens with jumpAddr as brandId;
										// any other type only sets the flag.
										GlobalParams.Closed_entry="0";
										if ("999".equals(photoList.get(index).getType())) {
											Intent intent = new Intent();
											// A jumpAddr that is not a number leaves the id extra
											// out instead of failing the tap.
											try {
												intent.putExtra("id", Integer.parseInt(photoList.get(index).getJumpAddr()));
											} catch (Exception e) {
											}

											intent.putExtra("contentType", 1);
											intent.putExtra("contentUrl", photoList.get(index).getUrl());
											// Only type "999" passes share name, text and picture
											// to the detail screen.
											intent.putExtra("isShare", true);
											intent.putExtra("sharename", photoList.get(index).getAdvertName());
											intent.putExtra("sharecontent", photoList.get(index).getDesc());
											intent.putExtra("sharepicurl", photoList.get(index).getPicUrl());
											intent.setClass(CreditActivity.this, HuoDongDetailActivity.class);
											startActivity(intent);
										} else if("888".equals(photoList.get(index).getType())) {
											Intent intent = new Intent();
											try {
												intent.putExtra("id", Integer.parseInt(photoList.get(index).getJumpAddr()));
											} catch (Exception e) {
											}
											intent.putExtra("contentType", 2);
											intent.putExtra("contentUrl", photoList.get(index).getUrl());
											intent.setClass(CreditActivity.this, HuoDongDetailActivity.class);
											startActivity(intent);
										}else if ("1".equals(photoList.get(index).getType())) {
											Intent intent = new Intent(CreditActivity.this,DeliciousDetailActivity.class);
											intent.putExtra("brandId", String.valueOf(photoList.get(index).getJumpAddr()));
											startActivity(intent);
										}else if ("2".equals(photoList.get(index).getType())) {
											Intent intent = new Intent(CreditActivity.this,ShoppingDetailActivity.class);
											intent.putExtra("brandId", String.valueOf(photoList.get(index).getJumpAddr()));
											startActivity(intent);
										}else if ("3".equals(photoList.get(index).getType())) {
											Intent intent = new Intent(CreditActivity.this,EntertainmentDetailActivity.class);
											intent.putExtra("brandId", String.valueOf(photoList.get(index).getJumpAddr()));
											startActivity(intent);
										}else if ("4".equals(photoList.get(index).getType())) {
											Intent inent = new Intent(CreditActivity.this,BrandDetailActivity.class);
											inent.putExtra("brandId", String.valueOf(photoList.get(index).getJumpAddr()));
											startActivity(inent);
										}else if ("5".equals(photoList.get(index).getType())) {
											Intent inent =  new Intent(CreditActivity.this,OverseasTravelDetailActivity.class);
											inent.putExtra("brandId", String.valueOf(photoList.get(index).getJumpAddr()));
											startActivity(inent);
										}else if ("6".equals(photoList.get(index).getType())) {
											Intent inent =  new Intent(CreditActivity.this,AnJuDetailActivity.class);
											inent.putExtra("brandId", String.valueOf(photoList.get(index).getJumpAddr()));
											startActivity(inent);
										}else if ("7".equals(photoList.get(index).getType())) {
											Intent intent = new Intent(CreditActivity.this,DomesticTourDetailActivity.class);
											intent.putExtra("brandId", String.valueOf(photoList.get(index).getJumpAddr()));
											startActivity(intent);
										}
	                             	}
                 			});
			}
		}

		// First and last pages mirror the last and first adverts for endless scrolling
		bitmapUtils.display(mImageViews[0], "https://www.app-server.example/otoserve"+photoList.get(photoList.size()-1).getPicUrl());
		bitmapUtils.display(mImageViews[length-1], "https://www.app-server.example/otoserve"+photoList.get(0).getPicUrl());

	}

	public void setAdapter() {
		mCirculatePagerAdapter = new DeliPagerAdapter(this,mImageViews);
		ViewGroup.LayoutParams layoutParams = mvPager.getLayoutParams();
		// Height is 20/64 of the screen width; a width of 1080 gives 21600 / 64 = 337 px after
		// integer division.
		layoutParams.height = GlobalParams.windowWidth * 20 / 64;

		layoutParams.width = GlobalParams.windowWidth;
		mvPager.setLayoutParams(layoutParams);
		mvPager.setAdapter(mCirculatePagerAdapter);
		mvPager.setOnPageChangeListener(this);
		// Starts on page 1, the first real advert, so a swipe left first reaches the mirror page
		// 0.
		mvPager.setCurrentItem(1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the web tab, back walks web history and consumes the key.
		if(tabStyle == 3 && keyCode == KeyEvent.KEYCODE_BACK){
			if(wv_boutique_card.canGoBack() == true){
				wv_boutique_card.goBack();
				return true;
			}
		}

		// Result 222 is set for any key that reaches here, before the default handling, which
		// finishes the screen on back.
		Intent data = new Intent();
		setResult(222, data);
		return super.onKeyDown(keyCode,event);
	}

	@Override
	public void onFailure(int what) {
		// Only the list indicators are stopped; failures of other requests leave the screen as it
		// is.
		if (list_home_chd != null) {
			list_home_chd.stopRefresh();
			list_home_chd.stopLoadMore();
		}

	}


	@Override
	public void onRefresh() {
		// The list is emptied and redrawn at once, before page 1 is requested without a progress
		// indicator.
		allPage = 0;
		huoDongList.clear();
		hAdapter.notifyDataSetChanged();
		getServiceData(SHOW_LIST, allPage + 1, false);
	}

	@Override
	public void onLoadMore() {
		// Asks for the page after the last one counted; allPage grows only on a successful reply.
		getServiceData(SHOW_LIST, allPage + 1, false);
	}


	private class HomeHuoDongAdapter extends BaseAdapter {
		private  class ViewHolder {
			/**
			 * Cached row views so getView skips findViewById when a view is reused.
			 */
			public  ImageView iv_image;
			public TextView text1;
			public TextView text2;

		}

		private ArrayList<CreditHomeHuoDong> rows;

		public HomeHuoDongAdapter(ArrayList<CreditHomeHuoDong> rows) {
			this.rows = rows;
		}

		public ArrayList<CreditHomeHuoDong> getList() {
			return this.rows;
		}

		@Override
		public int getCount() {
			return rows.size();
		}

		/**
		 * This returns the position, not the bean; callers must read huoDongList.
		 */
		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			ViewHolder holder = null;

			if(view == null){
				// Inflates a new row only when the list view has no view to reuse; reused rows get
				// their holder back from the tag.
				view = inflatermm.inflate(R.layout.credit_home_hd_item, viewGroup,false);
				holder = new ViewHolder();
				holder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
				holder.text1 = (TextView) view.findViewById(R.id.text1);
				holder.text2 = (TextView) view.findViewById(R.id.text2);
				view.setTag(holder);
			}else{
				holder = (ViewHolder) view.getTag();
			}
			final CreditHomeHuoDong bean = rows.get(position);

			holder.text1.setText(bean.getTitle());

			// Dates split on "-" need at least three parts: a value a-b-c shows as a, b and c each
			// followed by its fixed unit character, start and end joined by "-". A null time or
			// fewer parts leaves the text empty.
			String timeShow = "";
			try {
				String startTime = bean.getStartTime();
				String endTime = bean.getEndTime();
				String[] startParts = startTime.split("-");
				String[] endParts = endTime.split("-");
				String startText = startParts[0] +"\u5e74"+ startParts[1] +"\u6708"+ startParts[2] +"\u65e5";
				String endText = endParts[0] +"\u5e74"+ endParts[1] +"\u6708"+ endParts[2] +"\u65e5";
				timeShow = startText + "-" + endText;
			} catch (Exception e) {
				timeShow = "";
				e.printStackTrace();
			}
			holder.text2.setText(timeShow);


			bitmapUtils3.display(holder.iv_image, "https://www.app-server.example/otoserve"+bean.getPicUrl());

			// Only the image opens the detail screen; a new listener is set each time, tied to the
			// row's current bean.
			holder.iv_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int contentType = bean.getContentType();
					int id = bean.getId();
					String contentUrl = bean.getContentUrl();
					// A null or empty address is sent as "", while the share fields use
					// String.valueOf, so a null there arrives as "null".
					if (TextUtils.isEmpty(contentUrl)) {
						contentUrl = "";
					}

					Intent intent  = new Intent();
					intent.putExtra("id", id);
					intent.putExtra("contentType", contentType);
					intent.putExtra("contentUrl", contentUrl);
					intent.putExtra("sharename", String.valueOf(bean.getTitle()));
						intent.putExtra("sharecontent", String.valueOf(bean.getRemark()));
					intent.putExtra("sharepicurl", String.valueOf(bean.getSharePicUrl()));

					intent.setClass(CreditActivity.this, HuoDongDetailActivity.class);
					startActivity(intent);

				}
			});

			return view;
		}
	}


	public void jingxuanclick(int position){
		try {
			// Any exception, such as a null jingxuanlist before the reply or a missing index, is
			// swallowed and the tap does nothing.
			GlobalParams.Closed_entry="0";
				// moduleId "1" to "7" picks the detail screen, and the same code is posted as the
				// access record with the business id as contentType; other ids open nothing.
				if ("1".equals(String.valueOf(jingxuanlist.get(position).getModuleId()))) {
					getservicerecord("1", String.valueOf(jingxuanlist.get(position).getBusinessId()));
					Intent intentjingxuan = new Intent(CreditActivity.this,DeliciousDetailActivity.class);
					intentjingxuan.putExtra("brandId", String.valueOf(jingxuanlist.get(position).getBusinessId()));
					startActivity(intentjingxuan);
				}else if ("2".equals(String.valueOf(jingxuanlist.get(position).getModuleId()))) {
					getservicerecord("2", String.valueOf(jingxuanlist.get(position).getBusinessId()));
					Intent intentjingxuan = new Intent(CreditActivity.this,ShoppingDetailActivity.class);
					intentjingxuan.putExtra("brandId", String.valueOf(jingxuanlist.get(position).getBusinessId()));
					startActivity(intentjingxuan);
				}else if ("3".equals(String.valueOf(jingxuanlist.get(position).getModuleId()))) {
					getservicerecord("3", String.valueOf(jingxuanlist.get(position).getBusinessId()));
					Intent intentjingxuan = new Intent(CreditActivity.this,EntertainmentDetailActivity.class);
					intentjingxuan.putExtra("brandId", String.valueOf(jingxuanlist.get(position).getBusinessId()));
					startActivity(intentjingxuan);
				}else if ("4".equals(String.valueOf(jingxuanlist.get(position).getModuleId()))) {
					getservicerecord("4", String.valueOf(jingxuanlist.get(position).getBusinessId()));
					Intent intentjingxuan = new Intent(CreditActivity.this,BrandDetailActivity.class);
					intentjingxuan.putExtra("brandId", String.valueOf(jingxuanlist.get(position).getBusinessId()));
					startActivity(intentjingxuan);
				}else if ("5".equals(String.valueOf(jingxuanlist.get(position).getModuleId()))) {
					getservicerecord("5", String.valueOf(jingxuanlist.get(position).getBusinessId()));
					Intent intentjingxuan = new Intent(CreditActivity.this,OverseasTravelDetailActivity.class);
					intentjingxuan.putExtra("brandId", String.valueOf(jingxuanlist.get(position).getBusinessId()));
					startActivity(intentjingxuan);
				}else if ("6".equals(String.valueOf(jingxuanlist.get(position).getModuleId()))) {
					getservicerecord("6", String.valueOf(jingxuanlist.get(position).getBusinessId()));
					Intent intentjingxuan = new Intent(CreditActivity.this,AnJuDetailActivity.class);
					intentjingxuan.putExtra("brandId", String.valueOf(jingxuanlist.get(position).getBusinessId()));
					startActivity(intentjingxuan);
				}else if ("7".equals(String.valueOf(jingxuanlist.get(position).getModuleId()))) {
					getservicerecord("7", String.valueOf(jingxuanlist.get(position).getBusinessId()));
					Intent intentjingxuan = new Intent(CreditActivity.this,DomesticTourDetailActivity.class);
					intentjingxuan.putExtra("brandId", String.valueOf(jingxuanlist.get(position).getBusinessId()));
					startActivity(intentjingxuan);
				}
		} catch (Exception e) {
		}
	}


	/**
	 * Posts an access record; contentType carries a business id or "". The reply comes back under
	 * code 10, which onGetData has no case for, so it is ignored.
	 */
	public void getservicerecord(String record,String contentType){
		RequestParams phparams = new  RequestParams();
		phparams.addBodyParameter("userId",String.valueOf(getUserInfo().getUserid()));
		phparams.addBodyParameter("appType",GlobalParams.APPTYPE);
		phparams.addBodyParameter("localCity", String.valueOf(cityId));
		phparams.addBodyParameter("recordType", record);
		phparams.addBodyParameter("contentType", contentType);
		// The user id is sent twice, under "userId" and under "userid".
		phparams.addBodyParameter("userid", String.valueOf(getUserInfo().getUserid()));
		new GetServiceTask<String>().getServiceData4PostParse(phparams,"https://www.app-server.example/otos/AccessRecord/Record", this, false, 10, this);
	}


	/**
	 * Posts one message after 3 seconds so the city tip gets hidden.
	 */
	public class MyThread implements Runnable {

		@Override
		public void run() {
			while (true) {
				try {
					// The hide message arrives about 3 seconds after start, so the tip is
					// visible for that long. The thread then ends.
					Thread.sleep(3000);
					Message msg = new Message();
					msg.what = 1;
					handler1.sendMessage(msg);
					break;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}
	private class MyWebViewClient extends WebViewClient {

		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload)
		{
			super.doUpdateVisitedHistory(view, url, isReload);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The page signals a return to the app by navigating to this marker URL
			if(url.contains("http://backtoapp.com")&& wv_boutique_card.canGoBack())
			{
				wv_boutique_card.goBack();
			}else if(url.contains("http://backtoapp.com")){
				finish();
			}else{
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancelling makes the load fail on any certificate error, so such pages are never
			// shown.
			handler.cancel();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
			// The progress bar is shown when a page starts and hidden when it finishes.
			showProgress();
		}

		private void showProgress()
		{
			web_loading_indicator_card.setVisibility(View.VISIBLE);
		}

		private void dismissProgress()
		{
			web_loading_indicator_card.setVisibility(View.GONE);
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			dismissProgress();
		}

	}
}
