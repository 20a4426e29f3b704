/*
 * Describes one department, with its cover, place, counts and star grade, filled either from JSON
 * by parseJson or field by field through the setters. Both paths write the same fields, so a
 * setter called after parseJson overrides the parsed value, and a later parseJson overrides a
 * setter only for the keys its object contains.
 */
package cc.ralnedor.gcw.entity.danceteam;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Department implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cover;
	private int id;
	private int inviter;
	private int level;
	private int memberCount;
	private String name;
	private String place;
	private int signInCount;
	private int starGradeId;
	private String starGradeName;

	/**
	 * Copies each key only when present; with {"id":5,"memberCount":"12"}, id becomes 5 and
	 * memberCount 12, since optInt converts a numeric string, while a value that can't be read as
	 * a number gives 0.
	 */
	public void parseJson(JSONObject j) throws JSONException {
		if (j == null) return;
		if (j.has("cover")) cover = j.optString("cover");
		if (j.has("id")) id = j.optInt("id");
		if (j.has("inviter")) inviter = j.optInt("inviter");
		if (j.has("level")) level = j.optInt("level");
		if (j.has("memberCount")) memberCount = j.optInt("memberCount");
		if (j.has("name")) name = j.optString("name");
		if (j.has("place")) place = j.optString("place");
		if (j.has("signInCount")) signInCount = j.optInt("signInCount");
		if (j.has("starGradeId")) starGradeId = j.optInt("starGradeId");
		if (j.has("starGradeName")) starGradeName = j.optString("starGradeName");
	}

	/**
	 * May be null when neither parseJson nor setCover supplied a value.
	 */
	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setInviter(int inviter) {
		this.inviter = inviter;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public void setSignInCount(int signInCount) {
		this.signInCount = signInCount;
	}

	public void setStarGradeId(int starGradeId) {
		this.starGradeId = starGradeId;
	}

	public void setStarGradeName(String starGradeName) {
		this.starGradeName = starGradeName;
	}
}
