/*
 * Holds a location for a request, as a city name and two coordinates, and converts it to and from
 * org.json objects.
 */
package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONObject;

public class LocationParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String city;
	/**
	 * The boxed type lets an unset coordinate stay null, and toJson then leaves its key out.
	 */
	private Double latitude;
	private Double longitude;

	public void fromJson(JSONObject j) {
		if (j == null || j.length() == 0) return;
		if (j.has("city")) city = j.optString("city");
		if (j.has("latitude")) latitude = j.optDouble("latitude");
		if (j.has("longitude")) longitude = j.optDouble("longitude");
	}

	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("city", city);
			// A NaN would make put throw; mapping it to null drops the key instead. For example,
			// "latitude":"abc" becomes NaN through optDouble and is not written back.
			j.put("latitude", (latitude != null && latitude.isNaN()) ? null : latitude);
			j.put("longitude", (longitude != null && longitude.isNaN()) ? null : longitude);
		} catch (Exception e) {
		}
		return j;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
}
