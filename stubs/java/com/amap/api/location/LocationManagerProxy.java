// Stand-in for the AMap (Gaode) location SDK LocationManagerProxy: reports the location set with setLocation, or a failure when none is set.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.core.AMapLocException;

public class LocationManagerProxy {
	public static final String NETWORK_PROVIDER = "network";

	private static AMapLocation location;

	private final Handler handler = new Handler(Looper.getMainLooper());

	/** The fix every later request reports (for tests and runs); null makes requests fail. */
	public static void setLocation(AMapLocation fix) {
		location = fix;
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	/** Reports the set fix, or a failed one, to the listener now and then every minTime ms (once when minTime <= 0). */
	public void requestLocationData(String provider, final long minTime, float minDistance, final AMapLocationListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onLocationChanged(location != null ? location : new AMapLocation(AMapLocException.ERROR_CODE_NO_LOCATION));
				if (minTime > 0) {
					handler.postDelayed(this, minTime);
				}
			}
		});
	}

	public void removeUpdates(AMapLocationListener listener) {
		handler.removeCallbacksAndMessages(null);
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}
}
