/*
 * Holds one mask entry, a copyType, id and image URL, which parseJson reads from JSON and toJson
 * writes back under the same keys.
 */
package cc.ralnedor.gcw.entity.record;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Mask implements Serializable {

	private static final long serialVersionUID = 1L;

	private int copyType;
	private int id;
	private String imgUrl;

	public void parseJson(JSONObject j) throws JSONException {
		if (j == null) return;
		if (j.has("copyType")) copyType = j.optInt("copyType");
		if (j.has("id")) id = j.optInt("id");
		if (j.has("imgUrl")) imgUrl = j.optString("imgUrl");
	}

	public void setCopyType(int copyType) {
		this.copyType = copyType;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
	 * Always writes both ints, 0 if never set, while a null imgUrl leaves that key out because
	 * JSONObject.put with null removes the key.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject j = new JSONObject();
		j.put("copyType", copyType);
		j.put("id", id);
		j.put("imgUrl", imgUrl);
		return j;
	}
}
