/*
 * Forwards each analytics call to both Umeng's MobclickAgent and TCAgent through one lazily
 * created shared instance. Event calls use the caller's context. Page start and end calls use the
 * application context that getInstance caches, so the instance needed to call them already holds
 * it.
 */
package cc.ralnedor.gcw.utils;

import android.content.Context;

import cc.ralnedor.gcw.RalnedorApp;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class AnalyticsManager {

	private static AnalyticsManager instance;
	private static Context appContext;

	public static AnalyticsManager getInstance() {
		if (instance == null) {
			instance = new AnalyticsManager();
		}

		// Filled on first access from RalnedorApp; the page calls pass it to TCAgent.
		if (appContext == null) {
			appContext = RalnedorApp.getAppContext();
		}
		return instance;
	}

	public void onEvent(Context context, String event) {
		MobclickAgent.onEvent(context, event);
		TCAgent.onEvent(context, event);
	}

	/**
	 * Umeng receives only the params map, while eventLabel goes to TCAgent alone.
	 */
	public void onEventWithParams(Context context, String event,
			String eventLabel, Map<String, String> params) {
		MobclickAgent.onEvent(context, event, params);
		TCAgent.onEvent(context, event, eventLabel, params);
	}

	public void onPageStart(String page) {
		MobclickAgent.onPageStart(page);
		TCAgent.onPageStart(appContext, page);
	}

	public void onPageEnd(String page) {
		MobclickAgent.onPageEnd(page);
		TCAgent.onPageEnd(appContext, page);
	}

	/**
	 * Only Umeng's session tracking is driven here. TCAgent gets no resume or pause call from this
	 * class.
	 */
	public void onResume(Context context) {
		MobclickAgent.onResume(context);
	}

	public void onPause(Context context) {
		MobclickAgent.onPause(context);
	}
}
