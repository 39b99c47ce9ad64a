/*
 * Shows a merchant's position on a Baidu map together with the user's own live location. onCreate
 * sets up the map manager, inflates the layout and map view, and reads the merchant's name,
 * address and coordinates from the launching Intent. It then configures a location client and
 * draws the merchant marker with a text popup. The location client is started in onResume and
 * stopped in onPause, and each fix it delivers adds a my-location overlay and pans the map to it.
 * onDestroy unregisters the listener and destroys the map view before the manager.
 */
package com.o2o.customer.credit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.net.onResultListener;
import com.o2o.customer.utils.DensityUtil;

import java.util.List;

public class CreditLocationActivity extends Activity implements onResultListener{
	protected MapController controller;
	protected BMapManager manager;
	protected MapView mapView;
	private double latitude;
	private double longitude;
	private LocationData locationData;
	private String merchantName;
	ItemizedOverlay<OverlayItem> overlay;
	String place;
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		initManager();
		setContentView(R.layout.credit_location);
		ViewUtils.inject(this);
		initMapView();
		initData();
		location();
		showLocation();
	}

	private void initData() {
		Intent intent = getIntent();
		merchantName = intent.getStringExtra("merchant_name");
		String address = intent.getStringExtra("address");
		place = merchantName+"\n"+address;
		String weidu = intent.getStringExtra("latitude");
		String jindu = intent.getStringExtra("longitude");
		// Both coordinate extras are required: a missing one makes parseDouble throw
		// NullPointerException and a non-numeric one throws NumberFormatException, so onCreate
		// fails.
		latitude = Double.parseDouble(weidu);
		longitude = Double.parseDouble(jindu);
		System.out.println("latitude--:"+weidu);
		System.out.println("longitude--:"+jindu);
	}

	@OnClick(R.id.iv_left)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}
	}
	private void initMapView() {
		mapView = (MapView) findViewById(R.id.mapview_credit);
		controller = mapView.getController();
		controller.enableClick(true);
		controller.setZoom(12);
		mapView.setBuiltInZoomControls(true);// 能否使用内置地图缩放控件
	}
	private void showLocation() {
		if(mapView != null){
			List<Overlay> overlays = mapView.getOverlays();
			overlay = new ItemizedOverlay<OverlayItem>(getResources().getDrawable(R.drawable.credit_location_shangwu),mapView) {
				@Override
				protected boolean onTap(int index) {
					return super.onTap(index);
				}

				@Override
				public boolean onTap(GeoPoint arg0, MapView arg1) {
					return super.onTap(arg0, arg1);
				}
			};
			// GeoPoint takes integer microdegrees, so each coordinate is multiplied by 1E6 and
			// truncated by the cast, e.g. latitude 31.2304167 becomes 31230416.
			OverlayItem item = new OverlayItem(new GeoPoint(
					(int) (latitude * 1E6), (int) (longitude * 1E6)), "111",
					"2222");
			overlay.addItem(item);
			overlays.add(overlay);
			mapView.refresh();
			
			PopupOverlay popup = new PopupOverlay(mapView, null);
			String place=this.place;
			// The enlarged span covers the first merchantName.length() characters of place, which
			// is exactly the name before the newline; a null merchant name throws at that length
			// call.
			SpannableStringBuilder mSpannableStringBuilder=new SpannableStringBuilder(place);
			// 商户名称字体放大显示
			mSpannableStringBuilder.setSpan(new RelativeSizeSpan(1.2f), 0, merchantName.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The popup takes a Bitmap, so a TextView is rendered off screen: it is measured with
			// UNSPECIFIED specs to find its natural size, laid out at that size, then read back
			// from its drawing cache, which is why the cache is enabled first.
			TextView view = new TextView(this);
			view.setPadding(DensityUtil.dip2px(this, 6),DensityUtil.dip2px(this, 6),DensityUtil.dip2px(this, 6),DensityUtil.dip2px(this, 30));
			view.setTextColor(getResources().getColor(R.color.white));
			view.setBackgroundResource(R.drawable.mmpcredit);
			view.setText(mSpannableStringBuilder);
			view.setDrawingCacheEnabled(true);
			view.measure(
					View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(),
					view.getMeasuredHeight());
			Bitmap popbitmap = view.getDrawingCache();
			GeoPoint merchantPoint = new GeoPoint((int) (latitude * 1E6),
					(int) (longitude * 1E6));
			// An exception from showPopup is caught and discarded, so the marker stays on the map
			// without its label.
			try {
				popup.showPopup(popbitmap, merchantPoint, 50);
			} catch (Exception e) {
				e.getMessage();
			}
		}
	}

	@SuppressLint("ShowToast")
	private void initManager() {
		manager = new BMapManager(this);
		manager.init("YOUR_BAIDU_MAP_KEY",
				new MKGeneralListener() {
					// 授权错误
					@Override
					public void onGetPermissionState(int iError) {
						if (iError == 300) {
							Toast.makeText(getApplicationContext(), "验证码错误",
									Toast.LENGTH_LONG).show();
						}
					}

					// 网络错误
					@Override
					public void onGetNetworkState(int iError) {
						if (iError == 2) {
							Toast.makeText(getApplicationContext(), "无网络",
									Toast.LENGTH_LONG).show();
						}
					}
				});
	}
	
	private void location(){
		// This zoom replaces the 12 set in initMapView. The client is only configured and
		// registered here; it produces no fixes until onResume starts it.
		controller.setZoom(10);
		//定位自己当前位置
		myListener = new MyLocationListener();
		mLocationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.disableCache(true);//禁止启用缓存定位
		option.setPoiNumber(5);    //最多返回POI个数 
		option.setPoiDistance(1000); //poi查询距离
		option.setPoiExtraInfo(true); //是否需要POI的电话和地址等详细信息
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
	}
	
	private class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				MyLocationOverlay myLocationOverlay = new MyLocationOverlay(
						mapView);
				locationData = new LocationData();
				locationData.latitude = location.getLatitude();
				locationData.longitude = location.getLongitude();

				// mapView is set to null in onDestroy, so this check skips fixes that arrive after
				// teardown. Otherwise the map zooms to 14 and animates to the fix, converted to
				// microdegrees the same way as the merchant point.
				if (mapView != null && mapView.getOverlays() != null) {
					myLocationOverlay.setData(locationData);
					mapView.getOverlays().add(myLocationOverlay);
					mapView.refresh();
					controller.setZoom(14);
					controller.animateTo(new GeoPoint((int) (locationData.latitude * 1e6), (int)(locationData.longitude *1e6)));
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation arg0) {
		}
	}
	
	@Override
	protected void onResume() {
		// Starting here and stopping in onPause limits location requests to the time the screen is
		// visible.
		mLocationClient.start();
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mLocationClient.stop();
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is unregistered first, then the map view is destroyed before the manager
		// that backs it.
		mLocationClient.unRegisterLocationListener(myListener);
		mapView.destroy();
		manager.destroy();
		mapView = null;
	}

	@Override
	public void onGetData(Object obj, int what) {
		
	}

	@Override
	public void onFailure(int what) {
		
	}

}
