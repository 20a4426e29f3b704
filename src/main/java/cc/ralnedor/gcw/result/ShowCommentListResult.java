/*
 * Reads a comment page into ShowComment entries from showComments and the ints limit and start.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.show.ShowComment;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowCommentListResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public int limit;
	public ArrayList<ShowComment> showComments = new ArrayList<ShowComment>();
	public int start;

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("limit")) {
			// optInt converts a numeric string, so "20" gives 20, and it gives 0 for a value it
			// cannot convert.
			this.limit = obj.optInt("limit");
		}
		if (obj.has("showComments")) {
			JSONArray a_showComments = obj.optJSONArray("showComments");
			// Each comment is a new ShowComment filled by fillFromJson and appended in array
			// order, and a null or non-array value skips the loop.
			if (a_showComments != null) for (int i = 0; i < a_showComments.length(); i++) {
				ShowComment e = new ShowComment();
				e.fillFromJson(a_showComments.optJSONObject(i));
				showComments.add(e);
			}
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
