/*
 * Carries a user id and a device token for push registration, converted to JSON by toJson and back
 * by fromJson. Serialization stores only toJson's string, which readObject parses and passes to
 * fromJson.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送token
 * 
 */
public class PushCidTokenParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int userId;		// 用户id

	private String deviceToken;	//推送用到

	/**
	 * Copies only keys that exist. toJson leaves out a null deviceToken, so after a round trip it
	 * is still null rather than empty.
	 */
	public void fromJson(JSONObject j){
		if (j==null || j.length() == 0) return;
		if (j.has("userId")) userId = j.optInt("userId");
		if (j.has("deviceToken")) deviceToken = j.optString("deviceToken");
	}

	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("userId", userId);
			j.put("deviceToken", deviceToken);
		} catch (Exception e) {
		}
		return j;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		JSONObject j = toJson();
		out.writeObject(j.toString());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
		// The stream must hold the String from writeObject next; any other object fails the cast.
		JSONObject j = new JSONObject((String) in.readObject());
		fromJson(j);
	}


	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

}
