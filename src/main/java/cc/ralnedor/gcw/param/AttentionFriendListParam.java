package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONObject;

public class AttentionFriendListParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String UToken;
	private int limit;
	private int refer;
	private String sign;
	private int start;
	private int tab;
	private int userId;

	public void fromJson(JSONObject j) {
		if (j == null || j.length() == 0) return;
		if (j.has("UToken")) UToken = j.optString("UToken");
		if (j.has("limit")) limit = j.optInt("limit");
		if (j.has("refer")) refer = j.optInt("refer");
		if (j.has("sign")) sign = j.optString("sign");
		if (j.has("start")) start = j.optInt("start");
		if (j.has("tab")) tab = j.optInt("tab");
		if (j.has("userId")) userId = j.optInt("userId");
	}

	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("UToken", UToken);
			j.put("limit", limit);
			j.put("refer", refer);
			j.put("sign", sign);
			j.put("start", start);
			j.put("tab", tab);
			j.put("userId", userId);
		} catch (Exception e) {
		}
		return j;
	}

	public void setUToken(String UToken) {
		this.UToken = UToken;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setRefer(int refer) {
		this.refer = refer;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setTab(int tab) {
		this.tab = tab;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
