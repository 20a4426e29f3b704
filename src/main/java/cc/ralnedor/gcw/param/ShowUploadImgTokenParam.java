/*
 * Carries the UToken string and a user id, converted to and from a JSONObject.
 */
package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONObject;

public class ShowUploadImgTokenParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String UToken;
	private int userId;

	public void fromJson(JSONObject j) {
		if (j == null || j.length() == 0) return;
		// The key is matched case-sensitively as "UToken", so a key spelled "uToken" is ignored.
		if (j.has("UToken")) UToken = j.optString("UToken");
		if (j.has("userId")) userId = j.optInt("userId");
	}

	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			// A null UToken is left out of the output, while userId is always written.
			j.put("UToken", UToken);
			j.put("userId", userId);
		} catch (Exception e) {
		}
		return j;
	}

	public void setUToken(String UToken) {
		this.UToken = UToken;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
