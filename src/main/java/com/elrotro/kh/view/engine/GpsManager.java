package com.elrotro.kh.view.engine;

import android.content.Context;
import android.location.Location;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elrotro.kh.system.CmsNetWork;

/**
 * The phone's position for the branch choice: a GPS fix is converted to the map's coordinates
 * and its province and city are looked up on the map host.
 */
public class GpsManager {
	private static final String MAP_URL = "http://map.example:8978/baidu/";

	private final Context mContext;
	private volatile double mLatitude = 0;
	private volatile double mLongitude = 0;
	private volatile String mProvince = null;
	private volatile String mCity = null;

	public GpsManager(Context context) {
		mContext = context;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getProvince() {
		return mProvince;
	}

	public String getCity() {
		return mCity;
	}

	/**
	 * Looks up the province and city of the location in the background; a null location leaves
	 * them as they are.
	 */
	public void askLocationFromBaidu(final Location location) {
		if (location == null) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					String json = CmsNetWork.httpGet(MAP_URL + "geocoder?lon=" + location.getLongitude() + "&lat="
							+ location.getLatitude());
					JSONObject obj = JSON.parseObject(json);
					JSONObject addr = obj.getJSONObject("data");
					if (addr != null) {
						mProvince = addr.getString("province");
						mCity = addr.getString("city");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Takes the location's coordinates at once and converts them to the map's coordinates in the
	 * background; a null location leaves them as they are.
	 */
	public void transformLocationFromBaidu(final Location location) {
		if (location == null) {
			return;
		}
		mLatitude = location.getLatitude();
		mLongitude = location.getLongitude();
		new Thread() {
			@Override
			public void run() {
				try {
					String json = CmsNetWork.httpGet(MAP_URL + "geoconv?lon=" + location.getLongitude() + "&lat="
							+ location.getLatitude());
					JSONObject obj = JSON.parseObject(json);
					JSONObject point = obj.getJSONObject("data");
					if (point != null) {
						mLongitude = point.getDoubleValue("lon");
						mLatitude = point.getDoubleValue("lat");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
