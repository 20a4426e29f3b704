/*
 * Parses and writes a status code, description and info as JSON, and parsing also logs the shared
 * user session out when the code is 1.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.utils.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result base structure
 *
 */
public class SessionStatus {
	/**
	 * Status code
	 */
	public int code;
	
	/**
	 * Status description
	 */
	public String desc;
	
	/**
	 * Status information
	 */
	public String info;
	
	public void fromJson(JSONObject json) throws JSONException {
		if(json == null) return;
		
		if (json.has("code")) {
			this.code = json.getInt("code");
		}
		
		if (json.has("desc")) {
			this.desc = json.getString("desc");
		}
		
		if (json.has("info")) {
			this.info = json.getString("info");
		}
		
		// Reads the field, so a code of 1 left from an earlier parse also counts; the session is
		// logged out, then listeners notified, only while a user is logged in.
		if(code == 1 && UserSession.getInstance().isLoggedIn() ){
			UserSession.getInstance().logout();
			UserSession.getInstance().notifyLogout();
		}
		
	}
	
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("code", this.code);
		if (this.desc != null)
			json.put("desc", this.desc);
		if (this.info != null)
			json.put("info", this.info);
		
		return json;
	}
}
