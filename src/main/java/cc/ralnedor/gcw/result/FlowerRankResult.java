/*
 * Turns a flower ranking response into paging values and a list of FlowerRank entries, and
 * serializes itself as JSON text. parseJson fills the fields from the response; writeObject stores
 * the string from toJson, which holds only the base fields, and readObject parses that string back
 * through parseJson.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.flower.FlowerRank;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlowerRankResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public int start;

	public int limit;

	public ArrayList<FlowerRank> flowerRanks = new ArrayList<FlowerRank>();

	public FlowerRankResult() {
		super();
	}

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		FlowerRank rank = null;
		// start and limit keep their current values when the keys are absent; on a new instance
		// that is 0.
		if (obj.has("start")) {
			this.start = obj.optInt("start");
		}
		if (obj.has("limit")) {
			this.limit = obj.optInt("limit");
		}
		// 解析排行榜数据
		if (obj.has("list")) {
			JSONArray array = obj.optJSONArray("list");
			if (array != null && array.length() > 0) {
				// Entries are appended to flowerRanks in array order, and the list is never
				// cleared here, so a second parseJson call on one instance adds to the earlier
				// entries.
				for (int i = 0; i < array.length(); i++) {
					rank = new FlowerRank();
					JSONObject object = array.optJSONObject(i);
					rank.setId(object.optInt("id"));
					rank.setResourceId(object.optInt("resourceId"));
					rank.setNickname(object.optString("nickname"));
					rank.setTotalFlower(object.optInt("totalFlower"));
					rank.setUserId(object.optInt("userId"));
					rank.setGrade(object.optString("grade"));
					rank.setRecordType(object.optInt("recordType"));
					rank.setFigureurl(object.optString("figureurl"));
					// zoneScheme wins when present; otherwise zoneUrl is used, and with neither
					// the value is the empty string.
					rank.setZoneUrl(object.optString("zoneScheme", object.optString("zoneUrl")));
					rank.setIsContractUser(object.optInt("isContractUser",0));
					rank.setUserTags(object.optString("userTags",""));
					rank.setAuthFlag(object.optString("authFlag", ""));
					rank.setNicknameColor(object.optString("nicknameColor"));
					this.flowerRanks.add(rank);
				}
			}
		}
	}
	
	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject obj = super.toBaseJson(this.bStatus);
		return obj;
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
		JSONObject obj = toJson();
		out.writeObject(obj.toString());
	}
	 
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
		String strJson = (String)in.readObject();
		JSONObject obj = new JSONObject(strJson);
		parseJson(obj);
	}
}
