package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONObject;

public class CourseDetailParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int courseId;
	private int userId;

	public void fromJson(JSONObject j) {
		if (j == null || j.length() == 0) return;
		if (j.has("courseId")) courseId = j.optInt("courseId");
		if (j.has("userId")) userId = j.optInt("userId");
	}

	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("courseId", courseId);
			j.put("userId", userId);
		} catch (Exception e) {
		}
		return j;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
