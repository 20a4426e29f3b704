/*
 * Carries seven integer fields, each copied to and from a JSON key of the same name. They include
 * followAction, followType and two separate ids, followUId and followUserId.
 */
package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONObject;

public class UserFollowParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int followAction;
	private int followType;
	/**
	 * followUId and followUserId use different keys and are kept apart; filling one never fills
	 * the other.
	 */
	private int followUId;
	private int followUserId;
	private int resourceId;
	private int showId;
	private int userId;

	/**
	 * Merges present keys onto the current state, so calling with {"followAction":1} and then with
	 * {"followType":2} leaves both set.
	 */
	public void fromJson(JSONObject j) {
		if (j == null || j.length() == 0) return;
		if (j.has("followAction")) followAction = j.optInt("followAction");
		if (j.has("followType")) followType = j.optInt("followType");
		if (j.has("followUId")) followUId = j.optInt("followUId");
		if (j.has("followUserId")) followUserId = j.optInt("followUserId");
		if (j.has("resourceId")) resourceId = j.optInt("resourceId");
		if (j.has("showId")) showId = j.optInt("showId");
		if (j.has("userId")) userId = j.optInt("userId");
	}

	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			// All seven keys are always written, so an unset field shows as 0 in the output.
			j.put("followAction", followAction);
			j.put("followType", followType);
			j.put("followUId", followUId);
			j.put("followUserId", followUserId);
			j.put("resourceId", resourceId);
			j.put("showId", showId);
			j.put("userId", userId);
		} catch (Exception e) {
		}
		return j;
	}

	public void setFollowAction(int followAction) {
		this.followAction = followAction;
	}

	public void setFollowType(int followType) {
		this.followType = followType;
	}

	public void setFollowUserId(int followUserId) {
		this.followUserId = followUserId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public void setShowId(int showId) {
		this.showId = showId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
