/*
 * Parses a paged list of ApplyJoin entries from "applyJoinArrayList" plus limit and start. toJson
 * writes only the base JSON from bStatus.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.danceteam.ApplyJoin;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DanceTeamApplyResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public ArrayList<ApplyJoin> applyJoinArrayList = new ArrayList<ApplyJoin>();
	public int limit;
	public int start;

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("applyJoinArrayList")) {
			JSONArray a_applyJoinArrayList = obj.optJSONArray("applyJoinArrayList");
			// Entries go on the end of the list. Parsing two pages of 10 and 5 into one instance
			// leaves 15 entries.
			if (a_applyJoinArrayList != null) for (int i = 0; i < a_applyJoinArrayList.length(); i++) {
				ApplyJoin e = new ApplyJoin();
				e.parseJson(a_applyJoinArrayList.optJSONObject(i));
				applyJoinArrayList.add(e);
			}
		}
		// Missing keys keep the current value, and present but non-numeric ones give 0.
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
