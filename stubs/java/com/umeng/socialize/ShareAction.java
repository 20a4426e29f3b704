// Stand-in for Umeng share's share request: answers as a device does, on the main thread: when the platform's app is
// installed (the package manager knows its package) the share goes through (onStart, then onResult), else onStart, then
// onError "not installed".
package com.umeng.socialize;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

public class ShareAction {
	private final Activity activity;
	private SHARE_MEDIA platform;
	private UMShareListener listener;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	public ShareAction withText(String text) {
		return this;
	}

	public ShareAction withMedia(BaseMediaObject media) {
		return this;
	}

	public void share() {
		if (listener == null) return;
		final SHARE_MEDIA p = platform;
		final UMShareListener l = listener;
		final boolean installed = installed(p == SHARE_MEDIA.QQ || p == SHARE_MEDIA.QZONE ? "com.tencent.mobileqq" : "com.tencent.mm");
		new Handler(Looper.getMainLooper()).post(() -> {
			l.onStart(p);
			if (installed) {
				l.onResult(p);
			} else {
				l.onError(p, new Throwable(p + " app is not installed"));
			}
		});
	}

	private boolean installed(String packageName) {
		try {
			activity.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
