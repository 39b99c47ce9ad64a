/*
 * Shows a paged, sortable list of funds that is fetched from a remote endpoint whose path carries
 * the fund type, page number, page size, sort field and sort direction. The type buttons and sort
 * buttons rewrite currentUrl through replaceUrl2 and replaceUrl1, and getServiceData then requests
 * page 1 of the new URL. Replies come back through onGetData and onFailure, keyed by the request
 * code. They replace or extend list_data, and FundAdapter reads that list on every call.
 * Pull-to-refresh and load-more share count, all_count and the conflict flag, while keeptitle and
 * keepwhat let findView restore the highlighted buttons.
 */
package com.o2o.customer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.bean.FundDetail;
import com.o2o.customer.bean.response.BranchBankManager;
import com.o2o.customer.bean.response.FundDataResponse;
import com.o2o.customer.framework.DCMyBaseActivity;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.net.onResultListener;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.PromptManager;
import com.o2o.customer.view.custom.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the result listener for every GetServiceTask it starts and as the list's refresh
 * listener, so all network replies and list gestures come back to this one object.
 */
public class UpdateFundFragmentActivity extends DCMyBaseActivity implements
		onResultListener, RefreshListView.OnRefreshListener {

	@ViewInject(R.id.lv_fund)
	private RefreshListView mListView;
	@ViewInject(R.id.fund_all)
	private Button fund_all;
	@ViewInject(R.id.fund_gpx)
	private Button fund_gpx;
	@ViewInject(R.id.fund_hhx)
	private Button fund_hhx;
	@ViewInject(R.id.fund_zqx)
	private Button fund_zqx;
	@ViewInject(R.id.fund_bbx)
	private Button fund_bbx;
	@ViewInject(R.id.fund_zsx)
	private Button fund_zsx;
	@ViewInject(R.id.fund_QDII)
	private Button fund_QDII;
	@ViewInject(R.id.iv_fund_collect)
	private ImageView iv_fund_collect;
	@ViewInject(R.id.iv_net_staus)
	private ImageView iv_net_staus;
	@ViewInject(R.id.iv_net1_staus)
	private ImageView iv_net1_staus;
	@ViewInject(R.id.iv_rate_staus)
	private ImageView iv_rate_staus;
	@ViewInject(R.id.hscroll_fund)
	private HorizontalScrollView hscroll_fund;
	/**
	 * The fund-name popup writes to this field and to iv_fund_collect before showing popView, so
	 * both are expected to be filled by the second injection against popView.
	 */
	@ViewInject(R.id.tv_pop_content)
	private TextView tv_pop_content;

	/**
	 * Stays null until the first successful list reply creates it; onGetData and onDownPullRefresh
	 * check for that before notifying.
	 */
	private FundAdapter adapter;
	private BitmapUtils bitmapUtils;
	private PopupWindow window;
	private InputMethodManager imm;
	private PopupWindow popUpWindow;
	private View popView;

	/**
	 * Raw list of BranchBankManager items read by SearchAdapter; it is replaced with a new empty
	 * list whenever text is typed into the search popup.
	 */
	private List listSearch;

	private List<FundDetail> list_data;// 请求回来的数据

	private View view;

	String url = "http://fund.ijijin.cn/interface/Net/minfo/all_0_1_20_net_desc_0_0.shtml";
	private LayoutInflater inflater;

	/**
	 * Set from isPullOrMore whenever a type or sort change reloads the list, and cleared by each
	 * pull or load-more; while it is true, MORE and PULL replies are dropped.
	 */
	private boolean conflict;// 判断加载更多跟下拉刷新的冲突

	/**
	 * Becomes true once a reply has created the adapter; findView then rebinds that adapter
	 * instead of requesting the first page again.
	 */
	private boolean isConn; // 判断是否联网

	/**
	 * Page number of the most recent list request; load-more increments it before fetching, and
	 * onFailure undoes that step.
	 */
	private int count = 1; // 请求的页数

	/**
	 * Total row count reported by the server, compared with count times the page size to decide
	 * whether another page exists.
	 */
	private int all_count;// 一共的数据量

	/**
	 * Load-more builds its own URL and never writes this field, so it keeps the first-page form
	 * that pull-to-refresh requests again.
	 */
	private String currentUrl;// 当前的url

	/**
	 * Sort states stored in keepwhat; each pair is the descending and ascending form of one sort
	 * field.
	 */
	private static final int NETDESC = 0;
	private static final int NETASC = 1;
	private static final int RATEESC = 2;
	private static final int RATEASC = 3;
	private static final int NET1ESC = 4;
	private static final int NET1ASC = 5;

	/**
	 * Fund-type states stored in keeptitle. They never share a field with the sort states, so the
	 * overlapping numbers are not compared with each other.
	 */
	private static final int ALL = 6;
	private static final int BBX = 7;
	private static final int GPX = 8;
	private static final int HHX = 9;
	private static final int QDII = 10;
	private static final int ZQX = 11;
	private static final int ZSX = 12;

	/**
	 * Request codes passed to GetServiceTask and handed back as `what`, so each reply is routed to
	 * the right branch of onGetData or onFailure.
	 */
	private static final int NORMAL = 0;
	private static final int MORE = 1;
	private static final int PULL = 2;
	private static final int NORMAL_FIRST = 3;

	/**
	 * Both start at 0, so on the first findView no type case matches, while keepwhat equals
	 * NETDESC and the net column shows the falling arrow.
	 */
	private int keepwhat;
	private int keeptitle;

	/**
	 * Set by pull and load-more and never reset here, so every later type or sort change copies
	 * true into conflict.
	 */
	private boolean isPullOrMore;// 判断上拉加载和下拉刷新，采用同名互斥；

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this call comes
		// first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		inflater = getLayoutInflater();
		view = inflater.inflate(R.layout.update_o2o_fund, null);
		setContentView(view);
		// Injection has to run before anything reads the @ViewInject fields; the listeners set
		// below rely on it.
		ViewUtils.inject(this);
		initBitmapUtils();
		// 请求默认数据
		// 数据初始化
		init();
		// A second injection against the popup layout fills the fields whose ids exist only in
		// that layout.
		popView = getLayoutInflater().inflate(R.layout.o2o_fund_pop_item, null);
		ViewUtils.inject(this, popView);
		// The switch has no cases and the listener returns false, so the scroll view still handles
		// every touch itself.
		hscroll_fund.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				}
				return false;
			}
		});

		mListView.setOnRefreshListener(this);
	}

	@Override
	public void findView() {

		// The back arrow is not in the @OnClick id list, so it is wired here to the same onClick.
		findViewById(R.id.iv_left).setOnClickListener(this);
		// Before any reply has arrived, the default first page is requested with NORMAL_FIRST; the
		// local url shadows the field of the same name.
		if (!isConn) {
			String url = "http://fund.ijijin.cn/interface/Net/minfo/all_0_1_20_net_desc_0_0.shtml";
			new GetServiceTask<FundDataResponse>().getServiceDataOther(url,
					this, true, FundDataResponse.class, NORMAL_FIRST);
			currentUrl = url;
		} else {
			// An adapter already exists here, so the list is rebound without a new request.
			mListView.setAdapter(adapter);

		}

		// Restores the pressed look of the remembered type button; the two end buttons use left
		// and right drawables, and the others use the middle drawable.
		switch (keeptitle) {
		case ALL:
			color2normal(1);
			setColorAndBackGround(fund_all, R.drawable.fund_left_press,
					Color.WHITE);
			break;
		case BBX:
			color2normal(1);
			setColorAndBackGround(fund_bbx, R.drawable.fund_middle_press,
					Color.WHITE);
			break;
		case GPX:
			color2normal(1);
			setColorAndBackGround(fund_gpx, R.drawable.fund_middle_press,
					Color.WHITE);
			break;
		case HHX:
			color2normal(1);
			setColorAndBackGround(fund_hhx, R.drawable.fund_middle_press,
					Color.WHITE);
			break;
		case QDII:
			color2normal(1);
			setColorAndBackGround(fund_QDII, R.drawable.fund_right_press,
					Color.WHITE);
			break;
		case ZQX:
			color2normal(1);
			setColorAndBackGround(fund_zqx, R.drawable.fund_middle_press,
					Color.WHITE);
			break;
		case ZSX:
			color2normal(1);
			setColorAndBackGround(fund_zsx, R.drawable.fund_middle_press,
					Color.WHITE);
			break;
		}
		// Resets all three sort arrows and then sets the remembered one to fall for descending or
		// raise for ascending.
		switch (keepwhat) {
		case NETDESC:
			color2normal(2);
			iv_net_staus.setImageResource(R.drawable.fund_fall);
			break;
		case NETASC:
			color2normal(2);
			iv_net_staus.setImageResource(R.drawable.fund_raise);
			break;
		case RATEESC:
			color2normal(2);
			iv_rate_staus.setImageResource(R.drawable.fund_fall);
			break;
		case RATEASC:
			color2normal(2);
			iv_rate_staus.setImageResource(R.drawable.fund_raise);
			break;
		case NET1ESC:
			color2normal(2);
			iv_net1_staus.setImageResource(R.drawable.fund_fall);
			break;
		case NET1ASC:
			color2normal(2);
			iv_net1_staus.setImageResource(R.drawable.fund_raise);
			break;
		}
	}

	@Override
	public void getData() {

	}

	@Override
	public void setListener() {

	}

	/**
	 * The placeholder image is shown while a search result's head image loads and again if the
	 * load fails.
	 */
	private void initBitmapUtils() {
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.head_port_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.head_port_default);
	}

	/**
	 * Every type or sort change goes through here. It resets paging to page 1, tags the reply
	 * NORMAL so it replaces the list, and stores the URL so later toggles and load-more start from
	 * it.
	 */
	private void getServiceData(String url) {
		conflict = isPullOrMore;
		count = 1;
		new GetServiceTask<FundDataResponse>().getServiceDataOther(url, this,
				true, FundDataResponse.class, NORMAL);
		currentUrl = url;
	}

	/**
	 * Type buttons highlight themselves and swap the fund type, keeping the sort; sort buttons
	 * toggle direction when their field is already active and otherwise switch field, keeping the
	 * direction. Either way the new state is stored in keepwhat or keeptitle.
	 */
	@Override
	@OnClick({ R.id.fund_all, R.id.fund_zsx, R.id.fund_gpx, R.id.fund_bbx, R.id.fund_QDII,
			R.id.btn_net, R.id.btn_net1, R.id.btn_rate, R.id.fund_zqx, R.id.fund_hhx,
			R.id.tv_nearSite, R.id.tv_pay, R.id.tv_pay_consult, R.id.iv_right })
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.iv_right:
			Intent intentSearch = new Intent(UpdateFundFragmentActivity.this,
					FundSearchActivity.class);
			startActivity(intentSearch);
			break;
		case R.id.tv_pay:
			PromptManager.collectPayCount(UpdateFundFragmentActivity.this, "4");
	    	CommonUtil.payProduct(UpdateFundFragmentActivity.this);
			break;
		case R.id.btn_rate:
			color2normal(2);
			// When the list is already sorted by rate, only the direction flips, for example from
			// rate_desc to rate_asc, and the arrow shows the new direction.
			if (currentUrl.contains("rate")) {
				if (currentUrl.contains("desc")) {
					iv_rate_staus.setImageResource(R.drawable.fund_raise);
					currentUrl = currentUrl.replace("desc", "asc");
					getServiceData(currentUrl);
					keepwhat = RATEASC;
				} else {
					iv_rate_staus.setImageResource(R.drawable.fund_fall);
					currentUrl = currentUrl.replace("asc", "desc");
					getServiceData(currentUrl);
					keepwhat = RATEESC;
				}
			} else {
				// 现在没有排序
				if (currentUrl.contains("desc")) {
					// When another field is active, the direction already in the URL is kept, so
					// net_desc becomes rate_desc and the arrow shows fall.
					iv_rate_staus.setImageResource(R.drawable.fund_fall);
					String url = replaceUrl1("rate");
					getServiceData(url);
					keepwhat = RATEESC;
				} else {// 现在是asc
					iv_rate_staus.setImageResource(R.drawable.fund_raise);
					String url = replaceUrl1("rate");
					getServiceData(url);
					keepwhat = RATEASC;
				}

			}

			break;
		case R.id.btn_net1:
			color2normal(2);
			// The net1 button works like rate: it flips the direction when net1 is active and
			// otherwise switches the field.
			if (currentUrl.contains("net1")) {
				if (currentUrl.contains("desc")) {
					iv_net1_staus.setImageResource(R.drawable.fund_raise);
					currentUrl = currentUrl.replace("desc", "asc");
					getServiceData(currentUrl);
					keepwhat = NET1ASC;
				} else {
					iv_net1_staus.setImageResource(R.drawable.fund_fall);
					currentUrl = currentUrl.replace("asc", "desc");
					getServiceData(currentUrl);
					keepwhat = NET1ESC;
				}
			} else {
				// 现在没有排序
				if (currentUrl.contains("desc")) {
					iv_net1_staus.setImageResource(R.drawable.fund_fall);
					String url = replaceUrl1("net1");

					getServiceData(url);
					keepwhat = NET1ESC;
				} else {// 现在是asc
					iv_net1_staus.setImageResource(R.drawable.fund_raise);
					String url = replaceUrl1("net1");
					getServiceData(url);
					keepwhat = NET1ASC;
				}
			}
			
			break;
		case R.id.tv_pay_consult:
			PromptManager.connectManager(UpdateFundFragmentActivity.this,view);
			break;
		case R.id.tv_nearSite:
			Intent intent = new Intent(UpdateFundFragmentActivity.this,
					com.o2o.customer.activity.MapActivity.class);
			intent.putExtra("radius", "3000");
			startActivity(intent);
			break;
		// Each type button first clears every type highlight, then marks itself and loads page 1
		// of its type with the current sort.
		case R.id.fund_all:
			color2normal(1);
			setColorAndBackGround(fund_all, R.drawable.fund_left_press,
					Color.WHITE);
			String url = replaceUrl2("all");
			getServiceData(url);
			keeptitle = ALL;
			break;
		case R.id.fund_gpx:
			color2normal(1);
			setColorAndBackGround(fund_gpx, R.drawable.fund_middle_press,
					Color.WHITE);
			String url_gpx = replaceUrl2("gpx");
			getServiceData(url_gpx);
			keeptitle = GPX;
			break;
		case R.id.fund_zsx:
			color2normal(1);
			setColorAndBackGround(fund_zsx, R.drawable.fund_middle_press,
					Color.WHITE);
			String url_zsx = replaceUrl2("zsx");
			getServiceData(url_zsx);
			keeptitle = ZSX;
			break;
		case R.id.fund_zqx:
			color2normal(1);
			setColorAndBackGround(fund_zqx, R.drawable.fund_middle_press,
					Color.WHITE);
			String url_zqx = replaceUrl2("zqx");
			getServiceData(url_zqx);
			keeptitle = ZQX;
			break;
		case R.id.fund_hhx:
			color2normal(1);
			setColorAndBackGround(fund_hhx, R.drawable.fund_middle_press,
					Color.WHITE);
			String url_hhx = replaceUrl2("hhx");
			getServiceData(url_hhx);
			keeptitle = HHX;
			break;
		case R.id.fund_bbx:
			color2normal(1);
			setColorAndBackGround(fund_bbx, R.drawable.fund_middle_press,
					Color.WHITE);
			String url_bbx = replaceUrl2("bbx");
			getServiceData(url_bbx);
			keeptitle = BBX;
			break;
		case R.id.fund_QDII:
			color2normal(1);
			setColorAndBackGround(fund_QDII, R.drawable.fund_right_press,
					Color.WHITE);
			String url_QDII = replaceUrl2("QDII");
			getServiceData(url_QDII);
			keeptitle = QDII;
			break;
		case R.id.btn_net:
			color2normal(2);
			// The extra check is needed because "net1" contains "net"; without it, a net1-sorted
			// list would look net-sorted and only have its direction flipped.
			if (currentUrl.contains("net") && !currentUrl.contains("net1")) {
				if (currentUrl.contains("desc")) {
					iv_net_staus.setImageResource(R.drawable.fund_raise);
					currentUrl = currentUrl.replace("desc", "asc");
					getServiceData(currentUrl);
					keepwhat = NETASC;
				} else {
					iv_net_staus.setImageResource(R.drawable.fund_fall);
					currentUrl = currentUrl.replace("asc", "desc");
					getServiceData(currentUrl);
					keepwhat = NETDESC;
				}
			} else {
				// 现在没有排序
				if (currentUrl.contains("desc")) {
					iv_net_staus.setImageResource(R.drawable.fund_fall);
					String url2 = replaceUrl1("net");
					getServiceData(url2);
					keepwhat = NETDESC;
				} else {// 现在是asc
					iv_net_staus.setImageResource(R.drawable.fund_raise);
					String url2 = replaceUrl1("net");
					getServiceData(url2);
					keepwhat = NETASC;
				}
			}

			break;
		}
	}

	/**
	 * Builds a full-window search popup whose list becomes visible once text is typed, placed just
	 * under the status bar, with outside touches and focus enabled.
	 */
	private void showPop() {
		window = new PopupWindow(this);
		final View contentView = LayoutInflater.from(UpdateFundFragmentActivity.this).inflate(R.layout.update_o2o_fund_search, null);

		window.setContentView(contentView);
		contentView.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						window.dismiss();
					}
				});
		final RefreshListView listView = (RefreshListView) contentView
				.findViewById(R.id.listView);
		EditText search_edit = (EditText) contentView
				.findViewById(R.id.search_edit);
		search_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The count argument is the number of characters just inserted, so deletions that
				// add nothing leave the popup as it is.
				if (count != 0) {
					contentView.setBackgroundColor(getResources().getColor(
							android.R.color.white));

					listView.setVisibility(View.VISIBLE);
					listSearch = new ArrayList();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});

		// Sized from the screen dimensions kept in GlobalParams, so the popup covers the whole
		// window.
		window.setWidth(GlobalParams.windowWidth);
		window.setHeight(GlobalParams.windowHeight);
		// A background drawable together with outside-touchable lets a tap outside the popup
		// dismiss it.
		ColorDrawable dw = new ColorDrawable(0000000000);
		window.setBackgroundDrawable(dw);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		// Uses the platform's status bar dimension when it exists; if the lookup fails, the offset
		// stays 0 and the popup sits at the top edge.
		int statusBarHeight = 0;
		try {
			int resourceId = getResources().getIdentifier("status_bar_height",
					"dimen", "android");
			if (resourceId > 0) {
				statusBarHeight = getResources().getDimensionPixelSize(resourceId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		window.showAtLocation(view, Gravity.NO_GRAVITY, 0, statusBarHeight);
		search_edit.setFocusable(true);
		search_edit.setFocusableInTouchMode(true);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInputFromInputMethod(search_edit.getWindowToken(), 0);

		search_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
	}

	@Override
	public void onGetData(Object obj, int what) {

		switch (what) {

		case NORMAL:
			FundDataResponse response = (FundDataResponse) obj;

			list_data = response.getData().getData();
			all_count = response.getData().getCount();

			// A type or sort change replaces list_data; the adapter reads that field, so a notify
			// is enough, and the first NORMAL reply after a failed first load creates the adapter
			// instead.
			if (adapter != null) {
				adapter.notifyDataSetChanged();

			} else {
				adapter = new FundAdapter();
				mListView.setAdapter(adapter);
				isConn = true;
			}
			mListView.hideFooterView();
			mListView.hideHeaderView();
			break;

		// The first reply creates the adapter, and a NORMAL reply creates it when that one failed;
		// PULL replies only refresh it if it exists. The adapter reads the list_data field each
		// time, so replacing the list here is enough.
		case NORMAL_FIRST:
			// Unlike NORMAL, this branch makes a fresh adapter every time and leaves the header
			// and footer as they are.
			FundDataResponse response1 = (FundDataResponse) obj;
			list_data = response1.getData().getData();
			all_count = response1.getData().getCount();
			adapter = new FundAdapter();
			mListView.setAdapter(adapter);
			isConn = true;
			adapter.notifyDataSetChanged();
			break;

		case MORE:
			FundDataResponse moreResponse1 = (FundDataResponse) obj;
			if (!conflict) {
				// Only a load-more reply that arrives with no type or sort change since its
				// request is appended. The footer is hidden either way.
				List<FundDetail> list_more = moreResponse1.getData().getData();
				all_count = moreResponse1.getData().getCount();
				// The selection is placed on the first new row: 20 old rows plus 20 new gives 40 -
				// 20 + 1 = 21.
				list_data.addAll(list_more);

				// ----直接添加到最后面------
				mListView.setSelection(list_data.size() - list_more.size() + 1);
				adapter.notifyDataSetChanged();

			}
			mListView.hideFooterView();
			break;
		case PULL:
			FundDataResponse moreResponse2 = (FundDataResponse) obj;
			// A refresh reply replaces the whole list with page 1; count was already reset to 1
			// when the refresh started.
			if (!conflict) {

				list_data = moreResponse2.getData().getData();
				all_count = moreResponse2.getData().getCount();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			mListView.hideHeaderView();
			break;
		}
	}

	@Override
	public void onFailure(int what) {
		// onLoadMoring increments count before it requests, so a failed page is handed back: count
		// 3 drops to 2, and the next load-more asks for page 3 again. Count never goes below 1.
		if (what == MORE && !conflict && count > 1) {
			count--;
		}
		mListView.hideHeaderView();
		mListView.hideFooterView();
	}

	/**
	 * Renders list_data rows, reading the field on every call so replacing the list needs only a
	 * notify.
	 */
	private class FundAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// Before the first reply list_data is null, and the list then shows no rows.
			return list_data == null ? 0 : list_data.size();
		}

		@Override
		public Object getItem(int position) {

			return list_data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {

			// Recycled rows keep their looked-up TextViews in a ViewHolder tag, so findViewById
			// runs only when a row is first inflated.
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(UpdateFundFragmentActivity.this,
						R.layout.o2o_fund_item, null);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_net = (TextView) convertView.findViewById(R.id.tv_net);
				viewHolder.tv_rate = (TextView) convertView.findViewById(R.id.tv_rate);
				viewHolder.tv_net1 = (TextView) convertView.findViewById(R.id.tv_net1);
				viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				viewHolder.tv_date1 = (TextView) convertView
						.findViewById(R.id.tv_date1);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final FundDetail fundDetail = list_data.get(position);
			viewHolder.tv_name.setText(fundDetail.getName());
			// A new listener is set on every bind so that it captures the fund now shown in this
			// recycled row.
			viewHolder.tv_name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tv_pop_content.setText(fundDetail.getName() + "("
							+ fundDetail.getCode() + ")");
					// Replaced on each name tap, so the collect icon always acts on the most
					// recently tapped fund.
					iv_fund_collect.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Toast.makeText(UpdateFundFragmentActivity.this,"collect"+fundDetail.getName(),Toast.LENGTH_SHORT).show();
						}
					});

					// A new window wraps the shared popView on each tap, placed a quarter of the
					// screen width from the left at the tapped name's vertical position in its
					// window.
					popUpWindow = new PopupWindow(popView,
							WindowManager.LayoutParams.WRAP_CONTENT,
							WindowManager.LayoutParams.WRAP_CONTENT);
					int[] location = new int[2];
					// 获取按钮的屏幕坐标，以便设置弹窗的偏移位置
					v.getLocationInWindow(location);
					popUpWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 空实现，back和其他区域可以触发dismiss事件
					popUpWindow.setOutsideTouchable(true);
					// 弹窗显示在与按钮同一高度的位置
					popUpWindow.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, GlobalParams.windowWidth / 4,
							location[1]);
					// 动画效果
					AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f,
							1.0f);
					alphaAnimation.setDuration(500);
					// The popup grows from half size to full size, pivoting on its left edge and
					// vertical centre, while it fades in from half opacity over the same 500 ms.
					ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f,
							1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					scaleAnimation.setDuration(500);
					// The false argument lets the scale and alpha animations each keep their own
					// interpolator.
					AnimationSet animationSet = new AnimationSet(false);
					animationSet.addAnimation(scaleAnimation);
					animationSet.addAnimation(alphaAnimation);
					popView.startAnimation(animationSet);
				}
			});
			viewHolder.tv_net.setText(fundDetail.getNet());
			String rate = fundDetail.getRate();
			// A lone "-" marks a fall and shows green. "---" and any value without a dash show
			// red: "-1.2" is green, while "0.5" and "---" are red.
			if (rate.contains("-")) {
				if (rate.contains("---")) {
					viewHolder.tv_rate.setTextColor(Color.RED);
				} else {
					viewHolder.tv_rate.setTextColor(Color.GREEN);
				}
			} else {
				viewHolder.tv_rate.setTextColor(Color.RED);
			}
			viewHolder.tv_rate.setText(rate + "%");
			viewHolder.tv_net1.setText(fundDetail.getNet1());
			viewHolder.tv_date.setText(fundDetail.getDate());
			viewHolder.tv_date1.setText(fundDetail.getDate1());

			return convertView;
		}

		class ViewHolder {
			TextView tv_name;
			TextView tv_net;
			TextView tv_rate;
			TextView tv_net1;
			TextView tv_date;
			TextView tv_date1;

		}
	}

	@Override
	public void onDownPullRefresh() {
		// Marks that a gesture has happened and clears conflict, so this reply and later ones are
		// accepted.
		isPullOrMore = true;
		conflict = false;
		// Re-requests currentUrl, which still holds page 1, and tags the reply PULL so it replaces
		// the list instead of appending.
		new GetServiceTask<FundDataResponse>().getServiceDataOther(currentUrl,
				this, false, FundDataResponse.class, PULL);
		count = 1;
	}

	@Override
	public void onLoadMoring() {

		// Starting a load clears any conflict left by an earlier type or sort change, so this
		// page's reply is appended.
		if (conflict) {
			conflict = false;
		}

		// Stops when the next page would start past the total, with 20 rows per page as in the
		// "_20_" URL segment: all_count 45 and count 3 give 60 >= 45, so no request; count 2 gives
		// 40 < 45, so page 3 is fetched.
		if (count * 20 >= all_count) {
			mListView.hideFooterView();
			Toast.makeText(getApplicationContext(), "没有更多内容了",
					Toast.LENGTH_SHORT).show();
		} else {
			isPullOrMore = true;
			String fundType;// url中的基金类型
			// The fund type right after "minfo/" is four letters for QDII and three for the other
			// types, and it is followed by "_0_" and the page number.
			if (currentUrl.contains("QDII")) {
				fundType = currentUrl.split("minfo/")[1].substring(0, 4);
			} else {
				fundType = currentUrl.split("minfo/")[1].substring(0, 3);
			}
			// Takes the page number between "<type>_0_" and the next underscore, for example "1"
			// in "gpx_0_1_20_net_desc".
			String afterType = currentUrl.split(fundType + "_0_")[1];
			int index = afterType.indexOf("_");
			String substring = afterType.substring(0, index);
			// count is incremented first, so it always equals the page being requested:
			// "gpx_0_1_20" becomes "gpx_0_2_20" when count goes from 1 to 2.
			String moreUrl = currentUrl.replaceFirst(substring, ++count + "");
			new GetServiceTask<FundDataResponse>().getServiceDataOther(moreUrl,
					this, false, FundDataResponse.class, MORE);
		}

	}

	// ---------------------------------------搜索的适配器------------------------------
	private class SearchAdapter extends BaseAdapter {
		/**
		 * SearchAdapter renders listSearch entries, which are cast to BranchBankManager; a null
		 * list shows as empty.
		 */
		@Override
		public int getCount() {
			return listSearch == null ? 0 : listSearch.size();
		}

		@Override
		public Object getItem(int position) {
			return listSearch.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(UpdateFundFragmentActivity.this,
						R.layout.o2o_fund_search_item, null);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_skill = (TextView) convertView
						.findViewById(R.id.tv_skill);
				viewHolder.iv_consult = (ImageView) convertView
						.findViewById(R.id.iv_consult);
				viewHolder.iv_head_branch = (ImageView) convertView
						.findViewById(R.id.iv_head_branch);
				viewHolder.goldImageView = (ImageView) convertView
						.findViewById(R.id.iv_gold);

				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final BranchBankManager branchBankManager = (BranchBankManager) listSearch
					.get(position);
			// A flag of 1 shows the gold badge and 0 hides it, keeping its layout space. A null
			// flag or any other number leaves the badge as the recycled row had it.
			String goldFlag = branchBankManager.getGold_flag();
			viewHolder.tv_name.setText(branchBankManager.getRelname());
			viewHolder.tv_skill.setText("卡卡卡卡");
			if (goldFlag != null) {
				if (1 == Integer.valueOf(goldFlag)) {
					viewHolder.goldImageView.setVisibility(View.VISIBLE);
				} else if (Integer.valueOf(goldFlag) == 0) {
					viewHolder.goldImageView.setVisibility(View.INVISIBLE);
				}
			}
			// The head image path from the item is appended to a fixed host, and loading falls
			// back to the placeholder set up in initBitmapUtils.
			bitmapUtils.display(viewHolder.iv_head_branch, "https://app-server.example"
					+ branchBankManager.getHeadimage());
			viewHolder.iv_consult.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView tv_name;
			TextView tv_skill;
			ImageView iv_consult;
			ImageView iv_head_branch;
			ImageView goldImageView;
		}
	}

	/**
	 * Closes only the fund-name popup, and clears the field so a later call does nothing.
	 */
	private void dismisPopupWindow() {
		if (popUpWindow != null && popUpWindow.isShowing()) {
			popUpWindow.dismiss();
			popUpWindow = null;
		}
	}

	@Override
	public void onStop() {
		// Runs before the superclass call so the popup is closed while the activity is still
		// intact.
		this.dismisPopupWindow();
		super.onStop();
	}

	/**
	 * 替换url中的基金类型(all、gpx、QDII等)，并把请求的页数重置
	 * 
	 * @param fundType
	 *            新的基金类型
	 */
	private String replaceUrl2(String fundType) {
		// Paging restarts because a new type means a new list.
		count = 1;
		String newUrl;
		// When the current type is QDII, only the type text is swapped; page numbers need no
		// change because currentUrl stays on page 1.
		if (currentUrl.contains("QDII")) {
			newUrl = currentUrl.replace("QDII", fundType);
		} else {
			// For three-letter types, the type is swapped and the page becomes 1:
			// "gpx_0_3_20_net_desc" becomes "zsx_0_1_20_net_desc".
			String oldType = currentUrl.split("minfo/")[1].substring(0, 3);
			String afterType = currentUrl.split(oldType + "_0_")[1];
			int index = afterType.indexOf("_");
			String substring = afterType.substring(0, index);
			newUrl = currentUrl.replace(oldType, fundType).replaceFirst(substring, "1");
		}

		return newUrl;
	}

	/**
	 * 替换url中的排序字段(net、rate、net1)，保留基金类型和desc/asc
	 * 
	 * @param sortField
	 *            新的排序字段
	 */
	private String replaceUrl1(String sortField) {
		// Paging restarts, and getServiceData resets count again.
		count = 1;
		String newUrl;
		// The active field is found in the order rate, net1, net; net1 is tested before net
		// because "net1" also contains "net". The desc or asc part is left untouched.
		if (currentUrl.contains("rate")) {
			newUrl = currentUrl.replace("rate", sortField);
		} else if (currentUrl.contains("net")) {
			if (currentUrl.contains("net1")) {
				newUrl = currentUrl.replace("net1", sortField);
			} else {
				newUrl = currentUrl.replace("net", sortField);
			}

		} else {
			newUrl = currentUrl.replace("net1", sortField);
		}

		return newUrl;
	}

	/**
	 * 恢复原状：1 为基金类型按钮的字体和背景，2 为排序图标
	 */
	private void color2normal(int flag) {
		// Flag 1 resets every type button to its unpressed drawable with black text; flag 2 resets
		// all three sort arrows to the neutral icon. Any other flag does nothing.
		switch (flag) {
		case 1:
			setColorAndBackGround(fund_all, R.drawable.fund_left, Color.BLACK);
			setColorAndBackGround(fund_gpx, R.drawable.fund_middle, Color.BLACK);
			setColorAndBackGround(fund_hhx, R.drawable.fund_middle, Color.BLACK);
			setColorAndBackGround(fund_zqx, R.drawable.fund_middle, Color.BLACK);
			setColorAndBackGround(fund_bbx, R.drawable.fund_middle, Color.BLACK);
			setColorAndBackGround(fund_zsx, R.drawable.fund_middle, Color.BLACK);
			setColorAndBackGround(fund_QDII, R.drawable.fund_right, Color.BLACK);
			break;
		case 2:
			iv_net_staus.setImageResource(R.drawable.fund_normal);
			iv_net1_staus.setImageResource(R.drawable.fund_normal);
			iv_rate_staus.setImageResource(R.drawable.fund_normal);
			break;
		}

	}

	/**
	 * 设置Button字体和背景
	 * 
	 * @param btn
	 * @param drawble
	 * @param textColor
	 */
	private void setColorAndBackGround(Button btn, int drawble, int textColor) {

		// The drawable is a resource id, and the colour is a packed ARGB int such as Color.WHITE.
		btn.setBackgroundResource(drawble);
		btn.setTextColor(textColor);
	}

}
