/*
 * Holds the profile and session data of one user, which applyJson then updates from server JSON.
 * The no-argument constructor sets empty-string, zero and -1 defaults. applyJson merges rather
 * than replaces: most keys change a field only when present and non-empty or non-negative, so
 * repeated calls can layer partial responses on top of each other. toJson writes a subset of the
 * fields back into a new JSONObject, and the getters and setters read or change single values
 * between those calls.
 */
package cc.ralnedor.gcw.entity.user;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class User implements Serializable {
    private String nickname = "";// 用户昵称
    private int rankCount;
    /**
     * Stays null until applyJson sees an optionCount key, because neither its declaration nor the
     * constructor gives it a value; toJson does not write it.
     */
    private String optionCount;
    private int identity;
    private boolean hasAddToAddress = false;

    // 用户ID
    private int userId = -1;

    // 邮箱地址
    private String mail = "";

    // qq
    private String qq = "";

    // 密码
    private String password = "";

    // 手机号
    private String phone = "";

    // 性别
    private int sex = 1;

    // 授权token
    private String token = "";

    /**
     * Null by declaration, but the constructor sets it to "", so a newly built User does not hold
     * null here.
     */
    private String refreshToken;

    private String openId = "";

    private String figureurl = "";// 用户头像

    // 金币
    private int coin = 0;

    //我的空间个人简介
    private String description = "";

    // 授权过期时间
    private String expiresTime = "";

    // app用户过期时间
    private String appExpiresTime = "";
    /**
     * Derived in applyJson by reading appExpiresTime as milliseconds since the epoch; stays null
     * if that string has never parsed as a number.
     */
    private Date expiresDate;

    // 国家
    private String country = "";

    // 省份
    private String province = "";

    // 城市
    private String city = "";

    // 授权凭证
    private String unionId = "";

    // 用户类型
    private int userType = 1;

    // 登录类型
    private int loginType = 1;

    private String utoken = "";

    // 是否签到过
    private int ifSignin = 0;

    //消息中心有没有未读消息
    private int ifNoReadMsg = 0;

    //段位
    private String grade = "";

    //将要晋级段位信息
    private String nextGradeInfo = "";

    //个人空间链接(新地址,兼容的旧地址)
    private String zoneUrl = "";

    //个人空间提示
    private String userTips = "";

    //个人空间提示类型
    private int userTipsType = -1;

    //个人空间提示跳转地址
    private String userTipsUrl = "";

    //舞队ID
    private int danceTeamId = -1;

    // 舞队名称
    private String danceTeamName = "";

    // 舞队随机码
    private String danceTeamSessionId = "";

    private int flower = 0;

    //好友人数
    private int friendCount = 0;

    //关注人数
    private int followCount = 0;
    //粉丝数
    private int fansCount = 0;
    //空间访客次数
    private int visitorCount = 0;
    private int isContractUser = 0;//是否合约用户
    private String userTags = "";//用户标签

    private int labelFollowCount;//标签关注数
    private int ifFollow;
    /**
     * Public, so callers can change it without a setter; applyJson replaces it whenever the key is
     * present, even with an empty value.
     */
    public String nicknameColor;//昵称颜色

    private String authFlag;//认证开通状态
    private String authPointCountShow;//获得认证点赞数
    private String authShowImg;

    /**
     * Sets the listed fields to their defaults, mostly repeating the declarations. refreshToken,
     * nicknameColor, authFlag, authPointCountShow and authShowImg get "" here instead of null.
     * userId, mail, qq, password, identity, rankCount, optionCount and expiresDate keep their
     * declared values.
     */
    public User() {
        nickname = "";
        phone = "";
        sex = 1;
        token = "";
        refreshToken = "";
        openId = "";
        figureurl = "";
        coin = 0;
        description = "";
        expiresTime = "";
        appExpiresTime = "";
        country = "";
        province = "";
        city = "";
        unionId = "";
        userType = 1;
        loginType = 1;
        utoken = "";
        ifSignin = 0;
        ifNoReadMsg = 0;
        grade = "";
        nextGradeInfo = "";
        zoneUrl = "";
        userTips = "";
        userTipsType = -1;
        userTipsUrl = "";
        danceTeamId = -1;
        danceTeamName = "";
        danceTeamSessionId = "";
        friendCount = 0;
        flower = 0;
        followCount = 0;
        fansCount = 0;
        visitorCount = 0;
        isContractUser = 0;
        userTags = "";
        labelFollowCount = 0;
        ifFollow = 0;
        nicknameColor = "";
        authFlag = "";
        authPointCountShow = "";
        authShowImg = "";
    }

    /**
     * Merges the keys of jo into this object, and a null jo changes nothing. For most keys an
     * absent key, a negative int or an empty string leaves the current value, which lets a partial
     * response keep earlier data. A value that can't be read as the expected type throws
     * JSONException, and fields assigned before that point keep their new values.
     */
    public void applyJson(JSONObject jo) throws JSONException {
        if (jo == null) {
            return;
        }
        // Both id and userId are read. When both are present and non-negative, userId wins because
        // it is applied second: {id: 5, userId: 7} leaves userId at 7.
        if (jo.has("id") && jo.getInt("id") >= 0) {
            this.userId = jo.getInt("id");
        }
        if (jo.has("userId") && jo.getInt("userId") >= 0) {
            this.userId = jo.getInt("userId");
        }
        // Each string key in this run is applied only when present and non-empty, so an empty
        // string from the server never clears a stored value.
        if (jo.has("mail") && jo.getString("mail") != null && !"".equals(jo.getString("mail"))) {
            this.mail = jo.getString("mail");
        }
        if (jo.has("qq") && jo.getString("qq") != null && !"".equals(jo.getString("qq"))) {
            this.qq = jo.getString("qq");
        }
        if (jo.has("password") && jo.getString("password") != null && !"".equals(jo.getString("password"))) {
            this.password = jo.getString("password");
        }
        if (jo.has("nickname") && jo.getString("nickname") != null && !"".equals(jo.getString("nickname"))) {
            this.nickname = jo.getString("nickname");
        }
        if (jo.has("phone") && jo.getString("phone") != null && !"".equals(jo.getString("phone"))) {
            this.phone = jo.getString("phone");
        }
        // Only negative values are skipped, so an incoming sex of 0 does replace the default 1.
        if (jo.has("sex") && jo.getInt("sex") >= 0) {
            this.sex = jo.getInt("sex");
        }
        if (jo.has("token") && jo.getString("token") != null && !"".equals(jo.getString("token"))) {
            this.token = jo.getString("token");
        }
        if (jo.has("refreshToken") && jo.getString("refreshToken") != null
                && !"".equals(jo.getString("refreshToken"))) {
            this.refreshToken = jo.getString("refreshToken");
        }
        if (jo.has("openId") && jo.getString("openId") != null && !"".equals(jo.getString("openId"))) {
            this.openId = jo.getString("openId");
        }
        if (jo.has("figureurl") && jo.getString("figureurl") != null && !"".equals(jo.getString("figureurl"))) {
            this.figureurl = jo.getString("figureurl");
        }
        if (jo.has("description") && jo.getString("description") != null && !"".equals(jo.getString("description"))) {
            this.description = jo.getString("description");
        }
        if (jo.has("expiresTime") && jo.getString("expiresTime") != null
                && !"".equals(jo.getString("expiresTime"))) {
            this.expiresTime = jo.getString("expiresTime");
        }
        if (jo.has("appExpiresTime") && jo.getString("appExpiresTime") != null
                && !"".equals(jo.getString("appExpiresTime"))) {
            this.appExpiresTime = jo.getString("appExpiresTime");
            // appExpiresTime keeps the text as given and is also parsed as epoch milliseconds;
            // "1500" gives a Date 1500 ms after the epoch. A non-numeric value prints a stack
            // trace and leaves expiresDate unchanged, while appExpiresTime still takes the new
            // text.
            try {
                long expTime = Long.parseLong(this.appExpiresTime);
                this.expiresDate = new Date(expTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (jo.has("country") && jo.getString("country") != null && !"".equals(jo.getString("country"))) {
            this.country = jo.getString("country");
        }
        if (jo.has("province") && jo.getString("province") != null && !"".equals(jo.getString("province"))) {
            this.province = jo.getString("province");
        }
        if (jo.has("city") && jo.getString("city") != null && !"".equals(jo.getString("city"))) {
            this.city = jo.getString("city");
        }
        if (jo.has("unionId") && jo.getString("unionId") != null && !"".equals(jo.getString("unionId"))) {
            this.unionId = jo.getString("unionId");
        }
        if (jo.has("userType") && jo.getInt("userType") >= 0) {
            this.userType = jo.getInt("userType");
        }
        if (jo.has("loginType") && jo.getInt("loginType") >= 0) {
            this.loginType = jo.getInt("loginType");
        }
        // A coin of 0 is accepted, so a response can zero the balance; a negative one is ignored.
        if (jo.has("coin") && jo.getInt("coin") >= 0) {
            this.coin = jo.getInt("coin");
        }
        if (jo.has("ifNoReadMsg") && jo.getInt("ifNoReadMsg") >= 0) {
            this.ifNoReadMsg = jo.getInt("ifNoReadMsg");
        }
		if (jo.has("ifSignin") && jo.getInt("ifSignin") >= 0) {
			this.ifSignin = jo.getInt("ifSignin");
		}
        if (jo.has("utoken") && jo.getString("utoken") != null && !"".equals(jo.getString("utoken"))) {
            this.utoken = jo.getString("utoken");
        }
        if (jo.has("grade") && jo.getString("grade") != null && !"".equals(jo.getString("grade"))) {
            this.grade = jo.getString("grade");
        }
        if (jo.has("nextGradeInfo") && jo.getString("nextGradeInfo") != null
                && !"".equals(jo.getString("nextGradeInfo"))) {
            this.nextGradeInfo = jo.getString("nextGradeInfo");
        }
        // Unlike the fields around it, zoneUrl is always overwritten. zoneScheme is preferred,
        // even when present but empty, and zoneUrl is the fallback. When neither key exists the
        // field becomes "".
        this.zoneUrl = jo.optString("zoneScheme", jo.optString("zoneUrl"));
        if (jo.has("userTips") && jo.getString("userTips") != null && !"".equals(jo.getString("userTips"))) {
            this.userTips = jo.getString("userTips");
        }
        if (jo.has("userTipsType") && jo.getString("userTipsType") != null && !"".equals(jo.getString("userTipsType"))) {
            // The presence check reads the value as a string, and optInt with -1 then falls back
            // to -1 when that text can't be read as a number, matching the field's default.
            this.userTipsType = jo.optInt("userTipsType", -1);
        }
        if (jo.has("userTipsUrl") && jo.getString("userTipsUrl") != null && !"".equals(jo.getString("userTipsUrl"))) {
            this.userTipsUrl = jo.getString("userTipsUrl");
        }
        // The default is -1 and negative incoming values are skipped, so this method can't put
        // danceTeamId back to -1 once it holds a non-negative id.
        if (jo.has("danceTeamId") && jo.getInt("danceTeamId") >= 0) {
            this.danceTeamId = jo.getInt("danceTeamId");
        }
        if (jo.has("danceTeamName") && jo.getString("danceTeamName") != null
                && !"".equals(jo.getString("danceTeamName"))) {
            this.danceTeamName = jo.getString("danceTeamName");
        }
        if (jo.has("danceTeamSessionId") && jo.getString("danceTeamSessionId") != null
                && !"".equals(jo.getString("danceTeamSessionId"))) {
            this.danceTeamSessionId = jo.getString("danceTeamSessionId");
        }
        // From here on, the count and flag keys are taken whenever present, with no range check,
        // so 0 or a negative number does overwrite; a non-numeric value becomes 0 through optInt.
        if (jo.has("friendCount")) {
            this.friendCount = jo.optInt("friendCount");
        }
        if (jo.has("flower")) {
            this.flower = jo.optInt("flower");
        }
        if (jo.has("followCount")) {
            this.followCount = jo.optInt("followCount");
        }
        if (jo.has("fansCount")) {
            this.fansCount = jo.optInt("fansCount");
        }
        if (jo.has("visitorCount")) {
            this.visitorCount = jo.optInt("visitorCount");
        }
        if (jo.has("isContractUser")) {
            this.isContractUser = jo.optInt("isContractUser");
        }
        // The JSON key labelCount fills labelFollowCount, and toJson writes it back under the same
        // key.
        if (jo.has("labelCount")) {
            this.labelFollowCount = jo.optInt("labelCount");
        }
        if (jo.has("userTags")) {
            this.userTags = jo.optString("userTags", "");
        }
        if (jo.has("ifFollow")) {
            this.ifFollow = jo.optInt("ifFollow");
        }
        if (jo.has("nicknameColor")) {
            this.nicknameColor = jo.optString("nicknameColor");
        }
        if (jo.has("authShowImg")) {
            this.authShowImg = jo.optString("authShowImg");
        }
        // identity, optionCount and rankCount are set only here and are not written by toJson.
        if (jo.has("identity")) {
            this.identity = jo.optInt("identity");
        }
        if (jo.has("optionCount")) {
            this.optionCount = jo.optString("optionCount");
        }
        if (jo.has("rankCount")) {
            this.rankCount = jo.optInt("rankCount");
        }
        // authFlag and authPointCountShow are always overwritten and become "" when their keys are
        // absent, so a response without them clears earlier values.
        this.authFlag = jo.optString("authFlag");
        this.authPointCountShow = jo.optString("authPointCountShow");
    }

    /**
     * Builds a new JSONObject from part of the state. token, refreshToken, qq, sex, description,
     * expiresTime, appExpiresTime, country, province, city, unionId, identity, optionCount and
     * rankCount are not written, so passing the result to applyJson restores only the written
     * fields.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("nickname", this.nickname);
        jo.put("password", this.password);
        jo.put("mail", this.mail);
        jo.put("phone", this.phone);
        jo.put("userId", this.userId);
        jo.put("openId", this.openId);
        jo.put("figureurl", this.figureurl);
        jo.put("coin", this.coin);
        jo.put("ifNoReadMsg", this.ifNoReadMsg);
        jo.put("userType", this.userType);
        jo.put("loginType", this.loginType);
        // Stored as a Date object rather than a number, and applyJson never reads an expiresDate
        // key, so the date comes back only through appExpiresTime; when the field is null, put
        // leaves the key out.
        jo.put("expiresDate", this.expiresDate);
        jo.put("utoken", this.utoken);
		jo.put("ifSignin", this.ifSignin);
        jo.put("grade", this.grade);
        jo.put("nextGradeInfo", this.nextGradeInfo);
        jo.put("zoneUrl", this.zoneUrl);
        jo.put("userTips", this.userTips);
        jo.put("userTipsType", this.userTipsType);
        jo.put("userTipsUrl", this.userTipsUrl);
        jo.put("danceTeamId", this.danceTeamId);
        jo.put("danceTeamName", this.danceTeamName);
        jo.put("danceTeamSessionId", this.danceTeamSessionId);
        jo.put("friendCount",this.friendCount);
        jo.put("flower",this.flower);
        jo.put("followCount", this.followCount);
        jo.put("fansCount", this.fansCount);
        jo.put("visitorCount", this.visitorCount);
        jo.put("isContractUser", this.isContractUser);
        jo.put("userTags", this.userTags);
        jo.put("labelCount", this.labelFollowCount);
        jo.put("ifFollow", this.ifFollow);
        jo.put("nicknameColor", this.nicknameColor);
        jo.put("authFlag", this.authFlag);
        jo.put("authPointCountShow", this.authPointCountShow);
        jo.put("authShowImg", this.authShowImg);
        return jo;
    }

    /**
     * @return the userId
     */
    public int getUserId() {
        return userId;
    }

    /**
     * @param userId the userId to set
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * @return the mail
     */
    public String getMail() {
        return mail;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOpenId() {
        return openId;
    }

    public String getFigureurl() {
        return figureurl;
    }

    public void setFigureurl(String figureurl) {
        this.figureurl = figureurl;
    }

    public String getCity() {
        return city;
    }

    public int getUserType() {
        return userType;
    }

    public int getLoginType() {
        return loginType;
    }

    /**
     * Null until applyJson has parsed a numeric appExpiresTime.
     */
    public Date getExpiresDate() {
        return expiresDate;
    }

    public String getUtoken() {
        return utoken;
    }

    public int getCoin() {
        return coin;
    }

    public int getIfSignin() {
        return ifSignin;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getNextGradeInfo() {
        return nextGradeInfo;
    }

    public String getZoneUrl() {
        return zoneUrl;
    }

    public void setZoneUrl(String url) {
        this.zoneUrl = url;
    }

    public String getUserTips() {
        return userTips;
    }

    public int getUserTipsType() {
        return userTipsType;
    }

    public String getUserTipsUrl() {
        return userTipsUrl;
    }

    public int getDanceTeamId() {
        return danceTeamId;
    }

    public String getDanceTeamName() {
        return danceTeamName;
    }

    public int getFriendCount(){
        return friendCount;
    }

    public int getFlower(){
        return flower;
    }

    public String getDanceTeamSessionId() {
        return danceTeamSessionId;
    }

    public int getIsContractUser() {
        return isContractUser;
    }

    public String getUserTags() {
        return userTags;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getVisitorCount() {
        return visitorCount;
    }

    public void setVisitorCount(int size) {
        this.visitorCount = size;
    }

    public int getLabelFollowCount() {
        return labelFollowCount;
    }

    public int getIfFollow() {
        return ifFollow;
    }

    public void setIfFollow(int ifFollow) {
        this.ifFollow = ifFollow;
    }

    public String getNicknameColor() {
        return nicknameColor;
    }

    public String getAuthFlag() {
        return authFlag;
    }

    public void setAuthFlag(String authFlag) {
        this.authFlag = authFlag;
    }

    public String getAuthPointCountShow() {
        return authPointCountShow;
    }

    public String getAuthShowImg() {
        return authShowImg;
    }

    public int getIdentity() {
        return identity;
    }

    /**
     * Can return null when no optionCount key has been applied.
     */
    public String getOptionCount() {
        return optionCount;
    }

    public int getRankCount() {
        return rankCount;
    }
}
