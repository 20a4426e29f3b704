/*
 * Serializable holder for a chat group's fields, filled through setters only; it has no getters or
 * JSON parsing.
 */
package cc.ralnedor.gcw.entity.Letter;

import java.io.Serializable;

public class ChatGroup implements Serializable {

	/**
	 * A fixed serialVersionUID keeps stored or passed instances readable after field changes
	 * instead of failing on a computed id.
	 */
	private static final long serialVersionUID = 1L;

	private int creatorUserId;
	private int departmentId;
	private String groupImg;
	private String groupName;
	private int id;
	private int peopleNum;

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
