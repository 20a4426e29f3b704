/*
 * Carries nine integer ids and type codes, each mapped one to one to a JSON key of the same name
 * by fromJson and toJson.
 */
package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONObject;

public class ShowCommentPraiseParam implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The keys in fromJson and toJson are separate string literals, so renaming a field does not
	 * change its JSON key. Changing a key means editing both methods together.
	 */
	private int commentId;
	private int commentType;
	private int mineType;
	private int resourceId;
	private int resourceType;
	private int showId;
	private int showType;
	private int userId;
	private int videoId;

	/**
	 * The has() guard matters here, because optInt on a missing key returns 0. Without the guard,
	 * a partial object would reset fields that were already set.
	 */
	public void fromJson(JSONObject j) {
		if (j == null || j.length() == 0) return;
		if (j.has("commentId")) commentId = j.optInt("commentId");
		if (j.has("commentType")) commentType = j.optInt("commentType");
		if (j.has("mineType")) mineType = j.optInt("mineType");
		if (j.has("resourceId")) resourceId = j.optInt("resourceId");
		if (j.has("resourceType")) resourceType = j.optInt("resourceType");
		if (j.has("showId")) showId = j.optInt("showId");
		if (j.has("showType")) showType = j.optInt("showType");
		if (j.has("userId")) userId = j.optInt("userId");
		if (j.has("videoId")) videoId = j.optInt("videoId");
	}

	public JSONObject toJson() {
		// Each call builds a new JSONObject, so edits to the returned object never reach this
		// instance.
		JSONObject j = new JSONObject();
		try {
			j.put("commentId", commentId);
			j.put("commentType", commentType);
			j.put("mineType", mineType);
			j.put("resourceId", resourceId);
			j.put("resourceType", resourceType);
			j.put("showId", showId);
			j.put("showType", showType);
			j.put("userId", userId);
			j.put("videoId", videoId);
		} catch (Exception e) {
		}
		return j;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public void setCommentType(int commentType) {
		this.commentType = commentType;
	}

	public void setMineType(int mineType) {
		this.mineType = mineType;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}

	public void setShowId(int showId) {
		this.showId = showId;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}
}
