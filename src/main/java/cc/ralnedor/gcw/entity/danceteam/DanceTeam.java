/*
 * DanceTeam is a plain bean describing one dance team and its contact details, filled from a JSON
 * object by fillFromJson. Each present key is copied through its matching setter. userId, which
 * has a getter but no setter, is written directly as the last step.
 */
package cc.ralnedor.gcw.entity.danceteam;

import org.json.JSONObject;

public class DanceTeam {
	private int id;
	private int userId;
	private String name;
	private int memberCount;
	private String logo;
	private String coverUrl;
	private String description;
	private String teacherName;
	private String contact;
	private String address;
	private int level;
	private String website;
	private String phone;
	private String email;

	
	/**
	 * id has a setter but no getter in this class, so it is only ever written: by this setter and
	 * by fillFromJson.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Fills the fields that have a setter from the keys of the same name; absent keys keep their value.
	 */
	public void fillFromJson(JSONObject j) {
		// A null object is ignored. Keys absent from the object keep whatever the team held
		// before, so two calls merge the two objects, and the later one wins on keys they share.
		// For example, a first call with {"name":"A","logo":"x"} and a second with {"name":"B"}
		// leave name "B" and logo "x".
		if (j == null) return;
		if (j.has("id")) setId(j.optInt("id"));
		if (j.has("name")) setName(j.optString("name"));
		if (j.has("memberCount")) setMemberCount(j.optInt("memberCount"));
		if (j.has("logo")) setLogo(j.optString("logo"));
		if (j.has("coverUrl")) setCoverUrl(j.optString("coverUrl"));
		if (j.has("description")) setDescription(j.optString("description"));
		if (j.has("teacherName")) setTeacherName(j.optString("teacherName"));
		if (j.has("contact")) setContact(j.optString("contact"));
		if (j.has("address")) setAddress(j.optString("address"));
		if (j.has("level")) setLevel(j.optInt("level"));
		if (j.has("website")) setWebsite(j.optString("website"));
		if (j.has("phone")) setPhone(j.optString("phone"));
		if (j.has("email")) setEmail(j.optString("email"));
		// userId has no setter, so the field is assigned directly. Like the other keys, it is left
		// alone when absent.
		if (j.has("userId")) userId = j.optInt("userId");
	}

	public int getUserId() {
		return userId;
	}
}
