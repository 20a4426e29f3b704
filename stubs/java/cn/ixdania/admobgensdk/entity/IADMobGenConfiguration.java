// Stand-in for the ADMobGen ad aggregation SDK core: the configured app id and ad slot ids.
package cn.ixdania.admobgensdk.entity;

public interface IADMobGenConfiguration {
	String getAppId();
	String getNativeId(int index, int type, boolean first);
	String getDrawVodId(int index, boolean first);
	String getRewardVodId(int index, boolean first);
}
