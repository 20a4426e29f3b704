// Stand-in for the Baidu mobads SDK's native ad loader: a request answers "no ad" on the main thread.
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNative {
	private final BaiduNativeNetworkListener listener;

	public interface BaiduNativeNetworkListener {
		void onNativeFail(NativeErrorCode reason);
		void onNativeLoad(List<NativeResponse> list);
	}

	public BaiduNative(Context context, String placeId, BaiduNativeNetworkListener listener) {
		this.listener = listener;
	}

	public void makeRequest(RequestParameters parameters) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED));
	}
}
