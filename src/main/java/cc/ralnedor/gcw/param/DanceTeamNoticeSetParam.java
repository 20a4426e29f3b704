/*
 * Packs a notice setting (user, notice type, group, notice text and department) into JSON and
 * back. Custom serialization reuses that JSON text, so toJson and fromJson define the stored form
 * and must keep the same keys.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DanceTeamNoticeSetParam implements Serializable{
	
	private static final long serialVersionUID = 1L;

	/**
	 * Each field changes only when its key is present, so a partial object updates just those
	 * fields.
	 */
	public void fromJson(JSONObject json) {
		if(json == null || json.length() == 0) {
			return;
		}
		if(json.has("userId")) {
			userId = json.optInt("userId");
		}
		if(json.has("noticeType")) {
			noticeType = json.optInt("noticeType");
		}
		if(json.has("groupId")) {
			groupId = json.optInt("groupId");
		}
		if(json.has("noticeContent")) {
			noticeContent = json.optString("noticeContent");
		}
		if(json.has("departmentId")) {
			departmentId = json.optInt("departmentId");
		}
	}
	
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("userId", userId);
			json.put("noticeType", noticeType);
			json.put("groupId", groupId);
			// org.json drops a key whose value is null, so a null noticeContent is left out and,
			// after a round trip, stays null instead of becoming an empty string.
			json.put("noticeContent", noticeContent);
			json.put("departmentId", departmentId);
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

	public void setNoticeType(int noticeType) {
		this.noticeType = noticeType;
	}

	public void setNoticeContent(String noticeContent) {
		this.noticeContent = noticeContent;
	}

	public void setDepartmentId(int departmentId) {
		this.departmentId = departmentId;
	}

	private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
		fromJson(new JSONObject((String)in.readObject()));		
	}
	
	private int userId;
	/**
	 * 公告类型
	 */
	private int noticeType;
	/**
	 * 舞队id
	 */
	private int groupId;
	/**
	 * 通知内容
	 */
	private String noticeContent;
	/**
	 * 部门id
	 */
	private int departmentId;
}
