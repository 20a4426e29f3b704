// Stand-in for the ADMobGen ad aggregation SDK core: a platform's draw video ad loader.
package cn.ixdania.admobgensdk.entity;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenDrawVodListener;

public interface IADMobGenDrawVodController {
	boolean loadAd(int count, IADMobGenAd ad, IADMobGenConfiguration configuration, ADMobGenDrawVodListener listener);
	void destroyAd();
}
