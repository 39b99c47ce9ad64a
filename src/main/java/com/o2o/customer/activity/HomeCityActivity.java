/*
 * Lists the provinces held in GlobalParams.Provincelist, narrows them to an exact name match when
 * Enter is pressed in the search field, and returns the tapped entry to the caller. Each filter
 * builds a new adapter over either the full list or a one-entry or empty list.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.bean.response.ProvinceShowData;
import com.o2o.customer.search.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class HomeCityActivity extends BaseActivity {

	/**
	 * 省市县
	 */
	@ViewInject(R.id.filter_edit)
	private ClearEditText			mClearEditText;

	@ViewInject(R.id.country_lvcountry)
	private ListView		lv_province;

	private MyListViewAdapter adapter;

	private List<ProvinceShowData>	list;

	@OnClick({R.id.iv_left})
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homecity);
		ViewUtils.inject(this);

		// On Enter key-down, hides the soft keyboard and rebuilds the list from the typed text. A
		// null province list leaves the view unchanged.
		mClearEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {

					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(HomeCityActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					List<ProvinceShowData> allProvinces = GlobalParams.Provincelist;
					List<ProvinceShowData> newlist = new ArrayList<ProvinceShowData>();
					if (allProvinces != null) {
						// Empty text restores the full list.
						if (!mClearEditText.getText().toString().equals("")) {
							int key = -1;
							// The match is an exact, case-sensitive name comparison, and the last
							// matching index wins. Text naming entry 4 shows only entry 4; text
							// matching nothing shows an empty list.
							for (int i = 0; i < allProvinces.size(); i++) {
								if (mClearEditText.getText().toString().equals(allProvinces.get(i).getName())) {
									key = i;
								}
							}
							if (key != -1) {
								newlist.add(allProvinces.get(key));
								adapter = new MyListViewAdapter(newlist);
								lv_province.setAdapter(adapter);
							} else {
								adapter = new MyListViewAdapter(newlist);
								lv_province.setAdapter(adapter);
							}
						} else {
							adapter = new MyListViewAdapter(list);
							lv_province.setAdapter(adapter);
						}
					}
				}
				// Returning false lets the text field still handle the key itself.
				return false;
			}
		});

		// May be null, in which case the adapter reports zero rows.
		list = GlobalParams.Provincelist;
		adapter = new MyListViewAdapter(list);
		lv_province.setAdapter(adapter);

	}

	private class MyListViewAdapter extends BaseAdapter {
		private List<ProvinceShowData>	provincelist;

		public MyListViewAdapter(List<ProvinceShowData> provincelist) {
			this.provincelist = provincelist;
		}

		@Override
		public int getCount() {
			return provincelist == null ? 0 : provincelist.size();
		}

		@Override
		public Object getItem(int arg0) {
			return provincelist.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(HomeCityActivity.this, R.layout.delicioussearch_listitem, null);
				holder.tvkey = (TextView) convertView.findViewById(R.id.delisear_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvkey.setText(provincelist.get(position).getName());

			// Set on each bind so a recycled row returns its current position's province.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent data = new Intent();
					data.putExtra("name", provincelist.get(position).getName());
					data.putExtra("province", provincelist.get(position).getProvince());
					// Result code 2220 carries the province's name and its province value back to
					// the caller.
					setResult(2220, data);
					finish();

				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView	tvkey;
		}
	}
}
