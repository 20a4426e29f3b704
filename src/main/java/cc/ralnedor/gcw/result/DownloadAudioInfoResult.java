/*
 * Reads the base response and, when "dai" holds a JSON object, a DownloadAudioInfo filled through
 * its fromJson. Otherwise dai keeps its value. toJson writes only the base part from bStatus.
 */
package cc.ralnedor.gcw.result;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadAudioInfoResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public DownloadAudioInfo dai;

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("dai")) {
			if (obj.optJSONObject("dai") != null) {
				this.dai = new DownloadAudioInfo();
				this.dai.fromJson(obj.optJSONObject("dai"));
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
