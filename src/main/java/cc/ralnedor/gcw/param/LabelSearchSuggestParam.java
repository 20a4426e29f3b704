package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONObject;

public class LabelSearchSuggestParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String labelName;
	private int limit;
	private int start;
	private int userId;

	public void fromJson(JSONObject j) {
		if (j == null || j.length() == 0) return;
		if (j.has("labelName")) labelName = j.optString("labelName");
		if (j.has("limit")) limit = j.optInt("limit");
		if (j.has("start")) start = j.optInt("start");
		if (j.has("userId")) userId = j.optInt("userId");
	}

	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("labelName", labelName);
			j.put("limit", limit);
			j.put("start", start);
			j.put("userId", userId);
		} catch (Exception e) {
		}
		return j;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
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
