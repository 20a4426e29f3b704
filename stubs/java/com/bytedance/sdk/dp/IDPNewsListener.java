// Stand-in for the ByteDance content (DP) SDK's news widget listener.
package com.bytedance.sdk.dp;

import android.view.View;

import java.util.List;
import java.util.Map;

/**
 * An interface here, so an implementer must define all of these callbacks; the SDK declares this
 * listener as an abstract class with empty default methods.
 */
public interface IDPNewsListener {
	void onDPRefreshStart();
	void onDPRefreshFinish();
	void onDPNewsItemClick(Map<String, Object> map);
	void onDPVideoPlay(Map<String, Object> map);
	void onDPVideoPause(Map<String, Object> map);
	void onDPVideoContinue(Map<String, Object> map);
	void onDPVideoOver(Map<String, Object> map);
	void onDPNewsDetailEnter(Map<String, Object> map);
	void onDPNewsDetailExit(Map<String, Object> map);
	void onDPNewsDetailLoad();
	void onDPPageStateChanged(DPPageState pageState);
	void onDPNewsLike(Map<String, Object> map, IDPNativeData data);
	void onDPNewsFavor(Map<String, Object> map, IDPNativeData data);
	void onDPNewsOtherD(Map<String, Object> map);
	void onDPNewsVideoDetailOrientation(Map<String, Object> map);
	void onDPReportResult(boolean isSuccess, Map<String, Object> report);
	void onDPRelatedNewsClick(Map<String, Object> map);
	List<Long> onDPNewsFilter(List<Map<String, Object>> list);
	View onDPOtherView(DPSecondaryPageType secondaryPageType, Map<String, Object> map);
	void onDPRequestStart(Map<String, Object> map);
	void onDPRequestSuccess(List<Map<String, Object>> list);
	void onDPRequestFail(int code, String msg, Map<String, Object> map);
}
