/*
 * Shows a paged list of a brand's chain stores, using the brand id passed in the launching Intent.
 * getServiceData builds and posts a page request tagged with a request code, and onGetData
 * receives the reply under that code. It either replaces the list (first load and pull-to-refresh)
 * or appends to it (load more). currentDeliciousPage and storelist are shared across these paths
 * and the StoreAdapter, whose rows open the store detail, log an access record and show a call
 * dialog.
 */
package com.o2o.customer.credit;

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
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.FormatMathUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

/**连锁店列表页面**/
public class DeliciousStoreActivity extends BaseActivity implements
		XListView.IXListViewListener {

	/**
	 * Bound by ViewUtils.inject in onCreate; it stays null until that call.
	 */
	@ViewInject(R.id.lv_delicious_store)
	private XListView LvStore;
	
	/**
	 * Stays null until the first successful reply. The adapter reads it directly, so appending to
	 * it and then calling notifyDataSetChanged updates the rows.
	 */
	private List<DeliciousStoreData> storelist;
	private StoreAdapter storeAdapter;

	/**
	 * Request codes passed to GetServiceTask and handed back as the what argument of onGetData and
	 * onFailure.
	 */
	private static final int DELICIOUS_STORE = 0;
	private static final int DELICIOUS_STORE_REFRESH = 1;
	private static final int DELICIOUS_STORE_MORE = 2;

	/**
	 * 1-based page number sent as pageNo. Load more increments it before sending, and every failed
	 * or empty load-more reply steps it back.
	 */
	private int currentDeliciousPage = 1;
	
	/**
	 * Overwritten in onCreate by the "brandId" extra, and sent to the server as foodId.
	 */
	private String brandId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.deliciousstore);

		// Runs after setContentView so the annotated view and click handler can be found in the
		// inflated layout.
		ViewUtils.inject(this);
		
		brandId = getIntent().getStringExtra("brandId");
		getServiceData(DELICIOUS_STORE);
	}

	@OnClick({ R.id.delicious_store_back, R.id.tv_back })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
		{
			// With Closed_entry "1", CLEAR_TOP returns to the food screen. Otherwise the remind
			// flag is reset and the credit screen is brought to the top instead.
			if("1".equals(GlobalParams.Closed_entry)){
				Intent intent = new Intent(DeliciousStoreActivity.this,
				DeliciousFoodActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}else{
				GlobalParams.isRemind = "0";
				Intent intent = new Intent(DeliciousStoreActivity.this,
						CreditActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			
			
		}
			break;
			
		case R.id.delicious_store_back:
			finish();
			break;
		default:
			break;
		}

	}
	
	/**
	 * The three cases send the same parameters with pageSize 10 and differ only in page handling,
	 * the boolean passed to the task, and the reply code.
	 */
	protected void getServiceData(int what) {
		switch (what) {
		case DELICIOUS_STORE:
			currentDeliciousPage = 1;

			RequestParams params_delicious = new RequestParams(
					"UTF-8");
			
			// City id from the current city name; the trailing comment reads as the local city id.
			params_delicious.addBodyParameter("localCity",String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));//本地城市id
			params_delicious.addBodyParameter("appType", GlobalParams.APPTYPE);
			params_delicious.addBodyParameter("foodId", brandId);
			params_delicious.addBodyParameter("userId", String.valueOf(getUserInfo().getUserid()));
			// Coordinates are sent only when the current city is the located one.
			if("1".equals(GlobalParams.isLocationCity)){
				params_delicious.addBodyParameter("longitude", GlobalParams.LONGITUDE);
				params_delicious.addBodyParameter("latitude", GlobalParams.LATITUDE);
			}
			params_delicious.addBodyParameter("pageNo", String.valueOf(currentDeliciousPage));
			params_delicious.addBodyParameter("pageSize", "10");
			new GetServiceTask<String>().getServiceData4PostParse(params_delicious,
					"https://www.shop.example/otos/foodController/lianShuoList", DeliciousStoreActivity.this, true,
					DELICIOUS_STORE, DeliciousStoreActivity.this);

			break;

		// Resets to page 1. The reply is tagged DELICIOUS_STORE, so onGetData rebuilds the list
		// through the same branch as the first load.
		case DELICIOUS_STORE_REFRESH:
			currentDeliciousPage = 1;

			RequestParams params_delicious2 = new RequestParams(
					"UTF-8");
			
			params_delicious2.addBodyParameter("localCity",String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));//本地城市id
			params_delicious2.addBodyParameter("appType", GlobalParams.APPTYPE);
			params_delicious2.addBodyParameter("foodId", brandId);
			params_delicious2.addBodyParameter("userId", String.valueOf(getUserInfo().getUserid()));
			
			if("1".equals(GlobalParams.isLocationCity)){
				params_delicious2.addBodyParameter("longitude", GlobalParams.LONGITUDE);
				params_delicious2.addBodyParameter("latitude", GlobalParams.LATITUDE);
			}
			params_delicious2.addBodyParameter("pageNo", String.valueOf(currentDeliciousPage));
			params_delicious2.addBodyParameter("pageSize", "10");
			new GetServiceTask<String>().getServiceData4PostParse(params_delicious2,
					"https://www.shop.example/otos/foodController/lianShuoList", DeliciousStoreActivity.this, false,
					DELICIOUS_STORE, DeliciousStoreActivity.this);

			break;

		case DELICIOUS_STORE_MORE:
			// Incremented before sending, so the page after the one shown is requested. For
			// example, 1 becomes 2.
			currentDeliciousPage++;
			RequestParams params_delicious3= new RequestParams(
					"UTF-8");
			
			params_delicious3.addBodyParameter("localCity",String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));//本地城市id
			params_delicious3.addBodyParameter("appType", GlobalParams.APPTYPE);
			params_delicious3.addBodyParameter("foodId", brandId);
			params_delicious3.addBodyParameter("userId", String.valueOf(getUserInfo().getUserid()));
			if("1".equals(GlobalParams.isLocationCity)){
				params_delicious3.addBodyParameter("longitude", GlobalParams.LONGITUDE);
				params_delicious3.addBodyParameter("latitude", GlobalParams.LATITUDE);
			}
			params_delicious3.addBodyParameter("pageNo", String.valueOf(currentDeliciousPage));
			params_delicious3.addBodyParameter("pageSize", "10");
			new GetServiceTask<String>().getServiceData4PostParse(params_delicious3,
					"https://www.shop.example/otos/foodController/lianShuoList", DeliciousStoreActivity.this, false,
					DELICIOUS_STORE_MORE, DeliciousStoreActivity.this);

			break;
			
		default:
			break;
		}
	}

	/**
	 * A resCode of "0" marks success, and resBody holds the JSON array of stores. A missing
	 * resBody or resCode raises JSONException, which lands in the catch.
	 */
	public void onGetData(Object obj, int what) {
		switch (what) {
		case DELICIOUS_STORE:
			try {
				String stringobj = (String) obj;
				JSONObject result = new JSONObject(stringobj);

				String resCode = String.valueOf(result.get("resCode"));
				if ("0".equals(resCode)) {
					Gson gson = new Gson();				
					Type type = new TypeToken<ArrayList<DeliciousStoreData>>(){}.getType();
					storelist = gson.fromJson(result.getJSONArray("resBody").toString(), type);

					// A new adapter is created on every successful first-load or refresh reply.
					// Pull-to-load and the list listener are registered only when the list is
					// non-empty, so refresh and load more are unavailable until some stores
					// arrive.
					if (storelist != null) {
						storeAdapter = new StoreAdapter();
						if (storelist.size() == 0) {
							LvStore.setVisibility(View.GONE);
						} else {
							LvStore.setVisibility(View.VISIBLE);
							LvStore.setAdapter(storeAdapter);
							LvStore.setPullLoadEnable(true);
							LvStore.setXListViewListener(DeliciousStoreActivity.this);
						}
						LvStore.stopRefresh();
					} else {
						if(storeAdapter!=null){
							storeAdapter.notifyDataSetChanged();
						}
						LvStore.setVisibility(View.GONE);
					}
				} else {
					// getString throws if resMsg is missing, which sends control to the catch and
					// its generic failure toast.
					Toast.makeText(getApplicationContext(), String.valueOf(result.getString("resMsg")), Toast.LENGTH_SHORT)
					.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
			}
			// Runs after both success and failure, so the refresh header always stops.
			LvStore.stopRefresh();

			break;

		case DELICIOUS_STORE_MORE:
			try {
				String stringobj = (String) obj;
				
				JSONObject result = new JSONObject(stringobj);
				
				String resCode = String.valueOf(result.get("resCode"));
				if ("0".equals(resCode)) {
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<DeliciousStoreData>>(){}.getType();
					
					List<DeliciousStoreData> listmore = gson.fromJson(result.getJSONArray("resBody").toString(), type);
					
					// An empty list, a null list, an error code and a parse error all undo the
					// earlier increment, so the next load more asks for the same page again. For
					// example, if page 3 returns nothing, the counter goes back to 2.
					if (listmore != null) {
						if (listmore.size() != 0) {
							storelist.addAll(listmore);
							// Selection lands just after the old rows. With 10 existing and 10 new
							// stores, size is 20 and the selection is 20 − 10 + 1 = 11.
							LvStore.setSelection(storelist.size() - listmore.size() + 1);
							storeAdapter.notifyDataSetChanged();
						} else {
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
					currentDeliciousPage--;
					Toast.makeText(getApplicationContext(), String.valueOf(result.optString("resMsg")), Toast.LENGTH_SHORT)
							.show();
				}

				// Runs only when parsing succeeds. A JSONException is handled in the catch below.
				LvStore.stopLoadMore();
			} catch (JSONException ex) {
				ex.printStackTrace();
				currentDeliciousPage--;
				LvStore.stopLoadMore();
			}
			break;
		default:
			break;
		}

		// Every reply, including the access-record code 10 that no case handles, is also passed to
		// the base activity.
		super.onGetData(obj, what);
	}

	public void onFailure(int what) {
		// Only a failed load more rolls the page back, and never while it is at 1. Both list
		// indicators are stopped whichever request failed.
		if (what == DELICIOUS_STORE_MORE && currentDeliciousPage != 1) {
			currentDeliciousPage--;
		}
		if (LvStore != null) {
			LvStore.stopRefresh();
			LvStore.stopLoadMore();
		}
	}

	/**
	 * Builds a centred, title-less dialog at 80% of the display width, so a 1080 px wide screen
	 * gives 864 px. Touching outside the dialog does not close it.
	 */
	public void callphone(final String phonenum) {
		final Dialog dialog = new Dialog(DeliciousStoreActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.deliciousphonedialog);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = dialog.getWindow();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = (int) (display.getWidth() * 0.8); // 宽度
		dialogWindow.setAttributes(lp);
		TextView content = (TextView) dialog.findViewById(R.id.publicdialog_title);
		content.setText(phonenum);
		Button Yes_Button = (Button) dialog
				.findViewById(R.id.publicdialog_OKBT);
		Button No_Button = (Button) dialog.findViewById(R.id.publicdialog_NOBT);
		Yes_Button.setText("呼叫");
		No_Button.setText("取消");
		Yes_Button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ACTION_CALL starts the call directly instead of only opening the dialer.
				Intent phoneIntent = new Intent("android.intent.action.CALL",

				Uri.parse("tel:" + phonenum));
				startActivity(phoneIntent);
				dialog.dismiss();
			}
		});
		No_Button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Called by XListView once this activity is registered as its listener in onGetData.
	 */
	public void onRefresh() {
		getServiceData(DELICIOUS_STORE_REFRESH);
	}

	public void onLoadMore() {
		getServiceData(DELICIOUS_STORE_MORE);
	}

	/**
	 * Reads the activity's storelist directly. getCount returns 0 while it is null, but getItem
	 * and getView assume it is loaded.
	 */
	public class StoreAdapter extends BaseAdapter {

		@Override
		public int getCount() {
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

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder;
			// Row views are looked up once per inflated row and cached in the tag, and recycled
			// rows reuse the holder.
			if (convertView == null) {
				viewholder = new ViewHolder();
				convertView = View.inflate(DeliciousStoreActivity.this,
						R.layout.deliciousstoreitem, null);
				viewholder.name = (TextView) convertView.findViewById(R.id.destoreitem_name);
				viewholder.address = (TextView) convertView.findViewById(R.id.destoreitem_address);
				viewholder.distance = (TextView) convertView.findViewById(R.id.destoreitem_distance);
				viewholder.pointpraise = (TextView) convertView.findViewById(R.id.destoreitem_assitnums);
				viewholder.phone = (RelativeLayout) convertView.findViewById(R.id.destoreitem_phone);
				viewholder.location = (LinearLayout) convertView.findViewById(R.id.destore_location);
				viewholder.lineardetail = (LinearLayout) convertView.findViewById(R.id.destoreitem_detail);
				viewholder.line = (ImageView) convertView.findViewById(R.id.destoreitem_line);
				
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			// Visibility is set in both branches because recycled rows would otherwise keep the
			// previous row's state.
			if("0".equals(GlobalParams.isLocationCity)){
				viewholder.location.setVisibility(View.GONE);
			}else{
				viewholder.location.setVisibility(View.VISIBLE);
			}
			final DeliciousStoreData data = storelist.get(position);
			viewholder.name.setText(data.getMerchant_name());
			viewholder.address.setText(data.getMendian_info());
			String dis;
			// Distances of 1000 or more are shown in km with one decimal via FormatMathUtil. For
			// example, 2345 becomes 2.345 before formatting, while 850 shows as "850m".
			if (data.getDistance() >= 1000) {
				double kilometers = (double) data.getDistance() / 1000;
				dis = FormatMathUtil.formatDouble(kilometers, 1) + "km";
			} else {
				dis = data.getDistance() + "m";
			}
			viewholder.distance.setText(dis);
			viewholder.pointpraise.setText(data.getZan_num() + "人");
			// Listeners are reassigned on every bind so each one captures the current row's data.
			// A phone tap first posts an access record for the store id, then shows the call
			// dialog.
			viewholder.phone.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					getservicerecord("1",String.valueOf(data.getId()),"1");
					callphone(data.getPhone());

				}
			});
			
			viewholder.lineardetail.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();					
					intent.setClass(DeliciousStoreActivity.this, DeliciousDetailActivity.class);
					// The store's own id is passed under the "brandId" extra to the detail screen.
					intent.putExtra("brandId", String.valueOf(data.getId()));
					startActivity(intent);
				}
			});
			
			// The divider line is hidden on the last row only.
			if(position == (storelist.size()-1)){
				viewholder.line.setVisibility(View.GONE);
			}else{
				viewholder.line.setVisibility(View.VISIBLE);
			}
			
			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView address;
			TextView distance;
			TextView pointpraise;
			TextView region;
			RelativeLayout phone;
			ImageView line;
			LinearLayout location;
			LinearLayout lineardetail;
		}
	}

	/**
	 * Posts an access record with the given record type, content id and call flag. Its reply uses
	 * request code 10, which onGetData does not handle, so only the base activity sees it.
	 */
	public void getservicerecord(String record,String contentType,String toCall ){
		RequestParams phparams = new RequestParams();
		phparams.addBodyParameter("userId", String.valueOf(getUserInfo().getUserid()));
		phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
		phparams.addBodyParameter("localCity",String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
		phparams.addBodyParameter("recordType", record);
		phparams.addBodyParameter("contentType", contentType);
		phparams.addBodyParameter("userid", String.valueOf(getUserInfo().getUserid()));
		phparams.addBodyParameter("toCall", toCall);
		
		new GetServiceTask<String>().getServiceData4PostParse(phparams, "https://www.shop.example/otos/AccessRecord/Record",
				DeliciousStoreActivity.this, false, 10, DeliciousStoreActivity.this);
	}
}
