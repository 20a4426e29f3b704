// Stand-in for Umeng analytics: events and page views are dropped.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Every method here is empty, unlike Umeng analytics, which records events and page durations.
 */
public class MobclickAgent {
	public static void setDebugMode(boolean debug) {
	}

	public static void openActivityDurationTrack(boolean open) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, Map<String, String> params) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
