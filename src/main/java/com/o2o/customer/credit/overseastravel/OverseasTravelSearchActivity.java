/*
 * Search screen for overseas tours that combines recommended areas from the server with a locally
 * saved search history. A grid of recommended areas is filled after the reply to getServiceData
 * arrives in onGetData. Past terms are kept as one comma-joined string under "history" in the
 * "history_records_overseastravel" preferences, and the newest ten are shown. A grid tap, the
 * Enter key or a history tap each does the same three things in order: Save the term, rebuild the
 * list with historydata, and open OverseasTravelSearchResultActivity with the term in the "key"
 * extra. The adapters read the keylist and jsonArrayhistory fields by position.
 */
package com.o2o.customer.credit.overseastravel;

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
import com.o2o.customer.bean.response.OverTravelSearchData;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.search.ClearEditText;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.widget.MyGridView;
import com.o2o.customer.widget.MyListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class OverseasTravelSearchActivity extends BaseActivity{
	
	@ViewInject(R.id.delicious_search_back) private TextView back;
	@ViewInject(R.id.delicious_search_key) private ClearEditText editText;
	@ViewInject(R.id.delicious_search_keygridview) private MyGridView myGridView;
	@ViewInject(R.id.delicious_search_linhot) private LinearLayout linhot;
	@ViewInject(R.id.delicious_search_history) private LinearLayout llHistory;
	@ViewInject(R.id.delicious_search_historylistview) private MyListView myListView;
	
	
	private MyGridviewAdapter gridAdapter;
	private MyListViewAdapter listviewAdapter;
	/**
	 * Holds the history newest first, as objects with a "name" key. historydata rebuilds it, and
	 * MyListViewAdapter and the list click listener both index into it.
	 */
	private JSONArray jsonArrayhistory;
	private SharedPreferences spsearchhistory;
	/**
	 * Stays null until a successful server reply, and the grid adapter is only set after that, so
	 * the grid has no items to click before then.
	 */
	private List<OverTravelSearchData> keylist;
	
	private final static int DELICIOUS_HOT = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
   		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.overseastravelsearch);
		ViewUtils.inject(this);
		
		getServiceData(DELICIOUS_HOT);
		
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Saving before historydata makes the clicked area show at the top of the
				// refreshed history list.
				Save(keylist.get(position).getTourArea());
				historydata();
				editText.setText(keylist.get(position).getTourArea());
				Intent intent =new Intent(OverseasTravelSearchActivity.this,OverseasTravelSearchResultActivity.class);
	    		intent.putExtra("key", keylist.get(position).getTourArea());
	    		startActivity(intent);
			}
		});
		historydata();
		
		editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_DOWN keeps one Enter press, which sends both a down and
                // an up event, from starting the search twice. Returning false still passes the
                // event on to the field's default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {  
                	 //隐藏软键盘  
                	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
                	imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
                	Save(editText.getText().toString());
                	historydata();
                	Intent intent =new Intent(OverseasTravelSearchActivity.this,OverseasTravelSearchResultActivity.class);
            		intent.putExtra("key", editText.getText().toString());
            		startActivity(intent);
                }  
                return false;   
            }
        });
	}
	public void historydata(){
		// Uses the same preferences file and key that Save and the delete button use.
		spsearchhistory = getSharedPreferences("history_records_overseastravel", Context.MODE_PRIVATE);
		String save_Str=spsearchhistory.getString("history", "");
		// The literal string "null" is treated the same as no history at all.
		if("null".equals(save_Str)||"".equals(save_Str)){
			llHistory.setVisibility(View.GONE);
		}else{
			llHistory.setVisibility(View.VISIBLE);
			// Entries are stored oldest first, so the loops below walk from the end. For example,
			// "a,b,c" is shown as c, b, a.
			String[] hisArrays = save_Str.split(",");
			jsonArrayhistory = new JSONArray();
			if(hisArrays.length<=10){
				for(int i=hisArrays.length-1;i>=0;i--){
					com.alibaba.fastjson.JSONObject json1=new com.alibaba.fastjson.JSONObject();
					json1.put("name", hisArrays[i]);
					jsonArrayhistory.add(json1);
				}
				listviewAdapter = new MyListViewAdapter();
				myListView.setAdapter(listviewAdapter);
			}else{
				// When there are more than ten entries, the loop stops at index length-10. With
				// twelve stored terms e1..e12, the list shows e12 down to e3, and e1 and e2 stay
				// stored but hidden.
				for(int i=hisArrays.length-1;i>=hisArrays.length-10;i--){
					com.alibaba.fastjson.JSONObject json1=new com.alibaba.fastjson.JSONObject();
					json1.put("name", hisArrays[i]);
					jsonArrayhistory.add(json1);
				}
				listviewAdapter = new MyListViewAdapter();
				myListView.setAdapter(listviewAdapter);
			}
		}
		// Calling this again replaces the listener that was set before.
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// The row position indexes the same array the list adapter draws from, so the text
				// matches the row that was tapped.
				editText.setText(String.valueOf(((com.alibaba.fastjson.JSONObject)jsonArrayhistory.get(arg2)).get("name")));
				Save(editText.getText().toString());
            	historydata();
            	Intent intent =new Intent(OverseasTravelSearchActivity.this,OverseasTravelSearchResultActivity.class);
        		intent.putExtra("key", editText.getText().toString());
        		startActivity(intent);
			}
		});
	}
	
	@OnClick({R.id.delicious_search_back,R.id.delicious_search_historydelete})
    public void OnClick(View v){
    	switch(v.getId()){
    		case R.id.delicious_search_back:
    			finish();
    			break;
    		case R.id.delicious_search_historydelete:
    			spsearchhistory = getSharedPreferences("history_records_overseastravel", Context.MODE_PRIVATE);
    			// An empty string is what historydata treats as no history, so the section stays
    			// hidden until Save writes a new term.
    			spsearchhistory.edit().putString("history", "").commit();
    			llHistory.setVisibility(View.GONE);
    			break;
    	}
    }
	/**
	 * Only DELICIOUS_HOT is handled. The reply comes back to onGetData with the same what value.
	 */
	protected void getServiceData(final int what) {
    	switch(what){
	    		case DELICIOUS_HOT:
					RequestParams params = new RequestParams("UTF-8");
					params.addBodyParameter("userId", String.valueOf(getUserInfo().getUserid()));
					params.addBodyParameter("localCity", String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
					params.addBodyParameter("appType", GlobalParams.APPTYPE);
					params.addBodyParameter("province", "2");
					
					GetServiceTask<Object> serviceTask = new GetServiceTask<Object>();
					serviceTask.getServiceData4PostParse(params, "https://api.example/otos/OverseasTour/getRecommendArea",
																	this, true, what, this);
    	}
    }	
	
	@Override
	public void onGetData(Object obj, int what) {
		org.json.JSONObject result;
			switch(what){
				case DELICIOUS_HOT:
					try {
						String stringobj = (String)obj;
						result = new org.json.JSONObject(stringobj);
						String resCode = String.valueOf(result.get("resCode"));
						if("0".equals(resCode)){
							Gson gson=new Gson();
							// The anonymous TypeToken subclass keeps the generic type, so Gson
							// builds OverTravelSearchData elements.
							Type type = new TypeToken<ArrayList<OverTravelSearchData>>(){}.getType();
							// If resBody is not an array, getJSONArray throws a JSONException,
							// which the catch below handles, leaving the grid as it was.
							keylist=gson.fromJson(result.getJSONArray("resBody").toString(), type);
							// A null or empty list hides the whole recommended section.
							if(keylist==null||keylist.size()==0){
								linhot.setVisibility(View.GONE);
							}else{
								linhot.setVisibility(View.VISIBLE);
								gridAdapter = new MyGridviewAdapter();
								myGridView.setAdapter(gridAdapter);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
		super.onGetData(obj, what);
	}
	private class MyGridviewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return keylist==null?0:keylist.size();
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
			ViewHolder holder;
			// Recycled rows reuse the holder stored in the tag, so findViewById runs only once for
			// each inflated row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(OverseasTravelSearchActivity.this,R.layout.delicioussearch_griditem, null);
				holder.tvkey = (TextView) convertView.findViewById(R.id.delisear_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvkey.setText(keylist.get(position).getTourArea());
			return convertView;
		}
		class ViewHolder {
			TextView tvkey;
		}
	}
	private class MyListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return jsonArrayhistory==null?0:jsonArrayhistory.size();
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(OverseasTravelSearchActivity.this,R.layout.delicioussearch_listitem, null);
				holder.tvkey = (TextView) convertView.findViewById(R.id.delisear_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reads the "name" key that historydata stored for each entry.
			holder.tvkey.setText(((com.alibaba.fastjson.JSONObject)jsonArrayhistory.get(position)).getString("name"));
			return convertView;
		}
		class ViewHolder {
			TextView tvkey;
		}
	}
	/**
	 * Moves searchtext to the newest end of the stored comma-joined history. Save never drops old
	 * entries; historydata only limits what is shown to ten.
	 */
	public void Save(String searchtext) {
		spsearchhistory = getSharedPreferences("history_records_overseastravel", Context.MODE_PRIVATE);
		String save_Str = spsearchhistory.getString("history", "");
		StringBuilder newsave_builder;
		String[] hisArrays = save_Str.split(",");
		List<String> list = new ArrayList<String>();
		// With no history yet, the term is written alone with no separator.
		if("null".equals(save_Str)||"".equals(save_Str)){
			newsave_builder = new StringBuilder();
			newsave_builder.append(searchtext);
			// 保存历史
			spsearchhistory.edit().putString("history", newsave_builder.toString()).commit();
		}else{
			save_Str = "";
			// Every equal entry is removed and the term is appended at the end, so repeating a
			// term moves it to newest instead of storing it twice. For example, "a,b,c" after
			// Save("a") becomes b, c, a.
			for (int i = 0; i < hisArrays.length; i++) {
				if (!hisArrays[i].equals(searchtext)) {
					list.add(hisArrays[i]);
				}
			}
			list.add(searchtext);
			// save_Str was just emptied, so the builder starts empty, and commas go only between
			// entries: b, c, a is written as "b,c,a".
			newsave_builder = new StringBuilder(save_Str);
			 for (int i = 0; i < list.size(); i++) {
				 if (i != 0) {
					 newsave_builder.append("," + list.get(i));
				 } else {
					 newsave_builder.append(list.get(i));
				 }
			 }
			// 保存历史
			 spsearchhistory.edit().putString("history", newsave_builder.toString()).commit();
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		historydata();
	}
}
