/*
 * Holds one integer type and converts it to and from a JSONObject under the key type.
 */
package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONObject;

public class VideoClassifyParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int type;

	public void fromJson(JSONObject j) {
		if (j == null || j.length() == 0) return;
		if (j.has("type")) type = j.optInt("type");
	}

	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("type", type);
		} catch (Exception e) {
		}
		return j;
	}

	public void setType(int type) {
		this.type = type;
	}
}
