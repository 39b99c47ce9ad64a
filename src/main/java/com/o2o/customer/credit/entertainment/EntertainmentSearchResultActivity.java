/*
 * Shows a paged list of entertainment search results for a keyword and lets the user narrow it
 * with area, distance and sort popups. Every filter change, new keyword, pull-to-refresh or
 * load-more goes through getServiceData, which posts the shared filter fields (areaId, distance,
 * znSort, key) plus the page number. The server's reply comes back through onGetData. That method
 * either replaces deliciouslist and its adapter, or appends a further page. The popup adapters
 * draw their highlighted row from the index fields, which the popups' click handlers update before
 * starting a new search. Entered keywords are stored in a comma-separated history in
 * SharedPreferences, and item and credit taps post an access record.
 */
package com.o2o.customer.credit.entertainment;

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

/**
 * 
 * 名称：{EntertainmentSearchResultActivity} 描述：娱乐 搜索结果页面 与 分类过滤选择
 * 
 */
public class EntertainmentSearchResultActivity extends BaseActivity implements XListView.IXListViewListener{
	// RequestCode
	private static final int ENTERTAINMENT_SEARCHRESULT=0;
	/**
	 * The refresh code only selects how getServiceData builds its request. A refresh reply comes
	 * back under ENTERTAINMENT_SEARCHRESULT, so onGetData replaces the list rather than appending
	 * to it.
	 */
	private static final int ENTERTAINMENT_SEARCHRESULT_REFRESH=1;
	private static final int ENTERTAINMENT_SEARCHRESULT_MORE=2;
	
	/**
	 * These indexes hold the selected row of each popup list: area, distance, sort and the
	 * no-location area list. The adapters read them to highlight a row, and the keyword search
	 * resets all of them to 0.
	 */
	private int indexProvenceItem = 0;
	private int indexCity1Item = 0;
	private int paixuItem = 0;
	private int noDiatancecityItem=0;
	private DeliciousAdapter deliciousAdapter;
	private BitmapUtils bitmapUtils;
	/**
	 * This is the 1-based page last requested. Load-more increments it before sending and
	 * decrements it again when the reply is empty, fails or is an error, so the next attempt asks
	 * for the same page.
	 */
	private int currentDeliciousPage=1;
	@ViewInject(R.id.delicious_searchresult_key)
	private ClearEditText evSearckKey;
	
	/**
	 * This field, lvLevelDistance, nocitylist and lvpaixu are re-bound by ViewUtils.inject(this,
	 * contentView) whenever a popup is inflated, so they refer to the most recently shown popup's
	 * lists.
	 */
	@ViewInject(R.id.level_city)
	private ListView lvLevelCity;//区域列表

	@ViewInject(R.id.level_distance)
	private ListView lvLevelDistance;
	
	@ViewInject(R.id.tv_region)
	private TextView city;
	@ViewInject(R.id.nocity_list)
	private ListView nocitylist;
	private NoDistanceCityAdapter nodiatanceadapter;
	private List<RegionInfo> nodistanceInfos;
	@ViewInject(R.id.tv_paixu)
	private TextView paixu;
	
	@ViewInject(R.id.paixu_list)
	private ListView lvpaixu;
	private PaixuAdapter paixuadapter;

	@ViewInject(R.id.lv_delicious)
	private XListView listDelicious;
	/**
	 * This field is assigned only inside Save, where it opens the history preferences file.
	 */
	private SharedPreferences spsearchhistory;
	
	@ViewInject(R.id.li_null)
	private LinearLayout contentnull;
	
	@ViewInject(R.id.tv_null)
	private TextView tvNull;
	
	@ViewInject(R.id.iv_paixu_staus)
	private ImageView paixustatus;
	@ViewInject(R.id.iv_region_staus)
	private ImageView citystatus;
	
	//结果列表填充数据
	private List<DeliciousData> deliciouslist;
	
	//搜索关键字
	private String key;
	
	//区域列表
	private List<RegionInfo> cityInfolists;
	//距离选项
	private List<RegionInfo> distanceInfos;
	private CityAdapter cityAdapter;
	private DistanceAdapter distanceAdapter;
	private List<String> paixulist;
	
