/*
 * Provides a car brand search page with two sources of terms: keywords from the server shown in a
 * grid, and a local search history shown in a list. Both sources and the Enter key end the same
 * way. The term goes through Save, historydata then redraws the history, and
 * BuyCarSearchResultActivity starts with the term as the "key" extra. The history lives in the
 * "history_records_buycar" preferences under "history" as one comma-joined string with the newest
 * term last. historydata turns it into jsonArrayhistory, which backs MyListViewAdapter. The
 * keyword grid is filled once, from the reply to the request sent at the end of onCreate.
 */
package com.o2o.customer.credit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.activity.BaseActivity;
import com.o2o.customer.db.dao.RegionDAO;
import com.o2o.customer.entity.BuyCarMore;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.search.ClearEditText;
import com.o2o.customer.widget.MyGridView;
import com.o2o.customer.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

public class BuyCarSearchActivity extends BaseActivity {

	/**
	 * Set only by getInstance; onCreate never assigns it.
	 */
	private static BuyCarSearchActivity search;
	@ViewInject(R.id.delicious_search_back)
	private TextView back;
	@ViewInject(R.id.delicious_search_key)
	private ClearEditText editText;
	@ViewInject(R.id.delicious_search_keygridview)
	private MyGridView myGridView;
	@ViewInject(R.id.delicious_search_history)
	private LinearLayout llHistory;
	@ViewInject(R.id.delicious_search_historylistview)
	private MyListView myListView;
	private JSONArray jsonArrayhistory;

	private MyListViewAdapter listviewAdapter;

	private MyGridviewAdapter gridAdapter;
	private List<BuyCarMore> keylist;
	private SharedPreferences spsearchhistory;
	private static final int Search_Result = 1;

	/**
	 * Returns the static field, filling it on first call with an instance built by its constructor
	 * rather than by the system.
	 */
	public static BuyCarSearchActivity getInstance() {
		if (search == null) {
			search = new BuyCarSearchActivity();
		}
		return search;
	}

