// Stand-in for the ADMobGen ad aggregation SDK core: native ad request with the wanted image size.
package cn.ixdania.admobgensdk.ad.nativead;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;

public interface ADMobGenNative extends IADMobGenAd {
	int getAdImageWidth();
	int getAdImageHeight();
}
