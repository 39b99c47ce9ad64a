/*
 * Shows paged food-merchant results for a search key from the launching intent, and lets the user
 * search again, filter by area or distance, and change the sort order. Each filter change rewrites
 * the shared filter fields (areaId, distance, znSort, key) and calls getServiceData, which posts
 * them with a page number and page size to the food-list service. onGetData parses the JSON reply
 * into deliciouslist, which DeliciousAdapter renders. Pull-to-refresh and load-more come back
 * through the XListView listener methods; load-more moves currentDeliciousPage forward and rolls
 * it back when a page is empty or fails. Three popup windows hold the filter lists, and each has
 * its own adapter that reads the activity's lists and selected indexes.
 */
package com.o2o.customer.credit;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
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
import com.o2o.customer.bean.response.DeliciousData;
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
 * Implements the XListView listener so that the list's pull-down and scroll-to-end gestures arrive
 * in onRefresh and onLoadMore.
 */
public class DeliciousSearchResultActivity extends BaseActivity implements XListView.IXListViewListener {

	/**
	 * Request codes passed to GetServiceTask and handed back as the what argument of onGetData and
	 * onFailure. The refresh request reports back under DELICIOUS_SEARCHRESULT, so onGetData only
	 * ever branches on two of the three.
	 */
	private static final int DELICIOUS_SEARCHRESULT = 0;
	private static final int DELICIOUS_SEARCHRESULT_REFRESH = 1;
	private static final int DELICIOUS_SEARCHRESULT_MORE = 2;
	/**
	 * Region lists for the popups: cityInfolists is the first level of the located popup,
	 * distanceInfos is its range level, and nodistanceInfos is the single list of the unlocated
	 * popup. The first and last are built once and then reused.
	 */
	private List<RegionInfo> cityInfolists, distanceInfos, nodistanceInfos;
	private CityAdapter cityAdapter;
	private BitmapUtils bitmapUtils;
	private DeliciousAdapter deliciousAdapter;
	/**
	 * Current search key. It is set from the intent, replaced when Enter is pressed, sent as
	 * key_name, and highlighted in the empty-result message.
	 */
	private String key;
	@ViewInject(R.id.li_null)
	private LinearLayout contentnull;
	@ViewInject(R.id.tv_null)
	private TextView tvNull;
	@ViewInject(R.id.paixu_list)
	private ListView lvpaixu;
	@ViewInject(R.id.level_city)
	private ListView lvLevelCity;
	@ViewInject(R.id.nocity_list)
	private ListView nocitylist;
	private NoDistanceCityAdapter nodiatanceadapter;
	// 区域选择菜单中级联的ListView
	@ViewInject(R.id.level_distance)
	private ListView lvLevelDistance;
	private PaixuAdapter paixuadapter;
	private DistanceAdapter distanceAdapter;
	// 区域选择默认位置
	private int indexProvenceItem = 0;
	/**
	 * Selected rows remembered across popup openings, so the adapters can highlight them and the
	 * lists can scroll back to them. Pressing Enter resets indexProvenceItem, indexCity1Item and
	 * paixuItem to 0.
	 */
	private int indexCity1Item = 0;
	private int paixuItem = 0;
	private int noDiatancecityItem = 0;
	@ViewInject(R.id.delicious_searchresult_key)
	private ClearEditText evSearckKey;
	// 区域选择tab
	@ViewInject(R.id.tv_region)
	private TextView city;
	@ViewInject(R.id.iv_region_staus)
	private ImageView citystatus;

