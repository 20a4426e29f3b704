// Stand-in for the ADMobGen ad aggregation SDK core: information (feed) ad request with its parameters and style.
package cn.ixdania.admobgensdk.ad.information;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;

public interface ADMobGenInformation extends IADMobGenAd {
	IADMobGenAd getParam();
	ADMobGenInformationAdStyle getInformationAdStyle();
}
