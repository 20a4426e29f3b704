/*
 * Collects the int ids under "historyIdList" into historyIdList, appended in order. toJson emits
 * only the base JSON from bStatus.
 */
package cc.ralnedor.gcw.result;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeHistoryDeleteResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public ArrayList<Integer> historyIdList = new ArrayList<Integer>();

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("historyIdList")) {
			JSONArray a_historyIdList = obj.optJSONArray("historyIdList");
			// Each element is read with optInt, so a numeric string "15" adds 15 and an unreadable
			// one adds 0.
			if (a_historyIdList != null) for (int i = 0; i < a_historyIdList.length(); i++) historyIdList.add(a_historyIdList.optInt(i));
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
