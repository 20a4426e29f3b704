// Stand-in for the ADMobGen ad aggregation SDK core: the host's reward video callback.
package cn.ixdania.admobgensdk.entity;

import cn.ixdania.admobgensdk.ad.rewardvod.IADMobGenRewardVod;

public interface IADMobGenRewardVodAdCallBack {
	void onADReceiv(IADMobGenRewardVod ad);
	void onADFailed(String error);
	void onADExposure(IADMobGenRewardVod ad);
	void onADClick(IADMobGenRewardVod ad);
	void onADClose(IADMobGenRewardVod ad);
	void onVideoComplete(IADMobGenRewardVod ad);
	void onReward(IADMobGenRewardVod ad);
}
