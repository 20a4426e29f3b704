/*
 * Holds a user id and a string of history ids to delete, moves them to and from JSON, and
 * serializes as that JSON text through writeObject and readObject.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeHistoryDeleteParam implements Serializable{
	
	private static final long serialVersionUID = 1L;

	public void fromJson(JSONObject json) {
		if(json == null || json.length() == 0) {
			return;
		}
		if(json.has("userId")) {
			userId = json.optInt("userId");
		}
		// historyIds is kept as one string; nothing here splits or checks it.
		if(json.has("historyIds")) {
			historyIds = json.optString("historyIds");
		}
	}
	
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("userId", userId);
			json.put("historyIds", historyIds);
		} catch (Exception e) {
		}
		return json;
	}
	
	private void writeObject(java.io.ObjectOutputStream out) throws IOException {
		out.writeObject(toJson().toString());
	}
	
	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setHistoryIds(String historyIds) {
		this.historyIds = historyIds;
	}

	/**
	 * A string that is not valid JSON throws JSONException here.
	 */
	private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
		fromJson(new JSONObject((String)in.readObject()));		
	}
	
	private int userId;
	/**
	 * 要删除的历史记录Id
	 */
	private String historyIds;
}
