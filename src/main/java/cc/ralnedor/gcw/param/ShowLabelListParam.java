/*
 * Carries a label id and label name plus limit, start and several type codes, seven ints and one
 * string in all. Each is copied to and from a JSON key of the same name.
 */
package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONObject;

public class ShowLabelListParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int labelId;
	/**
	 * labelName stays null until set. While it is null, toJson leaves its key out, whereas the int
	 * fields are always written.
	 */
	private String labelName;
	private int limit;
	private int orderType;
	private int requestType;
	private int start;
	private int tabType;
	private int userId;

	/**
	 * optInt truncates fractions and parses numeric strings, so {"labelId":"7","orderType":2.9}
	 * gives labelId 7 and orderType 2.
	 */
	public void fromJson(JSONObject j) {
		if (j == null || j.length() == 0) return;
		if (j.has("labelId")) labelId = j.optInt("labelId");
		if (j.has("labelName")) labelName = j.optString("labelName");
		if (j.has("limit")) limit = j.optInt("limit");
		if (j.has("orderType")) orderType = j.optInt("orderType");
		if (j.has("requestType")) requestType = j.optInt("requestType");
		if (j.has("start")) start = j.optInt("start");
		if (j.has("tabType")) tabType = j.optInt("tabType");
		if (j.has("userId")) userId = j.optInt("userId");
	}

	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("labelId", labelId);
			j.put("labelName", labelName);
			j.put("limit", limit);
			j.put("orderType", orderType);
			j.put("requestType", requestType);
			j.put("start", start);
			j.put("tabType", tabType);
			j.put("userId", userId);
		} catch (Exception e) {
		}
		return j;
	}

	public void setLabelId(int labelId) {
		this.labelId = labelId;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setTabType(int tabType) {
		this.tabType = tabType;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
