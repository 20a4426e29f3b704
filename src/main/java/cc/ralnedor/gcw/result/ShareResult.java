/*
 * Wraps a share reply in a ShowShare, created only when showShare holds a JSON object and then
 * filled by its fillFromJson; otherwise the field stays null. toJson carries only bStatus.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.show.ShowShare;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public ShowShare showShare;

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("showShare")) {
			if (obj.optJSONObject("showShare") != null) {
				this.showShare = new ShowShare();
				this.showShare.fillFromJson(obj.optJSONObject("showShare"));
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
