/*
 * Carries a coin request (uToken, a coin type string and a resource id), converts it to and from
 * JSON, and serializes as that JSON text.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GainCoinParam implements Serializable{
	
	private static final long serialVersionUID = 1L;

	public void fromJson(JSONObject json) {
		if(json == null || json.length() == 0) {
			return;
		}
		if(json.has("uToken")) {
			uToken = json.optString("uToken");
		}
		if(json.has("coinType")) {
			coinType = json.optString("coinType");
		}
		// resourceId has no setter, so apart from the field default of 0 it gets a value only from
		// this key.
		if(json.has("resourceId")) {
			resourceId = json.optInt("resourceId");
		}
	}
	
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// Null strings here produce no key in the output, since org.json drops null values.
			json.put("uToken", uToken);
			json.put("coinType", coinType);
			json.put("resourceId", resourceId);
		} catch (Exception e) {
		}
		return json;
	}
	
	private void writeObject(java.io.ObjectOutputStream out) throws IOException {
		out.writeObject(toJson().toString());
	}

	public void setCoinType(String coinType) {
		this.coinType = coinType;
	}

	public void setUToken(String uToken) {
		this.uToken = uToken;
	}

	private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
		fromJson(new JSONObject((String)in.readObject()));		
	}
	
	private String uToken;
	/**
	 * 金币类型
	 */
	private String coinType;
	/**
	 * 资源的Id
	 */
	private int resourceId;
}
