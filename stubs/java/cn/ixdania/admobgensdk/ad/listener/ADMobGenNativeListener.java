// Stand-in for the ADMobGen ad aggregation SDK core: native ad listener.
package cn.ixdania.admobgensdk.ad.listener;

import cn.ixdania.admobgensdk.entity.IADMobGenNativeAd;

import java.util.List;

public interface ADMobGenNativeListener {
	void onADReceiv(List<IADMobGenNativeAd> ads);
	void onADFailed(String error);
	void onADClick(IADMobGenNativeAd ad);
	void onADExposure(IADMobGenNativeAd ad);
}
