// Stand-in for the Kaijia ad SDK's banner listener.
package com.kaijia.adsdk.Interface;

import android.view.View;

public interface BannerAdListener {
	void onAdReady();
	void onAdShow();
	void onAdClick();
	void onAdClose();
	void onFailed(String message);
	void AdView(View view);
}
