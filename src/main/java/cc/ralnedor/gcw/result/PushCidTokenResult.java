/*
 * Adds no fields of its own; parseJson only runs parseBase and toJson only serializes bStatus.
 */
package cc.ralnedor.gcw.result;

import org.json.JSONException;
import org.json.JSONObject;

public class PushCidTokenResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
