// Stand-in for the Tencent GDT ad SDK's template ad loader: a load answers onNoAD on the main thread.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Map;

/**
 * In this stub, every loadAD answers onNoAD (code 0) on the main thread, unlike the Tencent SDK,
 * which requests ads and can deliver onADLoaded.
 */
public class NativeExpressAD {
	private final NativeExpressADListener listener;

	public interface NativeExpressADListener {
		void onNoAD(AdError error);
		void onADLoaded(List<NativeExpressADView> ads);
		void onRenderFail(NativeExpressADView view);
		void onRenderSuccess(NativeExpressADView view);
		void onADExposure(NativeExpressADView view);
		void onADClicked(NativeExpressADView view);
		void onADClosed(NativeExpressADView view);
		void onADLeftApplication(NativeExpressADView view);
		void onADOpenOverlay(NativeExpressADView view);
		void onADCloseOverlay(NativeExpressADView view);
	}

	public NativeExpressAD(Context context, ADSize size, String appId, String posId, NativeExpressADListener listener) {
		this.listener = listener;
	}

	public void setTag(Map<String, String> tag) {
	}

	public void setVideoOption(VideoOption option) {
	}

	public void setMaxVideoDuration(int seconds) {
	}

	public void loadAD(int count) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(new AdError(0, "no ad")));
	}
}
