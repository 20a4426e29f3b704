// Stand-in for the Kaijia ad SDK's interstitial: a load answers onFailed on the main thread.
package com.kaijia.adsdk.Tools;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.kaijia.adsdk.Interface.KjInterstitialADListener;

public class KjInterstitialAd {
	private final KjInterstitialADListener listener;

	public KjInterstitialAd(Activity activity, String zoneId, KjInterstitialADListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(() -> listener.onFailed("no ad"));
	}

	public void showAd() {
	}

	public void destroy() {
	}
}
