// Stand-in for the Kaijia ad SDK's interstitial listener.
package com.kaijia.adsdk.Interface;

public interface KjInterstitialADListener {
	void onAdLoadComplete();
	void onAdReady();
	void onAdShow();
	void onAdClick();
	void onAdDismiss();
	void onFailed(String message);
}
