/*
 * Runs a keyword search page. On creation it posts a request for hot keywords (module from
 * moduleId()) and shows them in a grid. It also lists up to ten recent searches, newest first,
 * from a comma-separated string kept in the SharedPreferences file named by historyName(). Tapping
 * a hot keyword, pressing Enter in the box, or tapping a history row all run the same sequence:
 * Save moves the term to the end of the stored string, historydata rebuilds the list, and the
 * activity from resultActivity() starts with the term in the "key" extra. keylist and
 * jsonArrayhistory are the state the two adapters read.
 */
package com.o2o.customer.credit.shopping;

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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.activity.BaseActivity;
import com.o2o.customer.bean.response.SearchHotData;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.search.ClearEditText;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.widget.MyGridView;
import com.o2o.customer.widget.MyListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * @function 搜索
 */
public class ShoppingSearchActivity extends BaseActivity {
	@ViewInject(R.id.delicious_search_back)
	private TextView back;// 返回
	@ViewInject(R.id.delicious_search_key)
	private ClearEditText editText;
	@ViewInject(R.id.delicious_search_linhot)
	private LinearLayout linhot;// 猜你所搜布局
	@ViewInject(R.id.delicious_search_history)
	private LinearLayout llHistory;// 搜索历史布局
	@ViewInject(R.id.delicious_search_keygridview)
	private MyGridView myGridView;
	@ViewInject(R.id.delicious_search_historylistview)
	private MyListView myListView;

	/**
	 * Null until a hot-keyword response with resCode "0" is parsed; the grid click listener
	 * indexes into it by position.
	 */
	private List<SearchHotData> keylist;
	private MyGridviewAdapter gridAdapter;
	private MyListViewAdapter listviewAdapter;
	private SharedPreferences spsearchhistory;
	/**
	 * Rebuilt by historydata in newest-first order; the history row listener indexes into it, so
	 * its order must match what the list adapter shows.
	 */
	private JSONArray jsonArrayhistory;

	/** 搜索结果页；其他商户类别的搜索页换成各自的 */
	protected Class<?> resultActivity() {
		return ShoppingSearchResultActivity.class;
	}

	/** 搜索历史的存储名 */
	protected String historyName() {
		return "history_records_shopping";
	}

	/** 热门关键字的模块编号 */
	protected String moduleId() {
		return "2";
	}

