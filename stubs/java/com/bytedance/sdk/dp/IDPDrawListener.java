// Stand-in for the ByteDance content (DP) SDK's draw (video feed) widget listener.
package com.bytedance.sdk.dp;

import java.util.List;
import java.util.Map;

/**
 * An interface here, so every callback must be implemented; the SDK's listener is an abstract
 * class whose methods default to empty.
 */
public interface IDPDrawListener {
	void onDPPageChange(int position);
	void onDPVideoCompletion(Map<String, Object> map);
	void onDPVideoPause(Map<String, Object> map);
	void onDPVideoContinue(Map<String, Object> map);
	void onDPVideoPlay(Map<String, Object> map);
	void onDPVideoOver(Map<String, Object> map);
	void onDPRequestStart(Map<String, Object> map);
	void onDPRequestSuccess(List<Map<String, Object>> list);
	void onDPRequestFail(int code, String msg, Map<String, Object> map);
	void onDPRefreshFinish();
	void onDPClickAuthorName(Map<String, Object> map);
	void onDPClickAvatar(Map<String, Object> map);
	void onDPClickLike(boolean like, Map<String, Object> map);
	void onDPClickComment(Map<String, Object> map);
	void onDPClose();
	void onDPReportResult(boolean isSuccess);
	void onDPReportResult(boolean isSuccess, Map<String, Object> report);
}
