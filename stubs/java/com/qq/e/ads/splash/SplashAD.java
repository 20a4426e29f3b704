// Stand-in for the Tencent GDT ad SDK's splash ad: fetching answers onNoAD on the main thread.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
	private final SplashADListener listener;

	public SplashAD(Activity activity, String appId, String posId, SplashADListener listener, int fetchDelay) {
		this.listener = listener;
	}

	public void fetchAndShowIn(ViewGroup container) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(new AdError(0, "no ad")));
	}
}
