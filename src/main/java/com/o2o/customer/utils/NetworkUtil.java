package com.o2o.customer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.location.LocationClient;
import com.o2o.customer.MyApplication;

/**
 * 网络状态与定位请求
 */
public class NetworkUtil {

	/** 是否有可用的网络连接 */
	public static boolean checkNetwork(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 请求一次定位，结果由MyApplication的定位监听保存 */
	public static void requestLocation(Context context) {
		MyApplication app = (MyApplication) context.getApplicationContext();
		LocationClient client = app.mLocationClient;
		if (client == null) {
			return;
		}
		if (!client.isStarted()) {
			client.start();
		}
		client.requestLocation();
	}
}
