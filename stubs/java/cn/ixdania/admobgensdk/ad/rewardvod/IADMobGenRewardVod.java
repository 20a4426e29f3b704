// Stand-in for the ADMobGen ad aggregation SDK core: a loaded reward video.
package cn.ixdania.admobgensdk.ad.rewardvod;

import android.app.Activity;

public interface IADMobGenRewardVod {
	void showRewardVideo(Activity activity);
	boolean hasShown();
	boolean hasExpired();
}
