/*
 * Shows a two-page pager: page 0 lists bank outlets near the coordinates held in GlobalParams,
 * using a radius parameter of 3000, and page 1 searches managers by keyword, sex and expertise,
 * one page at a time. A page's first load starts when it becomes visible, from onResume for page 0
 * and from onPageSelected for either page. getServiceData sends each request with an integer code,
 * and onGetData switches on that code to fill list_near or managerList and rebuild the adapters.
 * Pull-to-refresh reuses the first-load result codes, while SEARCH_MORE appends the next page.
 * Search filters are copied into GlobalParams, and the flags, lists and scroll position are kept
 * in fields, so init() can reattach them when the view is rebuilt. Tapping a manager's consult
 * icon stores that manager in currentOne and sends an add-friend request, which opens a chat when
 * the server returns an accepted code.
 */
package com.o2o.customer.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.activity.ChatMessageActivitySecond;
import com.o2o.customer.activity.MapActivity;
import com.o2o.customer.bean.response.BranchBankManager;
import com.o2o.customer.bean.response.CommonResponse;
import com.o2o.customer.bean.response.Default;
import com.o2o.customer.bean.response.MapResponse;
import com.o2o.customer.bean.response.SearchManagerReponse;
import com.o2o.customer.bean.response.UserInviteFriendResponse;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.DensityUtil;
import com.o2o.customer.view.TitleManager;
import com.o2o.customer.view.UIManager;
import com.o2o.customer.view.custom.CustomViewPager;
import com.o2o.customer.view.custom.RefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 根据经纬度查询周边网点及搜索客户经理
 */
@SuppressWarnings({"deprecation","unused"})
public class QueryManagerFragment extends BaseFragment implements RefreshListView.OnRefreshListener {
	@ViewInject(R.id.tv_nearby)
	private TextView tv_nearby; // 附近的经理
	@ViewInject(R.id.tv_search)
	private TextView tv_search; // 搜索客户经理
	@ViewInject(R.id.ll_sex)
	private LinearLayout ll_sex;
	@ViewInject(R.id.ll_business)
	private LinearLayout ll_business;
	@ViewInject(R.id.iv_sex_staus)
	private ImageView iv_sex_staus;
	@ViewInject(R.id.iv_business_staus)
	private ImageView iv_business_staus;
	@ViewInject(R.id.ll_all)
	private LinearLayout ll_all; // 分开后的linearlayout
	@ViewInject(R.id.viewpager_money)
	private CustomViewPager viewPager; // 附近经理和查询经理共用一个viewpager
	@ViewInject(R.id.iv_search)
	private ImageView iv_search;
	@ViewInject(R.id.et_keyword)
	private EditText et_keyword; // 查询的关键字
	@ViewInject(R.id.tv_sex)
	private TextView tv_sex; // 性别
	@ViewInject(R.id.tv_business)
	private TextView tv_business; // 业务专长
	@ViewInject(R.id.lv_search)
	private RefreshListView lv_search; // 搜索界面
	private PagerAdapter pagerAdapter;
	// Root layout returned from onCreateView; showPop also uses it as the anchor that centres its
	// window.
	private View view;
	private List<View> pagers;
	// Built in code rather than injected, so initViewPager recreates it each time the view is
	// created; init() then reattaches the cached adapter to it.
	private RefreshListView lv_nearBy; // 附近的经理界面
	private View view_search; // 查询界面
	private NearByApdater nearAdapter;
	private SearchAdapter searchAdapter;
	private List<MapResponse> list_near; // 存放附近的经理信息
	private List<BranchBankManager> managerList; // 存放查询的结果
	// First visible row of the nearby list, saved in onStop and restored by init() after the view
	// is rebuilt.
	private int lastposition;
	// Request codes for pull-to-refresh; getServiceData sends them under the NEARBY and SEARCH
	// result codes, so their results go through the first-load branches of onGetData.
	private static final int NEARBY_PULL = 5;
	private static final int SEARCH_PULL = 6;
	protected static final int NEARBY = 0; // 加载附近网点
	protected static final int SEARCH = 1; // 查询经理
	protected static final int SEARCH_MORE = 2; // 查询经理很多查出来查看更多
	protected static final int ADDFRIEND = 3; // 加好友
	protected static final int ISFRIEND = 4; // 判断是否是好友
	// Set only after a successful load in onGetData; until then, showing the page or resuming the
	// fragment requests the data again.
	private boolean flag_nearby; // 用于判断第一次加载
	private boolean flag_search; // 用于判断第一次加载
	private BitmapUtils bitmapUtils; // 加载图片的工具类
	// One-based page of the current search: SEARCH and SEARCH_PULL reset it to 1, and the
	// load-more listener increments it before requesting SEARCH_MORE.
	private int currentPage = 1;
	private String sex;
	private String name;
	private String business;
	// Manager whose consult icon was tapped last; the ADDFRIEND and ISFRIEND requests and the chat
	// intents read its id, name and head image, so it must be set before either request is sent.
	private BranchBankManager currentOne;

