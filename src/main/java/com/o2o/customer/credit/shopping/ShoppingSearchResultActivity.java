/*
 * Runs a keyword search for goods and shows the results in a paged pull-to-refresh list, with
 * dropdown filters for area or distance and for sort order. The keyword comes from the "key"
 * intent extra, and getServiceData posts it with the current filter fields to the goods-list
 * endpoint, ten items per page. Replies come back through onGetData keyed by the request code: a
 * first-page reply replaces deliciouslist, and a load-more reply appends to it. The popups, the
 * Enter key and the list callbacks all change the shared fields areaId, distance, znSort, key and
 * currentDeliciousPage and then issue a fresh first-page request. The adapters read the selection
 * indices to decide which row to highlight.
 */
package com.o2o.customer.credit.shopping;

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
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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

public class ShoppingSearchResultActivity extends BaseActivity implements XListView.IXListViewListener{
	@ViewInject(R.id.tv_region)
	private TextView city;
	@ViewInject(R.id.tv_paixu)
	private TextView paixu;
	@ViewInject(R.id.lv_delicious)
	private XListView listDelicious;
	@ViewInject(R.id.tv_null)
	private TextView tvNull;
	@ViewInject(R.id.delicious_searchresult_key)
	private ClearEditText evSearckKey;// 搜索框
	/**
	 * These four ListViews are not in the activity layout; they only get bound when a popup
	 * inflates its layout and calls ViewUtils.inject on it, so each one points at the list of the
	 * popup opened most recently.
	 */
	@ViewInject(R.id.level_city)
	private ListView lvLevelCity;
	@ViewInject(R.id.level_distance)
	private ListView lvLevelDistance;
	@ViewInject(R.id.nocity_list)
	private ListView nocitylist;
	@ViewInject(R.id.paixu_list)
	private ListView lvpaixu;
	@ViewInject(R.id.li_null)
	private LinearLayout contentnull;
	@ViewInject(R.id.iv_region_staus)
	private ImageView citystatus;
	@ViewInject(R.id.iv_paixu_staus)
	private ImageView paixustatus;
	/**
	 * Positions selected in the left region list, the right distance list, the no-location area
	 * list and the sort list. The adapters compare them with each row position to highlight that
	 * row, and the Enter-key handler resets all four to 0.
	 */
	private int indexProvenceItem = 0;
	private int indexCity1Item = 0;
	private int paixuItem = 0;
	private int noDiatancecityItem = 0;
	private BitmapUtils bitmapUtils;
	/**
	 * Sent as provinceId on every goods request and never changed in this class.
	 */
	private String provinceId = "2";// 省份Id
	/**
	 * Loaded from RegionDAO once, on the first located popup, and cached afterwards; indexes 0 and
	 * 1 hold the two synthetic entries added in showLocationPop.
	 */
	private List<RegionInfo> cityInfolists;// 左侧标题集合
	/**
	 * Rebuilt with the five distance choices whenever the left list's first entry is active, and
	 * cleared when a concrete area is picked.
	 */
	private List<RegionInfo> distanceInfos;// 右侧内容集合
	/**
	 * Loaded once on the first no-location popup, with a synthetic "全部地区" entry at index 0.
	 */
	private List<RegionInfo> nodistanceInfos;// 无定位时的地区集合
	private List<String> paixulist;// 排序分类内容
	private List<DeliciousData> deliciouslist;
	private CityAdapter cityAdapter;// 市级适配器
	private DistanceAdapter distanceAdapter;// 距离适配器
	private NoDistanceCityAdapter nodiatanceadapter;// 无定位城市适配器
	private PaixuAdapter paixuadapter;
	private DeliciousAdapter deliciousAdapter;
	/**
	 * Request codes passed to GetServiceTask and returned to onGetData; refresh requests are
	 * tagged with SHOPPING_SEARCHRESULT, so their replies go through the first-page branch.
	 */
	private static final int SHOPPING_SEARCHRESULT = 0;
	private static final int SHOPPING_SEARCHRESULT_REFRESH = 1;
	private static final int SHOPPING_SEARCHRESULT_MORE = 2;
	/**
	 * Starts at 1, is incremented before a load-more request, and is decremented again when that
	 * page comes back empty, with an error code, unparsable, or as a failure.
	 */
	private int currentDeliciousPage = 1;// 当前页数
	/**
	 * An empty areaId, znSort or distance is what gets sent when "全部地区", the nearby option, "智能排序"
	 * or the smart range is chosen.
	 */
	private String areaId = ""; // 地区id
	private String znSort = ""; // 智能排序
	private String distance = ""; // 距离
	/**
	 * Sent as city on every request and used as the parent id for both RegionDAO lookups.
	 */
	private String cityId = "52"; 
	private SharedPreferences spsearchhistory;
	private String key;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features can only be requested before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.delicioussearchresult);
		// Binds the @ViewInject fields found in the activity layout; the popup lists are bound
		// later, when each popup is opened.
		ViewUtils.inject(this);
		key = getIntent().getStringExtra("key");
		evSearckKey.setText(key);
		initBitmapUtils();// 加载图片管理
		// The first page is requested as soon as the keyword is set, with every filter at its
		// default.
		getServiceData(SHOPPING_SEARCHRESULT);
		
		evSearckKey.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacts only to ACTION_DOWN, so a single Enter press starts one search and not
				// two (one for down, one for up).
				if(keyCode==KeyEvent.KEYCODE_ENTER&&event.getAction()==KeyEvent.ACTION_DOWN){
					InputMethodManager inputMethodManager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					// Uses the currently focused view's window token, so the search box is
					// expected to hold focus when Enter is pressed.
					inputMethodManager.hideSoftInputFromWindow(ShoppingSearchResultActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					// A new keyword puts the labels, selection indices and filter fields back to
					// their defaults, so that the new search does not keep the area, distance or
					// sort chosen for the previous keyword.
					city.setText("全部地区");
					paixu.setText("智能排序");
					areaId = "";
					indexProvenceItem = 0;
					indexCity1Item = 0;
					noDiatancecityItem = 0;
					paixuItem = 0;
					znSort = "";
					distance = "";
					key = evSearckKey.getText().toString();
					// The typed keyword is written to the search history before the request is
					// sent.
					Save(evSearckKey.getText().toString());
					getServiceData(SHOPPING_SEARCHRESULT);
				}
				// Returning false leaves the key event unconsumed, so the edit text still gets its
				// normal Enter handling.
				return false;
			}
		});
		
		listDelicious.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// List positions are one ahead of deliciouslist indexes, so position 1 opens the
				// item at index 0; the click is also logged with record type "2" and the item id.
				getservicerecord("2", String.valueOf(deliciouslist.get(arg2-1).getId()));
				Intent intent = new Intent();
				intent.setClass(ShoppingSearchResultActivity.this,ShoppingDetailActivity.class);
				// The detail screen is given the item id as a string under "brandId".
				intent.putExtra("brandId", String.valueOf(deliciouslist.get(arg2-1).getId()));
				startActivity(intent);
			}
		});
	}

	/**
	 * 配置图片管理器的默认显示图片
	 */
	private void initBitmapUtils() {
		// 加载图片
		bitmapUtils = new BitmapUtils(this);
		// 默认加载显示的图片
		bitmapUtils.configDefaultLoadingImage(R.drawable.public_list_moren);
		// 加载失败的图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.public_list_moren);
	}

	/**
	 * 按钮点击
	 * 
	 * @param v
	 */
	@OnClick({ R.id.ll_region, R.id.ll_paixu, R.id.deliciousresult_back})
	public void OnClick(View v) {
		// Buttons other than back open dropdown popups anchored under the clicked view.
		switch (v.getId()) {
		case R.id.deliciousresult_back:
			finish();
			break;
		case R.id.ll_region:
			// A GlobalParams.isLocationCity value of "0" opens the plain area list; any other
			// value opens the two-level nearby/area and distance picker.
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
	 * 获取搜索结果数据
	 */
	protected void getServiceData(int what) {
		// The three branches build the same parameter set; they differ in the page handling, the
		// boolean flag passed to the task, and the code the reply is tagged with.
		switch (what) {
		case SHOPPING_SEARCHRESULT:
			// A new search and a refresh both restart from page 1, so the reply replaces the list
			// instead of being appended.
			currentDeliciousPage = 1;
			RequestParams params = new RequestParams("UTF-8");
			params.addBodyParameter("userId", String.valueOf(getUserInfo().getUserid()));
			params.addBodyParameter("localCity", String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
			params.addBodyParameter("appType", GlobalParams.APPTYPE);
			params.addBodyParameter("provinceId", provinceId);
			params.addBodyParameter("city", cityId);
			params.addBodyParameter("area",
					areaId);
			params.addBodyParameter("cardClass", "");
			// Coordinates are sent only when GlobalParams.isLocationCity is "1"; otherwise the
			// request carries no position.
			if ("1".equals(GlobalParams.isLocationCity)) {
				// 定位城市
				params.addBodyParameter("longitude", GlobalParams.LONGITUDE);
				params.addBodyParameter("latitude", GlobalParams.LATITUDE);
			}
			params.addBodyParameter("key_name", key);
			params.addBodyParameter("znSort", znSort);
			params.addBodyParameter("range",
					distance);
			params.addBodyParameter("pageNo",
					String.valueOf(currentDeliciousPage));
			params.addBodyParameter("pageSize", "10");
			GetServiceTask<String> task = new GetServiceTask<String>();
			task.getServiceData4PostParse(params,
					"https://www.shop-service.example/otos/shoppingController/getGoodsList", this, true,
					SHOPPING_SEARCHRESULT, ShoppingSearchResultActivity.this);
			break;
		case SHOPPING_SEARCHRESULT_REFRESH:
			currentDeliciousPage = 1;
			RequestParams params_1 = new RequestParams("UTF-8");
			params_1.addBodyParameter("userId", String.valueOf(getUserInfo().getUserid()));
			params_1.addBodyParameter("localCity", String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
			params_1.addBodyParameter("appType", GlobalParams.APPTYPE);
			params_1.addBodyParameter("provinceId", provinceId);
			params_1.addBodyParameter("city", cityId);
			params_1.addBodyParameter("area",
					areaId);
			params_1.addBodyParameter("cardClass", "");
			if ("1".equals(GlobalParams.isLocationCity)) {
				// 定位城市
				params_1.addBodyParameter("longitude", GlobalParams.LONGITUDE);
				params_1.addBodyParameter("latitude", GlobalParams.LATITUDE);
			}
			params_1.addBodyParameter("key_name", key);
			params_1.addBodyParameter("znSort", znSort);
			params_1.addBodyParameter("range",
					distance);
			params_1.addBodyParameter("pageNo",
					String.valueOf(currentDeliciousPage));
			params_1.addBodyParameter("pageSize", "10");
			GetServiceTask<String> task_1 = new GetServiceTask<String>();
			task_1.getServiceData4PostParse(params_1,
					"https://www.shop-service.example/otos/shoppingController/getGoodsList", this, false,
					SHOPPING_SEARCHRESULT, ShoppingSearchResultActivity.this);
			break;
		case SHOPPING_SEARCHRESULT_MORE:
			// The page is advanced before sending; onGetData and onFailure roll it back when
			// nothing new is added.
			currentDeliciousPage++;
			RequestParams params_2 = new RequestParams("UTF-8");
			params_2.addBodyParameter("userId", String.valueOf(getUserInfo().getUserid()));
			params_2.addBodyParameter("localCity", String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
			params_2.addBodyParameter("appType", GlobalParams.APPTYPE);
			params_2.addBodyParameter("provinceId", provinceId);
			params_2.addBodyParameter("city", cityId);
			params_2.addBodyParameter("area",
					areaId);
			params_2.addBodyParameter("cardClass", "");
			if ("1".equals(GlobalParams.isLocationCity)) {
				// 定位城市
				params_2.addBodyParameter("longitude", GlobalParams.LONGITUDE);
				params_2.addBodyParameter("latitude", GlobalParams.LATITUDE);
			}
			params_2.addBodyParameter("key_name", key);
			params_2.addBodyParameter("znSort", znSort);
			params_2.addBodyParameter("range",
					distance);
			params_2.addBodyParameter("pageNo",
					String.valueOf(currentDeliciousPage));
			params_2.addBodyParameter("pageSize", "10");
			GetServiceTask<String> task_2 = new GetServiceTask<String>();
			task_2.getServiceData4PostParse(params_2,
					"https://www.shop-service.example/otos/shoppingController/getGoodsList", this, false,
					SHOPPING_SEARCHRESULT_MORE, ShoppingSearchResultActivity.this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onGetData(Object obj, int what) {
		// Replies tagged with any other code, such as the access record sent with code 10, fall
		// through to the default branch and are only passed to the superclass.
		switch (what) {
		case SHOPPING_SEARCHRESULT:
			try {
				String stringobj = (String) obj;
				JSONObject result= new JSONObject(stringobj);
				// resCode is read through String.valueOf, so a numeric 0 and a string "0" in the
				// JSON both count as success.
				String resCode = String.valueOf(result.get("resCode"));
				if ("0".equals(resCode)) {
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<DeliciousData>>() {
					}.getType();
					// Gson parses the resBody array into a new list, which replaces the previous
					// results completely.
					deliciouslist = gson.fromJson(result.getJSONArray("resBody").toString(), type);
					if (deliciouslist != null) {
						// A fresh adapter is created on every first-page reply; in the non-empty
						// case it is attached to the list, so that list always shows the current
						// deliciouslist.
						deliciousAdapter = new DeliciousAdapter();
						if (deliciouslist.size() == 0) {
							// 没有数据
							listDelicious.setVisibility(View.GONE);
							contentnull.setVisibility(View.VISIBLE);
							String stringnull = getResources().getString(R.string.delicious_searchnull);
							// The "no results" template gets the keyword inserted, and the
							// keyword's position in the formatted text is then coloured red; for
							// the key "shoe", whose length is 4, the span runs from
							// indexOf("shoe") to four characters later.
							stringnull = String.format(stringnull, String.valueOf(key));
							int key_index = stringnull.indexOf(String.valueOf(key));
							SpannableStringBuilder stylenull = new SpannableStringBuilder(stringnull);
							stylenull
									.setSpan(
											new ForegroundColorSpan(
													getResources().getColor(
															R.color.delicious_red)),
											key_index,
											key_index + String.valueOf(key).length(),
											Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							tvNull.setText(stylenull);
						} else {
							listDelicious.setVisibility(View.VISIBLE);
							contentnull.setVisibility(View.GONE);
							// 有数据
							listDelicious.setAdapter(deliciousAdapter);
							// 上拉加载下拉刷新
							listDelicious.setPullLoadEnable(true);
							listDelicious.setXListViewListener(ShoppingSearchResultActivity.this);
						}
						// Ends any pull-to-refresh animation; this covers both a refresh reply and
						// an initial search.
						listDelicious.stopRefresh();
					} else {
						// When resBody parses to null, deliciouslist is now null, so notifying the
						// old adapter makes its getCount return 0 before the empty-state view is
						// shown.
						if (deliciousAdapter!=null) {
							deliciousAdapter.notifyDataSetChanged();
						}
						contentnull.setVisibility(View.VISIBLE);
						listDelicious.setVisibility(View.GONE);
					}
				} else {
					listDelicious.stopRefresh();
					String resMsg = result.getString("resMsg");
					Toast.makeText(getApplicationContext(),
							String.valueOf(resMsg), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				listDelicious.stopRefresh();
			}
			break;
		case SHOPPING_SEARCHRESULT_MORE:
			try {
				String stringobj = (String) obj;
				JSONObject result= new JSONObject(stringobj);
				String resCode = String.valueOf(result.get("resCode"));
				if ("0".equals(resCode)) {
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<DeliciousData>>() {
					}.getType();
					// The extra page is parsed separately, so a failed or empty page leaves the
					// rows already shown untouched.
					List<DeliciousData> listmore = gson.fromJson(result.getJSONArray("resBody").toString(), type);
					if (listmore != null) {
						if (listmore.size() != 0) {

							deliciouslist.addAll(listmore);
							// Scrolls to the first newly added row, allowing for the one-row
							// position offset; with 10 rows already shown and 10 new ones,
							// selection is 20 - 10 + 1 = 11.
							listDelicious.setSelection(deliciouslist.size()
									- listmore.size() + 1);
							deliciousAdapter.notifyDataSetChanged();
						} else {
							// An empty page means the end of the results, so the page number goes
							// back to the last page that actually returned data, and the next
							// load-more asks for the same page again.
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
					String resMsg = result.getString("resMsg");
					currentDeliciousPage--;
					Toast.makeText(getApplicationContext(),
							String.valueOf(resMsg), Toast.LENGTH_SHORT).show();
				}

				// Runs after every parsed reply, whether it succeeded or not, so the load-more
				// footer never stays in its loading state.
				listDelicious.stopLoadMore();
			} catch (JSONException e) {
				e.printStackTrace();
				currentDeliciousPage--;
				listDelicious.stopLoadMore();
			}
			break;
		default:

			break;
		}
		// The superclass gets every reply after the branches here have handled it.
		super.onGetData(obj, what);
	}

	/**
	 * 请求失败时回退页数并停止刷新和加载
	 * 
	 * @param what
	 */
	@Override
	public void onFailure(int what) {
		// Only a failed load-more rolls the page back, and never below 1; a failed first page or
		// refresh is already on page 1.
		if(what==SHOPPING_SEARCHRESULT_MORE&&currentDeliciousPage!=1){
			currentDeliciousPage--;
		}
		// Guards against a failure arriving when the list view is not bound.
		if(listDelicious!=null){
			listDelicious.stopRefresh();
			listDelicious.stopLoadMore();
		}
	}

	/**
	 * 所在地点击都市弹出框
	 * 
	 * @param v
	 */
	public void showLocationPop(View v) {
		// The up arrow and blue label show that the popup is open; the dismiss listener later sets
		// them back to gray.
		citystatus.setImageResource(R.drawable.icon_blue_up);
		city.setTextColor(getResources().getColor(R.color.delicious_blue));
		PopupWindow window = new PopupWindow(this);
		View contentView = View.inflate(this,
				R.layout.view_delicioue_citychoice, null);
		window.setContentView(contentView);
		// Rebinds lvLevelCity and lvLevelDistance to the lists in this newly inflated popup, so it
		// must run before the adapters and listeners below are attached.
		ViewUtils.inject(this, contentView);
		// 查询市数据库
		if (cityInfolists == null) {
			// The child regions of cityId are loaded only once; after that, the cached list with
			// its two synthetic head entries is reused.
			cityInfolists = RegionDAO.getProvencesOrCityOnParent(Integer
					.valueOf(cityId));
			RegionInfo info = new RegionInfo();
			info.setId(Integer.valueOf(cityId));
			info.setParent(2);
			info.setName("附近");
			info.setType(0);
			// Index 0 ("附近") switches the right list to distance choices, and index 1 ("全部地区")
			// searches with no area; the click handler relies on these two fixed positions.
			cityInfolists.add(0, info);
			RegionInfo info_1 = new RegionInfo();
			info_1.setId(Integer.valueOf(cityId));
			info_1.setParent(2);
			info_1.setName("全部地区");
			info_1.setType(0);
			cityInfolists.add(1, info_1);
		}
		// 距离选项
		if (indexProvenceItem == 0) {
			distanceInfos = new ArrayList<RegionInfo>();
			RegionInfo infoDis = new RegionInfo();
			infoDis.setId(Integer.valueOf(cityId));
			infoDis.setParent(2);
			infoDis.setName("附近（智能范围）");
			infoDis.setType(0);
			distanceInfos.add(infoDis);
			RegionInfo infoDis_1 = new RegionInfo();
			infoDis_1.setId(Integer.valueOf(cityId));
			infoDis_1.setParent(2);
			// The names of entries after the first are metre values; the right-list click handler
			// sends them unchanged as range, and the adapter appends "米" when showing them.
			infoDis_1.setName("500");
			infoDis_1.setType(0);
			distanceInfos.add(infoDis_1);
			RegionInfo infoDis_2 = new RegionInfo();
			infoDis_2.setId(Integer.valueOf(cityId));
			infoDis_2.setParent(2);
			infoDis_2.setName("1000");
			infoDis_2.setType(0);
			distanceInfos.add(infoDis_2);
			RegionInfo infoDis_3 = new RegionInfo();
			infoDis_3.setId(Integer.valueOf(cityId));
			infoDis_3.setParent(2);
			infoDis_3.setName("2000");
			infoDis_3.setType(0);
			distanceInfos.add(infoDis_3);
			RegionInfo infoDis_4 = new RegionInfo();
			infoDis_4.setId(Integer.valueOf(cityId));
			infoDis_4.setParent(2);
			infoDis_4.setName("5000");
			infoDis_4.setType(0);
			distanceInfos.add(infoDis_4);
		}
		// 设置左侧
		cityAdapter = new CityAdapter();
		lvLevelCity.setAdapter(cityAdapter);
		if (indexProvenceItem != Integer.MAX_VALUE) {
			lvLevelCity.setSelection(indexProvenceItem);
		}
		// 设置右侧
		distanceAdapter = new DistanceAdapter();
		lvLevelDistance.setAdapter(distanceAdapter);
		if (indexCity1Item != Integer.MAX_VALUE) {
			lvLevelDistance.setSelection(indexCity1Item);
		}

		// 设置点击监听
		lvLevelCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				indexProvenceItem = arg2;
				cityAdapter.notifyDataSetChanged();
				// Tapping "附近" only refills the right list and clears the area; it neither closes
				// the popup nor searches, so the user must still choose a distance.
				if (arg2 == 0) {
					distanceInfos = new ArrayList<RegionInfo>();
					RegionInfo infoDis = new RegionInfo();
					infoDis.setId(cityInfolists.get(0).getId());
					infoDis.setParent(cityInfolists.get(0).getId());
					infoDis.setName("附近（智能范围）");
					infoDis.setType(0);
					distanceInfos.add(infoDis);
					RegionInfo infoDis_1 = new RegionInfo();
					infoDis_1.setId(cityInfolists.get(0).getId());
					infoDis_1.setParent(cityInfolists.get(0).getId());
					infoDis_1.setName("500");
					infoDis_1.setType(0);
					distanceInfos.add(infoDis_1);
					RegionInfo infoDis_2 = new RegionInfo();
					infoDis_2.setId(cityInfolists.get(0).getId());
					infoDis_2.setParent(cityInfolists.get(0).getId());
					infoDis_2.setName("1000");
					infoDis_2.setType(0);
					distanceInfos.add(infoDis_2);
					RegionInfo infoDis_3 = new RegionInfo();
					infoDis_3.setId(cityInfolists.get(0).getId());
					infoDis_3.setParent(cityInfolists.get(0).getId());
					infoDis_3.setName("2000");
					infoDis_3.setType(0);
					distanceInfos.add(infoDis_3);
					RegionInfo infoDis_4 = new RegionInfo();
					infoDis_4.setId(cityInfolists.get(0).getId());
					infoDis_4.setParent(cityInfolists.get(0).getId());
					infoDis_4.setName("5000");
					infoDis_4.setType(0);
					distanceInfos.add(infoDis_4);
					areaId = "";
				} else {
					// Any other left entry closes the popup and searches at once, clearing the
					// distance filter and emptying the right list.
					city.setText(cityInfolists.get(arg2).getName());
					distance = "";
					if (arg2 == 1) {
						areaId = "";
					} else {
						// From index 2 on, entries are real regions from RegionDAO, and their id
						// becomes the area filter.
						areaId = String.valueOf(cityInfolists.get(arg2).getId());
					}
					distanceInfos.clear();
					window.dismiss();
					getServiceData(SHOPPING_SEARCHRESULT);
				}
				// Refreshes the right list for both branches: filled with distances after "附近", or
				// empty after an area choice.
				distanceAdapter.notifyDataSetChanged();
			}
		});
		lvLevelDistance.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				indexCity1Item = arg2;
				// The smart-range entry is identified by its text and sends an empty range; any
				// other entry sends its metre value, so "500" becomes range "500" with the label
				// "500米".
				if ("附近（智能范围）".equals(distanceInfos.get(arg2).getName())) {
					distance = "";
					city.setText(distanceInfos.get(arg2).getName());
				} else {
					distance = distanceInfos.get(arg2).getName();
					city.setText(distanceInfos.get(arg2).getName() + "米");
				}
				window.dismiss();
				getServiceData(SHOPPING_SEARCHRESULT);
			}
		});
		// Tapping the dimmed area of the popup layout closes it, in addition to the outside-touch
		// dismissal enabled below.
		contentView.findViewById(R.id.gray_transparent_bg).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						window.dismiss();
					}
				});
		// The popup is sized to the full window dimensions stored in GlobalParams instead of its
		// measured content size.
		contentView.measure(0, 0);
		window.setWidth(GlobalParams.windowWidth);
		window.setHeight(GlobalParams.windowHeight);
		// A background drawable, here fully transparent, is set together with focusable and
		// outside-touchable so that touches outside the popup dismiss it.
		ColorDrawable dw = new ColorDrawable(0);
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
		// Grows the content vertically from 0 to full height, pivoting on its top edge, while
		// fading from half to full opacity over 200 ms, so the panel appears to drop down from the
		// anchor.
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
	 * 没有定位城市时点击显示的区域
	 * 
	 * @param v
	 */
	public void shownolocationPop(View v) {
		citystatus.setImageResource(R.drawable.icon_blue_up);
		city.setTextColor(getResources().getColor(R.color.delicious_blue));
		// Opens the same animated full-window dropdown as showLocationPop, but with a single list
		// of areas and no distance step.
		PopupWindow window = new PopupWindow(this);
		View contentView = View.inflate(this,
				R.layout.view_delicioue_nolocationcity, null);
		window.setContentView(contentView);
		ViewUtils.inject(this, contentView);
		// 设置点击监听
		contentView.findViewById(R.id.gray_transparent_bg).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						window.dismiss();
					}
				});
		contentView.measure(0, 0);
		window.setWidth(GlobalParams.windowWidth);
		window.setHeight(GlobalParams.windowHeight);
		ColorDrawable dw = new ColorDrawable(0);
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
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		sa.setDuration(200);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(sa);
		set.addAnimation(aa);
		contentView.startAnimation(set);
		window.showAsDropDown(v, 0, 0);
		// The list is filled after showAsDropDown; the adapter is attached immediately afterwards,
		// so the rows appear as the popup opens.
		if (nodistanceInfos == null) {
			nodistanceInfos = RegionDAO.getProvencesOrCityOnParent(Integer
					.valueOf(cityId));
			RegionInfo info = new RegionInfo();
			info.setId(1);
			info.setParent(0);
			info.setName("全部地区");
			info.setType(0);
			// The synthetic first entry stands for all areas; a click on index 0 sends an empty
			// area id, so that entry's own id is never sent.
			nodistanceInfos.add(0, info);
		}
		// 适配适配器
		nodiatanceadapter = new NoDistanceCityAdapter();
		nocitylist.setAdapter(nodiatanceadapter);
		if (noDiatancecityItem != Integer.MAX_VALUE) {
			nocitylist.setSelection(noDiatancecityItem);
		}
		nocitylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				noDiatancecityItem = arg2;
				city.setText(nodistanceInfos.get(arg2).getName());
				// Each entry after the first sends its region id as the area filter.
				if(arg2!=0){
					areaId = String.valueOf(nodistanceInfos.get(arg2).getId());
				}else{
					areaId ="";
				}
				window.dismiss();
				getServiceData(SHOPPING_SEARCHRESULT);
			}
		});
	}

	/**
	 * 排序点击
	 * 
	 * @param v
	 */
	public void showpaixuPop(View v) {
		paixustatus.setImageResource(R.drawable.icon_blue_up);
		paixu.setTextColor(getResources().getColor(R.color.delicious_blue));
		PopupWindow window = new PopupWindow(this);
		View contentView = View.inflate(this, R.layout.view_delicioue_shaixuan,
				null);
		window.setContentView(contentView);
		ViewUtils.inject(this, contentView);
		contentView.findViewById(R.id.gray_transparent_bg).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						window.dismiss();
					}
				});
		contentView.measure(0, 0);
		window.setWidth(GlobalParams.windowWidth);
		window.setHeight(GlobalParams.windowHeight);
		ColorDrawable dw = new ColorDrawable(0);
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
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		sa.setDuration(200);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(sa);
		set.addAnimation(aa);
		contentView.startAnimation(set);
		window.showAsDropDown(v, 0, 0);
		// The two sort options are rebuilt on every opening, and their positions map onto znSort
		// in the click handler below.
		paixulist = new ArrayList<String>();
		paixulist.add("智能排序");
		paixulist.add("评价最好");
		paixuadapter = new PaixuAdapter();
		lvpaixu.setAdapter(paixuadapter);
		if (paixuItem != Integer.MAX_VALUE) {
			lvpaixu.setSelection(paixuItem);
		}
		lvpaixu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				paixuItem = arg2;
				paixu.setText(paixulist.get(arg2));
				// Position 0 sends an empty znSort and position 1 sends "zan_num"; no other
				// positions exist in this list.
				if (arg2 == 0) {
					znSort = "";
				} else if (arg2 == 1) {
					znSort = "zan_num";
				}
				window.dismiss();
				getServiceData(SHOPPING_SEARCHRESULT);
			}
		});
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads page 1 with the current keyword and filters.
		getServiceData(SHOPPING_SEARCHRESULT_REFRESH);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// Asks for the next page with the same keyword and filters.
		getServiceData(SHOPPING_SEARCHRESULT_MORE);
	}

	/**
	 * 市级或地区级适配器
	 */
	private class CityAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Every adapter reports 0 rows while its backing list is null, so it can be attached
			// before data exists.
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
				convertView = View.inflate(ShoppingSearchResultActivity.this,
						R.layout.textview_delicious_shaixuan, null);
				holder.tvCity = (TextView) convertView
						.findViewById(R.id.textItem);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvCity.setText(cityInfolists.get(position).getName());
			// The selected left entry is drawn on white with dark text, and the rest on light
			// gray, to mark which level is open.
			if (indexProvenceItem == position) {
				convertView.setBackgroundColor(getResources().getColor(
						R.color.white));
				holder.tvCity.setTextColor(getResources().getColor(
						R.color.delicious_black));
			} else {
				convertView.setBackgroundColor(getResources().getColor(
						R.color.graylight));
				holder.tvCity.setTextColor(getResources()
						.getColor(R.color.gray));
			}
			return convertView;
		}

		class ViewHolder {
			TextView tvCity;
		}
	}

	/**
	 * 搜索结果列表适配器
	 */
	private class DeliciousAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Row positions here start at 0; the extra offset seen in the list's own click
			// positions is handled by the click handler, not by the adapter.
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(ShoppingSearchResultActivity.this,
						R.layout.deliciousitem,  null);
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
			// INVISIBLE keeps the space of the distance label when there is no located city, so
			// rows keep the same layout in both modes.
			if ("0".equals(GlobalParams.isLocationCity)) {
				holder.distance.setVisibility(View.INVISIBLE);
			} else {
				holder.distance.setVisibility(View.VISIBLE);
			}
			DeliciousData data = deliciouslist.get(position);
			holder.name.setText(data.getMerchant_name());
			holder.region.setText(data.getAreas());
			String dis;
			// Distances are shown as "<100m" below 100, as kilometres with one decimal from 1000
			// up (2350 becomes 2.35 before formatting), and otherwise as whole metres such as
			// "350m".
			if (data.getDistance() < 100) {
				dis = "<100m";
			} else if (data.getDistance() >= 1000) {
				double distanceKm = ((double) data.getDistance()) / 1000;
				dis = FormatMathUtil.formatDouble(distanceKm, 1)+ "km";
			} else {
				dis = data.getDistance() + "m";
			}
			holder.distance.setText(dis);
			holder.discount.setText(data.getJianshu_info() );
			holder.pointpraise.setText(data.getZan_num() + "人");
			bitmapUtils.display(holder.tv_image,
					"https://www.shop-service.example/otoserve" + data.getPic());
			// A new listener is set on every bind, so a recycled row never keeps an older handler;
			// the click logs record type "11" and opens the credit application.
			holder.credit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getservicerecord("11", "");
					Intent intent =new Intent(ShoppingSearchResultActivity.this,ApplyCreditActivity.class);
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView region;
			TextView pointpraise;
			RoundImageView tv_image;
			TextView discount;
			TextView distance;
			TextView credit;
		}
	}

	/**
	 * 距离适配器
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
				convertView = View.inflate(ShoppingSearchResultActivity.this,
						R.layout.paixuitem, null);
				holder.tvDistance = (TextView) convertView
						.findViewById(R.id.textItem);
				holder.ivGou = (ImageView) convertView
						.findViewById(R.id.selecter_right);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Only the first entry is shown as plain text; the others are metre values and get "米"
			// appended.
			if (position == 0) {
				holder.tvDistance.setText(distanceInfos.get(position).getName());
			} else {
				holder.tvDistance.setText(distanceInfos.get(position).getName()
						+ "米");
			}
			// The selected distance shows orange text and a check mark; recycled rows have both
			// reset in the else branch.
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
	 * 无定位城市时的地区适配器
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(ShoppingSearchResultActivity.this,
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
			// Highlights the area chosen last, in the same style as the sort list.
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
	 * 排序适配器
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(ShoppingSearchResultActivity.this,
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
			// Marks the current sort option with orange text and the check mark, and resets both
			// on the other rows.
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
	 * 保存搜索关键字到历史记录，重复的关键字移到最后
	 * 
	 * @param searchtext
	 */
	public void Save(String searchtext) {
		// 保存
		spsearchhistory = getSharedPreferences("history_records_shopping", Context.MODE_PRIVATE);
		// The history is a single comma-joined string under "history", and an empty result is
		// handled the same way as the literal text "null".
		String save_Str = spsearchhistory.getString("history", "");
		String[] hisArrays = save_Str.split(",");
		List<String> list = new ArrayList<String>();
		StringBuilder newsave_builder = null;
		// With no stored history, the keyword alone becomes the new history.
		if ("null".equals(save_Str) || "".equals(save_Str)) {
			newsave_builder = new StringBuilder();
			newsave_builder.append(searchtext);
		} else {
			save_Str = "";
			// Entries equal to the keyword are dropped and the keyword is appended at the end, so
			// "a,b,c" plus "b" becomes "a,c,b" and the newest search is always last.
			for (int i = 0; i < hisArrays.length; i++) {
				if (!hisArrays[i].equals(searchtext)) {
					list.add(hisArrays[i]);
				}
			}
			list.add(searchtext);
			newsave_builder = new StringBuilder(save_Str);
			for (int i = 0; i < list.size(); i++) {
				if (i != 0) {
					newsave_builder.append("," + list.get(i));
				} else {
					newsave_builder.append(list.get(i));
				}
			}
		}
		// commit() writes the preferences synchronously before the search request is sent.
		spsearchhistory.edit()
				.putString("history", newsave_builder.toString()).commit();
	}
	
	/**
	 * 记录服务器数据
	 */
	public void getservicerecord(String record, String contentType) {
		// Posts one access record; record is sent as recordType and contentType carries an item id
		// or an empty string.
		final RequestParams phparams = new RequestParams();
		phparams.addBodyParameter("userId", String.valueOf(getUserInfo().getUserid()));
		phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
		phparams.addBodyParameter("localCity", String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
		phparams.addBodyParameter("recordType", record);
		phparams.addBodyParameter("contentType", contentType);
		phparams.addBodyParameter("userid", String.valueOf(getUserInfo().getUserid()));
		GetServiceTask<String> task = new GetServiceTask<String>();
		// Tagged with code 10, which onGetData does not handle itself, so the reply only reaches
		// the superclass.
		task.getServiceData4PostParse(phparams,
				"https://www.shop-service.example/otos/AccessRecord/Record", ShoppingSearchResultActivity.this, false,
				10, ShoppingSearchResultActivity.this);
	}
}
