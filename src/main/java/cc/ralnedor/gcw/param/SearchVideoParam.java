/*
 * Carries a video search's keyword, user id and two start/limit pairs, one plain and one with the
 * video prefix, each mapped to the JSON key of its own name.
 */
package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONObject;

public class SearchVideoParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String keyword;
	private int limit;
	private int start;
	private int userId;
	/**
	 * videoLimit and videoStart are read and written apart from limit and start, so setting one
	 * pair never changes the other.
	 */
	private int videoLimit;
	private int videoStart;

	public void fromJson(JSONObject j) {
		if (j == null || j.length() == 0) return;
		if (j.has("keyword")) keyword = j.optString("keyword");
		if (j.has("limit")) limit = j.optInt("limit");
		if (j.has("start")) start = j.optInt("start");
		if (j.has("userId")) userId = j.optInt("userId");
		if (j.has("videoLimit")) videoLimit = j.optInt("videoLimit");
		if (j.has("videoStart")) videoStart = j.optInt("videoStart");
	}

	/**
	 * Every int is written even when unset, so an untouched field appears as 0. A null keyword
	 * leaves its key out.
	 */
	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("keyword", keyword);
			j.put("limit", limit);
			j.put("start", start);
			j.put("userId", userId);
			j.put("videoLimit", videoLimit);
			j.put("videoStart", videoStart);
		} catch (Exception e) {
		}
		return j;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setVideoLimit(int videoLimit) {
		this.videoLimit = videoLimit;
	}

	public void setVideoStart(int videoStart) {
		this.videoStart = videoStart;
	}
}
