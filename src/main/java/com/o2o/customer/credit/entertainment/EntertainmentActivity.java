/*
 * Shows a paged list of entertainment merchants from a POST endpoint and lets the user narrow it
 * by region or distance, by sort order and by one of two card-class tabs. The filters live in
 * fields (areaId, distance, znSort, cardClass). Each popup or tab click rewrites them and then
 * calls getServiceData(ENTERTAINMENT), which builds a new request from those fields. Replies
 * arrive in onGetData under the request code and either replace or extend deliciouslist, which the
 * row adapter reads directly. The popups and their adapters share the selected-index fields, so
 * the row drawn as chosen matches the last click; pull-to-refresh and load-more reach
 * getServiceData through the XListView listener callbacks.
 */
package com.o2o.customer.credit.entertainment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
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
 * Description: 娱乐列表
 */
public class EntertainmentActivity extends BaseActivity implements XListView.IXListViewListener {
	/**
	 * Shown instead of the merchant list when a first-page reply yields an empty or null list;
	 * onGetData always sets this view and listDelicious to opposite visibilities.
	 */
	@ViewInject(R.id.li_null)
	private LinearLayout contentnull;
	/**
	 * Main merchant list. Its click positions count one leading row before the data, so the row
	 * click listener subtracts one before indexing deliciouslist.
	 */
	@ViewInject(R.id.lv_delicious)
	private XListView listDelicious;
	/**
	 * Bound again by ViewUtils.inject(this, contentView) each time the sort popup opens, so it
	 * refers to the list inside the most recently inflated sort popup.
	 */
	@ViewInject(R.id.paixu_list)
	private ListView lvpaixu;
	/**
	 * Region filter label. Popup clicks overwrite it with the chosen region or distance text, and
	 * both tabs reset it to the all-areas text.
	 */
	@ViewInject(R.id.tv_region)
	private TextView city;
	@ViewInject(R.id.tv_paixu)
	private TextView paixu;
	/**
	 * Arrow beside the region label: set to the up icon when a region popup opens and back to the
	 * down icon by that popup's dismiss listener.
	 */
	@ViewInject(R.id.iv_region_staus)
	private ImageView citystatus;
	@ViewInject(R.id.tv_city)
	private TextView locationcity;

	/**
	 * Same up/down arrow handling as citystatus, driven by the sort popup.
	 */
	@ViewInject(R.id.iv_paixu_staus)
	private ImageView paixustatus;
	/**
	 * Its height is subtracted from GlobalParams.windowHeight to size all three popups, so it must
	 * already be laid out (non-zero height) when a popup opens.
	 */
	@ViewInject(R.id.delicious_category)
	private LinearLayout linearcate;
	/**
	 * Left tab. Its click also resets every filter and sets cardClass to empty.
	 */
	@ViewInject(R.id.delicious_shanghu)
	private TextView tvShanghu;
	/**
	 * Right tab. Its click resets the filters the same way but sets cardClass to "1".
	 */
	@ViewInject(R.id.delicious_jingchengrgou)
	private TextView tvRegou;

	// 一级城市列表
	@ViewInject(R.id.level_city)
	private ListView lvLevelCity;
	// 距离列表
	@ViewInject(R.id.level_distance)
	private ListView lvLevelDistance;

	// 未定位城市--在外地
	@ViewInject(R.id.nocity_list)
	private ListView nocitylist;

	/**
	 * Recreated each time the no-location popup opens; it reads nodistanceInfos and highlights
	 * noDiatancecityItem.
	 */
	private NoDistanceCityAdapter nodiatanceadapter;

	/**
	 * Replaced by a new instance on every non-null first-page reply; load-more only notifies the
	 * current instance.
	 */
	private DeliciousAdapter delicioueAdapter;

	private CityAdapter cityAdapter;// 一级城市目录适配器
	private DistanceAdapter distanceAdapter;// 距离列表适配器

	/**
	 * Recreated on every opening of the sort popup, together with paixulist.
	 */
	private PaixuAdapter paixuadapter;
	// 一级城市列表集合
	private List<RegionInfo> cityInfolists;

	/**
	 * Replaced whole by each first-page reply and appended to by load-more. DeliciousAdapter and
	 * the row click listener read it directly, so any change must be followed by
	 * notifyDataSetChanged.
	 */
	private List<DeliciousData> deliciouslist;
	// 距离列表
	private List<RegionInfo> distanceInfos;

	// 未定位时的区域列表
	private List<RegionInfo> nodistanceInfos;
	/**
	 * Two fixed labels. Index 0 maps to znSort "" and index 1 maps to "zan_num" in the sort click
	 * handler.
	 */
	private List<String> paixulist;

	/**
	 * Loads row images; the default image is shown both while loading and after a failed load.
	 */
	private BitmapUtils bitmapUtils;
	/**
	 * Written on the main thread in onDestroy and read by MyThread's loop. volatile makes the
	 * write visible to that thread, so the loop stops after its current sleep.
	 */
	private volatile boolean destroyed;

