// Stand-in for the Tencent GDT ad SDK's splash listener.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
	void onADDismissed();
	void onNoAD(AdError error);
	void onADPresent();
	void onADLoaded(long expireTimestamp);
	void onADExposure();
	void onADClicked();
	void onADTick(long millisUntilFinished);
}
