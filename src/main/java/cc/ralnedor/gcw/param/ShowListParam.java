/*
 * Collects the values for a show list request, including pageNo, start and limit, and converts
 * them to and from JSON. Serialization writes only the toJson string, and readObject restores the
 * fields through fromJson, so these two methods set the stored form.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 晒秀列表
 * 
 */
public class ShowListParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int userId;		// 用户id
	private int pageNo;

	private int mineType;

	private int masterUserId;

	private int requestType;

	private int sortType;

	private int start;

	private int limit;

	private int topicId;

	private String startTime;

	/**
	 * Only keys that are present are copied; a null or empty input returns without touching any
	 * field.
	 */
	public void fromJson(JSONObject j){
		if (j==null || j.length() == 0) return;
		if (j.has("userId")) userId = j.optInt("userId");
		if (j.has("pageNo")) pageNo = j.optInt("pageNo");
		if (j.has("mineType")) mineType = j.optInt("mineType");
		if (j.has("masterUserId")) masterUserId = j.optInt("masterUserId");
		if (j.has("requestType")) requestType = j.optInt("requestType");
		if (j.has("sortType")) sortType = j.optInt("sortType");
		if (j.has("start")) start = j.optInt("start");
		if (j.has("limit")) limit = j.optInt("limit");
		if (j.has("topicId")) topicId = j.optInt("topicId");
		// startTime is a String here, so a missing key keeps it null and a present one is copied
		// as text.
		if (j.has("startTime")) startTime = j.optString("startTime");
	}

	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("userId", userId);
			j.put("pageNo", pageNo);
			j.put("mineType", mineType);
			j.put("masterUserId", masterUserId);
			j.put("requestType", requestType);
			j.put("sortType", sortType);
			j.put("start", start);
			j.put("limit", limit);
			j.put("topicId", topicId);
			// A null startTime is dropped by put, so the JSON then has nine keys instead of ten.
			j.put("startTime", startTime);
		} catch (Exception e) {
		}
		return j;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		JSONObject j = toJson();
		out.writeObject(j.toString());
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setMasterUserId(int masterUserId) {
		this.masterUserId = masterUserId;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
		// The next stream object must be the String from writeObject. Fields absent from it keep
		// Java's defaults, 0 or null.
		JSONObject j = new JSONObject((String) in.readObject());
		fromJson(j);
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setMineType(int mineType) {
		this.mineType = mineType;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
}