	@Override
	public void rightClick() {
		// Passes the same radius value that the nearby request sends.
		Intent intent = new Intent(getContext(), MapActivity.class);
		intent.putExtra("radius", "3000");
		startActivity(intent);
	}

	@Override
	public void leftClick() {
		UIManager.getInstance().goBack();
	}

	@Override
	public int getSimpleId() {
		
		return 29;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.o2o_query_manager, null);
		view_search = inflater.inflate(R.layout.o2o_search_manager, null);
		// Injecting into both inflated trees fills the annotated fields from whichever layout
		// holds them; the search page is a separate tree that becomes the pager's second page.
		ViewUtils.inject(this, view);
		ViewUtils.inject(this, view_search);
		// The order matters: the bitmap helper must exist before any search row is drawn, and
		// initViewPager creates lv_nearBy, which init() then configures.
		initBitmapUtils();
		initViewPager();
		init();
		return view;
	}

	// Restores list state when the view is rebuilt while the fragment instance, and with it the
	// loaded lists and flags, is kept.
	private void init() {
		// 设置附近列表的一些属性
		if (flag_nearby && list_near != null) {
			lv_nearBy.setAdapter(nearAdapter);
			lv_nearBy.setSelection(lastposition);
			lv_nearBy.setOnRefreshListener(this);
			lv_nearBy.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// List positions are shifted by one against list_near, so row position 1 maps
					// to index 0.
					MapResponse mapResponse = list_near.get(position - 1);
					Bundle bundle = new Bundle();
					bundle.putSerializable("nearnet", mapResponse);
					UIManager.getInstance().changeFragment(BranchBankFragment.class, true, bundle);
				}
			});
		}
		if (flag_search) {
			// 设置搜索网点的属性
			if (managerList != null) {
				lv_search.setAdapter(searchAdapter);
				// Same listener as the one set in onGetData for SEARCH, so paging and refresh
				// still work on the restored list.
				lv_search.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
					@Override
					public void onLoadMoring() {
						currentPage++;
						getServiceData(SEARCH_MORE);
					}

					@Override
					public void onDownPullRefresh() {
						getServiceData(SEARCH_PULL);
					}
				});
			}
			// Refills the filter views from the values the last search copied into GlobalParams.
			if (TextUtils.isEmpty(business)) {
				tv_business.setText(GlobalParams.business);
			}
			if (TextUtils.isEmpty(sex)) {
				tv_sex.setText(GlobalParams.sex);
			}
			if (TextUtils.isEmpty(name)) {
				et_keyword.setText(GlobalParams.name);
			}
		}
	}

	@OnClick({ R.id.tv_nearby, R.id.tv_search, R.id.ll_business, R.id.ll_sex, R.id.iv_search })
	public void onClick(View v) {
		switch (v.getId()) {
		// Search runs only here, or on the first visit to page 1; choosing a sex or expertise only
		// changes the label text, and getServiceData reads it later.
		case R.id.iv_search: // 进行搜索
			getServiceData(SEARCH);
			break;
		case R.id.ll_sex: // 选择性别
			showSexPop(v);
			break;
		case R.id.tv_nearby: // 附近的经理
			// Switching the page also fires onPageSelected, which triggers the first load of that
			// page if it has not yet loaded.
			viewPager.setCurrentItem(0);
			tv_nearby.setTextColor(Color.WHITE);
			tv_nearby.setBackgroundResource(R.drawable.tab_title_bg);
			tv_search.setTextColor(Color.BLACK);
			tv_search.setBackgroundResource(R.drawable.login_field);
			break;
		case R.id.tv_search: // 查看经理
			viewPager.setCurrentItem(1);
			tv_search.setTextColor(Color.WHITE);
			tv_search.setBackgroundResource(R.drawable.tab_title_bg);
			tv_nearby.setTextColor(Color.BLACK);
			tv_nearby.setBackgroundResource(R.drawable.login_field);
			break;
		case R.id.ll_business:
			showBusinessPop(v);
			break;
		}

	}

	// 初始化界面
	private void initViewPager() {
		pagerAdapter = new MyPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		pagers = new ArrayList<View>();
		lv_nearBy = new RefreshListView(getContext());
		lv_nearBy.setDivider(null); // 不显示divider
		// The nearby list has no paging, so load-more just hides the footer again, and pull-down
		// reloads the same area.
		lv_nearBy.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onLoadMoring() {
				lv_nearBy.hideFooterView();
			}

			@Override
			public void onDownPullRefresh() {
				getServiceData(NEARBY_PULL);
			}
		});

		pagers.add(lv_nearBy);
		pagers.add(view_search);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tv_nearby.setTextColor(Color.BLACK);
				tv_search.setTextColor(Color.BLACK);
				switch (position) {
				case 0:
					// The first-load request runs only while the flag is false, so visiting a page
					// whose data already loaded does not request it again.
					if (!flag_nearby) {
						getServiceData(NEARBY); // 加载附近网点
					}
					// The title's right button opens the map, so it is shown only on the nearby
					// page.
					TitleManager.getInstance().showRight();
					tv_nearby.setTextColor(Color.WHITE);
					tv_nearby.setBackgroundResource(R.drawable.tab_title_bg);
					tv_search.setTextColor(Color.BLACK);
					tv_search.setBackgroundResource(R.drawable.login_field);
					break;
				case 1:
					if (!flag_search) {
						getServiceData(SEARCH); // 查询经理
					}
					TitleManager.getInstance().hiddlenRight();
					tv_search.setTextColor(Color.WHITE);
					tv_search.setBackgroundResource(R.drawable.tab_title_bg);
					tv_nearby.setTextColor(Color.BLACK);
					tv_nearby.setBackgroundResource(R.drawable.login_field);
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
	}

	// 出现popupwindow(业务专长)
	public void showBusinessPop(View v) {
		// Swaps the arrow icon while the menu is open; the dismiss listener swaps it back, whether
		// the user picks an item or taps outside.
		iv_business_staus.setImageResource(R.drawable.pack_up);
		final PopupWindow window = new PopupWindow(getContext());
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.o2o_search_business_pop, null);
		window.setContentView(contentView);
		// Each item only dismisses the window and sets the label; getBusinessCode turns the label
		// into the expertise code when a search is sent.
		contentView.findViewById(R.id.tv_all).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				tv_business.setText("全部");
			}
		});
		contentView.findViewById(R.id.tv_metal).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				tv_business.setText("贵金属");
			}
		});
		contentView.findViewById(R.id.tv_money).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				tv_business.setText("理财");
			}
		});
		contentView.findViewById(R.id.tv_fund).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				tv_business.setText("基金");
			}
		});
		contentView.findViewById(R.id.tv_insurance).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				tv_business.setText("保险");
			}
		});
		contentView.findViewById(R.id.tv_exchange).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				tv_business.setText("外汇");
			}
		});
		// Measuring with spec 0 (unspecified, size 0) lets the content report its natural height,
		// which becomes the window height.
		contentView.measure(0, 0);
		// The menu takes half of ll_all's width after 10 dp is removed; for example, with ll_all
		// 720 px wide and 10 dp equal to 20 px, the width is (720 - 20) / 2 = 350 px.
		window.setWidth((ll_all.getWidth() - DensityUtil.dip2px(getContext(), 10)) / 2);
		window.setHeight(contentView.getMeasuredHeight());
		ColorDrawable dw = new ColorDrawable(0);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				iv_business_staus.setImageResource(R.drawable.pull);
			}
		});
		// A transparent background, together with outside touch, lets a tap outside the menu
		// dismiss it; older PopupWindow versions ignore outside touches when no background is set.
		window.setBackgroundDrawable(dw);
		window.setFocusable(true); // 点击后获得焦点
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		// 动画
		AlphaAnimation aa = new AlphaAnimation(0.5f, 1);
		aa.setDuration(500);
		// Scales Y from 0 to 1 with the pivot at the top edge, so the menu unfolds downward while
		// fading from half to full opacity over 500 ms.
		ScaleAnimation sa = new ScaleAnimation(1, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0);
		sa.setDuration(500);
		// false means each animation keeps its own interpolator instead of sharing one from the
		// set.
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(sa);
		set.addAnimation(aa);
		contentView.startAnimation(set);
		window.showAsDropDown(v, 0, 0);
	}

	// 出现性别的popupwindow
	public void showSexPop(View v) {
		// Same construction as showBusinessPop, with three choices whose labels getSexCode later
		// maps to codes.
		iv_sex_staus.setImageResource(R.drawable.pack_up);
		final PopupWindow window = new PopupWindow(getContext());
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.o2o_search_sex_pop, null);
		window.setContentView(contentView);
		contentView.findViewById(R.id.tv_all).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				tv_sex.setText("全部");
			}
		});
		contentView.findViewById(R.id.tv_male).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				tv_sex.setText("男");
			}
		});
		contentView.findViewById(R.id.tv_female).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				tv_sex.setText("女");
			}
		});
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				iv_sex_staus.setImageResource(R.drawable.pull);
			}
		});
		contentView.measure(0, 0);
		window.setWidth((ll_all.getWidth() - DensityUtil.dip2px(getContext(), 10)) / 2);
		window.setHeight(contentView.getMeasuredHeight());
		ColorDrawable dw = new ColorDrawable(0);
		window.setBackgroundDrawable(dw);
		window.setFocusable(true); // 点击后获得焦点
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		// 动画
		AlphaAnimation aa = new AlphaAnimation(0.5f, 1);
		aa.setDuration(500);
		ScaleAnimation sa = new ScaleAnimation(1, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0);
		sa.setDuration(500);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(sa);
		set.addAnimation(aa);
		contentView.startAnimation(set);
		window.showAsDropDown(v, 0, 0);
	}

	@Override
	public void onResume() {
		// 加载附近网点
		if ((viewPager.getCurrentItem() == 0) && (!flag_nearby)) {
			getServiceData(NEARBY);
		}
		super.onResume();
	}

	@SuppressWarnings({"rawtypes"})
	protected void getServiceData(int what) {
		switch (what) {
		case NEARBY_PULL:
		case NEARBY:
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("lng1", GlobalParams.LONGITUDE);
			params.addQueryStringParameter("lat1", GlobalParams.LATITUDE);
			params.addQueryStringParameter("radius", "3000");
			// The TypeToken keeps the generic list type so the reply can be parsed as
			// ArrayList<MapResponse>; the boolean argument differs between a first load (true) and
			// a pull refresh (false).
			Type type = new TypeToken<ArrayList<MapResponse>>() {
			}.getType();
			GetServiceTask<List<MapResponse>> task = new GetServiceTask<List<MapResponse>>();
			task.getServiceDataOther(params, "https://www.service.example/otos/Outlets/Lnglat", this, what == NEARBY,
					Default.class, NEARBY, type);
			break;
		case SEARCH_PULL:
		case SEARCH:
			// A new or refreshed search always restarts at page 1, and the filters saved to
			// GlobalParams here are what SEARCH_MORE and init() reuse later, even if the fields
			// are edited afterwards.
			currentPage = 1;
			RequestParams params_search = new RequestParams();
			GlobalParams.sex = tv_sex.getText().toString().trim();
			GlobalParams.business = tv_business.getText().toString().trim();
			GlobalParams.name = et_keyword.getText().toString().trim();
			params_search.addQueryStringParameter("sex", getSexCode(GlobalParams.sex)); // 性别
			params_search.addQueryStringParameter("relname", GlobalParams.name); // 关键字
			params_search.addQueryStringParameter("expertise", getBusinessCode(GlobalParams.business)); // 业务专长
			params_search.addQueryStringParameter("pageNo", String.valueOf(currentPage));
			GetServiceTask<SearchManagerReponse> task_search = new GetServiceTask<SearchManagerReponse>();
			task_search.getServiceData(params_search, "https://www.service.example/otos/Outlets/queryMana", this,
					what == SEARCH, SearchManagerReponse.class, SEARCH);
			break;
		case SEARCH_MORE:
			// Reads the filters from GlobalParams, not from the views, so every extra page matches
			// the search that produced page 1.
			RequestParams params_more = new RequestParams();
			params_more.addQueryStringParameter("relname", GlobalParams.name);
			params_more.addQueryStringParameter("sex", getSexCode(GlobalParams.sex));
			params_more.addQueryStringParameter("expertise", getBusinessCode(GlobalParams.business));
			params_more.addQueryStringParameter("pageNo", String.valueOf(currentPage));
			GetServiceTask<SearchManagerReponse> task_more = new GetServiceTask<SearchManagerReponse>();
			task_more.getServiceData(params_more, "https://www.service.example/otos/Outlets/queryMana", this, false,
					SearchManagerReponse.class, SEARCH_MORE);
			break;
		case ADDFRIEND:
			// friendUserid加好友用户id currentId
			// otherid为被加好友用的id
			RequestParams params_add = new RequestParams();
			// Both friend requests read currentOne, so it must be set before this runs, as the
			// consult click handler does.
			params_add.addQueryStringParameter("friendUserid", String.valueOf(getUserInfo().getUserid()));
			params_add.addQueryStringParameter("otherid", String.valueOf(currentOne.getUserid()));
			params_add.addQueryStringParameter("bankId", getUserInfo().getBANKDISTINGUISHID());
			GetServiceTask<UserInviteFriendResponse> task_add = new GetServiceTask<UserInviteFriendResponse>();
			task_add.getServiceData(params_add, "https://www.service.example/otos/oto/inter/AddBuddyNeedVerify", this,
					true, UserInviteFriendResponse.class, ADDFRIEND);
			break;
		case ISFRIEND:
			RequestParams params_friend = new RequestParams();
			params_friend.addQueryStringParameter("friendUserid", String.valueOf(getUserInfo().getUserid()));
			params_friend.addQueryStringParameter("otherid", String.valueOf(currentOne.getUserid()));
			params_friend.addQueryStringParameter("bankId", getUserInfo().getBANKDISTINGUISHID());
			GetServiceTask<CommonResponse> task_friend = new GetServiceTask<CommonResponse>();
			task_friend.getServiceData(params_friend,
					"https://www.service.example/otos/oto/inter/determineWhetherFriends", this, true,
					CommonResponse.class, ISFRIEND);
			break;
		}
	}

	// Maps the label to a sex code: "全部" and the placeholder label "性别" give "", "男" gives "1",
	// and any other text, including "女", gives "0".
	public String getSexCode(String sex) {
		return //
		"全部".equals(sex) ? //
				"" : // 全部
				("性别".equals(sex) ? "" : // 性别
						("男".equals(sex) ? "1" : "0")); // 男0为女
	}

	// Maps the label to an expertise code: "全部" and the placeholder "业务专长" give "", the next four
	// labels give "1" to "4", and any other text, such as "外汇", gives "5"; parseExpertise reads
	// the same digits back.
	public String getBusinessCode(String business) {
		return //
		"全部".equals(business) ? "" : ("业务专长".equals(business) ? "" : ("贵金属".equals(business) ? "1" : //
				("理财".equals(business) ? "2" : ("基金".equals(business) ? "3" : ("保险".equals(business) ? "4" : "5")))));
	}

	// 分别处理附近网点和搜索经理的返回结果
	@SuppressWarnings("unchecked")
	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case NEARBY:
			List<MapResponse> list_new = (List<MapResponse>) obj;
			// An empty reply, or one whose first outlet has no name, leaves the old list in place
			// and the flag unset, so the next visit to the page or the next resume loads again.
			if (list_new == null || list_new.isEmpty() || list_new.get(0).getOutletsName() == null) { // 如果没有数据
				break;
			}
			list_near = list_new;
			// A new adapter is set instead of notifying the old one, because list_near now points
			// to a different list object.
			nearAdapter = new NearByApdater();
			lv_nearBy.setAdapter(nearAdapter);
			lv_nearBy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					MapResponse mapResponse = list_near.get(position - 1);
					Bundle bundle = new Bundle();
					bundle.putSerializable("nearnet", mapResponse);
					UIManager.getInstance().changeFragment(BranchBankFragment.class, true, bundle);
				}
			});
			flag_nearby = true;
			// Hiding the header ends a pull refresh, since NEARBY_PULL results arrive here too.
			lv_nearBy.hideHeaderView();
			break;
		case SEARCH: // 搜索客户经理返回的结果
			SearchManagerReponse result = (SearchManagerReponse) obj;
			// A null list sets managerList to null; SearchAdapter.getCount then returns 0, so
			// notifying the old adapter empties the list.
			managerList = result.getDataList();
			if (managerList != null) {
				searchAdapter = new SearchAdapter();
				lv_search.setAdapter(searchAdapter);
				lv_search.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
					@Override
					public void onLoadMoring() {
						currentPage++;
						getServiceData(SEARCH_MORE);
					}

					@Override
					public void onDownPullRefresh() {
						getServiceData(SEARCH_PULL);
					}
				});
				flag_search = true;
				lv_search.hideHeaderView();
			} else {
				if (searchAdapter != null) {
					searchAdapter.notifyDataSetChanged();
				}
			}
			break;
		case SEARCH_MORE: // 加载更多是返回的数据
			SearchManagerReponse result_more = (SearchManagerReponse) obj;
			if (result_more.getCountResults() == 0) { // 没有更多数据
				Toast.makeText(getContext().getApplicationContext(), "没有更多数据", Toast.LENGTH_LONG).show();
			} else {
				List<BranchBankManager> list_more = result_more.getDataList();
				managerList.addAll(list_more);
				// Scrolls to the first new row; for example, 10 old rows plus 10 new give size 20
				// and selection 11, which is index 10 once the header row at position 0 is
				// counted.
				lv_search.setSelection(managerList.size() - list_more.size() + 1);
				searchAdapter.notifyDataSetChanged();
			}
			// The footer is hidden on both outcomes, ending the load-more state.
			lv_search.hideFooterView();
			break;
		case ADDFRIEND:
			UserInviteFriendResponse result_add = (UserInviteFriendResponse) obj;
			// 返回码为1、2、3、6时进入聊天界面
			int code_add = result_add.getCode();
			// Codes 1, 2, 3 and 6 open the chat with the stored manager; any other code shows the
			// server's error message.
			if (code_add == 1 || code_add == 3 || code_add == 2 || code_add == 6) {
				Intent intent = new Intent(getContext(), ChatMessageActivitySecond.class);
				intent.putExtra("friendId", currentOne.getUserid());
				intent.putExtra("friendName", currentOne.getRelname());
				intent.putExtra("headImg", currentOne.getHeadimage());
				startActivity(intent);
			} else {
				Toast.makeText(getContext().getApplicationContext(), result_add.getErrorMsg(), Toast.LENGTH_LONG).show();
			}
			break;
		case ISFRIEND:
			CommonResponse result_friend = (CommonResponse) obj;
			boolean flag = result_friend.isFlag();
			// When the two users are not yet friends, showPop offers to send the add-friend
			// request.
			if (flag) { // 是好友,跳转到聊天界面
				Intent intent = new Intent(getContext(), ChatMessageActivitySecond.class);
				intent.putExtra("friendId", currentOne.getUserid());
				intent.putExtra("friendName", currentOne.getRelname());
				startActivity(intent);
			} else {
				// 弹出pop
				showPop();
			}
			break;
		}
		super.onGetData(obj, what);
	}

	@Override
	public void onStop() {
		if (lv_nearBy != null) {
			// The list can still be null if the fragment stops before its view is created.
			lastposition = lv_nearBy.getFirstVisiblePosition();
		}
		super.onStop();
	}

	// Always shows exactly the two views in pagers; the same view instances are added and removed
	// rather than rebuilt, so their state survives paging.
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

	// 附近的网点adapter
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
			// Recycled rows reuse the holder in the tag, so findViewById runs only when a row is
			// first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getContext(), R.layout.o2o_nearby_manager, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
				holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
				holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MapResponse mapResponse = list_near.get(position);
			// Removes a fixed name prefix so only the branch part of the outlet name is shown.
			holder.tv_name.setText(//
					mapResponse.getOutletsName().replace("中国建设银行股份有限公司", ""));
			holder.tv_count.setText(String.valueOf(mapResponse.getCount()));
			holder.tv_address.setText(mapResponse.getOutAddress());
			// Turns the distance string into km rounded to one decimal; for example, "1234" gives
			// 1.234, then Math.round(12.34) = 12, then 1.2, shown as "1.2km".
			float distant = Float.parseFloat(mapResponse.getDistants()) / 1000;
			float roundedKm = (float) (Math.round(distant * 10)) / 10;
			holder.tv_distance.setText(roundedKm + "km");
			return convertView;
		}

		class ViewHolder {
			TextView tv_name;
			TextView tv_count;
			TextView tv_address;
			TextView tv_distance;
		}
	}

	// 搜索网点adapter
	private class SearchAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A null list counts as empty, which lets a failed search clear the list.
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
				convertView = View.inflate(getContext(), R.layout.o2o_branch_bank_item, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_skill = (TextView) convertView.findViewById(R.id.tv_skill);
				holder.iv_consult = (ImageView) convertView.findViewById(R.id.iv_consult);
				holder.iv_head_branch = (ImageView) convertView.findViewById(R.id.iv_head_branch);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final BranchBankManager branchBankManager = managerList.get(position);
			holder.tv_name.setText(branchBankManager.getRelname());
			holder.tv_skill.setText(parseExpertise(branchBankManager.getExpertise()));
			// The head image path is relative and is joined to the service host; BitmapUtils shows
			// the default head image while loading and when loading fails.
			bitmapUtils.display(holder.iv_head_branch, "https://www.service.example" + branchBankManager.getHeadimage());
			// The listener is replaced on every bind because rows are recycled and must capture
			// the manager now shown in that row.
			holder.iv_consult.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					currentOne = branchBankManager;
					// Sends the add-friend request directly, and its reply decides whether a chat
					// opens.
					getServiceData(ADDFRIEND);
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView tv_name;
			TextView tv_skill;
			ImageView iv_head_branch;
			ImageView iv_consult;
		}
	}

	private void initBitmapUtils() {
		bitmapUtils = new BitmapUtils(getContext());
		bitmapUtils.configDefaultLoadingImage(R.drawable.head_port_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.head_port_default);
	}

	// 处理专长的方法
	public String parseExpertise(String code) {
		if (TextUtils.isEmpty(code)) {
			return "";
		} else {
			StringBuffer sb = new StringBuffer();
			if (code.contains("1")) {
				sb.append(" 贵金属 ");
			}
			if (code.contains("2")) {
				sb.append(" 理财");
			}
			if (code.contains("3")) {
				sb.append(" 基金");
			}
			if (code.contains("4")) {
				sb.append(" 保险");
			}
			if (code.contains("5")) {
				sb.append(" 外汇");
			}
			return sb.toString();
		}
	}

	// 出现popupwindow
	private void showPop() {
		final PopupWindow window = new PopupWindow(getContext());
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.o2o_query_manager_pop, null);
		window.setContentView(contentView);
		View tv_cancel = contentView.findViewById(R.id.tv_cancel);
		View tv_query_manager = contentView.findViewById(R.id.tv_query_manager);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		tv_query_manager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				getServiceData(ADDFRIEND);
			}
		});

		window.setWidth(GlobalParams.windowWidth);
		window.setHeight(GlobalParams.windowHeight);
		ColorDrawable dw = new ColorDrawable(0);
		window.setBackgroundDrawable(dw);
		window.setFocusable(true); // 点击后获得焦点
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		window.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onDownPullRefresh() {
		getServiceData(NEARBY_PULL);
	}

	@Override
	public void onLoadMoring() {
		lv_nearBy.hideFooterView();
	}
}
