/*
 * Describes one label: name, image, description, creator id and type, option text, article, video
 * and shown-post counts, status, share info, a value, and the user's selected and follow flags
 * with a follow count. fillFromJson reads flat keys from a JSONObject and calls the matching
 * setter for each key present, so an object can be updated from a partial response. The ShowShare
 * field is never filled from JSON; only setShowShare assigns it.
 */
package cc.ralnedor.gcw.entity.label;

import org.json.JSONObject;

import cc.ralnedor.gcw.entity.show.ShowShare;

import java.io.Serializable;

public class Label implements Serializable {

    private int id;
    private String labelName;
    private String labelImg;
    private String labelDesc; // 标签简介
    /**
     * userId, createType, optionDesc, articleCount, videoCount, status and followCount can be
     * written but have no getter in this class.
     */
    private int userId;
    private int createType; // 创建者类型
    private String optionDesc;
    private int articleCount; // 被帖子数量
    private int videoCount; // 被视频数量
    private int showCount; // 展示帖子数量
    private int status; // 上架状态
    private ShowShare showShare; // 分享信息
    private int value;
    private int selected; // 是否选中
    private int ifFollow; // 是否关注
    private int followCount; // 关注数

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getLabelImg() {
        return labelImg;
    }

    public void setLabelImg(String labelImg) {
        this.labelImg = labelImg;
    }

    public String getLabelDesc() {
        return labelDesc;
    }

    public void setLabelDesc(String labelDesc) {
        this.labelDesc = labelDesc;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setCreateType(int createType) {
        this.createType = createType;
    }

    public void setOptionDesc(String optionDesc) {
        this.optionDesc = optionDesc;
    }

    public void setArticleCount(int articleCount) {
        this.articleCount = articleCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setShowShare(ShowShare showShare) {
        this.showShare = showShare;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getIfFollow() {
        return ifFollow;
    }

    public void setIfFollow(int ifFollow) {
        this.ifFollow = ifFollow;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    /**
     * Fills the fields that have a setter from the keys of the same name; absent keys keep their value.
     */
    public void fillFromJson(JSONObject j) {
        // Null input leaves every field unchanged.
        if (j == null) return;
        // The has checks matter because calling optInt directly would reset absent fields to 0.
        // For example {"id":7,"ifFollow":1} changes only id and ifFollow and leaves labelName,
        // showCount and the rest as they were.
        if (j.has("id")) setId(j.optInt("id"));
        if (j.has("labelName")) setLabelName(j.optString("labelName"));
        if (j.has("labelImg")) setLabelImg(j.optString("labelImg"));
        if (j.has("labelDesc")) setLabelDesc(j.optString("labelDesc"));
        if (j.has("userId")) setUserId(j.optInt("userId"));
        if (j.has("createType")) setCreateType(j.optInt("createType"));
        // Strings go through optString, so a present key holding a number such as 3 is stored as
        // the text "3".
        if (j.has("optionDesc")) setOptionDesc(j.optString("optionDesc"));
        if (j.has("articleCount")) setArticleCount(j.optInt("articleCount"));
        if (j.has("videoCount")) setVideoCount(j.optInt("videoCount"));
        if (j.has("showCount")) setShowCount(j.optInt("showCount"));
        if (j.has("status")) setStatus(j.optInt("status"));
        if (j.has("value")) setValue(j.optInt("value"));
        // selected and ifFollow are kept as ints, so any number the JSON gives is stored as is,
        // not narrowed to 0 or 1.
        if (j.has("selected")) setSelected(j.optInt("selected"));
        if (j.has("ifFollow")) setIfFollow(j.optInt("ifFollow"));
        if (j.has("followCount")) setFollowCount(j.optInt("followCount"));
    }
}
