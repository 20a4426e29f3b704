// Stand-in for the Tuia/Lechuan (Fox) ad SDK's listener.
package com.lechuan.midunovel.view;

public interface FoxListener {
	void onReceiveAd();
	void onFailedToReceiveAd();
	void onLoadFailed();
	void onCloseClick();
	void onAdClick();
	void onAdExposure();
}
