/*
 * Reads the base response and, when "upgradeInfo" holds a JSON object, a new Upgrade parsed from
 * it. toJson writes only the base part from bStatus, not upg.
 */
package cc.ralnedor.gcw.result;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public Upgrade upg;

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("upgradeInfo")) {
			// A missing, null or non-object value leaves upg unchanged, which is null on a fresh
			// instance.
			if (obj.optJSONObject("upgradeInfo") != null) {
				this.upg = new Upgrade();
				this.upg.parseJson(obj.optJSONObject("upgradeInfo"));
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
