/*
 * Reads the base response and the int "isFollow", left unchanged when absent and 0 when not
 * numeric. toJson writes only the base part from bStatus.
 */
package cc.ralnedor.gcw.result;

import org.json.JSONException;
import org.json.JSONObject;

public class LabelFollowResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public int isFollow;

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("isFollow")) {
			this.isFollow = obj.optInt("isFollow");
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