	/**
	 * Selected row of the first-level region list, shared with CityAdapter for highlighting. 0 is
	 * the synthetic nearby entry, which makes the popup fill the distance column; both tabs reset
	 * it to 0.
	 */
	private int indexProvenceItem = 0;
	/**
	 * Selected row of the distance column, read by DistanceAdapter to draw the orange text and
	 * check mark.
	 */
	private int indexCity1Item = 0;
	/**
	 * Selected sort row; 0 is the default sort. Read by PaixuAdapter and reset by both tabs.
	 */
	private int paixuItem = 0;
	/**
	 * Selected row of the no-location region list; 0 is the synthetic all-areas entry.
	 */
	private int noDiatancecityItem = 0;

	/**
	 * Page sent as pageNo. Reset to 1 by first-page and refresh requests, raised before a
	 * load-more request and lowered again when that request brings nothing.
	 */
	private int currentDeliciousPage = 1;

	/**
	 * provinceId and cityId go into every list request and are never reassigned in this class.
	 */
	private String provinceId = "2";
	private String cityId = "52";
	/**
	 * Empty string means no area filter. Otherwise it holds the numeric id of the region chosen in
	 * a popup.
	 */
	private String areaId = "";
	private String cardClass = "1";// 上户就购为空,精诚入购1；
	/**
	 * "" for the default order, "zan_num" when the second sort row is chosen.
	 */
	private String znSort = "";
	/**
	 * Sent as the range parameter: "" for the smart range, or the chosen distance row's name such
	 * as "500".
	 */
	private String distance = "";

	/**
	 * The three request codes are passed to GetServiceTask and come back as the what argument of
	 * onGetData and onFailure; record requests use a separate code, 10.
	 */
	private static final int ENTERTAINMENT = 0;
	private static final int ENTERTAINMENT_REFRESH = 1;
	private static final int ENTERTAINMENT_MORE = 2;

