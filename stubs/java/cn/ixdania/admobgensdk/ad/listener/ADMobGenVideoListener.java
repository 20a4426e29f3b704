// Stand-in for the ADMobGen ad aggregation SDK core: information video playback listener.
package cn.ixdania.admobgensdk.ad.listener;

import cn.ixdania.admobgensdk.ad.information.IADMobGenInformation;

public interface ADMobGenVideoListener {
	void onVideoLoad(IADMobGenInformation ad);
	void onVideoError(IADMobGenInformation ad, String error);
	void onVideoStart(IADMobGenInformation ad);
	void onVideoPause(IADMobGenInformation ad);
}
