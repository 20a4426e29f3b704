/*
 * Reads a recording reply into the strings jumpUrl, token and watchUrl, plus a ShowShare built by
 * fillFromJson when that key holds an object.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.show.ShowShare;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordSuccessResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public String jumpUrl;
	public ShowShare showShare;
	public String token;
	public String watchUrl;

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		// The has() guard keeps the field null when the key is absent, and when it is present
		// optString turns a non-string value such as 12 into "12".
		if (obj.has("jumpUrl")) {
			this.jumpUrl = obj.optString("jumpUrl");
		}
		if (obj.has("showShare")) {
			// A null or non-object showShare value leaves showShare null.
			if (obj.optJSONObject("showShare") != null) {
				this.showShare = new ShowShare();
				this.showShare.fillFromJson(obj.optJSONObject("showShare"));
			}
		}
		if (obj.has("token")) {
			this.token = obj.optString("token");
		}
		if (obj.has("watchUrl")) {
			this.watchUrl = obj.optString("watchUrl");
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
