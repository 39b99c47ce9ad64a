/*
 * Runs the housing search screen. It loads hot keywords from the server into a grid and keeps a
 * local history of search terms. The history is stored in SharedPreferences as one comma-joined
 * string, oldest first. Save moves a repeated term to the end. historydata reads the string back,
 * builds jsonArrayhistory with up to ten terms, newest first, and rebinds the history list. A
 * search from the keyboard, the grid or the history saves the term, refreshes the history, and
 * opens AnJuSearchResultActivity with the term as "key".
 */
package com.o2o.customer.credit.anju;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.o2o.customer.entity.AnJuHomeBean;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.search.ClearEditText;
import com.o2o.customer.widget.MyGridView;
import com.o2o.customer.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

public class AnJuSearchActivity extends BaseActivity {
	private MyListViewAdapter listviewAdapter;
	private MyGridviewAdapter gridAdapter;
	/**
	 * Recent terms, newest first, each stored as {"name": term}. historydata rebuilds it and
	 * MyListViewAdapter reads it.
	 */
	private JSONArray jsonArrayhistory;
	@ViewInject(R.id.delicious_search_history)
	private LinearLayout llHistory;
	@ViewInject(R.id.delicious_search_key)
	private ClearEditText editText;
	@ViewInject(R.id.delicious_search_back)
	private TextView back;
	@ViewInject(R.id.delicious_search_historylistview)
	private MyListView myListView;
	@ViewInject(R.id.delicious_search_keygridview)
	private MyGridView myGridView;
	private static AnJuSearchActivity search;
	/**
	 * Preferences file history_records_anju. Its "history" key holds every saved term, joined by
	 * commas, oldest first.
	 */
	private SharedPreferences spsearchhistory;

	private static final int Search_Result = 1;
	/**
	 * Hot keywords from the server, shown in the grid.
	 */
	private List<AnJuHomeBean> keylist;

