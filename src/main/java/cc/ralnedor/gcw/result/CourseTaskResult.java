/*
 * Reads the base response and, if "courseTask" is a JSON object, a CourseTask filled from it. A
 * missing or non-object value leaves courseTask unchanged, and toJson writes only the base part
 * from bStatus.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.course.CourseTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseTaskResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public CourseTask courseTask;

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("courseTask")) {
			if (obj.optJSONObject("courseTask") != null) {
				this.courseTask = new CourseTask();
				this.courseTask.fillFromJson(obj.optJSONObject("courseTask"));
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
