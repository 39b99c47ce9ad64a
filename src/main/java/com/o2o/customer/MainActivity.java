/*
 * Hosts the fragment-based main screen and a four-slot shortcut menu that the user fills with
 * services. onCreate publishes the screen metrics, starts location updates and picks the first
 * fragment from the saved login state. It also listens for chat-count broadcasts and syncs the
 * server clock. The center button calls showWindow, which builds the shortcut popup from the label
 * saved for each slot, looked up in the static hashMap. A filled slot launches its activity or
 * fragment, while an empty or long-pressed slot opens showSecondPop to choose a service; choices
 * are saved to preferences and initConfig reloads every slot.
 */
package com.o2o.customer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.capricorn.RotateAndTranslateAnimation;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.o2o.customer.activity.QueryManagerActivity;
import com.o2o.customer.activity.RedAddBaoXianZhuanQuActivity;
import com.o2o.customer.activity.RedPacketActivity;
import com.o2o.customer.activity.WebActivity;
import com.o2o.customer.bean.Person;
import com.o2o.customer.bean.response.QueryAddressResponse;
import com.o2o.customer.db.ChatDBModel;
import com.o2o.customer.db.ChatProvider;
import com.o2o.customer.db.dao.RegionDAO;
import com.o2o.customer.entity.QueryAddressEntity;
import com.o2o.customer.entity.QueryURLEntity;
import com.o2o.customer.fragment.AboutProductFragment;
import com.o2o.customer.fragment.AddFriendsFragment;
import com.o2o.customer.fragment.BoutiqueFragment;
import com.o2o.customer.fragment.CollectFragment;
import com.o2o.customer.fragment.DrawMoneyFragment;
import com.o2o.customer.fragment.ExchangeFragment;
import com.o2o.customer.fragment.FriendDynamicFragment;
import com.o2o.customer.fragment.FundFragment;
import com.o2o.customer.fragment.HomeFragment;
import com.o2o.customer.fragment.InformationCenterFragment;
import com.o2o.customer.fragment.LoginFragment;
import com.o2o.customer.fragment.MetalFragment;
import com.o2o.customer.fragment.MetalPriceFragment;
import com.o2o.customer.fragment.MoneyFragment;
import com.o2o.customer.fragment.MyDetailFragment;
import com.o2o.customer.fragment.MyDynamic;
import com.o2o.customer.fragment.MyMessageFragment;
import com.o2o.customer.fragment.MyPrizeFragment;
import com.o2o.customer.fragment.OrderFragment;
import com.o2o.customer.fragment.RegistFragmentFirst;
import com.o2o.customer.fragment.SaveHomeViewPagerDataFragment;
import com.o2o.customer.framework.CMProgressMonitor;
import com.o2o.customer.framework.ServiceLocater;
import com.o2o.customer.iremark.IRemarkService;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.net.onResultListener;
import com.o2o.customer.service.FriendDynamicService;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.EncodeUtils;
import com.o2o.customer.utils.JniManager;
import com.o2o.customer.utils.NetworkUtil;
import com.o2o.customer.utils.PromptManager;
import com.o2o.customer.utils.SharePreferencesUtils;
import com.o2o.customer.view.BottomManager;
import com.o2o.customer.view.TitleManager;
import com.o2o.customer.view.UIManager;
import com.o2o.customer.view.custom.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, long-click and network-result listener, so the views of both popups are
 * routed through onClick and onLongClick, and encrypted request replies arrive in onGetData.
 */
public class MainActivity extends FragmentActivity implements OnClickListener, OnLongClickListener, onResultListener {

	/**
	 * Headless fragment kept under the tag saveDataHome; onCreate looks it up by tag before
	 * creating one, so a recreated activity reuses it.
	 */
	SaveHomeViewPagerDataFragment dataFragment;
	/**
	 * Target classes of the four shortcut slots; each is meaningful only while the matching flag
	 * is true.
	 */
	private Class clazz1, clazz2, clazz3, clazz4;
	ImageView image1, image2, image3, image4;
	/**
	 * Slot image being assigned in the chooser, set by a click on an empty slot or a long press on
	 * a filled one, then read when a service is picked.
	 */
	private ImageView currentView;
	private ListView ll_inner;

	private ScrollView ll_main;

	private PopupWindow window;

	private ImageView iv_goback, tv_content_center;

	private TextView tv_content1, tv_content2, tv_content3, tv_content4;

	/**
	 * Preference key of that slot, one of one, two, three or four, used when the chosen label is
	 * saved.
	 */
	private String currentLocation;
	/**
	 * All saved labels as one string from preferences; duplicate checks call contains on it, so it
	 * must be loaded before the chooser is used, which showWindow does.
	 */
	String allstr;

