/*
 * Holds a request naming a user, a department and the ids to remove, and moves it between field
 * form and JSON. Java serialization goes through the same JSON: writeObject stores toJson() as one
 * string and readObject parses it back with fromJson, so the stream holds nothing but that text.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DanceTeamMemberDeleteParam implements Serializable{
	
	private static final long serialVersionUID = 1L;

	/**
	 * Copies only the keys present in json, so absent keys keep their current values; a null or
	 * empty object changes nothing.
	 */
	public void fromJson(JSONObject json) {
		if(json == null || json.length() == 0) {
			return;
		}
		if(json.has("userId")) {
			userId = json.optInt("userId");
		}
		if(json.has("delUserIds")) {
			delUserIds = json.optString("delUserIds");
		}
		if(json.has("departmentId")) {
			departmentId = json.optInt("departmentId");
		}
	}
	
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("userId", userId);
			json.put("delUserIds", delUserIds);
			json.put("departmentId", departmentId);
		} catch (Exception e) {
		}
		return json;
	}
	
	private void writeObject(java.io.ObjectOutputStream out) throws IOException {
		out.writeObject(toJson().toString());
	}
	
	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setDelUserIds(String delUserIds) {
		this.delUserIds = delUserIds;
	}

	public void setDepartmentId(int departmentId) {
		this.departmentId = departmentId;
	}

	private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
		fromJson(new JSONObject((String)in.readObject()));		
	}
	
	private int userId;
	/**
	 * 要删除的用户id
	 */
	private String delUserIds;
	/**
	 * 部门id
	 */
	private int departmentId;
	
}
