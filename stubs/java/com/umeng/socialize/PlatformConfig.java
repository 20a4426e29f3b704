// Stand-in for Umeng share's platform key registry: share and sign-in here report the app as not installed, so no key is kept.
package com.umeng.socialize;

public class PlatformConfig {

	public static void setWeixin(String appId, String appSecret) {
	}

	public static void setQQZone(String appId, String appKey) {
	}
}