	/**
	 * Page kinds passed to getUrl and stored as the third element of WebActivity rows in hashMap;
	 * CARD instead triggers the encrypted address lookup.
	 */
	private final static int METAL_PAY = 0;
	private final static int METAL_SHOW = 1;
	private final static int METAL_ACQUIRE = 3;
	private final static int CARD = 4;
	/**
	 * Set to true once a slot's saved label is found in hashMap; these flags are only ever
	 * assigned true in this class.
	 */
	private boolean flag1, flag2, flag3, flag4;
	/**
	 * Maps each service label to {drawable resource, target class} plus, for WebActivity rows
	 * only, a page kind; click handlers read index 2 only after checking the class is WebActivity.
	 * Preferences store these labels per slot, so a saved label missing from this map leaves its
	 * slot empty.
	 */
	private static HashMap<String, Object[]> hashMap = new HashMap<String, Object[]>();
	static {
		hashMap.put("大额取款预约", new Object[] { R.drawable.service_big_draw_reserve, DrawMoneyFragment.class });
		hashMap.put("排队机预约", new Object[] { R.drawable.service_queue_reserve, OrderFragment.class });
		hashMap.put("添加好友", new Object[] { R.drawable.service_add_friend, AddFriendsFragment.class });
		hashMap.put("新的消息", new Object[] { R.drawable.service_new_message, MyMessageFragment.class });
		hashMap.put("理财产品", new Object[] { R.drawable.service_economy_open, MoneyFragment.class });
		hashMap.put("贵金属购买", new Object[] { R.drawable.service_precious_metal_object, WebActivity.class, METAL_PAY });
		hashMap.put("贵金属展示", new Object[] { R.drawable.service_precious_metal_object, WebActivity.class, METAL_SHOW });
		hashMap.put("贵金属资讯", new Object[] { R.drawable.service_precious_metal_object, InformationCenterFragment.class });
		hashMap.put("贵金属行情", new Object[] { R.drawable.service_percious_metal_quotation, MetalPriceFragment.class });
		hashMap.put("外汇专区", new Object[] { R.drawable.service_exchange, ExchangeFragment.class });
		hashMap.put("基金专区", new Object[] { R.drawable.service_fund, FundFragment.class });
		hashMap.put("精品推荐", new Object[] { R.drawable.service_good_app_recommend, BoutiqueFragment.class });
		hashMap.put("送朋友", new Object[] { R.drawable.service_redpacket, RedPacketActivity.class });
		hashMap.put("我的奖品", new Object[] { R.drawable.service_mypreze, MyPrizeFragment.class });
		hashMap.put("朋友圈", new Object[] { R.drawable.service_friend_dynamic, FriendDynamicFragment.class });
		hashMap.put("个人信息", new Object[] { R.drawable.service_personal_info, MyDetailFragment.class });
		hashMap.put("我的动态", new Object[] { R.drawable.service_friend_dynamic, MyDynamic.class });
		hashMap.put("我的收藏", new Object[] { R.drawable.service_my_collect, CollectFragment.class });
		hashMap.put("关于建行微银行", new Object[] { R.drawable.service_about_app, AboutProductFragment.class });
		hashMap.put("客户经理查询", new Object[] { R.drawable.service_manager_near_search, QueryManagerActivity.class });
		hashMap.put("保险专区", new Object[] { R.drawable.service_insurance, RedAddBaoXianZhuanQuActivity.class });
		hashMap.put("一卡通", new Object[] { R.drawable.service_card, WebActivity.class, CARD });

	}

	RelativeLayout rl_main;
	/**
	 * Static reference to the center button; onDestroy nulls it only if it belongs to this
	 * activity instance, so a newer instance keeps its own.
	 */
	public static ImageView iv_test_center;
	/**
	 * Static so disMissPop can close the shortcut popup from elsewhere; null means no popup is
	 * open, which showWindow checks before building another.
	 */
	static PopupWindow popupWindow;
	ImageView bt_button;
	DisplayMetrics metric;
	LayoutInflater inflater;
	/**
	 * Duration in milliseconds of each icon animation.
	 */
	private long atime = 350;
	/**
	 * Selects the animation direction in activeAnimation; showWindow resets it to true before each
	 * opening, so icons fly out.
	 */
	boolean istyle = true;

	private LocationData locationData;
	public BDLocationListener myListener;
	public LocationClient mLocationClient = null;

	@Override
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	protected void onCreate(Bundle savedInstanceState) {
		// Set before anything else and detects only network access on the main thread; with no
		// penalty chosen the builder falls back to logging.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().build());
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because a window feature cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.o2o_main);
		MobclickAgent.setDebugMode(false);
		inflater = LayoutInflater.from(this);
		rl_main = (RelativeLayout) findViewById(R.id.rl_main);

		iv_test_center = (ImageView) findViewById(R.id.iv_test_center);
		iv_test_center.setOnClickListener(this);

		metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Publishes this activity and the screen size and density as globals; showSecondPop sizes
		// its chooser window from windowWidth and windowHeight.
		GlobalParams.MAIN = this;
		GlobalParams.MAIN.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		WindowManager winManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		GlobalParams.windowWidth = winManager.getDefaultDisplay().getWidth();
		GlobalParams.windowHeight = winManager.getDefaultDisplay().getHeight();
		GlobalParams.Density = metric.density;

		//百度定位服务初始化
		location();
		
		// Location updates are started just above, before init picks and shows the first fragment;
		// fixes arrive in MyLocationListener.
		init();
		// Looks up the data fragment by tag first so recreation does not add a duplicate;
		// commitAllowingStateLoss avoids an exception if state was already saved.
		FragmentManager manager = this.getSupportFragmentManager();
		dataFragment = (SaveHomeViewPagerDataFragment) manager.findFragmentByTag("saveDataHome");
		if (dataFragment == null) {
			dataFragment = new SaveHomeViewPagerDataFragment();
			manager.beginTransaction().add(dataFragment, "saveDataHome").commitAllowingStateLoss();
		}

		// 注册天天动向广播监听
		IntentFilter testAction = new IntentFilter("refresh_tab_chat_tab");
		// Unregistered in onDestroy. Broadcasts are handled on the main thread, so mHandlerChat,
		// assigned just below, exists before any message is posted.
		rcrReceiver = new RefreshChatReceiver();
		registerReceiver(rcrReceiver, testAction);
		// 注册执行刷新UI的Handler
		mHandlerChat = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					// what carries the noconsult extra: 1 calls refreshChatCount(false), and any
					// other value, including the -1 used when the extra is missing, calls
					// refreshChatCount(true).
					switch (msg.what) {
					case 1:
						BottomManager.getInstance().refreshChatCount(false);
						break;
					default:
						BottomManager.getInstance().refreshChatCount(true);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// 同步客户端时间
		ServiceLocater.getService(IRemarkService.class).getServerTime("https://www.service-host.example/otos/chat/accessServerTime", this,
				new CMProgressMonitor(MainActivity.this, false) {
					// The result is applied on the UI thread and written with the current local
					// time; a null result leaves the stored time unchanged, and a failure is only
					// logged.
					@Override
					protected void handleDone(Object returnVal) {
						MainActivity.this.runOnUiThread(new Runnable() {
							public void run() {
								Long time = (Long) returnVal;
								if (time != null) {
									ChatDBModel.updateServerTime(ChatProvider.getDB(), time, System.currentTimeMillis(),
											1);
								}
							}
						});
					}

					@Override
					protected void handleFailed(Throwable cause) {
						cause.printStackTrace();
					}
				});

	}

