/*
 * Shows a paged list of merchants fetched from a remote service, filtered by area, distance,
 * merchant type and sort order. onCreate and every filter change call getServiceData(SHOPPING),
 * which resets the page to 1. Pull-to-refresh and load-more come back through the XListView
 * listener as SHOPPING_REFRESH and SHOPPING_MORE. Replies arrive in onGetData keyed by the request
 * tag, which replaces or extends deliciouslist and drives DeliciousAdapter. The three popups
 * rebuild their lists and adapters on each open, write the chosen filter into shared fields such
 * as areaId, distance and znSort, then reload. Taps on an item or its credit view also send an
 * access record through getservicerecord.
 */
package com.o2o.customer.credit.shopping;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.o2o.customer.credit.ApplyCreditActivity;
import com.o2o.customer.db.dao.RegionDAO;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.FormatMathUtil;
import com.o2o.customer.view.custom.RoundImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物加入人情
 */
public class ShoppingActivity extends BaseActivity implements
		XListView.IXListViewListener {

	/**
	 * Shown in place of listDelicious when a SHOPPING reply holds no rows or parses to null.
	 */
	@ViewInject(R.id.li_null)
	private LinearLayout contentnull;

	@ViewInject(R.id.lv_delicious)
	private XListView listDelicious;

	@ViewInject(R.id.delicious_category)
	private LinearLayout linearcate;

	@ViewInject(R.id.tv_region)
	private TextView city;

	@ViewInject(R.id.tv_city)
	private TextView locationcity;

	@ViewInject(R.id.iv_region_staus)
	private ImageView citystatus;
	
	
	/**
	 * 地区选择时右侧的列表
	 */
	@ViewInject(R.id.level_distance)
	private ListView lvLevelDistance;

	/**
	 * 地区选择时左侧的列表
	 */
	@ViewInject(R.id.level_city)
	private ListView lvLevelCity;

	/**
	 * 排序
	 */
	@ViewInject(R.id.tv_paixu)
	private TextView paixu;

	/**
	 * 商户
	 */
	@ViewInject(R.id.delicious_shanghu)
	private TextView tvShanghu;

	/**
	 * 京城团购
	 */
	@ViewInject(R.id.delicious_jingchengrgou)
	private TextView tvRegou;

	@ViewInject(R.id.iv_paixu_staus)
	private ImageView paixustatus;
	@ViewInject(R.id.paixu_list)
	private ListView lvpaixu;
	@ViewInject(R.id.nocity_list)
	private ListView nocitylist;

	/**
	 * Left column of the located-region popup: loaded once from RegionDAO for cityId with two
	 * synthetic entries put in front, then kept for later opens.
	 */
	private List<RegionInfo> cityInfolists;
	/**
	 * Rows drawn by DeliciousAdapter; each SHOPPING reply replaces this list and each non-empty
	 * SHOPPING_MORE reply appends to it.
	 */
	private List<DeliciousData> deliciouslist;
	private List<String> paixulist;
	/**
	 * Right column of the located-region popup; filled with five distance entries while the left
	 * selection is 0 and emptied when an area is chosen.
	 */
	private List<RegionInfo> distanceInfos;
	private PaixuAdapter paixuadapter;
	private DeliciousAdapter delicioueAdapter;
	private CityAdapter cityAdapter;
	private DistanceAdapter distanceAdapter;
	/**
	 * Region list of the popup used when no city was located; built once with one synthetic entry
	 * at index 0.
	 */
	private List<RegionInfo> nodistanceInfos;
	private NoDistanceCityAdapter nodiatanceadapter;

	private BitmapUtils bitmapUtils;

	/**
	 * Selected positions in the popup lists. Each adapter highlights the row whose position equals
	 * its index, and both type buttons reset all four to 0.
	 */
	private int indexProvenceItem = 0;
	private int indexCity1Item = 0;
	private int paixuItem = 0;
	private int noDiatancecityItem = 0;

	/**
	 * 当前页码
	 */
	private int currentDeliciousPage = 1;

	/**
	 * 默认省份
	 */
	private String provinceId = "2";
	/**
	 * 默认城市
	 */
	private String cityId = "52";
	/**
	 * 区域id
	 */
	private String areaId = "";
	/**
	 * 商家类型,空是商户，1是京城团购
	 */
	private String cardClass = "1";
	/**
	 * 距离
	 */
	private String distance = "";
	/**
	 * 排序标记，空为智能排序，zan_num为点赞排序
	 */
	private String znSort = "";
	/**
	 * Request tags passed to GetServiceTask and returned as what in onGetData. A refresh reuses
	 * the SHOPPING tag, so SHOPPING_REFRESH never reaches onGetData.
	 */
	private final static int SHOPPING = 0;
	private final static int SHOPPING_REFRESH = 1;
	private final static int SHOPPING_MORE = 2;

	/**
	 * Location state is decided before the first request, because getServiceData, the region
	 * button and DeliciousAdapter all read GlobalParams.isLocationCity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除title
		setContentView(R.layout.shopping);
		ViewUtils.inject(this);
		// 判断定位城市是不是没定位到
		if ("null".equals(String.valueOf(GlobalParams.CITYNAME))
				|| "".equals(String.valueOf(GlobalParams.CITYNAME))) {
			// String.valueOf turns a null CITYNAME into "null", so a null and an empty city name
			// both count as not located, which also leaves coordinates out of later requests.
			GlobalParams.isLocationCity = "0";
		} else {
			GlobalParams.isLocationCity = "1";
		}
		// XListView positions count its header row, so arg2 - 1 is the index into deliciouslist.
		// The tap is logged with record type "2" and the merchant id before ShoppingDetailActivity
		// opens with that id as brandId.
		listDelicious.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				getservicerecord("2", String.valueOf(deliciouslist.get(arg2 - 1).getId()));
				Intent delicious = new Intent();
				delicious.setClass(ShoppingActivity.this,
						ShoppingDetailActivity.class);
				delicious.putExtra("brandId", String.valueOf(deliciouslist.get(arg2-1).getId()));
				startActivity(delicious);
			}
		});
		// Runs before the first request is sent, since DeliciousAdapter.getView uses bitmapUtils
		// to load each row's picture.
		initBitmapUtils();
		// 第一次进入界面的网络请求
		getServiceData(SHOPPING);

		// Posts a what=1 message to handler every 3000 ms until onDestroy interrupts the thread.
		myThread = new Thread(new MyThread());
		myThread.start();
	}

	/**
	 * Loading and failed images use the same placeholder, so a row shows it until its picture
	 * arrives and keeps it if the load fails.
	 */
	private void initBitmapUtils() {
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.public_list_moren);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.public_list_moren);

	}

	/**
	 * The region button picks a popup from GlobalParams.isLocationCity. The two type buttons swap
	 * their styles, reset every filter and selection index to its default, and reload page 1.
	 */
	@OnClick({ R.id.ll_region, R.id.ll_paixu, R.id.delicious_back,R.id.delicious_search,
			R.id.delicious_shanghu, R.id.delicious_jingchengrgou })
	public void onClick(View v) {
		switch (v.getId()) {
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
		case R.id.delicious_back:
			finish();
			break;
		case R.id.delicious_search:
			Intent search = new Intent(this , ShoppingSearchActivity.class);
			startActivity(search);
			break;
		case R.id.delicious_shanghu:
			// 切换按钮样式
			tvShanghu.setTextColor(Color.WHITE);
			tvShanghu.setBackgroundResource(R.drawable.pager_left_blue);
			tvRegou.setTextColor(getResources().getColor(R.color.gray));
			tvRegou.setBackgroundResource(R.drawable.pager_right_white);
			// 将地区名称设置为全部地区,排序为智能排序,地区对应的项ID设为0
			city.setText("全部地区");
			paixu.setText("智能排序");
			// 将地区id设为"",商家类型设为""，距离为"",排序标识设为""
			areaId = "";
			// Resetting the indices makes the next popup open with its first row highlighted; the
			// cached region lists are kept as they are.
			indexProvenceItem = 0;
			indexCity1Item = 0;
			paixuItem = 0;
			noDiatancecityItem = 0;
			// An empty cardClass asks for the merchant listing, unlike the "1" set by the other
			// button.
			cardClass = "";
			znSort = "";
			distance = "";
			// 获取数据
			getServiceData(SHOPPING);
			break;
		case R.id.delicious_jingchengrgou:
			tvRegou.setTextColor(Color.WHITE);
			tvRegou.setBackgroundResource(R.drawable.pager_right_blue);
			tvShanghu.setTextColor(getResources().getColor(R.color.gray));
			tvShanghu.setBackgroundResource(R.drawable.pager_left_white);
			city.setText("全部地区");
			paixu.setText("智能排序");
			// 将地区id设为"",商家类型设为1，距离为"",排序标识设为""
			areaId = "";
			indexProvenceItem = 0;
			indexCity1Item = 0;
			paixuItem = 0;
			noDiatancecityItem = 0;
			// "1" is also the field's initial value, so this button restores the filter used on
			// first load.
			cardClass = "1";
			znSort = "";
			distance = "";
			// 获取数据
			getServiceData(SHOPPING);
			break;
		default:
			break;
		}
	}

	/**
	 * All three branches post the same filter fields to the same endpoint with a page size of 10.
	 * They differ only in page handling, in the tag, and in the fourth argument of
	 * getServiceData4PostParse, which is true only for SHOPPING. The page number changes before
	 * the request is built, so onGetData and onFailure must undo a SHOPPING_MORE increment when
	 * nothing is added.
	 */
	protected void getServiceData(int what) {
		String url = "";
		switch (what) {
		// 这个是第一次进入该界面的请求
		case SHOPPING: {
			url = "https://www.shop-service.example/otos/shoppingController/getGoodsList";
			// A new filter always starts again from page 1, and its reply replaces deliciouslist.
			currentDeliciousPage = 1;
			RequestParams gdparams = new RequestParams(HTTP.UTF_8);
			gdparams.addBodyParameter("userId",
					String.valueOf(getUserInfo().getUserid()));
			gdparams.addBodyParameter("localCity",
					String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
			gdparams.addBodyParameter("appType", GlobalParams.APPTYPE);
			// provinceId is sent as the literal "2", while city, area and the other filters follow
			// the fields.
			gdparams.addBodyParameter("provinceId", "2");
			gdparams.addBodyParameter("city", cityId);
			gdparams.addBodyParameter("area", areaId);
			gdparams.addBodyParameter("cardClass", cardClass);
			// Coordinates are added only when onCreate found a located city.
			if ("1".equals(GlobalParams.isLocationCity)) {
				gdparams.addBodyParameter("longitude", GlobalParams.LONGITUDE);
				gdparams.addBodyParameter("latitude", GlobalParams.LATITUDE);
			}
			// key_name is always sent empty from this screen.
			gdparams.addBodyParameter("key_name", "");
			gdparams.addBodyParameter("znSort", znSort);
			gdparams.addBodyParameter("range", distance);
			gdparams.addBodyParameter("pageNo",
					String.valueOf(currentDeliciousPage));
			gdparams.addBodyParameter("pageSize", "10");
			GetServiceTask<Object> mTask = new GetServiceTask<Object>();
			// The SHOPPING tag routes the reply to the SHOPPING branch of onGetData.
			mTask.getServiceData4PostParse(gdparams, url, this, true, SHOPPING, this);
		}
			break;
		// 这个是下拉刷新的请求
		case SHOPPING_REFRESH:
			url = "https://www.shop-service.example/otos/shoppingController/getGoodsList";
			// Same parameters as the first-load branch, so a refresh reloads page 1 with the
			// current filters.
			currentDeliciousPage = 1;
			RequestParams refreshparams = new RequestParams(HTTP.UTF_8);
			refreshparams.addBodyParameter("userId",
					String.valueOf(getUserInfo().getUserid()));
			refreshparams.addBodyParameter("localCity",
					String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
			refreshparams.addBodyParameter("appType", GlobalParams.APPTYPE);
			refreshparams.addBodyParameter("provinceId", "2");
			refreshparams.addBodyParameter("city", cityId);
			refreshparams.addBodyParameter("area", areaId);
			refreshparams.addBodyParameter("cardClass", cardClass);
			if ("1".equals(GlobalParams.isLocationCity)) {
				refreshparams.addBodyParameter("longitude", GlobalParams.LONGITUDE);
				refreshparams.addBodyParameter("latitude", GlobalParams.LATITUDE);
			}
			refreshparams.addBodyParameter("key_name", "");
			refreshparams.addBodyParameter("znSort", znSort);
			refreshparams.addBodyParameter("range", distance);
			refreshparams.addBodyParameter("pageNo",
					String.valueOf(currentDeliciousPage));
			refreshparams.addBodyParameter("pageSize", "10");
			GetServiceTask<Object> refreshTask = new GetServiceTask<Object>();
			// The SHOPPING tag is shared with the first load, so the SHOPPING branch of onGetData handles
			// this reply. It rebuilds the list and calls stopRefresh.
			refreshTask.getServiceData4PostParse(refreshparams, url, this,
					false, SHOPPING, this);
			break;
		// 这个是上拉加载的请求
		case SHOPPING_MORE:
			url = "https://www.shop-service.example/otos/shoppingController/getGoodsList";
			// The page advances before sending. For example, from page 1 this asks for pageNo 2,
			// and a failed or empty reply brings it back to 1.
			currentDeliciousPage++;
			RequestParams moreparams = new RequestParams(HTTP.UTF_8);
			moreparams.addBodyParameter("userId",
					String.valueOf(getUserInfo().getUserid()));
			moreparams.addBodyParameter("localCity",
					String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
			moreparams.addBodyParameter("appType", GlobalParams.APPTYPE);
			moreparams.addBodyParameter("provinceId", "2");
			moreparams.addBodyParameter("city", cityId);
			moreparams.addBodyParameter("area", areaId);
			moreparams.addBodyParameter("cardClass", cardClass);
			if ("1".equals(GlobalParams.isLocationCity)) {
				moreparams.addBodyParameter("longitude", GlobalParams.LONGITUDE);
				moreparams.addBodyParameter("latitude", GlobalParams.LATITUDE);
			}
			moreparams.addBodyParameter("key_name", "");
			moreparams.addBodyParameter("znSort", znSort);
			moreparams.addBodyParameter("range", distance);
			moreparams.addBodyParameter("pageNo",
					String.valueOf(currentDeliciousPage));
			moreparams.addBodyParameter("pageSize", "10");
			GetServiceTask<Object> moreTask = new GetServiceTask<Object>();
			// The SHOPPING_MORE tag routes the reply to the SHOPPING_MORE branch of onGetData.
			moreTask.getServiceData4PostParse(moreparams, url, this, false, SHOPPING_MORE,
					this);
			break;
		}
	}

	/**
	 * Dispatches on the tag given to getServiceData4PostParse. In both branches, only a resCode of
	 * "0" parses resBody as a JSON array of DeliciousData; any other code shows resMsg in a Toast.
	 * Tag 10 from getservicerecord matches no case and only reaches super.onGetData.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case SHOPPING:
			try {
				String stringobj = (String) obj;
				JSONObject result = new JSONObject(stringobj);
				String resCode = String.valueOf(result.get("resCode"));
				if ("0".equals(resCode)) {
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<DeliciousData>>() {
					}.getType();
					// A SHOPPING reply replaces the list wholesale, which is how first load,
					// filter changes and pull-to-refresh all reset the content.
					deliciouslist = gson.fromJson(result.getJSONArray("resBody")
							.toString(), type);
					if (deliciouslist != null) {
						// A fresh adapter is made on each reply but attached only when rows exist.
						// stopRefresh is called whether the page is empty or not.
						delicioueAdapter = new DeliciousAdapter();
						if (deliciouslist.size() == 0) {
							listDelicious.setVisibility(View.GONE);
							contentnull.setVisibility(View.VISIBLE);
						} else {
							listDelicious.setVisibility(View.VISIBLE);
							contentnull.setVisibility(View.GONE);
							listDelicious.setAdapter(delicioueAdapter);
							// Load-more and refresh callbacks are enabled only after a non-empty
							// page has been shown.
							listDelicious.setPullLoadEnable(true);
							listDelicious.setXListViewListener(this);
						}
						listDelicious.stopRefresh();
					} else {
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
				// A malformed reply still calls stopRefresh so the pull state ends.
				e.printStackTrace();
				listDelicious.stopRefresh();
			}
			break;
		case SHOPPING_MORE:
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
					// New rows go onto the existing deliciouslist, which therefore must already
					// hold a list from an earlier SHOPPING reply.
					if (listmore != null) {
						if (listmore.size() != 0) {
							deliciouslist.addAll(listmore);
							// Positions include the header row, so this points at the first new
							// row. With 10 rows and 10 more, size becomes 20 and the selection is
							// 20 - 10 + 1 = 11, which is item index 10.
							listDelicious.setSelection(deliciouslist.size()
									- listmore.size() + 1);
							delicioueAdapter.notifyDataSetChanged();
						} else {
							// An empty page undoes the increment made in getServiceData, so the
							// next load-more asks for the same page again.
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
					Toast.makeText(getApplicationContext(),
							String.valueOf(result.getString("resMsg")),
							Toast.LENGTH_SHORT).show();
					// A non-zero resCode also rolls the page back, for the same reason as an empty
					// page.
					currentDeliciousPage--;
				}
				// Called after every parsed reply so the footer leaves its loading state.
				listDelicious.stopLoadMore();
			} catch (JSONException e) {
				e.printStackTrace();
				currentDeliciousPage--;
				listDelicious.stopLoadMore();
			}
			break;
		}
		super.onGetData(obj, what);
	}

	/**
	 * Undoes the page increment of a failed load-more so the next attempt repeats that page. It
	 * then stops both pull states, since a failure from either kind of request lands here.
	 */
	@Override
	public void onFailure(int what) {
		if (what == SHOPPING_MORE && currentDeliciousPage != 1) {
			currentDeliciousPage--;
		}
		if (listDelicious != null) {
			listDelicious.stopRefresh();
			listDelicious.stopLoadMore();
		}
	}

	/**
	 * 附近有定位时地区的popwindow
	 * 
	 * @param v
	 */
	public void showLocationPop(View v) {
		// Each open builds a new PopupWindow around a freshly inflated layout. The arrow and label
		// turn blue here and go back to gray in the dismiss listener.
		citystatus.setImageResource(R.drawable.icon_blue_up);
		city.setTextColor(getResources().getColor(R.color.delicious_blue));
		final PopupWindow window = new PopupWindow(ShoppingActivity.this);
		View contentView = View.inflate(ShoppingActivity.this,
				R.layout.view_delicioue_citychoice, null);
		window.setContentView(contentView);
		// Rebinds this activity's @ViewInject fields, such as lvLevelCity and lvLevelDistance, to
		// views in this new layout, so those lists are used only after this call.
		ViewUtils.inject(this, contentView);
		// Regions under cityId are loaded once and cached. The two synthetic entries take indexes
		// 0 and 1, so DAO rows start at index 2 and supply their own ids as areaId.
		if (cityInfolists == null) {
			cityInfolists = RegionDAO
					.getProvencesOrCityOnParent(Integer.parseInt(cityId));
			RegionInfo regionInfo0 = new RegionInfo();
			regionInfo0.setId(52);
			regionInfo0.setParent(2);
			regionInfo0.setName("附近");
			regionInfo0.setType(0);
			cityInfolists.add(0, regionInfo0);
			RegionInfo regionInfo1 = new RegionInfo();
			regionInfo1.setId(52);
			regionInfo1.setParent(2);
			regionInfo1.setName("全部地区");
			regionInfo1.setType(0);
			cityInfolists.add(1, regionInfo1);
		}
		// The distance column holds five entries only while the left selection is 0; otherwise it
		// keeps whatever the last left-column click left in it.
		if (indexProvenceItem == 0) {
			distanceInfos = new ArrayList<RegionInfo>();
			RegionInfo regionInfo2 = new RegionInfo();
			regionInfo2.setId(52);
			regionInfo2.setParent(2);
			regionInfo2.setName("附近（智能范围）");
			regionInfo2.setType(0);
			distanceInfos.add(regionInfo2);
			RegionInfo regionInfo3 = new RegionInfo();
			regionInfo3.setId(52);
			regionInfo3.setParent(2);
			regionInfo3.setName("500");
			regionInfo3.setType(0);
			distanceInfos.add(regionInfo3);
			RegionInfo regionInfo4 = new RegionInfo();
			regionInfo4.setId(52);
			regionInfo4.setParent(2);
			regionInfo4.setName("1000");
			regionInfo4.setType(0);
			distanceInfos.add(regionInfo4);
			RegionInfo regionInfo5 = new RegionInfo();
			regionInfo5.setId(52);
			regionInfo5.setParent(2);
			regionInfo5.setName("2000");
			regionInfo5.setType(0);
			distanceInfos.add(regionInfo5);
			RegionInfo regionInfo6 = new RegionInfo();
			regionInfo6.setId(52);
			regionInfo6.setParent(2);
			regionInfo6.setName("5000");
			regionInfo6.setType(0);
			distanceInfos.add(regionInfo6);
		}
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
		// Index 0 refills the distance column and leaves the popup open for a distance pick. Index
		// 1 clears areaId, and any higher index sets areaId to that region's id. Any index of 1 or
		// more clears distance and the right column, closes the popup and reloads page 1.
		lvLevelCity.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				indexProvenceItem = arg2;
				cityAdapter.notifyDataSetChanged();
				if (arg2 == 0) {
					distanceInfos = new ArrayList<RegionInfo>();
					RegionInfo regionInfo2 = new RegionInfo();
					regionInfo2.setId(52);
					regionInfo2.setParent(2);
					regionInfo2.setName("附近（智能范围）");
					regionInfo2.setType(0);
					distanceInfos.add(regionInfo2);
					RegionInfo regionInfo3 = new RegionInfo();
					regionInfo3.setId(52);
					regionInfo3.setParent(2);
					regionInfo3.setName("500");
					regionInfo3.setType(0);
					distanceInfos.add(regionInfo3);
					RegionInfo regionInfo4 = new RegionInfo();
					regionInfo4.setId(52);
					regionInfo4.setParent(2);
					regionInfo4.setName("1000");
					regionInfo4.setType(0);
					distanceInfos.add(regionInfo4);
					RegionInfo regionInfo5 = new RegionInfo();
					regionInfo5.setId(52);
					regionInfo5.setParent(2);
					regionInfo5.setName("2000");
					regionInfo5.setType(0);
					distanceInfos.add(regionInfo5);
					RegionInfo regionInfo6 = new RegionInfo();
					regionInfo6.setId(52);
					regionInfo6.setParent(2);
					regionInfo6.setName("5000");
					regionInfo6.setType(0);
					distanceInfos.add(regionInfo6);
					// Only areaId is cleared here; distance keeps its last value until a distance
					// row is picked.
					areaId = "";

				} else {
					city.setText(cityInfolists.get(arg2).getName());
					distance = "";
					if (arg2 == 1) {
						areaId = "";
					} else {
						areaId = String.valueOf(cityInfolists.get(arg2).getId());
					}
					distanceInfos.clear();
					window.dismiss();
					getServiceData(SHOPPING);
				}
				distanceAdapter.notifyDataSetChanged();
			}
		});
		// Entry 0 is matched by its name and sends an empty range. Other entries send their name
		// as range, for example "500", and label the button "500米".
		lvLevelDistance.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				indexCity1Item = arg2;
				if ("附近（智能范围）".equals(distanceInfos.get(arg2).getName())) {
					distance = "";
					city.setText(distanceInfos.get(arg2).getName());
				} else {
					distance = distanceInfos.get(arg2).getName();
					city.setText(distanceInfos.get(arg2).getName() + "米");
				}
				window.dismiss();

				getServiceData(SHOPPING);
			}
		});
		contentView.findViewById(R.id.gray_transparent_bg).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						window.dismiss();
					}
				});
		// Measures the content with unspecified size specs; the window's own size is set
		// explicitly below.
		contentView.measure(0, 0);

		window.setWidth(GlobalParams.windowWidth);
		// Height is the stored window height minus linearcate's current height, which is 0 if the
		// category bar has not been laid out yet.
		window.setHeight(GlobalParams.windowHeight - linearcate.getHeight());

		// The transparent background, together with focusable and outside-touchable, lets a touch
		// outside the popup or the back key close it.
		ColorDrawable dw = new ColorDrawable(0);
		window.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				citystatus
						.setImageResource(R.drawable.icon_gray_down);
				city.setTextColor(getResources().getColor(R.color.gray));
			}
		});
		window.setBackgroundDrawable(dw);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		AlphaAnimation aa = new AlphaAnimation(0.5f, 1.f);
		aa.setDuration(200);
		// Scales vertically from 0 to 1 with the pivot at the top of the view, so the content
		// unrolls downward over 200 ms while fading in from half opacity. AnimationSet(false)
		// keeps each animation's own interpolator.
		ScaleAnimation sa = new ScaleAnimation(1, 1, 0, 1,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
		sa.setDuration(200);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(sa);
		set.addAnimation(aa);
		contentView.startAnimation(set);
		window.showAsDropDown(v, 0, 0);
	}

	/**
	 * 没有定位时地区的popwindow
	 * 
	 * @param v
	 */
	public void shownolocationPop(View v) {
		// Same window setup as showLocationPop but with a single region list. Here the list
		// adapter is attached after the window is already shown.
		citystatus
				.setImageResource(R.drawable.icon_blue_up);
		city.setTextColor(getResources().getColor(R.color.delicious_blue));
		final PopupWindow window = new PopupWindow(ShoppingActivity.this);
		View contentView = View.inflate(ShoppingActivity.this,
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
		contentView.measure(0, 0);

		window.setWidth(GlobalParams.windowWidth);
		window.setHeight(GlobalParams.windowHeight - linearcate.getHeight());

		ColorDrawable dw = new ColorDrawable(0);
		window.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				citystatus
						.setImageResource(R.drawable.icon_gray_down);
				city.setTextColor(getResources().getColor(R.color.gray));
			}
		});
		window.setBackgroundDrawable(dw);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		AlphaAnimation aa = new AlphaAnimation(0.5f, 1.f);
		aa.setDuration(200);
		ScaleAnimation sa = new ScaleAnimation(1, 1, 0, 1,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
		sa.setDuration(200);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(sa);
		set.addAnimation(aa);
		contentView.startAnimation(set);
		window.showAsDropDown(v, 0, 0);
		// Cached after the first open. The synthetic entry at index 0 shifts every DAO row one
		// place higher than in the DAO result.
		if (nodistanceInfos == null) {
			nodistanceInfos = RegionDAO
					.getProvencesOrCityOnParent(Integer.parseInt(cityId));
			RegionInfo regionInfo1 = new RegionInfo();
			regionInfo1.setId(1);
			regionInfo1.setParent(0);
			regionInfo1.setName("全部地区");
			regionInfo1.setType(0);
			nodistanceInfos.add(0, regionInfo1);
		}
		nodiatanceadapter = new NoDistanceCityAdapter();
		nocitylist.setAdapter(nodiatanceadapter);
		if (noDiatancecityItem != Integer.MAX_VALUE) {
			nocitylist.setSelection(noDiatancecityItem);
		}
		// Index 0 clears areaId and any other index sends that region's id. distance is not
		// changed by this popup.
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
				getServiceData(SHOPPING);
			}
		});
	}

	/**
	 * 排序按钮的popwindow
	 * 
	 * @param v
	 */
	public void showpaixuPop(View v) {
		// Sort popup. Its two options are rebuilt on every open, while paixuItem keeps the
		// previous choice highlighted.
		paixustatus
				.setImageResource(R.drawable.icon_blue_up);
		paixu.setTextColor(getResources().getColor(R.color.delicious_blue));
		final PopupWindow window = new PopupWindow(ShoppingActivity.this);
		View contentView = View.inflate(ShoppingActivity.this,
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
		contentView.measure(0, 0);

		window.setWidth(GlobalParams.windowWidth);
		window.setHeight(GlobalParams.windowHeight - linearcate.getHeight());

		ColorDrawable dw = new ColorDrawable(0);
		window.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				paixustatus
						.setImageResource(R.drawable.icon_gray_down);
				paixu.setTextColor(getResources().getColor(R.color.gray));
			}
		});
		window.setBackgroundDrawable(dw);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		AlphaAnimation aa = new AlphaAnimation(0.5f, 1.f);
		aa.setDuration(200);
		ScaleAnimation sa = new ScaleAnimation(1, 1, 0, 1,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
		sa.setDuration(200);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(sa);
		set.addAnimation(aa);
		contentView.startAnimation(set);
		window.showAsDropDown(v, 0, 0);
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
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				paixuItem = arg2;
				paixu.setText(paixulist.get(arg2));
				// Index 0 clears znSort and index 1 asks for sorting by zan_num. No other index
				// exists, since paixulist holds two entries.
				if (arg2 == 0) {
					znSort = "";
				} else if (arg2 == 1) {
					znSort = "zan_num";
				}
				window.dismiss();
				getServiceData(SHOPPING);
			}
		});
	}

	/**
	 * 商户地区的适配器
	 * 
	 */
	private class CityAdapter extends BaseAdapter {

		/**
		 * getCount tolerates a null list, while getItem and getView assume cityInfolists is
		 * loaded. The selected row gets a white background and dark text, and the others get
		 * graylight and gray.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = View.inflate(ShoppingActivity.this,
						R.layout.textview_delicious_shaixuan, null);
				holder.tvCity = (TextView) convertView
						.findViewById(R.id.textItem);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvCity.setText(cityInfolists.get(position).getName());
			// Colors are set on every bind because a recycled row may have been the selected one.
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
	 * 没有定位地区的适配器
	 * 
	 */
	private class NoDistanceCityAdapter extends BaseAdapter {

		/**
		 * The row at noDiatancecityItem is drawn in orange with the tick image shown. INVISIBLE
		 * keeps the tick's space in the other rows, so text stays aligned.
		 */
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
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = View.inflate(ShoppingActivity.this,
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
	 * 商户距离的适配器
	 * 
	 */
	private class DistanceAdapter extends BaseAdapter {

		/**
		 * Reads distanceInfos at bind time, so notifyDataSetChanged after the left column refills
		 * or clears that list is enough to redraw the column.
		 */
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
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = View.inflate(ShoppingActivity.this,
						R.layout.paixuitem, null);
				holder.tvDistance = (TextView) convertView
						.findViewById(R.id.textItem);
				holder.ivGou = (ImageView) convertView
						.findViewById(R.id.selecter_right);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Row 0 shows its name as is. The other rows hold bare meter values, so "米" is added
			// only for display while the value sent as range stays bare.
			if (position == 0) {
				holder.tvDistance.setText(distanceInfos.get(position).getName());
			} else {
				holder.tvDistance.setText(distanceInfos.get(position).getName()
						+ "米");
			}
			// indexCity1Item is not reset when the left column changes, so the highlighted row
			// follows the last distance pick.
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
	 * 商户排序的适配器
	 * 
	 */
	private class PaixuAdapter extends BaseAdapter {

		/**
		 * Same highlight rule as the other pick lists, driven by paixuItem over the two paixulist
		 * entries.
		 */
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
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = View.inflate(ShoppingActivity.this,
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
	 * 商户美食的适配器
	 * 
	 */
	private class DeliciousAdapter extends BaseAdapter {

		/**
		 * Rows come straight from deliciouslist, so replacing or appending to that list followed
		 * by notifyDataSetChanged or a new adapter is what updates the screen.
		 */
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
			ViewHolder holder;
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = View.inflate(ShoppingActivity.this,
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
			// Runs on every bind because rows are recycled. INVISIBLE keeps the distance slot's
			// space when no city was located.
			if("0".equals(GlobalParams.isLocationCity)){
				holder.distance.setVisibility(View.INVISIBLE);
			}else{
				holder.distance.setVisibility(View.VISIBLE);
			}
			DeliciousData deliciousData = deliciouslist.get(position);
			holder.name.setText(deliciousData.getMerchant_name());
			holder.region.setText(deliciousData.getAreas());
			String dis;
			// Meters under 100 show as "<100m", 100 to 999 show as the number with "m", and 1000
			// or more are divided by 1000.0. For example, 2345 becomes 2.345, which goes to
			// FormatMathUtil.formatDouble with 1 before "km" is added.
			if(deliciousData.getDistance()<100){
				dis = "<100m";
			}else if((deliciousData.getDistance()>=1000)){
				double km = deliciousData.getDistance()/1000.0;
				dis = FormatMathUtil.formatDouble(km, 1)+"km";
			}else{
				dis = deliciousData.getDistance()+ "m";
			}
			holder.distance.setText(dis);
			holder.discount.setText(deliciousData.getJianshu_info());
			holder.pointpraise.setText(deliciousData.getZan_num() + "人");
			// getPic is appended to a fixed server prefix. bitmapUtils shows the placeholder set
			// in initBitmapUtils while loading or after a failure.
			String picurl = "https://www.shop-service.example/otoserve" + deliciousData.getPic();
			bitmapUtils.display(holder.tv_image, picurl);
			// The listener is replaced on every bind, so a recycled row never keeps an old one. A
			// tap is logged with record type "11" and empty content before ApplyCreditActivity
			// opens.
			holder.credit.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					getservicerecord("11", "");
					Intent intent = new Intent(ShoppingActivity.this , ApplyCreditActivity.class);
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
			TextView discount;
			TextView pointpraise;
			TextView credit;
		}

	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads page 1 with the current filters, and its reply is handled under
		// the SHOPPING tag.
		getServiceData(SHOPPING_REFRESH);

	}

	// 上拉加载
	@Override
	public void onLoadMore() {
		// Asks for the next page. See the SHOPPING_MORE branch of onGetData for how an empty or
		// failed reply rolls the page back.
		getServiceData(SHOPPING_MORE);
	}
	
	private Thread myThread;

	@Override
	protected void onDestroy() {
		// The interrupt wakes MyThread from its sleep so run returns. Removing all callbacks and
		// messages stops anything still queued from reaching handler after destruction.
		if (myThread != null) {
			myThread.interrupt();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Receives MyThread's what=1 messages on the main thread. Every message, whatever its what,
	 * ends in super.handleMessage.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
	
				break;
			default:
				break;
			}
	
			super.handleMessage(msg);
		};
	};

	// 多线程
	public class MyThread implements Runnable {
		// 实现run 方法
		public void run() {
			// Loops until interrupted. An interrupt that arrives while not sleeping makes the next
			// sleep throw at once, so the loop still ends.
			while (true) {
				try {
					Thread.sleep(3000);
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
		}
	}

	/**
	 * Posts an access record with the given type and content, sending the user id under both
	 * userId and userid. The reply carries tag 10, which matches no case in onGetData.
	 */
	public void getservicerecord(String record, String contentType) {
		String phurl = "https://www.shop-service.example/otos/AccessRecord/Record";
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
		GetServiceTask<Object> factory = new GetServiceTask<Object>();
		factory.getServiceData4PostParse(phparams, phurl, this, false, 10, this);
	}

}
