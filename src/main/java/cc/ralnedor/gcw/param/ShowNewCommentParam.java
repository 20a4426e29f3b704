/*
 * Carries the fields of a new comment, copying each to and from a JSON key of the same name. These
 * are the text, the ids and nickname with the beComment prefix, and several further ids and type
 * codes.
 */
package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONObject;

public class ShowNewCommentParam implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * beCommentId, beCommentNickname and beCommentUserId are independent fields; nothing here
	 * checks that they agree or that all three are set together.
	 */
	private int beCommentId;
	private String beCommentNickname;
	private int beCommentUserId;
	private int commentType;
	/**
	 * content is stored verbatim with no length check. JSONObject escapes quotes and control
	 * characters only when the object is turned into text.
	 */
	private String content;
	private int order;
	private int showId;
	private int showUserId;
	private int userId;
	private int videoId;

	/**
	 * Only present keys are copied, so a partial object updates just those fields. For a String
	 * key, optString turns a non-string value such as 5 into "5".
	 */
	public void fromJson(JSONObject j) {
		if (j == null || j.length() == 0) return;
		if (j.has("beCommentId")) beCommentId = j.optInt("beCommentId");
		if (j.has("beCommentNickname")) beCommentNickname = j.optString("beCommentNickname");
		if (j.has("beCommentUserId")) beCommentUserId = j.optInt("beCommentUserId");
		if (j.has("commentType")) commentType = j.optInt("commentType");
		if (j.has("content")) content = j.optString("content");
		if (j.has("order")) order = j.optInt("order");
		if (j.has("showId")) showId = j.optInt("showId");
		if (j.has("showUserId")) showUserId = j.optInt("showUserId");
		if (j.has("userId")) userId = j.optInt("userId");
		if (j.has("videoId")) videoId = j.optInt("videoId");
	}

	/**
	 * The three strings are omitted while null. The seven ints are always written, so an unset id
	 * appears as 0.
	 */
	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("beCommentId", beCommentId);
			j.put("beCommentNickname", beCommentNickname);
			j.put("beCommentUserId", beCommentUserId);
			j.put("commentType", commentType);
			j.put("content", content);
			j.put("order", order);
			j.put("showId", showId);
			j.put("showUserId", showUserId);
			j.put("userId", userId);
			j.put("videoId", videoId);
		} catch (Exception e) {
		}
		return j;
	}

	public void setBeCommentId(int beCommentId) {
		this.beCommentId = beCommentId;
	}

	public void setBeCommentNickname(String beCommentNickname) {
		this.beCommentNickname = beCommentNickname;
	}

	public void setBeCommentUserId(int beCommentUserId) {
		this.beCommentUserId = beCommentUserId;
	}

	public void setCommentType(int commentType) {
		this.commentType = commentType;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setShowId(int showId) {
		this.showId = showId;
	}

	public void setShowUserId(int showUserId) {
		this.showUserId = showUserId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}
}
