/*
 * Holds a user id, a count and a sort type for a topic banner request and stores them as JSON.
 * writeObject writes toJson's text, and readObject parses it and fills the fields through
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
 * 话题banner
 * 
 */
public class ShowTopicBannerParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int userId;		// 用户id
	private int count;

	private int sortType;





	/**
	 * Only keys present in j are copied. A null or empty object leaves all fields as they are.
	 */
	public void fromJson(JSONObject j){
		if (j==null || j.length() == 0) return;
		if (j.has("userId")) userId = j.optInt("userId");
		if (j.has("count")) count = j.optInt("count");
		if (j.has("sortType")) sortType = j.optInt("sortType");
	}

	/**
	 * All three fields are ints, so the object always gets three keys; after only setCount(5) it
	 * is {"userId":0,"count":5,"sortType":0}.
	 */
	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("userId", userId);
			j.put("count", count);
			j.put("sortType", sortType);
		} catch (Exception e) {
		}
		return j;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		JSONObject j = toJson();
		out.writeObject(j.toString());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
		// A malformed string throws before fromJson is reached.
		JSONObject j = new JSONObject((String) in.readObject());
		fromJson(j);
	}


	public void setCount(int count) {
		this.count = count;
	}
}
