/*
 * Bundles a user id, a user token and a department id into JSON for an invite. It serializes as
 * that JSON string and reads it back through fromJson.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DanceTeamInviteParam implements Serializable {

	private static final long serialVersionUID = 1L;

	public void fromJson(JSONObject json) {
		// A null or empty object returns early. Otherwise each of the three keys updates its field
		// only if present.
		if (json == null || json.length() == 0)
			return;
		if (json.has("userId")) {
			userId = json.optInt("userId");
		}
		if (json.has("uToken")) {
			uToken = json.optString("uToken");
		}
		if (json.has("departmentId")) {
			departmentId = json.optInt("departmentId");
		}
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("userId", userId);
			// A null uToken drops the key, so the serialized form leaves it out and the field
			// reads back as null.
			json.put("uToken", uToken);
			json.put("departmentId", departmentId);
		} catch (Exception e) {
		}
		return json;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(toJson().toString());
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException, JSONException {
		String j = (String) in.readObject();
		fromJson(new JSONObject(j));
	}

	private int userId; // 当前登录用户ID

	private String uToken; // 用户令牌

	private int departmentId;

	/**
	 * userId
	 */
	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * uToken
	 */
	public void setUToken(String uToken) {
		this.uToken = uToken;
	}

	/**
	 * departmentId
	 */
	public void setDepartmentId(int departmentId) {
		this.departmentId = departmentId;
	}

}
