// Stand-in for Umeng share's platform key registry: keeps the keys it is given.
package com.umeng.socialize;

public class PlatformConfig {
	public static String weixinAppId, weixinAppSecret, qqAppId, qqAppKey;

	public static void setWeixin(String appId, String appSecret) {
		weixinAppId = appId;
		weixinAppSecret = appSecret;
	}

	public static void setQQZone(String appId, String appKey) {
		qqAppId = appId;
		qqAppKey = appKey;
	}
}
