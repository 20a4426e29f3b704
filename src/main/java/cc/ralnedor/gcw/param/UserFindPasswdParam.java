/*
 * Carries a mobile number, password, signToken, vcode and an integer type, copied to and from JSON
 * keys of the same names.
 */
package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONObject;

public class UserFindPasswdParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mobile;
	private String password;
	private String signToken;
	private int type;
	private String vcode;

	public void fromJson(JSONObject j) {
		if (j == null || j.length() == 0) return;
		// The four strings are kept as sent, with no format or length check.
		if (j.has("mobile")) mobile = j.optString("mobile");
		if (j.has("password")) password = j.optString("password");
		if (j.has("signToken")) signToken = j.optString("signToken");
		if (j.has("type")) type = j.optInt("type");
		if (j.has("vcode")) vcode = j.optString("vcode");
	}

	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("mobile", mobile);
			// The password is written into the result as stored. Any of the four strings that is
			// null is left out of the result.
			j.put("password", password);
			j.put("signToken", signToken);
			j.put("type", type);
			j.put("vcode", vcode);
		} catch (Exception e) {
		}
		return j;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setSignToken(String signToken) {
		this.signToken = signToken;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setVcode(String vcode) {
		this.vcode = vcode;
	}
}
