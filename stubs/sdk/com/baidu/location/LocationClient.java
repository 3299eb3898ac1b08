// Stand-in for com.baidu.location.LocationClient of the Baidu location SDK (not available here):
// a location device stand-in. start() reports one fix to the registered listeners on the main
// thread. The fix comes from the system properties baidu.location.latitude, .longitude,
// .province, .city and .citycode, each defaulting to Nanjing (32.0603, 118.7969, 江苏省, 南京市,
// city code 315).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started = false;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = readFix();
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	private static BDLocation readFix() {
		return new BDLocation(
				readDouble("baidu.location.latitude", 32.0603),
				readDouble("baidu.location.longitude", 118.7969),
				System.getProperty("baidu.location.province", "江苏省"),
				System.getProperty("baidu.location.city", "南京市"),
				System.getProperty("baidu.location.citycode", "315"));
	}

	private static double readDouble(String key, double def) {
		try {
			return Double.parseDouble(System.getProperty(key, String.valueOf(def)));
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
