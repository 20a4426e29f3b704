/*
 * Collects the fields for creating a dance team and maps them to and from JSON. They are the owner
 * id, image info, name, place, three area ids, phone, vcode and a signature token. Setters fill
 * the object before toJson builds the JSON. Serialization writes that same string and
 * deserialization parses it back through fromJson, so a String field left null never reaches the
 * stream.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DanceTeamCreateParam implements Serializable {

	private static final long serialVersionUID = 1L;

	public void fromJson(JSONObject json) {
		// Each key is copied only when present, so a partial object updates just those fields.
		// String keys use optString, and id keys use optInt, which yields 0 for a non-numeric
		// value.
		if (json == null || json.length() == 0)
			return;
		if (json.has("userId")) {
			userId = json.optInt("userId");
		}
		if (json.has("danceTeamImgInfo")) {
			danceTeamImgInfo = json.optString("danceTeamImgInfo");
		}
		if (json.has("danceTeamName")) {
			danceTeamName = json.optString("danceTeamName");
		}
		if (json.has("danceTeamPlace")) {
			danceTeamPlace = json.optString("danceTeamPlace");
		}
		if (json.has("phone")) {
			phone = json.optString("phone");
		}
		if (json.has("vcode")) {
			vcode = json.optString("vcode");
		}
		if (json.has("signToken")) {
			signToken = json.optString("signToken");
		}
		if (json.has("provinceAreaId")) {
			provinceAreaId = json.optInt("provinceAreaId");
		}
		if (json.has("cityAreaId")) {
			cityAreaId = json.optInt("cityAreaId");
		}
		if (json.has("districtAreaId")) {
			districtAreaId = json.optInt("districtAreaId");
		}
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// The key order here differs from fromJson, which is harmless because both sides look
			// keys up by name.
			json.put("userId", userId);
			// Each null String field drops its key. For example, with only userId and the three
			// area ids set, the JSON holds those four int keys and nothing else.
			json.put("danceTeamImgInfo", danceTeamImgInfo);
			json.put("danceTeamName", danceTeamName);
			json.put("danceTeamPlace", danceTeamPlace);
			json.put("provinceAreaId", provinceAreaId);
			json.put("cityAreaId", cityAreaId);
			json.put("districtAreaId", districtAreaId);
			json.put("phone", phone);
			json.put("vcode", vcode);
			json.put("signToken", signToken);
		} catch (Exception e) {
		}
		return json;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(toJson().toString());
	}

	/**
	 * After a round trip each int is restored from its key, while a String whose key was dropped
	 * stays null.
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException, JSONException {
		String j = (String) in.readObject();
		fromJson(new JSONObject(j));
	}


	private int userId; // 当前登录用户ID

	private String danceTeamImgInfo; // 创建舞团图片信息

	private String danceTeamName; // 创建舞团名称

	private String danceTeamPlace; // 创建舞团地址

	private int provinceAreaId; // 所在省份

	private int cityAreaId; // 所在城市

	private int districtAreaId; // 所在地区

	private String phone; // 手机号

	private String vcode; // 验证码

	private String signToken; // 签名字段

	/**
	 * userId
	 */
	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * danceTeamImgInfo
	 */
	public void setDanceTeamImgInfo(String danceTeamImgInfo) {
		this.danceTeamImgInfo = danceTeamImgInfo;
	}

	/**
	 * danceTeamName
	 */
	public void setDanceTeamName(String danceTeamName) {
		this.danceTeamName = danceTeamName;
	}

	/**
	 * danceTeamPlace
	 */
	public void setDanceTeamPlace(String danceTeamPlace) {
		this.danceTeamPlace = danceTeamPlace;
	}

	/**
	 * provinceAreaId
	 */
	public void setProvinceAreaId(int provinceAreaId) {
		this.provinceAreaId = provinceAreaId;
	}

	/**
	 * cityAreaId
	 */
	public void setCityAreaId(int cityAreaId) {
		this.cityAreaId = cityAreaId;
	}

	/**
	 * districtAreaId
	 */
	public void setDistrictAreaId(int districtAreaId) {
		this.districtAreaId = districtAreaId;
	}

	/**
	 * phone
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * vcode
	 */
	public void setVcode(String vcode) {
		this.vcode = vcode;
	}

	/**
	 * signToken
	 */
	public void setSignToken(String signToken) {
		this.signToken = signToken;
	}

}
