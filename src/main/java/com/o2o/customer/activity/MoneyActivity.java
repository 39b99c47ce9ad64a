/*
 * Shows two product lists, fixed-term and open fund, as the two pages of a view pager with a pair
 * of tab labels above it. Each page is a RefreshListView whose data comes from a GetServiceTask
 * request tagged FIX or OPEN. The reply returns through onGetData, which stores the list, builds a
 * fresh adapter and sets flag_fix or flag_open. Until its flag is set, a page requests its data
 * when it is selected, and page 0 also requests in onResume; a pull-down always requests again.
 * Tapping a row passes the product in a Bundle under "data" to a detail fragment through
 * UIManager.
 */
package com.o2o.customer.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.bean.MoneyProductFix;
import com.o2o.customer.bean.MoneyProductOpen;
import com.o2o.customer.bean.response.MoneyProductFixResponse;
import com.o2o.customer.bean.response.MoneyProductOpenResponse;
import com.o2o.customer.fragment.OpenProductDetail;
import com.o2o.customer.fragment.ProductDetail;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.view.UIManager;
import com.o2o.customer.view.custom.CustomViewPager;
import com.o2o.customer.view.custom.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MoneyActivity extends BaseActivity {
	//定存类产品
	private static final int FIX = 0;
	//基金类产品
	private static final int OPEN = 1;
	@ViewInject(R.id.viewpager_money)
	private CustomViewPager viewPager;
	@ViewInject(R.id.tv_fixedTermProduct)
	private TextView tv_fixedTermProduct;
	@ViewInject(R.id.tv_openProduct)
	private TextView tv_openProduct;
	//加载数据，标志位：定存
	private boolean flag_fix;
	//加载数据，标志位：基金
	private boolean flag_open;
	/**
	 * Both adapters read list_fix and list_open directly when asked for rows, so each is created
	 * only after its list has been assigned a non-null value.
	 */
	private DataListAdapter mAdapter;
	private OpenDataListAdapter openAdapter;
	/**
	 * The two lists are built in code rather than inflated, and become pager pages 0 and 1 in that
	 * order.
	 */
	private RefreshListView dataList, openDataList;
	private List<MoneyProductFix> list_fix;
	private List<MoneyProductOpen> list_open;
	private PagerAdapter pagerAdapter;
	/**
	 * Holds dataList at index 0 and openDataList at index 1; MyPagerAdapter indexes it by page
	 * position, so this order must match the tab order.
	 */
	private List<View> pagers;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setContentView and ViewUtils.inject must run before initViewPager, which uses the
		// injected viewPager and tab labels.
		setContentView(R.layout.o2o_home_money);
		ViewUtils.inject(this);
		initViewPager();
		// On a new instance both flags are still false, so init binds nothing here; the first load
		// of page 0 is started by onResume.
		init();
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 初始化数据
	 */
	private void init() {
		if(flag_fix && list_fix!=null) {
			mAdapter = new DataListAdapter();
			dataList.setAdapter(mAdapter);
			dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The click position is reduced by one before indexing, so the first product
					// sits at list position 1, after the refresh header.
					MoneyProductFix moneyProduct = list_fix.get(position -1);
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", moneyProduct);
					UIManager.getInstance().changeFragment(ProductDetail.class,true,bundle);
				}
			});
		}
		if(flag_open && list_open!=null) {
			openAdapter = new OpenDataListAdapter();
			openDataList.setAdapter(openAdapter);
			openDataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
							MoneyProductOpen product = list_open.get(position - 1);
							Bundle bundle = new Bundle();
							bundle.putSerializable("data", product);
							UIManager.getInstance().changeFragment(OpenProductDetail.class,true,bundle);
						}
					});
		}
	}
	
	/**
	 * 获取数据 - 定存类产品列表
	 */
	private void getServiceData() {
		// Same request as getServiceDataPull except for the fourth argument, true here and false
		// there; FIX makes the reply come back to onGetData with what equal to FIX.
		String urls = "http://203.0.113.10:7201/investws/product/queryPctFixperiod";
		RequestParams param = new RequestParams();
		new GetServiceTask<MoneyProductFixResponse>().getServiceDataOther(param, urls,
				this, true, MoneyProductFixResponse.class, FIX);
	}

	/**
	 * Called by the pull-down refresh of page 0; unlike the first-load path it runs even after
	 * flag_fix is set.
	 */
	private void getServiceDataPull() {
		String urls = "http://203.0.113.10:7201/investws/product/queryPctFixperiod";
		RequestParams param = new RequestParams();
		new GetServiceTask<MoneyProductFixResponse>().getServiceDataOther(param,urls,this,false,MoneyProductFixResponse.class, FIX);
	}
	/**
	 * 获取数据 - 开放式基金类产品列表
	 */
	private void getServiceData1() {
		String urls = "http://203.0.113.10:7201/investws/product/queryPctOpen";
		RequestParams param = new RequestParams();
		new GetServiceTask<MoneyProductOpenResponse>().getServiceDataOther(param,urls,this,true,MoneyProductOpenResponse.class, OPEN);
	}

	/**
	 * Called by the pull-down refresh of page 1, whatever flag_open is.
	 */
	protected void getServiceData1Pull() {
		String urls = "http://203.0.113.10:7201/investws/product/queryPctOpen";
		RequestParams param = new RequestParams();
		new GetServiceTask<MoneyProductOpenResponse>().getServiceDataOther(param,urls,this,false,MoneyProductOpenResponse.class, OPEN);
	}

	@Override
	public void onGetData(Object obj,int what) {
		// what carries the FIX or OPEN code sent with the request, and picks the response type
		// that obj is cast to.
		switch(what) {
		case FIX:
			MoneyProductFixResponse result = (MoneyProductFixResponse)obj;
			
			// A null result keeps the list shown and leaves flag_fix as it was. Until page 0 has
			// loaded, its next selection, or onResume, requests again.
			if(result.getResult() != null) {
				list_fix = result.getResult();
				// A new adapter and click listener replace the old ones on each non-null reply,
				// including every pull refresh.
				mAdapter = new DataListAdapter();
				dataList.setAdapter(mAdapter);
				dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						MoneyProductFix moneyProduct = list_fix.get(position -1);
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", moneyProduct);
						UIManager.getInstance().changeFragment(ProductDetail.class,true,bundle);
					}
				});
				// Once set, neither page selection nor onResume requests page 0 again; only a
				// pull-down does.
				flag_fix = true;
			}
			// Runs whether or not the result was null, so the pull-down header is closed after
			// every reply.
			dataList.hideHeaderView();
			
			break;
		case OPEN:
			MoneyProductOpenResponse openResult = (MoneyProductOpenResponse)obj;
			// Same flow as FIX: a null result keeps the current list and leaves flag_open
			// unchanged.
			if(openResult.getResult() != null) {
				list_open = openResult.getResult();
				openAdapter = new OpenDataListAdapter();
				openDataList.setAdapter(openAdapter);
				openDataList
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
								MoneyProductOpen product = list_open.get(position - 1);
								Bundle bundle = new Bundle();
								bundle.putSerializable("data", product);
								UIManager.getInstance().changeFragment(OpenProductDetail.class,true,bundle);
							}
						});
				flag_open = true;
			}
			openDataList.hideHeaderView();
			break;
		}
		
		super.onGetData(obj,what);
	}
	
	@OnClick({R.id.tv_fixedTermProduct,R.id.tv_openProduct,R.id.iv_left,R.id.iv_right,R.id.tv_title})
	public void onClick(View v) {
		switch(v.getId()){
		// 返回
		case R.id.iv_left:
			finish();
			break;
		case R.id.iv_right:
			Toast.makeText(getApplicationContext(), "111", Toast.LENGTH_LONG).show();
			break;
		//定期产品
		case R.id.tv_fixedTermProduct:
			// Moving the pager to a different page also fires onPageSelected, which loads that
			// page if its flag is unset and applies the same tab colours; these lines also cover
			// tapping the tab already shown.
			viewPager.setCurrentItem(0);
			tv_fixedTermProduct.setTextColor(Color.WHITE);
			tv_fixedTermProduct.setBackgroundResource(R.drawable.tab_title_bg);
			tv_openProduct.setTextColor(Color.BLACK);
			tv_openProduct.setBackgroundResource(R.drawable.login_field);
			break;
		//开放式基金
		case R.id.tv_openProduct:
			viewPager.setCurrentItem(1);
			tv_openProduct.setTextColor(Color.WHITE);
			tv_openProduct.setBackgroundResource(R.drawable.tab_title_bg);
			tv_fixedTermProduct.setTextColor(Color.BLACK);
			tv_fixedTermProduct.setBackgroundResource(R.drawable.login_field);
			break;
		}
	}
	/**
	 * tab切换时导航下划线滚动
	 */
	private void initTab() {

		Bitmap bmpTabLine = BitmapFactory.decodeResource(getResources(),
				R.drawable.id_category_selector);
		int tabLineLength = bmpTabLine.getWidth();
		// Centres the bitmap within half the window width: for a windowWidth of 720 and a bitmap
		// 100 pixels wide, offset = (360 - 100) / 2 = 130.
		int offset = (GlobalParams.windowWidth / 2 - tabLineLength) / 2;
		Matrix matrix = new Matrix();
		matrix.setTranslate(offset, 0);
	}

	/**
	 *初始化数据视图界面
	 */
	private void initViewPager() {
		pagerAdapter = new MyPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		pagers = new ArrayList<>();
		dataList = new RefreshListView(this);
		dataList.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onLoadMoring() {
				// No paging: the footer is hidden at once and no further request is made.
				dataList.hideFooterView();
			}

			@Override
			public void onDownPullRefresh() {
				// Always requests, whatever flag_fix is, so a loaded list can still be refreshed.
				getServiceDataPull();
			}
		});
		pagers.add(dataList);
		openDataList = new RefreshListView(this);
		openDataList.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onLoadMoring() {
				openDataList.hideFooterView();
			}

			@Override
			public void onDownPullRefresh() {
				getServiceData1Pull();
			}
		});
		pagers.add(openDataList);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				tv_fixedTermProduct.setTextColor(Color.BLACK);
				tv_openProduct.setTextColor(Color.BLACK);
				switch (position) {
				case 0:
					// Only loads while the flag is false, so switching tabs after a successful
					// load shows the stored list without a new request.
					if (!flag_fix) {
						getServiceData();
					}
					tv_fixedTermProduct.setTextColor(Color.WHITE);
					tv_fixedTermProduct.setBackgroundResource(R.drawable.tab_title_bg);
					tv_openProduct.setTextColor(Color.BLACK);
					tv_openProduct.setBackgroundResource(R.drawable.login_field);
					break;
				case 1:
					if (!flag_open) {
						getServiceData1();
					}
					tv_openProduct.setTextColor(Color.WHITE);
					tv_openProduct.setBackgroundResource(R.drawable.tab_title_bg);
					tv_fixedTermProduct.setTextColor(Color.BLACK);
					tv_fixedTermProduct.setBackgroundResource(R.drawable.login_field);
					break;

				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}
	
	@Override
	public void onResume() {
		// Only page 0 is checked here, because the pager starts on it without an onPageSelected
		// call; page 1 loads when it is first selected. While the fixed list has not loaded, each
		// return to this screen on page 0 requests it again.
		if (viewPager.getCurrentItem() == 0 && !flag_fix) {
			getServiceData();
		}
		super.onResume();
	}
	
	private class DataListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list_fix.size();
		}
		
		@Override
		public Object getItem(int position) {
			return list_fix.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder mHolder = null;
			// Rows are recycled: a new row is inflated and its TextViews cached in a ViewHolder
			// tag only when convertView is null, and otherwise the cached holder is reused.
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = View.inflate(MoneyActivity.this, R.layout.o2o_money_item, null);
				mHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				mHolder.tv_earnings = (TextView) convertView.findViewById(R.id.tv_earnings);
				mHolder.tv_start = (TextView) convertView.findViewById(R.id.tv_start);
				mHolder.tv_period = (TextView) convertView.findViewById(R.id.tv_period);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			MoneyProductFix product = list_fix.get(position);
			// Period, starting amount and yield each get a fixed label before the product's value,
			// while the name is shown without a label.
			mHolder.tv_period.setText("期限: " + product.getInvestdays());
			mHolder.tv_start.setText("起点: " + product.getInvestlowestval());
			mHolder.tv_earnings.setText("预期收益率: "
					+ product.getExpannualyield());
			mHolder.tv_title.setText(product.getPctname());
			return convertView;
		}
		class ViewHolder {
			TextView tv_title;
			TextView tv_earnings;
			TextView tv_start;
			TextView tv_period;
		}

	}

	/**
	 * Always two pages, matching the two entries in pagers.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// is enough.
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
			// The view is only detached from the container; it stays in pagers with its adapter
			// and data, so when the page is instantiated again it shows the same list.
			container.removeView(view);
		}

	}

	/**
	 * Uses the same row layout and view recycling as DataListAdapter, but reads list_open, and the
	 * period field shows getSubredemtime with no label.
	 */
	private class OpenDataListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list_open.size();
		}

		@Override
		public Object getItem(int position) {
			return list_open.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder = null;
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = View.inflate(MoneyActivity.this, R.layout.o2o_money_item, null);
				mHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				mHolder.tv_earnings = (TextView) convertView.findViewById(R.id.tv_earnings);
				mHolder.tv_start = (TextView) convertView.findViewById(R.id.tv_start);
				mHolder.tv_period = (TextView) convertView.findViewById(R.id.tv_period);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			MoneyProductOpen product = list_open.get(position);
			mHolder.tv_period.setText(product.getSubredemtime());
			mHolder.tv_start.setText("起点: " + product.getFirstlowestval());
			mHolder.tv_earnings.setText("预期收益率: "
					+ product.getExpannualyield());
			mHolder.tv_title.setText(product.getPctname());
			return convertView;
		}
		class ViewHolder {
			TextView tv_title;
			TextView tv_earnings;
			TextView tv_start;
			TextView tv_period;
		}
	}
}
