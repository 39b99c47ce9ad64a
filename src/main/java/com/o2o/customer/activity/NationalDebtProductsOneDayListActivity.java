/*
 * Lists the treasury products for one calendar day, as handed over by the calendar screen. It
 * titles the screen from the "date" extra and shows the serialized "listData" list. An empty list
 * is replaced by a status label. Tapping a row opens the detail screen for that product's id. No
 * server request is made here; all data comes from the intent.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.response.NationalDebtProductsListItem;
import com.o2o.customer.framework.DCMyBaseActivity;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.PromptManager;

import java.util.List;

/**
 * 国债产品
 */
public class NationalDebtProductsOneDayListActivity extends DCMyBaseActivity {

	private View view;
	private LayoutInflater inflater;

	@ViewInject(R.id.iv_fund_collect)
	private ImageView iv_fund_collect;
	@ViewInject(R.id.tv_pop_content)
	private TextView tv_pop_content;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.lv_items)
	private ListView mListView;
	@ViewInject(R.id.tv_staus)
	private TextView tv_staus;

	/**
	 * Set once in onCreate from the intent and never reloaded, so the adapter always shows the
	 * same items.
	 */
	private List<NationalDebtProductsListItem> list_data;
	private SingleListAdapter adapter;
	String url = "http://fund.ijijin.cn/interface/Net/minfo/all_0_1_20_net_desc_0_0.shtml";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题

		inflater = getLayoutInflater();
		view = inflater.inflate(R.layout.national_debt_products_one_day, null);
		setContentView(view);
		ViewUtils.inject(this);
		init();
		Intent intent = getIntent();
		String date = intent.getStringExtra("date");
		try {
			// The extra is split on hyphens into year, month and day and shown with the 年, 月 and 日
			// suffixes. A null or short date throws here, is caught, and leaves the layout's
			// default title.
			String[] dates = date.split("-");
			tv_title.setText(new StringBuilder(String.valueOf(dates[0])).append("年").append(dates[1]).append("月")
					.append(dates[2]).append("日").toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The list was built by the calendar screen's day filter. The cast is unchecked and
		// depends on that screen putting a List here.
		list_data = (List<NationalDebtProductsListItem>) intent.getExtras().getSerializable("listData");
		// With no items the list is hidden and the status label shown. The adapter is still
		// attached below and reports zero rows.
		if (list_data.size() == 0) {
			mListView.setVisibility(View.GONE);
			tv_staus.setVisibility(View.VISIBLE);
		}
		adapter = new SingleListAdapter();
		mListView.setAdapter(adapter);
	}

	/* 点击事件 */
	@Override
	@OnClick({ R.id.iv_left, R.id.tv_pay, R.id.tv_pay_consult, R.id.tv_nearSite })
	public void onClick(View v) {
		// Same actions as the other product screens: back finishes, pay records code "4" then
		// pays, consult uses the root view, and nearby site opens the map with radius "3000".
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_pay:
			PromptManager.collectPayCount(this, "4");
			CommonUtil.payProduct(this);
			break;
		case R.id.tv_pay_consult:
			PromptManager.connectManager(this, view);
			break;
		case R.id.tv_nearSite:
			Intent intent = new Intent(this, MapActivity.class);
            intent.putExtra("radius", "3000");
            startActivity(intent);
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Mirrors the calendar screen's adapter. It reads list_data, which is fixed for this screen's
	 * lifetime.
	 */
	private class SingleListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Rows are recycled through the holder kept in the view tag, so child views are looked
			// up once per inflated row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(NationalDebtProductsOneDayListActivity.this,
						R.layout.listview_item_national_debt_product, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.list_item = (LinearLayout) convertView.findViewById(R.id.list_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final NationalDebtProductsListItem product = list_data.get(position);
			holder.tv_name.setText(product.getTitle());
			holder.tv_time.setText(product.getFirstPushTimeStr());
			// The listener is replaced on each bind, so a recycled row opens the product currently
			// at its position.
			holder.list_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(NationalDebtProductsOneDayListActivity.this,
							NationalDebtProductsItemDetailsActivity.class);
					intent.putExtra("id", String.valueOf(product.getId()));
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView tv_name;
			TextView tv_time;
			LinearLayout list_item;
		}
	}

	@Override
	public void findView() {
	}

	@Override
	public void getData() {
		
	}

	@Override
	public void setListener() {
		
	}
}