	// 列表
	@ViewInject(R.id.lv_delicious)
	private XListView listDelicious;
	/**
	 * Rows of the result list. Each first-page reply replaces it, and each load-more page extends
	 * it.
	 */
	private List<DeliciousData> deliciouslist;
	/**
	 * 1-based page number sent as pageNo, with a page size of 10.
	 */
	private int currentDeliciousPage = 1;
	/**
	 * Province and city sent with every search and used to look up the region lists; the shown
	 * code only reads them.
	 */
	private String provinceId = "2";
	private String cityId = "52";
	private String areaId = "";// 不分区域
	/**
	 * An empty string means the default order; the sort popup sets zan_num for its second entry.
	 */
	private String znSort = "";// 排序
	/**
	 * An empty string means no radius; otherwise it holds one of the meter values listed in the
	 * range popup, such as 500.
	 */
	private String distance = "";// 范围
	@ViewInject(R.id.tv_paixu)
	private TextView paixu;
	@ViewInject(R.id.iv_paixu_staus)
	private ImageView paixustatus;
	private List<String> paixulist;
	private SharedPreferences spsearchhistory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, and ViewUtils.inject must run after
		// it, so the @ViewInject fields find their views in the inflated layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.delicioussearchresult);
		ViewUtils.inject(this);
		key = getIntent().getStringExtra("key");
		// Puts the incoming key in the editable search box so the user can change it and submit
		// again.
		evSearckKey.setText(key);
		initBitmapUtils();
		// 获取到数据
		getServiceData(DELICIOUS_SEARCHRESULT);
		// On Enter key-down, this hides the keyboard, resets the area, range and sort filters and
		// their tab labels, stores the new key in search history, and starts a fresh first-page
		// search. Returning false lets the event continue to the edit text's own handling.
		evSearckKey.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					city.setText("全部地区");
					paixu.setText("智能排序");
					areaId = "";
					indexProvenceItem = 0;
					indexCity1Item = 0;
					paixuItem = 0;
					znSort = "";
					distance = "";
					// 保存到搜索历史记录
					key = evSearckKey.getText().toString();
					Save(evSearckKey.getText().toString());
					getServiceData(DELICIOUS_SEARCHRESULT);
				}
				return false;
			}
		});
		// Logs a click record and opens the detail screen for the tapped merchant. The position
		// counts the XListView header row, so position - 1 indexes deliciouslist: tapping the
		// first result gives position 1 and element 0.
		listDelicious.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				getservicerecord("1", String.valueOf(deliciouslist.get(
						position - 1).getId()));
				Intent intent = new Intent();
				intent.setClass(DeliciousSearchResultActivity.this,
						DeliciousDetailActivity.class);
				intent.putExtra("brandId",
						String.valueOf(deliciouslist.get(position - 1).getId()));
				startActivity(intent);
			}
		});
	}

	private void initBitmapUtils() {
		// Shared image loader for result thumbnails; the same placeholder is shown while an image
		// loads and after a load fails.
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.public_list_moren);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.public_list_moren);
	}

	/**
	 * xUtils binds this method to the three tabs by id. The region tab chooses its popup by
	 * GlobalParams.isLocationCity: "0" opens the plain area list, and any other value opens the
	 * nearby-and-range popup.
	 */
	@OnClick({ R.id.deliciousresult_back, R.id.ll_region, R.id.ll_paixu })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.deliciousresult_back:// 返回
			finish();
			break;

		case R.id.ll_region:
			if ("0".equals(GlobalParams.isLocationCity)) {
				shownolocationPop(v);
			} else {
				showLocationPop(v);
			}
			break;
		case R.id.ll_paixu:
			showpaixuPop(v);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the POST body from the current filter fields and sends it. The three request codes
	 * differ only in how they set currentDeliciousPage, the boolean flag given to GetServiceTask,
	 * and the code the reply returns under. Coordinates are added only when isLocationCity is "1".
	 */
	protected void getServiceData(int what) {
		switch (what) {
		case DELICIOUS_SEARCHRESULT:// 搜索结果
			// A new search always starts again from the first page.
			currentDeliciousPage = 1;
			RequestParams params = new RequestParams("UTF-8");
			params.addBodyParameter("userId",
					String.valueOf(getUserInfo().getUserid()));
			params.addBodyParameter(
					"localCity",
					String.valueOf(CommonUtil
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
			params.addBodyParameter("range", distance);
			params.addBodyParameter("pageNo",
					String.valueOf(currentDeliciousPage));
			params.addBodyParameter("pageSize", "10");
			// Replies come back to this activity's onGetData or onFailure with the code passed
			// here.
			new GetServiceTask<DeliciousData>().getServiceData4PostParse(
					params, "https://www.service.example/otos/foodController/getFoodList", this, true,
					DELICIOUS_SEARCHRESULT, this);
			break;
		case DELICIOUS_SEARCHRESULT_REFRESH:// 搜索结果下拉刷新
			// A refresh also restarts at page 1 and reports back as DELICIOUS_SEARCHRESULT, so its
			// reply replaces the list through the same branch as a new search.
			currentDeliciousPage = 1;
			RequestParams params1 = new RequestParams("UTF-8");
			params1.addBodyParameter("userId",
					String.valueOf(getUserInfo().getUserid()));
			params1.addBodyParameter(
					"localCity",
					String.valueOf(CommonUtil
							.getCityId(GlobalParams.CITYNAME)));
			params1.addBodyParameter("appType", GlobalParams.APPTYPE);
			params1.addBodyParameter("provinceId", provinceId);
			params1.addBodyParameter("city", cityId);
			params1.addBodyParameter("area", areaId);
			params1.addBodyParameter("cardClass", "");
			if ("1".equals(GlobalParams.isLocationCity)) {
				params1.addBodyParameter("longitude", GlobalParams.LONGITUDE);
				params1.addBodyParameter("latitude", GlobalParams.LATITUDE);
			}
			params1.addBodyParameter("key_name", key);
			params1.addBodyParameter("znSort", znSort);
			params1.addBodyParameter("range", distance);
			params1.addBodyParameter("pageNo",
					String.valueOf(currentDeliciousPage));
			params1.addBodyParameter("pageSize", "10");
			new GetServiceTask<DeliciousData>().getServiceData4PostParse(
					params1, "https://www.service.example/otos/foodController/getFoodList", this, false,
					DELICIOUS_SEARCHRESULT, this);
			break;
		case DELICIOUS_SEARCHRESULT_MORE:// 搜索结果加载更多
			// The page number is advanced before sending. onGetData or onFailure steps it back if
			// the page brings nothing, so the counter ends on the last page that loaded.
			currentDeliciousPage++;
			RequestParams params2 = new RequestParams("UTF-8");
			params2.addBodyParameter("userId",
					String.valueOf(getUserInfo().getUserid()));
			params2.addBodyParameter(
					"localCity",
					String.valueOf(CommonUtil
							.getCityId(GlobalParams.CITYNAME)));
			params2.addBodyParameter("appType", GlobalParams.APPTYPE);
			params2.addBodyParameter("provinceId", provinceId);
			params2.addBodyParameter("city", cityId);
			params2.addBodyParameter("area", areaId);
			params2.addBodyParameter("cardClass", "");
			if ("1".equals(GlobalParams.isLocationCity)) {
				params2.addBodyParameter("longitude", GlobalParams.LONGITUDE);
				params2.addBodyParameter("latitude", GlobalParams.LATITUDE);
			}
			params2.addBodyParameter("key_name", key);
			params2.addBodyParameter("znSort", znSort);
			params2.addBodyParameter("range", distance);
			params2.addBodyParameter("pageNo",
					String.valueOf(currentDeliciousPage));
			params2.addBodyParameter("pageSize", "10");
			new GetServiceTask<DeliciousData>().getServiceData4PostParse(
					params2, "https://www.service.example/otos/foodController/getFoodList", this, false,
					DELICIOUS_SEARCHRESULT_MORE, this);
			break;
		default:
			break;
		}
	}

	/**
	 * Parses the JSON reply: resCode "0" means success, and resBody holds the merchant array,
	 * which Gson turns into DeliciousData objects. Any other code shows resMsg in a toast. The
	 * base handler is called after this handler's own work.
	 */
	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case DELICIOUS_SEARCHRESULT:// 得到优惠列表数据
			try {
				String stringobj = (String) obj;
				JSONObject result = new JSONObject(stringobj);
				String resCode = String.valueOf(result.get("resCode"));
				if ("0".equals(resCode)) {
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<DeliciousData>>() {
					}.getType();
					// Replaces the list outright. A new adapter is made for it even when the list
					// is empty.
					deliciouslist = gson.fromJson(result
							.getJSONArray("resBody").toString(), type);
					if (deliciouslist != null) {
						deliciousAdapter = new DeliciousAdapter();
						// For an empty result, hides the list and shows the placeholder, with the
						// key colored inside the formatted message.
						if (deliciouslist.size() == 0) {
							listDelicious.setVisibility(View.GONE);
							contentnull.setVisibility(View.VISIBLE);
							// 文字后面带有数据的时候需要特殊处理
							String text = String.format(
									getResources().getString(
											R.string.delicious_searchnull),
									String.valueOf(key));
							// The span covers the first occurrence of the key in the message. For
							// key "noodle" found at index 4, the span runs from 4 to 10 with 10
							// exclusive, so it colors characters 4 through 9.
							int[] index = new int[] { text.indexOf(String
									.valueOf(key)) };
							SpannableStringBuilder style = new SpannableStringBuilder(
									text);
							style.setSpan(
									new ForegroundColorSpan(getResources()
											.getColor(R.color.delicious_red)),
									index[0],
									index[0] + String.valueOf(key).length(),
									Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							tvNull.setText(style);
						} else {
							listDelicious.setVisibility(View.VISIBLE);
							contentnull.setVisibility(View.GONE);
							// For a non-empty result, attaches the new adapter, enables
							// pull-to-load, and registers this activity for refresh and load-more
							// callbacks.
							listDelicious.setAdapter(deliciousAdapter);
							listDelicious.setPullLoadEnable(true);
							listDelicious.setXListViewListener(this);
						}
						listDelicious.stopRefresh();
					} else {
						// 没有数据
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
				// Reached on every path that doesn't throw, so the pull-to-refresh header is
				// closed even after an error code.
				listDelicious.stopRefresh();
			} catch (JSONException e) {
				e.printStackTrace();
				listDelicious.stopRefresh();
			}
			break;
		// The load-more reply appends to the existing list instead of replacing it.
		case DELICIOUS_SEARCHRESULT_MORE:
			try {
				String stringobj = (String) obj;
				JSONObject result = new JSONObject(stringobj);
				String resCode = String.valueOf(result.get("resCode"));
				if ("0".equals(resCode)) {
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<DeliciousData>>() {
					}.getType();
					List<DeliciousData> listmore = gson.fromJson(
							result.getJSONArray("resBody").toString(), type);
					if (listmore != null) {
						if (listmore.size() != 0) {
							// Scrolls so the first new row is in view. With 10 old rows and 10 new
							// ones, the selection is 20 - 10 + 1 = 11; counting the header row,
							// that is element 10, the first added row.
							deliciouslist.addAll(listmore);
							listDelicious
									.setSelection(deliciouslist.size()
											- listmore.size() + 1);
							deliciousAdapter.notifyDataSetChanged();
						} else {
							// An empty page means the end was reached. Stepping the counter back
							// makes the next load-more ask for the same page again.
							currentDeliciousPage--;
							Toast.makeText(getApplicationContext(), "没有更多数据",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						currentDeliciousPage--;
						Toast.makeText(getApplicationContext(), "没有更多数据",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// On an error code, rolls the page back and shows resMsg; optString returns an
					// empty string instead of throwing when resMsg is absent.
					currentDeliciousPage--;
					Toast.makeText(getApplicationContext(),
							String.valueOf(result.optString("resMsg")),
							Toast.LENGTH_SHORT).show();
				}
				listDelicious.stopLoadMore();
			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed reply also rolls the page back.
				currentDeliciousPage--;
				listDelicious.stopLoadMore();
			}
			break;
		default:
			break;
		}
		super.onGetData(obj, what);
	}

	/**
	 * Called when a request fails. For load-more, the page is rolled back unless it is already 1,
	 * so a failed request for page 3 leaves the counter at 2. Both list indicators are then
	 * closed. The record request's code 10 matches neither case, so it only stops the indicators.
	 */
	@Override
	public void onFailure(int what) {
		if (what == DELICIOUS_SEARCHRESULT_MORE && currentDeliciousPage != 1) {
			currentDeliciousPage--;
		}
		if (listDelicious != null) {
			listDelicious.stopRefresh();
			listDelicious.stopLoadMore();
		}
	};

	/**
	 * Region popup used when location is available. Its left list holds the nearby entry, the
	 * all-areas entry and the city's areas; its right list holds distance ranges in meters.
	 * Picking an area searches at once, while picking nearby keeps the popup open so a range can
	 * be chosen.
	 */
	public void showLocationPop(View v) {
		// Highlights the region tab while the popup is open; the dismiss listener restores it.
		citystatus.setImageResource(R.drawable.icon_blue_up);
		city.setTextColor(getResources().getColor(R.color.delicious_blue));
		// PopupWindow 加载布局
		final PopupWindow window = new PopupWindow(this);
		View contentView = View.inflate(this,
				R.layout.view_delicioue_citychoice, null);
		// After the content is set, xUtils injects this activity's popup list fields from the
		// inflated layout, which must happen before the adapters below are attached.
		window.setContentView(contentView);
		// 注解
		ViewUtils.inject(this, contentView);
		// Built once per activity from the city's child regions in RegionDAO. Two synthetic
		// entries are inserted in front, so position 0 is nearby, position 1 is all areas, and
		// real areas start at position 2.
		if (cityInfolists == null) {
			cityInfolists = RegionDAO.getProvencesOrCityOnParent(Integer
					.valueOf(cityId));
			RegionInfo ss = new RegionInfo();
			ss.setId(Integer.valueOf(cityId));
			ss.setParent(Integer.valueOf(provinceId));
			ss.setName("附近");
			ss.setType(0);
			cityInfolists.add(0, ss);
			RegionInfo temp = new RegionInfo();
			temp.setId(Integer.valueOf(cityId));
			temp.setParent(Integer.valueOf(provinceId));
			temp.setName("全部地区");
			temp.setType(0);
			cityInfolists.add(1, temp);
		}
		// While nearby is the selected left row, the range list is rebuilt with five entries: the
		// smart-range entry, then 500, 1000, 2000 and 5000. These names are the values later sent
		// as range.
		if (indexProvenceItem == 0) {
			distanceInfos = new ArrayList<RegionInfo>();
			RegionInfo temp1 = new RegionInfo();
			temp1.setId(Integer.valueOf(cityId));
			temp1.setParent(Integer.valueOf(provinceId));
			temp1.setName("附近（智能范围）");
			temp1.setType(0);
			distanceInfos.add(temp1);
			RegionInfo temp2 = new RegionInfo();
			temp2.setId(Integer.valueOf(cityId));
			temp2.setParent(Integer.valueOf(provinceId));
			temp2.setName("500");
			temp2.setType(0);
			distanceInfos.add(temp2);
			RegionInfo temp3 = new RegionInfo();
			temp3.setId(Integer.valueOf(cityId));
			temp3.setParent(Integer.valueOf(provinceId));
			temp3.setName("1000");
			temp3.setType(0);
			distanceInfos.add(temp3);
			RegionInfo temp4 = new RegionInfo();
			temp4.setId(Integer.valueOf(cityId));
			temp4.setParent(Integer.valueOf(provinceId));
			temp4.setName("2000");
			temp4.setType(0);
			distanceInfos.add(temp4);
			RegionInfo temp5 = new RegionInfo();
			temp5.setId(Integer.valueOf(cityId));
			temp5.setParent(Integer.valueOf(provinceId));
			temp5.setName("5000");
			temp5.setType(0);
			distanceInfos.add(temp5);
		}
		// New adapters are created each time the popup opens; they read the shared lists and
		// selected indexes.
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
		// 第一级ListView点击事件，刷新第二级ListView数据
		lvLevelCity.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the choice first, so notifyDataSetChanged repaints the highlighted row.
				indexProvenceItem = position;
				cityAdapter.notifyDataSetChanged();
				if (position == 0) { // 点击了“附近”
					// Rebuilds the five-entry range list from the nearby entry's id and clears the
					// area, leaving the popup open for a range pick; no search is sent yet.
					distanceInfos = new ArrayList<RegionInfo>();
					RegionInfo temp1 = new RegionInfo();
					temp1.setId(cityInfolists.get(0).getId());
					temp1.setParent(cityInfolists.get(0).getId());
					temp1.setName("附近（智能范围）");
					temp1.setType(0);
					distanceInfos.add(temp1);
					RegionInfo temp2 = new RegionInfo();
					temp2.setId(cityInfolists.get(0).getId());
					temp2.setParent(cityInfolists.get(0).getId());
					temp2.setName("500");
					temp2.setType(0);
					distanceInfos.add(temp2);
					RegionInfo temp3 = new RegionInfo();
					temp3.setId(cityInfolists.get(0).getId());
					temp3.setParent(cityInfolists.get(0).getId());
					temp3.setName("1000");
					temp3.setType(0);
					distanceInfos.add(temp3);
					RegionInfo temp4 = new RegionInfo();
					temp4.setId(cityInfolists.get(0).getId());
					temp4.setParent(cityInfolists.get(0).getId());
					temp4.setName("2000");
					temp4.setType(0);
					distanceInfos.add(temp4);
					RegionInfo temp5 = new RegionInfo();
					temp5.setId(cityInfolists.get(0).getId());
					temp5.setParent(cityInfolists.get(0).getId());
					temp5.setName("5000");
					temp5.setType(0);
					distanceInfos.add(temp5);
					areaId = "";
				} else {
					// Any area row ends the range filter: the label shows the area and distance is
					// cleared. Position 1 (all areas) sends an empty area, while later rows send
					// their region id. The range list is emptied, the popup closed, and a
					// first-page search started.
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
					getServiceData(DELICIOUS_SEARCHRESULT);
				}
				// Runs for both branches, so the right list shows the rebuilt or emptied ranges.
				distanceAdapter.notifyDataSetChanged();
			}
		});
		// 第二级ListView（距离范围）点击事件
		lvLevelDistance.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The smart-range entry sends no range and labels the tab with its own name. Any
				// other entry sends its name as the range, for example 500, and labels the tab
				// "500米". The area filter is left unchanged.
				indexCity1Item = position;
				if ("附近（智能范围）".equals(distanceInfos.get(position).getName())) {
					distance = "";
					city.setText(distanceInfos.get(position).getName());
				} else {
					distance = distanceInfos.get(position).getName();
					city.setText(distanceInfos.get(position).getName() + "米");
				}
				window.dismiss();
				getServiceData(DELICIOUS_SEARCHRESULT);
			}
		});
		// A tap on the dimmed backdrop closes the popup.
		contentView.findViewById(R.id.gray_transparent_bg).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						window.dismiss();
					}
				});

		contentView.measure(0, 0);
		window.setWidth(GlobalParams.windowWidth);
		window.setHeight(GlobalParams.windowHeight);
		// The literal is octal zero, so the background is fully transparent. A non-null
		// background, together with focusable and outside-touchable, lets outside taps and the
		// back key dismiss the popup.
		ColorDrawable dw = new ColorDrawable(0000000000);
		// 弹框消失时恢复标题样式
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				citystatus.setImageResource(R.drawable.icon_gray_down);
				city.setTextColor(getResources().getColor(R.color.gray));
			}
		});
		window.setBackgroundDrawable(dw);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);

		// 渐变动画透明度和大小
		AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
		aa.setDuration(200);

		// The content fades in from half opacity and unfolds downward over 200 ms. The vertical
		// scale grows from 0 to 1 around a pivot at the view's top edge, while the width stays
		// unchanged.
		ScaleAnimation sa = new ScaleAnimation(1, 1, 0.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0.0f);
		sa.setDuration(200);

		// Passing false lets each animation keep its own interpolator instead of sharing the
		// set's.
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(sa);
		set.addAnimation(aa);
		contentView.startAnimation(set); // 开始动画
		// Anchors the popup just below the tapped tab.
		window.showAsDropDown(v, 0, 0);
	}

	/**
	 * Region popup used when location is off: a single list of all areas plus the city's areas,
	 * with no range choice. Unlike the located popup, its list and adapter are set up after the
	 * window is shown.
	 */
	public void shownolocationPop(View v) {
		citystatus.setImageResource(R.drawable.icon_blue_up);
		city.setTextColor(getResources().getColor(R.color.delicious_blue));
		// PopupWindow 加载布局
		final PopupWindow window = new PopupWindow(this);
		View contentView = View.inflate(this,
				R.layout.view_delicioue_nolocationcity, null);
		window.setContentView(contentView);
		// 注解
		ViewUtils.inject(this, contentView);
		contentView.findViewById(R.id.gray_transparent_bg).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						window.dismiss();
					}
				});

		contentView.measure(0, 0);
		window.setWidth(GlobalParams.windowWidth);
		window.setHeight(GlobalParams.windowHeight);
		ColorDrawable dw = new ColorDrawable(0000000000);
		// 弹框消失时恢复标题样式
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				citystatus.setImageResource(R.drawable.icon_gray_down);
				city.setTextColor(getResources().getColor(R.color.gray));
			}
		});
		window.setBackgroundDrawable(dw);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);

		// 渐变动画透明度和大小
		AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
		aa.setDuration(200);

		ScaleAnimation sa = new ScaleAnimation(1, 1, 0.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0.0f);
		sa.setDuration(200);

		AnimationSet set = new AnimationSet(false);
		set.addAnimation(sa);
		set.addAnimation(aa);
		contentView.startAnimation(set); // 开始动画
		window.showAsDropDown(v, 0, 0);
		// Built once from RegionDAO's child regions of the city, with one synthetic all-areas
		// entry at position 0.
		if (nodistanceInfos == null) {
			nodistanceInfos = RegionDAO.getProvencesOrCityOnParent(Integer
					.valueOf(cityId));
			RegionInfo temp = new RegionInfo();
			temp.setId(1);
			temp.setParent(0);
			temp.setName("全部地区");
			temp.setType(0);
			nodistanceInfos.add(0, temp);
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
				// Position 0 clears the area filter, and other rows send their region id. The
				// label shows the chosen name, the popup closes, and a first-page search runs.
				noDiatancecityItem = position;
				city.setText(nodistanceInfos.get(position).getName());
				if (position != 0) {
					areaId = String.valueOf(nodistanceInfos.get(position)
							.getId());
				} else {
					areaId = "";
				}
				window.dismiss();
				getServiceData(DELICIOUS_SEARCHRESULT);
			}
		});
	}

	/**
	 * First-level list of the located popup. The row at indexProvenceItem gets a white background
	 * and dark text; the other rows get a light gray background and gray text.
	 */
	private class CityAdapter extends BaseAdapter {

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
		public View getView(int position, View convertView, ViewGroup parent) {
			// View-holder reuse: a recycled row carries its holder in its tag, so findViewById
			// runs only for newly inflated rows.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(
						DeliciousSearchResultActivity.this,
						R.layout.textview_delicious_shaixuan, null);
				holder.tvCity = (TextView) convertView
						.findViewById(R.id.textItem);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tvCity.setText(cityInfolists.get(position).getName());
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
	 * Renders the search results. It reads deliciouslist live, so appending to the list and
	 * calling notifyDataSetChanged is enough to show more rows.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(
						DeliciousSearchResultActivity.this,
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
			// Without location, the distance text is made invisible rather than gone, so the row
			// layout keeps its space.
			if ("0".equals(GlobalParams.isLocationCity)) {
				holder.distance.setVisibility(View.INVISIBLE);
			} else {
				holder.distance.setVisibility(View.VISIBLE);
			}
			DeliciousData data = deliciouslist.get(position);
			holder.name.setText(data.getMerchant_name());
			holder.region.setText(data.getAreas());
			String dis = "";
			// Distance in meters is shown as "<100m" below 100, and as kilometers with one decimal
			// from 1000 up, so 1500 becomes 1.5km. Values in between are shown as is with an m
			// suffix.
			if (data.getDistance() < 100) {
				dis = "<100m";
			} else if (data.getDistance() >= 1000) {
				// 当大于等于1000米时，换算成千米
				double kilometers = (double) data.getDistance() / 1000;
				dis = FormatMathUtil.formatDouble(kilometers, 1) + "km";
			} else {
				dis = data.getDistance() + "m";
			}
			holder.distance.setText(dis);
			holder.discount.setText(data.getJianshu_info());
			holder.pointpraise.setText(data.getZan_num() + "人");
			// The picture path from the data is appended to a fixed server base address.
			bitmapUtils.display(holder.tv_image,
					"https://www.service.example/otoserve" + data.getPic());
			// A new listener is set on every bind. Tapping the credit label logs record type 11
			// with an empty content value, then opens ApplyCreditActivity.
			holder.credit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getservicerecord("11", "");
					Intent intent = new Intent(
							DeliciousSearchResultActivity.this,
							ApplyCreditActivity.class);
					startActivity(intent);

				}
			});

			return convertView;
		}

		class ViewHolder {
			RoundImageView tv_image;
			TextView region;
			TextView name;
			TextView discount;
			TextView pointpraise;
			TextView credit;
			TextView distance;
		}
	}

	// 排序筛选
	public void showpaixuPop(View v) {
		// Same popup setup as the region popups, but this one recolors the sort tab.
		paixustatus.setImageResource(R.drawable.icon_blue_up);
		paixu.setTextColor(getResources().getColor(R.color.delicious_blue));
		// PopupWindow 加载布局
		final PopupWindow window = new PopupWindow(this);
		View contentView = View.inflate(this, R.layout.view_delicioue_shaixuan,
				null);
		window.setContentView(contentView);
		// 注解
		ViewUtils.inject(this, contentView);
		contentView.findViewById(R.id.gray_transparent_bg).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						window.dismiss();
					}
				});

		contentView.measure(0, 0);
		window.setWidth(GlobalParams.windowWidth);
		window.setHeight(GlobalParams.windowHeight);
		ColorDrawable dw = new ColorDrawable(0000000000);
		// 弹框消失时恢复标题样式
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				paixustatus.setImageResource(R.drawable.icon_gray_down);
				paixu.setTextColor(getResources().getColor(R.color.gray));
			}
		});
		window.setBackgroundDrawable(dw);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);

		// 渐变动画透明度和大小
		AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
		aa.setDuration(200);

		ScaleAnimation sa = new ScaleAnimation(1, 1, 0.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0.0f);
		sa.setDuration(200);

		AnimationSet set = new AnimationSet(false);
		set.addAnimation(sa);
		set.addAnimation(aa);
		contentView.startAnimation(set); // 开始动画
		window.showAsDropDown(v, 0, 0);
		// The two sort options are rebuilt each time the popup opens. Position 0 sends an empty
		// znSort (default order), and position 1 sends zan_num.
		paixulist = new ArrayList<String>();
		paixulist.add("智能排序");
		paixulist.add("评价最好");
		paixuadapter = new PaixuAdapter();
		lvpaixu.setAdapter(paixuadapter);
		if (paixuItem != Integer.MAX_VALUE) {
			lvpaixu.setSelection(paixuItem);
		}
		lvpaixu.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the choice so PaixuAdapter marks it, then updates the tab label and runs
				// a first-page search with the new sort.
				paixuItem = position;
				paixu.setText(paixulist.get(position));
				if (position == 0) {
					znSort = "";
				} else if (position == 1) {
					znSort = "zan_num";
				}
				window.dismiss();
				getServiceData(DELICIOUS_SEARCHRESULT);
			}
		});
	}

	/**
	 * Sort option rows. The selected row is orange with its check mark visible; the others are
	 * gray, with the mark hidden but still taking its space.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(
						DeliciousSearchResultActivity.this,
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
	 * Range rows of the located popup. Entry 0 is the smart-range label shown as is, the rest are
	 * meter values shown with the 米 suffix, and indexCity1Item marks the checked one.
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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(
						DeliciousSearchResultActivity.this,
						R.layout.paixuitem, null);
				holder.tvDistance = (TextView) convertView
						.findViewById(R.id.textItem);
				holder.ivGou = (ImageView) convertView
						.findViewById(R.id.selecter_right);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (position == 0) {
				holder.tvDistance.setText(distanceInfos.get(position).getName());
			} else {
				holder.tvDistance.setText(distanceInfos.get(position).getName()
						+ "米");
			}
			if (indexCity1Item == position) {
				holder.tvDistance.setTextColor(getResources().getColor(
						R.color.delicious_orange));
				holder.ivGou.setVisibility(View.VISIBLE);
			} else {
				holder.tvDistance.setTextColor(getResources()
						.getColor(R.color.dtmf_dialer_background));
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
	 * Rows of the unlocated area popup, using the sort rows' layout; noDiatancecityItem marks the
	 * selected one.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(
						DeliciousSearchResultActivity.this,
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
	 * Pull-down on the list reloads page 1 and replaces the results.
	 */
	@Override
	public void onRefresh() {
		getServiceData(DELICIOUS_SEARCHRESULT_REFRESH);
	}

	/**
	 * Scrolling to the end of the list requests the next page.
	 */
	@Override
	public void onLoadMore() {
		getServiceData(DELICIOUS_SEARCHRESULT_MORE);
	}

	// 保存搜索历史记录数据
	public void Save(String searchtext) {
		// History is kept as one comma-separated string under the key history. A stored value that
		// is empty or the text null is replaced by the new term alone. Otherwise earlier copies of
		// the term are dropped and it is appended last, so "a,b,c" plus b becomes "a,c,b".
		spsearchhistory = getSharedPreferences("history_records",
				Context.MODE_PRIVATE);
		String save_Str = spsearchhistory.getString("history", "");
		String[] hisArrays = save_Str.split(",");
		StringBuilder newsave_builder;
		List<String> list = new ArrayList<String>();
		if ("null".equals(save_Str) || "".equals(save_Str)) {
			newsave_builder = new StringBuilder();
			newsave_builder.append(searchtext);
		} else {
			save_Str = "";
			for (int i = 0; i < hisArrays.length; i++) {
				if (!hisArrays[i].equals(searchtext)) {
					list.add(hisArrays[i]);
				}
			}
			list.add(searchtext);
			// save_Str was emptied above, so the builder starts empty and the loop joins the list
			// with commas.
			newsave_builder = new StringBuilder(save_Str);
			for (int i = 0; i < list.size(); i++) {
				if (i != 0) {
					newsave_builder.append("," + list.get(i));
				} else {
					newsave_builder.append(list.get(i));
				}
			}
		}
		// commit writes synchronously on the calling thread.
		spsearchhistory.edit()
				.putString("history", newsave_builder.toString()).commit();
	}

	// 点击统计
	public void getservicerecord(String record, String contentType) {
		// Posts a usage record with the given type and content. Its reply arrives with code 10,
		// which onGetData passes straight to the base handler. A result row click sends type 1
		// with the merchant id; the credit label sends type 11 with empty content.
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
		new GetServiceTask<String>().getServiceData4PostParse(phparams,
				"https://www.service.example/otos/AccessRecord/Record", this, false, 10, this);
	}
}
