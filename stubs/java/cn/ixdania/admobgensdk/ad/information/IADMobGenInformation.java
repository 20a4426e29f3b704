// Stand-in for the ADMobGen ad aggregation SDK core: a delivered information ad as the host sees it.
package cn.ixdania.admobgensdk.ad.information;

public interface IADMobGenInformation {
	boolean isDestroy();
}
