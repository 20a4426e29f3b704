/*
 * Holds one Serializable feed item, including ad fields and an optional User, that fillFromJson
 * reads from a JSON object. fillFromJson writes most fields through their setters, and the ad
 * fields, refId, videoUrl and detailInfo directly, since those have getters only. Every call
 * overwrites every field other than userInfo, so a missing key resets an int to 0 and a String to
 * the empty string. Only userInfo keeps its old value when its key is absent.
 */
package cc.ralnedor.gcw.entity.show;

import cc.ralnedor.gcw.entity.user.User;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Mine implements Serializable {
    /**
     * Int fields hold 0 and String fields null until fillFromJson runs; after that a String field
     * is the empty string rather than null whenever its key was missing.
     */
    private int mineId;
    private String detailInfo;
    private String videoUrl;
    private int refId;
    private String adImageUrl;
    private String adTitle;
    private String adConfig;
    private String adSource;

    private int mineType;

    /**
     * 资源Id
     */
    private int resourceId;

    /**
     * 图片地址
     */
    private String imgUrl;

    /**
     * 标题
     */
    private String title;

    /**
     * 播放量
     */
    private String playCountShow;

    /**
     * 用户信息
     */
    private User userInfo;

    /**
     * 宽度
     */
    private int width;
    /**
     * 高度
     */
    private int height;

    public String getModulePageName() {
        return modulePageName;
    }

    public void setModulePageName(String modulePageName) {
        this.modulePageName = modulePageName;
    }

    /**
     * 模块名称
     */
    private String modulePageName;

    private int imgCount;
    /**
     * 点击数 显示
     */
    private String clickCountShow;

    private int casualType;

    private String countShow;
    /**
     * 帖子样式类型
     */
    private int sizeType;
    /**
     * 广告类型
     */
    private int adType;
    /**
     * 广告位id
     */
    private String slotId;

    /**
     * A null object returns at once and leaves the instance unchanged. Values are read with opt
     * methods, so a key that is missing or can't be read as the expected type gives 0 or the empty
     * string instead of an exception; for example {"mineId":"7"} sets mineId to 7, while {} sets
     * it to 0.
     */
    public void fillFromJson(JSONObject jsonObj) throws JSONException {
        if (null == jsonObj) {
            return;
        }

        setTitle(jsonObj.optString("title"));
        setMineId(jsonObj.optInt("mineId"));
        setMineType(jsonObj.optInt("mineType"));
        setResourceId(jsonObj.optInt("resourceId"));
        setImgUrl(jsonObj.optString("imgUrl"));
        setPlayCountShow(jsonObj.optString("playCountShow"));
        setClickCountShow(jsonObj.optString("clickCountShow"));
        setCountShow(jsonObj.optString("countShow"));
        setHeight(jsonObj.optInt("height"));
        setWidth(jsonObj.optInt("width"));
        setModulePageName(jsonObj.optString("modulePageName"));
        setImgCount(jsonObj.optInt("imgCount"));
        setCasualType(jsonObj.optInt("casualType"));
        setSizeType(jsonObj.optInt("sizeType"));
        setAdType(jsonObj.optInt("adType"));
        setSlotId(jsonObj.optString("slotId"));
        // These fields have no setters, so they are assigned directly; like the rest, they are
        // overwritten even when their keys are absent.
        adSource = jsonObj.optString("adSource");
        adConfig = jsonObj.optString("adConfig");
        adTitle = jsonObj.optString("adTitle");
        adImageUrl = jsonObj.optString("adImageUrl");
        refId = jsonObj.optInt("refId");
        videoUrl = jsonObj.optString("videoUrl");
        detailInfo = jsonObj.optString("detailInfo");
        // userInfo is replaced only when the key exists, so an absent key keeps the previous User.
        // A present key whose value is not an object makes optJSONObject return null, which is
        // still passed to applyJson, and the new User is stored anyway.
        if (jsonObj.has("userInfo")) {
            JSONObject userJson = jsonObj.optJSONObject("userInfo");
            User user = new User();
            user.applyJson(userJson);
            setUserInfo(user);
        }
    }

    public int getMineId() {
        return mineId;
    }

    public void setMineId(int mineId) {
        this.mineId = mineId;
    }

    public int getMineType() {
        return mineType;
    }

    public void setMineType(int mineType) {
        this.mineType = mineType;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlayCountShow() {
        return playCountShow;
    }

    public void setPlayCountShow(String playCountShow) {
        this.playCountShow = playCountShow;
    }

    /**
     * Returns null when no JSON with a userInfo key has been read and setUserInfo was never
     * called.
     */
    public User getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(User userInfo) {
        this.userInfo = userInfo;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getImgCount() {
        return imgCount;
    }

    public void setImgCount(int imgCount) {
        this.imgCount = imgCount;
    }

    public String getClickCountShow() {
        return clickCountShow;
    }

    public void setClickCountShow(String clickCountShow) {
        this.clickCountShow = clickCountShow;
    }

    public int getCasualType() {
        return casualType;
    }

    public void setCasualType(int casualType) {
        this.casualType = casualType;
    }

    public String getCountShow() {
        return countShow;
    }

    public void setCountShow(String countShow) {
        this.countShow = countShow;
    }

    public void setSizeType(int sizeType) {
        this.sizeType = sizeType;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public String getAdSource() {
        return adSource;
    }

    public String getAdConfig() {
        return adConfig;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdImageUrl() {
        return adImageUrl;
    }

    public int getRefId() {
        return refId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getDetailInfo() {
        return detailInfo;
    }
}
