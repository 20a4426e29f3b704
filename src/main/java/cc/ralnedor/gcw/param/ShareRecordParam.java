/*
 * Describes one share event: a user, three show codes, share type, content, url, resource, mine id
 * and module. It converts these to and from JSON, and Java serialization goes through that JSON,
 * with writeObject storing toJson's text and readObject rebuilding the fields with fromJson. A new
 * field needs its key in both toJson and fromJson, or it is lost in serialization.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享记录
 * 
 */
public class ShareRecordParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int userId;		// 用户id
	private int showExtraCode;
	private int showSubCode;
	private int showTypeCode;

	private int shareType;

	private String shareContent;

	private String shareUrl;

	private int resourceId;

	private int mineId;

	private int shareModule;

	/**
	 * Missing keys leave fields unchanged, so fromJson can also lay a partial object over an
	 * instance that is already filled.
	 */
	public void fromJson(JSONObject j){
		if (j==null || j.length() == 0) return;
		if (j.has("userId")) userId = j.optInt("userId");
		if (j.has("showExtraCode")) showExtraCode = j.optInt("showExtraCode");
		if (j.has("showSubCode")) showSubCode = j.optInt("showSubCode");
		if (j.has("showTypeCode")) showTypeCode = j.optInt("showTypeCode");
		if (j.has("shareType")) shareType = j.optInt("shareType");
		// shareContent and shareUrl are absent when toJson ran with them null, and in that case
		// they stay null here.
		if (j.has("shareContent")) shareContent = j.optString("shareContent");
		if (j.has("shareUrl")) shareUrl = j.optString("shareUrl");
		if (j.has("resourceId")) resourceId = j.optInt("resourceId");
		if (j.has("mineId")) mineId = j.optInt("mineId");
		if (j.has("shareModule")) shareModule = j.optInt("shareModule");
	}

	/**
	 * The eight int fields are always written. The two String fields appear only when non-null,
	 * since put drops null values.
	 */
	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("userId", userId);
			j.put("showExtraCode", showExtraCode);
			j.put("showSubCode", showSubCode);
			j.put("showTypeCode", showTypeCode);
			j.put("shareType", shareType);
			j.put("shareContent", shareContent);
			j.put("shareUrl", shareUrl);
			j.put("resourceId", resourceId);
			j.put("mineId", mineId);
			j.put("shareModule", shareModule);
		} catch (Exception e) {
		}
		return j;
	}

	/**
	 * Only the JSON string is written, with no default field data, so readObject must read exactly
	 * one object.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		JSONObject j = toJson();
		out.writeObject(j.toString());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
		JSONObject j = new JSONObject((String) in.readObject());
		fromJson(j);
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public void setMineId(int mineId) {
		this.mineId = mineId;
	}

	public void setShareModule(int shareModule) {
		this.shareModule = shareModule;
	}


	public void setShowTypeCode(int showTypeCode) {
		this.showTypeCode = showTypeCode;
	}

	public void setShowSubCode(int showSubCode) {
		this.showSubCode = showSubCode;
	}

	public void setShowExtraCode(int showExtraCode) {
		this.showExtraCode = showExtraCode;
	}
}
