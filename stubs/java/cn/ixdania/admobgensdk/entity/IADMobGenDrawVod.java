// Stand-in for the ADMobGen ad aggregation SDK core: a delivered draw video ad.
package cn.ixdania.admobgensdk.entity;

import android.view.View;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenDrawVodVideoListener;

import java.util.List;

public interface IADMobGenDrawVod {
	View getView();
	String getPlatform();
	String getImage();
	String getTitle();
	String getDes();
	String getAction();
	void render();
	void render(List<View> clickViews);
	void destroy();
	void setADMobGenVideoListener(ADMobGenDrawVodVideoListener listener);
}
