/* Stand-in for the Baidu map SDK: the map engine. Here there is no engine to start: init takes any key and
 * reports nothing wrong (no permission or network error reaches the listener). */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	private final Context context;
	private MKGeneralListener listener;

	public BMapManager(Context context) {
		this.context = context;
	}

	public boolean init(String strKey, MKGeneralListener listener) {
		this.listener = listener;
		return true;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
