// Stand-in for the Pangle (ByteDance) ad SDK's banner ad (never delivered by the stand-in loader).
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTBannerAd {
	View getBannerView();
	void setSlideIntervalTime(int millis);
	void setBannerInteractionListener(AdInteractionListener listener);

	interface AdInteractionListener {
		void onAdClicked(View view, int type);
		void onAdShow(View view, int type);
	}
}
