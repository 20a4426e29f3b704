// Stand-in for the Kaijia ad SDK's lifecycle/initialisation centre: does nothing.
package com.kaijia.adsdk.center;

import android.content.Context;

public class AdCenter {
	private static AdCenter instance;

	public static synchronized AdCenter getInstance(Context context) {
		if (instance == null) instance = new AdCenter();
		return instance;
	}

	public void onCreate() {
	}

	public void onResume() {
	}

	public void setAppID(Context context, String appId) {
	}
}
