/* Stand-in for the Baidu location SDK (the location device): start() and requestLocation() report one fix, read from
 * the settings file named by the system property "stubs.settings" (keys location.latitude, location.longitude,
 * location.province, location.city, location.addr), to the registered listeners on the main thread. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class LocationClient {

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public LocationClientOption getLocOption() {
		return option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		started = true;
		report();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	public int requestLocation() {
		if (!started) {
			return 1;
		}
		report();
		return 0;
	}

	private void report() {
		handler.post(new Runnable() {
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = readLocation();
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
	}

	/** The device's position as the settings give it; null (no fix) when the settings have none. */
	static BDLocation readLocation() {
		Properties p = new Properties();
		String path = System.getProperty("stubs.settings");
		if (path != null) {
			try {
				Reader r = new InputStreamReader(new FileInputStream(path), "UTF-8");
				try {
					p.load(r);
				} finally {
					r.close();
				}
			} catch (Exception e) {
				// no settings: no fix
			}
		}
		String lat = p.getProperty("location.latitude");
		String lng = p.getProperty("location.longitude");
		if (lat == null || lng == null) {
			return null;
		}
		return new BDLocation(Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim()),
				p.getProperty("location.province"), p.getProperty("location.city"), p.getProperty("location.addr"));
	}
}
