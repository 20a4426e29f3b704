/*
 * Holds a push-click report of userId, statisticKey and ext, with fromJson and toJson as the two
 * directions of conversion. Java serialization uses both: writeObject stores toJson's text, and
 * readObject parses that text and hands it to fromJson.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送点击
 * 
 */
public class NotifyClickParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int userId;		// 用户id

	private String statisticKey;

	private String ext;

	/**
	 * Only keys that are present are copied, so a null or empty object changes nothing. A null
	 * String that toJson left out therefore stays null after reading.
	 */
	public void fromJson(JSONObject j){
		if (j==null || j.length() == 0) return;
		if (j.has("userId")) userId = j.optInt("userId");
		if (j.has("statisticKey")) statisticKey = j.optString("statisticKey");
		if (j.has("ext")) ext = j.optString("ext");
	}

	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("userId", userId);
			j.put("statisticKey", statisticKey);
			j.put("ext", ext);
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

	public void setStatisticKey(String statisticKey) {
		this.statisticKey = statisticKey;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
		// A malformed string makes the JSONObject constructor throw, and that exception leaves
		// readObject as it is, not wrapped in an IOException.
		JSONObject j = new JSONObject((String) in.readObject());
		fromJson(j);
	}
}
