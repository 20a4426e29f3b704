/*
 * Pairs a User object with a zoneBgJson string and turns them into one JSONObject. fromJson reads
 * only zoneBgJson, so userInfo comes only from setUserInfo.
 */
package cc.ralnedor.gcw.param;

import cc.ralnedor.gcw.entity.user.User;

import java.io.Serializable;

import org.json.JSONObject;

public class UserInfoModifyParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private User userInfo;
	private String zoneBgJson;

	public void fromJson(JSONObject j) {
		if (j == null || j.length() == 0) return;
		if (j.has("zoneBgJson")) zoneBgJson = j.optString("zoneBgJson");
	}

	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			// The User is nested through its own toJson. A null userInfo passes null to put, which
			// leaves the key out.
			j.put("userInfo", userInfo == null ? null : userInfo.toJson());
			j.put("zoneBgJson", zoneBgJson);
		} catch (Exception e) {
		}
		return j;
	}

	public void setUserInfo(User userInfo) {
		this.userInfo = userInfo;
	}

	public void setZoneBgJson(String zoneBgJson) {
		this.zoneBgJson = zoneBgJson;
	}
}
