/*
 * Album holds the data of one course album as a serializable bean and fills itself from a server
 * JSON object through fillFromJson. fillFromJson copies each key of the object that has a matching
 * setter through that setter. Apart from that, the plain getters and setters are the only way
 * values enter or leave the bean. Fields with no setter, such as status, the timestamps and the
 * source URLs, are not touched by fillFromJson and keep their Java defaults (0, 0L or null) after
 * a fill.
 */
package cc.ralnedor.gcw.entity.course;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

public class Album implements Serializable {
	private int id;
	private String albName;
	private String cover;
	private String bigCover;
	private int grade;//年级
	private int userId;
	private int ifCollected;
	private String description;//简介
	private int teacherId;
	private String teacherName;
	private String nickname;
	private String figureurl;
	private int status;
	private long createTime;
	private long updateTime;
	private int firstClassify;
	private int secondClassify;
	private int joinCount;
	private int playCount;
	private String sourceURL;
	private String sourceYoukuURL;
	private String sourceTudouURL;
	private String sourceBoshiURL;
	private String sourceOurMixURL;
	private String sourceTangdouURL;
	private String source56URL;
	private String musicURL;
	private String valid;
	private int videoCount;
	private int ifMob;
	private int ifRecommend;
	private int ifSupportTV;
	private int favorites;
	private int fillType;
	private String srcSite;
	
	private String albumUrl;
	private String zoneUrl;
	
	private String teacherDesc;
	
	private String lastUpdateTime;
	private int courseCount;
	
	/**
	 * fillFromJson does not read tags from JSON, so the list stays null until setTags is called
	 * and getTags can return null.
	 */
	private ArrayList<AlbumTag> tags;
	
	private int ifFollow;
	
	/**
	 * The field is boxed, so "never filled" (null) stays distinct from 0. fillFromJson sets it
	 * only when the ifPayContent key is present.
	 */
	private Integer ifPayContent;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAlbName() {
		return albName;
	}

	public void setAlbName(String albName) {
		this.albName = albName;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getBigCover() {
		return bigCover;
	}

	public void setBigCover(String bigCover) {
		this.bigCover = bigCover;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getIfCollected() {
		return ifCollected;
	}

	public void setIfCollected(int ifCollected) {
		this.ifCollected = ifCollected;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setTeacherId(int teacherId) {
		this.teacherId = teacherId;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setFigureurl(String figureurl) {
		this.figureurl = figureurl;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public void setTeacherDesc(String teacherDesc) {
		this.teacherDesc = teacherDesc;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	public int getJoinCount() {
		return joinCount;
	}

	public void setJoinCount(int joinCount) {
		this.joinCount = joinCount;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public int getCourseCount() {
		return courseCount;
	}

	public void setCourseCount(int courseCount) {
		this.courseCount = courseCount;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes the caller makes to it show up in
	 * this album.
	 */
	public ArrayList<AlbumTag> getTags() {
		return tags;
	}

	public void setTags(ArrayList<AlbumTag> tags) {
		this.tags = tags;
	}

	public String getAlbumUrl() {
		return albumUrl;
	}

	public void setAlbumUrl(String albumUrl) {
		this.albumUrl = albumUrl;
	}

	public String getZoneUrl() {
		return zoneUrl;
	}

	public void setZoneUrl(String zoneUrl) {
		this.zoneUrl = zoneUrl;
	}

	public int getIfFollow() {
		return ifFollow;
	}

	public void setIfFollow(int ifFollow) {
		this.ifFollow = ifFollow;
	}

	/**
	 * Returns null when neither fillFromJson nor the setter has supplied a value, so callers must
	 * check for null before unboxing into an int.
	 */
	public Integer getIfPayContent() {
		return ifPayContent;
	}

	public void setIfPayContent(Integer ifPayContent) {
		this.ifPayContent = ifPayContent;
	}

	/**
	 * Fills the fields that have a setter from the keys of the same name; absent keys keep their value.
	 */
	public void fillFromJson(JSONObject j) {
		// A null object is ignored and the album keeps all its current values.
		if (j == null) return;
		// Each key is tested with has() first, so a missing key leaves the old value in place. A
		// key that is present but holds a non-number is still applied and stores optInt's fallback
		// of 0. For example, {"id":"x"} turns an id of 7 into 0.
		if (j.has("id")) setId(j.optInt("id"));
		if (j.has("albName")) setAlbName(j.optString("albName"));
		if (j.has("cover")) setCover(j.optString("cover"));
		if (j.has("bigCover")) setBigCover(j.optString("bigCover"));
		if (j.has("grade")) setGrade(j.optInt("grade"));
		if (j.has("userId")) setUserId(j.optInt("userId"));
		if (j.has("ifCollected")) setIfCollected(j.optInt("ifCollected"));
		if (j.has("description")) setDescription(j.optString("description"));
		if (j.has("teacherId")) setTeacherId(j.optInt("teacherId"));
		if (j.has("nickname")) setNickname(j.optString("nickname"));
		if (j.has("figureurl")) setFigureurl(j.optString("figureurl"));
		if (j.has("teacherName")) setTeacherName(j.optString("teacherName"));
		if (j.has("teacherDesc")) setTeacherDesc(j.optString("teacherDesc"));
		if (j.has("playCount")) setPlayCount(j.optInt("playCount"));
		if (j.has("joinCount")) setJoinCount(j.optInt("joinCount"));
		if (j.has("lastUpdateTime")) setLastUpdateTime(j.optString("lastUpdateTime"));
		if (j.has("courseCount")) setCourseCount(j.optInt("courseCount"));
		if (j.has("albumUrl")) setAlbumUrl(j.optString("albumUrl"));
		if (j.has("zoneUrl")) setZoneUrl(j.optString("zoneUrl"));
		if (j.has("ifFollow")) setIfFollow(j.optInt("ifFollow"));
		// optInt yields an int that autoboxes into the Integer field, so after this line
		// ifPayContent is non-null whenever the key existed.
		if (j.has("ifPayContent")) setIfPayContent(j.optInt("ifPayContent"));
	}
}
