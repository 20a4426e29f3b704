// Stand-in for the Baidu mobads SDK's splash ad: constructing it loads, and the load answers onAdFailed on the main thread.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {
	public SplashAd(Context context, ViewGroup container, SplashAdListener listener, String placeId, boolean canClick) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailed("no ad"));
	}
}
