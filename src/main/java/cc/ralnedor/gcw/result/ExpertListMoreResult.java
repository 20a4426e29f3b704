/*
 * Reads the base response plus an "albums" array of Album objects. toJson emits only the base JSON
 * from bStatus.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.course.Album;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertListMoreResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public ArrayList<Album> albums = new ArrayList<Album>();

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("albums")) {
			JSONArray a_albums = obj.optJSONArray("albums");
			// Each element becomes one Album appended in order, so a reused instance holds albums
			// from every call. A missing or non-array value adds nothing.
			if (a_albums != null) for (int i = 0; i < a_albums.length(); i++) {
				Album e = new Album();
				e.fillFromJson(a_albums.optJSONObject(i));
				albums.add(e);
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
