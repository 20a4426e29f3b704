// Stand-in for the Kaijia ad SDK's splash listener.
package com.kaijia.adsdk.Interface;

public interface KjSplashAdListener {
	void onAdShow();
	void onAdDismiss();
	void onAdClick();
	void onFailed(String message);
	void onAdReWard(int reward);
}
