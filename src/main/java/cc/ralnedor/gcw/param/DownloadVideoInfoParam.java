/*
 * Wraps one video id for JSON transfer and serializes itself as that JSON text, which readObject
 * parses back.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadVideoInfoParam implements Serializable{
	
	private static final long serialVersionUID = 1L;

	public void fromJson(JSONObject json) {
		if(json == null || json.length() == 0) {
			return;
		}
		if(json.has("videoId")) {
			videoId = json.optInt("videoId");
		}
	}
	
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("videoId", videoId);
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

	/**
	 * Reads the single String that writeObject wrote; a stream holding anything else fails the
	 * cast, and malformed text throws JSONException.
	 */
	private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
		fromJson(new JSONObject((String)in.readObject()));		
	}
	
	private int videoId;
}
