package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONObject;

public class LetterChatPollSessionParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String lastReqTime;
	private int userId;

	public void fromJson(JSONObject j) {
		if (j == null || j.length() == 0) return;
		if (j.has("lastReqTime")) lastReqTime = j.optString("lastReqTime");
		if (j.has("userId")) userId = j.optInt("userId");
	}

	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("lastReqTime", lastReqTime);
			j.put("userId", userId);
		} catch (Exception e) {
		}
		return j;
	}

	public void setLastReqTime(String lastReqTime) {
		this.lastReqTime = lastReqTime;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
