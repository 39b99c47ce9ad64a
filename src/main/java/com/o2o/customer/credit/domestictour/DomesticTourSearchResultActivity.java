/*
 * Shows a searchable, paged list of domestic tour merchants and lets the user narrow it by region
 * or distance and re-sort it through drop-down popup windows. Every query goes through
 * getServiceData, which posts the current keyword, region, distance and sort fields. The response
 * comes back in onGetData under the same request code. Item taps log a visit record and then open
 * the detail screen. The filter fields, the selected-row indexes and the data lists are activity
 * state shared by the popups, their adapters and the request builder, so a popup choice only
 * changes what is sent on the next request.
 */
package com.o2o.customer.credit.domestictour;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.o2o.customer.bean.response.DomesticTourData;
import com.o2o.customer.credit.ApplyCreditActivity;
import com.o2o.customer.db.dao.RegionDAO;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.search.ClearEditText;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.FormatMathUtil;
import com.o2o.customer.view.custom.RoundImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能简介：知吃知玩搜索列表界面
 */
public class DomesticTourSearchResultActivity extends BaseActivity implements
		XListView.IXListViewListener {
	/**
	 * Bound by ViewUtils.inject in onCreate; the list-view fields further down belong to the popup
	 * layouts and are only filled when a popup injects its content view.
	 */
	@ViewInject(R.id.iv_region_staus)
	private ImageView citystatus;
	@ViewInject(R.id.iv_paixu_staus)
	private ImageView paixustatus;
	@ViewInject(R.id.tv_region)
	private TextView city;
	@ViewInject(R.id.tv_paixu)
	private TextView paixu;
	@ViewInject(R.id.lv_delicious)
	private XListView listDelicious;
	@ViewInject(R.id.li_null)
	private LinearLayout contentnull;
	@ViewInject(R.id.tv_null)
	private TextView tvNull;
	/**
	 * Left column of the located-region popup; assigned only after showLocationPop has injected
	 * its layout.
	 */
	@ViewInject(R.id.level_city)
	private ListView lvLevelCity;
	@ViewInject(R.id.level_distance)
	private ListView lvLevelDistance;
	@ViewInject(R.id.paixu_list)
	private ListView lvpaixu;
	@ViewInject(R.id.nocity_list)
	private ListView nocitylist;

	/**
	 * Search box prefilled from the "key" extra; pressing Enter in it starts a fresh search with
	 * all filters reset.
	 */
	@ViewInject(R.id.delicious_searchresult_key)
	private ClearEditText evSearckKey;

	/**
	 * Each adapter reads its list and selected index straight from the activity fields, so
	 * updating a field and calling notifyDataSetChanged is enough to redraw it.
	 */
	private CityAdapter cityAdapter;
	private DistanceAdapter distanceAdapter;
	private PaixuAdapter paixuadapter;
	private NoDistanceCityAdapter nodiatanceadapter;
	private DeliciousAdapter deliciousAdapter;

	/**
	 * Current result rows; replaced on a first-page load and appended to on load-more.
	 */
	private List<DomesticTourData> deliciouslist;
	private List<RegionInfo> cityInfolists;
	private List<RegionInfo> distanceInfos;
	private List<RegionInfo> nodistanceInfos;
	private List<String> paixulist;

	/**
	 * Selected row in the located-region left list; row 0 is the nearby entry, which shows the
	 * distance column.
	 */
	private int indexProvenceItem = 0;
	/**
	 * Selected row in the distance column; DistanceAdapter highlights this position.
	 */
	private int indexCity1Item = 0;
	/**
	 * Selected sort option, from 0 to 3, matching the order of paixulist.
	 */
	private int paixuItem = 0;
	/**
	 * Selected row in the region list shown when there is no located city.
	 */
	private int noDiatancecityItem = 0;

	/**
	 * Page number sent as pageNo; reset to 1 for a new search and raised for load-more.
	 */
	private int currentDeliciousPage = 1;

	private BitmapUtils bitmapUtils;
	/**
	 * Keyword sent as key_name; taken from the launching intent and later from the search box.
	 */
	private String key;

	// 搜索历史记录
	private SharedPreferences spsearchhistory;

	/**
	 * Default province and city ids sent with every request; cityId is also the parent id used for
	 * the region lookups in both region popups.
	 */
	private String provinceId = "2";
	private String cityId = "52";
	private String areaId = "";
	/**
	 * Sort field and direction, both set together by the sort popup; empty strings ask for the
	 * default ordering.
	 */
	private String znSort = "";
	private String orderStr = "";
	private String distance = "";

	/**
	 * Request codes passed to GetServiceTask and echoed back to onGetData and onFailure to pick
	 * the handling branch.
	 */
	private static final int DOMESTICTOUR_SEARCHRESULT = 0;
	private static final int DOMESTICTOUR_SEARCHRESULT_REFRESH = 1;
	private static final int DOMESTICTOUR_SEARCHRESULT_MORE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.delicioussearchresult);
		ViewUtils.inject(this);
		// A missing extra leaves key null; it is still sent and shown as the request keyword.
		key = getIntent().getStringExtra("key");
		evSearckKey.setText(key);
		initBitmapUtils();
		// The first search runs as soon as the views are bound, using the default ids and empty
		// filters.
		getServiceData(DOMESTICTOUR_SEARCHRESULT);

		// 获取输入的列表搜索关键字
		evSearckKey.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
				// Acts only on the key-down of Enter, so a single press triggers one search
				// instead of two.
				if (arg1 == KeyEvent.KEYCODE_ENTER
						&& arg2.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					// A new keyword clears every region, distance and sort choice and resets the
					// labels, so the new search starts unfiltered.
					city.setText("全部地区");
					paixu.setText("智能排序");
					areaId = "";
					indexProvenceItem = 0;
					indexCity1Item = 0;
					paixuItem = 0;
					znSort = "";
					distance = "";
					orderStr = "";
					noDiatancecityItem = 0;
					// The typed text becomes the keyword and is saved to history before the
					// request is sent.
					key = evSearckKey.getText().toString();
					Save(evSearckKey.getText().toString());// 保存列表搜索关键字
					getServiceData(DOMESTICTOUR_SEARCHRESULT);
				}
				// Returning false lets the key event continue to the view's normal handling.
				return false;
			}
		});

		// listview的条目点击事件
		listDelicious.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				// The clicked position minus one is the data index, so position 1 opens the first
				// item; that id is sent both to the record call and to the detail screen.
				getservicerecord("7", String.valueOf(deliciouslist.get(arg2 - 1)
						.getId()));//访问记录接口
				
				// 知吃知玩条目点击
				Intent intent = new Intent();
				intent.setClass(DomesticTourSearchResultActivity.this,
						DomesticTourDetailActivity.class);
				intent.putExtra("brandId", String.valueOf(deliciouslist.get(
						arg2 - 1).getId()));
				startActivity(intent);
			}
		});
	}

	/**
	 * 初始化ImageUtils
	 */
	private void initBitmapUtils() {
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.public_list_moren);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.public_list_moren);
	}

	/**
	 * 事件处理点击事件
	 */
	@OnClick({ R.id.deliciousresult_back, R.id.ll_region, R.id.ll_paixu })
	public void OnClick(View v) {
		// Back finishes the screen; the region header opens one of two popups depending on whether
		// a city was located; the sort header opens the sort popup.
		switch (v.getId()) {
		case R.id.deliciousresult_back:
			// 知吃知玩搜索结果界面返回
			finish();
			break;
		case R.id.ll_region:
			// 选择地区弹出选择地区菜单
			if ("0".equals(GlobalParams.isLocationCity)) {
				shownolocationPop(v);
			} else {
				showLocationPop(v);
			}
			break;
		case R.id.ll_paixu:
			// 选择排序弹出排序菜单
			showpaixuPop(v);
			break;

		default:
			break;
		}
	}

	/*********************** 请求互联网数据加载列表 *************************/

	/**
	 * 根据上传的数据请求商家返回商家列表信息
	 * 
	 * @param what
	 *            What为0表示请求网络<br>
	 *            what为1表示刷新数据，使刷新按钮动起来<br>
	 *            what为2表示刷新更多数据，在列表底部显示正在加载
	 */
	protected void getServiceData(int what) {
		RequestParams params;
		GetServiceTask<String> getServiceTask;
		switch (what) {
		case DOMESTICTOUR_SEARCHRESULT:
			// A new search always restarts at page 1; the response is handled as a full list
			// replacement.
			currentDeliciousPage = 1;
			params = new RequestParams("UTF-8");
			params.addBodyParameter("userId",
					String.valueOf(getUserInfo().getUserid()));
			params.addBodyParameter("localCity", String.valueOf(CommonUtil
					.getCityId(GlobalParams.CITYNAME)));
			params.addBodyParameter("appType", GlobalParams.APPTYPE);
			params.addBodyParameter("provinceId", provinceId);
			params.addBodyParameter("city", cityId);
			params.addBodyParameter("area", areaId);
			params.addBodyParameter("cardClass", "");
			// Coordinates are sent only when a city has been located, and the distance shown in
			// each row depends on the same flag.
			if ("1".equals(GlobalParams.isLocationCity)) {
				params.addBodyParameter("longitude", GlobalParams.LONGITUDE);
				params.addBodyParameter("latitude", GlobalParams.LATITUDE);
			}
			params.addBodyParameter("key_name", key);
			params.addBodyParameter("znSort", znSort);
			params.addBodyParameter("orderStr", orderStr);
			params.addBodyParameter("range", distance);
			params.addBodyParameter("pageNo", String.valueOf(currentDeliciousPage));
			// The page size is fixed at 10 in all three branches.
			params.addBodyParameter("pageSize", "10");
			getServiceTask = new GetServiceTask<String>();
			// Only this first-load branch passes true as the fourth argument; the refresh and
			// load-more branches pass false.
			getServiceTask
					.getServiceData4PostParse(
							params,
							"https://www.service-host.example/otos/internalController/getInternalList",
							this, true, DOMESTICTOUR_SEARCHRESULT, this);
			break;
		// Pull-to-refresh builds the same page-1 request but reports back under
		// DOMESTICTOUR_SEARCHRESULT, so onGetData treats it exactly like a new search.
		case DOMESTICTOUR_SEARCHRESULT_REFRESH:
			currentDeliciousPage = 1;
			params = new RequestParams("UTF-8");
			params.addBodyParameter("userId",
					String.valueOf(getUserInfo().getUserid()));
			params.addBodyParameter("localCity", String.valueOf(CommonUtil
					.getCityId(GlobalParams.CITYNAME)));
			params.addBodyParameter("appType", GlobalParams.APPTYPE);
			params.addBodyParameter("provinceId", provinceId);
			params.addBodyParameter("city", cityId);
			params.addBodyParameter("area", areaId);
			params.addBodyParameter("cardClass", "");
			if ("1".equals(GlobalParams.isLocationCity)) {
				params.addBodyParameter("longitude", GlobalParams.LONGITUDE);
				params.addBodyParameter("latitude", GlobalParams.LATITUDE);
			}
			params.addBodyParameter("key_name", key);
			params.addBodyParameter("znSort", znSort);
			params.addBodyParameter("orderStr", orderStr);
			params.addBodyParameter("range", distance);
			params.addBodyParameter("pageNo", String.valueOf(currentDeliciousPage));
			params.addBodyParameter("pageSize", "10");
			getServiceTask = new GetServiceTask<String>();
			getServiceTask
					.getServiceData4PostParse(
							params,
							"https://www.service-host.example/otos/internalController/getInternalList",
							this, false, DOMESTICTOUR_SEARCHRESULT,
							this);
			break;
		case DOMESTICTOUR_SEARCHRESULT_MORE:
			// Load-more raises the page number before sending; onGetData or onFailure lowers it
			// again if nothing new arrives, so a later attempt asks for the same page.
			currentDeliciousPage++;
			params = new RequestParams("UTF-8");
			params.addBodyParameter("userId",
					String.valueOf(getUserInfo().getUserid()));
			params.addBodyParameter("localCity", String.valueOf(CommonUtil
					.getCityId(GlobalParams.CITYNAME)));
			params.addBodyParameter("appType", GlobalParams.APPTYPE);
			params.addBodyParameter("provinceId", provinceId);
			params.addBodyParameter("city", cityId);
			params.addBodyParameter("area", areaId);
			params.addBodyParameter("cardClass", "");
			if ("1".equals(GlobalParams.isLocationCity)) {
				params.addBodyParameter("longitude", GlobalParams.LONGITUDE);
				params.addBodyParameter("latitude", GlobalParams.LATITUDE);
			}
			params.addBodyParameter("key_name", key);
			params.addBodyParameter("znSort", znSort);
			params.addBodyParameter("orderStr", orderStr);
			params.addBodyParameter("range", distance);
			params.addBodyParameter("pageNo", String.valueOf(currentDeliciousPage));
			params.addBodyParameter("pageSize", "10");
			getServiceTask = new GetServiceTask<String>();
			getServiceTask
					.getServiceData4PostParse(
							params,
							"https://www.service-host.example/otos/internalController/getInternalList",
							this, false, DOMESTICTOUR_SEARCHRESULT_MORE, this);
			break;
		}
	}

	/**
	 * 接收数据
	 */
	@Override
	public void onGetData(Object obj, int what) {
		JSONObject result;
		switch (what) {
		// Handles both new searches and refreshes. A resCode of "0" means success, and the resBody
		// array is parsed with Gson into the result list.
		case DOMESTICTOUR_SEARCHRESULT:
			try {
				String stringobj = (String) obj;
				result = new JSONObject(stringobj);
				String resCode = String.valueOf(result.get("resCode"));
				if ("0".equals(resCode)) {
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<DomesticTourData>>() {
					}.getType();
					deliciouslist = gson.fromJson(
							result.getJSONArray("resBody").toString(), type);
					// 请求互联网，加载搜索结果列表
					if (deliciouslist != null) {

						// A fresh adapter is built each time but is only attached when there are
						// rows to show.
						deliciousAdapter = new DeliciousAdapter();
						// 当列表中没有数据时，让listview不显示，主页面显示无数据图片。当有数据时，显示list列表
						if (deliciouslist.size() == 0) {
							// When there are no rows, the list is hidden and a message is shown
							// with the keyword coloured red.
							listDelicious.setVisibility(View.GONE);
							contentnull.setVisibility(View.VISIBLE);
							String str = String.format(getResources()
									.getString(R.string.delicious_searchnull),
									String.valueOf(key));
							// The red span starts where the keyword first appears in the formatted
							// message and covers its length; for example, keyword "tea" at offset
							// 5 spans 5 to 8.
							int[] index = { str.indexOf(String.valueOf(key)) };
							SpannableStringBuilder builder_null = new SpannableStringBuilder(
									str);
							ForegroundColorSpan red = new ForegroundColorSpan(
									getResources().getColor(
											R.color.delicious_red));
							builder_null.setSpan(red, index[0], index[0]
									+ String.valueOf(key).length(),
									Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							tvNull.setText(builder_null);
						} else {
							listDelicious.setVisibility(View.VISIBLE);
							contentnull.setVisibility(View.GONE);
							listDelicious.setAdapter(deliciousAdapter);
							// Enables load-more and registers this activity for onRefresh and
							// onLoadMore only once rows exist.
							listDelicious.setPullLoadEnable(true);
							listDelicious.setXListViewListener(this);
						}

						listDelicious.stopRefresh();
					} else {
						if (deliciousAdapter != null) {
							deliciousAdapter.notifyDataSetChanged();
						}
						contentnull.setVisibility(View.VISIBLE);
						listDelicious.setVisibility(View.GONE);
					}
				} else {
					Toast.makeText(getApplicationContext(),
							String.valueOf(result.getString("resMsg")),
							Toast.LENGTH_SHORT).show();
				}
				// The refresh indicator is stopped on every path, including a non-zero resCode and
				// a parse failure.
				listDelicious.stopRefresh();

			} catch (JSONException e) {
				e.printStackTrace();
				listDelicious.stopRefresh();
			}
			break;
		// Load-more response: the new rows are appended to the existing list instead of replacing
		// it.
		case DOMESTICTOUR_SEARCHRESULT_MORE:
			try {
				String stringobj = (String) obj;
				result = new JSONObject(stringobj);
				String resCode = String.valueOf(result.get("resCode"));
				if ("0".equals(resCode)) {
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<DomesticTourData>>() {
					}.getType();
					List<DomesticTourData> listmore = gson.fromJson(
							result.getJSONArray("resBody").toString(), type);
					if (listmore != null) {
						if (listmore.size() != 0) {
							deliciouslist.addAll(listmore);
							// Scrolls to the first new row; with 10 old rows and 10 new ones the
							// list holds 20, so the selection is 20 - 10 + 1 = 11, which accounts
							// for the one-row offset also seen in the item click handler.
							listDelicious.setSelection(deliciouslist.size()
									- listmore.size() + 1);
							deliciousAdapter.notifyDataSetChanged();
						} else {
							// An empty page means the end of the data, so the page counter is
							// taken back and the user is told there is no more.
							currentDeliciousPage--;
							Toast.makeText(getApplicationContext(),
									"没有更多数据", Toast.LENGTH_SHORT).show();
						}
					} else {
						currentDeliciousPage--;
						Toast.makeText(getApplicationContext(), "没有更多数据",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							String.valueOf(result.getString("resMsg")),
							Toast.LENGTH_SHORT).show();
					// A server error also takes the page counter back, so the same page is asked
					// for again next time.
					currentDeliciousPage--;
				}
				listDelicious.stopLoadMore();
			} catch (JSONException e) {
				e.printStackTrace();
				currentDeliciousPage--;
				listDelicious.stopLoadMore();
			}
		}
		// The base class gets every response after this switch, including code 10 from
		// getservicerecord, which has no branch here.
		super.onGetData(obj, what);
	}

	/**
	 * 请求数据失败时，回调
	 */
	@Override
	public void onFailure(int what) {
		// Only a failed load-more lowers the page, and never below 1, keeping it in step with the
		// data that is actually shown.
		if (what == DOMESTICTOUR_SEARCHRESULT_MORE && currentDeliciousPage != 1) {
			currentDeliciousPage--;
		}
		// The null check covers a failure that arrives before the list view is bound.
		if (listDelicious != null) {
			listDelicious.stopRefresh();
			listDelicious.stopLoadMore();
		}
	}

	/*********************** 加载PopupWindow ********************** **/

	/**
	 * 选择区域弹出PopuWindow
	 */
	public void showLocationPop(final View v) {
		citystatus.setImageResource(R.drawable.icon_blue_up);
		city.setTextColor(getResources().getColor(R.color.delicious_blue));
		// Each call builds a new PopupWindow and inflates its layout again, so the listeners below
		// are attached to fresh views every time.
		final PopupWindow window = new PopupWindow(this);
		View contentView = View.inflate(this,
				R.layout.view_delicioue_citychoice, null);
		window.setContentView(contentView);
		// Injecting with this activity as the target binds lvLevelCity and lvLevelDistance to the
		// views just inflated.
		ViewUtils.inject(this, contentView);// 注入view和事件

		// The region list is loaded once from RegionDAO, using cityId as the parent. Two built-in
		// rows are then put in front: "附近" at index 0 and "全部地区" at index 1, so real regions start
		// at index 2.
		if (cityInfolists == null) {
			cityInfolists = RegionDAO.getProvencesOrCityOnParent(Integer
					.parseInt(cityId));
			RegionInfo cityInfo = new RegionInfo();
			cityInfo.setId(Integer.parseInt(cityId));
			cityInfo.setParent(Integer.parseInt(provinceId));
			cityInfo.setName("附近");
			cityInfo.setType(0);
			cityInfolists.add(0, cityInfo);
			RegionInfo cityInfo1 = new RegionInfo();
			cityInfo1.setId(Integer.parseInt(cityId));
			cityInfo1.setParent(Integer.parseInt(provinceId));
			cityInfo1.setName("全部地区");
			cityInfo1.setType(0);
			cityInfolists.add(1, cityInfo1);
		}

		// The distance column is rebuilt only while the nearby row is selected. Its first entry
		// means smart range, and the others carry metre values as their names, which are sent as
		// range.
		if (indexProvenceItem == 0) {
			distanceInfos = new ArrayList<RegionInfo>();
			RegionInfo info0 = new RegionInfo();
			info0.setId(Integer.parseInt(cityId));
			info0.setParent(Integer.parseInt(provinceId));
			info0.setName("附近（智能范围）");
			info0.setType(0);
			distanceInfos.add(info0);
			RegionInfo info1 = new RegionInfo();
			info1.setId(Integer.parseInt(cityId));
			info1.setParent(Integer.parseInt(provinceId));
			info1.setName("500");
			info1.setType(0);
			distanceInfos.add(info1);
			RegionInfo info2 = new RegionInfo();
			info2.setId(Integer.parseInt(cityId));
			info2.setParent(Integer.parseInt(provinceId));
			info2.setName("1000");
			info2.setType(0);
			distanceInfos.add(info2);
			RegionInfo info3 = new RegionInfo();
			info3.setId(Integer.parseInt(cityId));
			info3.setParent(Integer.parseInt(provinceId));
			info3.setName("2000");
			info3.setType(0);
			distanceInfos.add(info3);
			RegionInfo info4 = new RegionInfo();
			info4.setId(Integer.parseInt(cityId));
			info4.setParent(Integer.parseInt(provinceId));
			info4.setName("5000");
			info4.setType(0);
			distanceInfos.add(info4);
		}
		// New adapters are set on every opening, and the saved indexes restore both the highlight
		// and the scroll position.
		cityAdapter = new CityAdapter();
		lvLevelCity.setAdapter(cityAdapter);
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
				indexProvenceItem = position;

				cityAdapter.notifyDataSetChanged();

				// Row 0 refills the distance column and clears areaId. It leaves the popup open so
				// a distance can be picked, and it does not send a request yet.
				if (position == 0) {
					distanceInfos = new ArrayList<RegionInfo>();
					RegionInfo info0 = new RegionInfo();
					info0.setId(cityInfolists.get(0).getId());
					info0.setParent(cityInfolists.get(0).getId());
					info0.setName("附近（智能范围）");
					info0.setType(0);
					distanceInfos.add(info0);
					RegionInfo info1 = new RegionInfo();
					info1.setId(cityInfolists.get(0).getId());
					info1.setParent(cityInfolists.get(0).getId());
					info1.setName("500");
					info1.setType(0);
					distanceInfos.add(info1);
					RegionInfo info2 = new RegionInfo();
					info2.setId(cityInfolists.get(0).getId());
					info2.setParent(cityInfolists.get(0).getId());
					info2.setName("1000");
					info2.setType(0);
					distanceInfos.add(info2);
					RegionInfo info3 = new RegionInfo();
					info3.setId(cityInfolists.get(0).getId());
					info3.setParent(cityInfolists.get(0).getId());
					info3.setName("2000");
					info3.setType(0);
					distanceInfos.add(info3);
					RegionInfo info4 = new RegionInfo();
					info4.setId(cityInfolists.get(0).getId());
					info4.setParent(cityInfolists.get(0).getId());
					info4.setName("5000");
					info4.setType(0);
					distanceInfos.add(info4);
					areaId = "";
				} else {
					// Any other row picks a region: distance is cleared, areaId becomes empty for
					// "全部地区" or the region id for a real region, the popup closes and a new page-1
					// search runs.
					city.setText(cityInfolists.get(position).getName());
					distance = "";
					if (position == 1) {
						areaId = "";
					} else {
						areaId = String.valueOf(cityInfolists.get(position)
								.getId());
					}
					// Clearing the distance entries empties the right column, since the adapter is
					// notified just below.
					distanceInfos.clear();
					window.dismiss();
					getServiceData(DOMESTICTOUR_SEARCHRESULT);
				}
				distanceAdapter.notifyDataSetChanged();
			}
		});

		lvLevelDistance.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				indexCity1Item = position;
				// The smart-range row sends an empty range; any other row sends its name, for
				// example "500", and labels the header "500米".
				if ("附近（智能范围）".equals(distanceInfos.get(position).getName())) {
					distance = "";
					city.setText(distanceInfos.get(position).getName());
				} else {
					distance = distanceInfos.get(position).getName();
					city.setText(distanceInfos.get(position).getName() + "米");
				}
				window.dismiss();
				getServiceData(DOMESTICTOUR_SEARCHRESULT);
			}
		});

		// Tapping the gray area behind the list closes the popup.
		contentView.findViewById(R.id.gray_transparent_bg).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						window.dismiss();
					}
				});

		// 必须设置宽高，才能获取正确的位置
		contentView.measure(0, 0);
		// The popup covers the whole window with a transparent background. Being focusable and
		// outside-touchable lets a touch outside it dismiss it, and dismissing it resets the
		// header arrow and colour.
		window.setWidth(GlobalParams.windowWidth);
		window.setHeight(GlobalParams.windowHeight);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {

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

		AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
		aa.setDuration(200);

		// Scales the content vertically from 0 to full height around its top edge while fading in
		// from half opacity, both over 200 ms.
		ScaleAnimation sa = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0);
		sa.setDuration(200);

		// 组合
		AnimationSet set = new AnimationSet(false);
		// 参数：true 代表共用动画集的插补器，false代表使用自己的
		set.addAnimation(sa);
		set.addAnimation(aa);
		contentView.startAnimation(set);
		// Drops down directly under the tapped header with no offset.
		window.showAsDropDown(v, 0, 0);
	}

	/**
	 * 选择区域弹出PopuWindow(无定位地址)
	 */
	public void shownolocationPop(final View v) {
		citystatus.setImageResource(R.drawable.icon_blue_up);
		city.setTextColor(getResources().getColor(R.color.delicious_blue));
		// Same popup behaviour as showLocationPop, but with a single region list and no distance
		// column, used when no city has been located.
		final PopupWindow window = new PopupWindow(this);
		View contentView = View.inflate(this,
				R.layout.view_delicioue_nolocationcity, null);
		window.setContentView(contentView);
		ViewUtils.inject(this, contentView);// 注入view和事件

		contentView.findViewById(R.id.gray_transparent_bg).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						window.dismiss();
					}
				});

		// 必须设置宽高，才能获取正确的位置
		contentView.measure(0, 0);
		window.setWidth(GlobalParams.windowWidth);
		window.setHeight(GlobalParams.windowHeight);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {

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

		AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
		aa.setDuration(200);

		ScaleAnimation sa = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0);
		sa.setDuration(200);

		// 组合
		AnimationSet set = new AnimationSet(false);
		// 参数：true 代表共用动画集的插补器，false代表使用自己的
		set.addAnimation(sa);
		set.addAnimation(aa);

		contentView.startAnimation(set);
		window.showAsDropDown(v, 0, 0);

		// Loaded once from RegionDAO for cityId's children, with one "全部地区" row put in at index 0.
		if (nodistanceInfos == null) {
			nodistanceInfos = RegionDAO.getProvencesOrCityOnParent(Integer
					.parseInt(cityId));
			RegionInfo cityInfo1 = new RegionInfo();
			cityInfo1.setId(1);
			cityInfo1.setParent(0);
			cityInfo1.setName("全部地区");
			cityInfo1.setType(0);
			nodistanceInfos.add(0, cityInfo1);
		}
		nodiatanceadapter = new NoDistanceCityAdapter();
		nocitylist.setAdapter(nodiatanceadapter);
		if (noDiatancecityItem != Integer.MAX_VALUE) {
			nocitylist.setSelection(noDiatancecityItem);
		}
		// Row 0 clears areaId and any other row sends its region id. In both cases the header
		// shows the row name and a page-1 search runs.
		nocitylist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				noDiatancecityItem = arg2;
				city.setText(nodistanceInfos.get(arg2).getName());
				if (arg2 != 0) {
					areaId = String.valueOf(nodistanceInfos.get(arg2).getId());
				} else {
					areaId = "";
				}
				window.dismiss();
				getServiceData(DOMESTICTOUR_SEARCHRESULT);
			}
		});

	}

	/**
	 * 选择排序弹出PopuWindow
	 */
	public void showpaixuPop(final View v) {
		paixustatus.setImageResource(R.drawable.icon_blue_up);
		paixu.setTextColor(getResources().getColor(R.color.delicious_blue));
		final PopupWindow window = new PopupWindow(this);
		View contentView = View.inflate(this,
				R.layout.view_delicioue_shaixuan, null);
		window.setContentView(contentView);
		ViewUtils.inject(this, contentView);// 注入view和事件

		contentView.findViewById(R.id.gray_transparent_bg).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						window.dismiss();
					}
				});

		// 必须设置宽高，才能获取正确的位置
		contentView.measure(0, 0);
		window.setWidth(GlobalParams.windowWidth);
		window.setHeight(GlobalParams.windowHeight);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {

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

		AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
		aa.setDuration(200);

		ScaleAnimation sa = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0);
		sa.setDuration(200);

		// 组合
		AnimationSet set = new AnimationSet(false);
		// 参数：true 代表共用动画集的插补器，false代表使用自己的
		set.addAnimation(sa);
		set.addAnimation(aa);

		contentView.startAnimation(set);
		window.showAsDropDown(v, 0, 0);
		// The four labels are rebuilt on each opening, and their order must match the index checks
		// in the click handler below.
		paixulist = new ArrayList<String>();
		paixulist.add("智能排序");
		paixulist.add("评价最好");
		paixulist.add("价格由低到高");
		paixulist.add("价格由高到低");
		paixuadapter = new PaixuAdapter();
		lvpaixu.setAdapter(paixuadapter);
		if (paixuItem != Integer.MAX_VALUE) {
			lvpaixu.setSelection(paixuItem);
		}
		lvpaixu.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				paixuItem = arg2;
				paixu.setText(paixulist.get(arg2));
				// Maps the row to a sort pair: 0 is the default (both empty), 1 is zan_num DESC, 2
				// is price ASC and 3 is price DESC.
				if (arg2 == 0) {
					znSort = "";
					orderStr = "";
				} else if (arg2 == 1) {
					znSort = "zan_num";
					orderStr = "DESC";
				} else if (arg2 == 2) {
					znSort = "price";
					orderStr = "ASC";
				} else if (arg2 == 3) {
					znSort = "price";
					orderStr = "DESC";
				}
				window.dismiss();
				getServiceData(DOMESTICTOUR_SEARCHRESULT);
			}
		});

	}

	/**
	 * 知吃知玩条目图片适配器
	 */
	private class DeliciousAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list gives zero rows, so the adapter can be attached before data arrives.
			return deliciouslist == null ? 0 : deliciouslist.size();
		}

		@Override
		public Object getItem(int arg0) {
			return deliciouslist.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Reuses recycled rows through the ViewHolder kept in the view tag, so the findViewById
		 * calls run only when a row is first inflated.
		 */
		@Override
		public View getView(final int arg0, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(
						DomesticTourSearchResultActivity.this,
						R.layout.domestictouritem, null);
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
				holder.price = (TextView) convertView
						.findViewById(R.id.deliciousitem_price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Distance is hidden, not removed, when no city is located, which keeps the row layout
			// unchanged.
			if ("0".equals(GlobalParams.isLocationCity)) {
				holder.distance.setVisibility(View.INVISIBLE);
			} else {
				holder.distance.setVisibility(View.VISIBLE);
			}
			DomesticTourData data = deliciouslist.get(arg0);
			holder.name.setText(data.getMerchant_name());
			holder.region.setText(data.getAreas());
			String dis = "";
			// Distance labels: under 100 shows "<100m", for example 50; from 100 to 999 shows the
			// value with "m", for example 350m; from 1000 up the value is divided by 1000, passed
			// to formatDouble with 1 and suffixed "km".
			if (data.getDistance() < 100) {
				dis = "<100m";
			} else if (data.getDistance() >= 1000) {
				double kilometers = data.getDistance() / 1000;
				dis = String.valueOf(FormatMathUtil.formatDouble(kilometers, 1)) + "km";
			} else {
				dis = String.valueOf(data.getDistance()) + "m";
			}
			holder.distance.setText(dis);

			// The price is hidden when its text form is "null", empty, "0" or "0.00"; otherwise it
			// is shown with a yuan sign, for example "¥88".
			String price = String.valueOf(data.getPrice());
			if ("null".equals(price) || "".equals(price)
					|| "0.00".equals(price) || "0".equals(price)) {
				holder.price.setVisibility(View.GONE);
			} else {
				holder.price.setVisibility(View.VISIBLE);
				holder.price.setText("¥" + data.getPrice());
			}

			holder.discount.setText(data.getJianshu_info());
			holder.pointpraise.setText(String.valueOf(data.getZan_num()) + "人");
			// Images load through the shared BitmapUtils, which shows the default placeholder
			// while loading and on failure.
			bitmapUtils.display(holder.tv_image,
					"https://www.service-host.example/otoserve" + data.getPic());
			// A new listener is set on each bind, so a recycled row never keeps the handler from
			// an earlier binding.
			holder.credit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					
					getservicerecord("11", ""); // 访问记录
					
					Intent intent = new Intent(
							DomesticTourSearchResultActivity.this,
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
			TextView pointpraise;
			TextView credit;
			TextView distance;
			TextView discount;
			TextView price;
		}

	}

	/**
	 * 弹出区域PopupWindow适配器（有智能距离）
	 */
	private class CityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Lists the region rows, including the two built-in entries at the top.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(
						DomesticTourSearchResultActivity.this,
						R.layout.textview_delicious_shaixuan, null);
				holder.tvCity = (TextView) convertView
						.findViewById(R.id.textItem);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvCity.setText(cityInfolists.get(position).getName());
			// The selected region row gets a white background and dark text; the others get light
			// gray with gray text.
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
	 * 弹出区域PopupWindow适配器（智能距离范围）
	 */
	private class DistanceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(
						DomesticTourSearchResultActivity.this,
						R.layout.paixuitem, null);
				holder.tvDistance = (TextView) convertView
						.findViewById(R.id.textItem);
				holder.ivGou = (ImageView) convertView
						.findViewById(R.id.selecter_right);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Row 0 is the smart-range label and is shown as is; the other rows add the metre unit
			// to their name.
			if (position == 0) {
				holder.tvDistance.setText(distanceInfos.get(position).getName());
			} else {
				holder.tvDistance.setText(distanceInfos.get(position).getName()
						+ "米");
			}
			// Only the row at indexCity1Item is shown in orange with its check mark visible.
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
	 * 弹出区域PopupWindow适配器（无智能距离范围）
	 */
	private class NoDistanceCityAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// Rows come from nodistanceInfos, which stays null until shownolocationPop first loads
			// it.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(
						DomesticTourSearchResultActivity.this,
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
			// Highlights the row matching noDiatancecityItem with orange text and a visible mark.
			if (noDiatancecityItem == position) {
				holder.tvPaixu.setTextColor(getResources().getColor(
						R.color.delicious_orange));
				holder.ivXuan.setVisibility(View.VISIBLE);
			} else {
				holder.tvPaixu
						.setTextColor(getResources().getColor(R.color.gray));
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
	 * 弹出排序PopupWindow适配器
	 */
	private class PaixuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Rows come from paixulist, which is only filled when the sort popup opens.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(
						DomesticTourSearchResultActivity.this,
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
			// Highlights the current sort choice in orange and shows its mark.
			if (paixuItem == position) {
				holder.tvPaixu.setTextColor(getResources().getColor(
						R.color.delicious_orange));
				holder.ivXuan.setVisibility(View.VISIBLE);
			} else {
				holder.tvPaixu
						.setTextColor(getResources().getColor(R.color.gray));
				holder.ivXuan.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView tvPaixu;
			ImageView ivXuan;
		}
	}

	/*********************** 下拉刷新，上拉加载更多 ************************/
	/**
	 * 下啦刷新的回调
	 */
	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads page 1 with the current filters.
		getServiceData(DOMESTICTOUR_SEARCHRESULT_REFRESH);

	}

	/**
	 * 上啦加载更多时的回调
	 */
	@Override
	public void onLoadMore() {
		// Asks for the next page with the current filters.
		getServiceData(DOMESTICTOUR_SEARCHRESULT_MORE);
	}

	/***************************** 自定义方法 **************************/

	/**
	 * 存储搜索关键字
	 */
	public void Save(String searchtext) {
		// History is one comma-joined string under "history". Each save moves the keyword to the
		// end and drops any earlier copy; for example, "a,b,c" saved with "b" becomes "a,c,b".
		spsearchhistory = getSharedPreferences("history_records_domestictour",
				MODE_PRIVATE);
		String save_Str = spsearchhistory.getString("history", "");
		String[] hisArrays = save_Str.split(",");
		List<String> list = new ArrayList<String>();
		StringBuilder newsave_builder = null;

		// An empty or "null" stored value is treated as the first save.
		if (!("null").equals(save_Str) && !("").equals(save_Str)) {
			// 不是第一次收集
			save_Str = "";
			// Copies every old entry except ones equal to the new keyword, so it appears only
			// once.
			for (int i = 0; i < hisArrays.length; i++) {
				if (!hisArrays[i].equals(searchtext)) {
					list.add(hisArrays[i]);
				}
			}
			list.add(searchtext);
			newsave_builder = new StringBuilder(save_Str);
			// Joins the entries back with commas, with no comma before the first one.
			for (int i = 0; i < list.size(); i++) {
				if (i != 0) {
					newsave_builder.append("," + list.get(i));
				} else {
					newsave_builder.append(list.get(i));
				}
			}

		} else {
			// 第一次收集
			newsave_builder = new StringBuilder();
			// First save: the keyword alone becomes the whole history.
			newsave_builder.append(searchtext);
		}
		// commit writes the value synchronously before returning.
		spsearchhistory.edit()
				.putString("history", newsave_builder.toString()).commit();
	}
	
	
	/**
	 * 上传访问记录
	 */
	public void getservicerecord(String record,String contentType) {

		// Posts one access record. The first argument is sent as recordType and the second as
		// contentType; callers pass "7" with the item id, or "11" with an empty string.
		RequestParams phparams = new RequestParams();
		phparams.addBodyParameter("userId",
				String.valueOf(getUserInfo().getUserid()));
		phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
		phparams.addBodyParameter("localCity",
				String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
		phparams.addBodyParameter("recordType", record);
		phparams.addBodyParameter("contentType", contentType);
		phparams.addBodyParameter("userid",
				String.valueOf(getUserInfo().getUserid()));
		GetServiceTask<String> getServiceTask = new GetServiceTask<String>();
		// Uses request code 10, which onGetData only forwards to the base class.
		getServiceTask.getServiceData4PostParse(phparams,
				"https://www.service-host.example/otos/AccessRecord/Record", this, false, 10,
				this);

	}

}
