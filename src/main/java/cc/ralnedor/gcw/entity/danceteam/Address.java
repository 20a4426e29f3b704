/*
 * Reads an id and a name from a JSON object; keys absent from the object leave the previous
 * values, so an untouched id stays 0.
 */
package cc.ralnedor.gcw.entity.danceteam;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Address implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;

	public void parseJson(JSONObject j) throws JSONException {
		if (j == null) return;
		if (j.has("id")) id = j.optInt("id");
		if (j.has("name")) name = j.optString("name");
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
