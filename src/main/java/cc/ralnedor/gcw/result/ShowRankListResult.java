/*
 * Builds a list of User objects from the users array, each filled by applyJson and appended in
 * order.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.user.User;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowRankListResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public ArrayList<User> users = new ArrayList<User>();

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("users")) {
			JSONArray a_users = obj.optJSONArray("users");
			// A missing key or a non-array value adds nothing, elements that are not objects reach
			// applyJson as null, and the list grows on repeated calls.
			if (a_users != null) for (int i = 0; i < a_users.length(); i++) {
				User e = new User();
				e.applyJson(a_users.optJSONObject(i));
				users.add(e);
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
