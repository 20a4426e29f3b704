/*
 * Gathers the data for posting a new show: user and topic, image size and dimensions, hash and
 * key, message, city and location, photo list, a share flag, a label string and an activity id.
 * toJson turns them into one JSONObject, Java serialization stores only that object's text, and
 * readObject parses it back field by field.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 晒一晒
 * 
 */
public class ShowNewParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int userId;		// 用户id

	private int topicId;	// 话题id

	private long size;	// 图片大小

	private int width;	// 图片宽

	private int height;	// 图片高

	private String hash;

	private String key;

	private String msg;

	private String city;	// 城市

	private String location;	// 具体位置

	private String photoList;	// 图片信息

	private int ifShareToDanceTeam;	// 是否分享到舞队

	private String labelJson;

	private int activityId;	// 活动id




	/**
	 * Numbers are always written, while each null String field is left out because put drops null
	 * values.
	 */
	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("userId", userId);
			j.put("topicId", topicId);
			// size is a long and goes out as a JSON number without narrowing.
			j.put("size", size);
			j.put("width", width);
			j.put("height", height);
			j.put("hash", hash);
			j.put("key", key);
			j.put("msg", msg);
			j.put("city", city);
			j.put("location", location);
			j.put("photoList", photoList);
			j.put("ifShareToDanceTeam", ifShareToDanceTeam);
			j.put("labelJson", labelJson);
			j.put("activityId", activityId);
		} catch (Exception e) {
		}
		return j;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		JSONObject j = toJson();
		out.writeObject(j.toString());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		String s = (String) in.readObject();
		JSONObject j;
		try {
			j = new JSONObject(s);
		} catch (JSONException e) {
			// Only the parse is guarded. Once j exists, the opt calls below fall back to defaults
			// instead of throwing.
			throw new IOException(e.toString());
		}
		// Missing or non-numeric keys read back as 0 through optInt and optLong.
		userId = j.optInt("userId");
		topicId = j.optInt("topicId");
		size = j.optLong("size");
		width = j.optInt("width");
		height = j.optInt("height");
		// The null default restores a String that toJson left out, such as a null hash, as null
		// instead of an empty string.
		hash = j.optString("hash", null);
		key = j.optString("key", null);
		msg = j.optString("msg", null);
		city = j.optString("city", null);
		location = j.optString("location", null);
		photoList = j.optString("photoList", null);
		ifShareToDanceTeam = j.optInt("ifShareToDanceTeam");
		// labelJson is kept as plain text and is not parsed into a nested object here.
		labelJson = j.optString("labelJson", null);
		activityId = j.optInt("activityId");
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setPhotoList(String photoList) {
		this.photoList = photoList;
	}

	public void setIfShareToDanceTeam(int ifShareToDanceTeam) {
		this.ifShareToDanceTeam = ifShareToDanceTeam;
	}

	public void setLabelJson(String labelJson) {
		this.labelJson = labelJson;
	}

	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}

}
