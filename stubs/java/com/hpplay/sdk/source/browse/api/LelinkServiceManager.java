// Stand-in for the Lelink (hpplay) casting SDK LelinkServiceManager: a browse finds only the TVs added with addDevice (none by default).
package com.hpplay.sdk.source.browse.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LelinkServiceManager {
	private static final List<LelinkServiceInfo> devices = new ArrayList<LelinkServiceInfo>();
	private static LelinkServiceManager instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private IBrowseListener browseListener;

	/** Makes a TV findable by later browses (for tests and runs). */
	public static synchronized void addDevice(LelinkServiceInfo device) {
		devices.add(device);
	}

	public static synchronized boolean hasDevice(LelinkServiceInfo device) {
		return devices.contains(device);
	}

	public static synchronized LelinkServiceManager getInstance(Context context) {
		if (instance == null) {
			instance = new LelinkServiceManager();
		}
		return instance;
	}

	public void setLelinkSetting(LelinkSetting setting) {
	}

	public void setOnBrowseListener(IBrowseListener listener) {
		browseListener = listener;
	}

	/** Reports the added TVs, possibly none, once. */
	public void browse(int type) {
		final List<LelinkServiceInfo> found;
		synchronized (LelinkServiceManager.class) {
			found = new ArrayList<LelinkServiceInfo>(devices);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (browseListener != null) {
					browseListener.onBrowse(IBrowseListener.BROWSE_SUCCESS, found);
				}
			}
		});
	}

	public void stopBrowse() {
		handler.removeCallbacksAndMessages(null);
	}

	public void release() {
		stopBrowse();
		browseListener = null;
	}
}
