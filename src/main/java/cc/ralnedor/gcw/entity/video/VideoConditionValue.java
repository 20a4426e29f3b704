/*
 * One choice inside a filter condition: a name, a title, a value and an int selected flag, filled
 * from JSON or through setters.
 */
package cc.ralnedor.gcw.entity.video;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoConditionValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private int selected;
	private String title;
	private String value;

	/**
	 * Copies only the keys present in j, so a partial object updates just those fields and a null
	 * object changes nothing; selected goes through optInt, so a value that is not a number gives
	 * 0.
	 */
	public void parseJson(JSONObject j) throws JSONException {
		if (j == null) return;
		if (j.has("name")) name = j.optString("name");
		if (j.has("selected")) selected = j.optInt("selected");
		if (j.has("title")) title = j.optString("title");
		if (j.has("value")) value = j.optString("value");
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
