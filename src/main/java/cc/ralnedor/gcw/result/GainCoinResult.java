/*
 * Reads the base response and the int "coin", which keeps its value when absent and becomes 0 if
 * not numeric. toJson writes only the base part from bStatus.
 */
package cc.ralnedor.gcw.result;

import org.json.JSONException;
import org.json.JSONObject;

public class GainCoinResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public int coin;

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("coin")) {
			this.coin = obj.optInt("coin");
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
