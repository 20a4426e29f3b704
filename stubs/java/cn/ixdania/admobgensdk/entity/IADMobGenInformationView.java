// Stand-in for the ADMobGen ad aggregation SDK core: a delivered information ad's view.
package cn.ixdania.admobgensdk.entity;

import android.view.View;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenVideoListener;

public interface IADMobGenInformationView {
	boolean isVideo();
	View getInformationAdView();
	void render();
	void onExposured();
	String getSdkName();
	void setADMobGenVideoListener(ADMobGenVideoListener listener);
	void destroy();
}
