package cc.ralnedor.gcw.entity.Letter;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	private int creatorUserId;
	private int departmentId;
	private String groupImg;
	private String groupName;
	private int id;
	private int peopleNum;

	public void parseJson(JSONObject j) throws JSONException {
		if (j == null) return;
		if (j.has("creatorUserId")) creatorUserId = j.optInt("creatorUserId");
		if (j.has("departmentId")) departmentId = j.optInt("departmentId");
		if (j.has("groupImg")) groupImg = j.optString("groupImg");
		if (j.has("groupName")) groupName = j.optString("groupName");
		if (j.has("id")) id = j.optInt("id");
		if (j.has("peopleNum")) peopleNum = j.optInt("peopleNum");
	}

	public void setCreatorUserId(int creatorUserId) {
		this.creatorUserId = creatorUserId;
	}

	public void setDepartmentId(int departmentId) {
		this.departmentId = departmentId;
	}

	public void setGroupImg(String groupImg) {
		this.groupImg = groupImg;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPeopleNum(int peopleNum) {
		this.peopleNum = peopleNum;
	}
}
