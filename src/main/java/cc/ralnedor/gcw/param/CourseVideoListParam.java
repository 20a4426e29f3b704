package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONObject;

public class CourseVideoListParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int courseId;
	private int limit;
	private int start;

	public void fromJson(JSONObject j) {
		if (j == null || j.length() == 0) return;
		if (j.has("courseId")) courseId = j.optInt("courseId");
		if (j.has("limit")) limit = j.optInt("limit");
		if (j.has("start")) start = j.optInt("start");
	}

	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("courseId", courseId);
			j.put("limit", limit);
			j.put("start", start);
		} catch (Exception e) {
		}
		return j;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setStart(int start) {
		this.start = start;
	}
}
