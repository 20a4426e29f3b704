/*
 * Reads a page of VideoFriendLook items with its start and limit after the base fields; each item
 * is parsed by VideoFriendLook.parseJson and appended to friendVideos.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.video.VideoFriendLook;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoFriendLookListResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public ArrayList<VideoFriendLook> friendVideos = new ArrayList<VideoFriendLook>();
	public int limit;
	public int start;

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("friendVideos")) {
			JSONArray a_friendVideos = obj.optJSONArray("friendVideos");
			// optJSONObject(i) yields null for an element that is not an object, and that null is
			// passed on to parseJson as is.
			if (a_friendVideos != null) for (int i = 0; i < a_friendVideos.length(); i++) {
				VideoFriendLook e = new VideoFriendLook();
				e.parseJson(a_friendVideos.optJSONObject(i));
				friendVideos.add(e);
			}
		}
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
