package cc.ralnedor.gcw.utils.location;

import android.content.Context;

import cc.ralnedor.gcw.utils.AppSettings;

import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

/**
 * Starts AMap network location for a screen, and gives the last fix the screens stored in
 * AppSettings ("longitude", "latitude") as "longitude,latitude" for the request header.
 */
public class LocationManager {

	private static LocationManager instance;

	public static synchronized LocationManager getInstance() {
		if (instance == null) {
			instance = new LocationManager();
		}
		return instance;
	}

	/** Requests fixes every minute or 15 m; the caller removes and destroys the proxy. */
	public static LocationManagerProxy startLocation(Context context, AMapLocationListener listener) {
		LocationManagerProxy proxy = LocationManagerProxy.getInstance(context);
		proxy.requestLocationData(LocationManagerProxy.NETWORK_PROVIDER, 60 * 1000, 15, listener);
		return proxy;
	}

	/** "longitude,latitude" of the stored fix, or "" before the first one. */
	@Override
	public String toString() {
		String longitude = AppSettings.getInstance().getString("longitude", "");
		String latitude = AppSettings.getInstance().getString("latitude", "");
		if (longitude.length() == 0 || latitude.length() == 0) {
			return "";
		}
		return longitude + "," + latitude;
	}
}
