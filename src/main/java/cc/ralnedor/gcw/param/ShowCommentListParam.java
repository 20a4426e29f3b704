/*
 * Carries eight integer fields and copies each to and from the JSON key of the same name. Since
 * all of them are ints, toJson always writes all eight keys.
 */
package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONObject;

public class ShowCommentListParam implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each field is 0 until a setter or fromJson assigns it.
	 */
	private int commentType;
	private int limit;
	private int order;
	private int resourceId;
	private int showId;
	private int start;
	private int userId;
	private int videoId;

	/**
	 * Merges onto the current state: with limit already 20, fromJson on {"start":10} sets start to
	 * 10 and leaves limit at 20.
	 */
	public void fromJson(JSONObject j) {
		if (j == null || j.length() == 0) return;
		if (j.has("commentType")) commentType = j.optInt("commentType");
		if (j.has("limit")) limit = j.optInt("limit");
		if (j.has("order")) order = j.optInt("order");
		if (j.has("resourceId")) resourceId = j.optInt("resourceId");
		if (j.has("showId")) showId = j.optInt("showId");
		if (j.has("start")) start = j.optInt("start");
		if (j.has("userId")) userId = j.optInt("userId");
		if (j.has("videoId")) videoId = j.optInt("videoId");
	}

	public JSONObject toJson() {
		// JSONObject keeps no insertion order, so the key order in the serialized text need not
		// match the order of these puts.
		JSONObject j = new JSONObject();
		try {
			j.put("commentType", commentType);
			j.put("limit", limit);
			j.put("order", order);
			j.put("resourceId", resourceId);
			j.put("showId", showId);
			j.put("start", start);
			j.put("userId", userId);
			j.put("videoId", videoId);
		} catch (Exception e) {
		}
		return j;
	}

	public void setCommentType(int commentType) {
		this.commentType = commentType;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public void setShowId(int showId) {
		this.showId = showId;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}
}
