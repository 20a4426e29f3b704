/*
 * Represents one posted show as a Serializable object, with author data, counts kept both as ints
 * and as display strings, and an optional picture list. fillFromJson updates an existing instance
 * from a JSON object key by key, leaving fields whose keys are absent at their earlier or initial
 * values, and builds ChatMessageImge entries from the photoList array. copyFrom moves another
 * instance's values into this one by reference, so both share the same lists and ShowShare.
 * Identity rests on the numeric id alone, which both equals and hashCode use.
 */
package cc.ralnedor.gcw.entity.show;

import org.json.JSONArray;
import org.json.JSONObject;

import cc.ralnedor.gcw.entity.Letter.ChatMessageImge;

import java.io.Serializable;
import java.util.ArrayList;

public class Show implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java deserialization from rejecting objects written before
     * compatible field changes, which it would do if the value were computed from the class shape.
     */
    private static final long serialVersionUID = 2740754705030700670L;

    private int id;
    private String detailInfo;
    private String productUrl;
    private String topicUrl;
    private String favoriteCountShow;

    private int type;

    private int videoId;

    private String albumUrl;

    private String albumName;

    private int albumId;

    private int topicId;

    private String topicName;

    private int userId;

    private String nickname;

    private String figureurl;

    private String publishTime;

    private String publishTimeShow;

    private String img;

    private String msg;

    private int praiseCount;

    private String praiseCountShow;

    private int commentCount;

    /**
     * commentCountShow starts as "0" rather than null, and fillFromJson replaces it only when the
     * JSON has the key, so a show read without that key still returns "0".
     */
    private String commentCountShow = "0";

    private int favoriteCount;

    private int shareCount;

    private int downloadCount;

    private String location;

    private String city;

    /**
     * showShare is set only through setShowShare or copyFrom; fillFromJson does not read it from
     * the JSON.
     */
    private ShowShare showShare;

    private int ifPraised;

    private int ifFavorited;

    private int ifCanDel;

    private String showStamp;

    private int ifAuslese;

    private int ifTop;

    private int ifAttention;

    private String userLevel;//玩家等级显示

    private String zoneUrl;//用户主页zone

    private ArrayList<ChatMessageImge> photoImages;//云相册图片

    private int isContractUser;//是否是威客

    private String userTags;//用户标签

    /**
     * isShowPraiseGuide has no setter; apart from its initial 0, it changes only through copyFrom.
     */
    private int isShowPraiseGuide = 0; //控制赞赏引导的显示

    /**
     * adMediaType starts at 1, and fillFromJson keeps that 1 unless the JSON has an adMediaType
     * key.
     */
    private int adMediaType = 1;

    private String jumpUrl;

    /**
     * labels is not read by fillFromJson; it is filled only by setLabels or copyFrom, and copyFrom
     * shares the same list object.
     */
    private ArrayList<String> labels;

    private String authFlag;

    private String modulePageName = "";
    private String nicknameColor;

    /**
     * clickCountShow likewise starts as "0" and keeps it after a fillFromJson call whose JSON
     * lacks that key.
     */
    private String clickCountShow = "0";

    /**
     * id is the show's whole identity for equals and hashCode.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getAlbumUrl() {
        return albumUrl;
    }

    public void setAlbumUrl(String albumUrl) {
        this.albumUrl = albumUrl;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFigureurl() {
        return figureurl;
    }

    public void setFigureurl(String figureurl) {
        this.figureurl = figureurl;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getPublishTimeShow() {
        return publishTimeShow;
    }

    public void setPublishTimeShow(String publishTimeShow) {
        this.publishTimeShow = publishTimeShow;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPraiseCountShow() {
        return praiseCountShow;
    }

    public void setPraiseCountShow(String praiseCountShow) {
        this.praiseCountShow = praiseCountShow;
    }

    public String getCommentCountShow() {
        return commentCountShow;
    }

    public void setCommentCountShow(String commentCountShow) {
        this.commentCountShow = commentCountShow;
    }

    public ShowShare getShowShare() {
        return showShare;
    }

    public void setShowShare(ShowShare showShare) {
        this.showShare = showShare;
    }

    public int getIfPraised() {
        return ifPraised;
    }

    public void setIfPraised(int ifPraised) {
        this.ifPraised = ifPraised;
    }

    public int getIfFavorited() {
        return ifFavorited;
    }

    public void setIfFavorited(int ifFavorited) {
        this.ifFavorited = ifFavorited;
    }

    public int getIfCanDel() {
        return ifCanDel;
    }

    public void setIfCanDel(int ifCanDel) {
        this.ifCanDel = ifCanDel;
    }

    public int getIfAuslese() {
        return ifAuslese;
    }

    public void setIfAuslese(int ifAuslese) {
        this.ifAuslese = ifAuslese;
    }

    public int getIfTop() {
        return ifTop;
    }

    public void setIfTop(int ifTop) {
        this.ifTop = ifTop;
    }

    public String getShowStamp() {
        return showStamp;
    }

    public void setShowStamp(String showStamp) {
        this.showStamp = showStamp;
    }

    public int getIfAttention() {
        return ifAttention;
    }

    public void setIfAttention(int ifAttention) {
        this.ifAttention = ifAttention;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public String getZoneUrl() {
        return zoneUrl;
    }

    public void setZoneUrl(String zoneUrl) {
        this.zoneUrl = zoneUrl;
    }

    /**
     * Returns the stored list itself, so changes made by a caller are seen by this object and by
     * any show that copied it through copyFrom.
     */
    public ArrayList<ChatMessageImge> getPhotoImages() {
        return photoImages;
    }

    public void setPhotoImages(ArrayList<ChatMessageImge> photoImages) {
        this.photoImages = photoImages;
    }

    public int getIsContractUser() {
        return isContractUser;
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

    public int getIsShowPraiseGuide() {
        return isShowPraiseGuide;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public int getAdMediaType() {
        return adMediaType;
    }

    public void setAdMediaType(int adMediaType) {
        this.adMediaType = adMediaType;
    }

    public ArrayList<String> getLabels() {
        return labels;
    }

    public void setLabels(ArrayList<String> labels) {
        this.labels = labels;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    private int photoId;

    public String getAuthFlag() {
        return authFlag;
    }

    public void setAuthFlag(String authFlag) {
        this.authFlag = authFlag;
    }

    public String getModulePageName() {
        return modulePageName;
    }

    public void setModulePageName(String modulePageName) {
        this.modulePageName = modulePageName;
    }

    public String getNicknameColor() {
        return nicknameColor;
    }

    public void setNicknameColor(String nicknameColor) {
        this.nicknameColor = nicknameColor;
    }

    public String getClickCountShow() {
        return clickCountShow;
    }

    public void setClickCountShow(String clickCountShow) {
        this.clickCountShow = clickCountShow;
    }

    /**
     * Two shows are equal exactly when their ids match, whatever their other fields hold; null or
     * any non-Show object is never equal. Subclass instances pass the instanceof test, so they
     * compare by id as well.
     */
    @Override
    public boolean equals(Object obj) {
        if (null == obj || !(obj instanceof Show)) {
            return false;
        }

        boolean isEqual = false;
        Show accInfo = (Show) obj;

        // For example, two shows with id 42 but different msg values are equal, while ids 42 and
        // 43 are not.
        isEqual = (accInfo.getId() == this.id);

        return isEqual;
    }

    /**
     * Returns id itself, so it agrees with equals: id 42 hashes to 42 for every show with that id.
     * Because id can change through setId or fillFromJson, changing it while the show is in a
     * HashSet or is a HashMap key leaves the entry in the wrong bucket.
     */
    @Override
    public int hashCode() {
        return this.id;
    }

    /**
     * Copies the source's values into this instance field by field; show must not be null, since
     * its getters are called without a check. References are copied, not duplicated: photoImages,
     * labels and showShare end up shared by both objects, so editing one object's list also edits
     * the other's.
     */
    public void copyFrom(Show show) {
        this.id = show.getId();
        this.type = show.getType();
        this.videoId = show.getVideoId();
        this.albumId = show.getAlbumId();
        this.albumName = show.getAlbumName();
        this.albumUrl = show.getAlbumUrl();
        this.topicId = show.getTopicId();
        this.topicName = show.getTopicName();
        this.userId = show.getUserId();
        this.nickname = show.getNickname();
        this.figureurl = show.getFigureurl();
        this.publishTime = show.getPublishTime();
        this.publishTimeShow = show.getPublishTimeShow();
        this.img = show.getImg();
        this.msg = show.getMsg();
        this.photoImages = show.getPhotoImages();
        this.praiseCount = show.getPraiseCount();
        this.praiseCountShow = show.getPraiseCountShow();
        this.commentCount = show.getCommentCount();
        this.commentCountShow = show.getCommentCountShow();
        this.favoriteCount = show.getFavoriteCount();
        this.shareCount = show.getShareCount();
        this.downloadCount = show.getDownloadCount();
        this.location = show.getLocation();
        this.city = show.getCity();
        this.showShare = show.getShowShare();
        this.ifPraised = show.getIfPraised();
        this.ifFavorited = show.getIfFavorited();
        this.ifCanDel = show.getIfCanDel();
        this.showStamp = show.getShowStamp();
        this.ifAuslese = show.getIfAuslese();
        this.ifTop = show.getIfTop();
        this.ifAttention = show.getIfAttention();
        this.userLevel = show.getUserLevel();
        this.zoneUrl = show.getZoneUrl();
        this.isContractUser = show.getIsContractUser();
        this.userTags = show.getUserTags();
        this.isShowPraiseGuide = show.getIsShowPraiseGuide();
        this.labels = show.getLabels();
        this.modulePageName = show.getModulePageName();
        this.authFlag = show.getAuthFlag();
        this.nicknameColor = show.getNicknameColor();
        this.clickCountShow=show.getClickCountShow();
        this.favoriteCountShow = show.getFavoriteCountShow();
        // detailInfo has no getter, so it is read straight from the other instance's private
        // field, which Java allows inside the same class.
        this.detailInfo = show.detailInfo;
        this.topicUrl = show.getTopicUrl();
        this.productUrl = show.getProductUrl();
    }

    /**
     * Fills the fields that have a setter from the keys of the same name; absent keys keep their value.
     */
    public void fillFromJson(JSONObject j) {
        // A null object leaves every field untouched.
        if (j == null) return;
        // A present key whose value optInt can't read as a number still overwrites the field with
        // 0; for example "praiseCount":"5" gives 5, while "praiseCount":"x" gives 0.
        if (j.has("id")) setId(j.optInt("id"));
        if (j.has("type")) setType(j.optInt("type"));
        if (j.has("videoId")) setVideoId(j.optInt("videoId"));
        if (j.has("albumUrl")) setAlbumUrl(j.optString("albumUrl"));
        if (j.has("albumName")) setAlbumName(j.optString("albumName"));
        if (j.has("albumId")) setAlbumId(j.optInt("albumId"));
        if (j.has("topicId")) setTopicId(j.optInt("topicId"));
        if (j.has("topicName")) setTopicName(j.optString("topicName"));
        if (j.has("userId")) setUserId(j.optInt("userId"));
        if (j.has("nickname")) setNickname(j.optString("nickname"));
        if (j.has("figureurl")) setFigureurl(j.optString("figureurl"));
        if (j.has("publishTime")) setPublishTime(j.optString("publishTime"));
        if (j.has("publishTimeShow")) setPublishTimeShow(j.optString("publishTimeShow"));
        if (j.has("img")) setImg(j.optString("img"));
        if (j.has("msg")) setMsg(j.optString("msg"));
        if (j.has("praiseCount")) setPraiseCount(j.optInt("praiseCount"));
        if (j.has("commentCount")) setCommentCount(j.optInt("commentCount"));
        if (j.has("favoriteCount")) setFavoriteCount(j.optInt("favoriteCount"));
        if (j.has("shareCount")) setShareCount(j.optInt("shareCount"));
        if (j.has("downloadCount")) setDownloadCount(j.optInt("downloadCount"));
        if (j.has("location")) setLocation(j.optString("location"));
        if (j.has("city")) setCity(j.optString("city"));
        if (j.has("praiseCountShow")) setPraiseCountShow(j.optString("praiseCountShow"));
        if (j.has("commentCountShow")) setCommentCountShow(j.optString("commentCountShow"));
        if (j.has("ifPraised")) setIfPraised(j.optInt("ifPraised"));
        if (j.has("ifFavorited")) setIfFavorited(j.optInt("ifFavorited"));
        if (j.has("ifCanDel")) setIfCanDel(j.optInt("ifCanDel"));
        if (j.has("ifAuslese")) setIfAuslese(j.optInt("ifAuslese"));
        if (j.has("ifTop")) setIfTop(j.optInt("ifTop"));
        if (j.has("showStamp")) setShowStamp(j.optString("showStamp"));
        if (j.has("ifAttention")) setIfAttention(j.optInt("ifAttention"));
        if (j.has("userLevel")) setUserLevel(j.optString("userLevel"));
        if (j.has("zoneUrl")) setZoneUrl(j.optString("zoneUrl"));
        if (j.has("isContractUser")) setIsContractUser(j.optInt("isContractUser"));
        if (j.has("userTags")) setUserTags(j.optString("userTags"));
        if (j.has("jumpUrl")) setJumpUrl(j.optString("jumpUrl"));
        if (j.has("adMediaType")) setAdMediaType(j.optInt("adMediaType"));
        if (j.has("photoId")) setPhotoId(j.optInt("photoId"));
        if (j.has("authFlag")) setAuthFlag(j.optString("authFlag"));
        if (j.has("modulePageName")) setModulePageName(j.optString("modulePageName"));
        if (j.has("nicknameColor")) setNicknameColor(j.optString("nicknameColor"));
        if (j.has("clickCountShow")) setClickCountShow(j.optString("clickCountShow"));
        // These four fields are assigned directly rather than through setters, under the same
        // key-presence rule as above.
        if (j.has("favoriteCountShow")) favoriteCountShow = j.optString("favoriteCountShow");
        if (j.has("detailInfo")) detailInfo = j.optString("detailInfo");
        if (j.has("topicUrl")) topicUrl = j.optString("topicUrl");
        if (j.has("productUrl")) productUrl = j.optString("productUrl");
        // The pictures, read as DiscoverListResult reads them; an empty list stays null, as before.
        JSONArray photoList = j.optJSONArray("photoList");
        // When photoList is absent, not an array, or empty, photoImages keeps whatever list it
        // already had instead of being cleared.
        if (photoList != null && photoList.length() > 0) {
            ArrayList<ChatMessageImge> images = new ArrayList<ChatMessageImge>();
            // Each element must be a JSON object: for any other element optJSONObject returns null
            // and the chained call throws a NullPointerException, after the scalar fields above
            // have already been changed.
            for (int i = 0; i < photoList.length(); i++) {
                ChatMessageImge image = new ChatMessageImge();
                // A missing photoUrl gives "" and a missing width or height gives 0; for example
                // {"photoUrl":"a.jpg","width":640} yields an image 640 wide with height 0.
                image.setPhotoUrl(photoList.optJSONObject(i).optString("photoUrl"));
                image.setWidth(photoList.optJSONObject(i).optInt("width"));
                image.setHeight(photoList.optJSONObject(i).optInt("height"));
                images.add(image);
            }
            // A new list replaces the old one, so repeated calls do not append; an array of three
            // elements gives a list of exactly three images.
            setPhotoImages(images);
        }
    }

    public String getFavoriteCountShow() {
        return favoriteCountShow;
    }

    public void setFavoriteCountShow(String favoriteCountShow) {
        this.favoriteCountShow = favoriteCountShow;
    }

    /**
     * topicUrl and productUrl have getters but no setters; only fillFromJson and copyFrom assign
     * them.
     */
    public String getTopicUrl() {
        return topicUrl;
    }

    public String getProductUrl() {
        return productUrl;
    }

    /**
     * Besides fillFromJson and copyFrom, this is the only writer of detailInfo shown.
     */
    public void setDetailInfo(String detailInfo) {
        this.detailInfo = detailInfo;
    }
}
