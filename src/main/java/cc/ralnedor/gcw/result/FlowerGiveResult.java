/*
 * Parses flower counts for the gift, the resource and the user, a display string for the resource
 * count, and a list of FlowerRank entries. Every key is optional and read only when present.
 * toJson writes only the base JSON from bStatus.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.flower.FlowerRank;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlowerGiveResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public int flowerCount;
	public ArrayList<FlowerRank> flowerRanks = new ArrayList<FlowerRank>();
	public int resourceCurrentFlower;
	/**
	 * Read with optString and kept apart from resourceCurrentFlower, so it stays null when its key
	 * is absent.
	 */
	public String resourceCurrentFlowerShow;
	public int userCurrentFlower;

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("flowerCount")) {
			this.flowerCount = obj.optInt("flowerCount");
		}
		if (obj.has("flowerRanks")) {
			JSONArray a_flowerRanks = obj.optJSONArray("flowerRanks");
			// One FlowerRank per array element, appended in array order.
			if (a_flowerRanks != null) for (int i = 0; i < a_flowerRanks.length(); i++) {
				FlowerRank e = new FlowerRank();
				e.fillFromJson(a_flowerRanks.optJSONObject(i));
				flowerRanks.add(e);
			}
		}
		// Non-numeric values give 0 through optInt.
		if (obj.has("resourceCurrentFlower")) {
			this.resourceCurrentFlower = obj.optInt("resourceCurrentFlower");
		}
		if (obj.has("resourceCurrentFlowerShow")) {
			this.resourceCurrentFlowerShow = obj.optString("resourceCurrentFlowerShow");
		}
		if (obj.has("userCurrentFlower")) {
			this.userCurrentFlower = obj.optInt("userCurrentFlower");
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
