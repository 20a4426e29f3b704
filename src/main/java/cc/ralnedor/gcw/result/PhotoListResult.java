/*
 * Reads a page of Show entries from showArrayList together with the ints limit and start.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.show.Show;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoListResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public int limit;
	public ArrayList<Show> showArrayList = new ArrayList<Show>();
	public int start;

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("limit")) {
			this.limit = obj.optInt("limit");
		}
		if (obj.has("showArrayList")) {
			JSONArray a_showArrayList = obj.optJSONArray("showArrayList");
			// Each element becomes a new Show filled by fillFromJson and appended in array order.
			// A null or non-array value skips the loop and leaves earlier entries in place.
			if (a_showArrayList != null) for (int i = 0; i < a_showArrayList.length(); i++) {
				Show e = new Show();
				e.fillFromJson(a_showArrayList.optJSONObject(i));
				showArrayList.add(e);
			}
		}
		if (obj.has("start")) {
			// Like limit, start stays 0 on a new instance when its key is absent.
			this.start = obj.optInt("start");
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
