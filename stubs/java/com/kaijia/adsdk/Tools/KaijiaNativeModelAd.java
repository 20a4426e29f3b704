// Stand-in for the Kaijia ad SDK's template ad loader: a request answers reqError on the main thread.
package com.kaijia.adsdk.Tools;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.kaijia.adsdk.Interface.NativeModelListener;
import com.kaijia.adsdk.bean.DrawSlot;

public class KaijiaNativeModelAd {
	private final NativeModelListener listener;

	public KaijiaNativeModelAd(Activity activity, DrawSlot slot, NativeModelListener listener) {
		this.listener = listener;
	}

	public void requestAd() {
		new Handler(Looper.getMainLooper()).post(() -> listener.reqError("no ad"));
	}
}
