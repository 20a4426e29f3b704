/*
 * Parses a paged list of Label objects from "labelLists" with limit and start. toJson returns only
 * the base JSON from bStatus.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.label.Label;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LabelListResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public ArrayList<Label> labelLists = new ArrayList<Label>();
	public int limit;
	public int start;

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("labelLists")) {
			JSONArray a_labelLists = obj.optJSONArray("labelLists");
			// Each element becomes one Label through fillFromJson, appended to a list that is
			// never cleared here.
			if (a_labelLists != null) for (int i = 0; i < a_labelLists.length(); i++) {
				Label e = new Label();
				e.fillFromJson(a_labelLists.optJSONObject(i));
				labelLists.add(e);
			}
		}
		// limit and start keep their values when their keys are absent, and a present non-numeric
		// value gives 0.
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
