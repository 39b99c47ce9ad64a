/*
 * Shows the electronic card screen. On creation it starts a Baidu location client whose listener
 * keeps the latest coordinates in longitude and latitude. The first text view does nothing until a
 * non-zero fix exists. After that it either opens WebActivity with the stored codeUrl, or sends an
 * encrypted request whose reply goes to onGetData. onGetData takes the first entry's URL, appends
 * the coordinates, stores the result and opens WebActivity. The second text view opens
 * ClearingCardActivity, and onDestroy unregisters and stops the location client.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.response.QueryAddressResponse;
import com.o2o.customer.entity.QueryAddressEntity;
import com.o2o.customer.entity.QueryURLEntity;
import com.o2o.customer.net.GetEncryptServiceTask;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 电子卡
 */
public class CardActivity extends BaseActivity {
	/**
	 * Request code passed to the encrypted task and matched again in onGetData to route the reply.
	 */
	private static final int CARD = 0x01;
	private LocationData locationData;
	/**
	 * Empty until the first successful reply; afterwards it holds the URL with coordinates already
	 * appended, so later taps reuse it without a request.
	 */
	private String codeUrl;
	
	@ViewInject(R.id.tv_textView1)
	private TextView textView1;
	
	@ViewInject(R.id.tv_textView2)
	private TextView textView2;
	
	@ViewInject(R.id.iv_left)
	private RelativeLayout reLeft;
	
    // 定位相关
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener;

	/**
	 * Both coordinates start at 0 and onClick treats 0,0 as "no fix yet".
	 */
	private double longitude=0;
	private double latitude=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o2o_card_index);
		ViewUtils.inject(this);
		
		getLocation();
		
		
	}
	
	@Override
	protected void onDestroy() {
		// The client exists only after getLocation ran in onCreate, so the null check covers a
		// destroy before that.
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
		}
		super.onDestroy();
	}
	
	private void getLocation() {
		  // The listener is created and registered before start so the first fix reaches it;
		  // results come in bd09ll coordinates and cached fixes are disabled.
		  myListener = new MyLocationListener();
	      mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
	      LocationClientOption option = new LocationClientOption();
	      option.setOpenGps(true);//打开gps
	      option.setAddrType("all");//返回的定位结果包含地址信息
	      option.setCoorType("bd09ll");
	      option.disableCache(true);//禁止启用缓存定位
	      option.setPoiNumber(5);    //最多返回POI个数   
	      option.setPoiDistance(1000); //poi查询距离        
	      option.setPoiExtraInfo(true); //是否需要POI的电话和地址等详细信息        
		  mLocationClient.setLocOption(option);
		  mLocationClient.registerLocationListener( myListener );
		  mLocationClient.start();	
	}
	
	
	@OnClick(value={R.id.tv_textView1,R.id.iv_left,R.id.tv_textView2})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.iv_left:	
			finish();                                              
			break;
		case R.id.tv_textView1:
			
			
			// Both zero means no fix has arrived yet; a real fix at exactly 0,0 would be refused
			// the same way.
			if(longitude==0&&latitude==0){
				showCustomToast("正在定位...或定位出错");
			}else{
				// With no stored URL, a request keyed "card" is packaged by DESPackageEntity and
				// sent; otherwise the stored URL opens directly.
				if(TextUtils.isEmpty(codeUrl)){
					QueryURLEntity entity =new QueryURLEntity();
					entity.setCodeKey("card");
					String desContent = DESPackageEntity(entity);
					getServiceData(CARD, desContent);
				}else{
					Intent intent=new Intent(this,WebActivity.class);
					intent.putExtra("url", codeUrl);
					startActivity(intent);
				}
			}
			break;
		case R.id.tv_textView2:
			
			Intent intent=new Intent();
			intent.setClass(this, ClearingCardActivity.class);
			startActivity(intent);
			
			break;
		default:
			break;
		}
	}
	
	private void getServiceData(int what,String descontent){
		switch (what) {
		case CARD:
			String card_pic_url="https://www.service.example/otos/goldRed/queryAddressManagerAll";

			// The encrypted content is wrapped into request params and posted with this activity
			// as callback and CARD as the code, so the reply arrives in onGetData.
			RequestParams queryCode = GetEncryptServiceTask.packageParams(descontent);
			GetEncryptServiceTask getServiceTask = new GetEncryptServiceTask();
			getServiceTask.getEncryptServiceData(queryCode, card_pic_url, CardActivity.this,true, CARD,
					CardActivity.this);	
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onGetData(Object obj, int what) {
		JSONObject jo;
	    JSONObject jsonObject;
		switch (what) {
		case CARD:
			String response = (String) obj;
			try {
				jsonObject = new JSONObject(response);
				// A missing flag throws JSONException, which is caught below; a flag other than 1
				// or a missing data object ends without any message.
				int flag = jsonObject.getInt("flag");
				jo = null;
				if(jsonObject.has("data")){
					jo = jsonObject.getJSONObject("data");
				}
				if(flag == 1) {
					Gson gson=new Gson();
					if (jo != null) {
						final QueryAddressResponse queryAddressResponse = gson.fromJson(jo.toString(), QueryAddressResponse.class);
						List<QueryAddressEntity> queryAddress = queryAddressResponse.getQueryAddress();
						// Only the first entry is used; an empty or missing list shows the
						// netstart_none toast instead.
						if(queryAddress!=null&&queryAddress.size()!=0){
							QueryAddressEntity queryAddressEntity = queryAddress.get(0);
							codeUrl = queryAddressEntity.getCodeUrl();
							
							Intent intent=new Intent(CardActivity.this,WebActivity.class);
							StringBuilder sb = new StringBuilder(codeUrl);
							// For example a returned URL ending "?k=v" becomes
							// "?k=v&longitude=116.4&latitude=39.9" with the current fix.
							sb.append("&longitude=").append(longitude).append("&latitude=").append(latitude);
							codeUrl = sb.toString();
							
							intent.putExtra("url", codeUrl);
							startActivity(intent);
						}else{
							Toast.makeText(CardActivity.this, R.string.netstart_none, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}


	
	/**
	 * 定位SDK监听函数
	 */
	private class MyLocationListener implements BDLocationListener {
	
		@Override
		public void onReceiveLocation(BDLocation location) {	
		// A null fix is ignored, so the previous coordinates stay in place.
		if (location == null)
			return ;
			locationData = new LocationData();
			locationData.latitude = location.getLatitude();
			locationData.longitude = location.getLongitude();
			
			// Copied into the activity fields read by onClick and onGetData; each new fix
			// overwrites them.
			longitude=locationData.longitude;
			latitude=locationData.latitude;
		}

		/**
		 * POI callbacks are received but ignored.
		 */
		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
