/*
 * Shows one entertainment merchant's detail screen. On create it posts a detail request, and
 * onGetData fills the text views, the HTML offer WebView, the store count and the distance from
 * the JSON reply. When the reply carries pictures, view builds indicator dots, a padded page array
 * for a looping ViewPager, and a five-second timer whose task hands off to a Handler to advance
 * the pager. Buttons like the merchant once, open a map, the store list or the credit form, or
 * place a call through a confirm dialog; phone and credit taps first post an access record.
 */
package com.o2o.customer.credit.entertainment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.activity.BaseActivity;
import com.o2o.customer.bean.response.DeliciousPicData;
import com.o2o.customer.bean.response.DeliciousStoreData;
import com.o2o.customer.credit.ApplyCreditActivity;
import com.o2o.customer.credit.CreditLocationActivity;
import com.o2o.customer.credit.DeliPagerAdapter;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.DensityUtil;
import com.o2o.customer.utils.FormatMathUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 娱乐详情
 */

public class EntertainmentDetailActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	@ViewInject(R.id.delicious_detail_pinpai)
	private TextView merchantName;
	@ViewInject(R.id.delicious_detail_data)
	private TextView validityPeriod;
	@ViewInject(R.id.delicious_detail_webview)
	private WebView mWebView;
	@ViewInject(R.id.delicious_detail_address)
	private TextView merchantAddress;
	@ViewInject(R.id.delicious_detail_pointassit)
	private ImageView assiticon;
	/**
	 * True until the user has liked the merchant; cleared either when the detail reply's zhanFlag
	 * is "1" or after a successful like reply, and onClick only sends a like while it is true.
	 */
	private boolean isPointassit = true;
	@ViewInject(R.id.delicious_detail_assitnums)
	private TextView assitnums;
	/**
	 * Like count from the detail reply's zan_num, defaulting to 0; the like reply shows this value
	 * plus one without storing the new count.
	 */
	private int zannumdata;
	@ViewInject(R.id.delicious_detail_distance)
	private TextView diatance;
	@ViewInject(R.id.delicious_detail_store_nums)
	private TextView storeNums;
	@ViewInject(R.id.delicious_detail_name)
	private TextView allName;
	@ViewInject(R.id.delicious_detail_lindistance)
	private LinearLayout lindistance;

	/**
	 * Set from the reply's resBody "id" and used for the store list and call record, while both
	 * posted requests read the "brandId" intent extra instead.
	 */
	private int brandId;// 存储ID
	/**
	 * These codes are also handed back as the which argument of onGetData, which branches on them;
	 * getservicerecord posts with code 10, which onGetData passes only to the superclass.
	 */
	private static final int ENTERTAINMENT_DETAIL = 1;// 娱乐详情
	private static final int ENTERTAINMENT_POINT = 2;// 娱乐点赞

	private BitmapUtils bitmapUtils;
	private String longitude;
	private String latitude;
	private String merchant_name;
	private String address;

	private DeliPagerAdapter mCirculatePagerAdapter;
	@ViewInject(R.id.circlulate_pager)
	private ViewPager mvPager;
	/**
	 * Null until a detail reply arrives; replaced by an empty list when the reply has no pictures,
	 * in which case no carousel is built.
	 */
	private List<DeliciousPicData> picList = null;
	@ViewInject(R.id.viewGroup)
	private ViewGroup group;
	/**
	 * Pager pages: picList.size() + 2 entries, with one padding copy at each end so the pager can
	 * loop.
	 */
	private ImageView[] mImageViews;
	/**
	 * Page count including both padding pages; onPageScrolled uses it to find the padding at the
	 * far end.
	 */
	private int imgsize = 0;
	/**
	 * Tracks the selected page so the timer advances from wherever the user last swiped.
	 */
	private int currentIndex = 0;

	/**
	 * One dot per real picture; dot i belongs to pager page i + 1.
	 */
	private ImageView[] imageViews = null;
	private ImageView imageView = null;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Empty until the detail reply supplies "phone", so a call tapped earlier shows an empty
	 * number.
	 */
	private String phonenum = "";

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.deliciousdetail);
		// 注解注入控件
		ViewUtils.inject(this);

		// 非定位城市时隐藏距离
		if ("0".equals(GlobalParams.isLocationCity)) {
			lindistance.setVisibility(View.GONE);

		} else {
			lindistance.setVisibility(View.VISIBLE);

		}

		bitmapUtils = new BitmapUtils(EntertainmentDetailActivity.this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.public_bigpic);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.public_bigpic);
		// 启用支持javascript
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDisplayZoomControls(false);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 在WebView内打开链接
		mWebView.setWebViewClient(new MyWebViewClient());

		getServiceData(ENTERTAINMENT_DETAIL);
	}

	/**
	 * Called only when the detail reply has at least one picture, since initImg and setImg index
	 * picList directly. The timer starts here, so onDestroy only has something to stop once
	 * pictures were shown.
	 */
	public void view() {
		// 创建指示圆点
		imageViews = new ImageView[picList.size()];
		for (int i = 0; i < picList.size(); i++) {
			imageView = new ImageView(this);
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
					DensityUtil.dip2px(this, 9), DensityUtil.dip2px(this, 9));
			mLayoutParams.setMargins(DensityUtil.dip2px(this, 3), 0,
					DensityUtil.dip2px(this, 3), 0);
			imageView.setLayoutParams(mLayoutParams);
			imageViews[i] = imageView;

			// Page 1, the first real picture, is selected by setAdapter, so the first dot starts
			// focused.
			if (i == 0) {

				imageViews[i].setBackgroundResource(R.drawable.delicious_focus);
			} else {
				imageViews[i]
						.setBackgroundResource(R.drawable.delicious_unfocus);
			}
			group.addView(imageViews[i]);
		}

		// 将图片装载到数组中
		initImg();

		// 设置Adapter
		setAdapter();

		// 定时循环切换
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// Runs on a background thread, so ViewPagerTask only posts a message; the pager itself is
		// moved in handleMessage.
		scheduledExecutorService.scheduleWithFixedDelay(
				new ViewPagerTask(), 5, 5, TimeUnit.SECONDS);

	}

	/**
	 * 将图片装载到数组中
	 */
	public void initImg() {
		// 设置ImageView
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// 将图片装载到数组中
		int size = picList.size() + 2;
		mImageViews = new ImageView[size];
		for (int i = 0; i < size; i++) {
			ImageView mImageView = new ImageView(this);
			// 添加当前Activity布局参数
			mImageView.setLayoutParams(params);
			// 设置图片显示出来
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			mImageViews[i] = mImageView;
		}
		setImg(size);
	}

	/**
	 * Fills page i + 1 with picture i, then puts the last picture in page 0 and the first picture
	 * in the final page. With 3 pictures, size is 5 and pages hold pictures 2, 0, 1, 2, 0. Only
	 * the real pages get click listeners.
	 */
	public void setImg(int size) {
		imgsize = size;
		for (int i = 0; i < size; i++) {
			if (i < size - 2) {
				// Copied to a final local so the listener opens the viewer at this picture's
				// position in picList.
				final int index = i;
				bitmapUtils.display(mImageViews[i + 1], "https://www.service.example/otoserve"
						+ picList.get(i).getPic_url());
				mImageViews[i + 1].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ArrayList<String> picurl = new ArrayList<String>();
						for (int i = 0; i < picList.size(); i++) {
							// The viewer receives the raw pic_url values, without the host prefix
							// used for display here.
							picurl.add(picList.get(i).getPic_url());
						}
						Intent intent = new Intent(
								EntertainmentDetailActivity.this,
								EntertainmentDetailImageActivity.class);
						intent.putStringArrayListExtra("piclist", picurl);
						intent.putExtra("position", index);
						startActivity(intent);
					}
				});
			}
		}
		bitmapUtils.display(mImageViews[0], "https://www.service.example/otoserve"
				+ picList.get(picList.size() - 1).getPic_url());
		bitmapUtils.display(mImageViews[size - 1], "https://www.service.example/otoserve"
				+ picList.get(0).getPic_url());
	}

	/**
	 * 设置Adapter
	 */
	public void setAdapter() {

		mCirculatePagerAdapter = new DeliPagerAdapter(
				EntertainmentDetailActivity.this, mImageViews);
		ViewGroup.LayoutParams params = mvPager.getLayoutParams();
		// Height is 30/64 of the screen width; for a width of 1080 this is 32400 / 64 = 506 pixels
		// after integer division.
		params.height = GlobalParams.windowWidth * 30 / 64;
		params.width = GlobalParams.windowWidth;
		mvPager.setLayoutParams(params);
		mvPager.setAdapter(mCirculatePagerAdapter);
		mvPager.setOnPageChangeListener(this);
		// Starts on page 1, the first real picture, because page 0 is the padding copy of the last
		// picture.
		mvPager.setCurrentItem(1);
	}

	// 点击监听
	@OnClick({ R.id.delicious_detail_back, R.id.delicious_detail_pointassit,
			R.id.delicious_detail_map, R.id.delicious_detail_phone,
			R.id.delicious_detail_store, R.id.delicious_detail_credit })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delicious_detail_back:
			finish();
			break;
		case R.id.delicious_detail_pointassit:// 点赞
			// Blocks repeat likes once the merchant is marked as liked.
			if (isPointassit == true) {
				getServiceData(ENTERTAINMENT_POINT);
			}
			break;
		case R.id.delicious_detail_map:
			Intent intentmap = new Intent(EntertainmentDetailActivity.this,
					CreditLocationActivity.class);
			intentmap.putExtra("longitude", longitude);
			intentmap.putExtra("latitude", latitude);
			intentmap.putExtra("merchant_name", merchant_name);
			intentmap.putExtra("address", address);
			System.out.println("longitude=" + longitude + "latitude"
					+ latitude + "merchant_name" + merchant_name + "address"
					+ address);
			startActivity(intentmap);
			break;
		case R.id.delicious_detail_phone:
			// 拨打电话!!
			getservicerecord("3", String.valueOf(brandId), "1");
			callphone(phonenum);
			break;
		case R.id.delicious_detail_store:
			// 门店列表页面
			Intent intent = new Intent();
			intent.setClass(EntertainmentDetailActivity.this,
					EntertainmentStoreActivity.class);
			intent.putExtra("brandId",String.valueOf(brandId));
			startActivity(intent);
			break;
		case R.id.delicious_detail_credit:
			// 申请贷款
			getservicerecord("11", "", "");
			Intent intentcred = new Intent(EntertainmentDetailActivity.this,
					ApplyCreditActivity.class);
			startActivity(intentcred);
			break;

		default:
			break;
		}
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}
	}

	/**
	 * Both requests carry city id, app type, the intent's "brandId" extra and user id; only the
	 * detail request adds coordinates, and only when the current city is the located one.
	 */
	protected void getServiceData(int what) {
		switch (what) {
		case ENTERTAINMENT_DETAIL:// 详情
			RequestParams params = new RequestParams("UTF-8");
			params.addBodyParameter(
					"localCity",
					String.valueOf(CommonUtil
							.getCityId(GlobalParams.CITYNAME)));
			params.addBodyParameter("appType", GlobalParams.APPTYPE);
			params.addBodyParameter("entmentId",
					getIntent().getStringExtra("brandId"));
			params.addBodyParameter("userId",
					String.valueOf(getUserInfo().getUserid()));

			if ("1".equals(GlobalParams.isLocationCity)) {
				params.addBodyParameter("longitude", GlobalParams.LONGITUDE);
				params.addBodyParameter("latitude", GlobalParams.LATITUDE);
			}

			new GetServiceTask<View>().getServiceData4PostParse(params,
					"https://www.service.example/otos/entmentController/getEntmentDetail",
					this, true, ENTERTAINMENT_DETAIL, this);
			break;
		case ENTERTAINMENT_POINT:
			RequestParams paramspoint = new RequestParams("UTF-8");
			paramspoint.addBodyParameter(
					"localCity",
					String.valueOf(CommonUtil
							.getCityId(GlobalParams.CITYNAME)));
			paramspoint.addBodyParameter("appType", GlobalParams.APPTYPE);
			paramspoint.addBodyParameter("entmentId",
					getIntent().getStringExtra("brandId"));
			paramspoint.addBodyParameter("userId",
					String.valueOf(getUserInfo().getUserid()));
			new GetServiceTask<View>().getServiceData4PostParse(paramspoint,
					"https://www.service.example/otos/entmentController/dianZhan",
					this, true, ENTERTAINMENT_POINT, this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onGetData(Object obj, int which) {
		JSONObject result;
		String resCode;
		switch (which) {
		case ENTERTAINMENT_DETAIL:
			try {
				// The reply arrives as a JSON string; any missing key read with get or
				// getJSONArray throws JSONException, which skips every later step in this block.
				String stringobj = (String) obj;
				result = new JSONObject(stringobj);
				System.out.println("contact" + result);
				resCode = String.valueOf(result.get("resCode"));
				if ("0".equals(resCode)) {
					Gson gson = new Gson();
					Type listType;
					listType = new TypeToken<ArrayList<DeliciousPicData>>() {
					}.getType();
					JSONArray picArray = result.optJSONArray("entmentPicList");
					// A missing entmentPicList gives a null list, which is then treated the same
					// as an empty one.
					picList = picArray == null ? null : gson.fromJson(
							picArray.toString(), listType);
					if (picList == null || picList.size() == 0) {
						picList = new ArrayList<DeliciousPicData>();


					} else {
						// The carousel is built before resBody is read, so a later parse failure
						// still leaves the pictures showing.
						view();
					}

					JSONObject data = (JSONObject) result.get("resBody");
					brandId = data.getInt("id");
					longitude = String.valueOf(data.get("longitude"));
					latitude = String.valueOf(data.get("latitude"));
					merchant_name = String.valueOf(data.get("merchant_name"));
					address = String.valueOf(data.get("mendian_info"));
					allName.setText(String.valueOf(data.get("merchant_name")));
					merchantName.setText("商户品牌：" + data.get("parent_merchant_name"));
					validityPeriod.setText(String.valueOf(data
							.get("begin_time"))
							+ "至"
							+ String.valueOf(data.get("end_time")));
					zannumdata = data.optInt("zan_num", 0);
					assitnums.setText(String.valueOf(zannumdata) + "人");
					String html = String.valueOf(data.get("youhui_info"));
					mWebView.loadDataWithBaseURL(null, html, "text/html",
							"utf-8", null);
					merchantAddress.setText(String.valueOf(data
							.get("mendian_info")));
					phonenum = String.valueOf(data.get("phone"));
					// A zhanFlag of "1" means this user already liked the merchant, so the icon is
					// switched and further likes are blocked.
					if ("1".equals(String.valueOf(result.get("zhanFlag")))) {
						assiticon.setImageResource(R.drawable.icon_yes_assist);
						isPointassit = false;
					}
					Gson storegson = new Gson();
					Type listtypes;
					listtypes = new TypeToken<ArrayList<DeliciousStoreData>>() {
					}.getType();
					// The store count is the length of entmentLianSuo; if that key is missing, the
					// distance below is not shown.
					List<DeliciousStoreData> storelist = storegson.fromJson(
							result.getJSONArray("entmentLianSuo").toString(),
							listtypes);
					if (storelist != null) {
						storeNums.setText("查看全部" + storelist.size() + "家门店");
					}

					// 非定位城市时隐藏距离
					if ("0".equals(GlobalParams.isLocationCity)) {
						lindistance.setVisibility(View.GONE);

					} else {
						lindistance.setVisibility(View.VISIBLE);

					}
					// The distance is checked as the string "null" because get returns a JSON
					// null, and String.valueOf of it gives "null".
					if (!"null".equals(String.valueOf(data.get("distance")))) {
						String dis = "";
						// At 1000 or more the metres are shown as kilometres to one decimal: 2350
						// becomes 2.35 before formatting. Below that the double is printed as is,
						// so 850 shows as "850.0m".
						if (data.getDouble("distance") >= 1000) {
							double distanceKm = data.getDouble("distance") / 1000;
							dis = FormatMathUtil.formatDouble(distanceKm, 1)
									+ "km";
						} else {
							dis = data.getDouble("distance") + "m";
						}

						diatance.setText(dis);
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case ENTERTAINMENT_POINT:
			try {
				String stringobj = (String) obj;
				result = new JSONObject(stringobj);
				resCode = String.valueOf(result.get("resCode"));
				if ("0".equals(resCode)) {
					Toast.makeText(getApplicationContext(),
							String.valueOf(result.get("resBody")),
							Toast.LENGTH_SHORT).show();
					// Shows the stored count plus one; the local count itself is not updated.
					assitnums.setText(String.valueOf(zannumdata + 1) + "人");
					assiticon.setImageResource(R.drawable.icon_yes_assist);
					isPointassit = false;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		// Runs for every request code, including the access-record code 10, which has no case
		// here.
		super.onGetData(obj, which);
	}

	/*
	 * 拨打电话
	 */
	public void callphone(final String phonenum) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.deliciousphonedialog);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);// 实现对话框背景透明的关键一步
		dialog.getWindow().setGravity(Gravity.CENTER);
		// The dialog only closes through its two buttons or the back key.
		dialog.setCanceledOnTouchOutside(false);

		Window dialogWindow = dialog.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		// Dialog width is 80% of the display width; for 1080 pixels that is 864.
		p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		dialogWindow.setAttributes(p);

		TextView content = (TextView) dialog
				.findViewById(R.id.publicdialog_title);
		content.setText(phonenum);
		Button ok = (Button) dialog.findViewById(R.id.publicdialog_OKBT);
		Button no = (Button) dialog.findViewById(R.id.publicdialog_NOBT);
		ok.setText("呼叫");
		no.setText("取消");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 开启拨打电话方式
				Intent intent = new Intent(
						Intent.ACTION_CALL, Uri.parse("tel:"
								+ phonenum));
				startActivity(intent);
				dialog.dismiss();
			}
		});
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Acts only when a scroll has fully settled. With 3 pictures (imgsize 5), landing on page
		// 0 jumps without animation to page 3, the real last picture, and landing on page 4 jumps
		// to page 1, the real first picture.
		if (positionOffset == 0) {
			if (position == 0) {
				mvPager.setCurrentItem(imgsize - 2, false);
				System.out.println("ok");
			} else if (position == (imgsize - 1)) {
				mvPager.setCurrentItem(1, false);
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentIndex = position;

		for (int i = 0; i < imageViews.length; i++) {
			// Dot i matches page i + 1; on a padding page no dot matches, so all show unfocused
			// until the jump in onPageScrolled selects a real page.
			if (i == position - 1) {
				imageViews[i].setBackgroundResource(R.drawable.delicious_focus);
			} else {
				imageViews[i]
						.setBackgroundResource(R.drawable.delicious_unfocus);
			}
		}
	}

	private class ViewPagerTask implements Runnable {

		@Override
		public void run() {
			// Sends an empty message; the Handler needs no content because it always advances one
			// page.
			handler.obtainMessage().sendToTarget();
		}

	}

	// Handler用于切换图片
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 每隔五秒图片循环一次
			currentIndex = currentIndex + 1;
			// Moving onto a padding page animates there, and onPageScrolled then jumps to the
			// matching real page.
			mvPager.setCurrentItem(currentIndex, true);
		}
	};

	/*
	 * 页面销毁关闭计时器
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The executor exists only if view ran; shutdownNow stops further ticks so no message
		// reaches a destroyed activity's pager.
		if (scheduledExecutorService != null) {
			this.scheduledExecutorService.shutdownNow();
			scheduledExecutorService = null;
		}
	}

	/*
	 * 访问记录
	 */
	public void getservicerecord(String record, String contentType,
			String toCall) {
		// The user id is sent under both "userId" and "userid".
		RequestParams phparams = new RequestParams();
		phparams.addBodyParameter("userId",
				String.valueOf(getUserInfo().getUserid()));
		phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
		phparams.addBodyParameter(
				"localCity",
				String.valueOf(CommonUtil
						.getCityId(GlobalParams.CITYNAME)));
		phparams.addBodyParameter("recordType", record);// 记录点类型
		phparams.addBodyParameter("contentType", contentType);// 附加值
		phparams.addBodyParameter("userid",
				String.valueOf(getUserInfo().getUserid()));
		phparams.addBodyParameter("toCall", toCall);
		// Posted with code 10, so the reply reaches onGetData but only the superclass handles it.
		new GetServiceTask<View>().getServiceData4PostParse(phparams,
				"https://www.service.example/otos/AccessRecord/Record", this, false, 10,
				this);
	}
}
