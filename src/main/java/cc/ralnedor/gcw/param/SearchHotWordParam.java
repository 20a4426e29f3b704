/*
 * Holds a request's area, city, province and user id; there are no getters, so values leave only
 * through toJson or Java serialization.
 */
package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONObject;

public class SearchHotWordParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String area;
	private String city;
	private String province;
	private int userId;

	/**
	 * Copies only the keys that are present, so a missing key keeps the field's earlier value. A
	 * null or empty object returns at once and changes nothing.
	 */
	public void fromJson(JSONObject j) {
		if (j == null || j.length() == 0) return;
		if (j.has("area")) area = j.optString("area");
		if (j.has("city")) city = j.optString("city");
		if (j.has("province")) province = j.optString("province");
		if (j.has("userId")) userId = j.optInt("userId");
	}

	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			// JSONObject.put removes the key when the value is null, so an unset area, city or
			// province is left out of the result rather than written as null.
			j.put("area", area);
			j.put("city", city);
			j.put("province", province);
			j.put("userId", userId);
		} catch (Exception e) {
		}
		return j;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
