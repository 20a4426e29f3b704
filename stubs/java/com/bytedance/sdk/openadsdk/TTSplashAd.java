// Stand-in for the Pangle (ByteDance) ad SDK's splash ad (never delivered by the stand-in loader).
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTSplashAd {
	View getSplashView();
	void setSplashInteractionListener(AdInteractionListener listener);

	interface AdInteractionListener {
		void onAdClicked(View view, int type);
		void onAdShow(View view, int type);
		void onAdSkip();
		void onAdTimeOver();
	}
}
