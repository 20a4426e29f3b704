/*
 * Reads a praise reply into praiseCountShow as text and praiseType and showId as ints, each only
 * when present.
 */
package cc.ralnedor.gcw.result;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowPraiseResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public String praiseCountShow;
	public int praiseType;
	public int showId;

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("praiseCountShow")) {
			// Kept as a string, so optString turns a number such as 15 into "15".
			this.praiseCountShow = obj.optString("praiseCountShow");
		}
		if (obj.has("praiseType")) {
			this.praiseType = obj.optInt("praiseType");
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
