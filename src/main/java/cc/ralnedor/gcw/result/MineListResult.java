/*
 * Parses a Mine list page into paging and count ints, a Mine list filled by fillFromJson, a User
 * list filled by applyJson, and a long startTime. Once every key has been read, the whole input
 * object is kept in cacheJson. The lists are only appended to, so each response needs a new
 * instance.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.show.Mine;
import cc.ralnedor.gcw.entity.user.User;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mine (video/show) list page. cacheJson keeps the whole response, which ShowRecommendFragment caches for its next start.
 */
public class MineListResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	/**
	 * Holds the same JSONObject that was passed in, not a copy, so later changes to that object
	 * show through here.
	 */
	public JSONObject cacheJson;
	public int lastMineId;
	public int limit;
	public int mineCount;
	public ArrayList<Mine> mineList = new ArrayList<Mine>();
	public int rankByAttr;
	public ArrayList<User> recommendUsers = new ArrayList<User>();
	public int sortType;
	public int start;
	public long startTime;
	public int userCount;

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("lastMineId")) {
			this.lastMineId = obj.optInt("lastMineId");
		}
		if (obj.has("limit")) {
			this.limit = obj.optInt("limit");
		}
		if (obj.has("mineCount")) {
			this.mineCount = obj.optInt("mineCount");
		}
		if (obj.has("mineList")) {
			JSONArray a_mineList = obj.optJSONArray("mineList");
			if (a_mineList != null) for (int i = 0; i < a_mineList.length(); i++) {
				Mine e = new Mine();
				// Mine entries are filled with fillFromJson, while the recommended users below use
				// User.applyJson, and each entity reads its own keys.
				e.fillFromJson(a_mineList.optJSONObject(i));
				mineList.add(e);
			}
		}
		if (obj.has("rankByAttr")) {
			this.rankByAttr = obj.optInt("rankByAttr");
		}
		if (obj.has("recommendUsers")) {
			JSONArray a_recommendUsers = obj.optJSONArray("recommendUsers");
			// The guard and loop mirror mineList, so an absent recommendUsers leaves that list
			// empty while mineList still fills.
			if (a_recommendUsers != null) for (int i = 0; i < a_recommendUsers.length(); i++) {
				User e = new User();
				e.applyJson(a_recommendUsers.optJSONObject(i));
				recommendUsers.add(e);
			}
		}
		if (obj.has("sortType")) {
			this.sortType = obj.optInt("sortType");
		}
		if (obj.has("start")) {
			this.start = obj.optInt("start");
		}
		if (obj.has("startTime")) {
			// optLong keeps values beyond the int range, so 5000000000 stays intact where an
			// optInt read would not.
			this.startTime = obj.optLong("startTime");
		}
		if (obj.has("userCount")) {
			this.userCount = obj.optInt("userCount");
		}
		// Assigned last, so if any earlier step throws JSONException, cacheJson keeps its old
		// value, which is null on a new instance.
		this.cacheJson = obj;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
