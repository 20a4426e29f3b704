/*
 * Serializable record for one home-page topic: id, title, link, image, sort position, creation
 * time and a native flag. Id, title, sort and createTime can be set but not read back here; url,
 * imgUrl and isNative have both accessors.
 */
package cc.ralnedor.gcw.entity.home;

import java.io.Serializable;

public class HomeTopic implements Serializable {

    private static final long serialVersionUID = 1L;
    private int id;
    private String title;
    private String url;
    private String imgUrl;
    private int sort;
    /**
     * Stored as a long, unlike the String createTime in SearchWord.
     */
    private long createTime;
    private int isNative;

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getIsNative() {
        return isNative;
    }

    public void setIsNative(int isNative) {
        this.isNative = isNative;
    }
}
