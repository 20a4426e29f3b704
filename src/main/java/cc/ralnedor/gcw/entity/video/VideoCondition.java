/*
 * A serializable filter condition with a key, display and parameter names, a default, the current
 * selection and its list of choices. It has no JSON parsing, so callers fill it through setters,
 * and only the selection and the choices can be read back.
 */
package cc.ralnedor.gcw.entity.video;

import java.util.ArrayList;
import java.util.List;
import java.io.Serializable;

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
	private ArrayList<VideoConditionValue> values;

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

	/**
	 * Copies the given list into a new ArrayList, so later changes to the caller's list do not
	 * reach this condition; a null list throws NullPointerException.
	 */
	public void setValues(List<VideoConditionValue> values) {
		this.values = new ArrayList<VideoConditionValue>(values);
	}
}
