/*
 * Holds the paging and filter fields of a video list request, filled through setters and rendered
 * as a JSONObject by toJson. Java serialization stores the object as that JSON string and restores
 * it by parsing, so toJson and readObject must use the same keys.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoListParam implements Serializable {

    private static final long serialVersionUID = 1L;

	private int userId;// 用户ID
	private int mode;
	private int start;// 开始序号
	private int limit;// 分页大小
	private int departmentId;// 科室ID
	private String videoType;// 分类
	private String condition;
    private int source;

	public VideoListParam() {
		super();
	}

	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("userId", userId);
			obj.put("mode", mode);
			obj.put("start", start);
			obj.put("limit", limit);
			obj.put("departmentId", departmentId);
			obj.put("videoType", videoType);
			obj.put("condition", condition);
			obj.put("source", source);
		} catch (Exception e) {
		}
		return obj;
	}

	/**
	 * The stream holds only this one string, not the default field data, so a new field must be
	 * added to both toJson and readObject to survive serialization.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(toJson().toString());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		try {
			JSONObject obj = new JSONObject((String) in.readObject());
			userId = obj.optInt("userId");
			mode = obj.optInt("mode");
			start = obj.optInt("start");
			limit = obj.optInt("limit");
			departmentId = obj.optInt("departmentId");
			// org.json drops a key whose value is null, so isNull keeps a null string null on
			// restore; optString alone would turn it into "". Missing int keys come back as 0.
			videoType = obj.isNull("videoType") ? null : obj.optString("videoType");
			condition = obj.isNull("condition") ? null : obj.optString("condition");
			source = obj.optInt("source");
		} catch (JSONException e) {
			// Wrapped as IOException so a parse failure surfaces through the exception types
			// readObject declares.
			throw new IOException(e.toString());
		}
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setDepartmentId(int departmentId) {
		this.departmentId = departmentId;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
