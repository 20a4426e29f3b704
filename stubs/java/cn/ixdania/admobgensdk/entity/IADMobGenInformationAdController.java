// Stand-in for the ADMobGen ad aggregation SDK core: a platform's information ad loader.
package cn.ixdania.admobgensdk.entity;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;

public interface IADMobGenInformationAdController {
	boolean loadAd(IADMobGenAd ad, IADMobGenConfiguration configuration, IADMobGenInformationAdCallBack callBack);
	void destroyAd();
}