	/**
	 * Receives the messages MyThread posts every 3 seconds with what = 1. It reads the code and
	 * then hands the message to the base Handler.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			super.handleMessage(msg);
		}
	};

	/**
	 * Injects the views, fixes the location flag, wires row clicks, then starts the first request
	 * and the background ticker. The flag must be set before getServiceData, which reads it to
	 * decide whether to send coordinates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.entertainmentlist);
		// Fills every @ViewInject field from the layout just set. The popup lists stay unbound
		// until a popup is inflated and injected.
		ViewUtils.inject(this);

		// String.valueOf(null) gives "null", so a null city name, the literal "null" and an empty
		// string all count as a failed location and set the flag to "0".
		if (!"null".equals(String.valueOf(GlobalParams.CITYNAME)) && !"".equals(String.valueOf(GlobalParams.CITYNAME))) {
			// 定位成功
			GlobalParams.isLocationCity = "1";
		} else {
			// 定位失败
			GlobalParams.isLocationCity = "0";
		}

		// Each row click first sends an access record for the merchant, then opens the detail
		// screen with the merchant id as brandId.
		listDelicious.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										 @Override
										 public void onItemClick(AdapterView<?> parent, View view,
																 int position, long id) {
											 //商家编号
											 getservicerecord("3",String.valueOf(deliciouslist.get(position-1).getId()));

											 Intent intent = new Intent();
											 intent.setClass(EntertainmentActivity.this,
													 EntertainmentDetailActivity.class);
											 intent.putExtra("brandId",
													 String.valueOf(deliciouslist.get(position - 1).getId()));
											 startActivity(intent);
										 }
									 }
		);

		// The image loader must exist before the first reply arrives, because
		// DeliciousAdapter.getView calls bitmapUtils.display.
		initBitmapUtils();
		getServiceData(ENTERTAINMENT);
		// Starts the 3-second ticker. It runs until onDestroy sets destroyed.
		MyThread thread = new MyThread();
		new Thread(thread).start();
	}

	private void initBitmapUtils() {
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.public_list_moren);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.public_list_moren);
	}

	@OnClick({ R.id.ll_region, R.id.ll_paixu, R.id.delicious_back, R.id.delicious_search,
			R.id.delicious_shanghu, R.id.delicious_jingchengrgou })
	public void onClick(View v) {
		// Region clicks choose the one-level popup when location failed ("0") and the two-level
		// popup with distances otherwise.
		switch (v.getId()) {
		// 点击区域弹出popwindow
		case R.id.ll_region:
			// 是否定位
			if ("0".equals(GlobalParams.isLocationCity)) {
				// 未定位的城市
				shownolocationPop(v);
			} else {
				// 定位的城市
				showLocationPop(v);
			}
			break;
		case R.id.ll_paixu:
			// 排序
			showpaixuPop(v);
			break;
		case R.id.delicious_back:
			finish();
			break;
		case R.id.delicious_search:
			// 搜索
			Intent search = new Intent(this, EntertainmentSearchActivity.class);
			startActivity(search);
			break;

		// Both tab cases run the same sequence: recolor the two tabs, reset the labels, areaId,
		// every selected index, znSort and distance, set cardClass, then reload page 1. Only the
		// cardClass value differs.
		case R.id.delicious_shanghu:
			// 上户就购

			tvShanghu.setTextColor(Color.WHITE);
			tvShanghu.setBackgroundResource(R.drawable.pager_left_blue);
			tvRegou.setTextColor(getResources().getColor(R.color.gray));
			tvRegou.setBackgroundResource(R.drawable.pager_right_white);

			// 点击请求的是全部地区进行请求
			city.setText("全部地区");
			paixu.setText("智能排序");
			// The indexes are reset here too, so the next popup opens with its first row
			// highlighted, matching the cleared filters.
			areaId = "";
			indexProvenceItem = 0;
			indexCity1Item = 0;
			paixuItem = 0;
			noDiatancecityItem = 0;
			cardClass = "";
			znSort = "";
			distance = "";
			getServiceData(ENTERTAINMENT);
			break;
		case R.id.delicious_jingchengrgou:
			// 精成软购

			tvRegou.setTextColor(Color.WHITE);
			tvRegou.setBackgroundResource(R.drawable.pager_right_blue);
			tvShanghu.setTextColor(getResources().getColor(R.color.gray));
			tvShanghu.setBackgroundResource(R.drawable.pager_left_white);

			// 点击请求的是全部地区进行请求
			city.setText("全部地区");
			paixu.setText("智能排序");
			areaId = "";
			indexProvenceItem = 0;
			indexCity1Item = 0;
			paixuItem = 0;
			noDiatancecityItem = 0;
			// "1" selects the right-hand tab's card class; the left tab sends an empty string.
			cardClass = "1";
			znSort = "";
			distance = "";
			getServiceData(ENTERTAINMENT);

			break;
		default:
			break;
		}
	}

	/**
	 * ENTERTAINMENT and ENTERTAINMENT_REFRESH both restart from page 1, and both replies come back
	 * tagged ENTERTAINMENT, which replaces the whole list. They differ only in the fourth flag
	 * passed to the task. ENTERTAINMENT_MORE advances the page and is tagged ENTERTAINMENT_MORE, so
	 * the reply is appended.
	 */
	protected void getServiceData(int what) {
		// All three branches send the same parameter set built from the filter fields. They differ
		// only in page handling, the flag passed to the task and the reply code.
		switch (what) {
		case ENTERTAINMENT:
			// A new filter always starts at page 1, so the reply replaces the list rather than
			// extending it.
			currentDeliciousPage = 1;
			RequestParams params = new RequestParams("UTF-8");
			params.addBodyParameter("userId", String.valueOf(getUserInfo().getUserid()));
			params.addBodyParameter("localCity", String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
			params.addBodyParameter("appType", GlobalParams.APPTYPE);
			params.addBodyParameter("provinceId", provinceId);
			params.addBodyParameter("city", cityId);
			params.addBodyParameter("area", areaId);
			params.addBodyParameter("cardClass", cardClass);
			// Coordinates are sent only when the location flag is "1"; otherwise the request
			// carries no longitude or latitude.
			if ("1".equals(GlobalParams.isLocationCity)) {
				params.addBodyParameter("longitude", GlobalParams.LONGITUDE);
				params.addBodyParameter("latitude", GlobalParams.LATITUDE);
			}
			params.addBodyParameter("key_name", "");
			params.addBodyParameter("znSort", znSort);
			params.addBodyParameter("range", distance);
			params.addBodyParameter("pageNo", String.valueOf(currentDeliciousPage));
			// Pages hold 10 entries. The load-more branch asks for pageNo = currentDeliciousPage
			// after its increment, for example 2 after the first page.
			params.addBodyParameter("pageSize", "10");

			// Writes the filter values to standard output for this branch only.
			System.out.println("longitude=" + GlobalParams.LONGITUDE +
					"latitude" + GlobalParams.LATITUDE +
					"area" + areaId +
					"cardClass=" + cardClass+
					"pageNo=" + String.valueOf(currentDeliciousPage) +
					"znSort=" + znSort +
					"range" + distance+
					"localCity" + String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));

			new GetServiceTask<String>().getServiceData4PostParse(params,
					"https://www.shop-service.example/otos/entmentController/getEntmentList", this,
					true, ENTERTAINMENT, this);
			break;
		case ENTERTAINMENT_REFRESH:
			// Same as the first-page request but passes false as the task's fourth argument and is
			// issued from pull-to-refresh.
			currentDeliciousPage = 1;
			RequestParams params1 = new RequestParams("UTF-8");
			params1.addBodyParameter("userId", String.valueOf(getUserInfo().getUserid()));
			params1.addBodyParameter("localCity", String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
			params1.addBodyParameter("appType", GlobalParams.APPTYPE);
			params1.addBodyParameter("provinceId", provinceId);
			params1.addBodyParameter("city", cityId);
			params1.addBodyParameter("area", areaId);
			params1.addBodyParameter("cardClass", cardClass);
			if ("1".equals(GlobalParams.isLocationCity)) {
				params1.addBodyParameter("longitude", GlobalParams.LONGITUDE);
				params1.addBodyParameter("latitude", GlobalParams.LATITUDE);
			}
			params1.addBodyParameter("key_name", "");
			params1.addBodyParameter("znSort", znSort);
			params1.addBodyParameter("range", distance);
			params1.addBodyParameter("pageNo", String.valueOf(currentDeliciousPage));
			params1.addBodyParameter("pageSize", "10");
			new GetServiceTask<String>().getServiceData4PostParse(params1,
					"https://www.shop-service.example/otos/entmentController/getEntmentList", this,
					false, ENTERTAINMENT, this);
			break;
		case ENTERTAINMENT_MORE:
			// Incremented before sending. onGetData lowers it again when the reply is empty, null
			// or carries an error code, and onFailure lowers it on failure, so a retry asks for
			// the same page.
			currentDeliciousPage++;
			RequestParams params2 = new RequestParams("UTF-8");
			params2.addBodyParameter("userId", String.valueOf(getUserInfo().getUserid()));
			params2.addBodyParameter("localCity", String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
			params2.addBodyParameter("appType", GlobalParams.APPTYPE);
			params2.addBodyParameter("provinceId", provinceId);
			params2.addBodyParameter("city", cityId);
			params2.addBodyParameter("area", areaId);
			params2.addBodyParameter("cardClass", cardClass);
			if ("1".equals(GlobalParams.isLocationCity)) {
				params2.addBodyParameter("longitude", GlobalParams.LONGITUDE);
				params2.addBodyParameter("latitude", GlobalParams.LATITUDE);
			}
			params2.addBodyParameter("key_name", "");
			params2.addBodyParameter("znSort", znSort);
			params2.addBodyParameter("range", distance);
			params2.addBodyParameter("pageNo", String.valueOf(currentDeliciousPage));
			params2.addBodyParameter("pageSize", "10");
			new GetServiceTask<String>().getServiceData4PostParse(params2,
					"https://www.shop-service.example/otos/entmentController/getEntmentList", this,
					false, ENTERTAINMENT_MORE, this);
			break;

		default:
			break;
		}
	}

	/**
	 * Parses the JSON text reply. resCode "0" means success and resBody holds the merchant array;
	 * any other code shows resMsg. Codes not listed here, such as the record requests' 10, fall
	 * through to the base class.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void onGetData(Object obj, int what) {
		switch (what) {
		case ENTERTAINMENT:
			JSONObject result;
			try {
				String stringobj = (String) obj;

				result = new JSONObject(stringobj);

				System.out.println("contact" + result);

				// String.valueOf makes a numeric 0 and the string "0" compare equal.
				String resCode = String.valueOf(result.get("resCode"));
				if ("0".equals(resCode)) {

					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<DeliciousData>>() {
					}.getType();
					// Gson maps the resBody array into DeliciousData objects; a JSON null there
					// makes the result null and takes the else branch.
					deliciouslist = gson.fromJson(result.getJSONArray("resBody").toString(), type);

					if (deliciouslist != null) {
						// A new adapter is made even for an empty result, but it is attached only
						// when the list has rows.
						delicioueAdapter = new DeliciousAdapter();
						if (deliciouslist.size() == 0) {
							listDelicious.setVisibility(View.GONE);
							// The empty-content view is shown when the
							// server returns an empty array.
							contentnull.setVisibility(View.VISIBLE);

						} else {
							listDelicious.setVisibility(View.VISIBLE);
							contentnull.setVisibility(View.GONE);
							listDelicious.setAdapter(delicioueAdapter);
							// 打开加载更多
							listDelicious.setPullLoadEnable(true);
							listDelicious.setXListViewListener(this);

						}
						// Ends the pull-to-refresh animation for both the empty and the non-empty
						// case.
						listDelicious.stopRefresh();

					} else {
						// A null list leaves the previous adapter in place; notifying it makes
						// getCount read the now-null list and report 0.
						if (delicioueAdapter != null) {
							delicioueAdapter.notifyDataSetChanged();
						}
						contentnull.setVisibility(View.VISIBLE);
						listDelicious.setVisibility(View.GONE);
					}

				} else {
					// A server error keeps the current list and only shows resMsg and stops the
					// refresh indicator.
					Toast.makeText(getApplicationContext(),
							String.valueOf(result.getString("resMsg").toString()), Toast.LENGTH_SHORT).show();
					listDelicious.stopRefresh();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		// Appends the next page. Any outcome that adds nothing moves the page back by one, so the
		// next load-more asks for the same page again.
		case ENTERTAINMENT_MORE:
			JSONObject result2;
			try {
				String stringobj = (String) obj;

				result2 = new JSONObject(stringobj);
				String resCode = String.valueOf(result2.get("resCode"));
				if ("0".equals(resCode)) {

					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<DeliciousData>>() {
					}.getType();
					List<DeliciousData> listmore = gson.fromJson(result2.getJSONArray("resBody").toString(),
							type);

					if (listmore != null) {
						if (listmore.size() != 0) {

							// Appends to the list the adapter already reads; this branch does not
							// create a new adapter.
							deliciouslist.addAll(listmore);
							// 更新界面
							listDelicious.setSelection(deliciouslist.size() - listmore.size() + 1);

							delicioueAdapter.notifyDataSetChanged();

						} else {
							currentDeliciousPage--;
							Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
						}
					} else {
						currentDeliciousPage--;
						Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
					}
				} else {
					currentDeliciousPage--;
					Toast.makeText(getApplicationContext(),
							String.valueOf(result2.getString("resMsg").toString()), Toast.LENGTH_SHORT).show();
				}
				// Runs for every parsed outcome; a JSONException skips it, and the load-more
				// footer then stays active.
				listDelicious.stopLoadMore();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}

		// Runs after both known codes and the default case, so the base class sees every reply.
		super.onGetData(obj, what);
	}

	@Override
	public void onFailure(int what) {
		// A failed load-more undoes the increment made in getServiceData(ENTERTAINMENT_MORE). Reset requests have
		// already set the page to 1, so it is never taken below 1.
		if (what == ENTERTAINMENT_MORE && currentDeliciousPage != 1) {
			currentDeliciousPage--;
		}
		// listDelicious is checked for null before both indicators are stopped, because a failure
		// can call this without knowing which request failed.
		if (null != listDelicious) {
			listDelicious.stopRefresh();
			listDelicious.stopLoadMore();
		}
	}

	/**
	 * 区域选择,2级列表选择布局
	 * 
	 * @param v
	 */
	public void showLocationPop(View v) {

		// Builds a new two-column popup each time: first-level regions on the left, and distances
		// on the right when the nearby entry is selected. Clicks update the filter fields and
		// reload page 1.
		citystatus.setImageResource(R.drawable.icon_blue_up);
		city.setTextColor(getResources().getColor(R.color.delicious_blue));

		final PopupWindow window = new PopupWindow(this);
		View contentView = View.inflate(this, R.layout.view_delicioue_citychoice, null);
		window.setContentView(contentView);
		// Rebinds lvLevelCity and lvLevelDistance to the views of this newly inflated popup;
		// without it the adapters below would be set on unbound lists.
		ViewUtils.inject(this, contentView);

		// Regions are queried only once per activity. Later openings reuse the list with its two
		// synthetic entries already at the front.
		if (cityInfolists == null) {
			// 一级城市的列表查询数据
			cityInfolists = RegionDAO.getProvencesOrCityOnParent(52);

			// Synthetic entry at index 0. Choosing it fills the distance column instead of
			// applying a region id.
			RegionInfo regionInfo = new RegionInfo();
			regionInfo.setId(52);
			regionInfo.setParent(2);
			regionInfo.setName("附近");
			regionInfo.setType(0);
			cityInfolists.add(0, regionInfo);

			// Synthetic entry at index 1. Choosing it clears areaId rather than using this entry's
			// id.
			RegionInfo regionInfo1 = new RegionInfo();
			regionInfo1.setId(52);
			regionInfo1.setParent(2);
			regionInfo1.setName("全部地区");
			regionInfo1.setType(0);
			cityInfolists.add(1, regionInfo1);
		}

		// 选中"附近"时显示距离列表
		if (indexProvenceItem == 0) {
			// When nearby is the saved choice, the five distance rows are rebuilt on opening.
			// Their names (except the first) are the metre values sent as range.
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

		// Both adapters are made fresh for this popup's lists and read the shared region and
		// distance lists.
		cityAdapter = new CityAdapter();
		lvLevelCity.setAdapter(cityAdapter);

		// Scrolls each list to its saved selection so the highlighted row is in view.
		if (indexProvenceItem != Integer.MAX_VALUE) {
			lvLevelCity.setSelection(indexProvenceItem);
		}

		distanceAdapter = new DistanceAdapter();
		lvLevelDistance.setAdapter(distanceAdapter);
		if (indexCity1Item != Integer.MAX_VALUE) {
			lvLevelDistance.setSelection(indexCity1Item);
		}

		// Position 0 keeps the popup open and shows the distance rows. Any other position sets the
		// region filter, clears the distance filter, closes the popup and reloads.
		lvLevelCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				indexProvenceItem = position;
				cityAdapter.notifyDataSetChanged();
				// Choosing nearby clears areaId but leaves distance unchanged until a distance row
				// is tapped.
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

					// The label shows the region name; for position 1 that is the all-areas text.
					city.setText(cityInfolists.get(position).getName());

					distance = "";
					// Position 1 is the synthetic all-areas entry, so it clears the filter. For
					// example, position 3 sends the id of the region at index 3.
					if (position == 1) { areaId = ""; } else {
						// 区域请求
						areaId = String.valueOf(cityInfolists.get(position).getId());
					}
					// Empties the distance column. If the popup is reopened with a region
					// selected, the column stays empty because the rebuild above runs only for
					// index 0.
					distanceInfos.clear();
					window.dismiss();

					getServiceData(ENTERTAINMENT);

				}
				distanceAdapter.notifyDataSetChanged();
			}
		});

