// Stand-in for the ADMobGen ad aggregation SDK core: reward video ad request.
package cn.ixdania.admobgensdk.ad.rewardvod;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;

public interface ADMobGenRewardVod extends IADMobGenAd {
	boolean isHorizontal();
}
