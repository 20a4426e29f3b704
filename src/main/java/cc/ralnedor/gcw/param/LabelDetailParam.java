/*
 * Describes a label operation by name, reference type, user, label id and operation type, and
 * turns it into JSON. Java serialization writes that JSON text, and readObject reads every key
 * back directly.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Label request. It has no fromJson; only deserialization reads the JSON back.
 */
public class LabelDetailParam implements Serializable{
	
	private static final long serialVersionUID = 1L;


	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("labelName", labelName);
			json.put("referType", referType);
			json.put("userId", userId);
			json.put("labelId", labelId);
			json.put("opType", opType);
		} catch (Exception e) {
		}
		return json;
	}
	
	private void writeObject(java.io.ObjectOutputStream out) throws IOException {
		out.writeObject(toJson().toString());
	}

	/**
	 * Missing ints become 0, and a missing labelName becomes null through the null default;
	 * referType and labelId have no setters, so apart from 0 they get values only here.
	 */
	private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
		try {
			JSONObject json = new JSONObject((String) in.readObject());
			labelName = json.optString("labelName", null);
			referType = json.optInt("referType");
			userId = json.optInt("userId");
			labelId = json.optInt("labelId");
			opType = json.optInt("opType");
		} catch (JSONException e) {
			// The parse error is rethrown as IOException with its text.
			throw new IOException(e.toString());
		}
	}


	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setOpType(int opType) {
		this.opType = opType;
	}

	/*
	 * 标签的名字
	 */
	private String labelName;
	/**
	 * 标签归属的对象类型
	 */
	private int referType;
	
	/**
	 * 用户的Id
	 */
	private int userId;
	
	/**
	 * 标签的Id
	 */
	private int labelId;
	/**
	 * 标签操作类型
	 */
	private int opType;
}
