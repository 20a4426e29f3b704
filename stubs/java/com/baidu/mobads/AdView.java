// Stand-in for the Baidu mobads SDK's banner view: an empty layout whose load answers onAdFailed on the main thread.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {
	private AdViewListener listener;

	public static void setAppSid(Context context, String appSid) {
	}

	public AdView(Context context, String placeId) {
		super(context);
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) listener.onAdFailed("no ad");
		});
	}

	public void setListener(AdViewListener listener) {
		this.listener = listener;
	}
}
