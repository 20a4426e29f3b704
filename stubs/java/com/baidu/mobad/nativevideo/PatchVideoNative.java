// Stand-in for the Baidu mobads SDK's video patch (pre-roll) ad: a request answers "no ad" on the main thread.
package com.baidu.mobad.nativevideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.RequestParameters;

public class PatchVideoNative {
	private final IPatchVideoNativeListener listener;

	public interface IPatchVideoNativeListener {
		void onAdLoad(String type);
		void onAdFailed(NativeErrorCode code);
		void playCompletion();
		void playError();
		void onAdShow();
		void onAdClick();
	}

	public PatchVideoNative(Context context, String placeId, ViewGroup container, IPatchVideoNativeListener listener) {
		this.listener = listener;
	}

	public void requestAd(RequestParameters parameters) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailed(NativeErrorCode.LOAD_AD_FAILED));
	}
}
