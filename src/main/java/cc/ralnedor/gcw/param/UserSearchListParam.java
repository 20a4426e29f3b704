/*
 * Carries a user search's keyword, limit, start and user id, and maps each to a JSON key of the
 * same name.
 */
package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONObject;

public class UserSearchListParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String keyword;
	private int limit;
	private int start;
	private int userId;

	public void fromJson(JSONObject j) {
		if (j == null || j.length() == 0) return;
		// A keyword key holding a number, such as 12, is read as the string "12" by optString.
		if (j.has("keyword")) keyword = j.optString("keyword");
		if (j.has("limit")) limit = j.optInt("limit");
		if (j.has("start")) start = j.optInt("start");
		if (j.has("userId")) userId = j.optInt("userId");
	}

	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("keyword", keyword);
			j.put("limit", limit);
			j.put("start", start);
			j.put("userId", userId);
		} catch (Exception e) {
		}
		return j;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
