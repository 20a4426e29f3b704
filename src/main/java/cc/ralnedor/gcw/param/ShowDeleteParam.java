/*
 * Carries a show id and a user id as ints, and converts them to and from a JSONObject with keys of
 * the same names.
 */
package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONObject;

public class ShowDeleteParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int showId;
	private int userId;

	public void fromJson(JSONObject j) {
		if (j == null || j.length() == 0) return;
		// A value sent as a numeric string, such as "42", is read as 42 by optInt.
		if (j.has("showId")) showId = j.optInt("showId");
		if (j.has("userId")) userId = j.optInt("userId");
	}

	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("showId", showId);
			j.put("userId", userId);
		} catch (Exception e) {
		}
		return j;
	}

	public void setShowId(int showId) {
		this.showId = showId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
