package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONObject;

public class LetterChatMessageParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int limit;
	private int otherUserId;
	private long reqTimeMill;
	private String sessionId;
	private int start;
	private int userId;

	public void fromJson(JSONObject j) {
		if (j == null || j.length() == 0) return;
		if (j.has("limit")) limit = j.optInt("limit");
		if (j.has("otherUserId")) otherUserId = j.optInt("otherUserId");
		if (j.has("reqTimeMill")) reqTimeMill = j.optLong("reqTimeMill");
		if (j.has("sessionId")) sessionId = j.optString("sessionId");
		if (j.has("start")) start = j.optInt("start");
		if (j.has("userId")) userId = j.optInt("userId");
	}

	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("limit", limit);
			j.put("otherUserId", otherUserId);
			j.put("reqTimeMill", reqTimeMill);
			j.put("sessionId", sessionId);
			j.put("start", start);
			j.put("userId", userId);
		} catch (Exception e) {
		}
		return j;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setOtherUserId(int otherUserId) {
		this.otherUserId = otherUserId;
	}

	public void setReqTimeMill(long reqTimeMill) {
		this.reqTimeMill = reqTimeMill;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
