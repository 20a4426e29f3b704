package cc.ralnedor.gcw.entity.Letter;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatSessionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private String lastMsg;
	private String lastMsgTime;
	private String otherFigureurl;
	private String otherNickname;
	private String otherUserFigureUrl;
	private int otherUserId;
	private String otherUserName;
	private String otherUserZoneUrl;
	private String otherZoneUrl;
	private String sessionId;
	private String time;
	private int type;
	private int unReadMsgCount;
	private int unreadCount;

	public void parseJson(JSONObject j) throws JSONException {
		if (j == null) return;
		if (j.has("content")) content = j.optString("content");
		if (j.has("lastMsg")) lastMsg = j.optString("lastMsg");
		if (j.has("lastMsgTime")) lastMsgTime = j.optString("lastMsgTime");
		if (j.has("otherFigureurl")) otherFigureurl = j.optString("otherFigureurl");
		if (j.has("otherNickname")) otherNickname = j.optString("otherNickname");
		if (j.has("otherUserFigureUrl")) otherUserFigureUrl = j.optString("otherUserFigureUrl");
		if (j.has("otherUserId")) otherUserId = j.optInt("otherUserId");
		if (j.has("otherUserName")) otherUserName = j.optString("otherUserName");
		if (j.has("otherUserZoneUrl")) otherUserZoneUrl = j.optString("otherUserZoneUrl");
		if (j.has("otherZoneUrl")) otherZoneUrl = j.optString("otherZoneUrl");
		if (j.has("sessionId")) sessionId = j.optString("sessionId");
		if (j.has("time")) time = j.optString("time");
		if (j.has("type")) type = j.optInt("type");
		if (j.has("unReadMsgCount")) unReadMsgCount = j.optInt("unReadMsgCount");
		if (j.has("unreadCount")) unreadCount = j.optInt("unreadCount");
	}

	public String getContent() {
		return content;
	}

	public void setLastMsg(String lastMsg) {
		this.lastMsg = lastMsg;
	}

	public void setLastMsgTime(String lastMsgTime) {
		this.lastMsgTime = lastMsgTime;
	}

	public void setOtherFigureurl(String otherFigureurl) {
		this.otherFigureurl = otherFigureurl;
	}

	public void setOtherNickname(String otherNickname) {
		this.otherNickname = otherNickname;
	}

	public String getOtherUserFigureUrl() {
		return otherUserFigureUrl;
	}

	public int getOtherUserId() {
		return otherUserId;
	}

	public void setOtherUserId(int otherUserId) {
		this.otherUserId = otherUserId;
	}

	public String getOtherUserName() {
		return otherUserName;
	}

	public String getOtherUserZoneUrl() {
		return otherUserZoneUrl;
	}

	public void setOtherZoneUrl(String otherZoneUrl) {
		this.otherZoneUrl = otherZoneUrl;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getTime() {
		return time;
	}

	public int getType() {
		return type;
	}

	public void setUnReadMsgCount(int unReadMsgCount) {
		this.unReadMsgCount = unReadMsgCount;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}
}
