/*
 * Parses a paged list of Video entries along with the limit and start ints in the response. toJson
 * emits only the base JSON from bStatus.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.video.Video;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseVideoListResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public int limit;
	public int start;
	public ArrayList<Video> videoList = new ArrayList<Video>();

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		// Absent keys keep the current value, which is 0 on a new instance. A present but
		// non-numeric value becomes 0.
		if (obj.has("limit")) {
			this.limit = obj.optInt("limit");
		}
		if (obj.has("start")) {
			this.start = obj.optInt("start");
		}
		if (obj.has("videoList")) {
			JSONArray a_videoList = obj.optJSONArray("videoList");
			// Each array element yields one Video appended to the list, and the list is never
			// cleared here.
			if (a_videoList != null) for (int i = 0; i < a_videoList.length(); i++) {
				Video e = new Video();
				e.parseJson(a_videoList.optJSONObject(i));
				videoList.add(e);
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
