/*
 * Holds the parameters for a finished recording upload. They include the ids of the act, movie,
 * record, user and video, the names, the storage keys, and the file and frame sizes, each in a
 * field named after its JSON key. fromJson merges a received object field by field, toJson writes
 * every field back, and the setters fill the fields in code. Nothing is checked or derived.
 */
package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONObject;

public class MyRecordingUploadCompleteParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int actId;
	private String actName;
	private String audioName;
	private String authorName;
	private String fileKey;
	/**
	 * fileSize is a String, so optString turns a numeric JSON value into its text, for example
	 * 1024 becomes "1024", and toJson then writes it quoted.
	 */
	private String fileSize;
	private String key;
	private int movieId;
	private int recordId;
	private int state;
	private int type;
	private int uploader;
	private int userId;
	private int videoHeight;
	/**
	 * This field is also a String and is read through optString, so a numeric id comes in as its
	 * text.
	 */
	private String videoId;
	private String videoKey;
	private int videoWidth;

	public void fromJson(JSONObject j) {
		// Null or empty input changes nothing. For an int field whose key holds a non-number,
		// optInt gives 0, while text such as "12" is coerced to 12.
		if (j == null || j.length() == 0) return;
		if (j.has("actId")) actId = j.optInt("actId");
		if (j.has("actName")) actName = j.optString("actName");
		if (j.has("audioName")) audioName = j.optString("audioName");
		if (j.has("authorName")) authorName = j.optString("authorName");
		if (j.has("fileKey")) fileKey = j.optString("fileKey");
		if (j.has("fileSize")) fileSize = j.optString("fileSize");
		if (j.has("key")) key = j.optString("key");
		if (j.has("movieId")) movieId = j.optInt("movieId");
		if (j.has("recordId")) recordId = j.optInt("recordId");
		if (j.has("state")) state = j.optInt("state");
		if (j.has("type")) type = j.optInt("type");
		if (j.has("uploader")) uploader = j.optInt("uploader");
		if (j.has("userId")) userId = j.optInt("userId");
		if (j.has("videoHeight")) videoHeight = j.optInt("videoHeight");
		if (j.has("videoId")) videoId = j.optString("videoId");
		if (j.has("videoKey")) videoKey = j.optString("videoKey");
		if (j.has("videoWidth")) videoWidth = j.optInt("videoWidth");
	}

	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			// The int fields are always written, and any String field left null is omitted,
			// because put removes a key whose value is null.
			j.put("actId", actId);
			j.put("actName", actName);
			j.put("audioName", audioName);
			j.put("authorName", authorName);
			j.put("fileKey", fileKey);
			j.put("fileSize", fileSize);
			j.put("key", key);
			j.put("movieId", movieId);
			j.put("recordId", recordId);
			j.put("state", state);
			j.put("type", type);
			j.put("uploader", uploader);
			j.put("userId", userId);
			j.put("videoHeight", videoHeight);
			j.put("videoId", videoId);
			j.put("videoKey", videoKey);
			j.put("videoWidth", videoWidth);
		} catch (Exception e) {
		}
		return j;
	}

	public void setActId(int actId) {
		this.actId = actId;
	}

	public void setActName(String actName) {
		this.actName = actName;
	}

	public void setAudioName(String audioName) {
		this.audioName = audioName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public void setFileKey(String fileKey) {
		this.fileKey = fileKey;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setMovieId(int movieId) {
		this.movieId = movieId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUploader(int uploader) {
		this.uploader = uploader;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setVideoHeight(int videoHeight) {
		this.videoHeight = videoHeight;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public void setVideoKey(String videoKey) {
		this.videoKey = videoKey;
	}

	public void setVideoWidth(int videoWidth) {
		this.videoWidth = videoWidth;
	}
}
