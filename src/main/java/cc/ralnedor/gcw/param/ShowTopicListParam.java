/*
 * Carries user, request type, position type, start, limit and mine type for a topic list request,
 * converting them to and from JSON. Java serialization stores only toJson's string and rebuilds
 * the fields with fromJson, so both methods must list the same six keys.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题列表
 * 
 * */
public class ShowTopicListParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int userId;		// 用户id

	private int requestType;

	private int posType;	// 位置

	private int start;

	private int limit;

	private int mineType;






	/**
	 * Only keys found in j overwrite fields; a null or empty j leaves every field unchanged.
	 */
	public void fromJson(JSONObject j){
		if (j==null || j.length() == 0) return;
		if (j.has("userId")) userId = j.optInt("userId");
		if (j.has("requestType")) requestType = j.optInt("requestType");
		if (j.has("posType")) posType = j.optInt("posType");
		if (j.has("start")) start = j.optInt("start");
		if (j.has("limit")) limit = j.optInt("limit");
		if (j.has("mineType")) mineType = j.optInt("mineType");
	}

	/**
	 * All six values are ints, so each key is always written, with 0 when never set.
	 */
	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("userId", userId);
			j.put("requestType", requestType);
			j.put("posType", posType);
			j.put("start", start);
			j.put("limit", limit);
			j.put("mineType", mineType);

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

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setMineType(int mineType) {
		this.mineType = mineType;
	}

	public void setPosType(int posType) {
		this.posType = posType;
	}

}
