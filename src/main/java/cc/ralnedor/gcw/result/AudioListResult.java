/*
 * Parses a list response of audio tracks and video masks into Audio and Mask objects, along with
 * paging values and a mask version. The raw arrays are kept so toJson can write them back
 * unchanged. Java serialization stores that JSON string, and readObject rebuilds the lists by
 * parsing it again.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.audio.Audio;
import cc.ralnedor.gcw.entity.record.Mask;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioListResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public int start;
	public int limit;
	public ArrayList<Audio> audioArrayList = new ArrayList<>();
	public String videoMaskVersion;
	public ArrayList<Mask> masks = new ArrayList<>();
	/**
	 * Raw arrays as received, reused by toJson to reproduce the response, since the Audio and Mask
	 * objects are never converted back to JSON.
	 */
	private transient JSONArray musicsJson;
	private transient JSONArray videoMasksJson;

	public AudioListResult() {
	}

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("start"))
			this.start = obj.optInt("start");
        if (obj.has("limit"))
            this.limit = obj.optInt("limit");
		// start and limit keep their previous values when their keys are absent.
		if(obj.has("videoMaskVersion")) {
			videoMaskVersion = obj.optString("videoMaskVersion");
		}

        if (obj.has("musics")) {
            JSONArray optJSONArray = obj.optJSONArray("musics");
            // Assigned before the null check, so a "musics" value that is not an array sets
            // musicsJson to null, and toJson then omits it.
            musicsJson = optJSONArray;
            if (optJSONArray != null && optJSONArray.length() > 0) {
                for (int i = 0; i < optJSONArray.length(); i++) {
                    // Throws JSONException if an element is not an object, which aborts the rest
                    // of the parse.
                    JSONObject jObject = optJSONArray.getJSONObject(i);
                    Audio audio = new Audio();
                    audio.setId(jObject.optInt("id"));
                    audio.setName(jObject.optString("name"));
                    audio.setClickCount(jObject.optInt("clickCount"));
                    audio.setSearchCount(jObject.optInt("searchCount"));
                    audio.setPlayCount(jObject.optInt("playCount"));
                    // The album name is taken from the "userName" key of each entry.
                    audio.setAlbumName(jObject.optString("userName"));
                    audio.setVideoId(jObject.optInt("videoId"));
                    audio.setAudioId(jObject.optInt("audioId"));
                    audio.setMineId(jObject.optInt("mineId"));
                    audio.setAudioName(jObject.optString("audioName"));
                    audio.setMusicName(jObject.optString("musicName"));
                    audio.setIfRecordSound(jObject.optInt("ifRecordSound"));
                    audio.setDurationShow(jObject.optString("durationShow"));
                    audio.setUseCount(jObject.optInt("useCount"));
                    // Entries are appended, so calling parseJson twice on the same object keeps
                    // the items from both calls.
                    audioArrayList.add(audio);
                }
            }
        }

		if (obj.has("videoMasks")) {
			JSONArray optJSONArray = obj.optJSONArray("videoMasks");
			videoMasksJson = optJSONArray;
			if (optJSONArray != null && optJSONArray.length() > 0) {
				for (int i = 0; i < optJSONArray.length(); i++) {
					JSONObject object = optJSONArray.getJSONObject(i);
					Mask mask = new Mask();
					mask.setId(object.optInt("id"));
					mask.setImgUrl(object.optString("imgUrl"));
					mask.setCopyType(object.optInt("copyType"));
					masks.add(mask);
				}
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {

		JSONObject obj = super.toBaseJson(bStatus);
		obj.put("start", start);
		obj.put("limit", limit);
		// A null videoMaskVersion leaves the key out, so it is still null after a round trip.
		obj.put("videoMaskVersion", videoMaskVersion);
		if (musicsJson != null)
			obj.put("musics", musicsJson);
		if (videoMasksJson != null)
			obj.put("videoMasks", videoMasksJson);
		return obj;
	}

	/**
	 * @description: 同名的writeObject方法，在对象序列化时会调用该方法
	 */
	private void writeObject(java.io.ObjectOutputStream out) throws IOException, JSONException {
		out.writeObject(toJson().toString());
	}

	/**
	 * @description: 同名的readObject方法，在对象反序列化时会调用该方法
	 */
	private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
		// Because the superclass is Serializable, deserialization does not run field initializers
		// here, so both lists are created before parseJson appends to them.
		audioArrayList = new ArrayList<>();
		masks = new ArrayList<>();
		parseJson(new JSONObject((String)in.readObject()));
	}
}
