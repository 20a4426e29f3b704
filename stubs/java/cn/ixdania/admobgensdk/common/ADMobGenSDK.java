// Stand-in for the ADMobGen ad aggregation SDK core: SDK-wide settings and screen helpers (no SDK context is set here, no debug log, download tip 0).
package cn.ixdania.admobgensdk.common;

import android.app.Activity;
import android.content.Context;

public class ADMobGenSDK {
	private static final ADMobGenSDK instance = new ADMobGenSDK();

	public static ADMobGenSDK instance() {
		return instance;
	}

	public Context getAdMobSdkContext() {
		return null;
	}

	public boolean isOpenDebugLog() {
		return false;
	}

	public int getDownLoadTip() {
		return 0;
	}

	public int getScreenWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight(Activity activity) {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}
}
