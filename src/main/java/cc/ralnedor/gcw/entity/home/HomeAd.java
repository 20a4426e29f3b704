/*
 * Maps one home-page ad from JSON: image and jump links, a corner badge type and value, image
 * size, app, place, position, type and size codes, and a separate w/h pair. fromJson overwrites
 * each field it reads on every call, and a missing key becomes "" or 0 instead of keeping the old
 * value. closeUrl and showTime are never read from JSON; they change only through their setters.
 */
package cc.ralnedor.gcw.entity.home;

import cc.ralnedor.gcw.entity.BaseEntity;

import org.json.JSONObject;

public class HomeAd extends BaseEntity {

    // 图片链接
    private String imgUrl;
    // 跳转链接
    private String jumpUrl;
    // 角标类型
    private int cornerType;
    // 角标类型值
    private String cornerFlag;
    // 图片宽度
    private int imgWidth;
    // 图片高度
    private int imgHeight;
    // 关闭链接
    private String closeUrl;
    // 广告曝光时间
    private long showTime;

    /**
     * Like the fields above, these have no key check in fromJson, so a response without them
     * resets them to "" or 0.
     */
    private String appId;
    private String placeId;
    private int adPosition;
    private int adType;
    private int sizeType;
    private int w;
    private int h;

    public void fromJson(JSONObject json) {
        // Null input returns before any assignment, so the object keeps its previous state.
        if (json == null) {
            return;
        }
        imgUrl = json.optString("imgUrl");
        jumpUrl = json.optString("jumpUrl");
        cornerType = json.optInt("cornerType");
        cornerFlag = json.optString("cornerFlag");
        imgWidth = json.optInt("imgWidth");
        imgHeight = json.optInt("imgHeight");
        appId = json.optString("appId");
        placeId = json.optString("placeId");
        adPosition = json.optInt("adPosition");
        adType = json.optInt("adType");
        sizeType = json.optInt("sizeType");
        // w and h are kept apart from imgWidth and imgHeight; after parsing, setWidth and
        // setHeight are the only way to change them.
        w = json.optInt("w");
        h = json.optInt("h");
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public int getCornerType() {
        return cornerType;
    }

    public String getCornerFlag() {
        return cornerFlag;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public void setWidth(int w) {
        this.w = w;
    }

    public void setHeight(int h) {
        this.h = h;
    }

    public String getCloseUrl() {
        return closeUrl;
    }

    public void setCloseUrl(String closeUrl) {
        this.closeUrl = closeUrl;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }
}