		// Sets the range filter from the tapped row and reloads page 1. areaId was already cleared
		// when nearby was chosen.
		lvLevelDistance.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				indexCity1Item = position;

				// The smart-range row sends an empty range and shows its own text. Other rows send
				// their name, for example "1000", and show "1000米".
				if ("附近（智能范围）".equals(distanceInfos.get(position).getName())) {
					distance = "";
					city.setText(distanceInfos.get(position).getName());
				} else {
					distance = distanceInfos.get(position).getName();
					city.setText(distanceInfos.get(position).getName() + "米");
				}

				window.dismiss();
				getServiceData(ENTERTAINMENT);
			}
		});

		// A tap on the gray area of the popup layout closes the popup.
		contentView.findViewById(R.id.gray_transparent_bg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});

		// Measuring with unspecified sizes lays out the content before it is shown; the final size
		// comes from the two setters below.
		contentView.measure(0, 0);
		window.setWidth(GlobalParams.windowWidth);
		// Full screen width; height is the window height minus linearcate's current height.
		window.setHeight(GlobalParams.windowHeight - linearcate.getHeight());
		// 实现在窗口外点击的功能，需要有两点要求
		// 1表示必须设置背景，
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// Restores the arrow and label color however the popup closes: item click, background tap
		// or outside touch.
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				citystatus.setImageResource(R.drawable.icon_gray_down);
				city.setTextColor(getResources().getColor(R.color.gray));
			}
		});

		// A background drawable (here fully transparent) together with focusable and
		// outside-touchable lets a touch outside the popup dismiss it.
		window.setBackgroundDrawable(dw);
		// 2.设置popupwindow能获取焦点
		window.setFocusable(true);
		// 3.设置点击popwindow能够取消
		window.setTouchable(true);
		// 4.设置点击外部能够取消
		window.setOutsideTouchable(true);

		// 底层部分设置动画效果
		AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
		aa.setDuration(200);
		// Scales Y from 0 to 1 with the pivot at the top edge, so the content grows downward,
		// while alpha rises from 0.5 to 1, both over 200 ms.
		ScaleAnimation sa = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		sa.setDuration(200);
		// false lets each animation keep its own interpolator instead of sharing the set's.
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(sa);
		set.addAnimation(aa);
		contentView.startAnimation(set);
		// Anchored directly below the clicked view with no offset.
		window.showAsDropDown(v, 0, 0);
	}

	/**
	 * 区域选择，1级列表选择布局
	 * 
	 * @param v
	 */
	public void shownolocationPop(View v) {

		// One-column region popup used when location failed, so it offers no distance choices; a
		// click sets or clears areaId and reloads page 1.
		citystatus.setImageResource(R.drawable.icon_blue_up);
		city.setTextColor(getResources().getColor(R.color.delicious_blue));

		final PopupWindow window = new PopupWindow(this);
		View contentView = View.inflate(this, R.layout.view_delicioue_nolocationcity, null);
		window.setContentView(contentView);
		ViewUtils.inject(this, contentView);

		contentView.findViewById(R.id.gray_transparent_bg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});

		contentView.measure(0, 0);
		window.setWidth(GlobalParams.windowWidth);
		window.setHeight(GlobalParams.windowHeight - linearcate.getHeight());

		// 实现在窗口外点击的功能，需要有两点要求
		// 1表示必须设置背景，
		ColorDrawable dw = new ColorDrawable(0x00000000);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				citystatus.setImageResource(R.drawable.icon_gray_down);
				city.setTextColor(getResources().getColor(R.color.gray));
			}
		});

		window.setBackgroundDrawable(dw);
		// 2.设置popupwindow能获取焦点
		window.setFocusable(true);
		// 3.设置点击popwindow能够取消
		window.setTouchable(true);
		// 4.设置点击外部能够取消
		window.setOutsideTouchable(true);
		// 底层部分设置动画效果
		AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
		aa.setDuration(200);
		ScaleAnimation sa = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		sa.setDuration(200);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(sa);
		set.addAnimation(aa);
		contentView.startAnimation(set);
		// The popup is shown before its list is filled; the adapter below is attached to the list
		// already on screen.
		window.showAsDropDown(v, 0, 0);

		// Queried once and cached, with a synthetic all-areas entry inserted at index 0.
		if (nodistanceInfos == null) {
			nodistanceInfos = RegionDAO.getProvencesOrCityOnParent(52);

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

		nocitylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 clears areaId; any other position sends that region's id.
				noDiatancecityItem = position;
				city.setText(nodistanceInfos.get(position).getName());
				//全部地区
				if(position !=0){
					areaId = String.valueOf(nodistanceInfos.get(position).getId());
				}else{
					areaId="";
				}

				window.dismiss();
				getServiceData(ENTERTAINMENT);
			}
		});
	}

	/**
	 * Sort popup with two fixed rows. A click sets znSort, updates the label and reloads page 1.
	 */
	public void showpaixuPop(View v) {

		paixustatus.setImageResource(R.drawable.icon_blue_up);
		paixu.setTextColor(getResources().getColor(R.color.delicious_blue));

		final PopupWindow window = new PopupWindow(this);
		View contentView = View.inflate(this, R.layout.view_delicioue_shaixuan, null);
		window.setContentView(contentView);
		ViewUtils.inject(this, contentView);

		contentView.findViewById(R.id.gray_transparent_bg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});

		contentView.measure(0, 0);
		window.setWidth(GlobalParams.windowWidth);
		window.setHeight(GlobalParams.windowHeight - linearcate.getHeight());

		// 实现在窗口外点击的功能，需要有两点要求
		// 1表示必须设置背景，
		ColorDrawable dw = new ColorDrawable(0x00000000);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				paixustatus.setImageResource(R.drawable.icon_gray_down);
				paixu.setTextColor(getResources().getColor(R.color.gray));
			}
		});

		window.setBackgroundDrawable(dw);
		// 2.设置popupwindow能获取焦点
		window.setFocusable(true);
		// 3.设置点击popwindow能够取消
		window.setTouchable(true);
		// 4.设置点击外部能够取消
		window.setOutsideTouchable(true);
		// 底层部分设置动画效果
		AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
		aa.setDuration(200);
		ScaleAnimation sa = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		sa.setDuration(200);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(sa);
		set.addAnimation(aa);
		contentView.startAnimation(set);
		window.showAsDropDown(v, 0, 0);

		// Rebuilt on every opening, so the adapter and click handler read this popup's copy.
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
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				paixuItem = position;
				paixu.setText(paixulist.get(position));
				// Position 0 is the default sort ("" sent); position 1 sends "zan_num".
				if (position == 0) {
					znSort = "";
				} else if (position == 1) {
					znSort = "zan_num";
				}
				window.dismiss();
				getServiceData(ENTERTAINMENT);
			}
		});
	}

	/**
	 * Pull-to-refresh reloads page 1 with the current filters; the reply replaces the list.
	 */
	@Override
	public void onRefresh() {
		getServiceData(ENTERTAINMENT_REFRESH);
	}

	/**
	 * Requests the next page; the reply is appended in onGetData.
	 */
	@Override
	public void onLoadMore() {
		getServiceData(ENTERTAINMENT_MORE);
	}

	/**
	 * Rows of the sort popup. The row at paixuItem is drawn orange with its check mark; the others
	 * are gray with the mark invisible, which keeps its space.
	 */
	private class PaixuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 before paixulist is first built.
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
				convertView = View.inflate(EntertainmentActivity.this, R.layout.paixuitem, null);
				holder.tvPaixu = (TextView) convertView.findViewById(R.id.textItem);
				holder.ivXuan = (ImageView) convertView.findViewById(R.id.selecter_right);
				convertView.setTag(holder);
			} else {
				// Recycled rows reuse the holder stored in the tag; text, color and mark are set
				// on every call, so no state leaks between rows.
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tvPaixu.setText(paixulist.get(position));

			if (paixuItem == position) {
				holder.tvPaixu.setTextColor(getResources().getColor(R.color.delicious_orange));
				holder.ivXuan.setVisibility(View.VISIBLE);
			} else {
				holder.tvPaixu.setTextColor(getResources().getColor(R.color.gray));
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
	 * 一级城市适配器
	 */
	private class CityAdapter extends BaseAdapter {

		/**
		 * Left column of the located region popup. Reads cityInfolists, whose first two entries
		 * are the synthetic nearby and all-areas rows.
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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(EntertainmentActivity.this, R.layout.textview_delicious_shaixuan, null);

				holder.tvCity = (TextView) convertView.findViewById(R.id.textItem);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tvCity.setText(cityInfolists.get(position).getName());
			// The selected region is drawn on white with dark text and the others on light gray;
			// both cases are set because rows are recycled.
			if (indexProvenceItem == position) {
				convertView.setBackgroundColor(getResources().getColor(R.color.white));
				holder.tvCity.setTextColor(getResources().getColor(R.color.delicious_black));
			} else {
				convertView.setBackgroundColor(getResources().getColor(R.color.graylight));
				holder.tvCity.setTextColor(getResources().getColor(R.color.gray));
			}

			return convertView;
		}

		class ViewHolder {
			TextView tvCity;
		}
	}

	/**
	 * 距离列表适配器
	 */
	private class DistanceAdapter extends BaseAdapter {

		/**
		 * Distance column; its count drops to 0 after a region click clears distanceInfos.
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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(EntertainmentActivity.this, R.layout.paixuitem, null);
				holder.tvDistance = (TextView) convertView.findViewById(R.id.textItem);
				holder.ivGou = (ImageView) convertView.findViewById(R.id.selecter_right);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Row 0 is the smart-range entry and shows its name as is; every other row adds "米",
			// so "500" shows as "500米".
			if (position == 0) {
				holder.tvDistance.setText(distanceInfos.get(position).getName());
			} else {
				holder.tvDistance.setText(distanceInfos.get(position).getName() + "米");
			}

			// The highlight follows indexCity1Item, which is shared with the distance click
			// handler.
			if (indexCity1Item == position) {
				holder.tvDistance.setTextColor(getResources().getColor(R.color.delicious_orange));
				holder.ivGou.setVisibility(View.VISIBLE);
			} else {
				holder.tvDistance.setTextColor(getResources().getColor(R.color.dtmf_dialer_background));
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
	 * Merchant rows. Each row shows name, areas, like count, discount text, distance and image,
	 * and has a credit button that records an access and opens the credit application.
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(EntertainmentActivity.this, R.layout.deliciousitem, null);

				holder.tv_image = (RoundImageView) convertView.findViewById(R.id.deliciousitem_image);
				holder.name = (TextView) convertView.findViewById(R.id.deliciousitem_name);
				holder.region = (TextView) convertView.findViewById(R.id.deliciousitem_region);
				holder.pointpraise = (TextView) convertView.findViewById(R.id.deliciousitem_assistnums);
				holder.credit = (TextView) convertView.findViewById(R.id.deliciousitem_credit);
				holder.distance = (TextView) convertView.findViewById(R.id.deliciousitem_distance);
				holder.discount = (TextView) convertView.findViewById(R.id.deliciousitem_discount);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Distance is hidden but keeps its layout space when location failed, since no
			// coordinates were sent.
			if ("0".equals(GlobalParams.isLocationCity)) {
				holder.distance.setVisibility(View.INVISIBLE);
			} else {
				holder.distance.setVisibility(View.VISIBLE);
			}

			DeliciousData data = deliciouslist.get(position);

			holder.name.setText(data.getMerchant_name());

			holder.region.setText(data.getAreas());
			String dis = "";
			// Under 100 shows "<100m". From 1000 up the value is divided by 1000.0 and formatted
			// to one decimal, so 2345 is passed as 2.345. Values 100 to 999 show as is, for
			// example "350m".
			if (data.getDistance() < 100) {
				dis = "<100m";
			} else if (data.getDistance() >= 1000) {
				double kilometers = data.getDistance() / 1000.0;
				dis = FormatMathUtil.formatDouble(kilometers, 1) + "km";
			} else {
				dis = data.getDistance() + "m";
			}
			holder.distance.setText(dis);
			holder.discount.setText(data.getJianshu_info());
			holder.pointpraise.setText(data.getZan_num() + "人");

			// The image address is a fixed base with the relative path from getPic() appended.
			String picurl = "https://www.shop-service.example/otoserve" + data.getPic();
			bitmapUtils.display(holder.tv_image, picurl);

			// A new listener is attached on every bind, so recycled rows never keep an earlier
			// row's handler.
			holder.credit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					//申请信用购
					getservicerecord("11","");
					Intent intent = new Intent(EntertainmentActivity.this, ApplyCreditActivity.class);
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
		}
	}

	/**
	 * Background ticker that posts a what = 1 message to handler every 3 seconds.
	 */
	public class MyThread implements Runnable {
		@Override
		public void run() {
			// destroyed is checked only after each sleep, so the thread ends up to about 3 seconds
			// after onDestroy. An interrupt is printed and the loop keeps going.
			while (!destroyed) {
				try {
					// 延迟3秒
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

	// 无定位信息的适配器
	private class NoDistanceCityAdapter extends BaseAdapter {

		/**
		 * Rows of the no-location region list, drawn the same way as the sort rows and highlighted
		 * by noDiatancecityItem.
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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(EntertainmentActivity.this, R.layout.paixuitem, null);
				holder.tvPaixu = (TextView) convertView.findViewById(R.id.textItem);
				holder.ivXuan = (ImageView) convertView.findViewById(R.id.selecter_right);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tvPaixu.setText(nodistanceInfos.get(position).getName());

			if (noDiatancecityItem == position) {
				holder.tvPaixu.setTextColor(getResources().getColor(R.color.delicious_orange));
				holder.ivXuan.setVisibility(View.VISIBLE);
			} else {
				holder.tvPaixu.setTextColor(getResources().getColor(R.color.gray));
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
	 * Sends an access record of the given type: "3" with the merchant id from row clicks, and "11"
	 * with an empty content from the credit button. Each call sends the user id under both userId
	 * and userid.
	 */
	public  void getservicerecord(String record,String contentType){

		RequestParams phparams = new RequestParams();
		phparams.addBodyParameter("userId", String.valueOf(getUserInfo().getUserid()));
		phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
		phparams.addBodyParameter("localCity", String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
		//访问记录
		phparams.addBodyParameter("recordType", record);
		phparams.addBodyParameter("contentType", contentType);
		phparams.addBodyParameter("userid", String.valueOf(getUserInfo().getUserid()));
		// Tagged 10, which onGetData's switch does not handle, so the reply goes only to the base
		// class.
		new GetServiceTask<String>().getServiceData4PostParse(phparams,
				"https://www.shop-service.example/otos/AccessRecord/Record", this, false, 10, this);

	}

	/**
	 * Setting destroyed before super.onDestroy lets MyThread end its loop after its current sleep.
	 */
	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

}
