/*
 * Reads collectCountShow through optString, so it is kept as text, and collectType as an int,
 * after the base fields; neither field is written by toJson.
 */
package cc.ralnedor.gcw.result;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoCollectResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public String collectCountShow;
	public int collectType;

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("collectCountShow")) {
			this.collectCountShow = obj.optString("collectCountShow");
		}
		if (obj.has("collectType")) {
			this.collectType = obj.optInt("collectType");
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
