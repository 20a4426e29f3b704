/*
 * Holds login data: profile details, login type, auth fields, phone and password, access and
 * refresh tokens, and token expiry. Fields are public and can be set directly or filled from JSON
 * with fromJson, and toJson writes all of them back. Java serialization writes just the toJson()
 * text and readObject restores it through fromJson, so the JSON keys are the stored format.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginParam implements Serializable{
	
	private static final long serialVersionUID = -3947424150247691949L;
	
	public int userId;			// 用户ID 
	public String country;		// 国 
	public String province;
	public String city;
	public String gender;
	public int sex;
	public String nickname;
	public String headImgUrl;		// 头像url
	public String unionid;
	public String openid;
	public int loginType;		// 登陆类型
	public String authType;
	public String authInfo;
	public String msg;			
	public String accessToken; 	
	public String refreshToken; 
	public String phone;
	public String password;
	public long tokenExpiresIn;

	public LoginParam() {

	}
	/**
	 * Assigns only keys that exist, so merging a partial JSON, for example one holding only
	 * accessToken, leaves the profile fields as they were.
	 */
	public void fromJson(JSONObject json) {
		if(json == null || json.length() == 0) {
			return;
		}
		
		if (json.has("userId")) {			
			this.userId =  json.optInt("userId");
		}
		
		if (json.has("country")) {
			this.country =  json.optString("country");
		}
		
		if (json.has("province")) {
			this.province =  json.optString("province");
		}
		
		if (json.has("city")) {
			this.city =  json.optString("city");
		}
		
		if (json.has("gender")) {
			this.gender =  json.optString("gender");
		}
		
		if (json.has("sex")) {
			this.sex = json.optInt("sex");
		}
		
		if (json.has("nickname")) {
			this.nickname =  json.optString("nickname");
		}
		
		if (json.has("msg")) {
			this.msg =  json.optString("msg");
		}
		
		if (json.has("headImgUrl")) {
			this.headImgUrl =  json.optString("headImgUrl");
		}
		
		if (json.has("phone")) {
			this.phone =  json.optString("phone");
		}
		
		if (json.has("password")) {
			this.password =  json.optString("password");
		}
		
		if (json.has("unionid")) {
			this.unionid =  json.optString("unionid");
		}
		
		if (json.has("openid")) {
			this.openid =  json.optString("openid");
		}
		
		if (json.has("loginType")) {
			this.loginType =  json.optInt("loginType");
		}
		
		if (json.has("accessToken")) {
			this.accessToken =  json.optString("accessToken");
		}
		
		if (json.has("refreshToken")) {
			this.refreshToken =  json.optString("refreshToken");
		}
		
		// Read as a long so expiry values above the int range are kept whole.
		if (json.has("tokenExpiresIn")) {
			this.tokenExpiresIn =  json.optLong("tokenExpiresIn");
		}
		
		if (json.has("authInfo")) {
			this.authInfo =  json.optString("authInfo");
		}
		
		if (json.has("authType")) {
			this.authType =  json.optString("authType");
		}
	}
	
	/**
	 * Null string fields produce no key, since org.json removes keys set to null; the ints and the
	 * long are always written.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("userId",userId);
			json.put("country", country); 			
			json.put("province", province);
			json.put("city", city);
			json.put("gender", gender);
			json.put("sex", sex);
			json.put("nickname", nickname);
			json.put("msg", msg);
			json.put("headImgUrl", headImgUrl);
			json.put("phone", phone);
			// The password and tokens are part of this JSON, so they also appear in the serialized
			// form.
			json.put("password", password);
			json.put("unionid", unionid);
			json.put("openid", openid);
			json.put("loginType",loginType);
			json.put("accessToken",accessToken);
			json.put("refreshToken",refreshToken);	
			json.put("tokenExpiresIn",tokenExpiresIn);
			json.put("authInfo",authInfo);	
			json.put("authType",authType);
		} catch (Exception e) {
		}
		return json;
	}
	
	/**
	 * Writes a single String and no default field data, which readObject relies on when it casts
	 * the first object to String.
	 */
	private void writeObject(java.io.ObjectOutputStream out) throws IOException {
		String json = toJson().toString();
		out.writeObject(json);
	}

	private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
		fromJson(new JSONObject((String)in.readObject()));	 		
	}
}
