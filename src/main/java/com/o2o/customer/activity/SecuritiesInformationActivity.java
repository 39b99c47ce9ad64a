/*
 * Shows a grid of four securities-news entries and opens a different screen for whichever cell is
 * tapped. onCreate sets the layout, lets xUtils inject the annotated views, and then calls intData
 * to build the item list and attach the inner adapter. setListener maps each grid position to an
 * activity. The order of items in intData must match the position switch in setListener, because
 * the adapter draws items by index and the click handler dispatches by that same index. The back
 * icon closes the screen through an xUtils click binding.
 */
package com.o2o.customer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.adapter.MyBaseAdapter;
import com.o2o.customer.bean.GrigViewBean;

import java.util.ArrayList;
import java.util.List;

public class SecuritiesInformationActivity extends BaseActivity {
	@ViewInject(R.id.administration)
	private GridView gridView;
	/**
	 * Built once in intData; each entry's drawable and name are rendered by position in the
	 * adapter's getView.
	 */
	private List<GrigViewBean> list;
	private SecuritiesImformationAdapter adapter;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.bt_accountquery)
	private Button bt_accountquery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, since Android rejects window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_securities);
		// Injection has to follow setContentView so the annotated ids resolve; until then
		// gridView, tv_title and bt_accountquery are null.
		ViewUtils.inject(this);
		tv_title.setText("证券资讯");
		// The layout's account-query button has no role on this screen, so it is removed from the
		// layout entirely, not just made invisible.
		bt_accountquery.setVisibility(View.GONE);
		intData();
		setListener();
	}

	private void setListener() {
		// A fully transparent ColorDrawable replaces the grid's default selection highlight, so
		// press feedback comes only from the item drawables.
		gridView.setSelector(new ColorDrawable(0));
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Positions follow the insertion order in intData: 0 is the first bean, 3 is the
				// last; any other position falls through and does nothing.
				switch (position) {
				case 0:
					 Intent intent=new Intent(SecuritiesInformationActivity.this,ExclusiveViewpointActivity.class);
					 startActivity(intent);
					break;
				case 1:
					 Intent intent1=new Intent(SecuritiesInformationActivity.this,TodaysTipActivity.class);
					 startActivity(intent1);
					break;
				case 2:
					Intent intent2=new Intent(SecuritiesInformationActivity.this,StockMarketCalendarActivity.class);
					startActivity(intent2);
					break;
				case 3:
					Intent intent3=new Intent(SecuritiesInformationActivity.this,NewStockBuyActivity.class);
					startActivity(intent3);
					break;
				}
			}
		});
		
	}

	private void intData() {
		list = new ArrayList<GrigViewBean>();
		list.add(new GrigViewBean(R.drawable.zq_only_viewpoint_selector, "独家视点"));
		list.add(new GrigViewBean(R.drawable.zq_todaytip_selector, "今日提示"));
		list.add(new GrigViewBean(R.drawable.zq_stock_calender_selector, "股市日历"));
		list.add(new GrigViewBean(R.drawable.zq_newstock_selector, "新股申购"));
		adapter = new SecuritiesImformationAdapter(this, list);
		gridView.setAdapter(adapter);
	}

	/**
	 * xUtils binds this method to clicks on iv_leftph during ViewUtils.inject, so no listener is
	 * set by hand.
	 */
	@OnClick(value = { R.id.iv_leftph })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftph:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Renders one grid cell per bean: an icon from getDraw and a label from getName.
	 */
	class SecuritiesImformationAdapter extends
			MyBaseAdapter<GrigViewBean, GridView> {

		private LayoutInflater inflater;

		public SecuritiesImformationAdapter(Context ct,
				List<GrigViewBean> list) {
			super(ct, list);
			this.inflater = LayoutInflater.from(ct);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new item view is inflated on every call; with a null root, the layout params
			// declared on the item's root view are not applied.
			View view = inflater.inflate(R.layout.gridview_item, null);
			ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
			TextView tv_pic = (TextView) view.findViewById(R.id.tv_pic);

			iv_pic.setImageResource(list.get(position).getDraw());
			tv_pic.setText(list.get(position).getName());

			return view;
		}

	}
}
