/*
 * Reads a level and a name from a JSON object, leaving either untouched when its key is missing; a
 * level that was never read returns 0.
 */
package cc.ralnedor.gcw.entity.danceteam;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Club implements Serializable {

	private static final long serialVersionUID = 1L;

	private int level;
	private String name;

	public void parseJson(JSONObject j) throws JSONException {
		if (j == null) return;
		if (j.has("level")) level = j.optInt("level");
		if (j.has("name")) name = j.optString("name");
	}

	public int getLevel() {
		return level;
	}

	public String getName() {
		return name;
	}
}
