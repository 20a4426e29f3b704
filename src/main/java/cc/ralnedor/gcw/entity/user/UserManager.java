/*
 * Holds one configurable entry, with name, key, image, links, badge, red dot and sign settings,
 * that parseJson reads from JSON and toJson writes back under the same fourteen keys. Only
 * badgeType and redDotStatus have setters, so those two are the only fields that can differ
 * between a parse and a later toJson, which lets a local change to them be written out.
 */
package cc.ralnedor.gcw.entity.user;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManager implements Serializable {

	private static final long serialVersionUID = 1L;

	private String badgeDate;
	private int badgeType;
	private String imageUrl;
	private String jumpUrl;
	private String key;
	private String name;
	private int needLogin;
	private String picName;
	private int picType;
	private int redDotStatus;
	private int redDotType;
	private int showSign;
	private String signUrl;
	private String url;

	/**
	 * Assigns only keys that are present, so a partial object updates those fields and leaves the
	 * rest; a null argument changes nothing.
	 */
	public void parseJson(JSONObject j) throws JSONException {
		if (j == null) return;
		if (j.has("badgeDate")) badgeDate = j.optString("badgeDate");
		if (j.has("badgeType")) badgeType = j.optInt("badgeType");
		if (j.has("imageUrl")) imageUrl = j.optString("imageUrl");
		if (j.has("jumpUrl")) jumpUrl = j.optString("jumpUrl");
		if (j.has("key")) key = j.optString("key");
		if (j.has("name")) name = j.optString("name");
		if (j.has("needLogin")) needLogin = j.optInt("needLogin");
		if (j.has("picName")) picName = j.optString("picName");
		if (j.has("picType")) picType = j.optInt("picType");
		if (j.has("redDotStatus")) redDotStatus = j.optInt("redDotStatus");
		if (j.has("redDotType")) redDotType = j.optInt("redDotType");
		if (j.has("showSign")) showSign = j.optInt("showSign");
		if (j.has("signUrl")) signUrl = j.optString("signUrl");
		if (j.has("url")) url = j.optString("url");
	}

	public String getBadgeDate() {
		return badgeDate;
	}

	public int getBadgeType() {
		return badgeType;
	}

	/**
	 * Changes only the in-memory value; it reaches JSON output only through a later toJson.
	 */
	public void setBadgeType(int badgeType) {
		this.badgeType = badgeType;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public int getNeedLogin() {
		return needLogin;
	}

	public String getPicName() {
		return picName;
	}

	public int getPicType() {
		return picType;
	}

	public int getRedDotStatus() {
		return redDotStatus;
	}

	public void setRedDotStatus(int redDotStatus) {
		this.redDotStatus = redDotStatus;
	}

	public int getRedDotType() {
		return redDotType;
	}

	public int getShowSign() {
		return showSign;
	}

	public String getSignUrl() {
		return signUrl;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Writes every field: the ints always appear, 0 if never set, but each null String drops its
	 * key, since JSONObject.put with null removes it. Feeding the result to parseJson on a new
	 * instance restores the same values, with the dropped Strings staying null.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject j = new JSONObject();
		j.put("badgeDate", badgeDate);
		j.put("badgeType", badgeType);
		j.put("imageUrl", imageUrl);
		j.put("jumpUrl", jumpUrl);
		j.put("key", key);
		j.put("name", name);
		j.put("needLogin", needLogin);
		j.put("picName", picName);
		j.put("picType", picType);
		j.put("redDotStatus", redDotStatus);
		j.put("redDotType", redDotType);
		j.put("showSign", showSign);
		j.put("signUrl", signUrl);
		j.put("url", url);
		return j;
	}
}
