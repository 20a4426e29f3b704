/*
 * Serializable chat session entry: the last message and its time as strings, the other user's id,
 * nickname, figure and zone urls, the session id, a type and an unread count. parseJson fills it;
 * type has a getter but no setter, so it changes only through parsing.
 */
package cc.ralnedor.gcw.entity.Letter;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatSessionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String lastMsg;
	private String lastMsgTime;
	private String otherFigureurl;
	private String otherNickname;
	private int otherUserId;
	private String otherZoneUrl;
	private String sessionId;
	private int type;
	private int unreadCount;

	/**
	 * Overwrites only fields whose keys are present, so a partial object updates just those
	 * fields; optInt turns a non-numeric value into 0, and null input leaves the object unchanged.
	 */
	public void parseJson(JSONObject j) throws JSONException {
		if (j == null) return;
		if (j.has("lastMsg")) lastMsg = j.optString("lastMsg");
		if (j.has("lastMsgTime")) lastMsgTime = j.optString("lastMsgTime");
		// The key is matched exactly as "otherFigureurl", with a lower-case u; any other casing is
		// not read.
		if (j.has("otherFigureurl")) otherFigureurl = j.optString("otherFigureurl");
		if (j.has("otherNickname")) otherNickname = j.optString("otherNickname");
		if (j.has("otherUserId")) otherUserId = j.optInt("otherUserId");
		if (j.has("otherZoneUrl")) otherZoneUrl = j.optString("otherZoneUrl");
		if (j.has("sessionId")) sessionId = j.optString("sessionId");
		if (j.has("type")) type = j.optInt("type");
		if (j.has("unreadCount")) unreadCount = j.optInt("unreadCount");
	}

	public String getLastMsg() {
		return lastMsg;
	}

	public void setLastMsg(String lastMsg) {
		this.lastMsg = lastMsg;
	}

	public String getLastMsgTime() {
		return lastMsgTime;
	}

	public void setLastMsgTime(String lastMsgTime) {
		this.lastMsgTime = lastMsgTime;
	}

	public String getOtherFigureurl() {
		return otherFigureurl;
	}

	public void setOtherFigureurl(String otherFigureurl) {
		this.otherFigureurl = otherFigureurl;
	}

	public String getOtherNickname() {
		return otherNickname;
	}

	public void setOtherNickname(String otherNickname) {
		this.otherNickname = otherNickname;
	}

	public int getOtherUserId() {
		return otherUserId;
	}

	public void setOtherUserId(int otherUserId) {
		this.otherUserId = otherUserId;
	}

	public String getOtherZoneUrl() {
		return otherZoneUrl;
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

	public int getType() {
		return type;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}
}
