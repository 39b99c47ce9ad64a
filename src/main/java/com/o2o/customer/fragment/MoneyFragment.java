/*
 * Shows finance products on two pages of a view pager: fixed-term products on page 0 and open
 * products on page 1, each as a pull-to-refresh list with its own adapter. A page's list is
 * fetched the first time that page is shown (from onResume for page 0, from onPageSelected for
 * page 1) and again on pull-down. Responses arrive in onGetData, keyed by FIX or OPEN. onGetData
 * splits each full list into two sublists by product type and points list_fix_current or
 * list_open_current at the list to display. The three filter buttons in onClick swap those
 * references for both pages at once and refresh the adapters, and tapping a row opens a detail
 * activity with the product passed as the serializable extra "data".
 */
package com.o2o.customer.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.activity.OpenProductDetailActivity;
import com.o2o.customer.activity.ProductDetailActivity;
import com.o2o.customer.bean.MoneyProductFix;
import com.o2o.customer.bean.MoneyProductOpen;
import com.o2o.customer.bean.response.MoneyProductFixResponse;
import com.o2o.customer.bean.response.MoneyProductOpenResponse;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.view.UIManager;
import com.o2o.customer.view.custom.CustomViewPager;
import com.o2o.customer.view.custom.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MoneyFragment extends BaseFragment {
	private RefreshListView dataList;// 定期理财
	private DataListAdapter mAdapter;// 定期理财
	private static final int FIX = 0;// 定期理财
	/**
	 * Full fixed-term list from the last response whose list was non-null. list_fix1 receives the
	 * items whose getPcttype() equals the literal checked in onGetData, and list_fix2 receives all
	 * other items, including those whose type is null.
	 */
	private List<MoneyProductFix> list_fix;// 定期理财
	private List<MoneyProductFix> list_fix1 = new ArrayList<MoneyProductFix>();// 定期理财
	private List<MoneyProductFix> list_fix2 = new ArrayList<MoneyProductFix>();// 定期理财
	/**
	 * The list that both the fixed-term adapter and its click listener read at call time. It is
	 * only ever set to list_fix, list_fix1 or list_fix2, so switching the filter needs only a
	 * reference change and a notify.
	 */
	private List<MoneyProductFix> list_fix_current;// 定期理财
	/**
	 * Set once a fixed-term response with a non-null list has been handled. It keeps page 0 from
	 * refetching on each page switch or resume, and it lets init rebind cached data.
	 */
	private boolean flag_fix;

	private RefreshListView openDataList;// 开放理财
	private OpenDataListAdapter openAdapter;// 开放理财
	private List<MoneyProductOpen> list_open;// 开放理财
	private List<MoneyProductOpen> list_open1 = new ArrayList<MoneyProductOpen>();// 开放理财
	private List<MoneyProductOpen> list_open2 = new ArrayList<MoneyProductOpen>();// 开放理财
	private List<MoneyProductOpen> list_open_current;// 开放理财
	private static final int OPEN = 1;// 开放理财
	/**
	 * Set after any open-product response, including one whose list is null, so page 1 requests
	 * data automatically only once; a pull-down still refetches.
	 */
	private boolean flag_open;

	@ViewInject(R.id.tv_fixedTermProduct)
	private TextView tv_fixedTermProduct;
	@ViewInject(R.id.tv_openProduct)
	private TextView tv_openProduct;

	@ViewInject(R.id.tv_all)
	private TextView tv_all;

	@ViewInject(R.id.tv_pre)
	private TextView tv_pre;

	@ViewInject(R.id.tv_inpre)
	private TextView tv_inpre;

	@Override
	public void rightClick() {
	}

	@Override
	public void leftClick() {
		UIManager.getInstance().goBack();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.o2o_home_money, null);
		// Injection must run before initViewPager, which calls setAdapter on the injected
		// viewPager field.
		ViewUtils.inject(this, view);
		
		initViewPager();
		// Must follow initViewPager, because init binds adapters to dataList and openDataList,
		// which are created there.
		init();
		return view;
	}

	/**
	 * Rebinds data that is already loaded when the view is created again while the fragment keeps
	 * its fields. On a first creation both flags are false and nothing happens. It resets both
	 * current lists to the full lists, so any earlier filter choice is dropped here.
	 */
	private void init() {
		if (flag_fix && list_fix != null) {
			list_fix_current = list_fix;
			mAdapter = new DataListAdapter();
			dataList.setAdapter(mAdapter);
			dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The clicked position is one higher than the index in list_fix_current, so a
					// click at position 1 opens element 0.
					MoneyProductFix moneyProduct = list_fix_current
							.get(position - 1);
					Bundle bundle = new Bundle();
					bundle.putSerializable("data",
							moneyProduct);
					Intent intent = new Intent(getContext(),
							ProductDetailActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}
		if (flag_open && list_open != null) {
			list_open_current = list_open;
			openAdapter = new OpenDataListAdapter();
			openDataList.setAdapter(openAdapter);
			openDataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					MoneyProductOpen product = list_open_current
							.get(position - 1);
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", product);
					Intent intent = new Intent(getContext(),
							OpenProductDetailActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}

	}

	/**
	 * Requests fixed-term products (openFlag=0) for the province held in GlobalParams, and the
	 * result returns to onGetData with what == FIX. isProgress is true for the automatic first
	 * load and false when called from pull-down refresh.
	 */
	private void getServiceData(boolean isProgress) {
		RequestParams params = new RequestParams();
		String fixurl = "https://api.service.example/otos/Message/getFinanceList"
				+"?openFlag=0&provinceId="+GlobalParams.LOCATION_PROVINCE_ID;
		new GetServiceTask<MoneyProductFixResponse>().getServiceDataOther(
				params, fixurl, this, isProgress,
				MoneyProductFixResponse.class, FIX);
		
		
	}
	/**
	 * Same request with openFlag=1, returned to onGetData with what == OPEN.
	 */
	private void getServiceData1(boolean isProgress) {
		
		RequestParams params = new RequestParams();
		String openurl = "https://api.service.example/otos/Message/getFinanceList"
				+"?openFlag=1&provinceId="+GlobalParams.LOCATION_PROVINCE_ID;
		new GetServiceTask<MoneyProductOpenResponse>().getServiceDataOther(
				params, openurl, this, isProgress,
				MoneyProductOpenResponse.class, OPEN);
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case FIX:
			MoneyProductFixResponse result = (MoneyProductFixResponse) obj;
			List<MoneyProductFix> fixResult = result.getResult();
			if (fixResult != null) {
				list_fix = fixResult;
				list_fix1.clear();
				list_fix2.clear();
				// For example, three items with types A, the literal and B yield list_fix1 with
				// one item and list_fix2 with two, while list_fix keeps all three.
				for (MoneyProductFix item : list_fix) {
					if ("保本".equals(item.getPcttype())){
						list_fix1.add(item);
					}else{
						list_fix2.add(item);
					}
				}
				// Assigned unless a sublist is chosen, so a filter chosen earlier stays in force. list_fix1
				// and list_fix2 are refilled in place, so a filtered page shows the new items.
				if (list_fix_current != list_fix1 && list_fix_current != list_fix2) {
					list_fix_current = list_fix;
				}
				// A new adapter and listener are installed on each non-null response. Both read
				// list_fix_current when called, so they show whichever list it points to after the
				// check above.
				mAdapter = new DataListAdapter();
				dataList.setAdapter(mAdapter);
				dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						MoneyProductFix moneyProduct = list_fix_current
								.get(position - 1);
						Bundle bundle = new Bundle();
						bundle.putSerializable("data",
								moneyProduct);
						Intent intent = new Intent(getContext(),
								ProductDetailActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				flag_fix = true;
			}
			// Runs whether or not the list was null, so the pull-down header closes once any
			// response is handled.
			dataList.hideHeaderView();
			break;
		case OPEN:
			MoneyProductOpenResponse openResult = (MoneyProductOpenResponse) obj;
			List<MoneyProductOpen> openList = openResult.getResult();
			if (openList != null) {
				list_open = openList;
				list_open1.clear();
				list_open2.clear();
				for (MoneyProductOpen item : list_open) {
					if ("保本".equals(item.getPcttype())){
						list_open1.add(item);
					}else{
						list_open2.add(item);
					}
				}
				if (list_open_current != list_open1 && list_open_current != list_open2) {
					list_open_current = list_open;
				}
				openAdapter = new OpenDataListAdapter();
				openDataList.setAdapter(openAdapter);
				openDataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						MoneyProductOpen product = list_open_current
								.get(position - 1);
						Bundle bundle = new Bundle();
						bundle.putSerializable("data",
								product);
						Intent intent = new Intent(getContext(),
								OpenProductDetailActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			}
			flag_open = true;
			openDataList.hideHeaderView();
			break;
		default:
			break;
		}
		// The base class handling runs only after this page's views have been updated.
		super.onGetData(obj, what);
	}

	/**
	 * The two tab labels move the pager, and a real page change fires onPageSelected, which
	 * triggers that page's first load. The three filter rows set the same filter on both pages
	 * together.
	 */
	@OnClick({ R.id.tv_fixedTermProduct, R.id.tv_openProduct, R.id.ll_all,
			R.id.ll_pre, R.id.ll_inpre })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_fixedTermProduct:
			viewPager.setCurrentItem(0);
			tv_fixedTermProduct.setTextColor(Color.WHITE);
			tv_fixedTermProduct.setBackgroundResource(R.drawable.tab_title_bg);

			tv_openProduct.setTextColor(Color.BLACK);
			tv_openProduct.setBackgroundResource(R.drawable.login_field);
			break;
		case R.id.tv_openProduct:
			viewPager.setCurrentItem(1);
			tv_openProduct.setTextColor(Color.WHITE);
			tv_openProduct.setBackgroundResource(R.drawable.tab_title_bg);

			tv_fixedTermProduct.setTextColor(Color.BLACK);
			tv_fixedTermProduct.setBackgroundResource(R.drawable.login_field);
			break;
		case R.id.ll_all:
			initBTN();
			tv_all.setTextColor(Color.WHITE);
			tv_all.setBackgroundResource(R.drawable.tab_title_bg);
			// If a page has not loaded yet, the full list assigned here is still null; that page's
			// adapter is then also null, so notifyAdapters skips it, and the later response
			// replaces the null with the full list.
			list_open_current = list_open;
			list_fix_current = list_fix;
			notifyAdapters();
		
			break;
		case R.id.ll_pre:
			initBTN();
			tv_pre.setTextColor(Color.WHITE);
			tv_pre.setBackgroundResource(R.drawable.tab_title_bg);
			list_open_current = list_open1;
			list_fix_current = list_fix1;
			notifyAdapters();
		
			break;
		case R.id.ll_inpre:
			initBTN();
			tv_inpre.setTextColor(Color.WHITE);
			tv_inpre.setBackgroundResource(R.drawable.tab_title_bg);
			list_open_current = list_open2;
			list_fix_current = list_fix2;
			notifyAdapters();
			break;
		default:
			break;
		}
	}

	// Adapters exist only once their page's data has been loaded
	private void notifyAdapters() {
		// Both adapters are notified whatever page is visible, because the filter applies to both.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		if (openAdapter != null) {
			openAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * One empty BitmapDrawable, created on first use, shared as the unselected background of all
	 * three filter labels.
	 */
	private BitmapDrawable background;

	/**
	 * Resets all three filter labels to grey text and the shared background; each filter case in
	 * onClick then highlights its own label.
	 */
	private void initBTN() {
		tv_all.setTextColor(Color.GRAY);
		if (background == null) {
			background = new BitmapDrawable();
		}
		tv_all.setBackgroundDrawable(background);

		tv_pre.setTextColor(Color.GRAY);
		tv_pre.setBackgroundDrawable(background);
		tv_inpre.setTextColor(Color.GRAY);
		tv_inpre.setBackgroundDrawable(background);
	}

	@ViewInject(R.id.viewpager_money)
	private CustomViewPager viewPager;
	private PagerAdapter pagerAdapter;
	private List<View> pagers;

	/**
	 * Builds the two list pages in order, so index 0 of pagers is the fixed-term list and index 1
	 * the open list, matching the page numbers used in onPageSelected and the tab clicks.
	 */
	private void initViewPager() {
		pagerAdapter = new MyPagerAdapter();
		viewPager.setAdapter(pagerAdapter);

		pagers = new ArrayList<View>();

		dataList = new RefreshListView(getContext());
		dataList.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onLoadMoring() {
				// No paging is done: a load-more pull only hides the footer again.
				dataList.hideFooterView();
			}

			@Override
			public void onDownPullRefresh() {
				getServiceData(false);
			}
		});
		pagers.add(dataList);

		openDataList = new RefreshListView(getContext());
		openDataList.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onLoadMoring() {
				openDataList.hideFooterView();
			}

			@Override
			public void onDownPullRefresh() {
				getServiceData1(false);
			}
		});
		pagers.add(openDataList);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				tv_fixedTermProduct.setTextColor(Color.BLACK);
				tv_openProduct.setTextColor(Color.BLACK);
				switch (position) {
				case 0:
					// The pager does not report its starting page through this listener, so page
					// 0's first load is made in onResume instead.
					if (!flag_fix) {
						getServiceData(true);
					}
					tv_fixedTermProduct.setTextColor(Color.WHITE);
					tv_fixedTermProduct
							.setBackgroundResource(R.drawable.tab_title_bg);

					tv_openProduct.setTextColor(Color.BLACK);
					tv_openProduct.setBackgroundResource(R.drawable.login_field);
					break;
				case 1:
					if (!flag_open) {
						getServiceData1(true);
					}
					tv_openProduct.setTextColor(Color.WHITE);
					tv_openProduct
							.setBackgroundResource(R.drawable.tab_title_bg);

					tv_fixedTermProduct.setTextColor(Color.BLACK);
					tv_fixedTermProduct
							.setBackgroundResource(R.drawable.login_field);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	/**
	 * Serves the two prebuilt views from pagers. Each view is its own page key, so
	 * isViewFromObject compares references, and destroyItem removes the same view that
	 * instantiateItem added.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		public int getCount() {
			return 2;
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		public Object instantiateItem(ViewGroup container, int position) {
			View view = pagers.get(position);
			container.addView(view);

			return view;
		}

		public void destroyItem(ViewGroup container, int position, Object arg2) {
			View view = pagers.get(position);
			container.removeView(view);
		}
	}

	@Override
	public void onResume() {
		// Loads page 0 with a progress indicator only when it is showing and has not loaded yet;
		// page 1 is loaded from onPageSelected.
		if (viewPager.getCurrentItem() == 0 && !flag_fix) {
			getServiceData(true);
		}
		super.onResume();
	}

	private class OpenDataListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads list_open_current on every call, so after a filter switch and
			// notifyDataSetChanged the row count follows the new list.
			return list_open_current.size();
		}

		@Override
		public Object getItem(int position) {
			return list_open_current.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated and its four TextViews are cached in a holder tag; a recycled
			// row reuses that holder.
			if (convertView == null ) {
				holder = new ViewHolder();
				convertView = View.inflate(getContext(),
						R.layout.o2o_money_item, null);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_earnings = (TextView) convertView
						.findViewById(R.id.tv_earnings);
				holder.tv_start = (TextView) convertView
						.findViewById(R.id.tv_start);
				holder.tv_period = (TextView) convertView
						.findViewById(R.id.tv_period);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MoneyProductOpen product = list_open_current.get(position);
			// The open-product period shows getSubredemtime with no label, unlike the fixed-term
			// row.
			holder.tv_period.setText( product.getSubredemtime());
			holder.tv_start.setText("起点: " + product.getFirstlowestval());
			holder.tv_earnings.setText("预期收益率: "
					+ product.getExpannualyield());
			holder.tv_title.setText(product.getPctname());
			return convertView;
		}

		class ViewHolder {
			TextView tv_title;
			TextView tv_earnings;
			TextView tv_start;
			TextView tv_period;
		}

	}

	private class DataListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list_fix_current.size();
		}

		@Override
		public Object getItem(int position) {
			return list_fix_current.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null ) {
				holder = new ViewHolder();
				convertView = View.inflate(getContext(),
						R.layout.o2o_money_item, null);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_earnings = (TextView) convertView
						.findViewById(R.id.tv_earnings);
				holder.tv_start = (TextView) convertView
						.findViewById(R.id.tv_start);
				holder.tv_period = (TextView) convertView
						.findViewById(R.id.tv_period);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MoneyProductFix product = list_fix_current.get(position);
			holder.tv_period.setText("期限: " + product.getInvestdays());
			holder.tv_start.setText("起点: " + product.getInvestlowestval());
			holder.tv_earnings.setText("预期收益率: "
					+ product.getExpannualyield());
			holder.tv_title.setText(product.getPctname());
			return convertView;
		}

		class ViewHolder {
			TextView tv_title;
			TextView tv_earnings;
			TextView tv_start;
			TextView tv_period;
		}

	}

	@Override
	public int getSimpleId() {
		return 22;
	}

}
