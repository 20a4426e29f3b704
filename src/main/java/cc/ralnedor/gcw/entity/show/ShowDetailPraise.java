/*
 * Holds one user entry of a show's praise list as a Serializable object, with the user's id,
 * profile data, follow state and tags. fillFromJson overwrites every profile field on each call;
 * id, showId and isLeader are written only through their setters.
 */
package cc.ralnedor.gcw.entity.show;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class ShowDetailPraise implements Serializable {
    /**
     * Show 的点赞列表中列表项的数据model
     */

    private int id;

    private int showId;

    private int userId;

    private String nickName;

    private String figureurl;

    private String zoneUrl;

    private int ifFollow;

    private String teamName;

    private String grade;

    private Date creatTime;

    private int isContractUser;//是否是威客

    private String userTags;//用户标签

    private String isLeader;  //群主标识

    private String visitDate;//群用户的最新访问时日

    private String authFlag;  //v 认证

    private String nicknameColor;

    /**
     * Every value is read with an opt method and set unconditionally, so a missing key resets its
     * field: ints to 0 and strings to "". A null object returns with nothing changed.
     */
    public void fillFromJson(JSONObject jObject) {
        if (null == jObject) {
            return;
        }
        int userId = jObject.optInt("userId");
        // The JSON key is "nickname" in lower case while the field is nickName, so a key spelled
        // "nickName" is not read.
        String nick = jObject.optString("nickname");
        String figure = jObject.optString("figureurl");
        // zoneScheme wins over zoneUrl: {"zoneScheme":"a","zoneUrl":"b"} gives "a",
        // {"zoneUrl":"b"} gives "b", and with neither key the result is the empty string.
        String zoneUrl = jObject.optString("zoneScheme", jObject.optString("zoneUrl"));
        String grade = jObject.optString("grade");
        int ifFollow = jObject.optInt("ifFollow");
        String teamName = jObject.optString("teamName");
        // These explicit fallbacks, 0 and "", are the same values optInt and optString return by
        // default for a missing key.
        int isContractUser = jObject.optInt("isContractUser", 0);
        String userTags = jObject.optString("userTags", "");
        String visitDate = jObject.optString("visitDate");
        setUserId(userId);
        setNickName(nick);
        setFigureurl(figure);
        setZoneUrl(zoneUrl);
        setGrade(grade);
        setIfFollow(ifFollow);
        setTeamName(teamName);
        setIsContractUser(isContractUser);
        setUserTags(userTags);
        setVisitDate(visitDate);
        // authFlag gets "" when absent, the same as the other string fields here.
        setAuthFlag(jObject.optString("authFlag", ""));
        setNicknameColor(jObject.optString("nicknameColor"));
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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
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

    public int getIfFollow() {
        return ifFollow;
    }

    public void setIfFollow(int ifFollow) {
        this.ifFollow = ifFollow;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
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

    public void setIsLeader(String isLeader) {
        this.isLeader = isLeader;
    }

    public String getVisitDate() {
        return visitDate;
    }

    public void setVisitDate(String visitDate) {
        this.visitDate = visitDate;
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
}
