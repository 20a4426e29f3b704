/*
 * Holds a user id and a video id as ints, converted to and from a JSONObject with keys of the same
 * names.
 */
package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONObject;

public class VideoCollectParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int userId;
	private int videoId;

	public void fromJson(JSONObject j) {
		if (j == null || j.length() == 0) return;
		if (j.has("userId")) userId = j.optInt("userId");
		if (j.has("videoId")) videoId = j.optInt("videoId");
	}

	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			// Both keys are always written, so unset ids show as 0.
			j.put("userId", userId);
			j.put("videoId", videoId);
		} catch (Exception e) {
		}
		return j;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}
}
