/*
 * Holds the phone, vcode and signToken of a phone change request as Strings and moves them through
 * JSON. Serialization writes toJson's text, and readObject restores it through fromJson.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户手机号码
 * 
 * */
public class UserChangePhoneParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String phone;

	private String vcode;

	private String signToken;

	/**
	 * Each String is copied only when its key exists, so values absent from j keep their current
	 * state.
	 */
	public void fromJson(JSONObject j) {
		if (j==null || j.length() == 0) return;
		if (j.has("phone")) phone = j.optString("phone");
		if (j.has("vcode")) vcode = j.optString("vcode");
		if (j.has("signToken")) signToken = j.optString("signToken");
	}

	/**
	 * All three fields are Strings, so any null one is left out. With none set the result is an
	 * empty object, which fromJson then ignores.
	 */
	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("phone", phone);
			j.put("vcode", vcode);
			j.put("signToken", signToken);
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

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setVcode(String vcode) {
		this.vcode = vcode;
	}

	public void setSignToken(String signToken) {
		this.signToken = signToken;
	}
}
