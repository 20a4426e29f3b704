package cc.ralnedor.gcw.entity.course;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumTag implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tagName;

	public void parseJson(JSONObject j) throws JSONException {
		if (j == null) return;
		if (j.has("tagName")) tagName = j.optString("tagName");
	}

	public String getTagName() {
		return tagName;
	}
}
