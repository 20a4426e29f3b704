/*
 * Holds one downloadable or cached media item: its ids, title, source URL, local path and two byte
 * counters that download code compares with the file on disk. Instances are plain mutable data
 * with no validation; the only logic is the "+" handling in setTitle and the creation time stamped
 * by both constructors.
 */
package cc.ralnedor.gcw.compat.download;

import cc.ralnedor.gcw.utils.StringUtils;

import java.util.Date;

public class DownloadResource {

    private int state;

    private String extension;

    private String resourceId;

    private String fileKey;

    private String title;

    private String description;

    private String imgUrl;

    /**
     * Null until a local path is chosen; DownloadFileHandler treats null as a fresh download and
     * resets both sizes.
     */
    private String filePath;

    private String url;

    /**
     * Bytes already written; DownloadFileHandler discards this count when the local file is
     * shorter than it.
     */
    private long completeSize;

    private long fileSize;

    private int fileType;

    private int playCount;

    private Date createTime;

    private int flag;

    /**
     * Leaves every string field null, so callers reading url, extension or title must allow for
     * null.
     */
    public DownloadResource() {
        this.createTime = new Date();
    }

    /**
     * Sets every string field to empty rather than null, except filePath, which stays null.
     */
    public DownloadResource(String reId) {
        this.resourceId = reId;
        this.completeSize = 0;
        this.fileSize = 0;
        this.createTime = new Date();
        this.url = "";
        this.imgUrl = "";
        this.title = "";
        this.description = "";
        this.fileType = 0;
        this.extension = "";
        this.fileKey = "";
        this.playCount = 0;
        this.flag = 0;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        // The stored title, passed through StringUtils.removeSubstring with "+", becomes the base
        // of the local file name in DownloadFileHandler.
        this.title = StringUtils.removeSubstring(title, "+");
    }

    public long getCompleteSize() {
        return completeSize;
    }

    public void setCompleteSize(long completeSize) {
        this.completeSize = completeSize;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        // Leaves out description, state, playCount and flag.
        return "DownloadResource info - resourceId:" + this.resourceId + ", title:" + this.title + ", url:" + this.url + ", imgUrl:" + this.imgUrl + ", createTime:"
                + this.createTime + ", fileSize:" + this.fileSize + ", completeSize:" + this.completeSize + ", filePath:" + this.filePath + ", fileType:"
                + this.fileType + ", extension:" + this.extension + ",fileKey:" + this.fileKey;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
