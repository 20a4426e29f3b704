// Stand-in for the ADMobGen ad aggregation SDK core: a platform's reward video loader.
package cn.ixdania.admobgensdk.entity;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;

public interface IADMobGenRewardVodAdController {
	boolean loadAd(IADMobGenAd ad, IADMobGenConfiguration configuration, IADMobGenRewardVodAdCallBack callBack);
	void destroyAd();
}
