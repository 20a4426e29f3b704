/*
 * Builds a titled list of albums from one JSON object through parseJson, which the getters then
 * read; each field stays null until a call sees its key.
 */
package cc.ralnedor.gcw.entity.album;

import cc.ralnedor.gcw.entity.course.Album;

import java.util.ArrayList;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumList implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<Album> albums;
	private String character;
	private String title;

	public void parseJson(JSONObject j) throws JSONException {
		if (j == null) return;
		if (j.has("albums")) {
			// A present albums key always yields a new list, empty when the value isn't an array,
			// so albums from an earlier call are dropped.
			albums = new ArrayList<Album>();
			JSONArray a_albums = j.optJSONArray("albums");
			if (a_albums != null) for (int i = 0; i < a_albums.length(); i++) {
				Album e = new Album();
				e.fillFromJson(a_albums.optJSONObject(i));
				albums.add(e);
			}
		}
		if (j.has("character")) character = j.optString("character");
		if (j.has("title")) title = j.optString("title");
	}

	public ArrayList<Album> getAlbums() {
		return albums;
	}

	public String getCharacter() {
		return character;
	}

	public String getTitle() {
		return title;
	}
}
