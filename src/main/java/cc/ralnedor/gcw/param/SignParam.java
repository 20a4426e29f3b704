/*
 * Holds a user id and a uToken for a sign-in request, converted to JSON by toJson and back by
 * fromJson. Java serialization stores and restores the fields through that JSON text.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户签到
 * 
 * */
public class SignParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int userId;		// 用户id

	private String uToken;

	/**
	 * A uToken key is present only if the token was non-null when toJson ran, so a null token
	 * stays null after deserialization.
	 */
	public void fromJson(JSONObject j){
		if (j==null || j.length() == 0) return;
		if (j.has("userId")) userId = j.optInt("userId");
		if (j.has("uToken")) uToken = j.optString("uToken");
	}

	/**
	 * userId is always written, and uToken is dropped when null.
	 */
	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("userId", userId);
			j.put("uToken", uToken);
		} catch (Exception e) {
		}
		return j;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		JSONObject j = toJson();
		out.writeObject(j.toString());
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUToken(String uToken) {
		this.uToken = uToken;
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
		JSONObject j = new JSONObject((String) in.readObject());
		fromJson(j);
	}
}
