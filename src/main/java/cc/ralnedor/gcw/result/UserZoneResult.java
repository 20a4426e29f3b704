/*
 * Reads a personal space reply into a User and a long set of counters, flags and URLs, and
 * serializes through JSON text. parseJson takes the user from userInfo, but toJson writes it under
 * user, so readObject parses the text and then rebuilds the user from the user key itself. Every
 * other field is read without a has check, so a missing key overwrites it with 0 or an empty
 * string.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.user.User;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: UserZoneResult
 * @Description: 个人空间数据
 */
public class UserZoneResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    /**
     * @Fields user : 用户对象
     */
    public User user = null;
    /**
     * @Fields zoneBgUrl : 背景图片
     */
    public String zoneBgUrl;
    /**
     * @Fields showCount : 表秀统计数量
     */
    public String showCount;
    /**
     * @Fields videoCount : 视频统计数量
     */
    public String videoCount;
    /**
     * @Fields followLabelCount : 喜欢的标签统计数量
     */
    public String followLabelCount;
    /**
     * @Fields mineVideoCountShow : 我的视频统计数量
     */
    public String mineVideoCountShow = "0";
    /**
     * @Fields mineShowPhotoCountShow : 我的表秀统计数量
     */
    public String mineShowPhotoCountShow = "0";
    /**
     * @Fields mineGalleryVideoCountShow : 我的相册视频统计数量
     */
    public String mineGalleryVideoCountShow = "0";
    /**
     * @Fields mineLikeCountShow : 我的喜欢统计数量
     */
    public String mineLikeCountShow = "0";
    /**
     * @Fields friendCount : 朋友
     */
    public String friendCount;
    /**
     * @Fields followCount : 关注
     */
    public String followCount;
    /**
     * @Fields fansCount : 粉丝
     */
    public String fansCount;
    /**
     * @Fields visitorCount : 最近访客
     */
    public String visitorCount;
    /**
     * @Fields isTeamLeader : 是否是领队
     */
    public int isTeamLeader;
    /**
     * @Fields teamLevel : 引导等级
     */
    public int teamLevel;

    /**
     * @Fields isAgent : 是否代理商
     */
    public int isAgent;
    /**
     * @Fields authTypeFlag : 认证类型Flag
     */
    public String authTypeFlag;
    /**
     * @Fields authFlag : 认证信息Flag
     */
    public String authFlag;
    /**
     * @Fields authGradeIconUrl : 认证Grade图标Url
     */
    public String authGradeIconUrl;
    /**
     * @Fields authDetailUrl : 认证详细Url
     */
    public String authDetailUrl;
    /**
     * @Fields badgeDetailUrl : 勋章详细Url
     */
    public String badgeDetailUrl;

    /**
     * @Fields coinCount : 金币数量
     */
    public int coinCount;

    /**
     * @Fields flowerCount : 花朵个数
     */
    public int flowerCount;

    /**
     * @Fields wealthDetailurl : 财富列表Url
     */
    public String wealthDetailurl;
    /**
     * @Fields userGradeUrl : 我的等级Url
     */
    public String userGradeUrl;
    /**
     * @Fields userGradeNextTip : 下个等级距离提示
     */
    public String userGradeNextTip;

    /**
     * @Fields zoneBgAuth : 空间背景权限
     */
    public String zoneBgAuth;

    /**
     * @Fields clubLevel : 俱乐部等级
     */
    public int clubLevel;

    /**
     * @Fields gender : 性别
     */
    public int gender;
    /**
     * @Fields userBadgeGradeIcons : 用户勋章
     */
    public ArrayList<String> userBadgeGradeIcons = new ArrayList<String>();

    @Override
    public void parseJson(JSONObject result) throws JSONException {
        super.parseBase(result);
        // The user is replaced only when userInfo is present. toJson itself writes the user under
        // a different key.
        if (result.has("userInfo")) {
            this.user = new User();
            this.user.applyJson(result.optJSONObject("userInfo"));
        }
        this.zoneBgUrl = result.optString("zoneBgUrl");
        this.showCount = result.optString("showCount");
        this.videoCount = result.optString("videoCount");
        this.followLabelCount = result.optString("followLabelCount");
        // The "0" field defaults last only until parsing. optString returns an empty string for a
        // missing key, so a reply without mineVideoCountShow leaves "" there, not "0".
        this.mineVideoCountShow = result.optString("mineVideoCountShow");
        this.mineShowPhotoCountShow = result.optString("mineShowPhotoCountShow");
        this.mineGalleryVideoCountShow = result.optString("mineGalleryVideoCountShow");
        this.mineLikeCountShow = result.optString("mineLikeCountShow");
        // Social counts are kept as text, so a server value of 12 is stored as "12".
        this.friendCount = result.optString("friendCount");
        this.followCount = result.optString("followCount");
        this.fansCount = result.optString("fansCount");
        this.visitorCount = result.optString("visitorCount");
        // Flags and levels are read with optInt, so a missing or non-numeric value becomes 0.
        this.isTeamLeader = result.optInt("isTeamLeader");
        this.teamLevel = result.optInt("teamLevel");
        this.isAgent = result.optInt("isAgent");
        this.authTypeFlag = result.optString("authTypeFlag");
        this.authFlag = result.optString("authFlag");
        this.authGradeIconUrl = result.optString("authGradeIconUrl");
        this.authDetailUrl = result.optString("authDetailUrl");
        this.badgeDetailUrl = result.optString("badgeDetailUrl");
        this.coinCount = result.optInt("coinCount");
        this.flowerCount = result.optInt("flowerCount");
        // The JSON key is wealthDetailUrl with a capital U, unlike the field name.
        this.wealthDetailurl = result.optString("wealthDetailUrl");
        this.userGradeUrl = result.optString("userGradeUrl");
        this.userGradeNextTip = result.optString("userGradeNextTip");
        this.zoneBgAuth = result.optString("zoneBgAuth");
        this.clubLevel = result.optInt("clubLevel");
        this.gender = result.optInt("gender");
        // Icons are appended in array order without clearing, so parsing twice into one object
        // repeats them. The length is read once before the loop.
        if (result.has("userBadgeGradeIcons")) {
            JSONArray tagArray = result.optJSONArray("userBadgeGradeIcons");
            for (int i = 0, l = tagArray.length(); i < l; i++) {
                this.userBadgeGradeIcons.add(tagArray.optString(i));
            }
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // Only the base fields and the user are written; the counters, URLs and icons are not.
        JSONObject result = super.toBaseJson(this.bStatus);
        if (this.user != null) {
            result.put("user", this.user.toJson());
        }
        return result;
    }

    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.writeObject(this.toJson().toString());
    }

    /**
     * parseJson runs first and looks for userInfo, which toJson does not write. The counters and
     * URLs therefore come back as 0 or empty strings, and the user has to be rebuilt afterwards.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject jso = new JSONObject((String) in.readObject());
        this.parseJson(jso);
        // Without this step a deserialized object would have no user even though the stream
        // carried one. If the text has no user key, the user stays as parseJson left it.
        if (jso.has("user")) {
            this.user = new User();
            this.user.applyJson(jso.optJSONObject("user"));
        }
    }
}
