/*
 * Reads the ifSubscribeAlbum int after the base fields; it stays 0 when its key is absent and is
 * not included in toJson's output.
 */
package cc.ralnedor.gcw.result;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoAlbumsubscribeResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public int ifSubscribeAlbum;

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("ifSubscribeAlbum")) {
			this.ifSubscribeAlbum = obj.optInt("ifSubscribeAlbum");
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
