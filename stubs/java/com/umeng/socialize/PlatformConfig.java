// Stand-in for Umeng share's platform key registry: keeps the WeChat app id, which the WeChat callback activity hands to the WeChat SDK.
package com.umeng.socialize;

public class PlatformConfig {
	public static String weixinAppId;

	public static void setWeixin(String appId, String appSecret) {
		weixinAppId = appId;
	}

	public static void setQQZone(String appId, String appKey) {
	}
}
