/*
 * Holds four int values for a share action (user, resource id, type and position) and moves them
 * through JSON in both directions. writeObject stores toJson's string, and readObject feeds the
 * parsed object to fromJson, so the four keys must match in toJson and fromJson.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享
 * 
 */
public class ShareParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int userId;		// 用户id

	private int resourceId;	//资源id

	private int resourceType;	//资源类型

	private int resourcePosition;	//资源位置

	/**
	 * Each field is set only when its key exists, so fields missing from j keep their current
	 * values. A null or empty j returns at once.
	 */
	public void fromJson(JSONObject j){
		if (j==null || j.length() == 0) return;
		if (j.has("userId")) userId = j.optInt("userId");
		if (j.has("resourceId")) resourceId = j.optInt("resourceId");
		if (j.has("resourceType")) resourceType = j.optInt("resourceType");
		if (j.has("resourcePosition")) resourcePosition = j.optInt("resourcePosition");
	}

	/**
	 * All four fields are ints, so every key is written, with 0 for any value never set.
	 */
	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("userId", userId);
			j.put("resourceId", resourceId);
			j.put("resourceType", resourceType);
			j.put("resourcePosition", resourcePosition);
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

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}

	public void setResourcePosition(int resourcePosition) {
		this.resourcePosition = resourcePosition;
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
		// For example, the text {"userId":3,"resourceId":9,"resourceType":0,"resourcePosition":2}
		// restores userId 3, resourceId 9, resourceType 0 and resourcePosition 2.
		JSONObject j = new JSONObject((String) in.readObject());
		fromJson(j);
	}
}
