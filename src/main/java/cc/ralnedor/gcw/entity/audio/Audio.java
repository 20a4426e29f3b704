/*
 * Holds one audio item's data and fills it from a JSON object. populateFromJson writes every field
 * it knows in a single pass. Download state, play status and expand change only through their
 * setters, so they keep their values across a refill.
 */
package cc.ralnedor.gcw.entity.audio;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 在线音频-视频附带音频
 */
public class Audio implements Serializable {
	private int id;
	private int downloadState;
	private String author;
	private String name;// 音频名称
	private int clickCount;
	private int searchCount;
	private int playCount;
	private String albumName;// 专辑名
	private int videoId;

	/**
	 * musicName and audioName are separate fields filled from separate keys; neither is derived
	 * from name.
	 */
	private String musicName;// 视频附带音频名称
	private String audioName;
	/**
	 * audioId is distinct from id, and each is read from its own JSON key.
	 */
	private int audioId;
	private int ifRecordSound;
	/** 播放状态 */
	private int playStatus = 0;
	private int expand = 0;
	/**
	 * Display text for the duration, taken as given from the "durationShow" key; no duration value
	 * is parsed from it.
	 */
	private String durationShow;

	private String jumpUrl;

	private String msg;
	private int useCount;
	private int mineId;
	
	/**
	 * Every key is read without a has() check: a missing int key stores 0 and a missing string key
	 * stores the empty string. So {"id":7} leaves id 7, name "" and playCount 0, overwriting any
	 * earlier values.
	 */
	public void populateFromJson(JSONObject jsonObject) {
        
        // A null object returns before any field changes.
        if (jsonObject == null) {
            return;
        }
        setId(jsonObject.optInt("id"));
        setName(jsonObject.optString("name"));
        setClickCount(jsonObject.optInt("clickCount"));
        setSearchCount(jsonObject.optInt("searchCount"));
        setPlayCount(jsonObject.optInt("playCount"));
        setAlbumName(jsonObject.optString("albumName"));
        setVideoId(jsonObject.optInt("videoId"));
        setMineId(jsonObject.optInt("mineId"));
        setMusicName(jsonObject.optString("musicName"));
        setAudioName(jsonObject.optString("audioName"));
        setDurationShow(jsonObject.optString("durationShow"));
        setAudioId(jsonObject.optInt("audioId"));
        setIfRecordSound(jsonObject.optInt("ifRecordSound"));
        setJumpUrl(jsonObject.optString("jumpUrl"));
        setMsg(jsonObject.optString("msg"));
        setUseCount(jsonObject.optInt("useCount"));
        // author has no setter, so this assignment is its only writer, and getAuthor returns null
        // until this method has run.
        author = jsonObject.optString("author");
    }

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setClickCount(int clickCount) {
		this.clickCount = clickCount;
	}

	public void setSearchCount(int searchCount) {
		this.searchCount = searchCount;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public String getMusicName() {
		return musicName;
	}

	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}

	public String getAudioName() {
		return audioName;
	}

	public void setAudioName(String audioName) {
		this.audioName = audioName;
	}

	public int getAudioId() {
		return audioId;
	}

	public void setAudioId(int audioId) {
		this.audioId = audioId;
	}

	public int getPlayStatus() {
		return playStatus;
	}

	public void setPlayStatus(int playStatus) {
		this.playStatus = playStatus;
	}

	public int getExpand() {
		return expand;
	}

	public void setExpand(int expand) {
		this.expand = expand;
	}

	public String getDurationShow() {
		return durationShow;
	}

	public void setDurationShow(String durationShow) {
		this.durationShow = durationShow;
	}

	public void setIfRecordSound(int ifRecordSound) {
		this.ifRecordSound = ifRecordSound;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getUseCount() {
		return useCount;
	}

	public void setUseCount(int useCount) {
		this.useCount = useCount;
	}

	public int getMineId() {
		return mineId;
	}

	public void setMineId(int mineId) {
		this.mineId = mineId;
	}

	public String getAuthor() {
		return author;
	}

	public int getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}
}
