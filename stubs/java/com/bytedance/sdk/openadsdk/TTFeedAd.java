// Stand-in for the Pangle (ByteDance) ad SDK's feed ad (never delivered by the stand-in loader).
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTFeedAd extends TTNativeAd {
	View getAdView();
	void setVideoAdListener(VideoAdListener listener);

	interface VideoAdListener {
		void onVideoLoad(TTFeedAd ad);
		void onVideoError(int errorCode, int extraCode);
		void onVideoAdStartPlay(TTFeedAd ad);
		void onVideoAdPaused(TTFeedAd ad);
		void onVideoAdContinuePlay(TTFeedAd ad);
	}
}
