/*
 * Holds an album id and a user id as ints, and converts them to and from a JSONObject under the
 * same key names.
 */
package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONObject;

public class VideoAlbumsubscribeParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int albumId;
	private int userId;

	public void fromJson(JSONObject j) {
		if (j == null || j.length() == 0) return;
		// Keys that are not present leave the current value, which is 0 on a new instance.
		if (j.has("albumId")) albumId = j.optInt("albumId");
		if (j.has("userId")) userId = j.optInt("userId");
	}

	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("albumId", albumId);
			j.put("userId", userId);
		} catch (Exception e) {
		}
		return j;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
