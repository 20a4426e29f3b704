/*
 * Describes a paged expert list query: user, type, authentication flag, master user id, keyword,
 * start and limit. It only builds JSON through toJson; the reverse path exists only in readObject,
 * which reads every key unconditionally from the toJson() text that writeObject stored.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpertListParam implements Serializable{
	
	private static final long serialVersionUID = 1L;

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("userId", userId);
			json.put("type", type);
			json.put("authenticationFlag", authenticationFlag);
			json.put("masterUserId", masterUserId);
			json.put("keyWord", keyWord);
			json.put("start", start);
			json.put("limit", limit);
		} catch (Exception e) {
		}
		return json;
	}
	
	private void writeObject(java.io.ObjectOutputStream out) throws IOException {
		out.writeObject(toJson().toString());
	}
	
	/**
	 * Unlike a has-guarded fromJson, this assigns every field: missing ints become 0, and missing
	 * strings become null through optNullableString.
	 */
	private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
		try {
			JSONObject json = new JSONObject((String) in.readObject());
			userId = json.optInt("userId");
			type = optNullableString(json, "type");
			authenticationFlag = optNullableString(json, "authenticationFlag");
			masterUserId = json.optInt("masterUserId");
			keyWord = optNullableString(json, "keyWord");
			start = json.optInt("start");
			limit = json.optInt("limit");
		} catch (JSONException e) {
			// Parse errors reach the caller as IOException carrying the JSON error message.
			throw new IOException(e.getMessage());
		}
	}
	
	/**
	 * isNull is true both for a missing key and for JSON null, so either case yields null; since
	 * toJson omits null strings, a null field survives the round trip as null.
	 */
	private static String optNullableString(JSONObject json, String key) {
		return json.isNull(key) ? null : json.optString(key);
	}
	
	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}
	
	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setAuthenticationFlag(String authenticationFlag) {
		this.authenticationFlag = authenticationFlag;
	}



	public void setMasterUserId(int masterUserId) {
		this.masterUserId = masterUserId;
	}



	private int userId;
	private String type;

	/**
	 * 启始位置
	 */
	private int start;
	/**
	 * 分页大小
	 */
	private int limit;
	/**
	 * 认证标识
	 */
	private String authenticationFlag;
	/**
	 * 大咖的用户id
	 */
	private int masterUserId;
	/**
	 * 关键词
	 */
	private String keyWord;

	public void setType(String type) {
		this.type = type;
	}
}
