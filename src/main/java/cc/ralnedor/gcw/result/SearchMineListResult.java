/*
 * Parses a search reply into three typed lists plus two pairs of ints, start and limit, and
 * videoStart and videoLimit. The lists are audios of Audio, mineList of Mine and recommendUsers of
 * ShowDetailPraise. Each list uses its own entity's fill method, populateFromJson for Audio and
 * fillFromJson for the other two.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.audio.Audio;
import cc.ralnedor.gcw.entity.show.Mine;
import cc.ralnedor.gcw.entity.show.ShowDetailPraise;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchMineListResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public ArrayList<Audio> audios = new ArrayList<Audio>();
	public int limit;
	public ArrayList<Mine> mineList = new ArrayList<Mine>();
	/**
	 * Unlike in MineListResult, recommendUsers here holds ShowDetailPraise rather than User, so
	 * the two results' recommendUsers lists have different element types.
	 */
	public ArrayList<ShowDetailPraise> recommendUsers = new ArrayList<ShowDetailPraise>();
	public int start;
	public int videoLimit;
	public int videoStart;

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("audios")) {
			JSONArray a_audios = obj.optJSONArray("audios");
			// Appends in array order, and non-object elements reach populateFromJson as null.
			if (a_audios != null) for (int i = 0; i < a_audios.length(); i++) {
				Audio e = new Audio();
				e.populateFromJson(a_audios.optJSONObject(i));
				audios.add(e);
			}
		}
		if (obj.has("limit")) {
			this.limit = obj.optInt("limit");
		}
		if (obj.has("mineList")) {
			JSONArray a_mineList = obj.optJSONArray("mineList");
			if (a_mineList != null) for (int i = 0; i < a_mineList.length(); i++) {
				Mine e = new Mine();
				e.fillFromJson(a_mineList.optJSONObject(i));
				mineList.add(e);
			}
		}
		if (obj.has("recommendUsers")) {
			JSONArray a_recommendUsers = obj.optJSONArray("recommendUsers");
			if (a_recommendUsers != null) for (int i = 0; i < a_recommendUsers.length(); i++) {
				ShowDetailPraise e = new ShowDetailPraise();
				e.fillFromJson(a_recommendUsers.optJSONObject(i));
				recommendUsers.add(e);
			}
		}
		if (obj.has("start")) {
			this.start = obj.optInt("start");
		}
		// The video pair is read separately from start and limit, so a reply carrying only
		// videoStart and videoLimit leaves start and limit at 0 on a new instance.
		if (obj.has("videoLimit")) {
			this.videoLimit = obj.optInt("videoLimit");
		}
		if (obj.has("videoStart")) {
			this.videoStart = obj.optInt("videoStart");
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
