/*
 * Reads a reply holding a notice text with its url and two ShowTopic lists, one from showTopicList
 * and one from topicItemList, after the base fields; both lists are built the same way through
 * ShowTopic.parseJson.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.show.ShowTopic;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowTopicBannerResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public String showNotice;
	public String showNoticeUrl;
	public ArrayList<ShowTopic> showTopicList = new ArrayList<ShowTopic>();
	public ArrayList<ShowTopic> topicItemList = new ArrayList<ShowTopic>();

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		// A missing key leaves the field unchanged, so showNotice and showNoticeUrl stay null on a
		// fresh object.
		if (obj.has("showNotice")) {
			this.showNotice = obj.optString("showNotice");
		}
		if (obj.has("showNoticeUrl")) {
			this.showNoticeUrl = obj.optString("showNoticeUrl");
		}
		if (obj.has("showTopicList")) {
			JSONArray a_showTopicList = obj.optJSONArray("showTopicList");
			// optJSONArray returns null when the value is not an array, so a wrong type leaves the
			// list empty instead of throwing.
			if (a_showTopicList != null) for (int i = 0; i < a_showTopicList.length(); i++) {
				ShowTopic e = new ShowTopic();
				e.parseJson(a_showTopicList.optJSONObject(i));
				showTopicList.add(e);
			}
		}
		if (obj.has("topicItemList")) {
			JSONArray a_topicItemList = obj.optJSONArray("topicItemList");
			if (a_topicItemList != null) for (int i = 0; i < a_topicItemList.length(); i++) {
				ShowTopic e = new ShowTopic();
				e.parseJson(a_topicItemList.optJSONObject(i));
				topicItemList.add(e);
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