	int cityId=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gouche_search);
		ViewUtils.inject(this);
		try {
			// Same city parsing as in onCreate elsewhere: text before "市" is looked up, and a name
			// without it throws inside the try, so cityId stays 0.
			int index = GlobalParams.CITYNAME.indexOf("市");
			String city = GlobalParams.CITYNAME.substring(0, index);
			cityId = RegionDAO.getCityOnId(city);
		} catch (Exception e) {
			e.printStackTrace();
		}
		keylist = new ArrayList<BuyCarMore>();
		gridAdapter = new MyGridviewAdapter();
		myGridView.setAdapter(gridAdapter);
		myGridView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Grid taps save and search the keyword's name exactly as the server sent it.
				Save(keylist.get(arg2).getName());
				historydata();
				editText.setText(keylist.get(arg2).getName());
				Intent intent = new Intent(BuyCarSearchActivity.this, BuyCarSearchResultActivity.class);
				intent.putExtra("key", keylist.get(arg2).getName());
				startActivity(intent);
			}
		});
		historydata();

		editText.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_ENTER)
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
					InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
				
					// Rejects empty text and the literal text "null". The untrimmed text is saved
					// to history, but the trimmed text is sent as the key.
					if (!"null".equals(editText.getText().toString())
							&& !"".equals(editText.getText().toString())) {
						Save(editText.getText().toString());
						historydata();
						Intent intent = new Intent(BuyCarSearchActivity.this, BuyCarSearchResultActivity.class);
						intent.putExtra("key",
								editText.getText().toString().trim());
						startActivity(intent);

					} else {
						Toast.makeText(BuyCarSearchActivity.this, "您还没有填写搜索内容哦！",
								Toast.LENGTH_SHORT).show();
					}
				}
				// Returning false lets the Enter event continue to the field's normal handling.
				return false;
			}
		});
		getServiceData(Search_Result);
	}
	private void getServiceData(int what) {
		switch (what) {// 根据不同请求来解析不同的返回结果
		case Search_Result:
			RequestParams phparams = new RequestParams();
			phparams.addBodyParameter("typeId","1");
			phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
			phparams.addBodyParameter("localCity", String.valueOf(cityId));
			new GetServiceTask<String>().getServiceData4PostParse(phparams,
					"https://www.carservice.example/otos/car/brandSerch.json", BuyCarSearchActivity.this, true,
					Search_Result, this);
			break;
		}
	}

	/**
	 * Rebuilds jsonArrayhistory newest first and caps it at ten entries. For example, stored
	 * "a,b,c" lists c, b, a. With twelve stored terms, i runs from 11 down to 2, so the two oldest
	 * are not shown. The adapter is created anew on each call.
	 */
	public void historydata() {
		spsearchhistory = getSharedPreferences("history_records_buycar",
				Activity.MODE_PRIVATE);
		String save_Str = spsearchhistory.getString("history", "");
		if ("null".equals(save_Str) || "".equals(save_Str)) {
			llHistory.setVisibility(View.GONE);
		} else {
			llHistory.setVisibility(View.VISIBLE);
			String[] hisArrays = save_Str.split(",");
			jsonArrayhistory = new JSONArray();
			if (hisArrays.length <= 10) {
				for (int i = hisArrays.length - 1; i >= 0; i--) {
					JSONObject json1 = new JSONObject();
					json1.put("name", hisArrays[i]);
					jsonArrayhistory.add(json1);
				}
				listviewAdapter = new MyListViewAdapter();
				myListView.setAdapter(listviewAdapter);
			} else {
				for (int i = hisArrays.length - 1; i >= hisArrays.length - 10; i--) {
					JSONObject json1 = new JSONObject();
					json1.put("name", hisArrays[i]);
					jsonArrayhistory.add(json1);
				}
				listviewAdapter = new MyListViewAdapter();
				myListView.setAdapter(listviewAdapter);
			}
		}
		// Attached on every call, even when the history is empty and hidden; position arg2 indexes
		// the newest-first jsonArrayhistory.
		myListView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				editText.setText(String.valueOf(((JSONObject) jsonArrayhistory.get(arg2)).get(
						"name")));
				Save(editText.getText().toString());
				historydata();
				Intent intent = new Intent(BuyCarSearchActivity.this,
						BuyCarSearchResultActivity.class);
				intent.putExtra("key", editText.getText().toString());
				startActivity(intent);
			}
		});
	}

	@OnClick(value = { R.id.delicious_search_back,
			R.id.delicious_search_historydelete })
	public void OnClick(View v) {

		switch (v.getId()) {
		case R.id.delicious_search_back:
			finish();
			break;
		case R.id.delicious_search_historydelete:
			spsearchhistory = getSharedPreferences("history_records_buycar",
					Activity.MODE_PRIVATE);
			// Writing an empty string makes historydata and Save treat the history as empty from
			// then on.
			spsearchhistory.edit().putString("history", "").commit();
			llHistory.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	/**
	 * Moves a repeated term to the end instead of storing it twice. For example, "a,b,c" saved
	 * with "b" becomes "a,c,b", and saving "d" gives "a,b,c,d". Because the string is split on
	 * commas, a term that contains a comma comes back as several entries.
	 */
	public void Save(String searchtext) {
		spsearchhistory = getSharedPreferences("history_records_buycar",
				Activity.MODE_PRIVATE);
		StringBuilder newsave_builder;
		String save_Str = spsearchhistory.getString("history", "");
		String[] hisArrays = save_Str.split(",");
		List<String> list = new ArrayList<String>();
		// An empty or "null" history starts fresh with just the new term, which avoids splitting
		// "" into one empty entry.
		if ("null".equals(save_Str) || "".equals(save_Str)) {
			newsave_builder = new StringBuilder();
			newsave_builder.append(searchtext);
		} else {
			save_Str = "";
			for (int i = 0; i < hisArrays.length; i++) {
				if (!hisArrays[i].equals(searchtext)) {
					list.add(hisArrays[i]);
				}
			}
			list.add(searchtext);
			newsave_builder = new StringBuilder(save_Str);
			// 除第一个元素外，每个元素前加“，”逗号
			for (int i = 0; i < list.size(); i++) {
				if (i != (0)) {
					newsave_builder.append("," + list.get(i));
				} else {
					newsave_builder.append(list.get(i));
				}
			}
		}
		// commit writes synchronously, so the historydata call right after Save reads the new
		// string.
		spsearchhistory.edit().putString("history", newsave_builder.toString())
				.commit();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		historydata();
	}

	private class MyGridviewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Both adapters report 0 items while their backing collection is null.
			return keylist == null ? 0 : keylist.size();
		}

		@Override
		public Object getItem(int position) {
			return keylist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses row views through a ViewHolder tag, so findViewById runs once per inflated row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(BuyCarSearchActivity.this,
						R.layout.delicioussearch_griditem, null);
				holder.tvkey = (TextView) convertView
						.findViewById(R.id.delisear_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvkey.setText(keylist.get(position).getName());
			return convertView;
		}

		class ViewHolder {
			TextView tvkey;

		}
	}

	private class MyListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return jsonArrayhistory == null ? 0 : jsonArrayhistory.size();
		}

		@Override
		public Object getItem(int position) {
			return jsonArrayhistory.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(BuyCarSearchActivity.this,
						R.layout.delicioussearch_listitem, null);
				holder.tvkey = (TextView) convertView
						.findViewById(R.id.delisear_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvkey.setText(((JSONObject) jsonArrayhistory.get(position))
					.getString("name"));
			return convertView;
		}

		class ViewHolder {
			TextView tvkey;

		}
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {// 根据不同请求来解析不同的返回结果
		case Search_Result:
			String content2 = (String) obj;
			try {
				// The body is parsed with org.json to check resCode, then resBody is serialized
				// again so fastjson can map it into BuyCarMore objects.
				org.json.JSONObject jsd = new org.json.JSONObject(content2);
				int resCode = jsd.optInt("resCode", -1);
				if (resCode == 0) {
					org.json.JSONArray data = jsd.getJSONArray("resBody");
					if(data!=null){
						String s1 = data.toString();
						ArrayList<BuyCarMore> listContent = (ArrayList<BuyCarMore>) JSON.parseArray(s1,
								BuyCarMore.class);
						if (listContent.size() > 0) {
								// Appends rather than replaces, so each successful reply adds its
								// keywords to whatever the grid already holds.
								keylist.addAll(listContent);
								gridAdapter.notifyDataSetChanged();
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
		
	}
}
