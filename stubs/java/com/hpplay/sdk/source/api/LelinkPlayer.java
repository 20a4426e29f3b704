// Stand-in for the Lelink (hpplay) casting SDK LelinkPlayer: plays to a TV that a browse can find, reporting through the listener.
package com.hpplay.sdk.source.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.hpplay.sdk.source.browse.api.LelinkServiceManager;

public class LelinkPlayer {
	/** onError code when the TV of the data source is not among the findable ones. */
	public static final int ERROR_NO_DEVICE = -1;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private ILelinkPlayerListener listener;
	private LelinkPlayerInfo dataSource;
	private boolean playing;

	public LelinkPlayer(Context context) {
	}

	public void setPlayerListener(ILelinkPlayerListener listener) {
		this.listener = listener;
	}

	public void setDataSource(LelinkPlayerInfo info) {
		dataSource = info;
	}

	public void start() {
		final boolean found = dataSource != null && LelinkServiceManager.hasDevice(dataSource.serviceInfo);
		playing = found;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (found) {
					listener.onStart();
				} else {
					listener.onError(ERROR_NO_DEVICE, 0);
				}
			}
		});
	}

	public void stop() {
		if (!playing) {
			return;
		}
		playing = false;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onStop();
				}
			}
		});
	}

	public boolean disConnect(LelinkServiceInfo info) {
		stop();
		return true;
	}
}
