/*
 * A serializable type entry with an id and a name, filled by parseJson; keys missing from the JSON
 * leave their fields at the previous value or default.
 */
package cc.ralnedor.gcw.entity.video;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoClassify implements Serializable {

	private static final long serialVersionUID = 1L;

	private int typeId;
	private String typeName;

	public void parseJson(JSONObject j) throws JSONException {
		if (j == null) return;
		if (j.has("typeId")) typeId = j.optInt("typeId");
		if (j.has("typeName")) typeName = j.optString("typeName");
	}

	public int getTypeId() {
		return typeId;
	}

	public String getTypeName() {
		return typeName;
	}
}
