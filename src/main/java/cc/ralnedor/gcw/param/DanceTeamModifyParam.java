/*
 * Carries a department id, a numeric modify type and its text content, with JSON conversion in
 * both directions. Serialization writes the toJson() text as the only stream content, and
 * readObject rebuilds the fields from it through fromJson.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DanceTeamModifyParam implements Serializable{
	
	private static final long serialVersionUID = 1L;

	/**
	 * A key holding a value that optInt cannot read as a number yields 0 rather than an error.
	 */
	public void fromJson(JSONObject json) {
		if(json == null || json.length() == 0) {
			return;
		}
		if(json.has("departmentId")) {
			departmentId = json.optInt("departmentId");
		}
		if(json.has("modifyType")) {
			modifyType = json.optInt("modifyType");
		}
		if(json.has("content")) {
			content = json.optString("content");
		}
	}
	
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("departmentId", departmentId);
			json.put("modifyType", modifyType);
			json.put("content", content);
		} catch (Exception e) {
		}
		return json;
	}
	
	private void writeObject(java.io.ObjectOutputStream out) throws IOException {
		out.writeObject(toJson().toString());
	}

	/**
	 * Must mirror writeObject: it reads exactly one String object, and a string that is not JSON
	 * makes the JSONObject constructor throw JSONException.
	 */
	private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
		fromJson(new JSONObject((String)in.readObject()));		
	}
	
	public void setDepartmentId(int departmentId) {
		this.departmentId = departmentId;
	}
	
	public void setModifyType(int modifyType) {
		this.modifyType = modifyType;
	}
	
	public void setContent(String content) {
		this.content = content;
	}


	/**
	 * 部门id
	 */
	public int departmentId;
	/**
	 * 修改类型
	 */
	public int modifyType;
	/**
	 * 修改内容
	 */
	public String content;
	
}
