/*
 * Holds a video id and an audio id and converts them to and from JSON; Java serialization stores
 * that JSON text as a single string and reads it back through fromJson.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadAudioInfoParam implements Serializable{
	
	private static final long serialVersionUID = 1L;

	public void fromJson(JSONObject json) {
		if(json == null || json.length() == 0) {
			return;
		}
		// An absent key leaves the field at its current value, which is 0 on a freshly
		// deserialized object because readObject sets nothing else.
		if(json.has("videoId")) {
			videoId = json.optInt("videoId");
		}
		if(json.has("audioId")) {
			audioId = json.optInt("audioId");
		}
	}
	
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("videoId", videoId);
			json.put("audioId", audioId);
		} catch (Exception e) {
		}
		return json;
	}
	
	private void writeObject(java.io.ObjectOutputStream out) throws IOException {
		out.writeObject(toJson().toString());
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public void setAudioId(int audioId) {
		this.audioId = audioId;
	}

	private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
		fromJson(new JSONObject((String)in.readObject()));		
	}
	
	private int videoId;
	private int audioId;
}
