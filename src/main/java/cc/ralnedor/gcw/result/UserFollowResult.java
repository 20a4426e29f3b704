/*
 * Reads followType and followUId as ints after the base fields; either stays 0 on a fresh object
 * when its key is absent, and neither is written by toJson.
 */
package cc.ralnedor.gcw.result;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFollowResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public int followType;
	public int followUId;

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("followType")) {
			this.followType = obj.optInt("followType");
		}
		if (obj.has("followUId")) {
			this.followUId = obj.optInt("followUId");
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