	public static AnJuSearchActivity getInstance() {
		if (search == null) {
			search = new AnJuSearchActivity();
		}
		return search;

	}
	int cityId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.credit_anju_search);
		ViewUtils.inject(this);

		try {
			// The city id is resolved from the name without its trailing 市. If 市 is missing,
			// substring throws and cityId stays 0.
			int index = GlobalParams.CITYNAME.indexOf("市");

			String substring = GlobalParams.CITYNAME.substring(0, index);
			cityId = RegionDAO.getCityOnId(substring);
		} catch (Exception e) {
			e.printStackTrace();

		}
		keylist = new ArrayList<AnJuHomeBean>();
		gridAdapter = new MyGridviewAdapter();
		myGridView.setAdapter(gridAdapter);
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The term is saved before historydata runs, so it shows at the top of the
				// history.
				AnJuSearchActivity.this.Save(keylist.get(arg2).getName());
				historydata();
				editText.setText(keylist.get(arg2).getName());
				Intent intent = new Intent(AnJuSearchActivity.this, AnJuSearchResultActivity.class);
				intent.putExtra("key", keylist.get(arg2).getName());
				AnJuSearchActivity.this.startActivity(intent);
			}
		});
		// 搜索历史数据展示
		historydata();
		// 操作搜索
		editText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
				// Only the key-down of Enter starts a search, so one press does not search twice.
				if (arg1 == KeyEvent.KEYCODE_ENTER && arg2.getAction() == KeyEvent.ACTION_DOWN) {
					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
							AnJuSearchActivity.this.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					// The literal text "null" counts as empty, matching the check on the stored
					// history.
					if ("null".equals(editText.getText().toString()) || "".equals(editText.getText().toString())) {
						Toast.makeText(AnJuSearchActivity.this, "您还没有填写搜索内容哦！", Toast.LENGTH_SHORT).show();
					} else {

						AnJuSearchActivity.this.Save(editText.getText().toString());
						historydata();
						Intent intent = new Intent(AnJuSearchActivity.this, AnJuSearchResultActivity.class);
						intent.putExtra("key", editText.getText().toString().trim());
						AnJuSearchActivity.this.startActivity(intent);
					}
				}
				// Returning false lets the view handle the key as usual.
				return false;
			}
		});

		getServiceData(Search_Result);
	}
	/** 獲取服務數據 */
	private void getServiceData(int what) {
		switch (what) {
		case Search_Result: {
			RequestParams phparams = new RequestParams();
			phparams.addBodyParameter("typeId", "1");
			phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
			phparams.addBodyParameter("localCity", String.valueOf(cityId));

			GetServiceTask<String> getTask = new GetServiceTask<String>();
			getTask.getServiceData4PostParse(phparams, "https://www.housing.example/otos/housing/hotserchlist.json",
					this, true, Search_Result, this);
		}
			break;

		default:
			break;
		}
	}

	public void historydata() {
		spsearchhistory = getSharedPreferences("history_records_anju", Context.MODE_PRIVATE);
		String save_Str = spsearchhistory.getString("history", "");
		// An empty or "null" stored string hides the whole history block.
		if (!"null".equals(save_Str) && !"".equals(save_Str)) {
			llHistory.setVisibility(View.VISIBLE);
			String[] hisArrays = save_Str.split(",");
			jsonArrayhistory = new JSONArray();
			// Terms are read from the end of the split array toward the start, so the newest comes
			// first. With 12 stored terms, the else branch reads indices 11 down to 2. The two
			// oldest are hidden from view but stay stored.
			if (hisArrays.length <= 10) {
				for (int i = hisArrays.length - 1; i >= 0; i--) {
					JSONObject json1 = new JSONObject();
					json1.put("name", hisArrays[i]);
					jsonArrayhistory.add(json1);
				}
				// A new adapter is set on each rebuild so the list redraws from the new
				// jsonArrayhistory.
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
		} else {
			llHistory.setVisibility(View.GONE);
		}
		// The listener is set again on every call and replaces the last one. arg2 indexes
		// jsonArrayhistory, newest first.
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				editText.setText(String.valueOf(((JSONObject) jsonArrayhistory.get(arg2)).get("name")));
				AnJuSearchActivity.this.Save(editText.getText().toString());
				historydata();
				Intent intent = new Intent(AnJuSearchActivity.this, AnJuSearchResultActivity.class);
				intent.putExtra("key", editText.getText().toString().trim());
				AnJuSearchActivity.this.startActivity(intent);

			}
		});

	}

	@OnClick({ R.id.delicious_search_back, R.id.delicious_search_historydelete })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.delicious_search_back:
			finish();
			break;
		case R.id.delicious_search_historydelete:
			spsearchhistory = getSharedPreferences("history_records_anju", Context.MODE_PRIVATE);
			// Clears the stored string. Save then treats the next term as the first one.
			spsearchhistory.edit().putString("history", "").commit();
			llHistory.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Example: stored "a,b,c" and searchtext "b". The old "b" is dropped and "b" is appended,
	 * giving "a,c,b". historydata then shows b, c, a. Each term is kept once, and reusing a term
	 * makes it the newest.
	 */
	public void Save(String searchtext) {
		spsearchhistory = getSharedPreferences("history_records_anju", Context.MODE_PRIVATE);
		String save_Str = spsearchhistory.getString("history", "");
		String[] hisArrays = save_Str.split(",");
		List<String> list = new ArrayList<String>();
		StringBuilder newsave_builder;

		if (!"null".equals(save_Str) && !"".equals(save_Str)) {
			save_Str = "";
			for (int i = 0; i < hisArrays.length; i++) {
				if (!hisArrays[i].equals(searchtext)) {
					list.add(hisArrays[i]);
				}
			}
			list.add(searchtext);

			// save_Str was emptied above, so the builder starts empty.
			newsave_builder = new StringBuilder(save_Str);

			for (int i = 0; i < list.size(); i++) {
				if (i != 0) {
					newsave_builder.append("," + list.get(i));
				} else {
					newsave_builder.append(list.get(i));
				}
			}
		} else {
			// The first term, or the first after clearing, is stored alone with no comma.
			newsave_builder = new StringBuilder();
			newsave_builder.append(searchtext);
		}

		// commit writes before returning, so a historydata call right after this reads the new
		// string.
		spsearchhistory.edit().putString("history", newsave_builder.toString()).commit();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the history each time the screen comes back into view.
		historydata();
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case Search_Result:
			String content2 = (String) obj;
			try {
				org.json.JSONObject jsd = new org.json.JSONObject(content2);
				int resCode = jsd.optInt("resCode", -1);
				// Only resCode 0 is used. Other codes and failures leave the grid unchanged.
				if (resCode == 0) {
					org.json.JSONArray data = jsd.getJSONArray("resBody");
					if (data != null) {

						String s1 = data.toString();
						ArrayList<AnJuHomeBean> listContent = (ArrayList<AnJuHomeBean>) JSON.parseArray(s1,
								AnJuHomeBean.class);
						if (listContent.size() > 0) {
							// Keywords are appended, not replaced. onCreate makes only one
							// request.
							keylist.addAll(listContent);
							gridAdapter.notifyDataSetChanged();
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onFailure(int what) {

	}

	private class MyListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns zero until historydata builds the array, so the list stays empty before
			// then.
			return jsonArrayhistory == null ? 0 : jsonArrayhistory.size();
		}

		@Override
		public Object getItem(int arg0) {

			return jsonArrayhistory.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {

			return arg0;
		}

		@Override
		public View getView(int arg0, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(AnJuSearchActivity.this, R.layout.delicioussearch_listitem, null);
				holder.tvkey = (TextView) convertView.findViewById(R.id.delisear_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvkey.setText(((JSONObject) jsonArrayhistory.get(arg0)).getString("name"));
			return convertView;
		}

		class ViewHolder {
			TextView tvkey;
		}
	}

	private class MyGridviewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// keylist is set in onCreate before the grid gets this adapter, so the null case
			// covers only a call made earlier.
			return keylist == null ? 0 : keylist.size();
		}

		@Override
		public Object getItem(int arg0) {
			return keylist.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {

			return arg0;
		}

		@Override
		public View getView(int arg0, View convertView, ViewGroup arg2) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(AnJuSearchActivity.this, R.layout.delicioussearch_griditem, null);
				holder.tvkey = (TextView) convertView.findViewById(R.id.delisear_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvkey.setText(keylist.get(arg0).getName());
			return convertView;
		}

		class ViewHolder {
			TextView tvkey;
		}
	}

}
