/*
 * Carries a single uToken string and serializes it as JSON text through toJson, readObject and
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
 * 用户信息
 * 
 */
public class UserInfoParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uToken;

	public void fromJson(JSONObject j){
		if (j==null || j.length() == 0) return;
		if (j.has("uToken")) uToken = j.optString("uToken");
	}

	/**
	 * A null uToken yields the empty object {}. Reading that back leaves uToken null because
	 * fromJson returns early on an empty object.
	 */
	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("uToken", uToken);
		} catch (Exception e) {
		}
		return j;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		JSONObject j = toJson();
		out.writeObject(j.toString());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
		JSONObject j = new JSONObject((String) in.readObject());
		fromJson(j);
	}

	public void setUToken(String uToken) {
		this.uToken = uToken;
	}

}
