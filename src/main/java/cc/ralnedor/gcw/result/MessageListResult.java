/*
 * Collects HomeMessage entries from the messages array after parseBase, each filled by its own
 * parseJson.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.home.HomeMessage;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public ArrayList<HomeMessage> messages = new ArrayList<HomeMessage>();

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("messages")) {
			JSONArray a_messages = obj.optJSONArray("messages");
			// The loop appends, so messages grows on repeated calls, and a missing or non-array
			// value leaves the list untouched.
			if (a_messages != null) for (int i = 0; i < a_messages.length(); i++) {
				HomeMessage e = new HomeMessage();
				e.parseJson(a_messages.optJSONObject(i));
				messages.add(e);
			}
		}
	}

	/**
	 * Only bStatus goes to the base builder, so messages is not serialized.
	 */
	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
