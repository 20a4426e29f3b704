/*
 * Parses label suggestions as plain strings, together with labelName, limit and start. toJson
 * emits only the base JSON from bStatus.
 */
package cc.ralnedor.gcw.result;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LabelSearchSuggestResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public String labelName;
	public ArrayList<String> labels = new ArrayList<String>();
	public int limit;
	public int start;

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("labelName")) {
			// labelName stays null when the key is absent.
			this.labelName = obj.optString("labelName");
		}
		if (obj.has("labels")) {
			JSONArray a_labels = obj.optJSONArray("labels");
			// optString turns each element into text, so a number element 3 becomes "3".
			if (a_labels != null) for (int i = 0; i < a_labels.length(); i++) labels.add(a_labels.optString(i));
		}
		if (obj.has("limit")) {
			this.limit = obj.optInt("limit");
		}
		if (obj.has("start")) {
			this.start = obj.optInt("start");
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
