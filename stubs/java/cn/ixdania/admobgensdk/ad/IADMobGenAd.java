// Stand-in for the ADMobGen ad aggregation SDK core: an ad request holder (the host activity, slot index and layout type).
package cn.ixdania.admobgensdk.ad;

import android.app.Activity;

public interface IADMobGenAd {
	boolean isDestroy();
	int getAdIndex();
	int getInformationOrNativeType();
	Activity getActivity();
}
