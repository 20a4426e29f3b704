/*
 * Describes a paged flower ranking query over a resource and record type, with start and limit for
 * paging. It converts to and from JSON with matching keys, and its serialized form is that JSON
 * string alone.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowerRankParam implements Serializable{
	
	private static final long serialVersionUID = 1L;

	/**
	 * Only present keys are applied; for example {"start":20} sets start to 20 and leaves limit
	 * and the other fields untouched.
	 */
	public void fromJson(JSONObject json) {
		if(json == null || json.length() == 0) {
			return;
		}
		if(json.has("userId")) {
			userId = json.optInt("userId");
		}
		if(json.has("resourceId")) {
			resourceId = json.optInt("resourceId");
		}
		if(json.has("flowerRecordType")) {
			flowerRecordType = json.optInt("flowerRecordType");
		}
		if(json.has("start")) {
			start = json.optInt("start");
		}
		if(json.has("limit")) {
			limit = json.optInt("limit");
		}
	}
	
	/**
	 * Every field is an int, so all five keys are always written, with 0 for unset values.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("userId", userId);
			json.put("resourceId", resourceId);
			json.put("flowerRecordType", flowerRecordType);
			json.put("start", start);
			json.put("limit", limit);
		} catch (Exception e) {
		}
		return json;
	}
	
	private void writeObject(java.io.ObjectOutputStream out) throws IOException {
		out.writeObject(toJson().toString());
	}
	
	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public void setFlowerRecordType(int flowerRecordType) {
		this.flowerRecordType = flowerRecordType;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	/**
	 * Parses the JSON written by writeObject; because default serialization is bypassed, any key
	 * missing from the text leaves its field at 0.
	 */
	private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
		fromJson(new JSONObject((String)in.readObject()));		
	}
	
	private int userId;
	
	/**
	 * 资源的Id
	 */
	private int resourceId;
	
	/**
	 * 鲜花记录类型
	 */
	private int flowerRecordType;
	
	/**
	 * 起始
	 */
	private int start;
	
	/**
	 * 分页大小
	 */
	private int limit;
}
