/*
 * Collects the effect choices for a recorded video and turns them into JSON: effect and filter
 * flags, background audio with its trim range, beauty and camera settings, movie id and duration.
 * Data flows one way only. Setters fill the fields and toJson writes all nine to a new JSONObject;
 * no method parses JSON back in. Unset fields are written as their defaults, "" for the flags and
 * 0 for the numbers.
 */
package cc.ralnedor.gcw.entity.capture;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件名：VideoEffectParams
 * <p>
 * 描述：视频特效的json
 */

public class VideoEffectParams {
    private String fxFlag = "";     //  特效标志
    private long duration;
    private int movieId;
    private String filterFlag = ""; //  滤镜标志
    private int audioId = 0;        //  背景音乐ID
    /**
     * toJson does not check that start is at most end; both are written exactly as set.
     */
    private long start = 0;             //  音频选择开头时间
    private long end = 0;              //  音频选择裁剪结束时间
    private int ifBeauty = 0;        //  是否应用了美白效果
    private int cameraType = 0;          // 摄像头类型（前置或者后置）

    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("fxFlag", getFxFlag());
        jsonObject.put("filterFlag", getFilterFlag());
        jsonObject.put("audioId", getAudioId());
        jsonObject.put("start", getStart());
        jsonObject.put("end", getEnd());
        jsonObject.put("ifBeauty", getIfBeauty());
        jsonObject.put("cameraType", getCameraType());
        // movieId and duration are read straight from the fields because they have no getters. The
        // other seven values go through their getters, so a subclass that overrides one of those
        // getters changes the output.
        jsonObject.put("movieId", movieId);
        jsonObject.put("duration", duration);
        return jsonObject;
    }

    public String toJsonString() throws JSONException {
        return toJson().toString();
    }

    public String getFxFlag() {
        return fxFlag;
    }

    public void setFxFlag(String fxFlag) {
        this.fxFlag = fxFlag;
    }

    public String getFilterFlag() {
        return filterFlag;
    }

    public void setFilterFlag(String filterFlag) {
        this.filterFlag = filterFlag;
    }

    public int getAudioId() {
        return audioId;
    }

    public void setAudioId(int audioId) {
        this.audioId = audioId;
    }

    public long getStart() {
        return start;
    }

    /**
     * Takes a boxed Long while the field and getStart are primitive, so passing null throws
     * NullPointerException during unboxing.
     */
    public void setStart(Long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public int getIfBeauty() {
        return ifBeauty;
    }

    public void setIfBeauty(int ifBeauty) {
        this.ifBeauty = ifBeauty;
    }

    public int getCameraType() {
        return cameraType;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    public void setMovieId(int movieId) {
        this.movieId = movieId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
