package cc.ralnedor.gcw.entity.video;

import java.util.ArrayList;
import java.util.List;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoCondition implements Serializable {

	private static final long serialVersionUID = 1L;

	private String defaultName;
	private String defaultValue;
	private String key;
	private String name;
	private String orientation;
	private String paramName;
	private String selected;
	private String type;
	private ArrayList<VideoConditionValue> values = new ArrayList<VideoConditionValue>();

	public void parseJson(JSONObject j) throws JSONException {
		if (j == null) return;
		if (j.has("defaultName")) defaultName = j.optString("defaultName");
		if (j.has("defaultValue")) defaultValue = j.optString("defaultValue");
		if (j.has("key")) key = j.optString("key");
		if (j.has("name")) name = j.optString("name");
		if (j.has("orientation")) orientation = j.optString("orientation");
		if (j.has("paramName")) paramName = j.optString("paramName");
		if (j.has("selected")) selected = j.optString("selected");
		if (j.has("type")) type = j.optString("type");
		if (j.has("values")) {
			JSONArray a_values = j.optJSONArray("values");
			if (a_values != null) for (int i = 0; i < a_values.length(); i++) {
				VideoConditionValue e = new VideoConditionValue();
				e.parseJson(a_values.optJSONObject(i));
				values.add(e);
			}
		}
	}

	public void setDefaultName(String defaultName) {
		this.defaultName = defaultName;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ArrayList<VideoConditionValue> getValues() {
		return values;
	}

	public void setValues(List<VideoConditionValue> values) {
		this.values = new ArrayList<VideoConditionValue>(values);
	}
}
