/*
 * Serializable chat message filled from a JSON object by parseJson, holding sender details, text,
 * the time both as a string and in milliseconds, and two optional nested parts: an image read by
 * ChatMessageImge and a ShowShare. Each nested part is built by its own parser, so a message
 * without them keeps those fields as they were, null on a new object.
 */
package cc.ralnedor.gcw.entity.Letter;

import cc.ralnedor.gcw.entity.show.ShowShare;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private String figureUrl;
	private int ifMaster;
	private String messageId;
	private ChatMessageImge messageImge;
	private String msgTime;
	private long msgTimeMill;
	private int msgType;
	private String nickname;
	private String nicknameColor;
	private String sessionId;
	private ShowShare showShare;
	private int userId;
	private String zoneUrl;

	/**
	 * Keys absent from the object keep their current values, so calling this on an existing
	 * message merges the new fields in; null input is ignored.
	 */
	public void parseJson(JSONObject j) throws JSONException {
		if (j == null) return;
		if (j.has("content")) content = j.optString("content");
		if (j.has("figureUrl")) figureUrl = j.optString("figureUrl");
		if (j.has("ifMaster")) ifMaster = j.optInt("ifMaster");
		if (j.has("messageId")) messageId = j.optString("messageId");
		if (j.has("messageImge")) {
			// A new ChatMessageImge is built only when the value is a JSON object; a key holding
			// null or a string leaves the previous image in place.
			if (j.optJSONObject("messageImge") != null) {
				messageImge = new ChatMessageImge();
				messageImge.parseJson(j.optJSONObject("messageImge"));
			}
		}
		if (j.has("msgTime")) msgTime = j.optString("msgTime");
		// msgTime and msgTimeMill are read independently; nothing here keeps the text and the
		// millisecond value in step.
		if (j.has("msgTimeMill")) msgTimeMill = j.optLong("msgTimeMill");
		if (j.has("msgType")) msgType = j.optInt("msgType");
		if (j.has("nickname")) nickname = j.optString("nickname");
		if (j.has("nicknameColor")) nicknameColor = j.optString("nicknameColor");
		if (j.has("sessionId")) sessionId = j.optString("sessionId");
		if (j.has("showShare")) {
			// Same rule as the image: ShowShare is replaced only by a JSON object, which
			// fillFromJson then reads.
			if (j.optJSONObject("showShare") != null) {
				showShare = new ShowShare();
				showShare.fillFromJson(j.optJSONObject("showShare"));
			}
		}
		if (j.has("userId")) userId = j.optInt("userId");
		if (j.has("zoneUrl")) zoneUrl = j.optString("zoneUrl");
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFigureUrl(String figureUrl) {
		this.figureUrl = figureUrl;
	}

	public void setIfMaster(int ifMaster) {
		this.ifMaster = ifMaster;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public ChatMessageImge getMessageImge() {
		return messageImge;
	}

	public void setMessageImge(ChatMessageImge messageImge) {
		this.messageImge = messageImge;
	}

	public String getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}

	public void setMsgTimeMill(long msgTimeMill) {
		this.msgTimeMill = msgTimeMill;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setNicknameColor(String nicknameColor) {
		this.nicknameColor = nicknameColor;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public ShowShare getShowShare() {
		return showShare;
	}

	public void setShowShare(ShowShare showShare) {
		this.showShare = showShare;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setZoneUrl(String zoneUrl) {
		this.zoneUrl = zoneUrl;
	}
}
