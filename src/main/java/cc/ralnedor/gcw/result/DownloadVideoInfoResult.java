/*
 * Reads the base response and, when "dvi" holds a JSON object, a DownloadVideoInfo filled through
 * its fromJson. Otherwise dvi keeps its value. toJson writes only the base part from bStatus.
 */
package cc.ralnedor.gcw.result;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadVideoInfoResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public DownloadVideoInfo dvi;

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("dvi")) {
			if (obj.optJSONObject("dvi") != null) {
				this.dvi = new DownloadVideoInfo();
				this.dvi.fromJson(obj.optJSONObject("dvi"));
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
