/*
 * Holds the parameters for sharing a video into a private-chat session and converts them to and
 * from org.json objects. fromJson merges a received object into the fields, toJson builds a new
 * object from them, and the setters fill them in code. No value is checked.
 */
package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONObject;

public class LetterChatSendSharedParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int otherUserId;
	private String sessionId;
	private int shareType;
	private int targetType;
	private int userId;
	private int videoId;

	public void fromJson(JSONObject j) {
		// A null or empty object changes nothing. Otherwise only keys that are present overwrite a
		// field, so absent keys keep the earlier or setter-assigned value.
		if (j == null || j.length() == 0) return;
		if (j.has("otherUserId")) otherUserId = j.optInt("otherUserId");
		if (j.has("sessionId")) sessionId = j.optString("sessionId");
		if (j.has("shareType")) shareType = j.optInt("shareType");
		if (j.has("targetType")) targetType = j.optInt("targetType");
		if (j.has("userId")) userId = j.optInt("userId");
		if (j.has("videoId")) videoId = j.optInt("videoId");
	}

	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("otherUserId", otherUserId);
			// put with a null value removes the key, so a sessionId that was never set leaves the
			// key out of the object. The int keys are always written, with 0 when unset.
			j.put("sessionId", sessionId);
			j.put("shareType", shareType);
			j.put("targetType", targetType);
			j.put("userId", userId);
			j.put("videoId", videoId);
		} catch (Exception e) {
		}
		return j;
	}

	public void setOtherUserId(int otherUserId) {
		this.otherUserId = otherUserId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public void setTargetType(int targetType) {
		this.targetType = targetType;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}
}
