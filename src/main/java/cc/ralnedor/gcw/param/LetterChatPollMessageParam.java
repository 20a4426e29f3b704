package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONObject;

public class LetterChatPollMessageParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String lastReqTime;
	private int otherUserId;
	private String sessionId;
	private int userId;

	public void fromJson(JSONObject j) {
		if (j == null || j.length() == 0) return;
		if (j.has("lastReqTime")) lastReqTime = j.optString("lastReqTime");
		if (j.has("otherUserId")) otherUserId = j.optInt("otherUserId");
		if (j.has("sessionId")) sessionId = j.optString("sessionId");
		if (j.has("userId")) userId = j.optInt("userId");
	}

	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("lastReqTime", lastReqTime);
			j.put("otherUserId", otherUserId);
			j.put("sessionId", sessionId);
			j.put("userId", userId);
		} catch (Exception e) {
		}
		return j;
	}

	public void setLastReqTime(String lastReqTime) {
		this.lastReqTime = lastReqTime;
	}

	public void setOtherUserId(int otherUserId) {
		this.otherUserId = otherUserId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
