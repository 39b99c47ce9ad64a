package com.o2o.customer.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.bean.response.MapResponse;
import com.o2o.customer.net.GetServiceTask;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 附近网点: the bank's outlets around the user's position (GlobalParams.LATITUDE/LONGITUDE)
 * within the radius of the "radius" extra (metres, "3000" when absent) on a map. A tap on an
 * outlet shows its name, address and phone above it; a tap on that opens the outlet
 * (BranchBankActivity).
 */
public class MapActivity extends BaseActivity {

	private static final int NEARBY = 0;
	private static final String DEFAULT_RADIUS = "3000";

	@ViewInject(R.id.route_mapView)
	private MapView mapView;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	private BMapManager manager;
	private MapController controller;
	private PopupOverlay popup;
	private List<MapResponse> outlets = new ArrayList<MapResponse>();
	private MapResponse shown;
	private String radius;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// the map engine is initialised before the layout holding the MapView is inflated
		manager = new BMapManager(this);
		manager.init("YOUR_BAIDU_MAP_KEY", new MKGeneralListener() {
			@Override
			public void onGetPermissionState(int iError) {
			}

			@Override
			public void onGetNetworkState(int iError) {
				if (iError == 2) {
					Toast.makeText(getApplicationContext(), "无网络", Toast.LENGTH_LONG).show();
				}
			}
		});
		setContentView(R.layout.o2o_map);
		ViewUtils.inject(this);
		radius = getIntent().getStringExtra("radius");
		if (TextUtils.isEmpty(radius)) {
			radius = DEFAULT_RADIUS;
		}
		tv_title.setText("附近网点");
		controller = mapView.getController();
		controller.enableClick(true);
		controller.setZoom(zoomForRadius(Integer.parseInt(radius)));
		popup = new PopupOverlay(mapView, new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
				if (shown != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("nearnet", shown);
					startActivity(BranchBankActivity.class, bundle);
				}
			}
		});
		showMyLocation();
		getServiceData(NEARBY);
	}

	/** The zoom at which the radius fills about half the screen: 3000 m gives 14. */
	private int zoomForRadius(int metres) {
		int zoom = 18;
		int span = 250;
		while (span < metres && zoom > 3) {
			span *= 2;
			zoom--;
		}
		return zoom;
	}

	private void showMyLocation() {
		if (TextUtils.isEmpty(GlobalParams.LATITUDE) || TextUtils.isEmpty(GlobalParams.LONGITUDE)) {
			return;
		}
		LocationData data = new LocationData();
		data.latitude = Double.parseDouble(GlobalParams.LATITUDE);
		data.longitude = Double.parseDouble(GlobalParams.LONGITUDE);
		MyLocationOverlay overlay = new MyLocationOverlay(mapView);
		overlay.setData(data);
		mapView.getOverlays().add(overlay);
		controller.setCenter(new GeoPoint((int) (data.latitude * 1E6), (int) (data.longitude * 1E6)));
		mapView.refresh();
	}

	private void getServiceData(int what) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("lng1", GlobalParams.LONGITUDE);
		params.addBodyParameter("lat1", GlobalParams.LATITUDE);
		params.addBodyParameter("radius", radius);
		params.addBodyParameter("province", String.valueOf(GlobalParams.LOCATION_PROVINCE_ID));
		new GetServiceTask<String>().getServiceData4PostParse(params,
				"https://www.service.example/otos/Outlets/Lnglat", this, true, what, this);
	}

	@Override
	public void onGetData(Object obj, int what) {
		if (what == NEARBY) {
			Type type = new TypeToken<ArrayList<MapResponse>>() {
			}.getType();
			List<MapResponse> list = new Gson().fromJson((String) obj, type);
			outlets.clear();
			if (list != null) {
				outlets.addAll(list);
			}
			showOutlets();
			if (outlets.isEmpty()) {
				Toast.makeText(getApplicationContext(), "附近没有网点", Toast.LENGTH_SHORT).show();
			}
		}
		super.onGetData(obj, what);
	}

	private void showOutlets() {
		ItemizedOverlay<OverlayItem> overlay = new ItemizedOverlay<OverlayItem>(
				getResources().getDrawable(R.drawable.map_marker), mapView) {
			@Override
			protected boolean onTap(int index) {
				showInfo(outlets.get(index));
				return true;
			}
		};
		for (MapResponse outlet : outlets) {
			GeoPoint point = new GeoPoint((int) (Double.parseDouble(outlet.getLatitude()) * 1E6),
					(int) (Double.parseDouble(outlet.getLongitude()) * 1E6));
			overlay.addItem(new OverlayItem(point, outlet.getOutletsName(), outlet.getOutAddress()));
		}
		mapView.getOverlays().add(overlay);
		mapView.refresh();
	}

	/** Shows the outlet's name, address and phone above it on the map. */
	private void showInfo(MapResponse outlet) {
		shown = outlet;
		View view = View.inflate(this, R.layout.map_info_item, null);
		((TextView) view.findViewById(R.id.tv_name)).setText(outlet.getOutletsName());
		((TextView) view.findViewById(R.id.tv_address)).setText(outlet.getOutAddress());
		((TextView) view.findViewById(R.id.tv_phone)).setText(outlet.getOutTelephone());
		view.setDrawingCacheEnabled(true);
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = view.getDrawingCache();
		popup.showPopup(bitmap, new GeoPoint((int) (Double.parseDouble(outlet.getLatitude()) * 1E6),
				(int) (Double.parseDouble(outlet.getLongitude()) * 1E6)), 40);
	}

	@OnClick({ R.id.iv_left })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.destroy();
		manager.destroy();
		super.onDestroy();
	}
}
