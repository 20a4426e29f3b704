// Stand-in for the ADMobGen ad aggregation SDK core: draw video ad listener.
package cn.ixdania.admobgensdk.ad.listener;

import cn.ixdania.admobgensdk.entity.IADMobGenDrawVod;

import java.util.List;

public interface ADMobGenDrawVodListener {
	void onADReceiv(List<IADMobGenDrawVod> ads);
	void onADFailed(String error);
	void onADClick(IADMobGenDrawVod ad);
	void onADExposure(IADMobGenDrawVod ad);
}
