/*
 * Holds the request fields for fetching a list of shows and converts them to and from a
 * JSONObject. Java serialization goes through that JSON form: writeObject stores toJson() as one
 * string, and readObject parses it back through fromJson.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MyShowListParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private int userId;
	private int requestType;
	private int start;
	private int limit;
	private int topicId;
	
	/**
	 * Null or empty input leaves every field unchanged. Otherwise only keys that are present
	 * overwrite their field, and a value that optInt cannot read as a number becomes 0.
	 */
	public void fromJson(JSONObject jsonObject) {
		if (jsonObject == null || jsonObject.length() == 0) {
			return;
		}
		if (jsonObject.has("userId")) {
			userId = jsonObject.optInt("userId");
		}
		if (jsonObject.has("requestType")) {
			requestType = jsonObject.optInt("requestType");
		}
		if (jsonObject.has("start")) {
			start = jsonObject.optInt("start");
		}
		if (jsonObject.has("limit")) {
			limit = jsonObject.optInt("limit");
		}
		if (jsonObject.has("topicId")) {
			topicId = jsonObject.optInt("topicId");
		}
	}

	/**
	 * All five fields are always written, zeros included. The class has no setter for topicId, so
	 * it changes only through fromJson.
	 */
	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("userId", userId);
			j.put("requestType", requestType);
			j.put("start", start);
			j.put("limit", limit);
			j.put("topicId", topicId);
		} catch (Exception e) {
		}
		return j;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(toJson().toString());
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	/**
	 * The stream must hold the String that writeObject wrote; malformed text makes the JSONObject
	 * constructor throw JSONException.
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException, JSONException {
		fromJson(new JSONObject((String) in.readObject()));
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setStart(int start) {
		this.start = start;
	}
}
