package cc.ralnedor.gcw.compat;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.UserSession;

/**
 * Copies the login (utoken, userId) into the WebView cookies of every domain in the
 * "cookieDomains" setting, so the H5 pages see the same session as the app. A logged-out
 * session writes empty values.
 */
public class CookieSync {

	public static void sync(Context context) {
		CookieSyncManager.createInstance(context.getApplicationContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		boolean loggedIn = UserSession.getInstance().isLoggedIn();
		String token = loggedIn ? UserSession.getInstance().getToken() : "";
		String userId = loggedIn ? String.valueOf(UserSession.getInstance().getUserId()) : "";
		String domains = AppSettings.getInstance().getCookieDomains();
		if (!TextUtils.isEmpty(domains)) {
			for (String domain : domains.split("@")) {
				if (TextUtils.isEmpty(domain)) {
					continue;
				}
				cookieManager.setCookie(domain, "utoken=" + (token == null ? "" : token) + "; domain=" + domain + "; path=/");
				cookieManager.setCookie(domain, "userId=" + userId + "; domain=" + domain + "; path=/");
			}
		}
		CookieSyncManager.getInstance().sync();
	}
}
