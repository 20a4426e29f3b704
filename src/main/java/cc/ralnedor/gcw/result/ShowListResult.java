/*
 * Parses a page of Show entries from showList together with limit, requestType and start, each
 * read only when its key exists.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.show.Show;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowListResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public int limit;
	public int requestType;
	public ArrayList<Show> showList = new ArrayList<Show>();
	public int start;

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("limit")) {
			this.limit = obj.optInt("limit");
		}
		if (obj.has("requestType")) {
			this.requestType = obj.optInt("requestType");
		}
		if (obj.has("showList")) {
			JSONArray a_showList = obj.optJSONArray("showList");
			// A three-element array yields three Show objects appended in order, and a non-object
			// element reaches fillFromJson as null.
			if (a_showList != null) for (int i = 0; i < a_showList.length(); i++) {
				Show e = new Show();
				e.fillFromJson(a_showList.optJSONObject(i));
				showList.add(e);
			}
		}
		if (obj.has("start")) {
			this.start = obj.optInt("start");
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		// Only bStatus is passed on, so showList and the ints are left out of the JSON.
		return super.toBaseJson(bStatus);
	}
}
