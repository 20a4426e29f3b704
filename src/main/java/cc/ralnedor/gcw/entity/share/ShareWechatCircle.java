/*
 * Holds one set of share text values (media, title, desc, mark), set either by the three-argument
 * constructor or read from a JSON object by fillFromJson.
 */
package cc.ralnedor.gcw.entity.share;

import cc.ralnedor.gcw.entity.BaseEntity;

import org.json.JSONObject;

public class ShareWechatCircle extends BaseEntity {
    private String media;

    private String title = "";

    private String desc = "";

    private String mark = "";

    public ShareWechatCircle() {

    }

    public ShareWechatCircle(String media, String title, String desc) {
        this.media = media;
        this.title = title;
        this.desc = desc;

    }

    /**
     * A null object changes nothing; otherwise all four fields are overwritten, and a missing key
     * yields the empty string from optString.
     */
    public void fillFromJson(JSONObject jsonObj) {
        if (null == jsonObj) {
            return;
        }

        media = jsonObj.optString("media");
        title = jsonObj.optString("title");
        desc = jsonObj.optString("desc");
        mark = jsonObj.optString("mark");
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getMedia() {
        return media;
    }

    public String getMark() {
        return mark;
    }
}
