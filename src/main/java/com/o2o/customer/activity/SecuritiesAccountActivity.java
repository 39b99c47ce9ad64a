/*
 * Shows the securities account menu as a grid with two tiles. Tile 0 opens CmsKHMoblieActivity for
 * a result, and tile 1 opens SecuritiesInformationActivity. A separate button opens
 * AccountStateQueryActivity, and the back area finishes the activity. When a child screen returns
 * result code 3880001, the same code is passed up and this screen closes.
 */
package com.o2o.customer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrotro.kh.CmsKHMoblieActivity;
import com.o2o.customer.R;
import com.o2o.customer.adapter.MyBaseAdapter;
import com.o2o.customer.bean.GrigViewBean;
import com.o2o.customer.framework.DCMyBaseActivity;
import com.o2o.customer.net.onResultListener;

import java.util.ArrayList;
import java.util.List;

public class SecuritiesAccountActivity extends DCMyBaseActivity implements onResultListener{
	private GridView gridView;
	private List<GrigViewBean> list;
	private MyManagerAdapter adapter;
	private RelativeLayout rl_left;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_securities_account);
		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_accountquery:
			startActivity(AccountStateQueryActivity.class);
			break;
		case R.id.iv_leftph:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void findView() {
		// getData and setListener both use gridView, so this must run before them.
		gridView = (GridView) findViewById(R.id.administration);
		rl_left = (RelativeLayout) findViewById(R.id.iv_leftph);
		findViewById(R.id.bt_accountquery).setOnClickListener(this);
		// A transparent selector hides the grid's default press highlight.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT)); 
	}

	@Override
	public void getData() {
		list = new ArrayList<GrigViewBean>();
		// The tile order fixes the click positions: position 0 is account opening and position 1
		// is information.
		list.add(new GrigViewBean(R.drawable.zq_open_selector, "证券开户"));
		list.add(new GrigViewBean(R.drawable.zq_zixun_selector, "证券资讯"));
		adapter = new MyManagerAdapter(this, list);
		gridView.setAdapter(adapter);
	}

	@Override
	public void setListener() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					Intent intent= new Intent(SecuritiesAccountActivity.this,CmsKHMoblieActivity.class);
					startActivityForResult(intent,0);
				    break;
				case 1:
					Intent intent2= new Intent(SecuritiesAccountActivity.this, SecuritiesInformationActivity.class);
					startActivity(intent2);
				default:
					break;
				}
			}
		});
		rl_left.setOnClickListener(this);
	}

	@Override
	public void onGetData(Object object, int flag) {
		
	}

	@Override
	public void onFailure(int flag) {
		
	}


	
	/**
	 * Each cell inflates a fresh gridview_item and ignores convertView, then fills the icon and
	 * label from the bean at that position.
	 */
	class MyManagerAdapter extends MyBaseAdapter<GrigViewBean, GridView>{

		private LayoutInflater inflater;

		public MyManagerAdapter(Context ct, List<GrigViewBean> list) {
			super(ct, list);
			inflater = LayoutInflater.from(ct);
		}

		@Override
		public View getView(int position, View conversView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.gridview_item, null);
			ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
			TextView tv_pic = (TextView) view.findViewById(R.id.tv_pic);
			iv_pic.setImageResource(list.get(position).getDraw());
			tv_pic.setText(list.get(position).getName());
			return view;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The code 3880001 is forwarded with setResult, so whichever screen started this one gets
		// the same code when this one finishes.
		if(resultCode==3880001){
			this.setResult(3880001);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
