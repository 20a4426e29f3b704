/*
 * Carries twelve integer ids and type codes, mapped one to one to JSON keys of the same names by
 * fromJson and toJson.
 */
package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONObject;

public class ShowPraiseParam implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * All twelve fields are ints, so there is no null case: each starts at 0, and toJson always
	 * writes every key.
	 */
	private int authorId;
	private int creatorId;
	private int mineType;
	private int ownerId;
	private int praiseType;
	private int resourceId;
	private int resourceType;
	private int showId;
	private int showUserId;
	private int sourceType;
	private int userId;
	private int videoId;

	/**
	 * A JSON null or non-numeric value under a present key sets the field to 0, since optInt falls
	 * back to 0 there.
	 */
	public void fromJson(JSONObject j) {
		// A null or empty JSONObject returns before any field is touched.
		if (j == null || j.length() == 0) return;
		if (j.has("authorId")) authorId = j.optInt("authorId");
		if (j.has("creatorId")) creatorId = j.optInt("creatorId");
		if (j.has("mineType")) mineType = j.optInt("mineType");
		if (j.has("ownerId")) ownerId = j.optInt("ownerId");
		if (j.has("praiseType")) praiseType = j.optInt("praiseType");
		if (j.has("resourceId")) resourceId = j.optInt("resourceId");
		if (j.has("resourceType")) resourceType = j.optInt("resourceType");
		if (j.has("showId")) showId = j.optInt("showId");
		if (j.has("showUserId")) showUserId = j.optInt("showUserId");
		if (j.has("sourceType")) sourceType = j.optInt("sourceType");
		if (j.has("userId")) userId = j.optInt("userId");
		if (j.has("videoId")) videoId = j.optInt("videoId");
	}

	/**
	 * Each call returns a new JSONObject holding a snapshot of the current values. Later setter
	 * calls do not change an object already returned.
	 */
	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("authorId", authorId);
			j.put("creatorId", creatorId);
			j.put("mineType", mineType);
			j.put("ownerId", ownerId);
			j.put("praiseType", praiseType);
			j.put("resourceId", resourceId);
			j.put("resourceType", resourceType);
			j.put("showId", showId);
			j.put("showUserId", showUserId);
			j.put("sourceType", sourceType);
			j.put("userId", userId);
			j.put("videoId", videoId);
		} catch (Exception e) {
		}
		return j;
	}

	public void setAuthorId(int authorId) {
		this.authorId = authorId;
	}

	public void setMineType(int mineType) {
		this.mineType = mineType;
	}

	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}

	public void setPraiseType(int praiseType) {
		this.praiseType = praiseType;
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

	public void setShowUserId(int showUserId) {
		this.showUserId = showUserId;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}
}
