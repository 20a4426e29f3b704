/*
 * Holds one message entry with a count, icon URL, title, type, url and needLogin value, read from
 * JSON by parseJson.
 */
package cc.ralnedor.gcw.entity.home;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private int count;
	private String iconUrl;
	private int needLogin;
	private String title;
	private int type;
	private String url;

	public void parseJson(JSONObject j) throws JSONException {
		if (j == null) return;
		if (j.has("count")) count = j.optInt("count");
		if (j.has("iconUrl")) iconUrl = j.optString("iconUrl");
		// needLogin is kept as a raw int, 0 when the key is missing.
		if (j.has("needLogin")) needLogin = j.optInt("needLogin");
		if (j.has("title")) title = j.optString("title");
		if (j.has("type")) type = j.optInt("type");
		if (j.has("url")) url = j.optString("url");
	}

	public int getCount() {
		return count;
	}

	/**
	 * setCount is the only setter, so count is the one field that can be changed after parsing;
	 * the rest keep what parseJson last read.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public int getNeedLogin() {
		return needLogin;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}
}
