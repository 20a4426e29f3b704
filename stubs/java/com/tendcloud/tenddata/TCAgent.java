// Stand-in for TalkingData analytics: events and page views are dropped.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.Map;

/**
 * Every method here is empty, unlike TalkingData, which records and uploads events.
 */
public class TCAgent {
	public static boolean LOG_ON;

	public static void init(Context context, String appId, String channel) {
	}

	public static void setReportUncaughtExceptions(boolean report) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, String label, Map<String, ?> params) {
	}

	public static void onPageStart(Context context, String page) {
	}

	public static void onPageEnd(Context context, String page) {
	}
}
