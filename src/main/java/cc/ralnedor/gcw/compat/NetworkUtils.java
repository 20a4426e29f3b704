/*
 * Answers network questions through activeInfo, which returns null for a null context or a missing
 * ConnectivityManager. Every caller treats null as no network. isNetworkAvailable takes a context,
 * while the other checks use RalnedorApp.getAppContext(). getIpAddress scans the device's
 * interfaces instead.
 */
package cc.ralnedor.gcw.compat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cc.ralnedor.gcw.RalnedorApp;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Network state queries. The no-argument forms use the application context.
 */
public class NetworkUtils {

	private static NetworkInfo activeInfo(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when there is no default network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifi() {
		NetworkInfo info = activeInfo(RalnedorApp.getAppContext());
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** "wifi", "mobile" or "none". */
	public static String getNetStatus() {
		NetworkInfo info = activeInfo(RalnedorApp.getAppContext());
		if (info == null || !info.isConnected()) {
			return "none";
		}
		// Any connected type that is not wifi, ethernet for example, reports "mobile".
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	/** The first non-loopback IPv4 address of this device, or "" when there is none. */
	public static String getIpAddress() {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
					// A 4-byte address is IPv4, so 16-byte IPv6 addresses are skipped; interfaces
					// are checked in the order NetworkInterface lists them.
					if (!addr.isLoopbackAddress() && addr.getAddress().length == 4) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// Any failure, such as a SocketException, is printed and the method falls through to
			// "".
			e.printStackTrace();
		}
		return "";
	}
}
