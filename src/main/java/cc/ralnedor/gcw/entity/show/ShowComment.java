/*
 * Holds one comment on a show as a Serializable object, with the commenter's profile data, the
 * comment text, and details of the comment it replies to. fillFromJson reads each key only when it
 * is present, so it can update an existing comment without wiping values the JSON omits. The
 * getters and setters otherwise read and write the fields directly.
 */
package cc.ralnedor.gcw.entity.show;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.Date;

/**
 * 评论
 */
public class ShowComment implements Serializable {
    private int id;

    private int showId;

    private int userId;

    private String nickname;

    private String figureurl;

    private String createTimeShow;

    /**
     * grade is kept as a string, so a numeric grade in the JSON arrives in its text form through
     * optString.
     */
    private String grade;

    private String comment;

    private Date createTime;

    private int beCommentId;

    private int beCommentUserId;

    private String beCommentNickname;

    private String beCommentContent;

    private String zoneUrl;
    private int beCommentCount;//回复的评论的回复数
    private int bePraiseCount;//回复的评论的点赞数

    /**
     * These display strings are separate from the int counts above and are read from their own
     * JSON keys; nothing converts between them, so beCommentCount and beCommentCountShow can
     * differ when the JSON sends different values.
     */
    private String beCommentCountShow;
    private String bePraiseCountShow;

    /**
     * ifPraise is 0 until fillFromJson or setIfPraise supplies a value.
     */
    private int ifPraise;

    private int isContractUser;//是否是威客

    private String userTags;//用户标签


    private String authFlag;//v 认证

    /**
     * nicknameColor is kept as whatever string the JSON supplies; nothing in this class parses it.
     */
    private String nicknameColor;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setShowId(int showId) {
        this.showId = showId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFigureurl() {
        return figureurl;
    }

    public void setFigureurl(String figureurl) {
        this.figureurl = figureurl;
    }

    public String getCreateTimeShow() {
        return createTimeShow;
    }

    public void setCreateTimeShow(String createTimeShow) {
        this.createTimeShow = createTimeShow;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setBeCommentId(int beCommentId) {
        this.beCommentId = beCommentId;
    }

    public void setBeCommentUserId(int beCommentUserId) {
        this.beCommentUserId = beCommentUserId;
    }

    public String getBeCommentNickname() {
        return beCommentNickname;
    }

    public void setBeCommentNickname(String beCommentNickname) {
        this.beCommentNickname = beCommentNickname;
    }

    public String getBeCommentContent() {
        return beCommentContent;
    }

    public void setBeCommentContent(String beCommentContent) {
        this.beCommentContent = beCommentContent;
    }

    public String getZoneUrl() {
        return zoneUrl;
    }

    public void setZoneUrl(String zoneUrl) {
        this.zoneUrl = zoneUrl;
    }

    public int getBeCommentCount() {
        return beCommentCount;
    }

    public void setBeCommentCount(int beCommentCount) {
        this.beCommentCount = beCommentCount;
    }

    public void setBePraiseCount(int bePraiseCount) {
        this.bePraiseCount = bePraiseCount;
    }

    public int getIfPraise() {
        return ifPraise;
    }

    public void setIfPraise(int ifPraise) {
        this.ifPraise = ifPraise;
    }

    public void setIsContractUser(int isContractUser) {
        this.isContractUser = isContractUser;
    }

    public String getBeCommentCountShow() {
        return beCommentCountShow;
    }

    public void setBeCommentCountShow(String beCommentCountShow) {
        this.beCommentCountShow = beCommentCountShow;
    }

    public String getBePraiseCountShow() {
        return bePraiseCountShow;
    }

    public void setBePraiseCountShow(String bePraiseCountShow) {
        this.bePraiseCountShow = bePraiseCountShow;
    }

    public String getUserTags() {
        return userTags;
    }

    public void setUserTags(String userTags) {
        this.userTags = userTags;
    }

    public String getAuthFlag() {
        return authFlag;
    }

    public void setAuthFlag(String authFlag) {
        this.authFlag = authFlag;
    }

    public String getNicknameColor() {
        return nicknameColor;
    }

    public void setNicknameColor(String nicknameColor) {
        this.nicknameColor = nicknameColor;
    }

    /**
     * Fills the fields that have a setter from the keys of the same name; absent keys keep their value.
     */
    public void fillFromJson(JSONObject j) {
        // A null object returns at once, leaving every field as it was.
        if (j == null) return;
        // A present key whose value optInt can't read as a number still overwrites the field with
        // 0; for example {"id":"15"} sets id to 15, but {"id":true} sets it to 0.
        if (j.has("id")) setId(j.optInt("id"));
        if (j.has("showId")) setShowId(j.optInt("showId"));
        if (j.has("userId")) setUserId(j.optInt("userId"));
        // optString turns a present non-string value into its text form, so a numeric nickname
        // such as 123 is stored as "123".
        if (j.has("nickname")) setNickname(j.optString("nickname"));
        if (j.has("figureurl")) setFigureurl(j.optString("figureurl"));
        if (j.has("createTimeShow")) setCreateTimeShow(j.optString("createTimeShow"));
        if (j.has("grade")) setGrade(j.optString("grade"));
        if (j.has("comment")) setComment(j.optString("comment"));
        // The beComment fields describe the replied-to comment, and each is set on its own. A JSON
        // that carries only beCommentId updates that id and keeps the nickname and content from
        // earlier calls.
        if (j.has("beCommentId")) setBeCommentId(j.optInt("beCommentId"));
        if (j.has("beCommentUserId")) setBeCommentUserId(j.optInt("beCommentUserId"));
        if (j.has("beCommentNickname")) setBeCommentNickname(j.optString("beCommentNickname"));
        if (j.has("beCommentContent")) setBeCommentContent(j.optString("beCommentContent"));
        if (j.has("zoneUrl")) setZoneUrl(j.optString("zoneUrl"));
        if (j.has("beCommentCount")) setBeCommentCount(j.optInt("beCommentCount"));
        if (j.has("bePraiseCount")) setBePraiseCount(j.optInt("bePraiseCount"));
        if (j.has("ifPraise")) setIfPraise(j.optInt("ifPraise"));
        if (j.has("isContractUser")) setIsContractUser(j.optInt("isContractUser"));
        if (j.has("beCommentCountShow")) setBeCommentCountShow(j.optString("beCommentCountShow"));
        if (j.has("bePraiseCountShow")) setBePraiseCountShow(j.optString("bePraiseCountShow"));
        if (j.has("userTags")) setUserTags(j.optString("userTags"));
        if (j.has("authFlag")) setAuthFlag(j.optString("authFlag"));
        if (j.has("nicknameColor")) setNicknameColor(j.optString("nicknameColor"));
    }
}
