/*
 * Shows a paged list of housing results for a search keyword passed in through the intent, and
 * lets the user run a new search, load further pages and open an item's detail screen. onCreate
 * resolves the city id, injects the views, reads the keyword and hands off to the base class;
 * findView builds the list and asks for page one. Each request posts through getServiceData, and
 * onGetData parses the reply and appends it to anJuListContent, the same list the adapter draws
 * from. allPage counts the pages received so far and picks the next page number, and Save keeps a
 * comma-separated search history in SharedPreferences.
 */
package com.o2o.customer.credit.anju;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.o2o.customer.entity.AnJuMore;
import com.o2o.customer.framework.DCFragBaseActivity;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.net.onResultListener;
import com.o2o.customer.search.ClearEditText;
import com.o2o.customer.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;
import me.maxwin.view.XListView.IXListViewListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnJuSearchResultActivity extends DCFragBaseActivity  implements onResultListener, IXListViewListener{
	/**
	 * Request code passed to GetServiceTask and matched again in onGetData to tell housing list
	 * replies apart from other replies.
	 */
	private final static int SHOW_LIST = 1;
	@ViewInject(R.id.lv_gouche_sResult)
	private XListView lv_gouche_sResult;
	ArrayList<AnJuMore>  anJuListContent = new ArrayList<AnJuMore>();
	SResultAdapter mAdapter;
 
	private String key;
	/**
	 * Number of pages received so far, so the next request always asks for allPage + 1.
	 */
	private int allPage = 0;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.credit_anju_search_result);
		inflatermm = LayoutInflater.from(this);
		try {
			// The city name is cut before the first "市". If that character is missing, indexOf
			// returns -1 and substring throws, so the catch leaves cityId at 0.
			int index = GlobalParams.CITYNAME.indexOf("市");
			String tempcity = GlobalParams.CITYNAME.substring(0, index);
			cityId = RegionDAO.getCityOnId(tempcity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ViewUtils.inject(this);
		initBitmapUtils();
		key = getIntent().getStringExtra("key");
		System.out.println("key--:" + key);
		evSearckKey.setText(key);
		init();
	}
	


	/**
	 * Only SHOW_LIST builds a request. It posts the keyword as housingName, the app type, the city
	 * id and the page number, and the reply comes back to onGetData under SHOW_LIST.
	 */
	private void getServiceData(int what, int pageNo, boolean isShowProgress,
			String data) {
		switch (what) {
		case SHOW_LIST:
					RequestParams phparams = new RequestParams();
					phparams.addBodyParameter("housingName", data);
					phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
					phparams.addBodyParameter("localCity",
							String.valueOf(cityId));
					phparams.addBodyParameter("pageNo", String.valueOf(pageNo));
					new GetServiceTask<AnJuMore>().getServiceData4PostParse(phparams,
							"https://www.service.example/otos/housing/serchlike.json", this, isShowProgress,
							SHOW_LIST, this);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化BitmapUtils
	 */
	private BitmapUtils bitmapUtils;
	/**
	 * The same drawable serves as both the loading and the failed-load placeholder, so rows never
	 * show an empty image slot.
	 */
	private void initBitmapUtils() {
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.anju_list_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.anju_list_default);

	}


	@ViewInject(R.id.delicious_searchresult_key)
	private ClearEditText evSearckKey;

	@Override
	public void findView() {
		// With allPage still 0, this asks for page 1 of the keyword from the intent.
		getServiceData(SHOW_LIST, allPage + 1, true, key);
		evSearckKey.setOnKeyListener(new android.view.View.OnKeyListener() {
			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
				if (arg1 == KeyEvent.KEYCODE_ENTER
						&& arg2.getAction() == KeyEvent.ACTION_DOWN) {

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(AnJuSearchResultActivity.this
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					// A new search resets paging and empties the list before the request, so new
					// results are not appended after rows from the old keyword.
					key = evSearckKey.getText().toString().trim();
					Save(evSearckKey.getText().toString().trim());
					allPage = 0;
					anJuListContent.clear();
					mAdapter.notifyDataSetChanged();
					getServiceData(SHOW_LIST, allPage + 1, true, key);
				}
				// Returning false lets the key event go on to its default handling even after a
				// search has started.
				return false;
			}
		});
		mAdapter = new SResultAdapter(anJuListContent);
		lv_gouche_sResult.setAdapter(mAdapter);
		// Pull-to-refresh stays off and only load-more is on, so the list's callback here is
		// onLoadMore.
		lv_gouche_sResult.setPullRefreshEnable(false);
		lv_gouche_sResult.setPullLoadEnable(true);
		lv_gouche_sResult.setXListViewListener(this);
		lv_gouche_sResult.setEmptyView(findViewById(R.id.list_empty));
		lv_gouche_sResult
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// XListView puts its header row at position 0, so list positions are one
						// higher than indexes into anJuListContent.
						AnJuMore anJuMore = anJuListContent.get(position - 1);
						// Logs an access record for the tapped item before opening its detail
						// screen.
						getservicerecord("6", String.valueOf(anJuMore.getId()));
						Intent inent = new Intent(AnJuSearchResultActivity.this,AnJuDetailActivity.class);
						inent.putExtra("brandId", String.valueOf(anJuMore.getId()));
						inent.putExtra("titlename", anJuMore.getName());
						startActivity(inent);
					}
				});
	}

	@Override
	public void getData() {

	}

	@Override
	public void setListener() {

	}

	@OnClick({ R.id.deliciousresult_back })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deliciousresult_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// allPage only grows on a successful reply, so after a failed load the same page is asked
		// for again.
		getServiceData(SHOW_LIST, allPage + 1, true, key);

	}

 
	
	@Override
	public void onGetData(Object param, int what) {

		switch (what) {
		case SHOW_LIST:
			// Both indicators are stopped before parsing, so a malformed reply does not leave the
			// footer spinning.
			lv_gouche_sResult.stopRefresh();
			lv_gouche_sResult.stopLoadMore();
			String content = (String) param;
			try {
				System.out.println("content--:" + content);
				JSONObject jsd = new JSONObject(content);
				// A missing resCode reads as -1, and the reply is then ignored.
				int resCode = jsd.optInt("resCode", -1);
				if (resCode == 0) {
					// The page count grows for any resCode 0 reply, even one with an empty
					// resBody, which only shows the no-more-data toast.
					allPage++;
					JSONArray data = jsd.getJSONArray("resBody");
					if (data != null) {
						String s1 = data.toString();
						ArrayList<AnJuMore> arrayList1 = (ArrayList<AnJuMore>) JSON
								.parseArray(s1, AnJuMore.class);
						if (arrayList1.size() > 0) {
							anJuListContent.addAll(arrayList1);
							mAdapter.notifyDataSetChanged();
						} else {
							CommonUtil.showToast(AnJuSearchResultActivity.this, "没有更多数据……");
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
		if (lv_gouche_sResult != null) {
			lv_gouche_sResult.stopRefresh();
			lv_gouche_sResult.stopLoadMore();
		}
	}

	/**
	 * Stays 0 when the city lookup in onCreate fails, and is then sent as localCity.
	 */
	int cityId = 0;// 城市id

	/**
	 * Holds the activity's own anJuListContent list, so rows added or cleared there show after
	 * notifyDataSetChanged.
	 */
	private class SResultAdapter extends BaseAdapter {

		private ArrayList<AnJuMore> al_product;

		public SResultAdapter(ArrayList<AnJuMore> al_product) {
			this.al_product = al_product;
		}

		public ArrayList<AnJuMore> getList() {
			return al_product;
		}

		@Override
		public int getCount() {
			return al_product.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;

			// Rows are inflated only when no recycled view is given; recycled rows reuse the
			// ViewHolder stored in the tag and skip the findViewById calls.
			if (convertView == null) {
				convertView = inflatermm.inflate(R.layout.credit_anju_more_item, parent,
						false);

				holder = new ViewHolder();
				holder.iv_image = (ImageView) convertView
						.findViewById(R.id.iv_image);
				holder.text1 = (TextView) convertView.findViewById(R.id.text1);
				holder.text2 = (TextView) convertView.findViewById(R.id.text2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}


			AnJuMore anJuMore = al_product.get(position);
			// The logo field is a path appended to the image host.
			bitmapUtils.display(holder.iv_image,
					"https://www.service.example/otoserve" + anJuMore.getLogo());
			holder.text1.setText(anJuMore.getName());
			String description =anJuMore.getDescription();
			// Only descriptions over 50 characters are cut: a 60-character text shows its first 45
			// characters followed by "......", while a 50-character one is shown whole.
			if(!TextUtils.isEmpty(description) && description.length()>50){
				description = description.substring(0,45);
				description+="......";
				holder.text2.setText(description);
			}else{
				holder.text2.setText(description);
			}
			return convertView;
		}

		private class ViewHolder {
			public ImageView iv_image;
			public TextView text1,text2;
		}
	}

	private SharedPreferences spsearchhistory;

	/**
	 * Puts searchtext at the end of the history and drops any earlier copy of it: stored "a,b,c"
	 * and a search for "b" become "a,c,b". An empty or "null" history is replaced by searchtext
	 * alone. commit writes to storage synchronously.
	 */
	@SuppressLint("CommitPrefEdits")
	public void Save(String searchtext) {
		spsearchhistory = getSharedPreferences("history_records_anju",
				Context.MODE_PRIVATE);
		StringBuilder newsave_builder;
		String save_Str = spsearchhistory.getString("history", "");
		String[] hisArrays = save_Str.split(",");
		List<String> list = new ArrayList<String>();
		// Without this check, splitting an empty history would give one empty entry and save ",b".
		if (!"null".equals(save_Str) && !"".equals(save_Str)) {

			save_Str = "";
			for (int i = 0; i < hisArrays.length; i++) {
				if (!hisArrays[i].equals(searchtext)) {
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
		} else {
			newsave_builder = new StringBuilder();
			newsave_builder.append(searchtext);
		}
		spsearchhistory.edit()
				.putString("history", newsave_builder.toString()).commit();
	}

	/**
	 * Set in onCreate and used by the adapter to inflate rows.
	 */
	LayoutInflater inflatermm;

	/**
	 * Posts an access record for the current user and city, with request code 10 and no progress
	 * dialog. onGetData has no case for code 10, so the reply is dropped.
	 */
	public void getservicerecord(String record, String contentType) {
		RequestParams phparams = new RequestParams();
		phparams.addBodyParameter("userId",
				String.valueOf(getUserInfo().getUserid()));
		phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
		phparams.addBodyParameter("localCity",
				String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
		phparams.addBodyParameter("recordType", record);
		phparams.addBodyParameter("contentType", contentType);
		phparams.addBodyParameter("userid",
				String.valueOf(getUserInfo().getUserid()));
		new GetServiceTask<Object>().getServiceData4PostParse(phparams,
				"https://www.service.example/otos/AccessRecord/Record", this, false, 10,
				this);
	}
}
