/*
 * Builds PNG image URLs for auth images under the configured image domain. Each method appends the
 * key of one ExpertEnum constant and the image id to the same fixed path. A single shared instance
 * is created lazily by getInstance.
 */
package cc.ralnedor.gcw.utils;

import cc.ralnedor.gcw.constants.ExpertEnum;

public class AuthImageUrls {

	private static AuthImageUrls instance;

	/**
	 * Creates the instance on the first call, and later calls return that same object.
	 */
	public static AuthImageUrls getInstance() {
		if (instance == null) {
			instance = new AuthImageUrls();
		}
		return instance;
	}
	
	/**
	 * The URL is domain + "/static/bali/images/authimg/" + key + imageId + ".png". No separator
	 * goes between the key and the id, and the other five getters differ only in which ExpertEnum
	 * key they use.
	 */
	public String getAuthHeaderUrl(String imageId){
		return AppSettings.getInstance().getImageDomain() + "/static/bali/images/authimg/"
		+ ExpertEnum.AUTH_HEADER.getKey() + imageId + ".png";
	}
	
	public String getAuthZoneUrl(String imageId){
		return AppSettings.getInstance().getImageDomain() + "/static/bali/images/authimg/"
		+ ExpertEnum.AUTH_ZONE.getKey() + imageId + ".png";
	}

	public String getAuthPointUrl(String imageId){
		return AppSettings.getInstance().getImageDomain() + "/static/bali/images/authimg/"
		+ ExpertEnum.AUTH_POINT.getKey() + imageId + ".png";
	}
	
	public String getAuthHomeUrl(String imageId){
		return AppSettings.getInstance().getImageDomain() + "/static/bali/images/authimg/"
		+ ExpertEnum.AUTH_HOME.getKey() + imageId + ".png";
	}
	
	public String getAuthDetailPointUrl(String imageId){
		return AppSettings.getInstance().getImageDomain() + "/static/bali/images/authimg/"
		+ ExpertEnum.AUTH_DETIAL_POINT.getKey() + imageId + ".png";
	}
	
	public String getAuthDetailBgUrl(String imageId){
		return AppSettings.getInstance().getImageDomain() + "/static/bali/images/authimg/"
		+ ExpertEnum.AUTH_DETAIL_BG.getKey() + imageId + ".png";
	}

}
