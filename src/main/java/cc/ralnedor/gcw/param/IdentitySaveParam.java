package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONObject;

public class IdentitySaveParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String age;
	private String dance;
	private String gender;
	private String label;
	private int userId;

	public void fromJson(JSONObject j) {
		if (j == null || j.length() == 0) return;
		if (j.has("age")) age = j.optString("age");
		if (j.has("dance")) dance = j.optString("dance");
		if (j.has("gender")) gender = j.optString("gender");
		if (j.has("label")) label = j.optString("label");
		if (j.has("userId")) userId = j.optInt("userId");
	}

	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("age", age);
			j.put("dance", dance);
			j.put("gender", gender);
			j.put("label", label);
			j.put("userId", userId);
		} catch (Exception e) {
		}
		return j;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setDance(String dance) {
		this.dance = dance;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
