/*
 * Fills a course detail response: base fields, two Album objects, limit and start, a
 * PayContentInfo and a list of Video entries. Each is read only when its key is present, and
 * nested objects are built only from JSON object values. toJson ignores all of these and returns
 * only the base JSON from bStatus.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.course.Album;
import cc.ralnedor.gcw.entity.course.PayContentInfo;
import cc.ralnedor.gcw.entity.video.Video;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseDetailResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public Album courseAlbum;
	public int limit;
	public PayContentInfo payContentInfo;
	public int start;
	public Album teacherAlbum;
	/**
	 * Created empty with the instance and only appended to by parseJson.
	 */
	public ArrayList<Video> videoList = new ArrayList<Video>();

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("courseAlbum")) {
			if (obj.optJSONObject("courseAlbum") != null) {
				this.courseAlbum = new Album();
				this.courseAlbum.fillFromJson(obj.optJSONObject("courseAlbum"));
			}
		}
		if (obj.has("limit")) {
			this.limit = obj.optInt("limit");
		}
		if (obj.has("payContentInfo")) {
			if (obj.optJSONObject("payContentInfo") != null) {
				this.payContentInfo = new PayContentInfo();
				this.payContentInfo.fromJson(obj.optJSONObject("payContentInfo"));
			}
		}
		if (obj.has("start")) {
			this.start = obj.optInt("start");
		}
		if (obj.has("teacherAlbum")) {
			if (obj.optJSONObject("teacherAlbum") != null) {
				this.teacherAlbum = new Album();
				this.teacherAlbum.fillFromJson(obj.optJSONObject("teacherAlbum"));
			}
		}
		// Videos are appended in array order. A second parseJson on the same instance adds to the
		// earlier entries rather than replacing them.
		if (obj.has("videoList")) {
			JSONArray a_videoList = obj.optJSONArray("videoList");
			if (a_videoList != null) for (int i = 0; i < a_videoList.length(); i++) {
				Video e = new Video();
				e.parseJson(a_videoList.optJSONObject(i));
				videoList.add(e);
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
