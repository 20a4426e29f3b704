// Stand-in for Umeng share's API: sign-in answers as on a device without the platform's app (onError on the main thread).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * In this stub, sign-in and profile requests give onStart then onError on the main thread, unlike
 * Umeng, which opens the platform's app.
 */
public class UMShareAPI {
	private static UMShareAPI instance;

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) instance = new UMShareAPI();
		return instance;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		fail(platform, UMAuthListener.ACTION_AUTHORIZE, listener);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		fail(platform, UMAuthListener.ACTION_GET_PROFILE, listener);
	}

	private static void fail(SHARE_MEDIA platform, int action, UMAuthListener listener) {
		if (listener == null) return;
		new Handler(Looper.getMainLooper()).post(() -> {
			listener.onStart(platform);
			listener.onError(platform, action, new Throwable(platform + " app is not installed"));
		});
	}
}
