/*
 * Finds bank customer managers on a two-page pager: page 0 lists nearby outlets around the current
 * location, and page 1 is a filtered, paged manager search. Sex, expertise, keyword and
 * province/city filters live in fields, and the filter popups opened from the bar call
 * getServiceData(SEARCH), which resets to page 1 and passes the current field values to
 * postRequest. Nearby, friend-check, add-friend and region-list requests go through GetServiceTask
 * and return to onGetData under the same request codes. Manager search replies are handled inside
 * postRequest's own AsyncTask. The province/city popup has rows only after the region list has
 * arrived in onGetData.
 */
package com.o2o.customer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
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
import android.widget.EditText;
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
import com.o2o.customer.bean.response.BranchBankManager;
import com.o2o.customer.bean.response.Cityshowdata;
import com.o2o.customer.bean.response.CommonResponse;
import com.o2o.customer.bean.response.MapResponse;
import com.o2o.customer.bean.response.ProvinceShowData;
import com.o2o.customer.bean.response.SearchManagerReponse;
import com.o2o.customer.bean.response.UserInviteFriendResponse;
import com.o2o.customer.db.dao.RegionDAO;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.AddHttpUtils;
import com.o2o.customer.utils.DensityUtil;
import com.o2o.customer.utils.PromptManager;
import com.o2o.customer.view.custom.CustomViewPager;
import com.o2o.customer.view.custom.RefreshListView;
import com.o2o.customer.view.custom.RefreshListView1;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 寻找客户经理
 */
