/*
 * Serializable image part of a chat message: full and reduced-size photo urls plus width and
 * height, read from JSON by parseJson.
 */
package cc.ralnedor.gcw.entity.Letter;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageImge implements Serializable {

	private static final long serialVersionUID = 1L;

	private int height;
	private String photoUrl;
	private String smallRatioPhotoUrl;
	private int width;

	/**
	 * Only keys present in the object overwrite a field, so absent keys keep earlier values; a
	 * null object changes nothing, and a non-number gives 0.
	 */
	public void parseJson(JSONObject j) throws JSONException {
		if (j == null) return;
		if (j.has("height")) height = j.optInt("height");
		if (j.has("photoUrl")) photoUrl = j.optString("photoUrl");
		if (j.has("smallRatioPhotoUrl")) smallRatioPhotoUrl = j.optString("smallRatioPhotoUrl");
		if (j.has("width")) width = j.optInt("width");
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public void setSmallRatioPhotoUrl(String smallRatioPhotoUrl) {
		this.smallRatioPhotoUrl = smallRatioPhotoUrl;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
