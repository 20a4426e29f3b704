/*
 * Holds the details needed to download one audio track and converts them to and from a flat JSON
 * object. Each field uses a key of the same name in both directions, so feeding a toJson result to
 * fromJson restores the non-null values.
 */
package cc.ralnedor.gcw.result;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 要音频id，视频id，下载URL，标题
 * 
 */
public class DownloadAudioInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    public int videoId;
    public String audioId;
    public String url;
    public String title;
    public String imgUrl;
    public String userAgent;
    public String extension;
    public int aId;
    public String albumName;
    public int ifRecordSound;
    public String durationShow;

    /**
     * A null object is ignored. Absent keys leave their fields untouched, so calling this on a
     * filled instance updates only what the JSON holds.
     */
    public void fromJson(JSONObject object) {
        if (object == null) {
            return;
        }
        if (object.has("videoId")) {
            videoId = object.optInt("videoId");
        }
        if (object.has("audioId")) {
            audioId = object.optString("audioId");
        }
        if (object.has("url")) {
            url = object.optString("url");
        }
        if (object.has("title")) {
            title = object.optString("title");
        }
        if (object.has("imgUrl")) {
            imgUrl = object.optString("imgUrl");
        }
        if (object.has("userAgent")) {
            userAgent = object.optString("userAgent");
        }
        if (object.has("extension")) {
            extension = object.optString("extension");
        }
        if (object.has("aId")) {
            aId = object.optInt("aId");
        }
        if (object.has("albumName")) {
            albumName = object.optString("albumName");
        }
        // These two are read without a has check. A missing key resets ifRecordSound to 0 and
        // durationShow to an empty string.
        ifRecordSound = object.optInt("ifRecordSound");
        durationShow = object.optString("durationShow");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        // In org.json, put with a null value drops the key, so unset string fields are left out
        // and fromJson then leaves those fields alone.
        object.put("videoId", videoId);
        object.put("audioId", audioId);
        object.put("url", url);
        object.put("title", title);
        object.put("imgUrl", imgUrl);
        object.put("userAgent", userAgent);
        object.put("extension", extension);
        object.put("aId", aId);
        object.put("albumName", albumName);
        object.put("ifRecordSound", ifRecordSound);
        object.put("durationShow", durationShow);
        return object;
    }
}