	private void showWindow() {
		// Builds a popup only when none is open; onDismiss clears the static field so the next tap
		// can build a fresh one.
		if (popupWindow == null) {
			iv_test_center.setVisibility(View.VISIBLE);
			// The center button stays disabled while the popup is showing and is re-enabled in
			// onDismiss.
			iv_test_center.setEnabled(false);
			istyle = true;
			View popview = inflater.inflate(R.layout.popmain, null);
			
			tv_content1 = (TextView) popview.findViewById(R.id.tv_content1);
			tv_content2 = (TextView) popview.findViewById(R.id.tv_content2);
			tv_content3 = (TextView) popview.findViewById(R.id.tv_content3);
			tv_content4 = (TextView) popview.findViewById(R.id.tv_content4);
			tv_content_center = (ImageView) popview.findViewById(R.id.tv_content_center);
			image1 = (ImageView) popview.findViewById(R.id.image1);
			image1.setOnClickListener(this);
			image1.setOnLongClickListener(this);
			// Each slot reads its saved label; an absent or unknown label leaves the default
			// image, empty text and false flag, so tapping that slot opens the chooser.
			String one = SharePreferencesUtils.getServiceIcon(this, "one");
			Object[] obj1 = hashMap.get(one);
			if (obj1 != null) {
				tv_content1.setText(one);
				image1.setImageResource((Integer) obj1[0]);
				flag1 = true;
				clazz1 = (Class) obj1[1];
			}

			image2 = (ImageView) popview.findViewById(R.id.image2);
			image2.setOnClickListener(this);
			image2.setOnLongClickListener(this);
			String two = SharePreferencesUtils.getServiceIcon(this, "two");
			Object[] obj2 = hashMap.get(two);
			if (obj2 != null) {
				tv_content2.setText(two);
				image2.setImageResource((Integer) obj2[0]);
				flag2 = true;
				clazz2 = (Class) obj2[1];
			}

			image3 = (ImageView) popview.findViewById(R.id.image3);
			image3.setOnClickListener(this);
			image3.setOnLongClickListener(this);
			String three = SharePreferencesUtils.getServiceIcon(this, "three");
			Object[] obj3 = hashMap.get(three);
			if (obj3 != null) {
				tv_content3.setText(three);
				image3.setImageResource((Integer) obj3[0]);
				flag3 = true;
				clazz3 = (Class) obj3[1];
			}

			image4 = (ImageView) popview.findViewById(R.id.image4);
			image4.setOnClickListener(this);
			image4.setOnLongClickListener(this);
			String four = SharePreferencesUtils.getServiceIcon(this, "four");
			Object[] obj4 = hashMap.get(four);
			if (obj4 != null) {
				tv_content4.setText(four);
				image4.setImageResource((Integer) obj4[0]);
				flag4 = true;
				clazz4 = (Class) obj4[1];
			}

			// The center hint is hidden as soon as any label has been saved.
			allstr = SharePreferencesUtils.getServiceStr(this);
			if (!TextUtils.isEmpty(allstr)) {
				tv_content_center.setVisibility(View.GONE);
			}

			bt_button = (ImageView) popview.findViewById(R.id.bt_button);
			bt_button.setBackgroundDrawable(null);
			bt_button.setBackgroundResource(R.drawable.testuse_reverse);
			bt_button.setOnClickListener(this);

			popupWindow = new PopupWindow(popview, com.o2o.customer.view.custom.Util.DensityUtil.dip2px(this, 180), com.o2o.customer.view.custom.Util.DensityUtil.dip2px(this, 120));
			// The transparent background, together with outside touch, lets a tap outside the
			// popup dismiss it.
			ColorDrawable dw = new ColorDrawable(0x00000000);
			popupWindow.setBackgroundDrawable(dw);
			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			// Clearing the static field here keeps it in step with every way the popup can close:
			// an outside touch, the back key or disMissPop.
			popupWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					popupWindow = null;
					iv_test_center.setEnabled(true);
				}
			});
			// Anchored at the bottom center, lifted 26 dp from the bottom edge of rl_main.
			popupWindow.showAtLocation(rl_main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, com.o2o.customer.view.custom.Util.DensityUtil.dip2px(this, 26));

			// istyle was set true above, so this plays the fly-out animations.
			activeAnimation();
		}

	}

	/**
	 * Does nothing when no popup is showing. dismiss also fires onDismiss, which clears the field
	 * again and re-enables the center button.
	 */
	public static void disMissPop() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * Builds a fly-out and a fly-back animation for each of the four icons with mirrored dp
	 * offsets scaled by metric.density, each spinning through 1080 degrees over atime milliseconds
	 * with acceleration.
	 */
	private void activeAnimation() {
		// For image1 the offsets are -69.2 dp and 40 dp, which is -138.4 and 80 pixels at density
		// 2.0; its label appears only when the animation ends.
		RotateAndTranslateAnimation special = new RotateAndTranslateAnimation(-69.2f * metric.density, 0.0f, 40.0f * metric.density, 0.0f, 0f, 1080f);
		special.setStartOffset(0);
		special.setDuration(atime);
		special.setInterpolator(new AccelerateInterpolator());
		special.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				tv_content1.setVisibility(View.VISIBLE);
			}
		});

		RotateAndTranslateAnimation special12 = new RotateAndTranslateAnimation(0.0f, -69.2f * metric.density, 0.0f, 40.0f * metric.density, 0f, 1080f);
		special12.setStartOffset(0);
		special12.setDuration(atime);
		special12.setInterpolator(new AccelerateInterpolator());
		special12.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// After the fly-back the animation is cleared and the icon is laid out at the same
				// offset as a 35 by 35 dp box, so it stays there rather than snapping back to its
				// original place.
				image1.clearAnimation();
				int left = image1.getLeft() - (int) (69.2f * metric.density);
				int top = image1.getTop() + (int) (40.0f * metric.density);
				image1.layout(left, top, left + (int) (35 * metric.density), top + (int) (35 * metric.density));
			}
		});

		// image2 and image3 mirror each other with a 30 dp horizontal and 74.2 dp vertical offset,
		// while image1 and image4 mirror each other at 69.2 and 40 dp.
		RotateAndTranslateAnimation special2 = new RotateAndTranslateAnimation(-30.0f * metric.density, 0f, 74.2f * metric.density, 0.0f, 0f, 1080f);
		special2.setStartOffset(0);
		special2.setDuration(atime);
		special2.setInterpolator(new AccelerateInterpolator());
		special2.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				tv_content2.setVisibility(View.VISIBLE);
			}
		});

		RotateAndTranslateAnimation special2_reverse = new RotateAndTranslateAnimation(0f, -30.0f * metric.density, 0f, 74.2f * metric.density, 0f, 1080f);
		special2_reverse.setStartOffset(0);
		special2_reverse.setDuration(atime);
		special2_reverse.setInterpolator(new AccelerateInterpolator());
		special2_reverse.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				image2.clearAnimation();
				int left = image2.getLeft() - (int) (30.0f * metric.density);
				int top = image2.getTop() + (int) (74.2f * metric.density);
				image2.layout(left, top, left + (int) (35 * metric.density), top + (int) (35 * metric.density));
			}
		});

		RotateAndTranslateAnimation special3 = new RotateAndTranslateAnimation(30.0f * metric.density, 0f, 74.2f * metric.density, 0.0f, 0f, 1080f);
		special3.setStartOffset(0);
		special3.setDuration(atime);
		special3.setInterpolator(new AccelerateInterpolator());
		special3.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				tv_content3.setVisibility(View.VISIBLE);
			}
		});

		RotateAndTranslateAnimation special3_reverse = new RotateAndTranslateAnimation(0f, 30.0f * metric.density, 0.0f, 74.2f * metric.density, 0f, 1080f);
		special3_reverse.setStartOffset(0);
		special3_reverse.setDuration(atime);
		special3_reverse.setInterpolator(new AccelerateInterpolator());
		special3_reverse.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				image3.clearAnimation();
				int left = image3.getLeft() + (int) (30.0f * metric.density);
				int top = image3.getTop() + (int) (74.2f * metric.density);
				image3.layout(left, top, left + (int) (35 * metric.density), top + (int) (35 * metric.density));
			}
		});

		RotateAndTranslateAnimation special4 = new RotateAndTranslateAnimation(69.2f * metric.density, 0.0f, 40.0f * metric.density, 0.0f, 0f, 1080f);
		special4.setStartOffset(0);
		special4.setDuration(atime);
		special4.setInterpolator(new AccelerateInterpolator());
		special4.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				tv_content4.setVisibility(View.VISIBLE);
			}
		});

		RotateAndTranslateAnimation special4_reverse = new RotateAndTranslateAnimation(0f, 69.2f * metric.density, 0.0f, 40.0f * metric.density, 0f, 1080f);
		special4_reverse.setStartOffset(0);
		special4_reverse.setDuration(atime);
		special4_reverse.setInterpolator(new AccelerateInterpolator());
		special4_reverse.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				image4.clearAnimation();
				int left = image4.getLeft() + (int) (69.2f * metric.density);
				int top = image4.getTop() + (int) (40.0f * metric.density);
				image4.layout(left, top, left + (int) (35 * metric.density), top + (int) (35 * metric.density));
			}
		});

		// Fly-out pass: bt_button is hidden and rebound, all four icons start together, and the
		// flag flips for the next call.
		if (istyle) {
			bt_button.setVisibility(View.GONE);
			bt_button.setBackgroundDrawable(null);
			bt_button.setBackgroundResource(R.drawable.testuse_reverse);
			bt_button.setOnClickListener(this);
			image1.startAnimation(special);
			image2.startAnimation(special2);
			image3.startAnimation(special3);
			image4.startAnimation(special4);
			istyle = !istyle;
		} else {
			image1.startAnimation(special12);
			image2.startAnimation(special2_reverse);
			image3.startAnimation(special3_reverse);
			image4.startAnimation(special4_reverse);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message msg = handler2.obtainMessage();
					handler2.sendMessage(msg);
				}
			}).start();
			istyle = !istyle;
		}

	}

	private Handler handler2;

	/**
	 * Registers the title and bottom bars as UIManager observers before the first changeFragment.
	 * It then picks the start screen: with no saved user, registration opens with first set to
	 * true; with auto-login on, home opens; otherwise login opens.
	 */
	private void init() {
		BottomManager.getInstance().init(this);
		TitleManager.getInstance().init(this);

		UIManager.getInstance().addObserver(TitleManager.getInstance());
		UIManager.getInstance().addObserver(BottomManager.getInstance());

		NetworkUtil.requestLocation(getApplicationContext());

		Person person = SharePreferencesUtils.getUserInfo(this);
		boolean autoLogin = SharePreferencesUtils.getAutoLogin(this);
		if (person == null) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("first", true);
			UIManager.getInstance().changeFragment(RegistFragmentFirst.class, true, bundle);
		} else {
			if (autoLogin) {
				MobclickAgent.openActivityDurationTrack(false);
				UIManager.getInstance().changeFragment(HomeFragment.class, true, null);
			} else {
				UIManager.getInstance().changeFragment(LoginFragment.class, true, null);
			}
		}
	}

	/**
	 * Requests GPS, full address details, bd09ll coordinates and no cached fixes, with up to 5
	 * points of interest within 1000 m, then starts the client; onDestroy unregisters the listener
	 * and stops it.
	 */
	private void location() {
		myListener = new MyLocationListener();
		mLocationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		option.disableCache(true);
		option.setPoiNumber(5);
		option.setPoiDistance(1000f);
		option.setPoiExtraInfo(true);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(myListener);
		mLocationClient.start();
	}
	
	
	/**
	 * 返回键: 回退栈只剩一个页面时弹出退出提示
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the prompt is shown the back key is consumed; with deeper stacks it falls through
		// to the default handling, which pops a fragment.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FragmentManager supportFragmentManager = this.getSupportFragmentManager();
			if(supportFragmentManager.getBackStackEntryCount() <= 1) {
			PromptManager.showExitSystem(this);
			return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is examined, and the event is always passed on, so a tap outside a text
		// field both hides the keyboard and reaches its target.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
			View v = getCurrentFocus();
			// isShouldHideInput returns true only for an EditText, which the cast inside relies
			// on.
			if (isShouldHideInput(v, ev)) {
				((EditText) v).setCursorVisible(false);// 失去光标
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
	 * 
	 * @param v
	 * @param event
	 * @return
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		// Bounds are compared in window coordinates with strict inequalities, so a touch exactly
		// on an edge counts as outside and hides the keyboard. A null or non-EditText focus
		// returns false.
		boolean shouldHide = false;
		if (v != null && (v instanceof EditText)) {
			int[] location = { 0, 0 };
			v.getLocationInWindow(location);
			int left = location[0];
			int top = location[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// 保留点击EditText的事件
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				EditText editText = (EditText) v;
				editText.setCursorVisible(true);// 显示光标
			} else {
				shouldHide = true;
			}
		}
		return shouldHide;
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param token
	 */
	private void hideSoftInput(IBinder token) {
		// A view that is not attached to a window has a null token, and then nothing is hidden.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onClick(View v) {
		// One handler covers the chooser's direct rows and group rows, its close and back buttons,
		// the center button, the popup close button and the four slot icons.
		switch (v.getId()) {
		case R.id.iv_close:
			window.dismiss();
			break;

		// Returns from a group sublist to the chooser's main grid.
		case R.id.iv_go_back:
			iv_goback.setVisibility(View.GONE);
			ll_main.setVisibility(View.VISIBLE);
			ll_inner.setVisibility(View.GONE);
			break;
		// Group rows replace the grid with a list of that group's labels through initPop.
		case R.id.ll_order:
			initPop(new String[] { "排队机预约", "大额取款预约" });
			break;

		case R.id.ll_query:
			// Direct rows save their label for currentLocation unless allstr already contains it,
			// in which case a toast appears and the chooser stays open. After a save, initConfig
			// refreshes every slot and allstr before the chooser closes.
			if (allstr.contains("客户经理查询")) {
				Toast.makeText(this, "已经添加过该快键图标", Toast.LENGTH_SHORT).show();
			} else {
				Integer res_query = (Integer) hashMap.get("客户经理查询")[0];
				currentView.setImageResource(res_query);
				SharePreferencesUtils.saveServiceIcon(this, currentLocation, "客户经理查询");
				initConfig();
				window.dismiss();
			}
			break;
		case R.id.ll_metal:
			initPop(new String[] { "贵金属行情", "贵金属购买", "贵金属展示", "贵金属资讯" });
			break;

		case R.id.ll_exchange:
			if (allstr.contains("外汇专区")) {
				Toast.makeText(this, "已经添加过该快键图标", Toast.LENGTH_SHORT).show();
			} else {
				Integer res_exchange = (Integer) hashMap.get("外汇专区")[0];
				currentView.setImageResource(res_exchange);
				SharePreferencesUtils.saveServiceIcon(this, currentLocation, "外汇专区");
				initConfig();
				window.dismiss();
			}
			break;
		case R.id.ll_fund:
			if (allstr.contains("基金专区")) {
				Toast.makeText(this, "已经添加过该快键图标", Toast.LENGTH_SHORT).show();
			} else {
				Integer res_fund = (Integer) hashMap.get("基金专区")[0];
				currentView.setImageResource(res_fund);
				SharePreferencesUtils.saveServiceIcon(this, currentLocation, "基金专区");
				initConfig();
				window.dismiss();
			}
			break;
		case R.id.ll_money:
			if (allstr.contains("理财产品")) {
				Toast.makeText(this, "已经添加过该快键图标", Toast.LENGTH_SHORT).show();
			} else {
				Integer res_money = (Integer) hashMap.get("理财产品")[0];
				currentView.setImageResource(res_money);
				SharePreferencesUtils.saveServiceIcon(this, currentLocation, "理财产品");
				initConfig();
				window.dismiss();
			}
			break;

		case R.id.ll_insurance:
			if (allstr.contains("保险专区")) {
				Toast.makeText(this, "已经添加过该快键图标", Toast.LENGTH_SHORT).show();
			} else {
				Integer res_insurance = (Integer) hashMap.get("保险专区")[0];
				currentView.setImageResource(res_insurance);
				SharePreferencesUtils.saveServiceIcon(this, currentLocation, "保险专区");
				initConfig();
				window.dismiss();
			}
			break;

		case R.id.ll_card:
			if (allstr.contains("一卡通")) {
				Toast.makeText(this, "已经添加过该快键图标", Toast.LENGTH_SHORT).show();
			} else {
				Integer res_card = (Integer) hashMap.get("一卡通")[0];
				currentView.setImageResource(res_card);
				SharePreferencesUtils.saveServiceIcon(this, currentLocation, "一卡通");
				initConfig();
				window.dismiss();
			}
			break;

		case R.id.ll_friend:
			initPop(new String[] { "新的消息", "添加好友" });
			break;
		case R.id.ll_find:
			initPop(new String[] { "朋友圈", "送朋友", "我的奖品", "精品推荐" });
			break;
		case R.id.ll_setting:
			initPop(new String[] { "个人信息", "我的动态", "我的收藏", "关于建行微银行" });
			break;

		case R.id.iv_test_center:
			showWindow();
			break;
			
		case R.id.bt_button:
			disMissPop();
			break;
			
		// A filled slot launches its target; an empty slot is remembered as the one to assign and
		// the chooser opens.
		case R.id.image1:
			if (flag1) {
				// Targets are told apart by simple class name: a name containing Activity starts
				// an activity, and anything else is shown as a fragment through UIManager.
				if (clazz1.getSimpleName().contains("Activity")) {
					Intent intent = new Intent();
					if ("WebActivity".equals(clazz1.getSimpleName())) {
						// The slot's label is read again to reach the page kind stored at index 2
						// of its WebActivity row; for CARD, getUrl returns an empty string.
						String one = SharePreferencesUtils.getServiceIcon(this, "one");
						Object[] obj1 = hashMap.get(one);
						String url = getUrl((Integer)obj1[2]);
						// The card page needs a server address: with no cached codeUrl an
						// encrypted lookup is sent and onGetData opens the page; with one,
						// WebActivity opens directly. The break leaves the switch in both cases,
						// so the shortcut popup stays open.
						if((Integer)obj1[2] == CARD){
							if (TextUtils.isEmpty(codeUrl)) {
								QueryURLEntity entity = new QueryURLEntity();
								entity.setCodeKey("card");
								String desContent = DESPackageEntity(entity);
								getServiceData(CARD, desContent);
							}else {
								intent = new Intent(MainActivity.this, WebActivity.class);
								intent.putExtra("url", codeUrl);
								startActivity(intent);
							}
							break;
						}else if((Integer)obj1[2] == METAL_ACQUIRE) {
							intent.putExtra("isHeader", true);
						}
						intent.putExtra("url", url);
					}
					intent.setClass(this, clazz1);
					startActivity(intent);
				} else {
					// These three fragment classes use the four-argument changeFragment overload;
					// every other fragment uses the three-argument one.
					if (clazz1 == MetalFragment.class | clazz1 == OrderFragment.class |clazz1 == MyPrizeFragment.class ) {
						UIManager.getInstance().changeFragment(clazz1, true, null,true);
					} else {
						UIManager.getInstance().changeFragment(clazz1, true, null);
					}
				}
				// The popup closes after every launch except the card case, which left through the
				// break above.
				popupWindow.dismiss();
			} else {
				currentView = image1;
				currentLocation = "one";
				showSecondPop();
			}
			break;
		// Same flow as image1, for slot key two.
		case R.id.image2:
			if (flag2) {
				if (clazz2.getSimpleName().contains("Activity")) {
					Intent intent = new Intent();
					if ("WebActivity".equals(clazz2.getSimpleName())) {
						String two = SharePreferencesUtils.getServiceIcon(this, "two");
						Object[] obj2 = hashMap.get(two);
						String url = getUrl((Integer)obj2[2]);
						if((Integer)obj2[2] == CARD){
							if (TextUtils.isEmpty(codeUrl)) {
								QueryURLEntity entity = new QueryURLEntity();
								entity.setCodeKey("card");
								String desContent = DESPackageEntity(entity);
								getServiceData(CARD, desContent);
							}else {
								intent = new Intent(MainActivity.this, WebActivity.class);
								intent.putExtra("url", codeUrl);
								startActivity(intent);
							}
							break;
						}else if((Integer)obj2[2] == METAL_ACQUIRE) {
							intent.putExtra("isHeader", true);
						}
						intent.putExtra("url", url);
					}
					intent.setClass(this, clazz2);
					startActivity(intent);
				} else {
					if (clazz2 == MetalFragment.class | clazz2 == OrderFragment.class |clazz2 == MyPrizeFragment.class ) {
						UIManager.getInstance().changeFragment(clazz2, true, null,true);
					} else {
						UIManager.getInstance().changeFragment(clazz2, true, null);
					}
				}
				popupWindow.dismiss();
			} else {
				currentView = image2;
				currentLocation = "two";
				showSecondPop();
			}
			break;
		// Same flow as image1, for slot key three.
		case R.id.image3:
			if (flag3) {
				if (clazz3.getSimpleName().contains("Activity")) {
					Intent intent = new Intent();
					if ("WebActivity".equals(clazz3.getSimpleName())) {
						String three = SharePreferencesUtils.getServiceIcon(this, "three");
						Object[] obj3 = hashMap.get(three);
						String url = getUrl((Integer)obj3[2]);
						if((Integer)obj3[2] == CARD){
							if (TextUtils.isEmpty(codeUrl)) {
								QueryURLEntity entity = new QueryURLEntity();
								entity.setCodeKey("card");
								String desContent = DESPackageEntity(entity);
								getServiceData(CARD, desContent);
							}else {
								intent = new Intent(MainActivity.this, WebActivity.class);
								intent.putExtra("url", codeUrl);
								startActivity(intent);
							}
							break;
						}else if((Integer)obj3[2] == METAL_ACQUIRE) {
							intent.putExtra("isHeader", true);
						}
						intent.putExtra("url", url);
					}
					intent.setClass(this, clazz3);
					startActivity(intent);
				} else {
					if (clazz3 == MetalFragment.class | clazz3 == OrderFragment.class |clazz3 == MyPrizeFragment.class ) {
						UIManager.getInstance().changeFragment(clazz3, true, null,true);
					} else {
						UIManager.getInstance().changeFragment(clazz3, true, null);
					}
				}
				popupWindow.dismiss();
			} else {
				currentView = image3;
				currentLocation = "three";
				showSecondPop();
			}
			break;
		// Same flow as image1, for slot key four.
		case R.id.image4:
			if (flag4) {
				if (clazz4.getSimpleName().contains("Activity")) {
					Intent intent = new Intent();
					if ("WebActivity".equals(clazz4.getSimpleName())) {
						String four = SharePreferencesUtils.getServiceIcon(this, "four");
						Object[] obj4 = hashMap.get(four);
						String url = getUrl((Integer)obj4[2]);
						if((Integer)obj4[2] == CARD){
							if (TextUtils.isEmpty(codeUrl)) {
								QueryURLEntity entity = new QueryURLEntity();
								entity.setCodeKey("card");
								String desContent = DESPackageEntity(entity);
								getServiceData(CARD, desContent);
							}else {
								intent = new Intent(MainActivity.this, WebActivity.class);
								intent.putExtra("url", codeUrl);
								startActivity(intent);
							}
							break;
						}else if((Integer)obj4[2] == METAL_ACQUIRE) {
							intent.putExtra("isHeader", true);
						}
						intent.putExtra("url", url);
					}
					intent.setClass(this, clazz4);
					startActivity(intent);
				} else {
					if (clazz4 == MetalFragment.class | clazz4 == OrderFragment.class | clazz4 == MyPrizeFragment.class) {
						UIManager.getInstance().changeFragment(clazz4, true, null,true);
					} else {
						UIManager.getInstance().changeFragment(clazz4, true, null);
					}
				}
				popupWindow.dismiss();
			} else {
				currentView = image4;
				currentLocation = "four";
				showSecondPop();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * List adapter for a group's labels. getItem returns the position, and every row is a new
	 * TextView with 5 dp padding; convertView is never reused.
	 */
	private class MainAdapter extends BaseAdapter {

		private String[] strs;

		private MainAdapter(String[] strs) {
			super();
			this.strs = strs;
		}

		@Override
		public int getCount() {
			return strs.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = new TextView(MainActivity.this);
			view.setPadding(com.o2o.customer.view.custom.Util.DensityUtil.dip2px(MainActivity.this, 5), com.o2o.customer.view.custom.Util.DensityUtil.dip2px(MainActivity.this, 5), com.o2o.customer.view.custom.Util.DensityUtil.dip2px(MainActivity.this, 5),
					com.o2o.customer.view.custom.Util.DensityUtil.dip2px(MainActivity.this, 5));
			view.setText(strs[position]);
			return view;
		}

	}

	/**
	 * Switches the chooser from the grid to a list of the given labels. Picking one goes through
	 * the same duplicate check, save, refresh and close as the direct rows.
	 */
	private void initPop(final String[] strs) {
		iv_goback.setVisibility(View.VISIBLE);
		ll_main.setVisibility(View.GONE);
		ll_inner.setVisibility(View.VISIBLE);
		ll_inner.setAdapter(new MainAdapter(strs));
		ll_inner.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (allstr.contains(strs[position])) {
					Toast.makeText(MainActivity.this, "已经添加过该快键图标", Toast.LENGTH_SHORT).show();
				} else {
					// Every label passed to initPop in onClick is a hashMap key, so this lookup
					// finds a row.
					Integer res = (Integer) hashMap.get(strs[position])[0];
					currentView.setImageResource(res);
					SharePreferencesUtils.saveServiceIcon(MainActivity.this, currentLocation, strs[position]);
					initConfig();
					window.dismiss();
				}
			}
		});
	}

	/**
	 * Reloads allstr and every slot from preferences after a save, so the new icon, text, flag and
	 * class take effect and later duplicate checks see the new label. A slot whose label is not
	 * found keeps its current state.
	 */
	protected void initConfig() {
		allstr = SharePreferencesUtils.getServiceStr(this);
		if (!TextUtils.isEmpty(allstr)) {
			tv_content_center.setVisibility(View.GONE);
		}
		String one = SharePreferencesUtils.getServiceIcon(this, "one");
		Object[] obj1 = hashMap.get(one);
		if (obj1 != null) {
			tv_content1.setText(one);
			image1.setImageResource((Integer) obj1[0]);
			flag1 = true;
			clazz1 = (Class) obj1[1];
		}

		String two = SharePreferencesUtils.getServiceIcon(this, "two");
		Object[] obj2 = hashMap.get(two);
		if (obj2 != null) {
			tv_content2.setText(two);
			image2.setImageResource((Integer) obj2[0]);
			flag2 = true;
			clazz2 = (Class) obj2[1];
		}

		String three = SharePreferencesUtils.getServiceIcon(this, "three");
		Object[] obj3 = hashMap.get(three);
		if (obj3 != null) {
			tv_content3.setText(three);
			image3.setImageResource((Integer) obj3[0]);
			flag3 = true;
			clazz3 = (Class) obj3[1];
		}

		String four = SharePreferencesUtils.getServiceIcon(this, "four");
		Object[] obj4 = hashMap.get(four);
		if (obj4 != null) {
			tv_content4.setText(four);
			image4.setImageResource((Integer) obj4[0]);
			flag4 = true;
			clazz4 = (Class) obj4[1];
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// A long press on a filled slot opens the chooser to replace it and returns true, so no
		// click follows. On an empty slot it returns false, and the ordinary click opens the
		// chooser anyway.
		switch (v.getId()) {
		case R.id.image1:
			if (flag1) {
				currentView = image1;
				currentLocation = "one";
				showSecondPop();
				return true;
			}
			break;
		case R.id.image2:
			if (flag2) {
				currentView = image2;
				currentLocation = "two";
				showSecondPop();
				return true;
			}
			break;
		case R.id.image3:
			if (flag3) {
				currentView = image3;
				currentLocation = "three";
				showSecondPop();
				return true;
			}
			break;
		case R.id.image4:
			if (flag4) {
				currentView = image4;
				currentLocation = "four";
				showSecondPop();
				return true;
			}
			break;

		default:
			break;
		}
		return false;
	}

	@SuppressWarnings("deprecation")
	private void showSecondPop() {
		// A new chooser is built on each call and kept in window, which the row handlers dismiss
		// after a save; currentView and currentLocation must be set before it opens.
		window = new PopupWindow(this);
		View contentView = LayoutInflater.from(this).inflate(R.layout.o2o_home_second_pop, null);
		contentView.findViewById(R.id.iv_close).setOnClickListener(this);
		// ll_main, ll_inner and iv_goback are rebound to the new layout, so onClick and initPop
		// always act on the latest chooser.
		ll_main = (ScrollView) contentView.findViewById(R.id.ll_main);
		ll_inner = (ListView) contentView.findViewById(R.id.ll_inner);
		iv_goback = (ImageView) contentView.findViewById(R.id.iv_go_back);
		// The back arrow stays hidden until initPop shows a sublist.
		iv_goback.setVisibility(View.INVISIBLE);
		iv_goback.setOnClickListener(this);
		contentView.findViewById(R.id.ll_fund).setOnClickListener(this);
		contentView.findViewById(R.id.ll_query).setOnClickListener(this);
		contentView.findViewById(R.id.ll_friend).setOnClickListener(this);
		contentView.findViewById(R.id.ll_setting).setOnClickListener(this);
		contentView.findViewById(R.id.ll_order).setOnClickListener(this);
		contentView.findViewById(R.id.ll_metal).setOnClickListener(this);
		contentView.findViewById(R.id.ll_exchange).setOnClickListener(this);
		contentView.findViewById(R.id.ll_money).setOnClickListener(this);
		contentView.findViewById(R.id.ll_find).setOnClickListener(this);
		contentView.findViewById(R.id.ll_card).setOnClickListener(this);
		contentView.findViewById(R.id.ll_insurance).setOnClickListener(this);
		window.setContentView(contentView);
		contentView.measure(0, 0);
		// Covers the full screen size recorded in onCreate and is centered on rl_main.
		window.setWidth(GlobalParams.windowWidth);
		window.setHeight(GlobalParams.windowHeight);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		window.setBackgroundDrawable(dw);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		window.showAtLocation(rl_main, Gravity.CENTER, 0, 0);
	}

	// 注册广播刷新天天动向
	RefreshChatReceiver rcrReceiver;

	private Handler mHandlerChat;

	/**
	 * 重写释放资源
	 */
	@Override
	protected void onDestroy() {
		// Unbinds the home fragment's service connection if it exists, stops FriendDynamicService,
		// unregisters the chat receiver and stops location updates.
		if (HomeFragment.conn != null) {
			this.unbindService(HomeFragment.conn);
		}

		// 首页动向监听器注销
		Intent intent = new Intent();
		intent.setClass(this, FriendDynamicService.class);
		stopService(intent);

		unregisterReceiver(rcrReceiver);

		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
		}

		// The static popup and button are released only if this instance created them, so a newer
		// MainActivity's popup survives when this one is destroyed.
		if (popupWindow != null && popupWindow.getContentView().getContext() == this) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		if (iv_test_center != null && iv_test_center.getContext() == this) {
			iv_test_center = null;
		}
		super.onDestroy();
	}

	// 刷新天天动向
	private class RefreshChatReceiver extends BroadcastReceiver {
		/**
		 * Forwards the noconsult extra, or -1 when it is missing, as the message code so
		 * mHandlerChat refreshes the chat count.
		 */
		public void onReceive(Context context, Intent intent) {
			Message msg = mHandlerChat.obtainMessage();
			int noConsult = intent.getIntExtra("noconsult", -1);
			msg.what = noConsult;
			mHandlerChat.sendMessage(msg);
		}
	}

	/**
	 * 拿到对应地址
	 */
	private String getUrl(int what) {
		// Builds the page address for METAL_PAY, METAL_SHOW or METAL_ACQUIRE from the cached
		// user's fields; any other kind, including CARD, returns an empty string.
		String url = "";
		switch (what) {
		case METAL_PAY:
			url = "https://www.service-host.example/gold_frontend/goods/prepareShowIndex.action?flag=0&u=" + getUserInfo().getTelepone() + "&p=" + getUserInfo().getPassword();
			break;
		case METAL_SHOW:
			url = "https://www.service-host.example/gold_frontend/goods/prepareShowIndex.action?flag=1&u=" + getUserInfo().getTelepone() + "&p=" + getUserInfo().getPassword();
			break;
		case METAL_ACQUIRE:
			url = "https://www.service-host.example/otoserve/extract/" + "loginValidation.action?userid=" + getUserInfo().getUserid() + "&password=" + getUserInfo().getPassword() + "&telepone="
					+ getUserInfo().getTelepone();
			break;
		}
		return url;
	}

	/***
	 * 获取缓存的用户信息
	 * 
	 * @return
	 */
	public Person getUserInfo() {
		// Parses the userInfo JSON stored in preferences with Gson and returns null when nothing
		// is stored.
		String json = SharePreferencesUtils.getUserInfoSp(this).getString("userInfo", "");
		Person person = null;
		if (!TextUtils.isEmpty(json)) {
			Gson gson = new Gson();
			person = gson.fromJson(json, Person.class);
		}
		return person;
	}

	/**
	 * 建行一卡通服务
	 */
	private void getServiceData(int what, String desContent) {
		// Only CARD is handled: the encrypted content is packed into request params and posted,
		// and the reply reaches onGetData with what set to CARD. Any other code sends nothing.
		String serviceCode = "";
		GetEncryptServiceTask task = null;
		RequestParams params = null;
		switch (what) {
		case CARD:
			serviceCode = "https://www.service-host.example/otos/goldRed/queryAddressManagerAll";
			params = GetEncryptServiceTask.packageParams(desContent);
			task = new GetEncryptServiceTask();
			task.getEncryptServiceData(params, serviceCode, MainActivity.this, true, CARD, this);
			break;
		}
	}

	/**
	 * Wraps the entity through entity2Json, then DES-encrypts it with the key from JniManager; if
	 * encryption throws, the error is logged and null is returned.
	 */
	protected String DESPackageEntity(Object obj) {
		String des_content = null;
		String content = entity2Json(obj);
		try {
			JniManager j = new JniManager();
			String pass = j.getVerificationPass();
			des_content = EncodeUtils.encryptDES(content, pass);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return des_content;
	}

	/**
	 * An entity that Gson writes as {...} comes out as {"content":{...}}.
	 */
	protected String entity2Json(Object obj) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("content", obj);
		Gson gson = new Gson();
		return gson.toJson(map);
	}

	/**
	 * Card page address cached from the first successful lookup; while it is empty, every card tap
	 * sends a new request.
	 */
	private CharSequence codeUrl;

	@Override
	public void onGetData(Object obj, int what) {
		// Only the CARD reply is read. A flag of 1 with a data object is parsed into
		// QueryAddressResponse; an empty list shows a toast, and otherwise the first entry's
		// codeUrl is cached and opened in WebActivity. Any other flag, missing data or malformed
		// JSON only logs.
		switch (what) {
		case CARD:
			String json = (String) obj;
			try {
				JSONObject jsonObject = new JSONObject(json);
				int flag = jsonObject.getInt("flag");
				JSONObject data = null;
				if (jsonObject.has("data")) {
					data = jsonObject.getJSONObject("data");
				}
				if (flag == 1) {
					Gson gson = new Gson();
					if (data != null) {
						QueryAddressResponse queryAddressResponse = gson.fromJson(data.toString(),
								QueryAddressResponse.class);
						List<QueryAddressEntity> queryAddress = queryAddressResponse.getQueryAddress();
						if (queryAddress == null || queryAddress.size() == 0) {
							Toast.makeText(this, R.string.netstart_none, Toast.LENGTH_SHORT).show();
						} else {
							QueryAddressEntity queryAddressEntity = queryAddress.get(0);
							Intent intent = new Intent(this, WebActivity.class);
							codeUrl = queryAddressEntity.getCodeUrl();
							intent.putExtra("url", codeUrl);
							startActivity(intent);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onFailure(int what) {
		
	}
	
	
	private class MyLocationListener implements BDLocationListener {
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored; otherwise the coordinates are kept in locationData.
			if (location != null) {
				
				locationData = new LocationData();
				locationData.latitude = location.getLatitude();
				locationData.longitude = location.getLongitude();
				
				// 获取当前所在城市
				String cityName = location.getProvince();
				
				// The province name serves as the city, with a trailing 市 or 省 removed, so 广东省
				// becomes 广东. An empty name falls back to a default city and shows a failure
				// toast.
				if (!TextUtils.isEmpty(cityName)) {
					if (cityName.endsWith("市") || cityName.endsWith("省")) {
						cityName = cityName.substring(0, cityName.length() - 1);
					}
				} else {
					// 定位失败,默认北京
					cityName = "北京";
					CommonUtil.showToast(MainActivity.this, "定位失败...");
				}
				// The name goes to the title bar and GlobalParams, and RegionDAO resolves the
				// province id from it.
				TitleManager.getInstance().setTitle(cityName);
				GlobalParams.LOCATION_CITY_NAME = cityName;
				
				if (!TextUtils.isEmpty(cityName)) {
					GlobalParams.LOCATION_PROVINCE_ID = RegionDAO.getProvinceId(cityName);
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation poi) {
			
			 
		}
		
	}
}
