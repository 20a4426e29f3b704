/*
 * Holds one user's entry in a flower ranking: nickname, flower total, grade, avatar and zone
 * links, tags, nickname colour and an auth flag, plus ids and type codes. Values arrive either
 * through the setters or through fillFromJson, which reads a JSONObject key by key and calls the
 * matching setter, so the same object can be filled in several passes. The id, userId, resourceId,
 * recordType and isContractUser fields can be written from outside but have no getter here. All
 * fields are primitives or Strings, so the whole state takes part in Java serialization.
 */
package cc.ralnedor.gcw.entity.flower;

import org.json.JSONObject;

import java.io.Serializable;

public class FlowerRank implements Serializable {
    private int id;
    private int userId;
    private int resourceId;
    private int recordType;
    private String nickname;
    private int totalFlower;
    private int isContractUser;
    private String userTags;
    private String pom;
    private String grade;
    private String figureurl;
    private String zoneUrl;
    private String nicknameColor;
    private String authFlag;

    public void setId(int id) {
        this.id = id;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getTotalFlower() {
        return totalFlower;
    }

    public void setTotalFlower(int totalFlower) {
        this.totalFlower = totalFlower;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public String getFigureurl() {
        return figureurl;
    }

    public void setFigureurl(String figureurl) {
        this.figureurl = figureurl;
    }

    public String getZoneUrl() {
        return zoneUrl;
    }

    public void setZoneUrl(String zoneUrl) {
        this.zoneUrl = zoneUrl;
    }

    public void setIsContractUser(int isContractUser) {
        this.isContractUser = isContractUser;
    }

    public String getUserTags() {
        return userTags;
    }

    public void setUserTags(String userTags) {
        this.userTags = userTags;
    }

    public String getNicknameColor() {
        return nicknameColor;
    }

    public void setNicknameColor(String nicknameColor) {
        this.nicknameColor = nicknameColor;
    }

    public String getAuthFlag() {
        return authFlag;
    }

    public void setAuthFlag(String authFlag) {
        this.authFlag = authFlag;
    }


    /**
     * Fills the fields that have a setter from the keys of the same name; absent keys keep their value.
     */
    public void fillFromJson(JSONObject j) {
        // A null object is a no-op, so every field keeps what it held before, including the Java
        // defaults 0 and null on a fresh instance.
        if (j == null) return;
        // Each key is checked with has before reading because optInt alone would return 0 for a
        // missing key and overwrite an earlier value; a present key that is not a number still
        // yields 0.
        if (j.has("id")) setId(j.optInt("id"));
        if (j.has("resourceId")) setResourceId(j.optInt("resourceId"));
        if (j.has("nickname")) setNickname(j.optString("nickname"));
        // For example {"totalFlower":"12"} sets totalFlower to 12, since optInt also converts
        // numeric strings, while {"totalFlower":"abc"} sets it to 0.
        if (j.has("totalFlower")) setTotalFlower(j.optInt("totalFlower"));
        if (j.has("userId")) setUserId(j.optInt("userId"));
        if (j.has("grade")) setGrade(j.optString("grade"));
        if (j.has("recordType")) setRecordType(j.optInt("recordType"));
        if (j.has("figureurl")) setFigureurl(j.optString("figureurl"));
        if (j.has("zoneUrl")) setZoneUrl(j.optString("zoneUrl"));
        if (j.has("isContractUser")) setIsContractUser(j.optInt("isContractUser"));
        if (j.has("userTags")) setUserTags(j.optString("userTags"));
        if (j.has("nicknameColor")) setNicknameColor(j.optString("nicknameColor"));
        if (j.has("authFlag")) setAuthFlag(j.optString("authFlag"));
    }
}
