/*
 * A serializable record of one video as shown in a friend's feed: video, album, audio and user
 * ids, counters, cover, title, description and two URLs. parseJson copies each key present in a
 * JSON object onto the field of the same name and leaves the fields for missing keys as they were;
 * the setters fill the same fields by hand. Only cover, friendName, lookCount, videoId and title
 * have getters here.
 */
package cc.ralnedor.gcw.entity.video;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoFriendLook implements Serializable {

	private static final long serialVersionUID = 1L;

	private int albumId;
	private String albumName;
	private int audioId;
	private int collectCount;
	private String cover;
	private String friendName;
	/**
	 * These three flags are plain ints copied from the JSON; their values are not checked anywhere
	 * in this class.
	 */
	private int ifAuslese;
	private int ifOwnCover;
	private int is9IVideo;
	private int lookCount;
	private int playCount;
	private String publishTimeShow;
	private String title;
	private int userId;
	private String userName;
	private String videoDesc;
	private String videoH5Url;
	private int videoId;
	private String videoUrl;

	/**
	 * Each field is set only when its key exists, so a second call with another object merges into
	 * the first and the later object's keys win. Int fields go through optInt, which gives 0 when
	 * a value is not numeric.
	 */
	public void parseJson(JSONObject j) throws JSONException {
		if (j == null) return;
		if (j.has("albumId")) albumId = j.optInt("albumId");
		if (j.has("albumName")) albumName = j.optString("albumName");
		if (j.has("audioId")) audioId = j.optInt("audioId");
		if (j.has("collectCount")) collectCount = j.optInt("collectCount");
		if (j.has("cover")) cover = j.optString("cover");
		if (j.has("friendName")) friendName = j.optString("friendName");
		if (j.has("ifAuslese")) ifAuslese = j.optInt("ifAuslese");
		if (j.has("ifOwnCover")) ifOwnCover = j.optInt("ifOwnCover");
		if (j.has("is9IVideo")) is9IVideo = j.optInt("is9IVideo");
		if (j.has("lookCount")) lookCount = j.optInt("lookCount");
		if (j.has("playCount")) playCount = j.optInt("playCount");
		if (j.has("publishTimeShow")) publishTimeShow = j.optString("publishTimeShow");
		if (j.has("title")) title = j.optString("title");
		if (j.has("userId")) userId = j.optInt("userId");
		if (j.has("userName")) userName = j.optString("userName");
		if (j.has("videoDesc")) videoDesc = j.optString("videoDesc");
		if (j.has("videoH5Url")) videoH5Url = j.optString("videoH5Url");
		if (j.has("videoId")) videoId = j.optInt("videoId");
		if (j.has("videoUrl")) videoUrl = j.optString("videoUrl");
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public void setAudioId(int audioId) {
		this.audioId = audioId;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public void setIfAuslese(int ifAuslese) {
		this.ifAuslese = ifAuslese;
	}

	public void setIfOwnCover(int ifOwnCover) {
		this.ifOwnCover = ifOwnCover;
	}

	public void setIs9IVideo(int is9IVideo) {
		this.is9IVideo = is9IVideo;
	}

	/**
	 * lookCount is readable but has no setter, so only parseJson fills it.
	 */
	public int getLookCount() {
		return lookCount;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	public void setPublishTimeShow(String publishTimeShow) {
		this.publishTimeShow = publishTimeShow;
	}

	public int getVideoId() {
		return videoId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setVideoDesc(String videoDesc) {
		this.videoDesc = videoDesc;
	}

	public void setVideoH5Url(String videoH5Url) {
		this.videoH5Url = videoH5Url;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
}
