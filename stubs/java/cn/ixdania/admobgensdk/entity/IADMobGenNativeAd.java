// Stand-in for the ADMobGen ad aggregation SDK core: a delivered native ad.
package cn.ixdania.admobgensdk.entity;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface IADMobGenNativeAd {
	String getPlatform();
	String getTitle();
	String getDescription();
	String getImage();
	Object getNative();
	void registerViewForInteraction(ViewGroup adContainer, List<View> clickViews, List<View> creativeViews);
}
