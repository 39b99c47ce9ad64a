/*
 * Lists the brands returned by the more-brand list endpoint for the current user and located city,
 * two brands per row, with pull-to-refresh and paged loading. onCreate reads the user id and the
 * city id and injects the views, and findView sets up BrandAdapter over carListContent and
 * requests page 1. onRefresh clears the list and the page counter before reloading page 1,
 * onLoadMore asks for the page after allPage, and onGetData appends each successful page to the
 * shared list. Tapping a logo reports the visit and opens BrandDetailActivity, while the search
 * button opens BuyCarSearchActivity.
 */
package com.o2o.customer.credit;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.o2o.customer.utils.CommonUtil;

import java.util.ArrayList;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class CooperationBrandActivity extends DCFragBaseActivity implements
		onResultListener, XListView.IXListViewListener {
	private static final int SHOW_LIST = 1;
	private BrandAdapter mAdapter;
	LayoutInflater inflatermm;
	@ViewInject(R.id.list_cooperation)
	private XListView list_cooperation;
	private BitmapUtils bitmapUtils2;
	ArrayList<BuyCarMore> carListContent = new ArrayList<BuyCarMore>();// 汽车list
	/**
	 * Count of pages loaded; the next request uses allPage + 1, so it stays in step with the list
	 * only because onRefresh resets both together.
	 */
	private int allPage = 0;
	int cityId = 0;
	/**
	 * User id read once in onCreate and sent as userId with every list request.
	 */
	int myid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.credit_hezuopingpai);
		inflatermm = LayoutInflater.from(this);
		myid = getUserInfo().getUserid();
		// The city name is cut before the first "市"; with none, substring throws on index -1 and
		// the catch leaves cityId at 0.
		try {
			// 获取定位城市
			int index = GlobalParams.CITYNAME.indexOf("市");
			String cityName = GlobalParams.CITYNAME.substring(0, index);
			cityId = RegionDAO.getCityOnId(cityName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ViewUtils.inject(this);
		initBitmapUtils();
		init();
	}

	private void initBitmapUtils() {
		bitmapUtils2 = new BitmapUtils(this);
		bitmapUtils2.configDefaultLoadingImage(R.drawable.gouche_home_default);
		bitmapUtils2
				.configDefaultLoadFailedImage(R.drawable.gouche_home_default);

	}

	@Override
	public void findView() {
		// The adapter is attached before the first request is sent, so the reply handled in
		// onGetData finds mAdapter ready.
		mAdapter = new BrandAdapter(carListContent);
		list_cooperation.setAdapter(mAdapter);
		list_cooperation.setPullRefreshEnable(true);
		list_cooperation.setPullLoadEnable(true);
		list_cooperation.setXListViewListener(this);
		list_cooperation.setEmptyView(findViewById(R.id.list_empty));
		getServiceData(SHOW_LIST, allPage + 1, true);
	}


	/**
	 * list请求
	 * 
	 * @param what
	 * @param pageNo
	 * @param isShowProgress
	 *            userId int 用户id appType int 渠道id localCity int 地区id pageNo int 默认 1
	 */
	private void getServiceData(int what, int pageNo, boolean isShowProgress) {
		// Only SHOW_LIST builds a request; any other what value sends nothing.
		switch (what) {
		// 车品牌任务
		case SHOW_LIST:
			RequestParams phparams = new RequestParams();
			phparams.addBodyParameter("userId", String.valueOf(myid));
			phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
			phparams.addBodyParameter("localCity", String.valueOf(cityId));
			phparams.addBodyParameter("pageNo", String.valueOf(pageNo));
			System.out.println("localCity--:" + cityId);
			new GetServiceTask<BuyCarMore>().getServiceData4PostParse(
					phparams, "https://www.app.example/otos/car/morebrandlist.json", this, isShowProgress,
					SHOW_LIST, this);
			break;
		}
	}

	@Override
	public void getData() {

	}

	@Override
	public void setListener() {

	}

	@Override
	@OnClick({ R.id.iv_left, R.id.search })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.search:
			startActivity(BuyCarSearchActivity.class);
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Clearing and notifying before the request empties the screen at once, and keeps page 1
		// results from being appended after stale brands.
		allPage = 0;
		carListContent.clear();
		mAdapter.notifyDataSetChanged();
		getServiceData(SHOW_LIST, allPage + 1, true);
	}

	@Override
	public void onLoadMore() {
		getServiceData(SHOW_LIST, allPage + 1, true);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case SHOW_LIST:
			// Both indicators are stopped on every reply, since refresh and load-more share this
			// what code.
			list_cooperation.stopRefresh();
			list_cooperation.stopLoadMore();
			String content = (String) obj;
			try {
				JSONObject jsd = new JSONObject(content);
				int resCode = jsd.optInt("resCode", -1);
				if (0 == resCode) {
					// The page counter advances on any resCode 0 reply, even one whose resBody is
					// empty.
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
				} else {
					// On a nonzero code the server's resMsg is shown and the page is not advanced;
					// if resMsg is missing, getString throws and the catch shows nothing.
					String msg = jsd.getString("resMsg");
					CommonUtil.showToast(this, msg);
					carListContent.size();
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
		if (list_cooperation != null) {
			list_cooperation.stopRefresh();
			list_cooperation.stopLoadMore();
		}

	}

	/**
	 * Same two-per-row layout as the search results: row p holds items 2p and 2p+1, so seven
	 * brands give four rows with a single brand in the last.
	 */
	private class BrandAdapter extends BaseAdapter {

		private class ViewHolder {
			public ImageView ivitem_car1;
			public TextView text_item_car1;
			public ImageView ivitem_car2;
			public TextView text_item_car2;

		}

		private ArrayList<BuyCarMore> al_product;

		public BrandAdapter(ArrayList<BuyCarMore> al_product) {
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
			// A lone last item hides the second slot; the other branch sets both slots VISIBLE
			// again because a recycled row may still be hidden.
			if (position * 2 + 1 >= al_product.size()) {
				holder.ivitem_car2.setVisibility(View.GONE);
				holder.text_item_car2.setVisibility(View.GONE);

				holder.text_item_car1.setText(bean1.getName());
				bitmapUtils2.display(holder.ivitem_car1, "https://www.app.example/otoserve"
						+ bean1.getBrand_logo());
				// Listeners are rebound on every call so a recycled row opens the brands of its
				// current position.
				holder.ivitem_car1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reports a visit with record type "4" and the brand id as content id
						// before opening the detail screen.
						getservicerecord("4", String.valueOf(bean1.getId()));
						Intent inent = new Intent(
								CooperationBrandActivity.this,
								BrandDetailActivity.class);
						inent.putExtra("brandId", String.valueOf(bean1.getId()));
						inent.putExtra("titlename", bean1.getName());
						startActivity(inent);

					}
				});
			} else {
				holder.ivitem_car2.setVisibility(View.VISIBLE);
				holder.text_item_car2.setVisibility(View.VISIBLE);

				holder.text_item_car1.setText(bean1.getName());
				bitmapUtils2.display(holder.ivitem_car1, "https://www.app.example/otoserve"
						+ bean1.getBrand_logo());

				final BuyCarMore bean2 = al_product.get(position * 2 + 1);
				holder.text_item_car2.setText(bean2.getName());
				bitmapUtils2.display(holder.ivitem_car2, "https://www.app.example/otoserve"
						+ bean2.getBrand_logo());

				holder.ivitem_car1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getservicerecord("4", String.valueOf(bean1.getId()));
						Intent inent = new Intent(
								CooperationBrandActivity.this,
								BrandDetailActivity.class);
						inent.putExtra("brandId", String.valueOf(bean1.getId()));
						inent.putExtra("titlename", bean1.getName());
						startActivity(inent);

					}
				});
				holder.ivitem_car2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getservicerecord("4", String.valueOf(bean2.getId()));
						Intent inent = new Intent(
								CooperationBrandActivity.this,
								BrandDetailActivity.class);
						inent.putExtra("brandId", String.valueOf(bean2.getId()));
						inent.putExtra("titlename", bean2.getName());
						startActivity(inent);

					}
				});
			}

			return view;
		}

	}

	// 上报访问记录
	public void getservicerecord(String record, String contentType) {
		// Sends the visit record with what 10, which onGetData's switch does not handle, so the
		// server reply is not read; the user id goes out as both "userId" and "userid".
		RequestParams phparams = new RequestParams();
		phparams.addBodyParameter("userId",
				String.valueOf(getUserInfo().getUserid()));
		phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
		phparams.addBodyParameter("localCity",
				String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
		phparams.addBodyParameter("recordType", record);//记录类型
		phparams.addBodyParameter("contentType", contentType);//内容ID
		phparams.addBodyParameter("userid",
				String.valueOf(getUserInfo().getUserid()));//用户ID
		new GetServiceTask<String>().getServiceData4PostParse(phparams,
				"https://www.app.example/otos/AccessRecord/Record", CooperationBrandActivity.this, false,
				10, this);

	}
}
