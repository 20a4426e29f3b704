// Stand-in for the Pangle (ByteDance) ad SDK's TTAdNative: every load answers "no ad" on the main thread.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Each load here posts onError(0, "no ad") to the main thread without any request, unlike Pangle,
 * which fetches an ad and may deliver it.
 */
public class TTAdNative {
	public interface BannerAdListener {
		void onError(int code, String message);
		void onBannerAdLoad(TTBannerAd ad);
	}

	public interface SplashAdListener {
		void onError(int code, String message);
		void onTimeout();
		void onSplashAdLoad(TTSplashAd ad);
	}

	public interface FeedAdListener {
		void onError(int code, String message);
		void onFeedAdLoad(List<TTFeedAd> ads);
	}

	public interface DrawFeedAdListener {
		void onError(int code, String message);
		void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
	}

	public interface RewardVideoAdListener {
		void onError(int code, String message);
		void onRewardVideoAdLoad(TTRewardVideoAd ad);
	}

	private static void later(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public void loadBannerAd(AdSlot slot, BannerAdListener listener) {
		later(() -> listener.onError(0, "no ad"));
	}

	public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
		later(() -> listener.onError(0, "no ad"));
	}

	public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
		later(() -> listener.onError(0, "no ad"));
	}

	public void loadDrawFeedAd(AdSlot slot, DrawFeedAdListener listener) {
		later(() -> listener.onError(0, "no ad"));
	}

	public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
		later(() -> listener.onError(0, "no ad"));
	}
}
