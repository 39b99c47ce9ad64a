/* Stand-in for the Baidu location SDK: the listener the LocationClient stand-in reports its location to. */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
