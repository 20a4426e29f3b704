package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONObject;

public class HomeVideoListParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int limit;
	private int start;
	private int type;
	private int userId;

	public void fromJson(JSONObject j) {
		if (j == null || j.length() == 0) return;
		if (j.has("limit")) limit = j.optInt("limit");
		if (j.has("start")) start = j.optInt("start");
		if (j.has("type")) type = j.optInt("type");
		if (j.has("userId")) userId = j.optInt("userId");
	}

	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("limit", limit);
			j.put("start", start);
			j.put("type", type);
			j.put("userId", userId);
		} catch (Exception e) {
		}
		return j;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
