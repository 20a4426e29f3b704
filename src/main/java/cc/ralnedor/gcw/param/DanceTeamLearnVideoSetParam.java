/*
 * Carries a user id, a department id and a video id as JSON. It serializes as that JSON string,
 * with readObject feeding fromJson.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DanceTeamLearnVideoSetParam implements Serializable {

	private static final long serialVersionUID = 1L;

	public void fromJson(JSONObject json) {
		// Absent keys are skipped. optInt converts a numeric string such as "7" to 7 and yields 0
		// for a non-number.
		if (json == null || json.length() == 0)
			return;
		if (json.has("userId")) {
			userId = json.optInt("userId");
		}
		if (json.has("departmentId")) {
			departmentId = json.optInt("departmentId");
		}
		if (json.has("videoId")) {
			videoId = json.optInt("videoId");
		}
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// All three fields are ints, so toJson writes every key and a round trip restores each
			// value exactly, including 0.
			json.put("userId", userId);
			json.put("departmentId", departmentId);
			json.put("videoId", videoId);
		} catch (Exception e) {
		}
		return json;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(toJson().toString());
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException, JSONException {
		String j = (String) in.readObject();
		fromJson(new JSONObject(j));
	}

	private int userId; // 当前登录用户ID

	private int departmentId;

	private int videoId; // 视频ID

	/**
	 * userId
	 */
	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * departmentId
	 */
	public void setDepartmentId(int departmentId) {
		this.departmentId = departmentId;
	}

	/**
	 * videoId
	 */
	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}


}
