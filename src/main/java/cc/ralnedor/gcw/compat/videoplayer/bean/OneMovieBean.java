/*
 * Holds one video or audio item for the player and is Serializable so it can be passed or stored
 * whole. Most members are plain accessors, but two setters derive values. setTitle strips a known
 * media extension from the title. setFileLenght keeps the raw byte count and also builds the
 * display string that getSize returns. Play status, play progress, file type, expand and audio
 * type keep fixed defaults until they are set.
 */
package cc.ralnedor.gcw.compat.videoplayer.bean;

import cc.ralnedor.gcw.utils.NumberFormatter;

import java.io.Serializable;
import java.util.ArrayList;

public class OneMovieBean implements Serializable {

	/**
	 * Fixed serial version; changing it makes instances serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String key;
	private String title;
	private String size;//文件大小字符串，单位已转换为M
	private long fileLenght;//文件长度，原始值,单位byte
	private int audioId;//背景音频id
	private String url;
	private String danceEdit;

	private int fileType = 0;//默认为0
	private long lastModifyTime;
	
	private String totaltime;//时间码
	private String comments;

	private String tag;
	/**
	 * 播放状态
	 */
	private int playStatus = 0;
	/**
	 * 播放的进度
	 */
	private long playProgress = 0;
	public long getPlayProgress() {
		return playProgress;
	}

	public void setPlayProgress(long playProgress) {
		this.playProgress = playProgress;
	}

	/**
	 * 视频id
	 */
	private String videoId;
	
	/**
	 * 扩展属性，默认0
	 */
	private int expand = 0;
	
	/**
	 * 采集视频时间码信息
	 */
	private String captureInfo;
	
	/**
	 * 是否可以录制
	 */
	private int ifRecordSound;
	
	/**
	 * 音频类型，默认3
	 */
	private int audioType = 3;
	
	private String durationShow;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * 判断后缀名
	 * @param title
	 */
	public void setTitle(String title) {
		// The title must not be null, because contains is called on it before anything else.
		boolean hasPostfix = false;
		// The extensions are matched anywhere in the title, not only at its end. For example,
		// "a.mp4.bak" contains ".mp4", so cutting at the last dot gives "a.mp4".
		if (title.contains(".mp4") ||
				title.contains(".3gp") ||
				title.contains(".mp3") ||
				title.contains(".wma")){
			hasPostfix = true;
		}
		//只有有后缀名的去掉后缀名
		if (hasPostfix && title.lastIndexOf(".") > 0) {
			// The lastIndexOf > 0 check keeps a title whose only dot is at index 0, such as
			// ".mp4", unchanged. Otherwise everything from the last dot on is dropped, so
			// "dance.mp4" becomes "dance".
			this.title = title.substring(0, title.lastIndexOf("."));
		}else{
			this.title = title;
		}
	}

	public void setTotaltime(String totaltime) {
		this.totaltime = totaltime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Null until setFileLenght has been called with a positive length.
	 */
	public String getSize() {
		return size;
	}

	public long getFileLenght() {
		return fileLenght;
	}

	public void setFileLenght(long filelength) {
		this.fileLenght = filelength;
		// A zero or negative length only updates the raw value and leaves size as it was.
		if (filelength > 0) {
			//先保留2位小数 再转换成一位小数
			double v = Math.round(filelength / ( 1.0) / (1024.0 * 1024) * 100) / 100.00f;
			// v is megabytes rounded to two decimals: 1,500,000 bytes / 1,048,576 = 1.4305, times
			// 100 = 143.05, rounded to 143, then divided by 100 gives 1.43. That value is passed
			// to NumberFormatter with 1 as its second argument, and "M" is appended.
			this.size = NumberFormatter.format((float) (v),1)+"M";
		}
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}
	
	public long getLastModifyTime() {
		return lastModifyTime;
	}

	public void setLastModifyTime(long lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	public int getPlayStatus() {
		return playStatus;
	}

	public void setPlayStatus(int playStatus) {
		this.playStatus = playStatus;
	}

	private ArrayList<String> urls;
	
	public int getAudioId() {
		return audioId;
	}

	public void setAudioId(int audioId) {
		this.audioId = audioId;
	}
	
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
	
	public String getDanceEdit() {
		return danceEdit;
	}

	public void setDanceEdit(String danceEdit) {
		this.danceEdit = danceEdit;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public int getExpand() {
		return expand;
	}

	public void setExpand(int expand) {
		this.expand = expand;
	}

	public String getCaptureInfo() {
		return captureInfo;
	}

	public void setCaptureInfo(String captureInfo) {
		this.captureInfo = captureInfo;
	}

	public int getIfRecordSound() {
		return ifRecordSound;
	}

	public void setIfRecordSound(int ifRecordSound) {
		this.ifRecordSound = ifRecordSound;
	}
	public int getAudioType() {
		return audioType;
	}

	public void setAudioType(int audioType) {
		this.audioType = audioType;
	}

	public String getDurationShow() {
		return durationShow;
	}

	public void setDurationShow(String durationShow) {
		this.durationShow = durationShow;
	}
	
	private String img;
	private String hd;
	private String type;
	private String content;
	private String public_time;
}
