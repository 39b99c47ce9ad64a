/*
 * Shows a paged list of food merchants fetched from the server, filtered by area or distance, sort
 * order and card class, with pull-to-refresh and load-more. Tab clicks and popup row clicks change
 * the filter fields, then call getServiceData, which posts every current filter value. The
 * response returns through onGetData, tagged with the request code, and either replaces or extends
 * deliciouslist, which DeliciousAdapter renders. The selected-row indices are shared between the
 * popups and their adapters, and the adapters read the lists directly.
 * GlobalParams.isLocationCity, set in onCreate, decides which region popup opens and whether
 * coordinates are sent and distances shown.
 */
package com.o2o.customer.credit;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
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
import com.o2o.customer.bean.RegionInfo;
import com.o2o.customer.bean.response.DeliciousData;
import com.o2o.customer.db.dao.RegionDAO;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.FormatMathUtil;
import com.o2o.customer.view.custom.RoundImageView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;
import me.maxwin.view.XListView.IXListViewListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IXListViewListener so the merchant list calls onRefresh and onLoadMore. It is
 * registered only after a first non-empty result arrives.
 */
public class DeliciousFoodActivity extends BaseActivity implements
		IXListViewListener {
	/**
	 * Request codes passed to GetServiceTask and matched in onGetData and onFailure. A refresh
	 * request is sent tagged DELICIOUS, so its result replaces the list exactly like a fresh load.
	 */
	private static final int DELICIOUS = 0;
	private static final int DELICIOUS_REFRESH = 1;
	private static final int DELICIOUS_MORE = 2;
	/**
	 * Selected row indices for the popup lists. Adapters compare them with each row position to
	 * highlight it, and 0 means the first row. Both tabs reset all four to 0.
	 */
	private int indexProvenceItem = 0;
	private int indexCity1Item = 0;
	private int paixuItem = 0;
	private int noDiatancecityItem = 0;
	/**
	 * One-based page sent as pageNo. Load-more increments it before sending, and an empty,
	 * rejected or failed result decrements it, so the next load-more asks for the same page again.
	 */
	private int currentDeliciousPage = 1;
	/**
	 * Filter values sent with every list request. areaId "" sends no area, which the code uses for
	 * "全部地区". cardClass is "1" or "" depending on the tab, and znSort is "" or "zan_num".
	 * provinceId and cityId are never changed in this class.
	 */
	private String provinceId = "2";
	private String cityId = "52";
	private String areaId = "";
	private String cardClass = "1";
	private String znSort = "";
	// 空字符串代表智能范围，有值代表距离范围（米）
	private String distance = "";
	/**
	 * Filled by ViewUtils.inject in onCreate. Each popup re-runs injection against its own content
	 * view, so any field whose id is in that popup's layout then points at the popup's view.
	 */
	@ViewInject(R.id.tv_city)
	private TextView locationcity;
	@ViewInject(R.id.tv_region)
	private TextView city;
	@ViewInject(R.id.tv_paixu)
	private TextView paixu;
	@ViewInject(R.id.lv_delicious)
	private XListView listDelicious;
	@ViewInject(R.id.level_city)
	private ListView lvLevelCity;
	@ViewInject(R.id.level_distance)
	private ListView lvLevelDistance;
	@ViewInject(R.id.paixu_list)
	private ListView lvpaixu;
	@ViewInject(R.id.delicious_category)
	private LinearLayout linearcate;
	@ViewInject(R.id.li_null)
	private LinearLayout contentnull;
	@ViewInject(R.id.nocity_list)
	private ListView nocitylist;
	@ViewInject(R.id.iv_region_staus)
	private ImageView citystatus;
	@ViewInject(R.id.iv_paixu_staus)
	private ImageView paixustatus;
	@ViewInject(R.id.delicious_shanghu)
	private TextView tvShanghu;
	@ViewInject(R.id.delicious_jingchengrgou)
	private TextView tvRegou;
	private List<String> paixulist;
	/**
	 * Loaded from RegionDAO on the first open of the located-region popup, with two rows put in
	 * front. It is kept afterwards, so its positions stay stable across opens.
	 */
	private List<RegionInfo> cityInfolists;
	private List<DeliciousData> deliciouslist;
	/**
	 * Right-hand column of the located-region popup. It is rebuilt with five rows when the left
	 * selection is row 0, and cleared when another left row is picked.
	 */
	private List<RegionInfo> distanceInfos;
	/**
	 * Region rows for the unlocated popup: a "全部地区" row at index 0 followed by the DAO rows.
	 * Loaded once.
	 */
	private List<RegionInfo> nodistanceInfos;
	private DeliciousAdapter delicioueAdapter;
	private CityAdapter cityAdapter;
	private DistanceAdapter distanceAdapter;
	private PaixuAdapter paixuadapter;
	private NoDistanceCityAdapter nodiatanceadapter;
	private BitmapUtils bitmapUtils;
	/**
	 * Written on the main thread in onDestroy and read by MyThread's loop. volatile makes the
	 * write visible to that thread.
	 */
	private volatile boolean destroyed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.deliciousfood);
		ViewUtils.inject(this);
		// String.valueOf turns a null CITYNAME into "null", so both null and empty count as not
		// located and give "0"; any other name gives "1".
		if (!"null".equals(String.valueOf(GlobalParams.CITYNAME))
				&& !"".equals(String.valueOf(GlobalParams.CITYNAME))) {
			GlobalParams.isLocationCity = "1";
		} else {
			GlobalParams.isLocationCity = "0";
		}
		listDelicious.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are shifted by one, so position 1 maps to deliciouslist index 0,
				// matching a header row ahead of the data. The access record is posted first, then
				// the analytics event, then the detail screen opens with the merchant id as
				// brandId.
				getservicerecord("1", String.valueOf(deliciouslist
						.get(position - 1).getId()));
				Map<String, String> map = new HashMap<String, String>();
				map.put("商户", deliciouslist.get(position - 1)
						.getMerchant_name());
				MobclickAgent.onEventValue(DeliciousFoodActivity.this,
						"meishishanghuxuanze",map,20);
				Intent intent = new Intent();
				intent.setClass(DeliciousFoodActivity.this,
						DeliciousDetailActivity.class);
				intent.putExtra("brandId",
						String.valueOf(deliciouslist.get(position - 1).getId()));
				startActivity(intent);
			}
		});
		// bitmapUtils must exist before any DeliciousAdapter row is bound, so it is created before
		// the first load is requested.
		initBitmapUtils();
		getServiceData(DELICIOUS);
		// Starts the ticker thread. It runs until onDestroy sets destroyed.
		new Thread(new MyThread()).start();
	}

	/**
	 * Sleeps 3000 ms and then posts a message with what 1 to handler, repeating until destroyed is
	 * true. Because the flag is checked only between sleeps, one more message can be posted after
	 * destruction. An interrupt is printed and the loop continues.
	 */
	public class MyThread implements Runnable {

		@Override
		public void run() {
			while (!destroyed) {
				try {
					Thread.sleep(3000);
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The same drawable serves as the loading and the failure placeholder for merchant images.
	 */
	private void initBitmapUtils() {
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.public_list_moren);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.public_list_moren);
	}

	@OnClick({ R.id.ll_region, R.id.ll_paixu, R.id.delicious_back,
			R.id.delicious_search, R.id.delicious_shanghu,
			R.id.delicious_jingchengrgou })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_region:
			// Without a located city, the region popup lists areas only. Otherwise it offers
			// nearby distances as well.
			if ("0".equals(GlobalParams.isLocationCity)) {
				shownolocationPop(v);
			} else {
				showLocationPop(v);
			}
			break;
		case R.id.ll_paixu:
			showpaixuPop(v);
			break;
		case R.id.delicious_back:
			finish();
			break;
		case R.id.delicious_search:
			Intent search = new Intent(this,
					DeliciousSearchActivity.class);
			startActivity(search);
			break;
		// Both tabs restore the default labels, area, sort, distance and selected indices, then
		// reload page 1. They differ only in which half is styled as active and in cardClass: ""
		// here, "1" on the other tab.
		case R.id.delicious_shanghu:
			tvShanghu.setTextColor(0xffffffff);
			tvShanghu.setBackgroundResource(R.drawable.pager_left_blue);
			tvRegou.setTextColor(getResources().getColor(R.color.gray));
			tvRegou.setBackgroundResource(R.drawable.pager_right_white);
			city.setText("全部地区");
			paixu.setText("智能排序");
			areaId = "";
			indexProvenceItem = 0;
			indexCity1Item = 0;
			paixuItem = 0;
			noDiatancecityItem = 0;
			cardClass = "";
			znSort = "";
			distance = "";
			getServiceData(DELICIOUS);
			break;
		case R.id.delicious_jingchengrgou:
			tvRegou.setTextColor(0xffffffff);
			tvRegou.setBackgroundResource(R.drawable.pager_right_blue);
			tvShanghu.setTextColor(getResources().getColor(R.color.gray));
			tvShanghu.setBackgroundResource(R.drawable.pager_left_white);
			city.setText("全部地区");
			paixu.setText("智能排序");
			areaId = "";
			indexProvenceItem = 0;
			indexCity1Item = 0;
			paixuItem = 0;
			noDiatancecityItem = 0;
			cardClass = "1";
			znSort = "";
			distance = "";
			getServiceData(DELICIOUS);
			break;
		default:
			break;
		}
	}

	/**
	 * All three branches build the same parameters from the current filter fields. DELICIOUS
	 * resets to page 1 and passes true where the others pass false. DELICIOUS_REFRESH resets to
	 * page 1 but tags the result DELICIOUS, so the list is replaced. DELICIOUS_MORE increments the
	 * page first and tags DELICIOUS_MORE, so the result is appended. For example, after a first
	 * load pageNo is 1, the next load-more sends 2, and an empty answer moves it back to 1.
	 */
	protected void getServiceData(int what) {
		RequestParams params;
		switch (what) {
		case DELICIOUS:
			currentDeliciousPage = 1;
			params = new RequestParams("UTF-8");
			params.addBodyParameter("userId", String.valueOf(getUserInfo()
					.getUserid()));
			params.addBodyParameter("localCity",
					String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
			params.addBodyParameter("appType", GlobalParams.APPTYPE);
			params.addBodyParameter("provinceId", provinceId);
			params.addBodyParameter("city", cityId);
			params.addBodyParameter("area", areaId);
			params.addBodyParameter("cardClass", cardClass);
			// Coordinates are sent only when a city was located, matching the distance column
			// shown in the rows.
			if ("1".equals(GlobalParams.isLocationCity)) {
				params.addBodyParameter("longitude", GlobalParams.LONGITUDE);
				params.addBodyParameter("latitude", GlobalParams.LATITUDE);
			}
			params.addBodyParameter("key_name", "");
			params.addBodyParameter("znSort", znSort);
			params.addBodyParameter("range", distance);
			params.addBodyParameter("pageNo",
					String.valueOf(currentDeliciousPage));
			params.addBodyParameter("pageSize", "10");
			new GetServiceTask<List<DeliciousData>>()
					.getServiceData4PostParse(
							params,
							"https://www.shopserver.example/otos/foodController/getFoodList",
							this, true, DELICIOUS, this);
			break;
		case DELICIOUS_REFRESH:
			currentDeliciousPage = 1;
			params = new RequestParams("UTF-8");
			params.addBodyParameter("userId", String.valueOf(getUserInfo()
					.getUserid()));
			params.addBodyParameter("localCity",
					String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
			params.addBodyParameter("appType", GlobalParams.APPTYPE);
			params.addBodyParameter("provinceId", provinceId);
			params.addBodyParameter("city", cityId);
			params.addBodyParameter("area", areaId);
			params.addBodyParameter("cardClass", cardClass);
			if ("1".equals(GlobalParams.isLocationCity)) {
				params.addBodyParameter("longitude", GlobalParams.LONGITUDE);
				params.addBodyParameter("latitude", GlobalParams.LATITUDE);
			}
			params.addBodyParameter("key_name", "");
			params.addBodyParameter("znSort", znSort);
			params.addBodyParameter("range", distance);
			params.addBodyParameter("pageNo",
					String.valueOf(currentDeliciousPage));
			params.addBodyParameter("pageSize", "10");
			new GetServiceTask<List<DeliciousData>>()
					.getServiceData4PostParse(
							params,
							"https://www.shopserver.example/otos/foodController/getFoodList",
							this, false, DELICIOUS, this);
			break;
		case DELICIOUS_MORE:
			currentDeliciousPage = currentDeliciousPage + 1;
			params = new RequestParams("UTF-8");
			params.addBodyParameter("userId", String.valueOf(getUserInfo()
					.getUserid()));
			params.addBodyParameter("localCity",
					String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
			params.addBodyParameter("appType", GlobalParams.APPTYPE);
			params.addBodyParameter("provinceId", provinceId);
			params.addBodyParameter("city", cityId);
			params.addBodyParameter("area", areaId);
			params.addBodyParameter("cardClass", cardClass);
			if ("1".equals(GlobalParams.isLocationCity)) {
				params.addBodyParameter("longitude", GlobalParams.LONGITUDE);
				params.addBodyParameter("latitude", GlobalParams.LATITUDE);
			}
			params.addBodyParameter("key_name", "");
			params.addBodyParameter("znSort", znSort);
			params.addBodyParameter("range", distance);
			params.addBodyParameter("pageNo",
					String.valueOf(currentDeliciousPage));
			params.addBodyParameter("pageSize", "10");
			new GetServiceTask<List<DeliciousData>>()
					.getServiceData4PostParse(
							params,
							"https://www.shopserver.example/otos/foodController/getFoodList",
							this, false, DELICIOUS_MORE, this);
			break;
		}
	}

	/**
	 * Expects a JSON object with resCode, resBody (an array of merchants) and resMsg.
	 * String.valueOf on resCode accepts either a numeric or a string 0.
	 */
	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case DELICIOUS:
			try {
				final String stringobj = (String) obj;
				final JSONObject result = new JSONObject(stringobj);
				final String resCode = String.valueOf(result.get("resCode"));
				if ("0".equals(resCode)) {
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<DeliciousData>>() {
					}.getType();
					// Replaces the whole list, so any earlier pages are dropped.
					deliciouslist = gson.fromJson(
							result.getJSONArray("resBody").toString(), type);
					if (deliciouslist != null) {
						// A fresh adapter is made on every load. It is attached only when rows
						// exist, and only then are load-more and this listener enabled.
						delicioueAdapter = new DeliciousAdapter();
						if (deliciouslist.size() == 0) {
							listDelicious.setVisibility(View.GONE);
							contentnull.setVisibility(View.VISIBLE);
						} else {
							listDelicious.setVisibility(View.VISIBLE);
							contentnull.setVisibility(View.GONE);
							listDelicious.setAdapter(delicioueAdapter);
							listDelicious.setPullLoadEnable(true);// 可拉
							listDelicious.setXListViewListener(this);
						}
						listDelicious.stopRefresh();
					} else {
						// When parsing yields null, the old adapter now sees a null list, so its
						// count becomes 0 before the list is hidden.
						if (delicioueAdapter != null) {
							delicioueAdapter.notifyDataSetChanged();
						}
						contentnull.setVisibility(View.VISIBLE);
						listDelicious.setVisibility(View.GONE);
					}
				} else {
					listDelicious.stopRefresh();
					Toast.makeText(getApplicationContext(),
							String.valueOf(result.getString("resMsg")),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				listDelicious.stopRefresh();
			}
			break;
		case DELICIOUS_MORE:
			try {
				final String stringobj = (String) obj;
				final JSONObject result = new JSONObject(stringobj);
				final String resCode = String.valueOf(result.get("resCode"));
				if ("0".equals(resCode)) {
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<DeliciousData>>() {
					}.getType();
					List<DeliciousData> listmore = gson.fromJson(
							result.getJSONArray("resBody").toString(), type);
					if (listmore != null) {
						if (listmore.size() != 0) {
							// Appends and scrolls so the first new row is shown. For example, with
							// 10 rows already loaded and 10 new, the list has 20, and selection 20
							// - 10 + 1 = 11 points at index 10 once the one-row shift is counted.
							deliciouslist.addAll(listmore);
							listDelicious.setSelection(deliciouslist.size()
									- listmore.size() + 1);
							delicioueAdapter.notifyDataSetChanged();
						} else {
							// An empty page means no further data. The page number is rolled back
							// so a later load-more retries it, and "没有更多数据" is shown.
							currentDeliciousPage = currentDeliciousPage - 1;
							Toast.makeText(getApplicationContext(), "没有更多数据",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						currentDeliciousPage = currentDeliciousPage - 1;
						Toast.makeText(getApplicationContext(), "没有更多数据",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					currentDeliciousPage = currentDeliciousPage - 1;
					Toast.makeText(getApplicationContext(),
							String.valueOf(result.optString("resMsg")),
							Toast.LENGTH_SHORT).show();
				}
				// Stops the load-more indicator after any parsed response, whatever the result
				// code.
				listDelicious.stopLoadMore();
			} catch (JSONException e) {
				e.printStackTrace();
				currentDeliciousPage = currentDeliciousPage - 1;
				listDelicious.stopLoadMore();
			}
			break;
		default:
			break;
		}
		// Every request code reaches the base class, including 10 from getservicerecord, which no
		// case here handles.
		super.onGetData(obj, what);
	}

	/**
	 * Created as a field on the main thread, so it is bound to the main looper and handles
	 * MyThread's posts there. Every message goes straight to the base Handler.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onFailure(int what) {
		// Undoes the increment made before a load-more request. The check keeps the page from
		// dropping below 1.
		if (what == DELICIOUS_MORE && currentDeliciousPage != 1) {
			currentDeliciousPage = currentDeliciousPage - 1;
		}
		// Both indicators are stopped whichever request failed, so a spinner never stays running.
		if (listDelicious != null) {
			listDelicious.stopRefresh();
			listDelicious.stopLoadMore();
		}
	}

	/**
	 * 当前区域
	 * 
	 * @param v
	 */
	public void showLocationPop(View v) {
		// The arrow and label turn blue while the popup is open; the dismiss listener turns them
		// back to gray.
		citystatus.setImageResource(R.drawable.icon_blue_up);
		city.setTextColor(getResources().getColor(R.color.delicious_blue));
		final PopupWindow window = new PopupWindow(this);
		final View contentView = View.inflate(this,
				R.layout.view_delicioue_citychoice, null);
		window.setContentView(contentView);
		// Binds the popup's list fields, such as lvLevelCity and lvLevelDistance, to the views in
		// this content view.
		ViewUtils.inject(this, contentView);
		// "附近" is put at index 0 and "全部地区" at index 1, ahead of the DAO rows. The click handler
		// depends on these two positions.
		if (cityInfolists == null) {
			cityInfolists = RegionDAO.getProvencesOrCityOnParent(52);
			RegionInfo regionInfo = new RegionInfo();
			regionInfo.setId(52);
			regionInfo.setParent(2);
			regionInfo.setName("附近");
			regionInfo.setType(0);
			cityInfolists.add(0, regionInfo);
			RegionInfo regionInfo2 = new RegionInfo();
			regionInfo2.setId(52);
			regionInfo2.setParent(2);
			regionInfo2.setName("全部地区");
			regionInfo2.setType(0);
			cityInfolists.add(1, regionInfo2);
		}
		// When the nearby row is selected, the distance column is rebuilt: a smart-range row plus
		// 500, 1000, 2000 and 5000. Each name is used directly as the range value in metres.
		if (indexProvenceItem == 0) {
			distanceInfos = new ArrayList<RegionInfo>();
			RegionInfo regionInfo = new RegionInfo();
			regionInfo.setId(52);
			regionInfo.setParent(2);
			regionInfo.setName("附近（智能范围）");
			regionInfo.setType(0);
			distanceInfos.add(regionInfo);
			RegionInfo regionInfo2 = new RegionInfo();
			regionInfo2.setId(52);
			regionInfo2.setParent(2);
			regionInfo2.setName("500");
			regionInfo2.setType(0);
			distanceInfos.add(regionInfo2);
			RegionInfo regionInfo3 = new RegionInfo();
			regionInfo3.setId(52);
			regionInfo3.setParent(2);
			regionInfo3.setName("1000");
			regionInfo3.setType(0);
			distanceInfos.add(regionInfo3);
			RegionInfo regionInfo4 = new RegionInfo();
			regionInfo4.setId(52);
			regionInfo4.setParent(2);
			regionInfo4.setName("2000");
			regionInfo4.setType(0);
			distanceInfos.add(regionInfo4);
			RegionInfo regionInfo5 = new RegionInfo();
			regionInfo5.setId(52);
			regionInfo5.setParent(2);
			regionInfo5.setName("5000");
			regionInfo5.setType(0);
			distanceInfos.add(regionInfo5);
		}
		cityAdapter = new CityAdapter();
		lvLevelCity.setAdapter(cityAdapter);
		// Scrolls each column to the row chosen earlier.
		if (indexProvenceItem != Integer.MAX_VALUE) {
			lvLevelCity.setSelection(indexProvenceItem);
		}
		distanceAdapter = new DistanceAdapter();
		lvLevelDistance.setAdapter(distanceAdapter);
		if (indexCity1Item != Integer.MAX_VALUE) {
			lvLevelDistance.setSelection(indexCity1Item);
		}
		lvLevelCity.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 keeps the popup open and only refills the distance column, clearing areaId
				// without reloading. Any other row applies at once: it clears distance, empties
				// the distance column, closes the popup and reloads. Row 1 sends no area; for
				// example, row 3 sends the id of cityInfolists entry 3.
				indexProvenceItem = position;
				cityAdapter.notifyDataSetChanged();
				if (position == 0) {
					distanceInfos = new ArrayList<RegionInfo>();
					RegionInfo regionInfo = new RegionInfo();
					regionInfo.setId(52);
					regionInfo.setParent(2);
					regionInfo.setName("附近（智能范围）");
					regionInfo.setType(0);
					distanceInfos.add(regionInfo);
					RegionInfo regionInfo2 = new RegionInfo();
					regionInfo2.setId(52);
					regionInfo2.setParent(2);
					regionInfo2.setName("500");
					regionInfo2.setType(0);
					distanceInfos.add(regionInfo2);
					RegionInfo regionInfo3 = new RegionInfo();
					regionInfo3.setId(52);
					regionInfo3.setParent(2);
					regionInfo3.setName("1000");
					regionInfo3.setType(0);
					distanceInfos.add(regionInfo3);
					RegionInfo regionInfo4 = new RegionInfo();
					regionInfo4.setId(52);
					regionInfo4.setParent(2);
					regionInfo4.setName("2000");
					regionInfo4.setType(0);
					distanceInfos.add(regionInfo4);
					RegionInfo regionInfo5 = new RegionInfo();
					regionInfo5.setId(52);
					regionInfo5.setParent(2);
					regionInfo5.setName("5000");
					regionInfo5.setType(0);
					distanceInfos.add(regionInfo5);
					areaId = "";
				} else {
					city.setText(cityInfolists.get(position).getName());
					distance = "";
					if (position == 1) {
						areaId = "";
					} else {
						areaId = String.valueOf(cityInfolists.get(position)
								.getId());
					}
					distanceInfos.clear();
					window.dismiss();
					getServiceData(DELICIOUS);
				}
				// Repaints the distance column after it was refilled or cleared.
				distanceAdapter.notifyDataSetChanged();
			}

		});
		lvLevelDistance.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The smart-range row sends an empty range. Other rows send their name, so "1000"
				// becomes range 1000 and the label "1000米".
				indexCity1Item = position;
				city.setText(distanceInfos.get(position).getName());
				if ("附近（智能范围）".equals(distanceInfos.get(position).getName())) {
					distance = "";
					city.setText(distanceInfos.get(position).getName());
				} else {
					distance = distanceInfos.get(position).getName();
					city.setText(distanceInfos.get(position).getName() + "米");
				}
				window.dismiss();
				getServiceData(DELICIOUS);
			}

		});
		contentView.findViewById(R.id.gray_transparent_bg).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						window.dismiss();
					}
				});
		// The popup spans the full window width, and its height is the window height minus the
		// category bar, so it fills the area below that bar.
		contentView.measure(0, MeasureSpec.UNSPECIFIED);
		window.setWidth(GlobalParams.windowWidth);
		window.setHeight(GlobalParams.windowHeight - linearcate.getHeight());
		// A transparent background together with outside touch lets taps outside the popup dismiss
		// it.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		window.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				citystatus.setImageResource(R.drawable.icon_gray_down);
				city.setTextColor(getResources().getColor(R.color.gray));
			}
		});
		window.setBackgroundDrawable(dw);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		// Over 200 ms the content fades from half to full opacity while scaling vertically from 0
		// to 1, pivoting on its top edge, so it appears to drop down from the clicked bar.
		AlphaAnimation aa = new AlphaAnimation(.5f, 1.0f);
		aa.setDuration(200);
		ScaleAnimation sa = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		sa.setDuration(200);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(sa);
		set.addAnimation(aa);
		contentView.startAnimation(set);
		window.showAsDropDown(v, 0, 0);
	}

	/**
	 * 当前区域(没定位)
	 * 
	 * @param v
	 */
	public void shownolocationPop(View v) {
		citystatus.setImageResource(R.drawable.icon_blue_up);
		city.setTextColor(getResources().getColor(R.color.delicious_blue));
		final PopupWindow window = new PopupWindow(this);
		final View contentView = View.inflate(this,
				R.layout.view_delicioue_nolocationcity, null);
		window.setContentView(contentView);
		ViewUtils.inject(this, contentView);
		contentView.findViewById(R.id.gray_transparent_bg).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						window.dismiss();
					}
				});
		contentView.measure(0, MeasureSpec.UNSPECIFIED);
		window.setWidth(GlobalParams.windowWidth);
		window.setHeight(GlobalParams.windowHeight - linearcate.getHeight());
		ColorDrawable dw = new ColorDrawable(0x00000000);
		window.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				citystatus.setImageResource(R.drawable.icon_gray_down);
				city.setTextColor(getResources().getColor(R.color.gray));
			}
		});
		window.setBackgroundDrawable(dw);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		AlphaAnimation aa = new AlphaAnimation(.5f, 1.0f);
		aa.setDuration(200);
		ScaleAnimation sa = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		sa.setDuration(200);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(sa);
		set.addAnimation(aa);
		contentView.startAnimation(set);
		window.showAsDropDown(v, 0, 0);

		// Loaded once. The prepended row's id is never sent, because a click on position 0 sets
		// areaId to "".
		if (nodistanceInfos == null) {
			nodistanceInfos = RegionDAO.getProvencesOrCityOnParent(52);
			RegionInfo regionInfo = new RegionInfo();
			regionInfo.setId(1);
			regionInfo.setParent(0);
			regionInfo.setName("全部地区");
			regionInfo.setType(0);
			nodistanceInfos.add(0, regionInfo);
		}
		nodiatanceadapter = new NoDistanceCityAdapter();
		nocitylist.setAdapter(nodiatanceadapter);
		if (noDiatancecityItem != Integer.MAX_VALUE) {
			nocitylist.setSelection(noDiatancecityItem);
		}
		nocitylist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Applies the choice at once: any row but the first sends its region id as the
				// area, then the popup closes and page 1 reloads.
				noDiatancecityItem = position;
				city.setText(nodistanceInfos.get(position).getName());
				if (position != 0) {
					areaId = String.valueOf(nodistanceInfos.get(position)
							.getId());
				} else {
					areaId = "";
				}
				window.dismiss();
				getServiceData(DELICIOUS);

			}
		});
	}

	/**
	 * 排序
	 * 
	 * @param v
	 */
	public void showpaixuPop(View v) {
		paixustatus.setImageResource(R.drawable.icon_blue_up);
		paixu.setTextColor(getResources().getColor(R.color.delicious_blue));
		final PopupWindow window = new PopupWindow(this);
		final View contentView = View.inflate(this,
				R.layout.view_delicioue_shaixuan, null);
		window.setContentView(contentView);
		ViewUtils.inject(this, contentView);
		contentView.findViewById(R.id.gray_transparent_bg).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						window.dismiss();
					}
				});
		contentView.measure(0, MeasureSpec.UNSPECIFIED);
		window.setWidth(GlobalParams.windowWidth);
		window.setHeight(GlobalParams.windowHeight - linearcate.getHeight());
		ColorDrawable dw = new ColorDrawable(0x00000000);
		window.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				paixustatus.setImageResource(R.drawable.icon_gray_down);
				paixu.setTextColor(getResources().getColor(R.color.gray));
			}
		});
		window.setBackgroundDrawable(dw);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		AlphaAnimation aa = new AlphaAnimation(.5f, 1.0f);
		aa.setDuration(200);
		ScaleAnimation sa = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		sa.setDuration(200);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(sa);
		set.addAnimation(aa);
		contentView.startAnimation(set);
		window.showAsDropDown(v, 0, 0);

		// Rebuilt on every open. Position 0 maps to an empty znSort and position 1 to "zan_num".
		paixulist = new ArrayList<String>();
		paixulist.add("智能排序");
		paixulist.add("评价最好");
		paixuadapter = new PaixuAdapter();
		lvpaixu.setAdapter(paixuadapter);
		if (paixuItem != Integer.MAX_VALUE) {
			lvpaixu.setSelection(paixuItem);
		}
		lvpaixu.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				paixuItem = position;
				paixu.setText(paixulist.get(position));
				if (position == 0) {
					znSort = "";
				} else if (position == 1) {
					znSort = "zan_num";
				}
				window.dismiss();
				getServiceData(DELICIOUS);

			}
		});
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// Goes back to page 1; the result is tagged DELICIOUS, so the list is replaced rather than
		// extended.
		getServiceData(DELICIOUS_REFRESH);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		getServiceData(DELICIOUS_MORE);
	}

	/**
	 * Posts an access record. The second argument goes out as contentType, and callers pass a
	 * merchant id with type "1" or an empty string with type "11". The user id is sent under both
	 * userId and userid. The response is tagged 10, which onGetData ignores apart from passing it
	 * to the base class.
	 */
	public void getservicerecord(String record, String contentType) {
		RequestParams phparams = new RequestParams();
		phparams.addBodyParameter("userId", String.valueOf(getUserInfo()
				.getUserid()));
		phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
		phparams.addBodyParameter("localCity",
				String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
		phparams.addBodyParameter("recordType", record);
		phparams.addBodyParameter("contentType", contentType);
		phparams.addBodyParameter("userid", String.valueOf(getUserInfo()
				.getUserid()));
		new GetServiceTask<List<DeliciousData>>().getServiceData4PostParse(
				phparams,
				"https://www.shopserver.example/otos/AccessRecord/Record",
				this, false, 10, this);
	}

	/**
	 * 区域列表
	 * 
	 */
	private class CityAdapter extends BaseAdapter {
		/**
		 * Rows come from cityInfolists. indexProvenceItem decides which row is highlighted, so the
		 * click handler calls notifyDataSetChanged to move the highlight.
		 */
		@Override
		public int getCount() {
			return cityInfolists == null ? 0 : cityInfolists.size();
		}

		@Override
		public Object getItem(int position) {
			return cityInfolists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// Recycled rows reuse the holder stored in their tag, so each row type is inflated
			// only once.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(DeliciousFoodActivity.this,
						R.layout.textview_delicious_shaixuan, null);
				holder.tvCity = (TextView) convertView
						.findViewById(R.id.textItem);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvCity.setText(cityInfolists.get(position).getName());
			// The selected row gets a white background with dark text, and all others light gray.
			if (indexProvenceItem == position) {
				convertView.setBackgroundColor(getResources().getColor(
						R.color.white));
				holder.tvCity.setTextColor(getResources().getColor(
						R.color.delicious_black));
			} else {
				convertView.setBackgroundColor(getResources().getColor(
						R.color.graylight));
				holder.tvCity.setTextColor(getResources().getColor(
						R.color.gray));
			}
			return convertView;
		}

		class ViewHolder {
			TextView tvCity;
		}
	}

	/**
	 * 距离列表
	 * 
	 */
	private class DistanceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A null or cleared distanceInfos shows an empty column.
			return distanceInfos == null ? 0 : distanceInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return distanceInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View
						.inflate(DeliciousFoodActivity.this,
								R.layout.paixuitem, null);
				holder.tvDistance = (TextView) convertView
						.findViewById(R.id.textItem);
				holder.ivGou = (ImageView) convertView
						.findViewById(R.id.selecter_right);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Row 0 is the smart-range label and is shown as is. Other names are metre counts
			// shown with "米", so "500" shows as "500米".
			if (position == 0) {
				holder.tvDistance
						.setText(distanceInfos.get(position).getName());
			} else {
				holder.tvDistance.setText(distanceInfos.get(position).getName()
						+ "米");
			}
			// The selected row is shown in orange with the check mark visible. INVISIBLE keeps
			// each row's width the same.
			if (indexCity1Item == position) {
				holder.tvDistance.setTextColor(getResources().getColor(
						R.color.delicious_orange));
				holder.ivGou.setVisibility(View.VISIBLE);
			} else {
				holder.tvDistance.setTextColor(getResources().getColor(
						R.color.dtmf_dialer_background));
				holder.ivGou.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView tvDistance;
			ImageView ivGou;
		}
	}

	/**
	 * Shows paixulist, rebuilt on every open of the sort popup, and marks the row at paixuItem.
	 */
	private class PaixuAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return paixulist == null ? 0 : paixulist.size();
		}

		@Override
		public Object getItem(int position) {
			return paixulist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View
						.inflate(DeliciousFoodActivity.this,
								R.layout.paixuitem, null);
				holder.tvPaixu = (TextView) convertView
						.findViewById(R.id.textItem);
				holder.ivXuan = (ImageView) convertView
						.findViewById(R.id.selecter_right);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvPaixu.setText(paixulist.get(position));
			if (paixuItem == position) {
				holder.tvPaixu.setTextColor(getResources().getColor(
						R.color.delicious_orange));
				holder.ivXuan.setVisibility(View.VISIBLE);
			} else {
				holder.tvPaixu.setTextColor(getResources().getColor(
						R.color.gray));
				holder.ivXuan.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView tvPaixu;
			ImageView ivXuan;
		}
	}

	/**
	 * Shows nodistanceInfos and marks the row at noDiatancecityItem with orange text and a check
	 * mark.
	 */
	private class NoDistanceCityAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return nodistanceInfos == null ? 0 : nodistanceInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return nodistanceInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View
						.inflate(DeliciousFoodActivity.this,
								R.layout.paixuitem, null);
				holder.tvPaixu = (TextView) convertView
						.findViewById(R.id.textItem);
				holder.ivXuan = (ImageView) convertView
						.findViewById(R.id.selecter_right);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvPaixu.setText(nodistanceInfos.get(position).getName());
			if (noDiatancecityItem == position) {
				holder.tvPaixu.setTextColor(getResources().getColor(
						R.color.delicious_orange));
				holder.ivXuan.setVisibility(View.VISIBLE);
			} else {
				holder.tvPaixu.setTextColor(getResources().getColor(
						R.color.gray));
				holder.ivXuan.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView tvPaixu;
			ImageView ivXuan;
		}
	}

	/**
	 * Binds merchant rows from deliciouslist. The list may be replaced or extended by onGetData,
	 * which then attaches a new adapter or notifies this one.
	 */
	private class DeliciousAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return deliciouslist == null ? 0 : deliciouslist.size();
		}

		@Override
		public Object getItem(int position) {
			return deliciouslist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(DeliciousFoodActivity.this,
						R.layout.deliciousitem, null);
				holder.tv_image = (RoundImageView) convertView
						.findViewById(R.id.deliciousitem_image);
				holder.name = (TextView) convertView
						.findViewById(R.id.deliciousitem_name);
				holder.region = (TextView) convertView
						.findViewById(R.id.deliciousitem_region);
				holder.pointpraise = (TextView) convertView
						.findViewById(R.id.deliciousitem_assistnums);
				holder.credit = (TextView) convertView
						.findViewById(R.id.deliciousitem_credit);
				holder.distance = (TextView) convertView
						.findViewById(R.id.deliciousitem_distance);
				holder.discount = (TextView) convertView
						.findViewById(R.id.deliciousitem_discount);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Distances are hidden without a located city. INVISIBLE keeps the row layout
			// unchanged.
			if ("0".equals(GlobalParams.isLocationCity)) {
				holder.distance.setVisibility(View.INVISIBLE);
			} else {
				holder.distance.setVisibility(View.VISIBLE);
			}
			final DeliciousData data = deliciouslist.get(position);
			holder.name.setText(data.getMerchant_name());
			holder.region.setText(data.getAreas());
			final String dis;
			// Below 100 shows "<100m". From 1000 up, the value is divided into kilometres and
			// formatted to one decimal, so 2350 becomes 2.35 before formatting. Values in between
			// show as metres, such as "350m".
			if (data.getDistance() < 100) {
				dis = "<100m";
			} else if (data.getDistance() >= 1000) {
				double km = data.getDistance() / 1000.0;
				dis = FormatMathUtil.formatDouble(km, 1) + "km";
			} else {
				dis = data.getDistance() + "m";
			}
			holder.distance.setText(dis);
			holder.discount.setText(data.getJianshu_info());
			holder.pointpraise.setText(data.getZan_num() + "人");
			// getPic returns a path that is appended to the fixed server prefix, and bitmapUtils
			// loads the image with the placeholders configured earlier.
			final String picurl = "https://www.shopserver.example/otoserve"
					+ data.getPic();
			bitmapUtils.display(holder.tv_image, picurl);
			// Reattached on every bind so that a recycled row acts on the merchant it currently
			// shows. It records type "11", sends the analytics event, and opens
			// ApplyCreditActivity.
			holder.credit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					getservicerecord("11", "");
					Map<String, String> map = new HashMap<String, String>();
					map.put("商户", data.getMerchant_name());
					MobclickAgent.onEventValue(DeliciousFoodActivity.this,
							"shanghuliebiaokaika",map,2);
					Intent intent = new Intent(DeliciousFoodActivity.this,
							ApplyCreditActivity.class);
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			RoundImageView tv_image;
			TextView name;
			TextView region;
			TextView distance;
			TextView pointpraise;
			TextView discount;
			TextView credit;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with onPause so the analytics library can time each visit to this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Set before super so the ticker loop stops after its current sleep.
		destroyed = true;
		super.onDestroy();
	}
}
