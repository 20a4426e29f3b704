/*
 * Reads the base response plus a "labels" array of Label objects. toJson writes only the base JSON
 * from bStatus.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.label.Label;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LabelRecommendResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public ArrayList<Label> labels = new ArrayList<Label>();

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("labels")) {
			JSONArray a_labels = obj.optJSONArray("labels");
			// A missing or non-array "labels" adds nothing. Otherwise each element becomes one
			// Label, appended in array order.
			if (a_labels != null) for (int i = 0; i < a_labels.length(); i++) {
				Label e = new Label();
				e.fillFromJson(a_labels.optJSONObject(i));
				labels.add(e);
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
