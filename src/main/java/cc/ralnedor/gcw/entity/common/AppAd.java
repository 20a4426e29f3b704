/*
 * Holds one ad slot's settings, parsed from a JSON object. readFromJson fills only the type,
 * platform, slot id and size. The image URL, title, config and source are set only through their
 * setters and have no getters here.
 */
package cc.ralnedor.gcw.entity.common;

import cc.ralnedor.gcw.entity.BaseEntity;

import org.json.JSONObject;

/**
 * 文件名：AppAd
 * <p>
 * 描述：广告位对象
 */

public class AppAd extends BaseEntity {
    private int adType; //  广告类型  1:视频  3：图片
    private String imageUrl;
    private String title;
    private String config;
    private String source;
    private int platform; //  1:广点通   2:快手
    private String slotId;  //  广告位  1提示视频播放结束后的广告
    private int width;
    private int height;

    /**
     * With a non-null argument, the opt methods give 0 for a missing or non-numeric int and "" for
     * a missing slotId instead of throwing. For example, {"adType":3} yields adType 3, platform 0,
     * slotId "", and width and height 0.
     */
    public void readFromJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        adType = jsonObject.optInt("adType");
        platform = jsonObject.optInt("platform");
        slotId = jsonObject.optString("slotId");
        width = jsonObject.optInt("width");
        height = jsonObject.optInt("height");
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) { this.adType = adType; }

    /**
     * platform has no setter, so readFromJson is its only source.
     */
    public int getPlatform() {
        return platform;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
