/*
 * Parses a video URL response holding the play URL, watch length and optional share data, and
 * serializes itself by writing its JSON form as a string and parsing it back on read.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.show.ShowShare;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoUrlResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	
	/**
	 * 视频播放地址
	 */
	public String playUrl;
	
	public int watchLength;
	
	/**
	 * 视频分享
	 */
	public ShowShare showShare;
	/**
	 * Raw share object kept so toJson can emit it again; transient because writeObject already
	 * carries it inside the JSON text.
	 */
	private transient JSONObject shareJson;

	@Override
	public void parseJson(JSONObject json) throws JSONException {
		super.parseBase(json);
		if(json.has("playUrl")){
			playUrl = json.optString("playUrl");
		}
		
		if(json.has("watchLength")){
			watchLength = json.optInt("watchLength");
		}
		
		if(json.has("share")){
			shareJson = json.optJSONObject("share");
			if(shareJson != null){
				showShare = new ShowShare();
				showShare.fillFromJson(shareJson);
			}
		}
	}
	
	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject obj = super.toBaseJson(bStatus);
		obj.put("playUrl", playUrl);
		obj.put("watchLength", watchLength);
		// A null shareJson leaves no share key, since JSONObject.put with a null value removes the
		// mapping.
		obj.put("share", shareJson);
		return obj;
	}

	private void writeObject(ObjectOutputStream stream) throws IOException, JSONException {
		stream.writeObject(this.toJson().toString());
	}

	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException, JSONException {
		String jsonString = (String) stream.readObject();
		this.parseJson(new JSONObject(jsonString));
	}
}
