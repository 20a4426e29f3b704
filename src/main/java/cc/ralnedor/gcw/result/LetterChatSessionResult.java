/*
 * Parses a session list reply into ChatSessionInfo entries plus the ints start and limit. Each key
 * is read on its own, so the order of keys in the JSON does not matter.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.Letter.ChatSessionInfo;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LetterChatSessionResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public ArrayList<ChatSessionInfo> chatSessionInfos = new ArrayList<ChatSessionInfo>();
	public int limit;
	public int start;

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("chatSessionInfos")) {
			JSONArray a_chatSessionInfos = obj.optJSONArray("chatSessionInfos");
			// Entries keep array order, and with {"chatSessionInfos":[]} the list stays empty and
			// no entity is created.
			if (a_chatSessionInfos != null) for (int i = 0; i < a_chatSessionInfos.length(); i++) {
				ChatSessionInfo e = new ChatSessionInfo();
				e.parseJson(a_chatSessionInfos.optJSONObject(i));
				chatSessionInfos.add(e);
			}
		}
		// Because has() guards the assignment, a missing key leaves limit at its previous value,
		// which is 0 on a new instance.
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
