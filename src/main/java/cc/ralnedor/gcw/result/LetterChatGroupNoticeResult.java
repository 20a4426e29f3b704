/*
 * Turns a group-notice reply into a ChatMessageInfo and an int isTeamLeader flag after parseBase
 * runs. toJson passes only bStatus to the base builder, so neither field is written back out.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.Letter.ChatMessageInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LetterChatGroupNoticeResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public ChatMessageInfo groupNotice;
	public int isTeamLeader;

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("groupNotice")) {
			// If the key holds null or a value that is not an object, groupNotice stays null
			// instead of becoming an empty message.
			if (obj.optJSONObject("groupNotice") != null) {
				this.groupNotice = new ChatMessageInfo();
				this.groupNotice.parseJson(obj.optJSONObject("groupNotice"));
			}
		}
		if (obj.has("isTeamLeader")) {
			this.isTeamLeader = obj.optInt("isTeamLeader");
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
