/*
 * Reads favoriteType and showId as ints from a favorite reply. Each stays 0 on a new instance when
 * absent, and toJson writes neither.
 */
package cc.ralnedor.gcw.result;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowFavoriteResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public int favoriteType;
	public int showId;

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("favoriteType")) {
			this.favoriteType = obj.optInt("favoriteType");
		}
		if (obj.has("showId")) {
			this.showId = obj.optInt("showId");
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
