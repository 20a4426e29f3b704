/*
 * Parses two lists, AlbumList groups from "albumLists" and Album objects from "albums", plus
 * hotAlbumLimit and hotAlbumStart. Both lists start empty with the instance and are only appended
 * to. toJson writes only the base JSON from bStatus.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.album.AlbumList;
import cc.ralnedor.gcw.entity.course.Album;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertListResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public ArrayList<AlbumList> albumLists = new ArrayList<AlbumList>();
	public ArrayList<Album> albums = new ArrayList<Album>();
	public int hotAlbumLimit;
	public int hotAlbumStart;

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("albumLists")) {
			JSONArray a_albumLists = obj.optJSONArray("albumLists");
			// AlbumList entries are filled with parseJson, while the Album entries below use
			// fillFromJson. A missing or non-array value adds nothing.
			if (a_albumLists != null) for (int i = 0; i < a_albumLists.length(); i++) {
				AlbumList e = new AlbumList();
				e.parseJson(a_albumLists.optJSONObject(i));
				albumLists.add(e);
			}
		}
		if (obj.has("albums")) {
			JSONArray a_albums = obj.optJSONArray("albums");
			if (a_albums != null) for (int i = 0; i < a_albums.length(); i++) {
				Album e = new Album();
				e.fillFromJson(a_albums.optJSONObject(i));
				albums.add(e);
			}
		}
		// hotAlbumLimit and hotAlbumStart keep their values when absent, and a present non-numeric
		// value gives 0.
		if (obj.has("hotAlbumLimit")) {
			this.hotAlbumLimit = obj.optInt("hotAlbumLimit");
		}
		if (obj.has("hotAlbumStart")) {
			this.hotAlbumStart = obj.optInt("hotAlbumStart");
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
