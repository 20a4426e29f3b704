/*
 * A serializable rank entry holding an id and an image URL; parseJson copies only the keys present
 * and ignores a null object.
 */
package cc.ralnedor.gcw.entity.video;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoRank implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String imageUrl;

	public void parseJson(JSONObject j) throws JSONException {
		if (j == null) return;
		if (j.has("id")) id = j.optInt("id");
		if (j.has("imageUrl")) imageUrl = j.optString("imageUrl");
	}

	public int getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
