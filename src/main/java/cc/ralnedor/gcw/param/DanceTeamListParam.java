/*
 * Describes a paged list query for one dance team, made of a user id, team id, start, limit and a
 * leader flag. It moves those five ints to and from JSON and serializes as the JSON string.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DanceTeamListParam implements Serializable {

	private static final long serialVersionUID = 1L;

	public void fromJson(JSONObject json) {
		// Present keys overwrite fields, and missing keys keep the current values.
		if (json == null || json.length() == 0)
			return;
		if (json.has("userId")) {
			userId = json.optInt("userId");
		}
		if (json.has("deptId")) {
			deptId = json.optInt("deptId");
		}
		if (json.has("start")) {
			start = json.optInt("start");
		}
		if (json.has("limit")) {
			limit = json.optInt("limit");
		}
		if (json.has("containLeader")) {
			containLeader = json.optInt("containLeader");
		}
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// All five values are ints, so every key is written, including any that are 0.
			// containLeader is sent as the int it holds, with no conversion to a boolean.
			json.put("userId", userId);
			json.put("deptId", deptId);
			json.put("start", start);
			json.put("limit", limit);
			json.put("containLeader", containLeader);
		} catch (Exception e) {
		}
		return json;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(toJson().toString());
	}

	/**
	 * A string written by writeObject carries all five keys, so deserialization restores each
	 * field.
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException, JSONException {
		String j = (String) in.readObject();
		fromJson(new JSONObject(j));
	}

	private int userId; // 用户Id

	private int deptId; // 歌舞团Id

	private int start;// 起始记录数

	private int limit; // 每页的记录数

	private int containLeader; // 是否包含管理员

	/**
	 * userId
	 */
	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * deptId
	 */
	public void setDeptId(int deptId) {
		this.deptId = deptId;
	}

	/**
	 * start
	 */
	public void setStart(int start) {
		this.start = start;
	}

	/**
	 * limit
	 */
	public void setLimit(int limit) {
		this.limit = limit;
	}

	/**
	 * containLeader
	 */
	public void setContainLeader(int containLeader) {
		this.containLeader = containLeader;
	}


}
