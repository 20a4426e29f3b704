// Stand-in for Umeng share's share request: answers as on a device without the platform's app (onStart, then onError on the main thread).
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

public class ShareAction {
	private SHARE_MEDIA platform;
	private UMShareListener listener;

	public ShareAction(Activity activity) {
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
		new Handler(Looper.getMainLooper()).post(() -> {
			l.onStart(p);
			l.onError(p, new Throwable(p + " app is not installed"));
		});
	}
}
