// Stand-in for the ByteDance content (DP) SDK's ad event listener.
package com.bytedance.sdk.dp;

import java.util.Map;

/**
 * An interface here, so an implementer must define every callback; in the SDK this listener is an
 * abstract class with empty defaults.
 */
public interface IDPAdListener {
	void onDPAdRequest(Map<String, Object> map);
	void onDPAdRequestSuccess(Map<String, Object> map);
	void onDPAdRequestFail(int code, String msg, Map<String, Object> map);
	void onDPAdFillFail(Map<String, Object> map);
	void onDPAdShow(Map<String, Object> map);
	void onDPAdPlayStart(Map<String, Object> map);
	void onDPAdPlayPause(Map<String, Object> map);
	void onDPAdPlayContinue(Map<String, Object> map);
	void onDPAdPlayComplete(Map<String, Object> map);
	void onDPAdClicked(Map<String, Object> map);
}
