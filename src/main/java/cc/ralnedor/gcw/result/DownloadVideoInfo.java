/*
 * Holds the fields for one video download and maps each of them to and from a JSON key of the same
 * name.
 */
package cc.ralnedor.gcw.result;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 要视频id，下载URL，标题
 * 
 */
public class DownloadVideoInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public int videoId;
	public String url;
	public String title;
	public String imgUrl;
	public String userAgent;
	public String extension;

	/**
	 * Does nothing for null. Only keys that are present overwrite their fields, so absent keys
	 * keep earlier values.
	 */
	public void fromJson(JSONObject object) {
		if (object == null) {
			return;
		}
		if (object.has("videoId")) {
		    videoId = object.optInt("videoId");
		 }
		if (object.has("url")) {
			url = object.optString("url");
		}
		if (object.has("title")) {
			title = object.optString("title");
		}
		if (object.has("imgUrl")) {
			imgUrl = object.optString("imgUrl");
		}
		if (object.has("userAgent")) {
			userAgent = object.optString("userAgent");
		}
		if (object.has("extension")) {
			extension = object.optString("extension");
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject object = new JSONObject();
		object.put("videoId", videoId);
		object.put("url", url);
		object.put("title", title);
		object.put("imgUrl", imgUrl);
		object.put("userAgent", userAgent);
		object.put("extension", extension);
		return object;
	}
}
