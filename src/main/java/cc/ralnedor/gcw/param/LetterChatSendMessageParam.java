package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONObject;

public class LetterChatSendMessageParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private int messageType;
	private int otherUserId;
	private String sessionId;
	private int userId;

	public void fromJson(JSONObject j) {
		if (j == null || j.length() == 0) return;
		if (j.has("content")) content = j.optString("content");
		if (j.has("messageType")) messageType = j.optInt("messageType");
		if (j.has("otherUserId")) otherUserId = j.optInt("otherUserId");
		if (j.has("sessionId")) sessionId = j.optString("sessionId");
		if (j.has("userId")) userId = j.optInt("userId");
	}

	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("content", content);
			j.put("messageType", messageType);
			j.put("otherUserId", otherUserId);
			j.put("sessionId", sessionId);
			j.put("userId", userId);
		} catch (Exception e) {
		}
		return j;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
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
