// Stand-in for the ADMobGen ad aggregation SDK core: draw (full-screen video feed) ad request.
package cn.ixdania.admobgensdk.ad.drawvod;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;

public interface ADMobGenDrawVod extends IADMobGenAd {
	boolean isVerVideoFullScreen();
	boolean isOnlyVideo();
}
