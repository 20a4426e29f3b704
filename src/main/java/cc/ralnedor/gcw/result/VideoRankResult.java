/*
 * Reads a page of VideoRank entries from rankLists with start and limit after the base fields;
 * each entry is built by VideoRank.parseJson.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.video.VideoRank;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoRankResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public int limit;
	public ArrayList<VideoRank> rankLists = new ArrayList<VideoRank>();
	public int start;

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("limit")) {
			this.limit = obj.optInt("limit");
		}
		if (obj.has("rankLists")) {
			JSONArray a_rankLists = obj.optJSONArray("rankLists");
			// A non-array rankLists leaves the list empty instead of throwing, since optJSONArray
			// then returns null.
			if (a_rankLists != null) for (int i = 0; i < a_rankLists.length(); i++) {
				VideoRank e = new VideoRank();
				e.parseJson(a_rankLists.optJSONObject(i));
				rankLists.add(e);
			}
		}
		if (obj.has("start")) {
			this.start = obj.optInt("start");
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		// Only the base fields go into the output; rankLists, start and limit are not written.
		return super.toBaseJson(bStatus);
	}
}
