/*
 * Parses search results as Department objects from "departments", together with limit and start.
 * toJson writes only the base JSON from bStatus.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.danceteam.Department;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DanceTeamSearchResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public ArrayList<Department> departments = new ArrayList<Department>();
	public int limit;
	public int start;

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("departments")) {
			JSONArray a_departments = obj.optJSONArray("departments");
			// Adds one Department per array element, in order. A missing or non-array value leaves
			// the list unchanged.
			if (a_departments != null) for (int i = 0; i < a_departments.length(); i++) {
				Department e = new Department();
				e.parseJson(a_departments.optJSONObject(i));
				departments.add(e);
			}
		}
		// limit and start keep their current values when their keys are absent.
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
