/*
 * Reads three strings from the reply, coverToken, key and token, after the base fields; any whose
 * key is absent stays null.
 */
package cc.ralnedor.gcw.result;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowUploadImgTokenResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public String coverToken;
	public String key;
	public String token;

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("coverToken")) {
			this.coverToken = obj.optString("coverToken");
		}
		if (obj.has("key")) {
			this.key = obj.optString("key");
		}
		if (obj.has("token")) {
			this.token = obj.optString("token");
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		// None of the three strings is included in the JSON returned here.
		return super.toBaseJson(bStatus);
	}
}
