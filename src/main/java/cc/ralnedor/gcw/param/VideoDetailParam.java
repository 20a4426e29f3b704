/*
 * Carries a video id, a user id, patchState, playState, sourceType and the referKey string, each
 * mapped to the JSON key of its own name.
 */
package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONObject;

public class VideoDetailParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int patchState;
	private int playState;
	/**
	 * referKey is the only String field. It stays null until set, and while it is null toJson
	 * leaves its key out.
	 */
	private String referKey;
	private int sourceType;
	private int userId;
	private int videoId;

	public void fromJson(JSONObject j) {
		if (j == null || j.length() == 0) return;
		// Only present keys are copied. A state sent as true or false reads as 0, because optInt
		// cannot turn a boolean into a number.
		if (j.has("patchState")) patchState = j.optInt("patchState");
		if (j.has("playState")) playState = j.optInt("playState");
		if (j.has("referKey")) referKey = j.optString("referKey");
		if (j.has("sourceType")) sourceType = j.optInt("sourceType");
		if (j.has("userId")) userId = j.optInt("userId");
		if (j.has("videoId")) videoId = j.optInt("videoId");
	}

	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("patchState", patchState);
			j.put("playState", playState);
			j.put("referKey", referKey);
			j.put("sourceType", sourceType);
			j.put("userId", userId);
			j.put("videoId", videoId);
		} catch (Exception e) {
		}
		return j;
	}

	public void setPatchState(int patchState) {
		this.patchState = patchState;
	}

	public void setPlayState(int playState) {
		this.playState = playState;
	}

	public void setReferKey(String referKey) {
		this.referKey = referKey;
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
