/*
 * Holds one article's data and fills it from a JSON object. fillFromJson maps each known key to
 * its matching setter. Most fields are write-only; the exceptions are the getters for title,
 * author, cover, read-count text and labels. Labels are never read from JSON and only change
 * through setLabels.
 */
package cc.ralnedor.gcw.entity.article;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

public class Article implements Serializable {
    private int id;
    private String title;
    private String author;
    private String figureurl;
    private String jumpUrl;
    private int type;
    private String cover;
    private int commentCount;
    private int praiseCount;
    private int readCount;
    /**
     * Display text for the read count, set separately and never derived from readCount.
     */
    private String readCountShow;
    private int ourReadCount;
    private String description;
    private String reason;
    private ArrayList<String> labels;//文章标签
    private int creator;
    private String creatorName;
    private int updater;
    private String updaterName;
    /**
     * updateTime and publishTime are read with optLong, so a key holding a non-numeric value
     * stores 0.
     */
    private long updateTime;
    private long publishTime;
    private String sign; // 唯一标识符
    /**
     * Display text for the publish time, set independently of publishTime.
     */
    private String publishTimeShow;

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setFigureurl(String figureurl) {
        this.figureurl = figureurl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public String getReadCountShow() {
        return readCountShow;
    }

    public void setReadCountShow(String readCountShow) {
        this.readCountShow = readCountShow;
    }

    public void setOurReadCount(int ourReadCount) {
        this.ourReadCount = ourReadCount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setCreator(int creator) {
        this.creator = creator;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setUpdater(int updater) {
        this.updater = updater;
    }

    public void setUpdaterName(String updaterName) {
        this.updaterName = updaterName;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setPublishTimeShow(String publishTimeShow) {
        this.publishTimeShow = publishTimeShow;
    }

    public ArrayList<String> getLabels() {
        return labels;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes made through either reference
     * show through the other.
     */
    public void setLabels(ArrayList<String> labels) {
        this.labels = labels;
    }

    /**
     * Fills the fields that have a setter from the keys of the same name; absent keys keep their value.
     */
    public void fillFromJson(JSONObject j) {
        // A null object returns at once and changes nothing.
        if (j == null) return;
        // has() alone decides whether a field is written. A present key whose value cannot be read
        // as a number still sets the int field to 0; for example, {"id":"abc"} makes id 0.
        if (j.has("id")) setId(j.optInt("id"));
        // String fields take optString's result, so a number under "title", as in {"title":5}, is
        // stored as the text "5".
        if (j.has("title")) setTitle(j.optString("title"));
        if (j.has("author")) setAuthor(j.optString("author"));
        if (j.has("figureurl")) setFigureurl(j.optString("figureurl"));
        if (j.has("jumpUrl")) setJumpUrl(j.optString("jumpUrl"));
        if (j.has("type")) setType(j.optInt("type"));
        if (j.has("cover")) setCover(j.optString("cover"));
        if (j.has("commentCount")) setCommentCount(j.optInt("commentCount"));
        if (j.has("praiseCount")) setPraiseCount(j.optInt("praiseCount"));
        // Because absent keys are skipped, calling this again with a partial object updates only
        // the keys present. For example, {"readCount":10} changes readCount and leaves
        // readCountShow as it was.
        if (j.has("readCount")) setReadCount(j.optInt("readCount"));
        if (j.has("readCountShow")) setReadCountShow(j.optString("readCountShow"));
        if (j.has("ourReadCount")) setOurReadCount(j.optInt("ourReadCount"));
        if (j.has("description")) setDescription(j.optString("description"));
        if (j.has("reason")) setReason(j.optString("reason"));
        if (j.has("creator")) setCreator(j.optInt("creator"));
        if (j.has("creatorName")) setCreatorName(j.optString("creatorName"));
        if (j.has("updater")) setUpdater(j.optInt("updater"));
        if (j.has("updaterName")) setUpdaterName(j.optString("updaterName"));
        if (j.has("updateTime")) setUpdateTime(j.optLong("updateTime"));
        if (j.has("publishTime")) setPublishTime(j.optLong("publishTime"));
        if (j.has("sign")) setSign(j.optString("sign"));
        if (j.has("publishTimeShow")) setPublishTimeShow(j.optString("publishTimeShow"));
    }
}
