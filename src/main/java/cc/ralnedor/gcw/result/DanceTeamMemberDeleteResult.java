/*
 * Collects the int ids listed under "succDelUserIds" into succDelUserIds. toJson writes only the
 * base JSON from bStatus.
 */
package cc.ralnedor.gcw.result;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DanceTeamMemberDeleteResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public ArrayList<Integer> succDelUserIds = new ArrayList<Integer>();

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("succDelUserIds")) {
			JSONArray a_succDelUserIds = obj.optJSONArray("succDelUserIds");
			// optInt maps each element to an int and gives 0 for one it can't read as a number, so
			// ["7","x"] adds 7 and 0.
			if (a_succDelUserIds != null) for (int i = 0; i < a_succDelUserIds.length(); i++) succDelUserIds.add(a_succDelUserIds.optInt(i));
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
