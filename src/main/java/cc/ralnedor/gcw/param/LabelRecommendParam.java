/*
 * Wraps a single recommend-type integer, converts it to and from JSON, and serializes as that JSON
 * string.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LabelRecommendParam implements Serializable{
	
	private static final long serialVersionUID = 1L;

	public void fromJson(JSONObject json) {
		if(json == null || json.length() == 0) {
			return;
		}
		// Without the key, type keeps its value, which is 0 after deserialization; a non-numeric
		// value also reads as 0.
		if(json.has("type")) {
			type = json.optInt("type");
		}
	}
	
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("type", type);
		} catch (Exception e) {
		}
		return json;
	}
	
	private void writeObject(java.io.ObjectOutputStream out) throws IOException {
		out.writeObject(toJson().toString());
	}
	
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Consumes the one String written by writeObject.
	 */
	private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
		fromJson(new JSONObject((String)in.readObject()));		
	}
	
	/**
	 * 推荐标签的类型
	 */
	private int type;
}
