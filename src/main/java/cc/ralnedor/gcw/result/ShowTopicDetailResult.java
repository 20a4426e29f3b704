/*
 * Reads one ShowTopic, an ifShare int and a list of integer supportTypes from a reply, after the
 * base fields.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.show.ShowTopic;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowTopicDetailResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public int ifShare;
	public ShowTopic showTopic;
	public ArrayList<Integer> supportTypes = new ArrayList<Integer>();

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("ifShare")) {
			this.ifShare = obj.optInt("ifShare");
		}
		if (obj.has("showTopic")) {
			// A value that is not a JSON object leaves showTopic null, so callers must check it
			// before use.
			if (obj.optJSONObject("showTopic") != null) {
				this.showTopic = new ShowTopic();
				this.showTopic.parseJson(obj.optJSONObject("showTopic"));
			}
		}
		if (obj.has("supportTypes")) {
			JSONArray a_supportTypes = obj.optJSONArray("supportTypes");
			// Each element goes through optInt, so a non-numeric entry is stored as 0 rather than
			// skipped.
			if (a_supportTypes != null) for (int i = 0; i < a_supportTypes.length(); i++) supportTypes.add(a_supportTypes.optInt(i));
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
