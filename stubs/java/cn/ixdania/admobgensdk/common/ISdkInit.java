// Stand-in for the ADMobGen ad aggregation SDK core: a platform adapter's initialiser.
package cn.ixdania.admobgensdk.common;

import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;

public interface ISdkInit {
	void init(IADMobGenConfiguration config);
	void beforInit();
	String getPlatform();
	String getSdkVersion();
}
