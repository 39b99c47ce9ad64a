/*
 * Shows a paged list of stores for the brand id passed in the launching intent, fetched by POST
 * from a list endpoint into an XListView with pull-to-refresh and load-more. onCreate fires the
 * first request through getServiceData, and GetServiceTask later calls back onGetData or onFailure
 * with the request code it was given. The page counter, storelist and storeAdapter are shared
 * across these callbacks and the inner adapter, which renders rows from storelist directly. Each
 * row can open a detail screen or a call dialog, and opening the dialog also posts an access
 * record.
 */
package com.o2o.customer.credit.domestictour;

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

public class DomesticTourStoreActivity extends BaseActivity
implements XListView.IXListViewListener{
	/**
	 * Page number of the last requested page, starting at 1. Load-more raises it before sending,
	 * and it is lowered again when that page turns out empty or the request fails, so the next
	 * load-more asks for the same page.
	 */
	private int currentDeliciousPage = 1;
	private StoreAdapter storeAdapter;
	@ViewInject(R.id.lv_delicious_store)
	private XListView LvStore;
	/**
	 * Backing data for StoreAdapter. It stays null until the first successful load, a first load
	 * or refresh replaces it, and load-more appends to it.
	 */
	private List<DeliciousStoreData> storelist;
	/**
	 * Sent as the internalId body parameter. The empty default is overwritten in onCreate, and
	 * getStringExtra yields null if the extra is absent.
	 */
	private String brandId="";

	/**
	 * Request codes passed to GetServiceTask and handed back to the callbacks. A refresh is sent
	 * with code 0, so onGetData only ever receives 0 or 2 from this group.
	 */
	private static final int DOMESTICTOUR_STORE=0;
	private static final int DOMESTICTOUR_STORE_REFRESH=1;
	private static final int DOMESTICTOUR_STORE_MORE=2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.deliciousstore);
		ViewUtils.inject(this);
		// Must be read before the first request, which sends it.
		brandId=getIntent().getStringExtra("brandId");
		getServiceData(DOMESTICTOUR_STORE);
	}

	@OnClick({R.id.delicious_store_back,R.id.tv_back})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delicious_store_back:
			finish();
			break;
		case R.id.tv_back:
			// When Closed_entry is "1", it returns to DomesticTourActivity. Otherwise it clears
			// isRemind and returns to CreditActivity. Both use CLEAR_TOP so activities above the
			// target are removed.
			if("1".equals(GlobalParams.Closed_entry)){
				Intent intent = new Intent(this,DomesticTourActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}else{
				GlobalParams.isRemind="0";
				Intent intent = new Intent(this,CreditActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			break;
			

		default:
			break;
		}
	}

	/**
	 * All three cases send the same body and differ only in the page handling, the boolean handed
	 * to the task and the callback code. Coordinates are added only when isLocationCity is "1".
	 */
	protected void getServiceData(int what) {
		RequestParams params;
		GetServiceTask loTask;
		switch (what) {
		case DOMESTICTOUR_STORE:
			currentDeliciousPage=1;
			params = new RequestParams("UTF-8");
			params.addBodyParameter("localCity",String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
			params.addBodyParameter("appType", GlobalParams.APPTYPE);
			params.addBodyParameter("internalId", brandId);
			params.addBodyParameter("userId", String.valueOf(getUserInfo().getUserid()));
			if("1".equals(GlobalParams.isLocationCity)){
				params.addBodyParameter("longitude", GlobalParams.LONGITUDE);
				params.addBodyParameter("latitude",GlobalParams.LATITUDE);
			}
			params.addBodyParameter("pageNo", String.valueOf(currentDeliciousPage));
			params.addBodyParameter("pageSize", "10");
			loTask = new GetServiceTask<Object>();
			loTask.getServiceData4PostParse(params,"https://www.api-host.example/otos/internalController/lianShuoList", this, true, DOMESTICTOUR_STORE, this);
			break;
		case DOMESTICTOUR_STORE_REFRESH:
			currentDeliciousPage=1;
			params = new RequestParams("UTF-8");
			params.addBodyParameter("localCity",String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
			params.addBodyParameter("appType", GlobalParams.APPTYPE);
			params.addBodyParameter("internalId", brandId);
			params.addBodyParameter("userId", String.valueOf(getUserInfo().getUserid()));
			if("1".equals(GlobalParams.isLocationCity)){
				params.addBodyParameter("longitude", GlobalParams.LONGITUDE);
				params.addBodyParameter("latitude",GlobalParams.LATITUDE);
			}
			params.addBodyParameter("pageNo", String.valueOf(currentDeliciousPage));
			params.addBodyParameter("pageSize", "10");
			loTask = new GetServiceTask<Object>();
			// The refresh request is sent with the DOMESTICTOUR_STORE code, so its reply goes
			// through the first-load branch and replaces the whole list rather than appending.
			loTask.getServiceData4PostParse(params,"https://www.api-host.example/otos/internalController/lianShuoList", this, false, DOMESTICTOUR_STORE, this);
			break;
		case DOMESTICTOUR_STORE_MORE:
			// The page is raised before sending. For example, page 1 becomes 2 and "2" is sent; if
			// page 2 comes back empty, onGetData lowers it back to 1.
			currentDeliciousPage++;
			params = new RequestParams("UTF-8");
			params.addBodyParameter("localCity",String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
			params.addBodyParameter("appType", GlobalParams.APPTYPE);
			params.addBodyParameter("internalId", brandId);
			params.addBodyParameter("userId", String.valueOf(getUserInfo().getUserid()));
			if("1".equals(GlobalParams.isLocationCity)){
				params.addBodyParameter("longitude", GlobalParams.LONGITUDE);
				params.addBodyParameter("latitude",GlobalParams.LATITUDE);
			}
			params.addBodyParameter("pageNo", String.valueOf(currentDeliciousPage));
			params.addBodyParameter("pageSize", "10");
			loTask = new GetServiceTask<Object>();
			loTask.getServiceData4PostParse(params,"https://www.api-host.example/otos/internalController/lianShuoList", this, false, DOMESTICTOUR_STORE_MORE, this);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onGetData(Object obj, int what) {
		try {
			JSONObject result;
			String resCode;
			switch (what) {
			case DOMESTICTOUR_STORE:
				String stringobj = (String) obj;
				result = new JSONObject(stringobj);
				resCode = String.valueOf(result.get("resCode"));
				if ("0".equals(resCode)) {
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<DeliciousStoreData>>() {}.getType();
					storelist = gson.fromJson(result.getJSONArray("resBody").toString(), type);
					if (storelist != null) {
						// A fresh adapter is made on each first load or refresh. It reads
						// storelist through the outer class, so it sees the list that was just
						// parsed.
						storeAdapter = new StoreAdapter();
						// An empty result hides the list entirely. Load-more and the refresh
						// listener are only attached when there are rows.
						if (storelist.size() == 0) {
							LvStore.setVisibility(View.GONE);
						} else {
							LvStore.setVisibility(View.VISIBLE);
							LvStore.setAdapter(storeAdapter);
							LvStore.setPullLoadEnable(true);
							LvStore.setXListViewListener(this);
						}
						// Ends the pull-to-refresh indicator, since refresh replies also arrive
						// under this code.
						LvStore.stopRefresh();
					} else {
						if (storeAdapter != null) {
							storeAdapter.notifyDataSetChanged();
						}
						LvStore.setVisibility(View.GONE);
					}
				} else{
					Toast.makeText(getApplicationContext(), String.valueOf(result.getString("resMsg")), Toast.LENGTH_SHORT).show();
					LvStore.stopRefresh();
				}
				break;
			case DOMESTICTOUR_STORE_MORE:
				String  stringobjmore = (String) obj;
				result = new JSONObject(stringobjmore);
				resCode = String.valueOf(result.get("resCode"));
				if ("0".equals(resCode)) {
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<DeliciousStoreData>>() {}.getType();
					List<DeliciousStoreData> listmore = gson.fromJson(result.getJSONArray("resBody").toString(), type);
					if (listmore != null) {
						if (listmore.size() != 0) {
							storelist.addAll(listmore);
							// Moves the view to the start of the appended rows. For example, with
							// 10 rows loaded and 10 more appended, the size is 20 and position 20
							// - 10 + 1 = 11 is selected.
							LvStore.setSelection(storelist.size() - listmore.size() + 1);
							storeAdapter.notifyDataSetChanged();
						} else {
							// An empty page means no more data, so the counter is rolled back to
							// keep it on the last page that had rows.
							currentDeliciousPage--;
							Toast.makeText(getApplicationContext(),"没有更多数据", Toast.LENGTH_SHORT).show();
						}
					} else {
						currentDeliciousPage--;
						Toast.makeText(getApplicationContext(),"没有更多数据", Toast.LENGTH_SHORT).show();
					}
				} 
				else{
					Toast.makeText(getApplicationContext(), String.valueOf(result.getString("resMsg")), Toast.LENGTH_SHORT).show();
					currentDeliciousPage--;
				}
				// Runs for success and error codes alike, so the load-more footer always stops.
				LvStore.stopLoadMore();
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (what == DOMESTICTOUR_STORE_MORE) {
				currentDeliciousPage--;
			}
			LvStore.stopRefresh();
			LvStore.stopLoadMore();
		}
		// Still runs after a JSONException.
		super.onGetData(obj, what);
	}
	@Override
	public void onFailure(int what) {
		// Rolls back a failed load-more, but never below page 1. The null check covers a failure
		// reported before the list view has been injected.
		if(what==DOMESTICTOUR_STORE_MORE && currentDeliciousPage!=1){
			currentDeliciousPage--;
		}
		if(LvStore!=null){
			LvStore.stopRefresh();
			LvStore.stopLoadMore();
		}
	}
	/**
	 * Builds a centered, untitled dialog showing the number. It can only be closed through its two
	 * buttons, because touches outside are ignored.
	 */
	public void callphone(final String phonenum){//打电话窗口
		final Dialog dialog=new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.deliciousphonedialog);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.getWindow().setGravity(Gravity.CENTER);  
		dialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = dialog.getWindow(); 
		WindowManager m = getWindowManager(); 
		Display d = m.getDefaultDisplay(); //为获取屏幕宽、高   
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();//获取对话框当前的参数值   
		// The width is 80% of the screen width. For example, a 1080 px display gives an 864 px
		// wide dialog.
		p.width = (int) (d.getWidth() * 0.8); //宽度设置为屏幕的0.8   
		dialogWindow.setAttributes(p); 
		TextView content = (TextView) dialog.findViewById(R.id.publicdialog_title);
		content.setText(phonenum);
		Button okButton = (Button) dialog.findViewById(R.id.publicdialog_OKBT);
		Button cancelButton = (Button) dialog.findViewById(R.id.publicdialog_NOBT);
		okButton.setText("呼叫");
		cancelButton.setText("取消");
		okButton.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials the number directly instead of opening the dialer, which on
				// Android requires the CALL_PHONE permission.
				Intent intent = new Intent( "android.intent.action.CALL", Uri.parse("tel:"+phonenum));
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
		getServiceData(DOMESTICTOUR_STORE_REFRESH);
		
	}

	@Override
	public void onLoadMore() {
		getServiceData(DOMESTICTOUR_STORE_MORE);
	}
	/**
	 * Reads storelist from the activity on every call. getCount returns 0 while storelist is null,
	 * so the adapter is harmless before data arrives.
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Views are recycled, so child lookups happen once per inflated row and are cached in
			// the tag. Everything below is rebound on every call.
			if (null == convertView) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(DomesticTourStoreActivity.this,
						R.layout.deliciousstoreitem, null);
				viewHolder.name = (TextView) convertView.findViewById(R.id.destoreitem_name);
				viewHolder.address = (TextView) convertView.findViewById(R.id.destoreitem_address);
				viewHolder.distance = (TextView) convertView.findViewById(R.id.destoreitem_distance);
				viewHolder.pointpraise  = (TextView) convertView.findViewById(R.id.destoreitem_assitnums);
				viewHolder.phone = (RelativeLayout) convertView.findViewById(R.id.destoreitem_phone);
				viewHolder.location = (LinearLayout) convertView.findViewById(R.id.destore_location);
				viewHolder.lineardetail = (LinearLayout) convertView.findViewById(R.id.destoreitem_detail);
				viewHolder.line = (ImageView) convertView.findViewById(R.id.destoreitem_line);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The location block is hidden only for exactly "0" and shown for any other value,
			// including null.
			if("0".equals(GlobalParams.isLocationCity)){
				viewHolder.location.setVisibility(View.GONE);
			}else{
				viewHolder.location.setVisibility(View.VISIBLE);
			}
			final DeliciousStoreData data = storelist.get(position);
			viewHolder.name.setText(data.getMerchant_name());
			viewHolder.address.setText(data.getMendian_info());
			String dis;
			// Distance is in metres. From 1000 up, it is divided by 1000 and shown with one
			// decimal place plus "km"; below that, it is shown as-is with "m", so 999 gives
			// "999m".
			if(data.getDistance()>=1000){
				double km=data.getDistance()/1000.00;
				dis =  FormatMathUtil.formatDouble(km,1)+"km";
			}else{
				
				dis = data.getDistance() + "m";
			}
			viewHolder.distance.setText(dis);
			viewHolder.pointpraise.setText(data.getZan_num()+"人");
			// Listeners are reassigned on every bind, so a recycled row never keeps the previous
			// store's data. A tap first posts an access record of type "7" for this store, then
			// opens the call dialog.
			viewHolder.phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					getservicerecord("7",String.valueOf(data.getId()),"1");
					callphone(data.getPhone());
				}
			});
			viewHolder.lineardetail.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(DomesticTourStoreActivity.this,
							DomesticTourDetailActivity.class);
					// The store's id is passed under the key "brandId", which is the key the
					// detail screen receives.
					intent.putExtra("brandId", String.valueOf(data.getId())); 
					System.out.println("foodId1="+data.getId());
					startActivity(intent);
				}
			});
			// Only the last row hides its separator. The else branch restores it on recycled views
			// that were previously the last row.
			if (position == storelist.size() - 1) {
				viewHolder.line.setVisibility(View.GONE);
			} else {
				viewHolder.line.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView address;
			TextView distance;
			TextView pointpraise;
			TextView region;
			LinearLayout location;
			LinearLayout lineardetail;
			RelativeLayout phone;
			ImageView line;
		}
	}

	/**
	 * Posts an access record, sending the user id under both userId and userid. It uses callback
	 * code 10, which no case in onGetData's switch handles, so only the base class sees the reply.
	 */
	public void getservicerecord(String record, String contentType, String toCall) {
		RequestParams phparams;
		GetServiceTask loTask;
		phparams = new RequestParams();
		phparams.addBodyParameter("userId",String.valueOf(getUserInfo().getUserid()));
		phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
		phparams.addBodyParameter("localCity",String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
		phparams.addBodyParameter("recordType", record);
		phparams.addBodyParameter("contentType",contentType);
		phparams.addBodyParameter("userid", String.valueOf(getUserInfo().getUserid()));
		phparams.addBodyParameter("toCall", toCall);
		loTask = new GetServiceTask<Object>();
		loTask.getServiceData4PostParse(phparams, 
				"https://www.api-host.example/otos/AccessRecord/Record", this, false, 10, this);
		
	}
}
