// Stand-in for the Kaijia ad SDK's splash ad: constructing it loads, and the load answers onFailed on the main thread.
package com.kaijia.adsdk.Tools;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.kaijia.adsdk.Interface.KjSplashAdListener;

public class KjSplashAd {
	public KjSplashAd(Activity activity, String zoneId, ViewGroup container, KjSplashAdListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onFailed("no ad"));
	}
}
