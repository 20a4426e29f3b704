/*
 * Holds one topic record read from a JSON object. parseJson fills every field from server keys,
 * and the getters and a few setters expose the values afterward. All fields are plain ints and
 * strings, so the object can be carried through Java serialization.
 */
package cc.ralnedor.gcw.entity.show;

import java.io.Serializable;

import org.json.JSONObject;

/***
 * 话题
 *
 */
public class ShowTopic implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;//话题id
    private int status;
    private String topicName;//话题名称
    private String topicImage;//话题图片
    private int joinCount;//参与人数
    private String joinCountShow;//参与人数显示文本
    private String showCountShow;
    private String description;//话题描述
    private int topicType;//话题类型
    private String topicUrl;//话题跳转链接
    private String msg;//提示文本
    private int appointAudioId;//指定音频id
    private int ifEnd;//是否结束
    private int joinStatus;//是否参加活动

    /**
     * Overwrites every field on each call: a missing key gives 0 for ints and "" for strings, so a
     * second call with a sparse object clears values set by an earlier call. A null argument
     * leaves the object as it was.
     */
    public void parseJson(JSONObject jo) {
        if (jo == null) {
            return;
        }
        // Several JSON keys differ from the field names: name fills topicName, cover fills
        // topicImage and topicDesc fills description.
        id = jo.optInt("id");
        topicName = jo.optString("name");
        topicImage = jo.optString("cover");
        joinCount = jo.optInt("joinCount");
        joinCountShow = jo.optString("joinCountShow");
        showCountShow = jo.optString("showCountShow");
        description = jo.optString("topicDesc");
        topicType = jo.optInt("topicType");
        topicUrl = jo.optString("topicUrl");
        msg = jo.optString("msg");
        appointAudioId = jo.optInt("appointAudioId");
        ifEnd = jo.optInt("ifEnd");
        joinStatus = jo.optInt("joinStatus");
        status = jo.optInt("status");
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getTopicImage() {
        return topicImage;
    }

    public void setTopicImage(String topicImage) {
        this.topicImage = topicImage;
    }

    public String getDescription() {
        return description;
    }

    public String getJoinCountShow() {
        return joinCountShow;
    }

    public String getShowCountShow() {
        return showCountShow;
    }

    public int getTopicType() {
        return topicType;
    }

    public String getTopicUrl() {
        return topicUrl;
    }

    public void setTopicUrl(String url) {
        this.topicUrl = url;

    }

    public String getMsg() {
        return msg;
    }

    public int getAppointAudioId() {
        return appointAudioId;
    }

    public int getJoinStatus() {
        return joinStatus;
    }

    public int getStatus() {
        return status;
    }
}