	/**
	 * Request code passed to GetServiceTask and matched again in onGetData to route the response.
	 */
	private static final int SHOPPING_HOT = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.delicioussearch);
		ViewUtils.inject(this);
		// The request goes out before the listeners are set; its response is handled in onGetData
		// with what equal to SHOPPING_HOT.
		getServiceData(SHOPPING_HOT);
		/**
		 * 猜你所搜中的单击事件
		 */
		myGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Save runs before historydata so the refreshed list already shows this keyword at
				// the top.
				Save(keylist.get(position).getKey_name()); // 添加当前点击事件
				// 加入sharedpreferences中
				historydata();
				editText.setText(keylist.get(position).getKey_name());
				// 挑转到搜索结果的页面
				Intent intent = new Intent(ShoppingSearchActivity.this, resultActivity());
				intent.putExtra("key", keylist.get(position).getKey_name());
				startActivity(intent);
			}
		});
		// 记录简单数据，直接用这种方法就可以了，如果是大量的数据，最好用DBhelper来做
		historydata();
		// 软件盘中点击搜索时的
		editText.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on the Enter key-down keeps one press from searching twice;
				// returning false leaves the key to normal handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					Save(editText.getText().toString()); // 添加当前点击事件
					// 加入sharedpreferences中
					historydata();
					// 挑转到搜索结果的页面
					Intent intent = new Intent(ShoppingSearchActivity.this, resultActivity());
					intent.putExtra("key", editText.getText().toString());
					startActivity(intent);
				}
				return false;
			}
		});
	}

	/**
	 * 历史搜索记录
	 */
	public void historydata() {
		spsearchhistory = getSharedPreferences(historyName(), Context.MODE_PRIVATE);
		String save_Str = spsearchhistory.getString("history", "");// 第二个参数为默认值
		// The literal string "null" is treated like an empty store, and either hides the history
		// section.
		if (!"null".equals(save_Str) && !"".equals(save_Str)) {
			llHistory.setVisibility(View.VISIBLE);
			String[] hisArrays = save_Str.split(",");
			jsonArrayhistory = new JSONArray();
			// Up to ten entries are shown in reverse order: a stored "a,b,c" lists c, b, a.
			if (hisArrays.length <= 10) {
				for (int i = hisArrays.length - 1; i >= 0; i--) {
					JSONObject json1 = new JSONObject();
					json1.put("name", hisArrays[i]);
					jsonArrayhistory.add(json1);
				}
				listviewAdapter = new MyListViewAdapter();
				myListView.setAdapter(listviewAdapter);
			} else {
				// With more than ten entries only the last ten are shown: for 12 entries the loop
				// runs from index 11 down to 2.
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
		/**
		 * 历史中的点击事件
		 */
		myListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Copies the tapped row's name into the box and saves it again, which moves that
				// term to the newest slot before searching.
				editText.setText(String.valueOf((((JSONObject) jsonArrayhistory.get(position)).get("name"))));
				Save(editText.getText().toString()); // 添加当前点击事件
				// 加入sharedpreferences中
				historydata();
				// 挑转到搜索结果的页面
				Intent intent = new Intent(ShoppingSearchActivity.this, resultActivity());
				intent.putExtra("key", editText.getText().toString());
				startActivity(intent);
			}
		});
	}

	/**
	 * 点击事件
	 */
	@OnClick({ R.id.delicious_search_back, R.id.delicious_search_historydelete })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.delicious_search_back:
			finish();
			break;
		// Writes an empty string, which both historydata and Save treat as no history; the section
		// is hidden here without rebuilding the list.
		case R.id.delicious_search_historydelete:
			// 清空数据
			spsearchhistory = getSharedPreferences(historyName(), Context.MODE_PRIVATE);
			spsearchhistory.edit().putString("history", "").commit();
			llHistory.setVisibility(View.GONE);
			break;
		}
	}

	protected void getServiceData(int what) {
		// Sends the user id, the city id looked up from GlobalParams.CITYNAME, the app type and
		// the module id.
		RequestParams params = new RequestParams("UTF-8");
		switch (what) {
		case SHOPPING_HOT:
			params.addBodyParameter("userId", String.valueOf(getUserInfo().getUserid()));
			params.addBodyParameter("localCity", String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
			params.addBodyParameter("appType", GlobalParams.APPTYPE);
			params.addBodyParameter("moduleId", moduleId());
			new GetServiceTask<String>().getServiceData4PostParse(params,
					"https://www.service.example/otos/keyController/getKeyListByModule", this, true, SHOPPING_HOT, this);
			break;
		}

	}

	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case SHOPPING_HOT:
			try {
				String stringobj = (String) obj;
				org.json.JSONObject result;
				result = new org.json.JSONObject(stringobj);
				// Converting to a string lets both a numeric and a string 0 match "0"; any other
				// code leaves the hot section unchanged.
				String resCode = String.valueOf(result.get("resCode"));
				if ("0".equals(resCode)) {
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<SearchHotData>>() {
					}.getType();
					// Deserializes resBody into SearchHotData items; a null or empty result hides
					// the hot section instead of showing an empty grid.
					keylist = gson.fromJson(result.getJSONArray("resBody").toString(), type);
					if (keylist != null && keylist.size() != 0) {
						linhot.setVisibility(View.VISIBLE);
						gridAdapter = new MyGridviewAdapter();
						myGridView.setAdapter(gridAdapter);
					} else {
						linhot.setVisibility(View.GONE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		// The superclass hook runs after local handling for every response, whatever its code.
		super.onGetData(obj, what);
	}

	// 保存搜索记录的方法
	public void Save(String searchtext) {
		// Stored history keeps every distinct term, oldest first; only historydata trims it to
		// ten. Example: stored "a,b,c" and Save("b") gives [a,c] plus b, written as "a,c,b".
		spsearchhistory = getSharedPreferences(historyName(), Context.MODE_PRIVATE);
		String save_Str = spsearchhistory.getString("history", "");// 第二个参数为默认值
		String[] hisArrays = save_Str.split(",");
		List<String> list = new ArrayList<String>();
		StringBuilder newsave_builder;
		if ("null".equals(save_Str) || "".equals(save_Str)) {
			newsave_builder = new StringBuilder();
			newsave_builder.append(searchtext);
		} else {
			// Cleared so the builder starts empty and the rebuilt string contains only the list
			// entries.
			save_Str = "";
			for (int i = 0; i < hisArrays.length; i++) {
				if (hisArrays[i].equals(searchtext)) { // 去除相同的数据
				} else {
					list.add(hisArrays[i]);
				}
			}
			list.add(searchtext);
			newsave_builder = new StringBuilder(save_Str);
			for (int i = 0; i < list.size(); i++) {
				if (i != 0) {
					newsave_builder.append("," + list.get(i));
				} else {
					newsave_builder.append(list.get(i));
				}
			}
		}
		// commit writes synchronously, so a historydata call right after this reads the new value.
		spsearchhistory.edit().putString("history", newsave_builder.toString()).commit();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes the list when the page is shown again, e.g. returning from the result page
		// after a search saved there.
		historydata();
	}

	private class MyGridviewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reports zero rows while keylist is null, before the hot keywords arrive.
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row reuses its tagged ViewHolder, so findViewById runs only when a row is
			// first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(ShoppingSearchActivity.this, R.layout.delicioussearch_griditem, null);
				holder.tvkey = (TextView) convertView.findViewById(R.id.delisear_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tvkey.setText(keylist.get(position).getKey_name());
			return convertView;
		}

		class ViewHolder {
			TextView tvkey;
		}

	}

	private class MyListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reports zero rows before historydata first builds jsonArrayhistory.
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
				convertView = View.inflate(ShoppingSearchActivity.this, R.layout.delicioussearch_listitem, null);
				holder.tvkey = (TextView) convertView.findViewById(R.id.delisear_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each history entry is a JSONObject holding the term under "name", as historydata
			// builds it.
			holder.tvkey.setText(((JSONObject) jsonArrayhistory.get(position)).getString("name"));
			return convertView;
		}

		class ViewHolder {
			TextView tvkey;
		}

	}

}