	//传给服务器参数
	private String provinceId="2";
	/**
	 * provinceId and cityId are never reassigned in this class, so every search sends these fixed
	 * values. 52 is also the parent id the area popups use for their RegionDAO lookups.
	 */
	private String cityId="52";
	/**
	 * An empty string means no filter. areaId holds a region id from an area popup, znSort holds
	 * "zan_num" for the best-rated sort, and distance holds a metre value taken from a distance
	 * option's name.
	 */
	private String areaId="";
	private String znSort="";
	private String distance="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题 
		setContentView(R.layout.entertainmentsearchresult);
		// Injection binds the annotated fields only after the layout exists, so it must follow
		// setContentView.
		ViewUtils.inject(this);
		key=getIntent().getStringExtra("key");
		evSearckKey.setText(key);
		initBitmapUtils();
		// The first search uses the keyword passed in the intent extra "key", with all filters at
		// their defaults.
		getServiceData(ENTERTAINMENT_SEARCHRESULT);
		evSearckKey.setOnKeyListener(new View.OnKeyListener() {  
            @Override  
            public boolean onKey(View v, int keyCode, KeyEvent event) {  
               // Enter on key-down runs a fresh search with the typed text. The key-up of the same
               // press does not match, so only one search is sent per press.
               if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {  //修改回车键功能  
                  // 先隐藏键盘  
                	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
                	imm.hideSoftInputFromWindow(EntertainmentSearchResultActivity.this.getCurrentFocus().getWindowToken(),  
                            InputMethodManager.HIDE_NOT_ALWAYS);  
                    // A new keyword drops any area, distance or sort choice, both in the labels
                    // and in the request fields. This makes the new search start unfiltered.
                    city.setText("全部地区");
                    paixu.setText("智能排序");
                    //重新赋值
                    areaId="";
                    indexProvenceItem = 0;
                	indexCity1Item = 0;
                	paixuItem = 0;
                	noDiatancecityItem = 0;
                	znSort="";
                	distance="";
                    // key is updated before getServiceData reads it. Save moves the term to the
                    // end of the history.
                    key=evSearckKey.getText().toString();
                    Save(evSearckKey.getText().toString());
                    getServiceData(ENTERTAINMENT_SEARCHRESULT);
               }  
                // Returning false leaves the key event unconsumed, so the edit text still gets its
                // normal handling.
                return false;  
            }  
        });
		listDelicious.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The list counts a header row at position 0, so position 1 maps to deliciouslist
				// index 0. A visit record of type "3" with the brand id is posted before the
				// detail screen opens.
				getservicerecord("3", String.valueOf(deliciouslist.get(position-1).getId()));
				Intent intent =new Intent();
				intent.setClass(EntertainmentSearchResultActivity.this, EntertainmentDetailActivity.class);
				intent.putExtra("brandId", String.valueOf(deliciouslist.get(position-1).getId()));
				startActivity(intent);
			}
		});
		
	}
	
	//图片缓存加载
	private void initBitmapUtils() {
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.public_list_moren);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.public_list_moren);
	}

	/**
	 * This click handler is wired by xUtils to the back button and the two filter bars.
	 */
	@OnClick({R.id.deliciousresult_back, R.id.ll_region,R.id.ll_paixu })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.deliciousresult_back://搜索返回按钮
			finish();
			break;
		case R.id.ll_region://地区选择按钮
			 // When GlobalParams.isLocationCity is "0", the plain area list is shown because there
			 // is no position to measure distance from. Otherwise the two-column area and distance
			 // popup is shown.
			 if("0".equals(GlobalParams.isLocationCity)){
				 shownolocationPop(v);
			 }else{
				 showLocationPop(v);
			 }
			
			break;
		case R.id.ll_paixu://排序选择
			showpaixuPop(v);
			break;

		default:
			break;
		}
	}

	/**
	 * All three branches post the same parameters to the same endpoint. They differ in three ways:
	 * how currentDeliciousPage is set, the boolean passed to getServiceData4PostParse (true only
	 * for a new search), and the code the reply is reported under.
	 */
	protected void getServiceData(int what) {
		switch (what) {
		case ENTERTAINMENT_SEARCHRESULT://搜索列表
			currentDeliciousPage = 1;
			RequestParams params = new RequestParams("UTF-8");
			params.addBodyParameter("userId", String.valueOf(this.getUserInfo().getUserid()));// 用户id
			params.addBodyParameter("localCity",
					String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));// 城市id
			params.addBodyParameter("appType", GlobalParams.APPTYPE);// 应用类型
			params.addBodyParameter("provinceId",provinceId);
			params.addBodyParameter("city",cityId);
			params.addBodyParameter("area",areaId);//区/县/市
			params.addBodyParameter("cardClass", "");
			// Coordinates are sent only when GlobalParams.isLocationCity is "1", which is the same
			// condition under which result rows show distances.
			if("1".equals(GlobalParams.isLocationCity)){
				params.addBodyParameter("longitude", GlobalParams.LONGITUDE);//经度
				params.addBodyParameter("latitude", GlobalParams.LATITUDE);//纬度
			}
			params.addBodyParameter("key_name", key);//搜索关键字
			params.addBodyParameter("znSort", znSort);//智能排序 智能排序默认传空;评价最好时传“zan_num”
			params.addBodyParameter("range",distance);  //为“附近” 搜索时 距离 需要传值 
			params.addBodyParameter("pageNo", String.valueOf(currentDeliciousPage));
			// Pages hold 10 items, so page 3 asks for results 21 to 30.
			params.addBodyParameter("pageSize", "10");
			
			System.out.println("longitude="+GlobalParams.LONGITUDE+"latitude"+GlobalParams.LATITUDE+"area"+areaId+"pageNo="+String.valueOf(currentDeliciousPage)+"znSort="+znSort+"range"+distance);
			// 获得结果
			new GetServiceTask<String>().getServiceData4PostParse(
					params,
					"https://www.app-host.example/otos/entmentController/getEntmentList",
					EntertainmentSearchResultActivity.this, true,
					ENTERTAINMENT_SEARCHRESULT, this);
			break;
		case ENTERTAINMENT_SEARCHRESULT_REFRESH://搜索列表的刷新
			// Refresh restarts at page 1, and its reply is reported as ENTERTAINMENT_SEARCHRESULT
			// so the list is replaced.
			currentDeliciousPage = 1;
			RequestParams paramsRefresh = new RequestParams("UTF-8");
			paramsRefresh.addBodyParameter("userId", String.valueOf(this.getUserInfo().getUserid()));// 用户id
			paramsRefresh.addBodyParameter("localCity",
					String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));// 城市id
			paramsRefresh.addBodyParameter("appType", GlobalParams.APPTYPE);// 应用类型
			paramsRefresh.addBodyParameter("provinceId",provinceId);
			paramsRefresh.addBodyParameter("city",cityId);
			paramsRefresh.addBodyParameter("area",areaId);//区/县/市
			paramsRefresh.addBodyParameter("cardClass", "");
			if("1".equals(GlobalParams.isLocationCity)){
				paramsRefresh.addBodyParameter("longitude", GlobalParams.LONGITUDE);//经度
				paramsRefresh.addBodyParameter("latitude", GlobalParams.LATITUDE);//纬度
			}
			paramsRefresh.addBodyParameter("key_name", key);//搜索关键字
			paramsRefresh.addBodyParameter("znSort", znSort);//智能排序 智能排序默认传空;评价最好时传“zan_num”
			paramsRefresh.addBodyParameter("range",distance);  //为“附近” 搜索时 距离 需要传值 
			paramsRefresh.addBodyParameter("pageNo", String.valueOf(currentDeliciousPage));
			paramsRefresh.addBodyParameter("pageSize", "10");
			new GetServiceTask<String>().getServiceData4PostParse(
					paramsRefresh,
					"https://www.app-host.example/otos/entmentController/getEntmentList",
					EntertainmentSearchResultActivity.this, false,
					ENTERTAINMENT_SEARCHRESULT, this);
			break;
		case ENTERTAINMENT_SEARCHRESULT_MORE://搜索列表的加载更多
			// The page is advanced before the request is built. For example, page 2 becomes 3 and
			// "3" is sent, and the reply handling rolls it back to 2 if nothing new arrives.
			currentDeliciousPage ++;
			RequestParams paramsLoadMore = new RequestParams("UTF-8");
			paramsLoadMore.addBodyParameter("userId", String.valueOf(this.getUserInfo().getUserid()));// 用户id
			paramsLoadMore.addBodyParameter("localCity",
					String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));// 城市id
			paramsLoadMore.addBodyParameter("appType", GlobalParams.APPTYPE);// 应用类型
			paramsLoadMore.addBodyParameter("provinceId",provinceId);
			paramsLoadMore.addBodyParameter("city",cityId);
			paramsLoadMore.addBodyParameter("area",areaId);//区/县/市
			paramsLoadMore.addBodyParameter("cardClass", "");
			if("1".equals(GlobalParams.isLocationCity)){
				paramsLoadMore.addBodyParameter("longitude", GlobalParams.LONGITUDE);//经度
				paramsLoadMore.addBodyParameter("latitude", GlobalParams.LATITUDE);//纬度
			}
			paramsLoadMore.addBodyParameter("key_name", key);//搜索关键字
			paramsLoadMore.addBodyParameter("znSort", znSort);//智能排序 智能排序默认传空;评价最好时传“zan_num”
			paramsLoadMore.addBodyParameter("range",distance);  //为“附近” 搜索时 距离 需要传值 
			paramsLoadMore.addBodyParameter("pageNo", String.valueOf(currentDeliciousPage));
			paramsLoadMore.addBodyParameter("pageSize", "10");
			new GetServiceTask<String>().getServiceData4PostParse(
					paramsLoadMore,
					"https://www.app-host.example/otos/entmentController/getEntmentList",
					EntertainmentSearchResultActivity.this, false,
					ENTERTAINMENT_SEARCHRESULT_MORE, this);
			break;
		default:
			break;
		}

	}
	/**
	 * Replies are told apart by the code passed in getServiceData: a new search or refresh
	 * replaces the list, load-more appends to it, and any other code (such as the access-record
	 * reply) only reaches super.onGetData.
	 */
	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case ENTERTAINMENT_SEARCHRESULT:
			try {
				String stringobj=(String) obj;
				JSONObject result=new JSONObject(stringobj);
				// String.valueOf makes the check work whether resCode arrives as the number 0 or
				// the string "0". Any other value counts as an error, and resMsg is shown.
				String resCode=String.valueOf(result.get("resCode"));
				if("0".equals(resCode)){
					//0为成功  非0 为失败
 					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<DeliciousData>>() {
					}.getType();
					// If resBody is missing or is not an array, a JSONException is thrown and the
					// catch below only stops the refresh animation.
					deliciouslist = gson.fromJson(result.getJSONArray("resBody")
							.toString(), type);
					if(deliciouslist!=null){
						// A fresh adapter is created each time. It reads the deliciouslist field,
						// so it shows the list that was just parsed.
						deliciousAdapter=new DeliciousAdapter();
						if(deliciouslist.size()==0){//无数据时显示无搜索结果
							listDelicious.setVisibility(View.GONE);
							contentnull.setVisibility(View.VISIBLE);
							// The keyword is placed into the string resource and then coloured
							// where it first appears. For example, if the keyword "ktv" starts at
							// index 5 of the text, characters 5 to 8 are coloured.
							String str = String.format(getResources().getString(R.string.delicious_searchnull), String.valueOf(key));
				            int[] xyd=new int[1];
			                xyd[0]= str.indexOf(String.valueOf(key));
				            SpannableStringBuilder stylebuilder = new SpannableStringBuilder(str);
				            ForegroundColorSpan graySpan = new ForegroundColorSpan(getResources().getColor(R.color.delicious_red));
				            stylebuilder.setSpan(graySpan, xyd[0], xyd[0]+String.valueOf(key).length(),
				                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				            tvNull.setText(stylebuilder);
				            
						}else{
							listDelicious.setVisibility(View.VISIBLE);
							contentnull.setVisibility(View.GONE);
							listDelicious.setAdapter(deliciousAdapter);
							// Load-more and the refresh/load listener are enabled only once there
							// are results to page through.
							listDelicious.setPullLoadEnable(true);
							listDelicious.setXListViewListener(this);
						}
						// The pull-to-refresh header is stopped whether or not results were found.
						listDelicious.stopRefresh();
					
					}else{
						// When the parsed body is null, the existing adapter is told to redraw and
						// the empty view is shown in place of the list.
						if(deliciousAdapter!=null){
							deliciousAdapter.notifyDataSetChanged();
						}
						contentnull.setVisibility(View.VISIBLE);//无搜索结果
						listDelicious.setVisibility(View.GONE);
					}
				}else{
					listDelicious.stopRefresh();
					Toast.makeText(getApplicationContext(), String.valueOf(result.getString("resMsg")), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				listDelicious.stopRefresh();
			}
			break;
		case ENTERTAINMENT_SEARCHRESULT_MORE:
			try {
				String stringobj=(String) obj;
				JSONObject result=new JSONObject(stringobj);
				String resCode=String.valueOf(result.get("resCode"));
				if("0".equals(resCode)){
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<DeliciousData>>() {
					}.getType();
					// Each further page is parsed separately and appended to the existing list.
					List<DeliciousData> listmore = gson.fromJson(result.getJSONArray("resBody")
							.toString(), type);
					if(listmore!=null){
						if(listmore.size()!=0){
							deliciouslist.addAll(listmore);
							// After appending, the list scrolls to the first new row. For example,
							// if there were 10 rows and 10 more arrive, the size is 20 and the
							// selection is 20−10+1 = 11, because position 11 is index 10 once the
							// header row is counted.
							listDelicious.setSelection(deliciouslist.size()-listmore.size()+1);
							deliciousAdapter.notifyDataSetChanged();
						}else{
							// An empty page means there is no more data, so the page counter goes
							// back to the last page that had rows.
							currentDeliciousPage--;
							Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
						}
					}else{//已经加载完成 ，没有更多数据了
						currentDeliciousPage--;
						Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getApplicationContext(), String.valueOf(result.getString("resMsg")), Toast.LENGTH_SHORT).show();
					currentDeliciousPage--;
				}
				// The load-more footer is stopped on every parsed reply, whether it succeeded or
				// not.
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
		// The base activity also receives every reply, after this class's handling.
		super.onGetData(obj, what);
	}

	@Override
	public void onFailure(int what) {
		// Only a failed load-more rolls the page back, and never below 1. A failed new search or
		// refresh has already set the page to 1.
		if (what == ENTERTAINMENT_SEARCHRESULT_MORE && currentDeliciousPage != 1) {
			currentDeliciousPage--;
		}
		// Both indicators are stopped because the failure code does not say which one is running.
		if (listDelicious != null) {
			listDelicious.stopRefresh();
			listDelicious.stopLoadMore();
		}
	}
	
	/**
	 * 全部地区弹窗
	 */
	public void showLocationPop(View v) {
		// The bar's arrow and text switch to the "open" style here, and the dismiss listener below
		// switches them back.
		citystatus.setImageResource(R.drawable.icon_blue_up);
		city.setTextColor(this.getResources().getColor(R.color.delicious_blue));
		// A new PopupWindow and content view are built on every open. The region and distance
		// lists are kept in fields so they survive across opens.
		final PopupWindow window = new PopupWindow(this);

		View contentView = View.inflate(this,
				R.layout.view_delicioue_citychoice, null);
		window.setContentView(contentView);
		ViewUtils.inject(this, contentView);//注入弹窗中的控件
		// 填充数据
		if (cityInfolists == null) {
			// The area list is loaded once from the region table for parent 52. Two entries are
			// then inserted at the front: "nearby" at index 0 and "all areas" at index 1, so real
			// regions start at index 2.
			cityInfolists=RegionDAO.getProvencesOrCityOnParent(52); 
			RegionInfo regionInfo1 = new RegionInfo();
			regionInfo1.setId(52);
			regionInfo1.setParent(2);
			regionInfo1.setName("附近");
			regionInfo1.setType(0);
			cityInfolists.add(0, regionInfo1);
			RegionInfo regionInfo = new RegionInfo();
			regionInfo.setId(52);
			regionInfo.setParent(2);
			regionInfo.setName("全部地区");
			regionInfo.setType(0);
			cityInfolists.add(1, regionInfo);
		}
		// When "nearby" is the current area choice, the right column is refilled with five
		// options. The first is the automatic range, and the other four are metre values whose
		// names are sent as the range parameter.
		if(indexProvenceItem==0){  //选中附近时填充距离选项
			distanceInfos = new ArrayList<RegionInfo>();
			RegionInfo regionInfo = new RegionInfo();
			regionInfo.setId(52);
			regionInfo.setParent(2);
			regionInfo.setName("附近（智能范围）");
			regionInfo.setType(0);
			distanceInfos.add(regionInfo);
			RegionInfo regionInfo1 = new RegionInfo();
			regionInfo1.setId(52);
			regionInfo1.setParent(2);
			regionInfo1.setName("500");
			regionInfo1.setType(0);
			distanceInfos.add(regionInfo1);
			RegionInfo regionInfo2 = new RegionInfo();
			regionInfo2.setId(52);
			regionInfo2.setParent(2);
			regionInfo2.setName("1000");
			regionInfo2.setType(0);
			distanceInfos.add(regionInfo2);
			RegionInfo regionInfo3 = new RegionInfo();
			regionInfo3.setId(52);
			regionInfo3.setParent(2);
			regionInfo3.setName("2000");
			regionInfo3.setType(0);
			distanceInfos.add(regionInfo3);
			RegionInfo regionInfo4 = new RegionInfo();
			regionInfo4.setId(52);
			regionInfo4.setParent(2);
			regionInfo4.setName("5000");
			regionInfo4.setType(0);
			distanceInfos.add(regionInfo4);
		} 
		// New adapters are needed because the list fields were just re-bound to this popup's
		// views.
		cityAdapter = new CityAdapter();
		lvLevelCity.setAdapter(cityAdapter);
		// Each list scrolls to its remembered row unless the index holds the Integer.MAX_VALUE
		// marker.
		if (indexProvenceItem != Integer.MAX_VALUE ) {
			lvLevelCity.setSelection(indexProvenceItem);
		}
		distanceAdapter = new DistanceAdapter();
		lvLevelDistance.setAdapter(distanceAdapter);
		if (indexCity1Item  != Integer.MAX_VALUE ) {
			lvLevelDistance.setSelection(indexCity1Item);
		}
		lvLevelCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The chosen row is stored first, so that notifyDataSetChanged redraws the
				// highlight on the new row.
				indexProvenceItem = position;
				cityAdapter.notifyDataSetChanged();
				// Choosing "nearby" keeps the popup open and fills the distance column, so the
				// user can pick a range. Any area filter is cleared because the search becomes
				// distance-based.
				if(position==0){//附近时  显示距离选项
					distanceInfos = new ArrayList<RegionInfo>();
					RegionInfo regionInfo = new RegionInfo();
					regionInfo.setId(cityInfolists.get(0).getId());
					regionInfo.setParent(cityInfolists.get(0).getId());
					regionInfo.setName("附近（智能范围）");
					regionInfo.setType(0);
					distanceInfos.add(regionInfo);
					RegionInfo regionInfo1 = new RegionInfo();
					regionInfo1.setId(cityInfolists.get(0).getId());
					regionInfo1.setParent(cityInfolists.get(0).getId());
					regionInfo1.setName("500");
					regionInfo1.setType(0);
					distanceInfos.add(regionInfo1);
					RegionInfo regionInfo2 = new RegionInfo();
					regionInfo2.setId(cityInfolists.get(0).getId());
					regionInfo2.setParent(cityInfolists.get(0).getId());
					regionInfo2.setName("1000");
					regionInfo2.setType(0);
					distanceInfos.add(regionInfo2);
					RegionInfo regionInfo3 = new RegionInfo();
					regionInfo3.setId(cityInfolists.get(0).getId());
					regionInfo3.setParent(cityInfolists.get(0).getId());
					regionInfo3.setName("2000");
					regionInfo3.setType(0);
					distanceInfos.add(regionInfo3);
					RegionInfo regionInfo4 = new RegionInfo();
					regionInfo4.setId(cityInfolists.get(0).getId());
					regionInfo4.setParent(cityInfolists.get(0).getId());
					regionInfo4.setName("5000");
					regionInfo4.setType(0);
					distanceInfos.add(regionInfo4);
					areaId="";
				}else{//除去附近  填区/县/市Id
					// Any other row sets the area filter and clears the distance filter. Row 1
					// ("all areas") sends an empty area, and rows from index 2 send that region's
					// id.
					city.setText(cityInfolists.get(position).getName());
					distance="";
					if(position==1){//全部地区
						areaId="";
					}else{
						areaId=String.valueOf(cityInfolists.get(position).getId());
					}
					// The distance column is emptied because distance does not apply once a
					// concrete area is chosen. The popup then closes and the search re-runs.
					distanceInfos.clear();
					window.dismiss();//除去附近dismiss  其他刷新
					getServiceData(ENTERTAINMENT_SEARCHRESULT);//刷新列表
				}
				distanceAdapter.notifyDataSetChanged();
			}
		});
		

		lvLevelDistance.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The names double as values: the automatic-range row sends an empty range, and
				// any other row sends its name (for example "500") with the label showing "500米".
				indexCity1Item = position;

				if("附近（智能范围）".equals(distanceInfos.get(position).getName())){
					distance="";
					city.setText(distanceInfos.get(position).getName());
				}else{//选择固定的距离范围  
					distance=distanceInfos.get(position).getName();//提交给服务器距离范围
					city.setText(distanceInfos.get(position).getName()+ "米");
				}
				window.dismiss();
			   getServiceData(ENTERTAINMENT_SEARCHRESULT);//刷新列表	
			}
		});


		// Tapping the dimmed area around the lists closes the popup without changing any filter.
		contentView.findViewById(R.id.gray_transparent_bg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		// The window is sized to the full window dimensions from GlobalParams, so it covers the
		// screen below the anchor.
		contentView.measure(0, 0);
		window.setWidth(GlobalParams.windowWidth);
		window.setHeight(GlobalParams.windowHeight);
		// Colour 0 gives a fully transparent background. A background drawable is what lets the
		// platform close the window on an outside touch.
		ColorDrawable dw = new ColorDrawable(0);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				citystatus.setImageResource(R.drawable.icon_gray_down);	
				city.setTextColor(getResources().getColor(R.color.gray));
			}
		});
		window.setBackgroundDrawable(dw);
		// 设置点击内容之外，可以让popupWindow消失(true为setOutsideTouchable)
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		AlphaAnimation aa = new AlphaAnimation(0.5f, 1f);
		aa.setDuration(200);
		// The scale runs vertically from 0 to 1 with the pivot at the top edge, so the content
		// unrolls downward while fading in from half opacity over 200 ms.
		ScaleAnimation sa = new ScaleAnimation(1, 1, 0, 1,
				ScaleAnimation.RELATIVE_TO_SELF, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
		sa.setDuration(200);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(sa);
		set.addAnimation(aa);
		contentView.startAnimation(set);
		// The popup is anchored directly below the tapped filter bar.
		window.showAsDropDown(v, 0, 0);
	}
	/**
	 * 无定位时弹出的地区
	 */
	public void shownolocationPop(View v) {
		// This popup has no distance options. It offers a single region list for when no location
		// is available.
		citystatus.setImageResource(R.drawable.icon_blue_up);
		city.setTextColor(this.getResources().getColor(R.color.delicious_blue));
		final PopupWindow window = new PopupWindow(this);

		View contentView = View.inflate(this,
				R.layout.view_delicioue_nolocationcity, null);
		window.setContentView(contentView);
		// nocitylist is re-bound to this popup's list here. The list is filled after the window is
		// shown, and the adapter is set on it below.
		ViewUtils.inject(this, contentView);//注入弹窗中的控件
		contentView.findViewById(R.id.gray_transparent_bg).setOnClickListener(new View.OnClickListener() {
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
		// 设置点击窗口外边窗口消失
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		AlphaAnimation aa = new AlphaAnimation(0.5f, 1f);
		aa.setDuration(200);
		ScaleAnimation sa = new ScaleAnimation(1, 1, 0, 1,
				ScaleAnimation.RELATIVE_TO_SELF, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
		sa.setDuration(200);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(sa);
		set.addAnimation(aa);
		contentView.startAnimation(set);
		window.showAsDropDown(v, 0, 0);
		// 填充数据
		if (nodistanceInfos == null) {
			// The list is loaded once from the region table for parent 52, with an "all areas"
			// entry at index 0.
			nodistanceInfos=RegionDAO.getProvencesOrCityOnParent(52); 
			RegionInfo regionInfo = new RegionInfo();
			regionInfo.setId(1);
			regionInfo.setParent(0);
			regionInfo.setName("全部地区");
			regionInfo.setType(0);
			nodistanceInfos.add(0, regionInfo);
		}
		nodiatanceadapter=new NoDistanceCityAdapter();
		nocitylist.setAdapter(nodiatanceadapter);
		if(noDiatancecityItem  != Integer.MAX_VALUE ){
			nocitylist.setSelection(noDiatancecityItem);
		}
		nocitylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 clears the area filter, and any other row sends that region's id. The
				// label always shows the chosen name, and the search re-runs.
				noDiatancecityItem=position;
				city.setText(nodistanceInfos.get(position).getName());
				if(position!=0){
					areaId=String.valueOf(nodistanceInfos.get(position).getId());
				}else{
					areaId="";
				}
				window.dismiss();
				getServiceData(ENTERTAINMENT_SEARCHRESULT);//刷新列表	
			}
		});
	}
	
	/**
	 * 排序选择弹窗
	 */
	public void showpaixuPop(View v) {
		// The sort popup follows the same build, size and animate steps as the area popups,
		// anchored to the sort bar.
		paixustatus.setImageResource(R.drawable.icon_blue_up);
		paixu.setTextColor(this.getResources().getColor(R.color.delicious_blue));
		final PopupWindow window = new PopupWindow(this);

		View contentView = View.inflate(this, R.layout.view_delicioue_shaixuan,
				null);
		window.setContentView(contentView);
		ViewUtils.inject(this, contentView);//注入弹窗中的控件
		contentView.findViewById(R.id.gray_transparent_bg).setOnClickListener(new View.OnClickListener() {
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
		// 设置点击内容之外，可以让popupWindow消失(true为setOutsideTouchable)
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		AlphaAnimation aa = new AlphaAnimation(0.5f, 1f);
		aa.setDuration(200);
		ScaleAnimation sa = new ScaleAnimation(1, 1, 0, 1,
				ScaleAnimation.RELATIVE_TO_SELF, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
		sa.setDuration(200);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(sa);
		set.addAnimation(aa);
		contentView.startAnimation(set);
		window.showAsDropDown(v, 0, 0);

		// 填充数据
		paixulist=new ArrayList<String>();
		// The option order matters: the click handler maps row 0 to the default sort and row 1 to
		// "zan_num".
		paixulist.add("智能排序");
		paixulist.add("评价最好");
		
		paixuadapter=new PaixuAdapter();
		lvpaixu.setAdapter(paixuadapter);
		if(paixuItem != Integer.MAX_VALUE ){
			lvpaixu.setSelection(paixuItem);
		}
		lvpaixu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The sort choice is stored both as a row index (for the highlight) and as the
				// znSort value (for the request), and then the list is searched again.
				paixuItem=position;
				paixu.setText(paixulist.get(position));
				if(position==0){//智能排序
					znSort="";
				}else if(position==1){//评价最好
					znSort="zan_num";
				}
				window.dismiss();
				getServiceData(ENTERTAINMENT_SEARCHRESULT);//刷新列表
			}
		});
	}
	
	/**
	 * This adapter backs the left column of the area popup. The selected row gets a white
	 * background and dark text, and all other rows get a light gray background and gray text.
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(EntertainmentSearchResultActivity.this,
						R.layout.textview_delicious_shaixuan, null);
				holder.tvCity = (TextView) convertView
						.findViewById(R.id.textItem);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvCity.setText(cityInfolists.get(position).getName());
			// Both branches set the colours because rows are recycled. A reused view would
			// otherwise keep a previous row's highlight.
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
	 * This adapter backs the distance column and marks the row at indexCity1Item with orange text
	 * and a check icon.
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
				convertView = View.inflate(EntertainmentSearchResultActivity.this,
						R.layout.paixuitem, null);
				holder.tvDistance = (TextView) convertView
						.findViewById(R.id.textItem);
				holder.ivGou = (ImageView) convertView
						.findViewById(R.id.selecter_right);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Row 0 is the automatic range and is shown as-is. The other rows hold bare numbers,
			// so the metre suffix is added for display only.
			if(position==0){
				holder.tvDistance.setText(distanceInfos.get(position).getName());
			}else{
				holder.tvDistance.setText(distanceInfos.get(position).getName()+"米");
			}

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
	//无定位位置
	private class NoDistanceCityAdapter extends BaseAdapter {
		/**
		 * This adapter backs the no-location region list and highlights the row at
		 * noDiatancecityItem.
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
				convertView = View.inflate(EntertainmentSearchResultActivity.this,R.layout.paixuitem, null);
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
	 * This adapter backs the sort popup and highlights the row at paixuItem in the same way as the
	 * region list.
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
				convertView = View.inflate(EntertainmentSearchResultActivity.this,R.layout.paixuitem, null);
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
	 * 
	 * 名称：{DeliciousAdapter} 描述：搜索结果列表适配器
	 * 
	 */
	private class DeliciousAdapter extends BaseAdapter {

		/**
		 * This adapter reads the deliciouslist field directly, so appending to that list and
		 * calling notifyDataSetChanged is enough to show more rows.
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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(EntertainmentSearchResultActivity.this,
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
						.findViewById(R.id.deliciousitem_distance);//距离
				holder.discount = (TextView) convertView
						.findViewById(R.id.deliciousitem_discount);
			
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 隐藏距离
			if("0".equals(GlobalParams.isLocationCity)){
				
				// INVISIBLE rather than GONE keeps the distance slot's space, so rows keep the
				// same layout with or without a location.
				holder.distance.setVisibility(View.INVISIBLE);
			}else{
				holder.distance.setVisibility(View.VISIBLE);
			}
			String dis;
			//取出单条数据
			DeliciousData data = deliciouslist.get(position);
			holder.name.setText(data.getMerchant_name());
			holder.region.setText(data.getAreas());
			// The display format depends on the distance value. A distance of 80 shows "<100m",
			// 350 takes the middle branch and shows the value with "m", and 1500 is divided by
			// 1000 and formatted by FormatMathUtil with 1 as the digits argument, plus "km".
			if(data.getDistance()<100){
				dis ="<100m";
			}else if(data.getDistance()>=1000){
				double kilometers = data.getDistance()/1000;
				dis = FormatMathUtil.formatDouble(kilometers, 1)+"km";
			}else{
				dis = data.getDistance()+"m";
			}
			holder.distance.setText(dis);
			holder.discount.setText(data.getJianshu_info());//简述
			holder.pointpraise.setText(data.getZan_num()+"人");
			// 赋值
			bitmapUtils.display(holder.tv_image, "https://www.app-host.example/otoserve"+data.getPic());
			// The listener is replaced on every bind. It posts an access record of type "11" and
			// opens the credit application screen.
			holder.credit.setOnClickListener(new View.OnClickListener() {
 
				@Override
				public void onClick(View arg0) {
					getservicerecord("11", "");
					Intent intent =new Intent(EntertainmentSearchResultActivity.this,ApplyCreditActivity.class);
					startActivity(intent);	
				}
			});
			return convertView;
		}

		class ViewHolder {
			RoundImageView tv_image;
			TextView name;//名字
			TextView pointpraise;
			TextView region;//地区
			TextView credit;//授信
			TextView distance;//距离
			TextView discount;
		}
	}
	
	
	/**
	 * XListView calls this after a pull-down, once the listener has been registered by a non-empty
	 * result.
	 */
	@Override
	public void onRefresh() {
		this.getServiceData(ENTERTAINMENT_SEARCHRESULT_REFRESH);
	}
	/**
	 * XListView calls this when the footer asks for more, and it fetches the next page.
	 */
	@Override
	public void onLoadMore() {
		this.getServiceData(ENTERTAINMENT_SEARCHRESULT_MORE);
	}
	
	/**
	 * 保存娱乐搜索历史记录
	 * 名称：{Save}
	 */
	public void Save(String searchtext){
				// 获取SharedPreferences对象（参数1：存储文件名字，参数2：模式）
				// 用putString的方法保存数据并提交
				spsearchhistory=getSharedPreferences("history_records_entertainment", MODE_PRIVATE);
			    // History is one comma-joined string under "history" in a private preferences
			    // file.
			    String save_Str = spsearchhistory.getString("history","");
			    String[] hisArrays = save_Str.split(",");
				List<String> list = new ArrayList<String>();
				StringBuilder newsave_builder;
			    
			    // When nothing has been stored yet (an empty string or the text "null"), the
			    // history becomes just the new term.
			    if ("null".equals(save_Str) || "".equals(save_Str)) {
			    	newsave_builder =new StringBuilder();
			    	newsave_builder.append(searchtext);
			    }else{
			    	
					save_Str = "";
			    	
					// Any earlier copy of the term is removed, and the term is then added at the
					// end, so the newest search is always last. For example, "a,b,c" with "b"
					// becomes "a,c,b".
					for (int i = 0; i < hisArrays.length; i++) {
						if (!hisArrays[i].equals(searchtext)) {
							list.add(hisArrays[i]);
						}
					}
					list.add(searchtext);
					
					newsave_builder =new StringBuilder(save_Str);
					for (int i=0;i<list.size();i++) {
						if(i!=0){
							newsave_builder.append("," + list.get(i));
						}else{
							newsave_builder.append(list.get(i));
						}
					}
					}
				    // commit() writes synchronously and replaces the whole stored string.
				    spsearchhistory.edit().putString("history",newsave_builder.toString()).commit();

	}
	/**
	 * 提交访问记录
	 * 名称：{getservicerecord}
	 */
	public void getservicerecord(String record,String contentType){
		// 发请求
		RequestParams phparams = new RequestParams();
		// This posts an access record with the given type and content value. Callers pass "3" with
		// a brand id, and "11" with an empty string.
		phparams.addBodyParameter("userId", String.valueOf(this.getUserInfo().getUserid()));// 用户id
		phparams.addBodyParameter("appType", GlobalParams.APPTYPE);// 应用类型
		phparams.addBodyParameter("localCity", String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));// 城市id
	
		phparams.addBodyParameter("recordType", record);
		phparams.addBodyParameter("contentType", contentType);
		// The user id is sent a second time under the lowercase key "userid".
		phparams.addBodyParameter("userid", String.valueOf(this.getUserInfo().getUserid()));// 用户id
		// The reply is reported under code 10. That code matches no case in onGetData, so only
		// super.onGetData sees it.
		new GetServiceTask<String>().getServiceData4PostParse(
				phparams,
				"https://www.app-host.example/otos/AccessRecord/Record",
				EntertainmentSearchResultActivity.this, false, 10,
				this);
	}
}
