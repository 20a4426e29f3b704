/*
 * Each constant pairs a key prefix ending in an underscore with a description; only the prefix is
 * readable, through getKey, and desc is never returned.
 */
package cc.ralnedor.gcw.constants;

/**
 * 达人工具枚举类
 */
public enum ExpertEnum {

	AUTH_HEADER("auth_header_icon_", "头像标识"), AUTH_ZONE("auth_zone_icon_", "空间"), AUTH_POINT("auth_point_",
			"特征"), AUTH_HOME("auth_home_icon_", "认证首页图标"), AUTH_DETIAL_POINT("auth_detail_point_",
			"认证详情页特征"), AUTH_DETAIL_BG("auth_detail_bg_", "认证详情页背景");
	private String key;

	private String desc;

	private ExpertEnum(String key, String desc) {

		this.key = key;

		this.desc = desc;
	}

	public String getKey() {
		return key;
	}
}
