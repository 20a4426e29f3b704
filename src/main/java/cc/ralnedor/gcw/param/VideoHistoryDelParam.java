/*
 * Holds a history id and a user id as ints, and converts them to and from a JSONObject with keys
 * of the same names.
 */
package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONObject;

public class VideoHistoryDelParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int historyId;
	private int userId;

	public void fromJson(JSONObject j) {
		if (j == null || j.length() == 0) return;
		// A missing historyId keeps the earlier value rather than resetting it, so a reused
		// instance can carry over an old id.
		if (j.has("historyId")) historyId = j.optInt("historyId");
		if (j.has("userId")) userId = j.optInt("userId");
	}

	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("historyId", historyId);
			j.put("userId", userId);
		} catch (Exception e) {
		}
		return j;
	}

	public void setHistoryId(int historyId) {
		this.historyId = historyId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
