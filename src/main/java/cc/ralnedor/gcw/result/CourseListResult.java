/*
 * Reads the base response plus a "courses" array of Album objects. toJson returns only the base
 * JSON built from bStatus.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.course.Album;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseListResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public ArrayList<Album> courses = new ArrayList<Album>();

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("courses")) {
			JSONArray a_courses = obj.optJSONArray("courses");
			// A missing or non-array "courses" adds nothing. Otherwise each element becomes one
			// Album appended in order, so three elements add three entries.
			if (a_courses != null) for (int i = 0; i < a_courses.length(); i++) {
				Album e = new Album();
				e.fillFromJson(a_courses.optJSONObject(i));
				courses.add(e);
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
