// Stand-in for the Pangle (ByteDance) ad SDK entry point: its manager serves no ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
	private static final TTAdManager manager = new TTAdManager();

	public static TTAdManager init(Context context, TTAdConfig adConfig) {
		return manager;
	}

	public static TTAdManager getAdManager() {
		return manager;
	}
}
