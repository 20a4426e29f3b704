/*
 * Wraps another click listener and drops any click that arrives within 500 ms of the last accepted
 * one, timed on the elapsedRealtime clock. Accepted clicks go to the delegate, if there is one,
 * and the view id is then logged.
 */
package cc.ralnedor.gcw.listeners;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

/**
 * 防重点击OnClickListener
 */
public class DebounceClickListener implements View.OnClickListener {

	private long lastClickTime;
	private boolean enabled = true;

	private final View.OnClickListener delegate;

	public DebounceClickListener(View.OnClickListener delegate) {
		this.delegate = delegate;
	}

	public DebounceClickListener() {
		this(null);
	}

	@Override
	public void onClick(View v) {
		long now = SystemClock.elapsedRealtime();
		if (isEnabled() && now - lastClickTime < 500) {
			return;
		} else {
			lastClickTime = now;
		}
		if (delegate != null) {
			delegate.onClick(v);
		}
		Log.d("test", "v.getId=" + v.getId());
	}

	public boolean isEnabled() {
		return enabled;
	}

}
