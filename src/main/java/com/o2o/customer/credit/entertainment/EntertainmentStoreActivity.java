/*
 * Shows a paged list of entertainment stores for one brand and lets the user call a store or open
 * its details. A POST query goes out on start, on pull-to-refresh and on load-more, and onGetData
 * routes the reply by its request code. The first page replaces the list and builds a new adapter,
 * while each later page is appended to it. currentDeliciousPage is shared by the request builder,
 * the reply handler and onFailure, so every failed or empty load-more has to undo the page
 * increment that began it.
 */
package com.o2o.customer.credit.entertainment;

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

public class EntertainmentStoreActivity extends BaseActivity implements
		XListView.IXListViewListener {
	// 查询门店
	private static final int ENTERTAINMENT_STORE = 0;
	// 查询门店刷新
	private static final int ENTERTAINMENT_STORE_REFRESH = 1;
	// 查询门店更多
	private static final int ENTERTAINMENT_STORE_MORE = 2;
	/**
	 * Filled in by ViewUtils.inject in onCreate, so it stays null until that call runs.
	 */
	@ViewInject(R.id.lv_delicious_store)
	private XListView LvStore;
	private StoreAdapter storeAdapter;
	/**
	 * Replaced on each first-page or refresh reply and grown by load-more replies; the adapter
	 * reads it directly instead of keeping its own copy.
	 */
	private List<DeliciousStoreData> storelist;
	/**
	 * Holds the number of the last page requested; load-more raises it before sending, so error
	 * paths must lower it again.
	 */
	private int currentDeliciousPage = 1;
	// 品牌商的ID
	private String brandId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.deliciousstore);
		ViewUtils.inject(this);
		// Sent as entmentId in every store query; it is null if the launching intent carries no
		// such extra.
		brandId = getIntent().getStringExtra("brandId");
		getServiceData(ENTERTAINMENT_STORE);
	}

	@OnClick({ R.id.delicious_store_back, R.id.tv_back })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delicious_store_back:
			finish();
			break;
		case R.id.tv_back:
			// With Closed_entry set to "1", back goes to EntertainmentActivity; otherwise isRemind
			// is reset and CreditActivity is opened. FLAG_ACTIVITY_CLEAR_TOP removes any
			// activities stacked above the target if it is already in the task.
			if("1".equals(GlobalParams.Closed_entry)){
				Intent delicioustoMain = new Intent(this,EntertainmentActivity.class);
				delicioustoMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(delicioustoMain);
			}else{
				GlobalParams.isRemind = "0";
				Intent delicioustoCredit = new Intent(this, CreditActivity.class);
				delicioustoCredit.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(delicioustoCredit);
			}
		default:
			break;
		}

	}

	/**
	 * Each case builds the same query body and differs only in the page number, the boolean flag
	 * and the request code, which tells onGetData how to handle the reply.
	 */
	protected void getServiceData(int what) {
		switch (what) {
		case ENTERTAINMENT_STORE:
			currentDeliciousPage = 1;
			RequestParams params = new RequestParams("UTF-8");
		
			params.addBodyParameter("localCity",
					String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
			params.addBodyParameter("appType", GlobalParams.APPTYPE);
			params.addBodyParameter("entmentId", brandId);
			params.addBodyParameter("userId",
					String.valueOf(getUserInfo().getUserid()));
			// Coordinates are sent only when isLocationCity is "1", so in any other city mode the
			// server gets no position for distances.
			if ("1".equals(GlobalParams.isLocationCity)) {
				params.addBodyParameter("longitude", GlobalParams.LONGITUDE);
				params.addBodyParameter("latitude", GlobalParams.LATITUDE);
			}
			params.addBodyParameter("pageNo",
					String.valueOf(currentDeliciousPage));
			// Pages are 10 rows long, so page 3 asks for rows 21 to 30.
			params.addBodyParameter("pageSize", "10");
			System.out.println("longitude="+GlobalParams.LONGITUDE+"latitude"+GlobalParams.LATITUDE+"pageNo="+String.valueOf(currentDeliciousPage));
			// Only the first load passes true for the fourth argument; refresh and load-more pass
			// false.
			new GetServiceTask<>().getServiceData4PostParse(params,
					"https://api.example/otos/entmentController/lianShuoList", this, true, ENTERTAINMENT_STORE,
					this);
			break;
		case ENTERTAINMENT_STORE_REFRESH:
			currentDeliciousPage = 1;
			RequestParams params3 = new RequestParams("UTF-8");
			
			params3.addBodyParameter("localCity",
					String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
			params3.addBodyParameter("appType", GlobalParams.APPTYPE);
			params3.addBodyParameter("entmentId", brandId);
			params3.addBodyParameter("userId",
					String.valueOf(getUserInfo().getUserid()));
			if ("1".equals(GlobalParams.isLocationCity)) {
				params3.addBodyParameter("longitude", GlobalParams.LONGITUDE);
				params3.addBodyParameter("latitude", GlobalParams.LATITUDE);
			}
			params3.addBodyParameter("pageNo",
					String.valueOf(currentDeliciousPage));
			params3.addBodyParameter("pageSize", "10");
			
			// 刷新结果按首次查询处理
			new GetServiceTask<>().getServiceData4PostParse(params3,
					"https://api.example/otos/entmentController/lianShuoList", this, false,
					ENTERTAINMENT_STORE, this);
			break;
		case ENTERTAINMENT_STORE_MORE:
			// The increment happens before the request is sent, so a reply or failure for this
			// request must decrement it if no rows come back.
			currentDeliciousPage++;
			RequestParams params2 = new RequestParams("UTF-8");
			
			params2.addBodyParameter("localCity",
					String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
			params2.addBodyParameter("appType", GlobalParams.APPTYPE);
			params2.addBodyParameter("entmentId", brandId);
			params2.addBodyParameter("userId",
					String.valueOf(getUserInfo().getUserid()));
			if ("1".equals(GlobalParams.isLocationCity)) {
				params2.addBodyParameter("longitude", GlobalParams.LONGITUDE);
				params2.addBodyParameter("latitude", GlobalParams.LATITUDE);
			}
			params2.addBodyParameter("pageNo",
					String.valueOf(currentDeliciousPage));
			params2.addBodyParameter("pageSize", "10");
			
			new GetServiceTask<>().getServiceData4PostParse(params2,
					"https://api.example/otos/entmentController/lianShuoList", this, false, ENTERTAINMENT_STORE_MORE,
					this);
			break;
		}
	}

	/**
	 * Both cases read a JSON string whose resCode "0" means success and whose resBody array holds
	 * the stores; replies for any other request code, such as 10 from getservicerecord, skip the
	 * switch and reach only the superclass.
	 */
	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case ENTERTAINMENT_STORE:
			try {
				String stringobj = (String) obj;
				JSONObject result = new JSONObject(stringobj);
				String resCode = String.valueOf(result.get("resCode"));
				if ("0".equals(resCode)) {
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<DeliciousStoreData>>() {
					}.getType();
					// The new list fully replaces the old one, so a refresh drops any pages
					// appended by earlier load-mores.
					storelist = gson.fromJson(
							result.getJSONArray("resBody").toString(), type);
					if (storelist != null) {
						// A fresh adapter is made on every first-page reply, but it is attached
						// only when the list has rows; an empty reply just hides the list.
						storeAdapter = new StoreAdapter();
						if (storelist.size()==0) {//没有数据
							LvStore.setVisibility(View.GONE);
						} else {
						
							LvStore.setVisibility(View.VISIBLE);
							LvStore.setAdapter(storeAdapter);
							LvStore.setPullLoadEnable(true);
							// The refresh and load-more callbacks are registered only once a
							// non-empty first page arrives, so a brand with no stores never
							// receives them.
							LvStore.setXListViewListener(this);
						}
						LvStore.stopRefresh();
	
					} else {//空数据
						LvStore.stopRefresh();
						if (storeAdapter != null)
							storeAdapter.notifyDataSetChanged();
	
						LvStore.setVisibility(View.GONE);
					}
					
				} else {
					LvStore.stopRefresh();
					String resMsg = result.getString("resMsg");
					Toast.makeText(getApplicationContext(),
							String.valueOf(resMsg), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				LvStore.stopRefresh();
				Toast.makeText(getApplicationContext(), "数据解析失败",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case ENTERTAINMENT_STORE_MORE:
			try {
				String stringobj = (String) obj;
				JSONObject result = new JSONObject(stringobj);
				String resCode = String.valueOf(result.get("resCode"));
				if ("0".equals(resCode)) {
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<DeliciousStoreData>>() {
					}.getType();
					// An empty or null page means the server has no more rows, and the page
					// counter is stepped back so the next load-more asks for the same page again.
					List<DeliciousStoreData> listmore = gson.fromJson(
							result.getJSONArray("resBody").toString(), type);
					if (listmore != null) {
						if (listmore.size() != 0) {
							storelist.addAll(listmore);
							// This scrolls to just past the old end; with 10 rows shown and 10
							// more appended the size is 20 and the selection becomes 20 - 10 + 1 =
							// 11.
							LvStore.setSelection(storelist.size()
									- listmore.size() + 1);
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
					String resMsg = result.getString("resMsg");
					currentDeliciousPage--;
					Toast.makeText(getApplicationContext(),
							String.valueOf(resMsg), Toast.LENGTH_SHORT).show();
				}
				// Runs for both success and server error so the footer spinner stops; the catch
				// block repeats it because an exception skips this line.
				LvStore.stopLoadMore();
			} catch (JSONException e) {
				e.printStackTrace();
				currentDeliciousPage--;
				LvStore.stopLoadMore();
			}
			break;
		}
		super.onGetData(obj, what);
	}

	@Override
	public void onFailure(int what) {
		// A failed first or refresh load leaves the page at 1. A failed load-more undoes the
		// increment made for it.
		if (what == ENTERTAINMENT_STORE_MORE && currentDeliciousPage != 1) {
			currentDeliciousPage--;
		}
		if (LvStore != null) {
			LvStore.stopRefresh();
			LvStore.stopLoadMore();
		}
	}

	// 数据适配器
	public class StoreAdapter extends BaseAdapter {

		/**
		 * Null-safe so the list can ask for a count before the first reply has arrived.
		 */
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

		/**
		 * Rows are recycled through a ViewHolder stored in the view's tag, so each bind must set
		 * every field, visibility and click listener again to avoid keeping values from the row
		 * that used the view before.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder;
			if (convertView == null) {
				viewholder = new ViewHolder();
				convertView = View.inflate(EntertainmentStoreActivity.this,
						R.layout.deliciousstoreitem, null);
				viewholder.name = (TextView) convertView
						.findViewById(R.id.destoreitem_name);
				viewholder.address = (TextView) convertView
						.findViewById(R.id.destoreitem_address);
				viewholder.distance = (TextView) convertView
						.findViewById(R.id.destoreitem_distance);
				viewholder.pointpraise = (TextView) convertView
						.findViewById(R.id.destoreitem_assitnums);
				viewholder.phone = (RelativeLayout) convertView
						.findViewById(R.id.destoreitem_phone);
				viewholder.location = (LinearLayout) convertView
						.findViewById(R.id.destore_location);
				viewholder.lineardetail = (LinearLayout) convertView
						.findViewById(R.id.destoreitem_detail);
				viewholder.line = (ImageView) convertView
						.findViewById(R.id.destoreitem_line);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			// The distance block is hidden only when isLocationCity is "0", matching requests that
			// sent no coordinates.
			if ("0".equals(GlobalParams.isLocationCity)) {
				viewholder.location.setVisibility(View.GONE);
			} else {
				viewholder.location.setVisibility(View.VISIBLE);
			}
			final DeliciousStoreData data = storelist.get(position);
			viewholder.name.setText(data.getMerchant_name());
			viewholder.address.setText(data.getMendian_info());
			String dis = "";
			// At 1000 or more the value is divided by 1000 and shown in km through formatDouble
			// with 1 digit, so 2350 becomes 2.35 before formatting; below that the raw value is
			// shown with an "m" suffix.
			if (data.getDistance() >= 1000.0) {
				double distanceKm = data.getDistance() / 1000d;
				dis = FormatMathUtil.formatDouble(distanceKm, 1) + "km";
			} else {
				dis = data.getDistance() + "m";
			}
			viewholder.distance.setText(dis);
			viewholder.pointpraise.setText(data.getZan_num() + "人");
			viewholder.phone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 拨打电话的时候进行 内容id，内容类型，记录类型，进行数据加载
					getservicerecord("3", String.valueOf(data.getId()), "1");
					callphone(data.getPhone());
				}
			});
			// The store's own id is passed under the key brandId, the same key this activity reads
			// its brand from.
			viewholder.lineardetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(EntertainmentStoreActivity.this,
							EntertainmentDetailActivity.class);
					intent.putExtra("brandId", String.valueOf(data.getId()));
					System.out.println("brandId1="+data.getId());
					startActivity(intent);
				}
			});
			// The divider is hidden on the last row so the list does not end with a line.
			if (position == (storelist.size() - 1)) {
				viewholder.line.setVisibility(View.GONE);
			} else {
				viewholder.line.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		class ViewHolder {
			TextView name, address, distance, region, pointpraise;
			RelativeLayout phone;
			LinearLayout location, lineardetail;
			ImageView line;
		}
	}

	/**
	 * Builds a centred confirm dialog that cannot be closed by touching outside it; the number is
	 * shown as the title and is dialed only after the call button is pressed.
	 */
	public void callphone(final String phonenum) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.deliciousphonedialog);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = dialog.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		// The width follows the screen, e.g. 1080 pixels wide gives 864.
		p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		dialogWindow.setAttributes(p);
		TextView tv_title = (TextView) dialog
				.findViewById(R.id.publicdialog_title);
		tv_title.setText(phonenum);
		Button OK = (Button) dialog.findViewById(R.id.publicdialog_OKBT);
		Button NO = (Button) dialog.findViewById(R.id.publicdialog_NOBT);
		OK.setText("呼叫");
		NO.setText("取消");
		OK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL starts the call directly instead of opening the dialer, which needs
				// the CALL_PHONE permission at run time.
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + phonenum));
				startActivity(intent);
				dialog.dismiss();
			}
		});
		NO.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Called by XListView on pull-down; it resets to page 1, and its reply is handled as a first
	 * load.
	 */
	@Override
	public void onRefresh() {
		getServiceData(ENTERTAINMENT_STORE_REFRESH);
	}

	@Override
	public void onLoadMore() {
		getServiceData(ENTERTAINMENT_STORE_MORE);
	}
	/**
	 * Logs an access record: record becomes recordType, contentType is passed through, and toCall
	 * is sent as is. The user id goes out under both userId and userid, and request code 10 has no
	 * case in onGetData.
	 */
	public void getservicerecord(String record, String contentType, String toCall) {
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
		phparams.addBodyParameter("toCall", toCall);
		new GetServiceTask<>().getServiceData4PostParse(phparams,
				"https://api.example/otos/AccessRecord/Record", this, false, 10, this);
	}


}
