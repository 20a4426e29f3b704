/*
 * Fills two separate VideoRank lists from the peopleRankList and videoRankList keys after the base
 * fields. Both use the same element type and parseJson, so the lists differ only in which array
 * fed them.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.video.VideoRank;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public ArrayList<VideoRank> peopleRankList = new ArrayList<VideoRank>();
	public ArrayList<VideoRank> videoRankList = new ArrayList<VideoRank>();

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("peopleRankList")) {
			JSONArray a_peopleRankList = obj.optJSONArray("peopleRankList");
			// Each list has its own guard, and both are initialized at declaration, so a reply
			// carrying only videoRankList leaves peopleRankList empty rather than null.
			if (a_peopleRankList != null) for (int i = 0; i < a_peopleRankList.length(); i++) {
				VideoRank e = new VideoRank();
				e.parseJson(a_peopleRankList.optJSONObject(i));
				peopleRankList.add(e);
			}
		}
		if (obj.has("videoRankList")) {
			JSONArray a_videoRankList = obj.optJSONArray("videoRankList");
			if (a_videoRankList != null) for (int i = 0; i < a_videoRankList.length(); i++) {
				VideoRank e = new VideoRank();
				e.parseJson(a_videoRankList.optJSONObject(i));
				// Because entries are appended, a reused instance keeps ranks from earlier
				// responses.
				videoRankList.add(e);
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
