/*
 * Holds one shared UMShareAPI taken from an activity and registers WeChat credentials with Umeng's
 * PlatformConfig, either the built-in pair or a pair the caller passes in.
 */
package cc.ralnedor.gcw.utils;

import android.app.Activity;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

public class ShareManager {

	private static ShareManager instance;

	private UMShareAPI shareApi = null;

	public static ShareManager getInstance() {
		if (instance == null) {
			instance = new ShareManager();
		}
		return instance;
	}

	/**
	 * Uses the built-in WeChat id and secret, while initWithKeys takes them from the caller.
	 * Either call replaces the stored shareApi with the one for act.
	 */
	public UMShareAPI init(Activity act) {
		shareApi = UMShareAPI.get(act); 
		PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID",
				"YOUR_WECHAT_APP_SECRET");
		return shareApi;
	}
	
	public UMShareAPI initWithKeys(Activity act, String appId, String appSecret){
		PlatformConfig.setWeixin(appId, appSecret); 
		shareApi = UMShareAPI.get(act); 
		return shareApi;
	}
}
