/*
 * Carries a mobile number string and an integer type, and converts both to and from a JSONObject.
 */
package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONObject;

public class SendVcodeParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mobile;
	private int type;

	public void fromJson(JSONObject j) {
		if (j == null || j.length() == 0) return;
		if (j.has("mobile")) mobile = j.optString("mobile");
		// On a fresh instance, type stays 0 when the key is absent or its value is not numeric.
		if (j.has("type")) type = j.optInt("type");
	}

	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("mobile", mobile);
			j.put("type", type);
		} catch (Exception e) {
		}
		return j;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setType(int type) {
		this.type = type;
	}
}
