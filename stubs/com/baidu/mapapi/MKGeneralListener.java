/* Stand-in for the Baidu map SDK: the listener of the map engine's key check and network state. */
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
