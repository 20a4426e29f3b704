/*
 * Wraps the reply to sending a chat message as one ChatMessageInfo, built only when
 * chatMessageInfo is a JSON object and otherwise left null.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.Letter.ChatMessageInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LetterChatSendMessageResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public ChatMessageInfo chatMessageInfo;

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("chatMessageInfo")) {
			if (obj.optJSONObject("chatMessageInfo") != null) {
				this.chatMessageInfo = new ChatMessageInfo();
				this.chatMessageInfo.parseJson(obj.optJSONObject("chatMessageInfo"));
			}
		}
	}

	/**
	 * Only bStatus reaches the base builder, so chatMessageInfo is not written out.
	 */
	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
