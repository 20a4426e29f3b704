/*
 * Reads the videoClassifyList array into VideoClassify objects, each filled by its own parseJson,
 * after the base fields.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.video.VideoClassify;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoClassifyResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public ArrayList<VideoClassify> videoClassifyList = new ArrayList<VideoClassify>();

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("videoClassifyList")) {
			JSONArray a_videoClassifyList = obj.optJSONArray("videoClassifyList");
			// A missing or non-array value leaves the list empty; entries are appended, so a
			// second parse adds to the first.
			if (a_videoClassifyList != null) for (int i = 0; i < a_videoClassifyList.length(); i++) {
				VideoClassify e = new VideoClassify();
				e.parseJson(a_videoClassifyList.optJSONObject(i));
				videoClassifyList.add(e);
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
