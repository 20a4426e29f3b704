/*
 * Holds the query for a paged dance-team list. It carries a user id and token, a region code,
 * location text, country to district names, and a start and limit window. The values travel as
 * JSON through toJson and fromJson, and Java serialization stores exactly that JSON string.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DanceTeamJoinListParam implements Serializable {

	private static final long serialVersionUID = 1L;

	public void fromJson(JSONObject json) {
		// Every key is optional and absent keys leave fields untouched, so start and limit stay 0
		// unless they are provided.
		if (json == null || json.length() == 0)
			return;
		if (json.has("userId")) {
			userId = json.optInt("userId");
		}
		if (json.has("regionCode")) {
			regionCode = json.optString("regionCode");
		}
		if (json.has("location")) {
			location = json.optString("location");
		}
		if (json.has("userToken")) {
			userToken = json.optString("userToken");
		}
		if (json.has("country")) {
			country = json.optString("country");
		}
		if (json.has("province")) {
			province = json.optString("province");
		}
		if (json.has("city")) {
			city = json.optString("city");
		}
		if (json.has("district")) {
			district = json.optString("district");
		}
		if (json.has("start")) {
			start = json.optInt("start");
		}
		if (json.has("limit")) {
			limit = json.optInt("limit");
		}
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// Only userId, start and limit are ints and always appear in the output. Each of the
			// seven String fields appears only when it is non-null.
			json.put("userId", userId);
			json.put("regionCode", regionCode);
			json.put("location", location);
			json.put("userToken", userToken);
			json.put("country", country);
			json.put("province", province);
			json.put("city", city);
			json.put("district", district);
			json.put("start", start);
			json.put("limit", limit);
		} catch (Exception e) {
		}
		return json;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(toJson().toString());
	}

	/**
	 * Strings whose keys were left out on write come back null here, because fromJson skips absent
	 * keys.
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException, JSONException {
		String j = (String) in.readObject();
		fromJson(new JSONObject(j));
	}


	private int userId; // 当前登录用户ID
	private String regionCode;
	private String location;
	private String userToken;

	/**
	 * No setter writes country, so within this class it gets a value only through fromJson.
	 */
	private String country; // 国家

	private String province; // 省

	private String city; // 市

	private String district; // 县(区)

	private int start; // 起始记录数

	private int limit; // 每页的记录数

	/**
	 * userId
	 */
	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * province
	 */
	public void setProvince(String province) {
		this.province = province;
	}

	/**
	 * city
	 */
	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * district
	 */
	public void setDistrict(String district) {
		this.district = district;
	}

	/**
	 * start
	 */
	public void setStart(int start) {
		this.start = start;
	}

	/**
	 * limit
	 */
	public void setLimit(int limit) {
		this.limit = limit;
	}



	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}
}
