/*
 * Reads chatMessageInfos into a list of ChatMessageInfo, with the same key and element type as the
 * message poll result but without its interval or time fields.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.Letter.ChatMessageInfo;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageOfficialResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public ArrayList<ChatMessageInfo> chatMessageInfos = new ArrayList<ChatMessageInfo>();

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("chatMessageInfos")) {
			JSONArray a_chatMessageInfos = obj.optJSONArray("chatMessageInfos");
			// For an array of three objects, three entities are built and added in order at
			// indexes 0, 1 and 2, and a non-object element is passed to parseJson as null.
			if (a_chatMessageInfos != null) for (int i = 0; i < a_chatMessageInfos.length(); i++) {
				ChatMessageInfo e = new ChatMessageInfo();
				e.parseJson(a_chatMessageInfos.optJSONObject(i));
				chatMessageInfos.add(e);
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
