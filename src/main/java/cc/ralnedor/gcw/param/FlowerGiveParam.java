/*
 * Holds a flower-giving request: giver, target resource, record type, count and a uToken string.
 * toJson and fromJson share the same five keys, and Java serialization stores just the toJson()
 * text and restores it through fromJson.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowerGiveParam implements Serializable{
	
	private static final long serialVersionUID = 1L;

	/**
	 * Fields whose keys are missing keep their values; a count given as a non-numeric string
	 * becomes 0 through optInt.
	 */
	public void fromJson(JSONObject json) {
		if(json == null || json.length() == 0) {
			return;
		}
		if(json.has("userId")) {
			userId = json.optInt("userId");
		}
		if(json.has("flowerCount")) {
			flowerCount = json.optInt("flowerCount");
		}
		if(json.has("resourceId")) {
			resourceId = json.optInt("resourceId");
		}
		if(json.has("flowerRecordType")) {
			flowerRecordType = json.optInt("flowerRecordType");
		}
		if(json.has("uToken")) {
			uToken = json.optString("uToken");
		}
	}
	
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("userId", userId);
			json.put("flowerCount", flowerCount);
			json.put("resourceId", resourceId);
			json.put("flowerRecordType", flowerRecordType);
			// A null uToken adds no key, because org.json removes keys set to null, so the
			// receiving side sees no uToken at all.
			json.put("uToken", uToken);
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

	public void setFlowerCount(int flowerCount) {
		this.flowerCount = flowerCount;
	}

	public void setUToken(String uToken) {
		this.uToken = uToken;
	}

	/**
	 * Must stay paired with writeObject, which emits one String and no default field data.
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
	 * 赠送鲜花数量
	 */
	private int flowerCount;

	private String uToken;
}
