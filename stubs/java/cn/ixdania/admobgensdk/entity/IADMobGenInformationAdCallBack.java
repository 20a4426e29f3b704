// Stand-in for the ADMobGen ad aggregation SDK core: the host's information ad callback.
package cn.ixdania.admobgensdk.entity;

import cn.ixdania.admobgensdk.ad.information.ADMobGenInformation;
import cn.ixdania.admobgensdk.ad.information.IADMobGenInformation;

public interface IADMobGenInformationAdCallBack {
	ADMobGenInformation getAdMobGenInformation();
	IADMobGenInformation getIadMobGenInformation();
	void onADReceiv(IADMobGenInformationView view);
	void onADFailed(String error);
	void onADRenderSuccess();
	void onADExposure();
	void onADClick();
}
