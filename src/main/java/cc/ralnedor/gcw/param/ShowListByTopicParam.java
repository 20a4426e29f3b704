/*
 * Holds the request values for listing shows under a topic: user, activity, source, join id and
 * type, request type, start, limit, topic and sort order. toJson writes all ten as ints and
 * fromJson reads back those present. Java serialization goes through both by writing and parsing
 * the JSON string.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按话题获取列表
 * 
 * */
public class ShowListByTopicParam  implements Serializable {

	private static final long serialVersionUID = 1L;

	private int userId;
	private int activityId;
	private int source;

	private int joinId;

	private int joinType;

	private int requestType;

	private int start;

	private int limit;

	private int topicId;

	private int sortType;

	/**
	 * A key found in j overwrites its field, and a key absent from j leaves its field as it was.
	 */
	public void fromJson(JSONObject j){
		if (j==null || j.length() == 0) return;
		if (j.has("userId")) userId = j.optInt("userId");
		if (j.has("activityId")) activityId = j.optInt("activityId");
		if (j.has("source")) source = j.optInt("source");
		if (j.has("joinId")) joinId = j.optInt("joinId");
		if (j.has("joinType")) joinType = j.optInt("joinType");
		if (j.has("requestType")) requestType = j.optInt("requestType");
		if (j.has("start")) start = j.optInt("start");
		if (j.has("limit")) limit = j.optInt("limit");
		if (j.has("topicId")) topicId = j.optInt("topicId");
		if (j.has("sortType")) sortType = j.optInt("sortType");
	}

	/**
	 * Every field is an int, so the result holds all ten keys, with 0 for any value never set.
	 */
	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("userId", userId);
			j.put("activityId", activityId);
			j.put("source", source);
			j.put("joinId", joinId);
			j.put("joinType", joinType);
			j.put("requestType", requestType);
			// For example, setStart(20) and setLimit(10) give "start":20 and "limit":10 in the
			// JSON.
			j.put("start", start);
			j.put("limit", limit);
			j.put("topicId", topicId);
			j.put("sortType", sortType);
		} catch (Exception e) {
		}
		return j;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		JSONObject j = toJson();
		out.writeObject(j.toString());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
		// A malformed string throws from the JSONObject constructor before fromJson runs, so no
		// field changes.
		JSONObject j = new JSONObject((String) in.readObject());
		fromJson(j);
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public void setSortType(int sortType) {
		this.sortType = sortType;
	}

	public void setJoinId(int joinId) {
		this.joinId = joinId;
	}

	public void setJoinType(int joinType) {
		this.joinType = joinType;
	}


	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}
}
