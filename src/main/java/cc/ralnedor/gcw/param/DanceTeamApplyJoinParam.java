/*
 * Packages a join request as JSON, made of a user id, a reason text and a department id. Its
 * serialized form is that JSON string, so writeObject and readObject round-trip through toJson and
 * fromJson.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DanceTeamApplyJoinParam implements Serializable {

	private static final long serialVersionUID = 1L;

	public void fromJson(JSONObject json) {
		if (json == null || json.length() == 0)
			return;
		if (json.has("userId")) {
			userId = json.optInt("userId");
		}
		if (json.has("applyReason")) {
			applyReason = json.optString("applyReason");
		}
		if (json.has("departmentId")) {
			departmentId = json.optInt("departmentId");
		}
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("userId", userId);
			// If applyReason is null, JSONObject.put removes the key instead of storing null, so
			// the output holds only the two ids.
			json.put("applyReason", applyReason);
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
		// If the stream holds text that is not a JSON object, the JSONObject constructor throws a
		// JSONException out of readObject.
		fromJson(new JSONObject(j));
	}

	private int userId; // 当前登录用户ID

	private String applyReason; // 申请理由

	private int departmentId;

	/**
	 * userId
	 */
	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * applyReason
	 */
	public void setApplyReason(String applyReason) {
		this.applyReason = applyReason;
	}

	/**
	 * departmentId
	 */
	public void setDepartmentId(int departmentId) {
		this.departmentId = departmentId;
	}


}
