/*
 * Holds a login user id and data version and converts them to and from a JSONObject. Java
 * serialization goes through that same JSON, so the stream carries one JSON string instead of the
 * raw fields.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLoginParam implements Serializable {

	private static final long serialVersionUID = 1L;

	public void fromJson(JSONObject json) {
		// Absent keys leave the current field values untouched, so a null or empty object changes
		// nothing.
		if (json == null || json.length() == 0)
			return;
		if (json.has("userId")) {
			userId = json.optInt("userId");
		}
		if (json.has("dataVersion")) {
			dataVersion = json.optString("dataVersion");
		}
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("userId", userId);
			// If dataVersion is null the key is dropped, because JSONObject.put with a null value
			// removes the mapping.
			json.put("dataVersion", dataVersion);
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

	private int userId;

	private String dataVersion; // 数据版本号


	/**
	 * userId
	 */
	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * dataVersion
	 */
	public void setDataVersion(String dataVersion) {
		this.dataVersion = dataVersion;
	}


}
