/*
 * Shows one shopping item's detail page, loaded from the server and laid out with a looping image
 * carousel, a liking action, a store list link, a map link and a call dialog. getServiceData posts
 * requests through GetServiceTask, and each reply comes back to onGetData under the same request
 * code, where the detail reply fills the views and starts the carousel through view(). The
 * carousel pads the real pictures with one copy at each end. onPageScrolled jumps off those copies
 * so paging appears endless. A single-thread scheduler posts a message every five seconds, and the
 * main-thread handler uses it to advance the pager from currentIndex, which onPageSelected keeps
 * current.
 */
package com.o2o.customer.credit.shopping;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */
public class ShoppingDetailActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	/**
	 * Created in onCreate before any request is sent, so it is ready when the detail reply reaches
	 * setImg.
	 */
	private BitmapUtils bitmapUtils;
	@ViewInject(R.id.viewGroup)
	private ViewGroup group;
	@ViewInject(R.id.circlulate_pager)
	private ViewPager mvPager;
	/**
	 * Built over mImageViews in setAdapter, only after a detail reply that has at least one
	 * picture.
	 */
	private DeliPagerAdapter mCirculatePagerAdapter;
	@ViewInject(R.id.delicious_detail_name)
	private TextView allName;
	@ViewInject(R.id.delicious_detail_pinpai)
	private TextView merchantName;
	@ViewInject(R.id.delicious_detail_data)
	private TextView validityPeriod;
	@ViewInject(R.id.delicious_detail_assitnums)
	private TextView assitnums;
	@ViewInject(R.id.delicious_detail_store_nums)
	private TextView storeNums;
	@ViewInject(R.id.delicious_detail_distance)
	private TextView diatance;
	@ViewInject(R.id.delicious_detail_webview)
	private WebView mWebView;
	@ViewInject(R.id.delicious_detail_address)
	private TextView merchantAddress;
	@ViewInject(R.id.delicious_detail_pointassit)
	private ImageView assiticon;
	@ViewInject(R.id.delicious_detail_lindistance)
	private LinearLayout lindistance;
	/**
	 * Carousel pages: the pictures plus two wrap-around copies, so for n pictures it holds n + 2
	 * views.
	 */
	private ImageView[] mImageViews;
	private boolean isPointassit = true;// 是否点赞 true可以点赞
	private static final int SHOPPING_DETAIL = 1;
	private static final int SHOPPING_POINT = 2;
	private List<DeliciousPicData> picList = null;// 顶部滚动图片列表
	/**
	 * Page count including the two padding copies, set in setImg and read by onPageScrolled to
	 * find the ends.
	 */
	private int imgsize = 0;

	/**
	 * Last selected page, which the handler increments on each timer tick.
	 */
	private int currentIndex = 0;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Indicator dots, one per real picture; dot i belongs to pager page i + 1.
	 */
	private ImageView[] imageViews = null;
	private ImageView imageView = null;
	private String merchant_name;
	private String address;
	private String longitude;
	private String latitude;
	private String phonenum = "";
	/**
	 * Item id taken from the detail reply's resBody, used for the store list and the phone click
	 * record.
	 */
	private int brandId;
	/**
	 * Like count from the last detail reply, shown plus one after a successful like.
	 */
	private int zannumdata;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.deliciousdetail);
		// Must run before lindistance or mWebView are touched, since the injected views are null
		// until then.
		ViewUtils.inject(this);
		if ("0".equals(GlobalParams.isLocationCity)) {// 如果是默认城市的话，不显示距离
			lindistance.setVisibility(View.GONE);
		} else {
			lindistance.setVisibility(View.VISIBLE);
		}
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.public_bigpic);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.public_bigpic);

		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.getSettings().setDisplayZoomControls(false);// 隐藏缩放按钮
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
		mWebView.setWebViewClient(new MyWebViewClient());// 添加客户端支持

		// Runs last, so the views and bitmapUtils are set up before the reply is handled in
		// onGetData.
		getServiceData(SHOPPING_DETAIL);

	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load clicked links itself instead of passing them
			// to another app.
			return false;
		}
	}

	/**
	 * Only called when the detail reply holds at least one picture, so picList is never empty
	 * here.
	 */
	public void view() {
		// 将点加入到ViewGroup中
		imageViews = new ImageView[picList.size()];
		for (int i = 0; i < picList.size(); i++) {
			imageView = new ImageView(this);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					DensityUtil.dip2px(this, 9), DensityUtil.dip2px(this, 9));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					layoutParams);
			params.setMargins(DensityUtil.dip2px(this, 3), 0,
					DensityUtil.dip2px(this, 3), 0);
			imageView.setLayoutParams(params);
			imageViews[i] = imageView;
			// The first dot starts focused because setAdapter opens the pager on page 1, the first
			// real picture.
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.delicious_focus);
			} else {
				imageViews[i]
						.setBackgroundResource(R.drawable.delicious_unfocus);
			}

			group.addView(imageViews[i]);

		}

		// The pages and adapter must exist before the timer starts, or the first tick would page
		// an empty pager.
		initImg();
		setAdapter();

		// 开启轮播效果
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 每隔5秒钟切换一张图片
		scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 5,
				5, TimeUnit.SECONDS);

	}

	/**
	 * 初始化所有imageView（首尾各多一张用于循环滚动）并加载图片
	 */
	public void initImg() {

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Two extra pages wrap the list: with 3 pictures, page 0 shows picture 2, pages 1 to 3
		// show pictures 0 to 2, and page 4 shows picture 0.
		int length = picList.size() + 2;
		mImageViews = new ImageView[length];
		for (int i = 0; i < length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(params);

			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			mImageViews[i] = imageView;
		}
		setImg(length);

	}

	public void setImg(int length) {
		this.imgsize = length;
		for (int i = 0; i < length; i++) {
			// Only the real pages get a picture and a click listener in this loop; the two end
			// copies are filled after it and have no click action.
			if (i < (length - 2)) {
				// A local copy of the loop index is captured by the listener, so each page opens
				// the viewer at its own picture (0-based).
				int index = i;//索引
				bitmapUtils.display(mImageViews[i + 1],
						"https://www.shop-server.example/otoserve"
								+ picList.get(i).getPic_url());
				mImageViews[i + 1].setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// 点击图片后进入查看大图的界面
						ArrayList<String> picurl = new ArrayList<String>();
						for (int i = 0; i < picList.size(); i++) {
							picurl.add(picList.get(i).getPic_url());
						}
						Intent intent = new Intent(ShoppingDetailActivity.this,
								ShoppingDetailImageActivity.class);
						intent.putStringArrayListExtra("piclist", picurl);
						intent.putExtra("position", index);
						startActivity(intent);
					}
				});
				
			}
		}
		bitmapUtils.display(mImageViews[0],
				"https://www.shop-server.example/otoserve"
						+ picList.get(picList.size() - 1).getPic_url());
		bitmapUtils.display(mImageViews[length - 1],
				"https://www.shop-server.example/otoserve"
						+ picList.get(0).getPic_url());
	}

	public void setAdapter() {
		mCirculatePagerAdapter = new DeliPagerAdapter(this,
				mImageViews);
		ViewGroup.LayoutParams params = mvPager.getLayoutParams();
		// The pager is sized to a 64:30 ratio of the window width; for a width of 1080 the height
		// is 1080 * 30 / 64 = 506.
		params.height = GlobalParams.windowWidth * 30 / 64;
		params.width = GlobalParams.windowWidth;
		mvPager.setLayoutParams(params);
		mvPager.setAdapter(mCirculatePagerAdapter);
		mvPager.setOnPageChangeListener(this);
		// Page 1 is the first real picture; page 0 is the copy of the last one.
		mvPager.setCurrentItem(1);

	}

	@OnClick(value = { R.id.delicious_detail_map, R.id.delicious_detail_back,
			R.id.delicious_detail_phone, R.id.delicious_detail_pointassit,
			R.id.delicious_detail_store, R.id.delicious_detail_credit })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delicious_detail_back:
			finish();// 返回
			break;
		case R.id.delicious_detail_pointassit:
			// After a successful like, or when the detail reply says the user already liked, this
			// flag is false and the tap does nothing.
			if (isPointassit) {
				getServiceData(SHOPPING_POINT);// 点赞
			}
			break;
		case R.id.delicious_detail_map:// 定位
			Intent intentmap = new Intent(this, CreditLocationActivity.class);
			intentmap.putExtra("longitude", longitude);
			intentmap.putExtra("latitude", latitude);
			intentmap.putExtra("merchant_name", merchant_name);
			intentmap.putExtra("address", address);
			startActivity(intentmap);
			break;
		case R.id.delicious_detail_phone:// 打电话
			// Records the call click with the item id before the confirm dialog shows; the record
			// is sent even if the user then cancels.
			getservicerecord("2", String.valueOf(brandId), "1");
			callphone(phonenum);
			break;
		case R.id.delicious_detail_store:// 查看全部门店
			Intent intent = new Intent();
			intent.setClass(this, ShoppingStoreActivity.class);
			// brandId is only set by the detail reply, so before that this passes its default of
			// 0.
			intent.putExtra("brandId", String.valueOf(brandId));
			startActivity(intent);
			break;
		case R.id.delicious_detail_credit:// 立即申请
			getservicerecord("11", "", "");
			Intent intentcred = new Intent(this, ApplyCreditActivity.class);
			startActivity(intentcred);
			break;
		default:
			break;
		}

	}

	/**
	 * 获取服务器数据
	 * 
	 */
	protected void getServiceData(int what) {
		switch (what) {
		case SHOPPING_DETAIL:// 商品详情
			// The detail and like requests send the same four fields; the item id is read from the
			// "brandId" intent extra.
			RequestParams params = new RequestParams("UTF-8");
			params.addBodyParameter("localCity",
					String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
			params.addBodyParameter("appType", GlobalParams.APPTYPE);
			params.addBodyParameter("goodId",
					getIntent().getStringExtra("brandId"));
			params.addBodyParameter("userId",
					String.valueOf(getUserInfo().getUserid()));
			// Coordinates are sent only for the located city, so the server can return a distance;
			// otherwise the distance row stays hidden.
			if ("1".equals(GlobalParams.isLocationCity)) {// 如果是当前定位城市，传经纬度
				params.addBodyParameter("longitude", GlobalParams.LONGITUDE);
				params.addBodyParameter("latitude", GlobalParams.LATITUDE);
			}
			// The reply returns to onGetData with SHOPPING_DETAIL as the request code.
			new GetServiceTask<String>().getServiceData4PostParse(params,
					"https://www.shop-server.example/otos/shoppingController/getGoodsDetail",
					this, true, SHOPPING_DETAIL, this);

			break;
		case SHOPPING_POINT:// 点赞
			RequestParams paramspoint = new RequestParams("UTF-8");
			paramspoint.addBodyParameter("localCity",
					String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
			paramspoint.addBodyParameter("appType", GlobalParams.APPTYPE);
			paramspoint.addBodyParameter("goodId",
					getIntent().getStringExtra("brandId"));
			paramspoint.addBodyParameter("userId",
					String.valueOf(getUserInfo().getUserid()));

			new GetServiceTask<String>().getServiceData4PostParse(paramspoint,
					"https://www.shop-server.example/otos/shoppingController/dianZhan",
					this, true, SHOPPING_POINT, this);
			break;

		default:
			break;
		}

	}

	@Override
	public void onGetData(Object obj, int what) {

		switch (what) {
		case SHOPPING_DETAIL:
			try {
				String stringobj = (String) obj;
				JSONObject result = new JSONObject(stringobj);
				System.out.println(result);
				String resCode = String.valueOf(result.get("resCode"));
				// Any resCode other than "0" leaves every view unchanged and shows no message.
				if ("0".equals(resCode)) {
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<DeliciousPicData>>() {
					}.getType();
					picList = gson.fromJson(
							result.getJSONArray("goodPicList").toString(), type);
					// With no pictures, view() is skipped, so no dots, adapter or timer are
					// created and onDestroy finds no scheduler.
					if (picList == null || picList.size() == 0) {// 如果没有照片
						picList = new ArrayList<DeliciousPicData>();
					} else {
						view();
					}
					// The get calls below throw JSONException if a key is absent, which stops
					// filling the remaining views and shows the failure toast.
					JSONObject data = (JSONObject) result.get("resBody");
					brandId = data.getInt("id");
					longitude = String.valueOf(data.get("longitude"));
					latitude = String.valueOf(data.get("latitude"));
					merchant_name = String.valueOf(data.get("merchant_name"));
					address = String.valueOf(data.get("mendian_info"));
					allName.setText(String.valueOf(data.get("merchant_name")));
					merchantName.setText("商户品牌："
							+ data.get("parent_merchant_name"));
					validityPeriod.setText(String.valueOf(data
							.get("begin_time"))
							+ "至"
							+ String.valueOf(data.get("end_time")));
					// optInt falls back to 0 when zan_num is missing or not a number, unlike the
					// get calls around it.
					zannumdata = data.optInt("zan_num", 0);
					assitnums.setText(String.valueOf(zannumdata) + "人");
					String html = String.valueOf(data.get("youhui_info"));

					// The offer text is HTML, loaded with a null base URL so relative links inside
					// it have no base to resolve against.
					mWebView.loadDataWithBaseURL(null, html, "text/html",
							"utf-8", null);

					merchantAddress.setText(String.valueOf(data
							.get("mendian_info")));
					// 电话
					phonenum = String.valueOf(data.get("phone"));
					// zhanFlag sits at the top level of the reply, not inside resBody.
					if ("1".equals(String.valueOf(result.get("zhanFlag")))) {// 是否点赞了
						assiticon.setImageResource(R.drawable.icon_yes_assist);
						isPointassit = false;
					}
					Type type1 = new TypeToken<ArrayList<DeliciousStoreData>>() {
					}.getType();
					List<DeliciousStoreData> storelist = gson.fromJson(result
							.getJSONArray("goodLianSuo").toString(), type1);
					if (storelist != null) {
						storeNums.setText("查看全部" + storelist.size() + "家门店");
					}
					if ("0".equals(GlobalParams.isLocationCity)) {// 如果是默认城市的话，不显示距离
						lindistance.setVisibility(View.GONE);
					} else {
						lindistance.setVisibility(View.VISIBLE);
					}
					// distance
					if (!"null".equals(String.valueOf(data.get("distance")))) {
						String dis = "";
						// From 1000 metres up, the value is shown in km: 2345 becomes 2.345,
						// formatted by FormatMathUtil.formatDouble with 1 as the second argument.
						// Below that it is concatenated as a double, so 850 shows as "850.0m".
						if (data.getDouble("distance") >= 1000) {
							double kilometers = data.getDouble("distance") / 1000;
							dis = FormatMathUtil.formatDouble(kilometers, 1) + "km";
						} else {
							dis = data.getDouble("distance") + "m";
						}

						diatance.setText(dis);
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "数据加载失败",
						Toast.LENGTH_SHORT).show();
			}

			break;
		case SHOPPING_POINT:
			try {
				String stringobj = (String) obj;
				JSONObject result = new JSONObject(stringobj);
				String resCode = String.valueOf(result.get("resCode"));
				if ("0".equals(resCode)) {
					Toast.makeText(getApplicationContext(),
							String.valueOf(result.get("resBody")),
							Toast.LENGTH_SHORT).show();
					// The shown count is computed from zannumdata and not saved; since
					// isPointassit becomes false, no second like can add to it.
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
		// The base handler runs for every request code, including the click records sent with code
		// 10, which this switch ignores.
		super.onGetData(obj, what);
	}

	public void callphone(final String phonenum) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.deliciousphonedialog);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = dialog.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值

		// The dialog takes 80 percent of the screen width, for example 864 pixels on a 1080-pixel
		// screen.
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
				// ACTION_CALL places the call directly instead of only opening the dialer; the
				// number is empty until the detail reply arrives.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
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

	/**
	 * This runs on the executor thread. It only posts a message, because the index and
	 * setCurrentItem must be handled on the main thread where the handler was created.
	 */
	private class ViewPagerTask implements Runnable {

		@Override
		public void run() {
			handler.obtainMessage().sendToTarget();

		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// An offset of 0 means the page has settled; only then is the jump made, without
		// animation, from a padding copy to the real page with the same picture. With 3 pictures,
		// imgsize is 5, so settling on page 4 jumps to page 1 and settling on page 0 jumps to page
		// 3.
		if (arg1 == 0) {
			if (arg0 == 0) {
				mvPager.setCurrentItem(imgsize - 2, false);
			} else if (arg0 == imgsize - 1) {
				mvPager.setCurrentItem(1, false);
			}
		}
	}

	@Override
	public void onPageSelected(int arg0) {
		// Keeping currentIndex in step with manual swipes makes the next timer tick advance from
		// the page the user left.
		currentIndex = arg0;
		for (int i = 0; i < imageViews.length; i++) {
			// On the padding pages 0 and imgsize - 1 no dot matches, so all are unfocused until
			// the jump in onPageScrolled selects the real page.
			if (i == arg0 - 1) {
				imageViews[i].setBackgroundResource(R.drawable.delicious_focus);
			} else {
				imageViews[i]
						.setBackgroundResource(R.drawable.delicious_unfocus);
			}

		}

	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch the
	 * pager.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Moving forward onto the last padding page is undone by onPageScrolled once the
			// animation settles, so the index keeps wrapping instead of growing past the pages.
			currentIndex++;
			mvPager.setCurrentItem(currentIndex, true);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 停止轮播效果
		if (scheduledExecutorService != null) {
			// Interrupts the timer so it stops posting ticks after the activity is gone.
			scheduledExecutorService.shutdownNow();
			scheduledExecutorService = null;
		}
	}

	/**
	 * 服务点击记录
	 * @param record 记录类型
	 * @param contentType 记录内容，如商户id
	 * @param toCall 1打电话
	 */
	public void getservicerecord(String record,String contentType,String toCall){
		// Sends a click record without waiting for a result; the reply comes back under code 10,
		// which onGetData does not handle itself.
		RequestParams phparams = new RequestParams();
		phparams.addBodyParameter("userId", String.valueOf(getUserInfo().getUserid()));
		phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
		phparams.addBodyParameter("localCity",
				String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
		phparams.addBodyParameter("recordType", record);
		phparams.addBodyParameter("contentType", contentType);
		phparams.addBodyParameter("userid", String.valueOf(getUserInfo().getUserid()));
		phparams.addBodyParameter("toCall", toCall);
		new GetServiceTask<String>().getServiceData4PostParse(phparams,
				"https://www.shop-server.example/otos/AccessRecord/Record", this, false,
						10, this);
	}
}
