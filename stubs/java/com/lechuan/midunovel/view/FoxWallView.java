// Stand-in for the Tuia/Lechuan (Fox) ad SDK's floating ad view: an empty layout whose load answers onFailedToReceiveAd on the main thread.
package com.lechuan.midunovel.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FoxWallView extends FrameLayout {
	private FoxListener listener;

	public FoxWallView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(FoxListener listener) {
		this.listener = listener;
	}

	public void loadAd(int slotId) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) listener.onFailedToReceiveAd();
		});
	}
}
