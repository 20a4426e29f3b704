/*
 * Holds a single topic id and converts it to and from a JSONObject under the key topicId.
 */
package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONObject;

public class ShowTopicDetailParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int topicId;

	public void fromJson(JSONObject j) {
		if (j == null || j.length() == 0) return;
		// An absent key keeps the earlier value, 0 on a new instance; a non-numeric value sets 0.
		if (j.has("topicId")) topicId = j.optInt("topicId");
	}

	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("topicId", topicId);
		} catch (Exception e) {
		}
		return j;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}
}
