/*
 * Reads the signToken string from a verification code reply after the base fields, and toJson does
 * not include it.
 */
package cc.ralnedor.gcw.result;

import org.json.JSONException;
import org.json.JSONObject;

public class SendVcodeResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public String signToken;

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("signToken")) {
			// signToken stays null when the key is absent.
			this.signToken = obj.optString("signToken");
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
