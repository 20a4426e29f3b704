/*
 * Carries a user id plus two last-fetch times for the home view, converts them to and from JSON,
 * and uses that JSON text as its whole serialized form.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeParam implements Serializable{
	
	private static final long serialVersionUID = 1L;

	public void fromJson(JSONObject json) {
		if(json == null || json.length() == 0) {
			return;
		}
		if(json.has("userId")) {
			userId = json.optInt("userId");
		}
		if(json.has("lastOfficialMsgTime")) {
			// Read with optLong because the times are longs; optInt would cut off values beyond
			// the int range.
			lastOfficialMsgTime = json.optLong("lastOfficialMsgTime");
		}
		if(json.has("lastArticleTime")) {
			lastArticleTime = json.optLong("lastArticleTime");
		}
	}
	
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("userId", userId);
			// The long values go out as JSON numbers, and an unset time is written as 0.
			json.put("lastOfficialMsgTime", lastOfficialMsgTime);
			json.put("lastArticleTime", lastArticleTime);
		} catch (Exception e) {
		}
		return json;
	}
	
	private void writeObject(java.io.ObjectOutputStream out) throws IOException {
		out.writeObject(toJson().toString());
	}

	public void setLastOfficialMsgTime(long lastOfficialMsgTime) {
		this.lastOfficialMsgTime = lastOfficialMsgTime;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setLastArticleTime(long lastArticleTime) {
		this.lastArticleTime = lastArticleTime;
	}

	/**
	 * Restores fields only for keys in the stored text; toJson writes all three, so a round trip
	 * keeps every value.
	 */
	private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
		fromJson(new JSONObject((String)in.readObject()));		
	}
	
	/**
	 * 用户Id
	 */
	private int userId;
	/**
	 * 上一次拉取官方消息的时间
	 */
	private long lastOfficialMsgTime;
	
	/**
	 * 上一次拉取文章信息的时间
	 */
	private long lastArticleTime;
}
