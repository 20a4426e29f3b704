package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONObject;

public class LabelFollowBatchParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int followType;
	private String labelIds;
	private int userId;

	public void fromJson(JSONObject j) {
		if (j == null || j.length() == 0) return;
		if (j.has("followType")) followType = j.optInt("followType");
		if (j.has("labelIds")) labelIds = j.optString("labelIds");
		if (j.has("userId")) userId = j.optInt("userId");
	}

	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("followType", followType);
			j.put("labelIds", labelIds);
			j.put("userId", userId);
		} catch (Exception e) {
		}
		return j;
	}

	public void setFollowType(int followType) {
		this.followType = followType;
	}

	public void setLabelIds(String labelIds) {
		this.labelIds = labelIds;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
