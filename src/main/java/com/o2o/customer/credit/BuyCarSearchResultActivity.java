/*
 * Shows the car brands that match a search keyword, taken from the launching Intent's "key" extra,
 * two brands per list row, fetched page by page from the brand search endpoint. onCreate resolves
 * the located city id and injects the views, findView requests the first page and wires up the
 * list and the keyboard search, and onLoadMore asks for the next page. Each reply comes back
 * through onGetData, which appends to carListContent, the same list SResultAdapter reads. Pressing
 * Enter in the search box stores the term in the local search history through Save, resets paging
 * and the list, and searches again. Tapping a brand logo reports the visit and opens
 * BrandDetailActivity.
 */
package com.o2o.customer.credit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.db.dao.RegionDAO;
import com.o2o.customer.entity.BuyCarMore;
import com.o2o.customer.framework.DCFragBaseActivity;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.net.onResultListener;
import com.o2o.customer.search.ClearEditText;
import com.o2o.customer.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuyCarSearchResultActivity extends DCFragBaseActivity implements
		onResultListener, XListView.IXListViewListener {
	/**
	 * The what code used both to send the brand-list request and to recognise its reply in
	 * onGetData; visit reports use 10 instead, so their replies fall through onGetData's switch.
	 */
	private static final int SHOW_LIST = 1;
	SResultAdapter mAdapter;
	LayoutInflater inflatermm;
	@ViewInject(R.id.lv_gouche_sResult)
	private XListView lv_gouche_sResult;
	@ViewInject(R.id.delicious_searchresult_key)
	private ClearEditText evSearckKey;// 热词搜索
	private BitmapUtils bitmapUtils;
	private String key;
	/**
	 * Flat list of every brand loaded so far across pages; the adapter holds this same instance,
	 * so it is cleared and appended in place, never replaced.
	 */
	ArrayList<BuyCarMore> carListContent = new ArrayList<BuyCarMore>();// 汽车list
	/**
	 * Number of pages loaded successfully so far; every request asks for page allPage + 1, so
	 * after two successful replies the next load asks for page 3.
	 */
	private int allPage = 0;
	private SharedPreferences spsearchhistory;
	/**
	 * Stays 0 when the city name cannot be parsed or looked up, and is then sent as localCity.
	 */
	int cityId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.buycar_search_reasult);
		inflatermm = LayoutInflater.from(this);
		// The city name is cut before the first "市"; if there is none, indexOf gives -1, substring
		// throws, and the catch leaves cityId at 0.
		try {
			// 获取定位城市
			int index = GlobalParams.CITYNAME.indexOf("市");
			String cityName = GlobalParams.CITYNAME.substring(0, index);
			cityId =  RegionDAO.getCityOnId(cityName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Must run before evSearckKey or lv_gouche_sResult is touched, since ViewUtils.inject is
		// what fills the @ViewInject fields.
		ViewUtils.inject(this);
		initBitmapUtils();
		key = this.getIntent().getStringExtra("key");
		System.out.println("key--:" + key);
		evSearckKey.setText(key);
		init();
	}

	/**
	 * list请求
	 * 
	 * @param what
	 * @param pageNo
	 * @param isShowProgress
	 * @param brandName
	 *            brandName--搜索品牌名
	 *            pageNo--页码
	 *            localCity--当前市id
	 */
	private void getServiceData(int what, int pageNo, boolean isShowProgress,
			String brandName) {
		// Only SHOW_LIST builds a request; any other what value sends nothing.
		switch (what) {
		// 车品牌任务
		case SHOW_LIST:
			System.out.println("brandName----:" + brandName);
			System.out.println("pageNo----:" + pageNo);
			RequestParams phparams = new RequestParams();
			phparams.addBodyParameter("brandName", brandName);
			phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
			phparams.addBodyParameter("localCity", String.valueOf(cityId));
			phparams.addBodyParameter("pageNo", String.valueOf(pageNo));
			// The reply arrives later in onGetData or onFailure, with what set to SHOW_LIST.
			new GetServiceTask<BuyCarMore>().getServiceData4PostParse(
					phparams, "https://www.app.example/otos/car/brandSerch.json", this,
					isShowProgress, SHOW_LIST, this);
			break;
		}
	}

	private void initBitmapUtils() {
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.gouche_home_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.gouche_home_default);

	}

	@Override
	public void findView() {
		// The first page is requested here, using the key read from the Intent in onCreate.
		getServiceData(SHOW_LIST, allPage + 1, true, key);
		evSearckKey.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
				// Acts only on the key-down of Enter, so one press runs one search rather than one
				// for the down and one for the up event.
				if (arg1 == KeyEvent.KEYCODE_ENTER
						&& arg2.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					key = evSearckKey.getText().toString().trim();
					Save(evSearckKey.getText().toString().trim());
					// Paging and the list are reset before the new search so results start again
					// at page 1 and brands from the old keyword leave the screen.
					allPage = 0;
					carListContent.clear();
					mAdapter.notifyDataSetChanged();
					getServiceData(SHOW_LIST, allPage + 1, true, key);
				}
				// Returning false leaves the key event unconsumed, so other handlers still receive
				// it.
				return false;
			}
		});

		mAdapter = new SResultAdapter(carListContent);
		lv_gouche_sResult.setAdapter(mAdapter);
		// Pull-to-refresh is off here and onRefresh is empty; only loading more at the bottom is
		// enabled.
		lv_gouche_sResult.setPullRefreshEnable(false);
		lv_gouche_sResult.setPullLoadEnable(true);
		lv_gouche_sResult.setXListViewListener(this);
		lv_gouche_sResult.setEmptyView(findViewById(R.id.list_empty));

	}

	@Override
	public void getData() {

	}

	@Override
	public void setListener() {

	}

	@Override
	@OnClick({ R.id.deliciousresult_back })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deliciousresult_back:
			finish();
			break;
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		getServiceData(SHOW_LIST, allPage + 1, true, key);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case SHOW_LIST:
			// Both indicators are stopped on every reply, because the same what code serves the
			// first load, a new search and later pages.
			lv_gouche_sResult.stopRefresh();
			lv_gouche_sResult.stopLoadMore();
			String content = (String) obj;
			try {
				System.out.println("content--:" + content);
				JSONObject jsd = new JSONObject(content);
				// A missing resCode reads as -1; any nonzero code is ignored with no message and
				// does not advance the page.
				int resCode = jsd.optInt("resCode", -1);
				if (0 == resCode) {
					// The page counter advances on any resCode 0 reply, including one whose
					// resBody is empty.
					allPage++;
					JSONArray data = jsd
							.getJSONArray("resBody");
					if (null != data) {
						String s1 = data.toString();
						ArrayList<BuyCarMore> listContent = (ArrayList<BuyCarMore>) JSON
								.parseArray(s1, BuyCarMore.class);
						if (listContent.size() > 0) {
							carListContent.addAll(listContent);
							mAdapter.notifyDataSetChanged();
						} else {
							CommonUtil.showToast(this, "没有更多数据……");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

	}

	@Override
	public void onFailure(int what) {
		// Also reached when a visit report (what 10) fails, since what is not checked.
		if (lv_gouche_sResult != null) {
			lv_gouche_sResult.stopRefresh();
			lv_gouche_sResult.stopLoadMore();
		}

	}

	/**
	 * Shows two brands per row: row p holds items 2p and 2p+1, so five brands give three rows with
	 * a single brand in the last.
	 */
	private class SResultAdapter extends BaseAdapter {

		private class ViewHolder {
			public ImageView ivitem_car1;
			public TextView text_item_car1;
			public ImageView ivitem_car2;
			public TextView text_item_car2;

		}

		private ArrayList<BuyCarMore> al_product;

		public SResultAdapter(ArrayList<BuyCarMore> al_product) {
			super();
			this.al_product = al_product;
		}

		public ArrayList<BuyCarMore> getList() {
			return al_product;
		}

		@Override
		public int getCount() {
			int size = al_product.size();
			return al_product == null ? 0 : size % 2 == 0 ? size / 2
					: (size / 2 + 1);
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;
			if (null == convertView) {
				view = inflatermm.inflate(R.layout.credit_hezuopingpai_item,
						parent, false);

				holder = new ViewHolder();
				holder.ivitem_car1 = (ImageView) view
						.findViewById(R.id.ivitem_car1);
				holder.text_item_car1 = (TextView) view
						.findViewById(R.id.text_item_car1);

				holder.ivitem_car2 = (ImageView) view
						.findViewById(R.id.ivitem_car2);
				holder.text_item_car2 = (TextView) view
						.findViewById(R.id.text_item_car2);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final BuyCarMore bean1 = al_product.get(position * 2);
			// An odd last item has no partner, so the second slot is hidden; a recycled row may
			// still carry that hidden state, which is why the other branch sets both slots VISIBLE
			// again.
			if (position * 2 + 1 >= al_product.size()) {
				holder.ivitem_car2.setVisibility(View.GONE);
				holder.text_item_car2.setVisibility(View.GONE);

				holder.text_item_car1.setText(bean1.getName());
				bitmapUtils.display(holder.ivitem_car1, "https://www.app.example/otoserve"
						+ bean1.getBrand_logo());
				// Listeners are set on every call, not only when the row is inflated, because a
				// recycled row must point at the beans of its new position.
				holder.ivitem_car1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Reports a visit with record type "4" and the brand id as content id
						// before opening the detail screen.
						getservicerecord("4", String.valueOf(bean1.getId()));
						Intent inent = new Intent(BuyCarSearchResultActivity.this, BrandDetailActivity.class);
						inent.putExtra("brandId",String.valueOf(bean1.getId()));
						inent.putExtra("titlename", bean1.getName());
						startActivity(inent);
					
					}
				});
			} else {
				holder.ivitem_car2.setVisibility(View.VISIBLE);
				holder.text_item_car2.setVisibility(View.VISIBLE);

				holder.text_item_car1.setText(bean1.getName());
				bitmapUtils.display(holder.ivitem_car1, "https://www.app.example/otoserve"
						+ bean1.getBrand_logo());

				final BuyCarMore bean2 = al_product.get(position * 2 + 1);
				holder.text_item_car2.setText(bean2.getName());
				bitmapUtils.display(holder.ivitem_car2, "https://www.app.example/otoserve"
						+ bean2.getBrand_logo());

				holder.ivitem_car1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						getservicerecord("4", String.valueOf(bean1.getId()));
						Intent inent = new Intent(BuyCarSearchResultActivity.this, BrandDetailActivity.class);
						inent.putExtra("brandId",String.valueOf(bean1.getId()));
						inent.putExtra("titlename", bean1.getName());
						startActivity(inent);
					
					}
				});
				holder.ivitem_car2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						getservicerecord("4", String.valueOf(bean2.getId()));
						Intent inent = new Intent(BuyCarSearchResultActivity.this, BrandDetailActivity.class);
						inent.putExtra("brandId",String.valueOf(bean2.getId()));
						inent.putExtra("titlename", bean2.getName());
						startActivity(inent);
					
					}
				});
			}

			return view;
		}

	}

	/**
	 * Keeps the search history as one comma-joined string under "history" in the
	 * "history_records_buycar" preferences, moving a repeated term to the end. Example: stored
	 * "a,b,c" with search "b" gives "a,c,b"; a stored empty or "null" value gives just the search
	 * term.
	 */
	public void Save(String searchtext) {
		spsearchhistory = getSharedPreferences("history_records_buycar", MODE_PRIVATE);
		String save_Str=spsearchhistory.getString("history", "");
		String[] hisArrays = save_Str.split(",");
		List<String> list = new ArrayList<String>();
		StringBuilder newsave_builder;
		if(save_Str.equals("null")||save_Str.equals(""))
		{
			 newsave_builder = new StringBuilder();
			 newsave_builder.append(searchtext);
		}
		else
		{
		 save_Str = "";
		for (int i = 0; i < hisArrays.length; i++) {
		
			// Drops earlier copies of the term so it appears only once, at the end after the add
			// below.
			if(!hisArrays[i].equals(searchtext))
			{
			list.add(hisArrays[i]);}
			
		}
		list.add(searchtext);

		    // save_Str was emptied above, so the builder starts empty and the loop puts commas
		    // only between entries.
		    newsave_builder = new StringBuilder(save_Str);
 
          for (int i = 0; i < list.size(); i++) {
        	  if (i != 0)
 		       newsave_builder.append( "," + list.get(i));
 		      else
 		      {
 		       newsave_builder.append(list.get(i));
 		      }
          }
		}
		
		// commit writes the preferences synchronously before Save returns.
		spsearchhistory.edit().putString("history", newsave_builder.toString())
		.commit();

	}
	
	// 上报访问记录
		public void getservicerecord(String record, String contentType) {
			RequestParams phparams = new RequestParams();
			phparams.addBodyParameter("userId",
					String.valueOf(getUserInfo().getUserid()));
			phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
			phparams.addBodyParameter("localCity",
					String.valueOf(CommonUtil
							.getCityId(GlobalParams.CITYNAME)));
			phparams.addBodyParameter("recordType", record);//记录类型
			phparams.addBodyParameter("contentType", contentType);//内容ID
			phparams.addBodyParameter("userid",
					String.valueOf(getUserInfo().getUserid()));//用户ID
			new GetServiceTask<String>().getServiceData4PostParse(phparams,
					"https://www.app.example/otos/AccessRecord/Record", this, false,
					10, this);

		}
		
}
