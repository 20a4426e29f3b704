// Stand-in for the ADMobGen ad aggregation SDK core: draw video playback listener.
package cn.ixdania.admobgensdk.ad.listener;

import cn.ixdania.admobgensdk.entity.IADMobGenDrawVod;

public interface ADMobGenDrawVodVideoListener {
	void onVideoLoad(IADMobGenDrawVod ad);
	void onVideoError(IADMobGenDrawVod ad, String error);
}
