/*
 * Shows the stores where one goods item is offered, as a paged, pull-to-refresh list filled from
 * the server. onCreate reads the goods id passed in as "brandId" and asks for page 1.
 * getServiceData posts the paging request through GetServiceTask, which answers in onGetData or
 * onFailure with the same request code. A first-page answer replaces storelist and installs a new
 * StoreAdapter, while a load-more answer appends to storelist. currentDeliciousPage is moved
 * forward before a load-more request and moved back when that page brings nothing. Each row can
 * open a call dialog, which also posts an access record, or open the detail screen.
 */
package com.o2o.customer.credit.shopping;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.activity.BaseActivity;
import com.o2o.customer.bean.response.DeliciousStoreData;
import com.o2o.customer.credit.CreditActivity;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.FormatMathUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情门店
 * 
 */
public class ShoppingStoreActivity extends BaseActivity implements
		XListView.IXListViewListener {
	/**
	 * Filled by ViewUtils.inject in onCreate, so it is null until after setContentView and inject
	 * have run.
	 */
	@ViewInject(R.id.lv_delicious_store)
	private XListView LvStore;
	private StoreAdapter storeAdapter;
	/**
	 * Null until the first successful answer; each first-page answer replaces it, and load-more
	 * answers append to it.
	 */
	private List<DeliciousStoreData> storelist;
	/**
	 * One-based page number of the last page asked for; it goes with every request as pageNo.
	 */
	private int currentDeliciousPage = 1;
	/**
	 * Request codes that getServiceData switches on and that GetServiceTask hands back to
	 * onGetData and onFailure.
	 */
	private static final int SHOPPING_STORE = 0;
	private static final int SHOPPING_STORE_REFRESH = 1;
	private static final int SHOPPING_STORE_MORE = 2;
	private String brandId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.deliciousstore);
		ViewUtils.inject(this);
		// May be null if the starting intent carries no "brandId" extra; it is sent as goodId on
		// every list request.
		brandId = getIntent().getStringExtra("brandId");
		getServiceData(SHOPPING_STORE);
	}

	@OnClick({R.id.delicious_store_back, R.id.tv_back})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			// With Closed_entry "1" the back text returns to ShoppingActivity; otherwise isRemind
			// is reset to "0" and CreditActivity opens. FLAG_ACTIVITY_CLEAR_TOP closes the
			// activities above an existing instance of the target in the task.
			if("1".equals(GlobalParams.Closed_entry)){
				Intent intent = new Intent(ShoppingStoreActivity.this, ShoppingActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}else{
				GlobalParams.isRemind = "0";
				Intent intent = new Intent(ShoppingStoreActivity.this, CreditActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(intent);
			}
			break;
		case R.id.delicious_store_back:
			finish();
			break;
		}
	}

	/**
	 * All three branches build the same body: city id, app type, goods id, user id, coordinates
	 * only when isLocationCity is "1", the page number and a page size of 10.
	 */
	protected void getServiceData(int what) {
		switch (what) {
		case SHOPPING_STORE:
			currentDeliciousPage = 1;
			RequestParams params2 = new RequestParams("UTF-8");
			params2.addBodyParameter("localCity", String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
			params2.addBodyParameter("appType", GlobalParams.APPTYPE);
			params2.addBodyParameter("goodId", brandId);
	        params2.addBodyParameter("userId", String.valueOf(getUserInfo().getUserid()));
			if("1".equals(GlobalParams.isLocationCity)){
				params2.addBodyParameter("longitude",GlobalParams.LONGITUDE);
				params2.addBodyParameter("latitude",GlobalParams.LATITUDE);
			}
			params2.addBodyParameter("pageNo", String.valueOf(currentDeliciousPage));
			params2.addBodyParameter("pageSize", "10");
			new GetServiceTask<Object>().getServiceData4PostParse(params2, "https://api.example/otos/shoppingController/lianShuoList", ShoppingStoreActivity.this, true, SHOPPING_STORE, this);
			break;
		// Refresh resets to page 1 and passes false where the first load passes true. It sends
		// SHOPPING_STORE as its code, so onGetData treats the answer as a first load and replaces
		// the whole list.
		case SHOPPING_STORE_REFRESH:
			currentDeliciousPage = 1;
			RequestParams params3 = new RequestParams("UTF-8");
			params3.addBodyParameter("localCity", String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
			params3.addBodyParameter("appType", GlobalParams.APPTYPE);
			params3.addBodyParameter("goodId", brandId);
	        params3.addBodyParameter("userId", String.valueOf(getUserInfo().getUserid()));
			if("1".equals(GlobalParams.isLocationCity)){
				params3.addBodyParameter("longitude",GlobalParams.LONGITUDE);
				params3.addBodyParameter("latitude",GlobalParams.LATITUDE);
			}
			params3.addBodyParameter("pageNo", String.valueOf(currentDeliciousPage));
			params3.addBodyParameter("pageSize", "10");
			new GetServiceTask<Object>().getServiceData4PostParse(params3, "https://api.example/otos/shoppingController/lianShuoList", ShoppingStoreActivity.this, false, SHOPPING_STORE, this);
			break;
		case SHOPPING_STORE_MORE:
			// The page is raised before the request; onGetData and onFailure lower it again when
			// the page fails or is empty.
			currentDeliciousPage++;
			RequestParams params = new RequestParams("UTF-8");
			params.addBodyParameter("localCity", String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
			params.addBodyParameter("appType", GlobalParams.APPTYPE);
			params.addBodyParameter("goodId", brandId);
			params.addBodyParameter("userId", String.valueOf(getUserInfo().getUserid()));
			if("1".equals(GlobalParams.isLocationCity)){
				params.addBodyParameter("longitude", GlobalParams.LONGITUDE);
				params.addBodyParameter("latitude", GlobalParams.LATITUDE);
			}
			params.addBodyParameter("pageNo", String.valueOf(currentDeliciousPage));
			params.addBodyParameter("pageSize", "10");
			new GetServiceTask<Object>().getServiceData4PostParse(params, "https://api.example/otos/shoppingController/lianShuoList", ShoppingStoreActivity.this, false, SHOPPING_STORE_MORE, this);
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case SHOPPING_STORE:
			try {
				String stringobj = (String) obj;
				JSONObject result = new JSONObject(stringobj);
				// resCode is turned into a string, so a numeric 0 and a string "0" both count as
				// success.
				String resCode = String.valueOf(result.get("resCode"));
				if ("0".equals(resCode)) {
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<DeliciousStoreData>>() {
					}.getType();
					storelist = (List<DeliciousStoreData>) gson.fromJson(result
							.getJSONArray("resBody").toString(), type);
					if (storelist != null) {
						// A new adapter is built for each first-page answer but is attached only
						// when the list has rows; an empty result hides the list instead.
						storeAdapter = new StoreAdapter();
						if (storelist.size() == 0) {
							LvStore.setVisibility(View.GONE);
						} else {
							LvStore.setVisibility(View.VISIBLE);
							LvStore.setAdapter(storeAdapter);
							// Pull-to-load and the refresh/load-more listener are registered only
							// here, after the first non-empty page, so onRefresh and onLoadMore
							// cannot fire before that.
							LvStore.setPullLoadEnable(true);
							LvStore.setXListViewListener(this);
						}
						LvStore.stopRefresh();
					} else {
						// When Gson yields null, any adapter from an earlier page is told to
						// redraw before the list is hidden.
						if (storeAdapter != null) {
							storeAdapter.notifyDataSetChanged();
						}
						LvStore.setVisibility(View.GONE);
					}
				} else {
					LvStore.stopRefresh();
					Toast.makeText(getApplicationContext(),
							String.valueOf(result.getString("resMsg")),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				LvStore.stopRefresh();
			}
			break;
		case SHOPPING_STORE_MORE:
			try {
				String stringobj = (String) obj;
				JSONObject result = new JSONObject(stringobj);
				String resCode = String.valueOf(result.get("resCode"));
				if ("0".equals(resCode)) {
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<DeliciousStoreData>>() {
					}.getType();
					List<DeliciousStoreData> listmore = (List<DeliciousStoreData>) gson
							.fromJson(result.getJSONArray("resBody").toString(),
									type);
					if (listmore != null) {
						if (listmore.size() != 0) {
							// This needs storelist and storeAdapter from an earlier first-page
							// answer; load-more is enabled only after one exists.
							storelist.addAll(listmore);
							// Scrolls to the first new row. For example, with 10 old rows and 10
							// new ones, storelist.size() is 20 and the selection is 20 - 10 + 1 =
							// 11.
							LvStore.setSelection(storelist.size()
									- listmore.size() + 1);
							storeAdapter.notifyDataSetChanged();
						} else {
							// An empty page moves the counter back, so the next pull asks for the
							// same page number again; for example, page 3 empty means the counter
							// goes back to 2.
							currentDeliciousPage--;
							Toast.makeText(getApplicationContext(), "没有更多数据",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						currentDeliciousPage--;
						Toast.makeText(getApplicationContext(), "没有更多数据",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							String.valueOf(result.getString("resMsg")),
							Toast.LENGTH_SHORT).show();
					currentDeliciousPage--;
				}
				LvStore.stopLoadMore();
			} catch (JSONException e) {
				e.printStackTrace();
				// A bad JSON body also moves the page back and stops the load-more indicator, as a
				// failed request does.
				currentDeliciousPage--;
				LvStore.stopLoadMore();
			}
			break;
		}
		// Every answer is also passed to the base class, including code 10 from getservicerecord,
		// which the switch above does not handle.
		super.onGetData(obj, what);
	}

	public class StoreAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Returns 0 before any data arrives so the list can be bound safely, but getItem and
			// getView expect storelist to be set.
			return storelist == null ? 0 : storelist.size();
		}

		@Override
		public Object getItem(int position) {
			return storelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView name;
			TextView region;
			TextView address;
			TextView distance;
			TextView pointpraise;
			RelativeLayout phone;
            LinearLayout location;
            LinearLayout lineardetail;
            ImageView line;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder;
			if (convertView == null) {
				viewholder = new ViewHolder();
				convertView = View.inflate(ShoppingStoreActivity.this, R.layout.deliciousstoreitem, null);
				viewholder.name = (TextView) convertView.findViewById(R.id.destoreitem_name);
				viewholder.address = (TextView) convertView.findViewById(R.id.destoreitem_address);
				viewholder.distance = (TextView) convertView.findViewById(R.id.destoreitem_distance);
				viewholder.pointpraise = (TextView)convertView.findViewById(R.id.destoreitem_assitnums);
				viewholder.phone = (RelativeLayout)convertView.findViewById(R.id.destoreitem_phone);
				viewholder.location = (LinearLayout) convertView.findViewById(R.id.destore_location);
				viewholder.lineardetail = (LinearLayout)convertView.findViewById(R.id.destoreitem_detail);
				viewholder.line = (ImageView) convertView.findViewById(R.id.destoreitem_line);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			// The distance row is hidden only when isLocationCity is exactly "0"; any other value,
			// null included, shows it.
			if("0".equals(GlobalParams.isLocationCity)){
				viewholder.location.setVisibility(View.GONE);
			}else{
				viewholder.location.setVisibility(View.VISIBLE);
			}
			final DeliciousStoreData data = storelist.get(position);
			viewholder.name.setText(data.getMerchant_name());
			viewholder.address.setText(data.getMendian_info());
			String dis = "";
			// Distances of 1000 or more are shown in kilometres. For example, 2350 becomes 2.35,
			// which is formatted with 1 decimal place and given the suffix "km"; smaller values
			// keep their raw number with "m".
			if (data.getDistance() >= 1000.0) {
				double kilometers = data.getDistance() / 1000.0;
				dis = FormatMathUtil.formatDouble(kilometers, 1) + "km";
			} else {
				dis = data.getDistance() + "m";
			}
			viewholder.distance.setText(dis);
			viewholder.pointpraise.setText(data.getZan_num()+"人");
			viewholder.phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    // Before the dialog opens, an access record is posted with recordType "2", the
				    // store id as contentType and toCall "1".
				    getservicerecord("2", String.valueOf(data.getId()), "1");
					callphone(data.getPhone());
				}
			});
			viewholder.lineardetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(ShoppingStoreActivity.this, ShoppingDetailActivity.class);
					// The store id, not the goods id, goes to the detail screen under the
					// "brandId" key.
					intent.putExtra("brandId", String.valueOf(data.getId()));
					startActivity(intent);
				}
			});
			// Both branches are needed because rows are recycled: a view that was last in the list
			// can come back for an earlier position and must show its divider again.
			if(position == storelist.size()-1){
				viewholder.line.setVisibility(View.GONE);
			}else{
				viewholder.line.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

	@Override
	public void onFailure(int what) {
		// Only a failed load-more moves the page back, and never below 1. Both indicators are
		// stopped, since the view does not say which one was running.
		if (what == SHOPPING_STORE_MORE && currentDeliciousPage != 1) {
			currentDeliciousPage--;
		}
		if (LvStore != null) {
			LvStore.stopRefresh();
			LvStore.stopLoadMore();
		}
	}

	/**
	 * 数据统计接口供客户端调用
	 * 
	 * @param record
	 * @param contentType
	 * @param toCall
	 */
	public void getservicerecord(String record, String contentType,String toCall) {
		RequestParams phparams = new RequestParams();
		phparams.addBodyParameter("userId", String.valueOf(getUserInfo().getUserid()));
		phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
		phparams.addBodyParameter("localCity", String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
		phparams.addBodyParameter("recordType", record);
		phparams.addBodyParameter("contentType", contentType);
		// The user id is sent twice, under both "userId" and "userid".
		phparams.addBodyParameter("userid", String.valueOf(getUserInfo().getUserid()));
		phparams.addBodyParameter("toCall", toCall);
		// Request code 10 is none of the list codes, so the answer falls through to the base class
		// only.
		new GetServiceTask<Object>().getServiceData4PostParse(phparams, "https://api.example/otos/AccessRecord/Record",ShoppingStoreActivity.this, false, 10, this);
	}
	public void callphone(final String phonenum) {
    	final Dialog dialog = new Dialog(ShoppingStoreActivity.this);
		 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	 dialog.setContentView(R.layout.deliciousphonedialog);
		 dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		 dialog.getWindow().setGravity(Gravity.CENTER);
		 // The dialog closes only through its two buttons or the back key, not by a touch outside
		 // it.
		 dialog.setCanceledOnTouchOutside(false);
		 Window dialogWindow = dialog.getWindow();
		 WindowManager m = getWindowManager();
		 Display d = m.getDefaultDisplay();
		 WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		 // The dialog is 80% of the display width; on a 1080-pixel-wide display, for example,
		 // p.width becomes 864.
		 p.width = (int) (d.getWidth() * 0.8);
		 dialogWindow.setAttributes(p);
		 TextView titleView = (TextView) dialog.findViewById(R.id.publicdialog_title);
		 titleView.setText(phonenum);
		 Button okButton = (Button) dialog.findViewById(R.id.publicdialog_OKBT);
		 Button cancelButton = (Button) dialog.findViewById(R.id.publicdialog_NOBT);
		 okButton.setText("呼叫");
		 cancelButton.setText("取消");
		 okButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call at once, without the dialer confirming it, and needs
				// the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ phonenum));
				startActivity(intent);
				dialog.dismiss();
			}
		 });
		 cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		 });
		  dialog.show(); 
	 }
	@Override
	public void onRefresh() {
		// Pull-down refresh starts again from page 1.
		getServiceData(SHOPPING_STORE_REFRESH);
	}

	@Override
	public void onLoadMore() {
		// Loads the next page; see the SHOPPING_STORE_MORE branch for how the counter is rolled
		// back.
		getServiceData(SHOPPING_STORE_MORE);
	}
}
