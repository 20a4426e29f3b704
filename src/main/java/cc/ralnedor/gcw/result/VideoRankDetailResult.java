/*
 * Reads a VideoRank, a page of Video items into videoArrayList, and start and limit, after the
 * base fields.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.entity.video.VideoRank;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoRankDetailResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public int limit;
	public VideoRank rank;
	public int start;
	public ArrayList<Video> videoArrayList = new ArrayList<Video>();

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("limit")) {
			this.limit = obj.optInt("limit");
		}
		if (obj.has("rank")) {
			// rank is built only for an object value, so it can stay null while videoArrayList is
			// still filled.
			if (obj.optJSONObject("rank") != null) {
				this.rank = new VideoRank();
				this.rank.parseJson(obj.optJSONObject("rank"));
			}
		}
		if (obj.has("start")) {
			this.start = obj.optInt("start");
		}
		if (obj.has("videoArrayList")) {
			JSONArray a_videoArrayList = obj.optJSONArray("videoArrayList");
			// Videos are appended in array order and the list is never cleared, so reusing one
			// object accumulates entries.
			if (a_videoArrayList != null) for (int i = 0; i < a_videoArrayList.length(); i++) {
				Video e = new Video();
				e.parseJson(a_videoArrayList.optJSONObject(i));
				videoArrayList.add(e);
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
