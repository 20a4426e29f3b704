// Stand-in for the Kaijia ad SDK's banner: a load answers onFailed on the main thread.
package com.kaijia.adsdk.Tools;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.kaijia.adsdk.Interface.BannerAdListener;

public class Banner {
	private final BannerAdListener listener;

	public Banner(Activity activity, String zoneId, BannerAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(() -> listener.onFailed("no ad"));
	}
}
