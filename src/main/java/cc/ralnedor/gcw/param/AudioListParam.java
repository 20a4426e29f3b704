package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONObject;

public class AudioListParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int limit;
	private String maskVersion;
	private int start;
	private int type;

	public void fromJson(JSONObject j) {
		if (j == null || j.length() == 0) return;
		if (j.has("limit")) limit = j.optInt("limit");
		if (j.has("maskVersion")) maskVersion = j.optString("maskVersion");
		if (j.has("start")) start = j.optInt("start");
		if (j.has("type")) type = j.optInt("type");
	}

	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("limit", limit);
			j.put("maskVersion", maskVersion);
			j.put("start", start);
			j.put("type", type);
		} catch (Exception e) {
		}
		return j;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setMaskVersion(String maskVersion) {
		this.maskVersion = maskVersion;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setType(int type) {
		this.type = type;
	}
}