public class QueryManagerActivity extends BaseActivity implements RefreshListView.OnRefreshListener {
	@ViewInject(R.id.tv_sex)
	private TextView tv_sex;
	@ViewInject(R.id.iv_sex_staus)
	private ImageView iv_sex_staus;
	@ViewInject(R.id.ll_sex)
	private LinearLayout llSex;
	@ViewInject(R.id.tv_business)
	private TextView tv_business;
	@ViewInject(R.id.iv_business_staus)
	private ImageView iv_business_staus;
	@ViewInject(R.id.tv_nearby)
	private TextView tv_nearby;
	@ViewInject(R.id.tv_search)
	private TextView tv_search;
	@ViewInject(R.id.iv_search)
	private ImageView iv_search;
	@ViewInject(R.id.et_keyword)
	private EditText et_keyword;
	@ViewInject(R.id.ll_listviews)
	private LinearLayout llListViews;
	@ViewInject(R.id.ll_showlocation)
	private LinearLayout llShowLocation;
	/**
	 * Bound by the inject call in showLocationPop each time that popup opens, so these point at
	 * the lists of the most recently inflated popup.
	 */
	@ViewInject(R.id.level_provence)
	private ListView lvLevelProvence;
	@ViewInject(R.id.level_city1)
	private ListView lvLevelCity1;
	@ViewInject(R.id.viewpager_money)
	private CustomViewPager viewPager;
	@ViewInject(R.id.ll_business)
	private LinearLayout llBusiness;
	/**
	 * Loads manager head images in SearchAdapter. initBitmapUtils configures it with one
	 * placeholder for both loading and failure.
	 */
	private BitmapUtils bitmapUtils;
	private PagerAdapter pagerAdapter;
	/**
	 * Page views for MyPagerAdapter in a fixed order: index 0 is the nearby list and index 1 is
	 * the inflated search layout. initViewPager fills it.
	 */
	private List<View> pagers;
	/**
	 * Created in code rather than injected and used as page 0 of the pager. Item clicks subtract
	 * one from the position, because positions here are offset by one from list_near.
	 */
	private RefreshListView lv_nearBy;
	@ViewInject(R.id.lv_search)
	private RefreshListView1 lv_search;
	/**
	 * Search page inflated in onCreate. The second inject call binds the fields whose views live
	 * in this layout.
	 */
	private View view_search;
	/**
	 * Nearby outlets from the last accepted NEARBY response. A new response replaces the whole
	 * list and never appends to it.
	 */
	private List<MapResponse> list_near;
	private NearByApdater nearAdapter;
	private SearchAdapter searchAdapter;
	/**
	 * Search results across all loaded pages. Page 1 replaces the list and later pages append to
	 * it in postRequest. SearchAdapter reads this field directly.
	 */
	private List<BranchBankManager> managerList;
	private View view;
	/**
	 * Filters are held as the labels shown in the UI, not as codes. postRequest converts sex and
	 * business through getSexCode and getBusinessCode, which also map the labels 性别 and 业务专长 to an
	 * empty code.
	 */
	private String sex;
	private String editName;
	private String business;
	/**
	 * Set true only when a NEARBY response holds at least one outlet and the first outlet has a
	 * name. While it is false, onResume and selecting page 0 request the nearby list again.
	 */
	private boolean flag_nearby;
	/**
	 * Set true after a page-1 search returns a non-null list. While it is false, selecting page 1
	 * runs a SEARCH.
	 */
	private boolean flag_search;
	/**
	 * First visible row of the nearby list, saved in onStop and restored by init.
	 */
	private int lastposition;
	/**
	 * Request codes passed to getServiceData. NEARBY_PULL replies arrive in onGetData tagged
	 * NEARBY, because getServiceData passes NEARBY to GetServiceTask for both codes. SEARCH,
	 * SEARCH_MORE and SEARCH_PULL replies are handled inside postRequest and never reach
	 * onGetData.
	 */
	protected static final int NEARBY = 0;
	protected static final int SEARCH = 1;
	protected static final int SEARCH_MORE = 2;
	protected static final int ADDFRIEND = 3;
	protected static final int ISFRIEND = 4;
	private static final int NEARBY_PULL = 5;
	protected static final int SEARCH_PULL = 6;
	private static final int RegionList = 7;
	/**
	 * One-based search page. SEARCH and SEARCH_PULL reset it to 1, and SEARCH_MORE increments it
	 * before requesting. A failed later page decrements it back.
	 */
	private int currentPage = 1;
	/**
	 * Location filters sent as strings, where an empty string means no restriction at that level.
	 * Picking "全部省" clears both, and picking a province's "全部市" row keeps the province and clears
	 * the city.
	 */
	private String provinceId = "";
	private String cityId = "";
	/**
	 * The manager the user last acted on. ADDFRIEND, ISFRIEND, their result handling and showPop
	 * all read its id, name and head image, so it must be set before those run.
	 */
	private BranchBankManager currentOne;
	/**
	 * Province rows from the RegionList reply, with a synthetic "全部省" entry added at index 0. Row
	 * n (n > 0) therefore corresponds to citylists entry n - 1.
	 */
	private List<ProvinceShowData> provenceInfos;
	private ProvenceAdapter provenceAdapter;
	/**
	 * Highlighted province row. 0 is the "全部省" row, which also makes showLocationPop open with an
	 * empty city column.
	 */
	private int indexProvenceItem = 0;
	/**
	 * Highlighted city row. Integer.MAX_VALUE matches no position, so no city row is highlighted
	 * and no scroll is applied.
	 */
	private int indexCity1Item = Integer.MAX_VALUE;
	private List<Cityshowdata> city1Infos;
	private City1Adapter city1Adapter;
	/**
	 * One city list per real province, parallel to provenceInfos without its synthetic first row.
	 * Lists taken from here are edited in place when "全部市" is prepended.
	 */
	private List<List<Cityshowdata>> citylists;
	/**
	 * Name and numeric id of the province picked in the popup, kept until a city row is tapped.
	 * The city handler then turns provinceid into the provinceId filter string.
	 */
	private String provincename = "";
	private int provinceid = 1;
	@ViewInject(R.id.iv_provenceandcity_staus)
	private ImageView ivProvenceandcityStaus;
	@ViewInject(R.id.tv_provenceandcity)
	private TextView tvProvenceandcity;
	@ViewInject(R.id.ll_provenceandcity)
	private LinearLayout ll_provenceandcity;
	@ViewInject(R.id.ll_all)
	private LinearLayout ll_all;
	@ViewInject(R.id.iv_business_staus)
	private ImageView ivBusinessStaus;
	@ViewInject(R.id.ll_keyword)
	private LinearLayout llKeyword;
	@ViewInject(R.id.iv_sex_staus)
	private ImageView ivSexStaus;
	@ViewInject(R.id.ll_three_title)
	private LinearLayout llThreeTitle;
	/**
	 * Ids of available cities from the server. The list is recreated on each click of the search
	 * tab title.
	 */
	private List<Integer> provenceIds;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.o2o_query_manager);
		// The second inject binds fields from the separately inflated search page. Both injects
		// run before initViewPager and init, which use those fields, and the filter fields start
		// from the labels the views show.
		ViewUtils.inject(this);
		view_search = View.inflate(this, R.layout.o2o_search_manager1, null);
		ViewUtils.inject(this, view_search);
		initBitmapUtils();
		editName = et_keyword.getText().toString().trim();
		business = tv_business.getText().toString().trim();
		sex = tv_sex.getText().toString().trim();
		initViewPager();
		init();
		
	}
	
	/**
	 * Reattaches adapter, scroll position and listeners only for lists whose data is already
	 * loaded, that is, only when the flag is true and the data list is non-null.
	 */
	private void init() {
		if (flag_nearby) {
			if (list_near != null) {
				lv_nearBy.setAdapter(nearAdapter);
				lv_nearBy.setSelection(lastposition);
				lv_nearBy.setOnRefreshListener(this);
				lv_nearBy.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Positions are offset by one from list_near, so position 1 maps to
						// list_near index 0.
						MapResponse mapResponse = list_near.get(position-1);
						Bundle bundle = new Bundle();
						bundle.putSerializable("nearnet", mapResponse);
						Intent intent = new Intent();
						intent.setClass(QueryManagerActivity.this, BranchBankActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			}
		}
		if (flag_search) {
			if (managerList != null) {
				lv_search.setAdapter(searchAdapter);
			}
		}	
	}
	
	/**
	 * Single handler for the title bar buttons, the two tab titles and the three filter bars. The
	 * binding is done through the annotation.
	 */
	@OnClick({ R.id.iv_left, R.id.iv_right, R.id.tv_nearby, R.id.tv_search, R.id.ll_sex, R.id.ll_business, R.id.ll_provenceandcity })
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_left :
				hiddenKeyBoard();
				this.finish();
				break;
			case R.id.iv_right :
				// Opens the map with radius "3000", the same value the nearby request sends.
				Intent intent = new Intent(this, MapActivity.class);
				intent.putExtra("radius", "3000");
				startActivity(intent);
				break;
			case R.id.ll_sex :
				this.hiddenKeyBoard();
				showSexPop1(v);
				break;
			case R.id.tv_nearby :
				// Only switches the page. The nearby load itself comes from onPageSelected when
				// the page actually changes.
				viewPager.setCurrentItem(0);
				tv_nearby.setTextColor(Color.WHITE);
				tv_nearby.setBackgroundResource(R.drawable.tab_title_bg);
				tv_search.setTextColor(Color.BLACK);
				tv_search.setBackgroundResource(R.drawable.login_field);
				break;
			case R.id.tv_search :
				// Requests the region list for the location popup, then switches to the search
				// page, where onPageSelected runs the first search if none has succeeded. Finally
				// it fetches the available-city ids.
				this.getServiceData(RegionList);
				viewPager.setCurrentItem(1);
				tv_search.setTextColor(Color.WHITE);
				tv_search.setBackgroundResource(R.drawable.tab_title_bg);
				tv_nearby.setTextColor(Color.BLACK);
				tv_nearby.setBackgroundResource(R.drawable.login_field);
				// A fresh list on each click drops ids from an earlier click. The background task
				// adds to whichever list the field holds when it finishes.
				provenceIds = new ArrayList<Integer>();
				// 获取已开通城市的id
				new AsyncTask<Void, Void, String>() {
					protected String doInBackground(Void... params) {
						String content = null;
						try {
							ArrayList<BasicNameValuePair> alist = new ArrayList<BasicNameValuePair>();
							content = AddHttpUtils.postByHttpClient(QueryManagerActivity.this, "https://www.service.example/otos/cityAvailableController/getAvailableCity", alist);
						} catch(Exception e) {
							e.printStackTrace();
						}
						return content;
					};
					
					@Override
					protected void onPostExecute(String result) {
						try {
							// A null result means the request threw, and nothing is parsed.
							// resCode arrives as a string and must equal 0 before resBody is read,
							// and each resBody entry is expected to carry an integer id.
							if(result!=null){
								JSONObject obj = new JSONObject(result);
								int resCode = Integer.valueOf((String)obj.get("resCode")).intValue();
								if(resCode==0){
									JSONArray objArray = (JSONArray)obj.get("resBody");
									int objArrayLength = objArray.length();
									for(int i=0; i < objArrayLength; i++){
										JSONObject obj1 = (JSONObject)objArray.get(i);
										provenceIds.add((Integer)obj1.get("id"));
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					};
				}.execute();
				break;
			case R.id.ll_business :
				this.hiddenKeyBoard();
				showBusinessPop1(v);
				break;
			case R.id.ll_provenceandcity :
				this.hiddenKeyBoard();
				showLocationPop(v);
			default :
				break;
		}
	}
	/**
	 * Hides the soft keyboard using the decor view's window token, so it works whichever view
	 * holds focus. Called before the filter popups open and before finishing.
	 */
	public void hiddenKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}
	
	/**
	 * Builds the pager and both list listeners. The nearby list has no paging: load-more only
	 * hides the footer, and pull-down reloads through NEARBY_PULL. The search list maps load-more
	 * to SEARCH_MORE and pull-down to SEARCH_PULL.
	 */
	private void initViewPager() {
		pagerAdapter = new MyPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		pagers = new ArrayList<View>();
		lv_nearBy = new RefreshListView(this);
		lv_nearBy.setDivider(null);
		lv_nearBy.setOnRefreshListener(new com.o2o.customer.view.custom.RefreshListView.OnRefreshListener() {
			@Override
			public void onLoadMoring() {
				lv_nearBy.hideFooterView();
			}
			
			@Override
			public void onDownPullRefresh() {
				QueryManagerActivity.this.getServiceData(NEARBY_PULL);
			}
		});
		lv_search.setOnRefreshListener(new com.o2o.customer.view.custom.RefreshListView1.OnRefreshListener1() {
			
			@Override
			public void onLoadMoring() {
				QueryManagerActivity.this.getServiceData(SEARCH_MORE);
			}
			
			@Override
			public void onDownPullRefresh() {
				QueryManagerActivity.this.getServiceData(SEARCH_PULL);
			}
		});
		pagers.add(lv_nearBy);
		pagers.add(view_search);
		// Resets both tab colours, then loads the selected page's data only if it has never loaded
		// successfully, and restyles the tabs. A swipe thus behaves like tapping the tab title.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tv_nearby.setTextColor(Color.BLACK);
				tv_search.setTextColor(Color.BLACK);
				switch (position) {
					case 0 :
						if (!flag_nearby) {
							QueryManagerActivity.this.getServiceData(NEARBY);
						}
						tv_nearby.setTextColor(Color.WHITE);
						tv_nearby.setBackgroundResource(R.drawable.tab_title_bg);
						tv_search.setTextColor(Color.BLACK);
						tv_search.setBackgroundResource(R.drawable.login_field);
						break;
					case 1 :
						if (!flag_search) {
							QueryManagerActivity.this.getServiceData(SEARCH);
						}
						tv_search.setTextColor(Color.WHITE);
						tv_search.setBackgroundResource(R.drawable.tab_title_bg);
						tv_nearby.setTextColor(Color.BLACK);
						tv_nearby.setBackgroundResource(R.drawable.login_field);
						break;
					default :
						break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// Only clearing the box resets editName. Other edits take effect only when Enter is
		// pressed, so filter searches keep using the last submitted keyword.
		et_keyword.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(et_keyword.getText())) {
					editName = "";
				}
			}
		});
		et_keyword.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					editName = et_keyword.getText().toString().trim();
					QueryManagerActivity.this.getServiceData(SEARCH); // 关键字查询
				}
				// Returning false lets the EditText still process the key itself.
				return false;
			}
		});
	}
	
	/**
	 * Runs one manager search in an AsyncTask using the filter values passed in, so later field
	 * changes don't alter a request already sent. currentPage1 decides replace (1) or append
	 * (greater than 1). flag decides whether the progress dialog is shown and cleared, which
	 * happens for SEARCH only.
	 */
	private void postRequest(final String sex, final String editName, final String business , final int currentPage1, final String provinceid, final String cityid, final int flag) {
		new AsyncTask<Void, Void, String>() {
			protected void onPreExecute() {
				// The progress dialog appears only for a fresh SEARCH on page 1.
				if (currentPage1 == 1) {
					if (flag == SEARCH) {
						PromptManager.showProgressDialog(QueryManagerActivity.this);
					}
					super.onPreExecute();
				}
			}
			protected String doInBackground(Void... params) {
				String content = null;
				try {
					ArrayList<BasicNameValuePair> alist = new ArrayList<BasicNameValuePair>();
					alist.add(new BasicNameValuePair("sex", getSexCode(sex))); 
					alist.add(new BasicNameValuePair("relname", editName));
					alist.add(new BasicNameValuePair("expertise", getBusinessCode(business)));
					alist.add(new BasicNameValuePair("pageNo", String.valueOf(currentPage1)));
					alist.add(new BasicNameValuePair("provinceId", provinceid));
					alist.add(new BasicNameValuePair("cityId", cityid));
					content = AddHttpUtils.postByHttpClient(QueryManagerActivity.this, "https://www.service.example/otos/Outlets/queryMana", alist);
					// An empty body becomes null, so both cases take the same path later.
					if ("".equals(content) || content == null) {
						content = null;
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
				return content;
			}
			
			protected void onPostExecute(String result) {
				// The dialog is cleared before parsing, so for SEARCH it closes on every outcome.
				if (flag == SEARCH) {
					PromptManager.clearListDialog1();
				}
				try {
					// Bodies of two characters or fewer, such as "[]", are skipped without a
					// toast, and a null result throws here and lands in the catch below. The
					// payload is a JSON array whose first element Gson parses into
					// SearchManagerReponse.
					if (result.length() > 2) {
						hiddenKeyBoard();
						JSONObject obj = (JSONObject)new JSONArray(result).get(0);
						Gson gson = new Gson();
						SearchManagerReponse result1 = gson.fromJson(obj.toString(), SearchManagerReponse.class);
						// Page 1 replaces managerList and builds a new adapter, so results from an
						// earlier filter are discarded. An empty list still marks the search as
						// loaded and shows a toast.
						if (currentPage1 == 1) {
							managerList = result1.getDataList();
							if (managerList != null) {
								searchAdapter = new SearchAdapter();
								if (managerList.size() == 0) {
									Toast.makeText(QueryManagerActivity.this, "没查询到符合条件的客户经理", Toast.LENGTH_SHORT).show();
								}
								lv_search.setAdapter(searchAdapter);
								flag_search = true;
								lv_search.hideHeaderView();
								if (searchAdapter != null) {
									searchAdapter.notifyDataSetChanged();
								}
							}
						} else {
							// A later page with isNextPage false is not appended. Only a toast is
							// shown, then the footer is hidden.
							if (!result1.isNextPage()) {
								Toast.makeText(QueryManagerActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
							} else {
								List<BranchBankManager> list_more = result1.getDataList();
								managerList.addAll(list_more);
								// Scrolls to just after the old rows. With 10 rows shown and 10
								// more appended, size is 20 and the selection is 20 - 10 + 1 = 11.
								lv_search.setSelection(managerList.size() - list_more.size() + 1);
								searchAdapter.notifyDataSetChanged();
							}
							lv_search.hideFooterView();
						}
					}
				} catch(Exception e) {
					// Any failure hides both header and footer, and for a later page it undoes the
					// SEARCH_MORE increment. If page 3 fails, currentPage returns to 2 and the
					// next load-more asks for 3 again.
					e.printStackTrace();
					lv_search.hideHeaderView();
					lv_search.hideFooterView();
					if (currentPage1 > 1) {
						currentPage--;
					}
					Toast.makeText(QueryManagerActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}
	
	public void showLocationPop(View v) {
		// Two-level province/city picker. The lists are inflated fresh each time, while the
		// highlight indices persist across openings. Picking "全部省" searches at once; picking a
		// province only fills the city column, and the search runs when a city row is picked.
		ivProvenceandcityStaus.setImageResource(R.drawable.pack_up);
		final PopupWindow window = new PopupWindow(this);
		View contentView = View.inflate(this, R.layout.o2o_search_location_pop, null);
		window.setContentView(contentView);
		ViewUtils.inject(this, contentView);
		provenceAdapter = new ProvenceAdapter();
		lvLevelProvence.setAdapter(provenceAdapter);
		lvLevelProvence.setSelection(indexProvenceItem);
		lvLevelProvence.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				indexProvenceItem = position;
				provenceAdapter.notifyDataSetChanged();
				if (position == 0) {
					tvProvenceandcity.setText("全部省");
					provinceId = "";
					cityId = "";
					getServiceData(SEARCH);
					window.dismiss();
				} else if (position > 0) {
					// citylists lacks the synthetic first row, hence position - 1. Tapping
					// province row 3 reads citylists entry 2, while provinceid and provincename
					// come from provenceInfos row 3.
					List<Cityshowdata> citys = citylists.get(position - 1);
					city1Infos = citys;
					provinceid = provenceInfos.get(position).getProvince();
					provincename = provenceInfos.get(position).getName();
					if (city1Infos != null) {
						// The city list is shared with citylists, so the prepended "全部市" row stays
						// there. This check keeps a second visit to the same province from adding
						// the row twice. An empty city list gets no such row.
						if (city1Infos.size() > 0 && ! (city1Infos.get(0).getCityname().equals("全部市"))) {
							// 手动写入"全部市"一项
							Cityshowdata regionInfo = new Cityshowdata();
							regionInfo.setCityid(provenceInfos.get(position).getProvince());
							regionInfo.setCityname("全部市");
							city1Infos.add(0, regionInfo);
						}
						// A new province clears the city highlight and scrolls the city column to
						// the top.
						indexCity1Item = Integer.MAX_VALUE;
						city1Adapter.notifyDataSetChanged();
						lvLevelCity1.setSelection(0);
					}
				}
			}
		});
		// With "全部省" highlighted the city column starts empty. Otherwise it shows the list from
		// the last province picked.
		if (indexProvenceItem == 0) {
			city1Infos = new ArrayList<Cityshowdata>();
		}
		city1Adapter = new City1Adapter();
		lvLevelCity1.setAdapter(city1Adapter);
		if (indexCity1Item != Integer.MAX_VALUE) {
			lvLevelCity1.setSelection(indexCity1Item);
		}
		lvLevelCity1.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				indexCity1Item = position;
				city1Adapter.notifyDataSetChanged();
				// Row 0 is the "全部市" row when the province has cities, so the label shows the
				// province name and cityId is cleared. With province 5, row 0 sends provinceId "5"
				// and cityId "", and any other row sends that row's city id.
				if (position == 0) {
					tvProvenceandcity.setText(provincename);
				} else {
					tvProvenceandcity.setText(city1Infos.get(position).getCityname());
				}
				provinceId = Integer.toString(provinceid);
				cityId = Integer.toString(city1Infos.get(position).getCityid());
				if (position == 0) {
					cityId = "";
				}
				getServiceData(SEARCH);
				window.dismiss();
			}
		});
		contentView.findViewById(R.id.gray_transparent_bg).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});


		// The popup spans the full width and the screen height minus the keyword bar and the
		// filter title bar, so it fills the area below the filters. A background drawable is set
		// so that outside touches can dismiss it.
		contentView.measure(0, 0);
		window.setWidth(GlobalParams.windowWidth);
		window.setHeight(GlobalParams.windowHeight - llKeyword.getHeight() - llThreeTitle.getHeight());
		ColorDrawable dw = new ColorDrawable(0x0000000);
		window.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				ivProvenceandcityStaus.setImageResource(R.drawable.pull);
			}
		});
		window.setBackgroundDrawable(dw);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		// The content unfolds downward. The scale keeps x at 1 and grows y from 0 to 1 around the
		// top edge (pivot y 0 of its own height), while alpha rises from 0.5 to 1, both over 200
		// ms.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
		alphaAnimation.setDuration(200);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		scaleAnimation.setDuration(200);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(scaleAnimation);
		set.addAnimation(alphaAnimation);
		contentView.startAnimation(set);
		window.showAsDropDown(v, 0, 0);
	}
	
	public void showBusinessPop1(View v) {
		// Full-screen expertise picker. Each option sets the label and the business field to the
		// same text and runs a page-1 search, and tapping the gray backdrop only closes it. The
		// texts must match those tested in getBusinessCode.
		ivBusinessStaus.setImageResource(R.drawable.pack_up);
		final PopupWindow window = new PopupWindow(this);
		View contentView = LayoutInflater.from(this).inflate(R.layout.o2o_search_business_pop1, null);
		window.setContentView(contentView);
		contentView.findViewById(R.id.tv_all).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				tv_business.setText("全部");
				business = "全部";
				QueryManagerActivity.this.getServiceData(SEARCH);
			}
		});
		contentView.findViewById(R.id.tv_metal).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				tv_business.setText("贵金属");
				business = "贵金属";
				QueryManagerActivity.this.getServiceData(SEARCH);
			}
		});
		contentView.findViewById(R.id.tv_money).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				tv_business.setText("理财规划");
				business = "理财规划";
				QueryManagerActivity.this.getServiceData(SEARCH);
			}
		});
		contentView.findViewById(R.id.tv_fund).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				tv_business.setText("基金");
				business = "基金";
				QueryManagerActivity.this.getServiceData(SEARCH);
			}
		});
		contentView.findViewById(R.id.tv_insurance).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				tv_business.setText("保险");
				business = "保险";
				QueryManagerActivity.this.getServiceData(SEARCH);
			}
		});
		contentView.findViewById(R.id.tv_exchange).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				tv_business.setText("外汇");
				business = "外汇";
				QueryManagerActivity.this.getServiceData(SEARCH);
			}
		});


		contentView.findViewById(R.id.gray_transparent_bg).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		contentView.measure(0, 0);
		window.setWidth(GlobalParams.windowWidth);
		window.setHeight(GlobalParams.windowHeight - llKeyword.getHeight() - llThreeTitle.getHeight());
		ColorDrawable dw = new ColorDrawable(0x0000000);
		window.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				ivBusinessStaus.setImageResource(R.drawable.pull);
			}
		});
		window.setBackgroundDrawable(dw);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		// Same unfold as the location popup, but over 600 ms.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
		alphaAnimation.setDuration(600);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		scaleAnimation.setDuration(600);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(scaleAnimation);
		set.addAnimation(alphaAnimation);
		contentView.startAnimation(set);
		window.showAsDropDown(v, 0, 0);
	}
	
	public void showSexPop1(View v) {
		// Same structure as the expertise picker, applied to sex. The chosen label goes through
		// getSexCode: "男" becomes "1", "女" falls through to "0", and "全部" becomes empty.
		ivSexStaus.setImageResource(R.drawable.pack_up);
		final PopupWindow window = new PopupWindow(this);
		View contentView = LayoutInflater.from(this).inflate(R.layout.o2o_search_sex_pop1, null);
		window.setContentView(contentView);
		contentView.findViewById(R.id.tv_all).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				tv_sex.setText("全部");
				sex = "全部";
				QueryManagerActivity.this.getServiceData(SEARCH);
			}
		});
		contentView.findViewById(R.id.tv_male).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				tv_sex.setText("男");
				sex = "男";
				QueryManagerActivity.this.getServiceData(SEARCH);
			}
		});
		contentView.findViewById(R.id.tv_female).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				tv_sex.setText("女");
				sex = "女";
				QueryManagerActivity.this.getServiceData(SEARCH);
			}
		});
		window.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				ivSexStaus.setImageResource(R.drawable.pull);
			}
		});
		contentView.findViewById(R.id.gray_transparent_bg).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		contentView.measure(0, 0);
		window.setWidth(GlobalParams.windowWidth);
		window.setHeight(GlobalParams.windowHeight - llKeyword.getHeight() - llThreeTitle.getHeight());
		ColorDrawable dw = new ColorDrawable(0x0000000);
		window.setBackgroundDrawable(dw);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
		alphaAnimation.setDuration(600);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		scaleAnimation.setDuration(600);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(scaleAnimation);
		set.addAnimation(alphaAnimation);
		contentView.startAnimation(set);
		window.showAsDropDown(v, 0, 0);
	}
	
	public void showBusinessPop(View v) {
		// Compact expertise picker whose options only change the label text. It does not touch the
		// business field and starts no search.
		iv_business_staus.setImageResource(R.drawable.pack_up);
		final PopupWindow window = new PopupWindow(this);
		View contentView = LayoutInflater.from(this).inflate(R.layout.o2o_search_business_pop, null);
		window.setContentView(contentView);
		contentView.findViewById(R.id.tv_all).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				tv_business.setText("全部");
			}
		});
		contentView.findViewById(R.id.tv_metal).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				tv_business.setText("贵金属");
			}
		});
		contentView.findViewById(R.id.tv_money).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				tv_business.setText("理财规划");
			}
		});
		contentView.findViewById(R.id.tv_fund).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				tv_business.setText("基金");
			}
		});
		contentView.findViewById(R.id.tv_insurance).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				tv_business.setText("保险");
			}
		});
		contentView.findViewById(R.id.tv_exchange).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				tv_business.setText("外汇");
			}
		});
		contentView.measure(0, 0);
		// Half of ll_all's width after subtracting the converted 10. If ll_all is 720 px and
		// DensityUtil.dip2px returns 20, the width is (720 - 20) / 2 = 350.
		window.setWidth((ll_all.getWidth() - DensityUtil.dip2px(this, 10)) / 2);
		// measure(0, 0) above uses unspecified specs, so this is the content's natural height.
		window.setHeight(contentView.getMeasuredHeight());
		ColorDrawable dw = new ColorDrawable(0x0000000);
		window.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				iv_business_staus.setImageResource(R.drawable.pull);
			}
		});
		window.setBackgroundDrawable(dw);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
		alphaAnimation.setDuration(500);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		scaleAnimation.setDuration(500);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(scaleAnimation);
		set.addAnimation(alphaAnimation);
		contentView.startAnimation(set);
		window.showAsDropDown(v, 0, 0);
	}
	
	public void showSexPop(View v) {
		// Compact sex picker sized like showBusinessPop. Its options change only the label.
		iv_sex_staus.setImageResource(R.drawable.pack_up);
		final PopupWindow window = new PopupWindow(this);
		View contentView = LayoutInflater.from(this).inflate(R.layout.o2o_search_sex_pop, null);
		window.setContentView(contentView);
		contentView.findViewById(R.id.tv_all).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				tv_sex.setText("全部");
			}
		});
		contentView.findViewById(R.id.tv_male).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				tv_sex.setText("男");
			}
		});
		contentView.findViewById(R.id.tv_female).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				tv_sex.setText("女");
			}
		});
		window.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				iv_sex_staus.setImageResource(R.drawable.pull);
			}
		});
		contentView.measure(0, 0);
		window
				.setWidth(
				(ll_all.getWidth() - DensityUtil.dip2px(this, 10)) / 2);
		window.setHeight(contentView.getMeasuredHeight());
		ColorDrawable dw = new ColorDrawable(0x0000000);
		window.setBackgroundDrawable(dw);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
		alphaAnimation.setDuration(500);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		scaleAnimation.setDuration(500);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(scaleAnimation);
		set.addAnimation(alphaAnimation);
		contentView.startAnimation(set);
		window.showAsDropDown(v, 0, 0);
	}
	
	@Override
	public void onResume() {
		// Loads the nearby list when page 0 is showing and no load has succeeded yet, which covers
		// the first start after onCreate.
		if (viewPager.getCurrentItem() == 0) {
			if (!flag_nearby) {
				getServiceData(NEARBY);
			}
		}
		super.onResume();
	}
	
	protected void getServiceData(int what) {
		// Dispatches a request by code. The three search codes differ only in how currentPage is
		// set before postRequest. The other codes build RequestParams for GetServiceTask, whose
		// reply comes back through onGetData.
		switch (what) {
			case NEARBY :
			case NEARBY_PULL :
				RequestParams params = new RequestParams();
				params.addBodyParameter("lng1", GlobalParams.LONGITUDE);
				params.addBodyParameter("lat1", GlobalParams.LATITUDE);
				params.addBodyParameter("radius", "3000");
				// The province parameter is looked up by name through RegionDAO. The code passed
				// on is NEARBY even for NEARBY_PULL, so a pull refresh is handled exactly like a
				// first load.
				params.addBodyParameter("province", String.valueOf(RegionDAO.getProvinceId(GlobalParams.PROVINCENAME)));
				System.out.println("lng1=" + GlobalParams.LONGITUDE + "&lat1=" + GlobalParams.LATITUDE + "&province=" + String.valueOf(GlobalParams.LOCATION_PROVINCE_ID));
				new GetServiceTask<String[]>().getServiceData4PostParse(params, "https://www.service.example/otos/Outlets/Lnglat", this, true, NEARBY, this);
				break;
			case SEARCH :
				currentPage = 1;
				postRequest(sex, editName, business, currentPage, provinceId, cityId, SEARCH);
				break;
			case SEARCH_MORE :
				currentPage++;
				postRequest(sex, editName, business, currentPage, provinceId, cityId, SEARCH_MORE);
				break;
			case SEARCH_PULL :
				currentPage = 1;
				postRequest(sex, editName, business, currentPage, provinceId, cityId, SEARCH_PULL);
				break;
			case ADDFRIEND :
				// Needs currentOne. Sends the user's own id, the manager's id and the user's bank
				// id as query parameters.
				RequestParams params3 = new RequestParams();
				params3.addQueryStringParameter("friendUserid", String.valueOf(getUserInfo().getUserid()));
				params3.addQueryStringParameter("otherid", String.valueOf(currentOne.getUserid()));
				params3.addQueryStringParameter("bankId", getUserInfo().getBANKDISTINGUISHID());
				new GetServiceTask<UserInviteFriendResponse>().getServiceData(params3, "https://www.service.example/otos/oto/inter/AddBuddyNeedVerify", this, true, UserInviteFriendResponse.class, ADDFRIEND, this);
				break;
				
			case ISFRIEND :
				// Same parameters as ADDFRIEND. The reply's flag decides between opening chat
				// directly and showing showPop.
				RequestParams params4 = new RequestParams();
				params4.addQueryStringParameter("friendUserid", String.valueOf(getUserInfo().getUserid()));
				params4.addQueryStringParameter("otherid", String.valueOf(currentOne.getUserid()));
				params4.addQueryStringParameter("bankId", getUserInfo().getBANKDISTINGUISHID());
				new GetServiceTask<CommonResponse>().getServiceData(params4, "https://www.service.example/otos/oto/inter/determineWhetherFriends", this, true, CommonResponse.class, ISFRIEND, this);
				break;
			case RegionList :
				// Sent with empty parameters. The reply fills provenceInfos and citylists in
				// onGetData.
				RequestParams params5 = new RequestParams();
				new GetServiceTask<String[]>().getServiceData4PostParse(params5, "https://www.service.example/otos/Outlets/queryRegionList", this, false, RegionList, this);
			default :
				break;
		}
	}
	/**
	 * 性别对应的code
	 */
	public String getSexCode(String sex2) {
		// Maps a sex label to its request code: "全部" and "性别" give "" (no filter), "男" gives "1",
		// and any other text gives "0".
		if ("全部".equals(sex2)) {
			return "";
		} else if ("性别".equals(sex2)) {
			return "";
		} else if ("男".equals(sex2)) {
			return "1";
		}
		return "0";
	}
	/**
	 * 业务专长对应的code
	 */
	public String getBusinessCode(String business2) {
		// Maps an expertise label to its code: "全部" and "业务专长" give "", 贵金属 to 保险 give "1" to "4",
		// and any other text, including 外汇, gives "5". This is the same numbering that
		// parseExpertise reads back.
		if ("全部".equals(business2)) {
			return "";
		} else if ("业务专长".equals(business2)) {
			return "";
		} else if ("贵金属".equals(business2)) {
			return "1";
		} else if ("理财规划".equals(business2)) {
			return "2";
		} else if ("基金".equals(business2)) {
			return "3";
		} else if ("保险".equals(business2)) {
			return "4";
		}
		return "5";
	}
	
	@Override
	public void onGetData(Object obj, int what) {
		// Receives GetServiceTask replies by request code. NEARBY and RegionList replies arrive as
		// strings, and ADDFRIEND and ISFRIEND replies as typed beans. The base implementation is
		// called after every case.
		Gson gson = new Gson();
		switch (what) {
			case NEARBY :
				Type type = new TypeToken<ArrayList<MapResponse>>() {
				}.getType();
				System.out.println("obj" + obj);
				List<MapResponse> list_new = gson.fromJson((String)obj, type);
				// An empty list, or one whose first outlet has no name, leaves the old list and
				// flag_nearby untouched. The refresh header is hidden either way.
				if (list_new != null && !list_new.isEmpty()) {
					if (list_new.get(0).getOutletsName() != null) {
						list_near = list_new;
						nearAdapter = new NearByApdater();
						lv_nearBy.setAdapter(nearAdapter);
						lv_nearBy.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								MapResponse mapResponse = list_near.get(position - 1);
								Bundle bundle = new Bundle();
								bundle.putSerializable("nearnet", mapResponse);
								Intent intent = new Intent();
								intent.setClass(QueryManagerActivity.this, BranchBankActivity.class);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});
						flag_nearby = true;
						lv_nearBy.hideHeaderView();
					}
				}
				lv_nearBy.hideHeaderView();
				break;
			case ADDFRIEND :
				UserInviteFriendResponse result2 = (UserInviteFriendResponse)obj;
				int code = result2.getCode();
				// Only these result codes open the chat. Any other code shows the server's error
				// message in a long toast.
				if (code == 1 || code == 3 || code == 2 || code == 6) {
					Intent intent = new Intent(this, ChatMessageActivitySecond.class);
					intent.putExtra("friendId", currentOne.getUserid());
					intent.putExtra("friendName", currentOne.getRelname());
					intent.putExtra("headImg", currentOne.getHeadimage());
					intent.putExtra("myId", getUserInfo().getUserid());
					intent.putExtra("managertype", "managertype");
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(), result2.getErrorMsg(), Toast.LENGTH_LONG).show();
				}
				break;
			case ISFRIEND :
				CommonResponse result1 = (CommonResponse)obj;
				boolean flag = result1.isFlag();
				// Friends go straight to chat with only id and name. Otherwise showPop offers a
				// chat that also carries the head image, the user's id and the manager-type extra.
				if (flag) {
					Intent intent = new Intent(this, ChatMessageActivitySecond.class);
					intent.putExtra("friendId", currentOne.getUserid());
					intent.putExtra("friendName", currentOne.getRelname());
					startActivity(intent);
				} else {
					showPop();
				}
				break;
			case RegionList :
				try {
					String stringobj = (String)obj;
					System.out.println("string" + stringobj);
					// The reply object holds "plist" with the provinces and "clist" with one city
					// list per province. Every path here, including a parse failure, leaves
					// provenceInfos non-null with "全部省" (province id 1) at index 0, which
					// showLocationPop's position - 1 mapping depends on.
					JSONObject result = new JSONObject(stringobj);
					type = new TypeToken<ArrayList<ProvinceShowData>>() {
					}.getType();
					provenceInfos = gson.fromJson(result.get("plist").toString(), type);
					type = new TypeToken<List<List<Cityshowdata>>>() {
					}.getType();
					citylists = gson.fromJson(result.get("clist").toString(), type);
					if (provenceInfos != null) {
						ProvinceShowData regionInfo = new ProvinceShowData();
						regionInfo.setProvince(1);
						regionInfo.setName("全部省");
						provenceInfos.add(0, regionInfo);
					} else {
						provenceInfos = new ArrayList<ProvinceShowData>();
						ProvinceShowData regionInfo = new ProvinceShowData();
						regionInfo.setProvince(1);
						regionInfo.setName("全部省");
						provenceInfos.add(0, regionInfo);
					}
				} catch(Exception e) {
					e.printStackTrace();
					provenceInfos = new ArrayList<ProvinceShowData>();
					ProvinceShowData regionInfo = new ProvinceShowData();
					regionInfo.setProvince(1);
					regionInfo.setName("全部省");
					provenceInfos.add(0, regionInfo);
				}
				break;
			default :
				break;
		}
		super.onGetData(obj, what);
	}
	
	/**
	 * Shows the rows of provenceInfos. The row at indexProvenceItem gets the light gray background
	 * and every other row white, so the adapter must be notified after the index changes.
	 */
	private class ProvenceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return provenceInfos == null ? 0 : provenceInfos.size();
		}
		
		@Override
		public Object getItem(int position) {
			return provenceInfos.get(position);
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
				convertView = View.inflate(QueryManagerActivity.this, R.layout.textview_list_item, null);
				holder.tvProvence = (TextView)convertView.findViewById(R.id.textItem);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			holder.tvProvence.setText(provenceInfos.get(position).getName());
			if (indexProvenceItem == position) {
				convertView.setBackgroundColor(getResources().getColor(R.color.graylighter));
			} else {
				convertView.setBackgroundColor(getResources().getColor(android.R.color.white));
			}
			return convertView;
		}
		
		class ViewHolder {
			TextView tvProvence;
		}
	}
	
	/**
	 * Shows the rows of city1Infos. The row at indexCity1Item gets the selected colour and check
	 * image. Other rows are reset explicitly, because recycled views may carry the selected look.
	 */
	private class City1Adapter extends BaseAdapter {
		@Override
		public int getCount() {
			return city1Infos == null ? 0 : city1Infos.size();
		}
		
		@Override
		public Object getItem(int position) {
			return city1Infos.get(position);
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
				convertView = View.inflate(QueryManagerActivity.this, R.layout.textview_list_item1, null);
				holder.tvCity1 = (TextView)convertView.findViewById(R.id.textItem);
				holder.ivCity1 = (ImageView)convertView.findViewById(R.id.selecter_right);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			holder.tvCity1.setText(city1Infos.get(position).getCityname());
			if (indexCity1Item == position) {
				holder.tvCity1.setTextColor(getResources().getColor(R.color.blueselecter));
				holder.ivCity1.setVisibility(View.VISIBLE);
			} else {
				holder.tvCity1.setTextColor(getResources().getColor(R.color.black));
				holder.ivCity1.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
		
		class ViewHolder {
			TextView tvCity1;
			ImageView ivCity1;
		}
	}
	
	/**
	 * Exactly two pages, served from pagers. The same two views are added and removed rather than
	 * recreated, so list state survives swipes, and isViewFromObject holds because instantiateItem
	 * returns the view itself.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return 2;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = pagers.get(position);
			container.addView(view);
			return view;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = pagers.get(position);
			container.removeView(view);
		}
	}
	
	/**
	 * Created only in onGetData after list_near has been assigned a non-empty list, which is why
	 * getCount does not check for null.
	 */
	private class NearByApdater extends BaseAdapter {
		
		@Override
		public int getCount() {
			return list_near.size();
		}
		
		@Override
		public Object getItem(int position) {
			return list_near.get(position);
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
				convertView = View.inflate(QueryManagerActivity.this, R.layout.o2o_nearby_manager, null);
				holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
				holder.tv_count = (TextView)convertView.findViewById(R.id.tv_count);
				holder.tv_distance = (TextView)convertView.findViewById(R.id.tv_distance);
				holder.tv_address = (TextView)convertView.findViewById(R.id.tv_address);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			MapResponse mapResponse = list_near.get(position);
			// Strips a fixed bank-name prefix from the outlet name to shorten the displayed label.
			holder.tv_name.setText(mapResponse.getOutletsName().replace("中国建设银行股份有限公司", ""));
			holder.tv_count.setText(String.valueOf(mapResponse.getCount()));
			holder.tv_address.setText(mapResponse.getOutAddress());
			// The distance arrives as a numeric string. "1234" divided by 1000 gives 1.234,
			// Math.round(12.34) gives 12, and dividing by 10 gives 1.2, shown as "1.2km".
			float distant = Float.parseFloat(mapResponse.getDistants()) / 1000;
			float roundedKm = (float)(Math.round(distant * 10)) / 10;
			holder.tv_distance.setText(roundedKm + "km");
			return convertView;
		}
		
		class ViewHolder {
			TextView tv_name;
			TextView tv_count;
			TextView tv_distance;
			TextView tv_address;
		}
	}
	
	/**
	 * Shows managerList rows. It is recreated for each page-1 result and only notified for
	 * appended pages.
	 */
	private class SearchAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return managerList == null ? 0 : managerList.size();
		}
		
		@Override
		public Object getItem(int position) {
			return managerList.get(position);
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
				convertView = View.inflate(QueryManagerActivity.this, R.layout.o2o_branch_bank_item, null);
				holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
				holder.tv_skill = (TextView)convertView.findViewById(R.id.tv_skill);
				holder.iv_head_branch = (ImageView)convertView.findViewById(R.id.iv_head_branch);
				holder.goldImageView = (ImageView)convertView.findViewById(R.id.iv_gold);
				holder.ll_add_click = (LinearLayout)convertView.findViewById(R.id.ll_add_click);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			final BranchBankManager branchBankManager = managerList.get(position);
			String goldFlag = branchBankManager.getGold_flag();
			holder.tv_name.setText(branchBankManager.getRelname());
			holder.tv_skill.setText(parseExpertise(branchBankManager.getExpertise()));
			// Flag "1" shows the gold badge and "0" hides it. A null or any other value leaves the
			// recycled view's previous visibility.
			if (goldFlag != null) {
				if (1 == Integer.valueOf(goldFlag)) {
					holder.goldImageView.setVisibility(View.VISIBLE);
				} else if (Integer.valueOf(goldFlag) == 0) {
					holder.goldImageView.setVisibility(View.INVISIBLE);
				}
			}
			bitmapUtils.display(holder.iv_head_branch, "https://www.service.example" + branchBankManager.getHeadimage());
			// Each bind replaces the click listener, capturing this row's manager. The click
			// stores it in currentOne and opens chat directly, without a friend check.
			holder.ll_add_click.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					currentOne = branchBankManager;
					Intent intent = new Intent(QueryManagerActivity.this, ChatMessageActivitySecond.class);
					intent.putExtra("friendId", currentOne.getUserid());
					intent.putExtra("friendName", currentOne.getRelname());
					intent.putExtra("headImg", currentOne.getHeadimage());
					intent.putExtra("myId", getUserInfo().getUserid());
					intent.putExtra("managertype", "managertype");
					startActivity(intent);
				}
			});
			return convertView;
		}
		class ViewHolder {
			TextView tv_name;
			TextView tv_skill;
			ImageView iv_head_branch;
			ImageView goldImageView;
			LinearLayout ll_add_click;
		}
	}
	
	@Override
	public void onStop() {
		// Saves the nearby scroll position for init to restore.
		if (lv_nearBy != null) {
			lastposition = lv_nearBy.getFirstVisiblePosition();
		}
		super.onStop();
	}
	/** 初始化xUtils的bitmap加载 */
	private void initBitmapUtils() {
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.head_port_default);
		// 设置下载失败的图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.head_port_default);
	}
	/**
	 * 解析1：贵金属，2：理财规划，3：基金：4:保险，5:外汇
	 * 
	 * @param expertise
	 *            : 1:贵金属，2:理财规划，3:基金，4:保险，5:外汇，[1,2,4]需要转换
	 */
	public String parseExpertise(String expertise) {
		// Builds the label by substring tests rather than by splitting, so the order of the input
		// doesn't matter. For example, "3,1" gives " 贵金属  基金".
		if (TextUtils.isEmpty(expertise)) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		if (expertise.contains("1")) {
			sb.append(" 贵金属 ");
		}
		if (expertise.contains("2")) {
			sb.append(" 理财规划");
		}
		if (expertise.contains("3")) {
			sb.append(" 基金");
		}
		if (expertise.contains("4")) {
			sb.append(" 保险");
		}
		if (expertise.contains("5")) {
			sb.append(" 外汇");
		}
		return sb.toString();
	}
	
	private void showPop() {
		// Full-screen prompt shown by ISFRIEND when the manager is not yet a friend. Cancel only
		// closes it; the other button closes it and opens chat with currentOne.
		final PopupWindow window = new PopupWindow(this);
		View contentView = LayoutInflater.from(this).inflate(R.layout.o2o_query_manager_pop, null);
		window.setContentView(contentView);
		View tv_cancel = contentView.findViewById(R.id.tv_cancel);
		View tv_query_manager = contentView.findViewById(R.id.tv_query_manager);
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		tv_query_manager.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) { // 添加寻找客户经理点击事件
				window.dismiss();
				Intent intent = new Intent(QueryManagerActivity.this, ChatMessageActivitySecond.class);
				intent.putExtra("friendId", currentOne.getUserid());
				intent.putExtra("friendName", currentOne.getRelname());
				intent.putExtra("headImg", currentOne.getHeadimage());
				intent.putExtra("myId", getUserInfo().getUserid());
				intent.putExtra("managertype", "managertype");
				startActivity(intent);
			}
		});
		window.setWidth(GlobalParams.windowWidth);
		window.setHeight(GlobalParams.windowHeight);
		ColorDrawable dw = new ColorDrawable(0x0000000);
		window.setBackgroundDrawable(dw);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		window.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	/**
	 * Callbacks used when init registers the activity itself on the nearby list. They act the same
	 * as the anonymous listener set in initViewPager: pull-down reloads and load-more only hides
	 * the footer.
	 */
	@Override
	public void onDownPullRefresh() {
		getServiceData(NEARBY_PULL);
	}
	@Override
	public void onLoadMoring() {
		lv_nearBy.hideFooterView();
	}
	
}
