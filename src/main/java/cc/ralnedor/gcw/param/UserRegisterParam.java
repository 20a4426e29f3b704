/*
 * Collects registration fields through setters and converts them to a JSONObject. Serialization
 * writes toJson() as one string, and readObject reads each field back from that JSON, rethrowing
 * parse errors as IOException.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegisterParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private String phone;
	private String password;
	private String vcode;
	private String nickname;
	private String inviteCode;
	
	public UserRegisterParam() {
	}
	
	/**
	 * org.json's put removes the key when the value is null, so unset fields are left out of the
	 * result rather than written as null.
	 */
	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("phone", phone);
			j.put("password", password);
			j.put("vcode", vcode);
			j.put("nickname", nickname);
			j.put("inviteCode", inviteCode);
		} catch (Exception e) {
		}
		return j;
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(toJson().toString());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		try {
			JSONObject j = new JSONObject((String) in.readObject());
			// opt returns null for an absent key, so fields that toJson left out come back as
			// null. A non-String value here would throw ClassCastException, which the
			// JSONException catch does not handle.
			phone = (String) j.opt("phone");
			password = (String) j.opt("password");
			vcode = (String) j.opt("vcode");
			nickname = (String) j.opt("nickname");
			inviteCode = (String) j.opt("inviteCode");
		} catch (JSONException e) {
			throw new IOException(e.toString());
		}
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setVcode(String vcode) {
		this.vcode = vcode;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

}
