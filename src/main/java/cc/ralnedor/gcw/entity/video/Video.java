/*
 * Holds one playable item, a video or audio entry with its album, course, author, counters, flags
 * and share data, that parseJson fills from a JSON object and the many setters adjust afterwards.
 * parseJson only assigns keys present in the object, so a later call merges into the earlier state
 * instead of resetting it. Several counters are kept twice, once as a number and once as a display
 * string, and the two are never synced here. A few alias getters read the same field under other
 * names, so one setter feeds several readers.
 */
package cc.ralnedor.gcw.entity.video;

import cc.ralnedor.gcw.entity.show.ShowShare;

import java.util.ArrayList;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Video implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Every int and long field defaults to 0 and every String, list and share to null until
	 * parseJson or a setter sets it, so a 0 can mean either a missing key or a real zero.
	 */
	private int albumFirstClassify;
	private int albumId;
	private String albumImg;
	private String albumName;
	private String albumUrl;
	private int attentionHidden;
	private String attentionText;
	private int audioId;
	private String audioUrl;
	private String authFlag;
	private int casualType;
	private int classworkCount;
	private int collectCount;
	private String collectCountShow;
	private int commentCount;
	private String commentCountShow;
	private int contentType;
	private int courseId;
	private int courseTaskAudioId;
	private int courseTaskId;
	private int courseType;
	private String cover;
	/**
	 * currentFlower and flowerCount are longs read with optLong, so counts past the int range are
	 * kept whole; their Show strings are separate display text.
	 */
	private long currentFlower;
	private String currentFlowerShow;
	/**
	 * Kept as a String although audioId is an int; parseJson reads it with optString, so a numeric
	 * JSON value arrives as its decimal text, 42 becoming "42".
	 */
	private String downloadAudioId;
	private int downloadCount;
	private String extension;
	private String figureurl;
	private long flowerCount;
	private String flowerCountShow;
	private String followText;
	private String grade;
	private int height;
	private int historyId;
	private int id;
	private int ifCollect;
	private int ifFollow;
	private int ifShowAudioDownload;
	private int ifShowDownload;
	private int ifShowShare;
	private int ifSubscribeAlbum;
	private int imgHeight;
	private String imgUrl;
	private int imgWidth;
	private int index;
	private int is9IVideo;
	private int isPraise;
	private int itemType;
	private String jumpUrl;
	/**
	 * Null until a parse sees the labels key; an empty list then means the key was present but
	 * empty or not an array.
	 */
	private ArrayList<String> labels;
	private int learnStatus;
	private int linkType;
	private int mineId;
	private int mineType;
	private String modulePageName;
	private String nickname;
	private String nicknameColor;
	private int ourPlayCount;
	private int playCount;
	private String playCountShow;
	private int playType;
	private String playUrl;
	private String praiseCountShow;
	private int praiseStatus;
	private int praiseType;
	private String publishTimeShow;
	private int refId;
	private String referKey;
	private String remark;
	/**
	 * Null unless the JSON held an object under share; parseJson never clears it once set.
	 */
	private ShowShare share;
	private int shareCount;
	private int showId;
	private int sourceType;
	private String subscribeAlbumBtnShow;
	private String title;
	private String topic;
	private String topicUrl;
	private int type;
	private String url;
	private int userId;
	private String userSign;
	private String videoH5Url;
	private int videoId;
	private String videoKey;
	private int videoType;
	private int videoUserId;
	private int watchLength;
	private int width;
	private String zoneUrl;

	/**
	 * Each field is set only when its key is present, so absent keys keep their current value,
	 * including values set earlier through setters. Ints read with optInt become 0 when the value
	 * can't be read as a number: {"playCount":"n/a"} gives 0, while {"playCount":"120"} gives 120.
	 */
	public void parseJson(JSONObject j) throws JSONException {
		if (j == null) return;
		if (j.has("albumFirstClassify")) albumFirstClassify = j.optInt("albumFirstClassify");
		if (j.has("albumId")) albumId = j.optInt("albumId");
		if (j.has("albumImg")) albumImg = j.optString("albumImg");
		if (j.has("albumName")) albumName = j.optString("albumName");
		if (j.has("albumUrl")) albumUrl = j.optString("albumUrl");
		if (j.has("attentionHidden")) attentionHidden = j.optInt("attentionHidden");
		if (j.has("attentionText")) attentionText = j.optString("attentionText");
		if (j.has("audioId")) audioId = j.optInt("audioId");
		if (j.has("audioUrl")) audioUrl = j.optString("audioUrl");
		if (j.has("authFlag")) authFlag = j.optString("authFlag");
		if (j.has("casualType")) casualType = j.optInt("casualType");
		if (j.has("classworkCount")) classworkCount = j.optInt("classworkCount");
		if (j.has("collectCount")) collectCount = j.optInt("collectCount");
		if (j.has("collectCountShow")) collectCountShow = j.optString("collectCountShow");
		if (j.has("commentCount")) commentCount = j.optInt("commentCount");
		if (j.has("commentCountShow")) commentCountShow = j.optString("commentCountShow");
		if (j.has("contentType")) contentType = j.optInt("contentType");
		if (j.has("courseId")) courseId = j.optInt("courseId");
		if (j.has("courseTaskAudioId")) courseTaskAudioId = j.optInt("courseTaskAudioId");
		if (j.has("courseTaskId")) courseTaskId = j.optInt("courseTaskId");
		if (j.has("courseType")) courseType = j.optInt("courseType");
		if (j.has("cover")) cover = j.optString("cover");
		// optLong keeps values above the int range, such as 3000000000, which an int field could
		// not hold.
		if (j.has("currentFlower")) currentFlower = j.optLong("currentFlower");
		if (j.has("currentFlowerShow")) currentFlowerShow = j.optString("currentFlowerShow");
		if (j.has("downloadAudioId")) downloadAudioId = j.optString("downloadAudioId");
		if (j.has("downloadCount")) downloadCount = j.optInt("downloadCount");
		if (j.has("extension")) extension = j.optString("extension");
		if (j.has("figureurl")) figureurl = j.optString("figureurl");
		if (j.has("flowerCount")) flowerCount = j.optLong("flowerCount");
		if (j.has("flowerCountShow")) flowerCountShow = j.optString("flowerCountShow");
		if (j.has("followText")) followText = j.optString("followText");
		if (j.has("grade")) grade = j.optString("grade");
		if (j.has("height")) height = j.optInt("height");
		if (j.has("historyId")) historyId = j.optInt("historyId");
		if (j.has("id")) id = j.optInt("id");
		if (j.has("ifCollect")) ifCollect = j.optInt("ifCollect");
		if (j.has("ifFollow")) ifFollow = j.optInt("ifFollow");
		if (j.has("ifShowAudioDownload")) ifShowAudioDownload = j.optInt("ifShowAudioDownload");
		if (j.has("ifShowDownload")) ifShowDownload = j.optInt("ifShowDownload");
		if (j.has("ifShowShare")) ifShowShare = j.optInt("ifShowShare");
		if (j.has("ifSubscribeAlbum")) ifSubscribeAlbum = j.optInt("ifSubscribeAlbum");
		if (j.has("imgHeight")) imgHeight = j.optInt("imgHeight");
		if (j.has("imgUrl")) imgUrl = j.optString("imgUrl");
		if (j.has("imgWidth")) imgWidth = j.optInt("imgWidth");
		if (j.has("index")) index = j.optInt("index");
		if (j.has("is9IVideo")) is9IVideo = j.optInt("is9IVideo");
		if (j.has("isPraise")) isPraise = j.optInt("isPraise");
		if (j.has("itemType")) itemType = j.optInt("itemType");
		if (j.has("jumpUrl")) jumpUrl = j.optString("jumpUrl");
		// The list is rebuilt from scratch on every parse that has the key, so labels from an
		// earlier call are discarded rather than appended to.
		if (j.has("labels")) {
			labels = new ArrayList<String>();
			JSONArray a_labels = j.optJSONArray("labels");
			// optString turns each element into text, so a numeric element 5 becomes "5".
			if (a_labels != null) for (int i = 0; i < a_labels.length(); i++) labels.add(a_labels.optString(i));
		}
		if (j.has("learnStatus")) learnStatus = j.optInt("learnStatus");
		if (j.has("linkType")) linkType = j.optInt("linkType");
		if (j.has("mineId")) mineId = j.optInt("mineId");
		if (j.has("mineType")) mineType = j.optInt("mineType");
		if (j.has("modulePageName")) modulePageName = j.optString("modulePageName");
		if (j.has("nickname")) nickname = j.optString("nickname");
		if (j.has("nicknameColor")) nicknameColor = j.optString("nicknameColor");
		if (j.has("ourPlayCount")) ourPlayCount = j.optInt("ourPlayCount");
		if (j.has("playCount")) playCount = j.optInt("playCount");
		if (j.has("playCountShow")) playCountShow = j.optString("playCountShow");
		if (j.has("playType")) playType = j.optInt("playType");
		if (j.has("playUrl")) playUrl = j.optString("playUrl");
		if (j.has("praiseCountShow")) praiseCountShow = j.optString("praiseCountShow");
		if (j.has("praiseStatus")) praiseStatus = j.optInt("praiseStatus");
		if (j.has("praiseType")) praiseType = j.optInt("praiseType");
		if (j.has("publishTimeShow")) publishTimeShow = j.optString("publishTimeShow");
		if (j.has("refId")) refId = j.optInt("refId");
		if (j.has("referKey")) referKey = j.optString("referKey");
		if (j.has("remark")) remark = j.optString("remark");
		if (j.has("share")) {
			// A share key holding null or a non-object value is skipped, leaving any earlier share
			// in place; when it is an object, a fresh ShowShare is built rather than the old one
			// refilled.
			if (j.optJSONObject("share") != null) {
				share = new ShowShare();
				share.fillFromJson(j.optJSONObject("share"));
			}
		}
		if (j.has("shareCount")) shareCount = j.optInt("shareCount");
		if (j.has("showId")) showId = j.optInt("showId");
		if (j.has("sourceType")) sourceType = j.optInt("sourceType");
		if (j.has("subscribeAlbumBtnShow")) subscribeAlbumBtnShow = j.optString("subscribeAlbumBtnShow");
		if (j.has("title")) title = j.optString("title");
		if (j.has("topic")) topic = j.optString("topic");
		if (j.has("topicUrl")) topicUrl = j.optString("topicUrl");
		if (j.has("type")) type = j.optInt("type");
		if (j.has("url")) url = j.optString("url");
		if (j.has("userId")) userId = j.optInt("userId");
		if (j.has("userSign")) userSign = j.optString("userSign");
		if (j.has("videoH5Url")) videoH5Url = j.optString("videoH5Url");
		if (j.has("videoId")) videoId = j.optInt("videoId");
		if (j.has("videoKey")) videoKey = j.optString("videoKey");
		if (j.has("videoType")) videoType = j.optInt("videoType");
		if (j.has("videoUserId")) videoUserId = j.optInt("videoUserId");
		if (j.has("watchLength")) watchLength = j.optInt("watchLength");
		if (j.has("width")) width = j.optInt("width");
		if (j.has("zoneUrl")) zoneUrl = j.optString("zoneUrl");
	}

	public void setAlbumFirstClassify(int albumFirstClassify) {
		this.albumFirstClassify = albumFirstClassify;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public void setAlbumImg(String albumImg) {
		this.albumImg = albumImg;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public void setAlbumUrl(String albumUrl) {
		this.albumUrl = albumUrl;
	}

	/**
	 * attentionHidden and attentionText come only from JSON; there are no setters for them.
	 */
	public int getAttentionHidden() {
		return attentionHidden;
	}

	public String getAttentionText() {
		return attentionText;
	}

	public int getAudioId() {
		return audioId;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public String getAuthFlag() {
		return authFlag;
	}

	public void setAuthFlag(String authFlag) {
		this.authFlag = authFlag;
	}

	public void setCasualType(int casualType) {
		this.casualType = casualType;
	}

	public int getClassworkCount() {
		return classworkCount;
	}

	/**
	 * Setting collectCount does not touch collectCountShow; callers that change the number must
	 * set the display string too, or the two disagree.
	 */
	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

	/**
	 * collectCountShow is display text and is never parsed back into collectCount.
	 */
	public String getCollectCountShow() {
		return collectCountShow;
	}

	public void setCollectCountShow(String collectCountShow) {
		this.collectCountShow = collectCountShow;
	}

	public int getCommentCount() {
		return commentCount;
	}

	/**
	 * As with the collect pair, commentCountShow stays independent of this value.
	 */
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public String getCommentCountShow() {
		return commentCountShow;
	}

	public void setCommentCountShow(String commentCountShow) {
		this.commentCountShow = commentCountShow;
	}

	public int getContentType() {
		return contentType;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseTaskAudioId(int courseTaskAudioId) {
		this.courseTaskAudioId = courseTaskAudioId;
	}

	/**
	 * courseTaskId and courseTaskAudioId are set independently; neither is derived from courseId.
	 */
	public int getCourseTaskId() {
		return courseTaskId;
	}

	public void setCourseTaskId(int courseTaskId) {
		this.courseTaskId = courseTaskId;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	/**
	 * Takes a long to match the field; an int argument widens without loss.
	 */
	public void setCurrentFlower(long currentFlower) {
		this.currentFlower = currentFlower;
	}

	public void setCurrentFlowerShow(String currentFlowerShow) {
		this.currentFlowerShow = currentFlowerShow;
	}

	public void setDownloadAudioId(String downloadAudioId) {
		this.downloadAudioId = downloadAudioId;
	}

	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getFigureurl() {
		return figureurl;
	}

	public void setFigureurl(String figureurl) {
		this.figureurl = figureurl;
	}

	public long getFlowerCount() {
		return flowerCount;
	}

	/**
	 * Does not refresh flowerCountShow, which keeps the text last parsed or set.
	 */
	public void setFlowerCount(long flowerCount) {
		this.flowerCount = flowerCount;
	}

	public String getFlowerCountShow() {
		return flowerCountShow;
	}

	public void setFlowerCountShow(String flowerCountShow) {
		this.flowerCountShow = flowerCountShow;
	}

	public String getFollowText() {
		return followText;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	/** The short-video page's name for ifShowAudioDownload (the detail reply fills that one). */
	public int getHasAudio() {
		return ifShowAudioDownload;
	}

	/** The short-video page's name for ifShowDownload. */
	public int getHasVideo() {
		return ifShowDownload;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * height and width are separate from imgHeight and imgWidth; each setter writes only its own
	 * field.
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	public int getHistoryId() {
		return historyId;
	}

	/**
	 * The id that getResourceId also returns; videoId, refId, showId and historyId are other
	 * fields with their own keys.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIfCollect() {
		return ifCollect;
	}

	public void setIfCollect(int ifCollect) {
		this.ifCollect = ifCollect;
	}

	/**
	 * ifCollect and ifFollow are ints copied as given from JSON or the setters; this class does no
	 * check on their range.
	 */
	public int getIfFollow() {
		return ifFollow;
	}

	public void setIfFollow(int ifFollow) {
		this.ifFollow = ifFollow;
	}

	public int getIfShowAudioDownload() {
		return ifShowAudioDownload;
	}

	public void setIfShowAudioDownload(int ifShowAudioDownload) {
		this.ifShowAudioDownload = ifShowAudioDownload;
	}

	public int getIfShowDownload() {
		return ifShowDownload;
	}

	public void setIfShowDownload(int ifShowDownload) {
		this.ifShowDownload = ifShowDownload;
	}

	public void setIfShowShare(int ifShowShare) {
		this.ifShowShare = ifShowShare;
	}

	public void setIfSubscribeAlbum(int ifSubscribeAlbum) {
		this.ifSubscribeAlbum = ifSubscribeAlbum;
	}

	public void setImgHeight(int imgHeight) {
		this.imgHeight = imgHeight;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setImgWidth(int imgWidth) {
		this.imgWidth = imgWidth;
	}

	/**
	 * index comes only from the index key of the last parse that had it; there is no setter.
	 */
	public int getIndex() {
		return index;
	}

	public void setIs9IVideo(int is9IVideo) {
		this.is9IVideo = is9IVideo;
	}

	public int getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(int isPraise) {
		this.isPraise = isPraise;
	}

	public int getItemType() {
		return itemType;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}

	/**
	 * Returns the stored list itself, so edits by the caller change this object's labels.
	 */
	public ArrayList<String> getLabels() {
		return labels;
	}

	/**
	 * Stores the caller's list as given; later changes to that list show here.
	 */
	public void setLabels(ArrayList<String> labels) {
		this.labels = labels;
	}

	public int getLearnStatus() {
		return learnStatus;
	}

	public void setLearnStatus(int learnStatus) {
		this.learnStatus = learnStatus;
	}

	public int getLinkType() {
		return linkType;
	}

	public void setMineId(int mineId) {
		this.mineId = mineId;
	}

	/**
	 * getResourceType reads this same field.
	 */
	public int getMineType() {
		return mineType;
	}

	public void setMineType(int mineType) {
		this.mineType = mineType;
	}

	public String getModulePageName() {
		return modulePageName;
	}

	public void setModulePageName(String modulePageName) {
		this.modulePageName = modulePageName;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setNicknameColor(String nicknameColor) {
		this.nicknameColor = nicknameColor;
	}

	public void setOurPlayCount(int ourPlayCount) {
		this.ourPlayCount = ourPlayCount;
	}

	public int getPlayCount() {
		return playCount;
	}

	/**
	 * playCount and playCountShow are independent; ourPlayCount is a separate field with its own
	 * setter.
	 */
	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	public String getPlayCountShow() {
		return playCountShow;
	}

	public void setPlayCountShow(String playCountShow) {
		this.playCountShow = playCountShow;
	}

	public int getPlayType() {
		return playType;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	/**
	 * playUrl is separate from url, audioUrl and videoH5Url; setting it changes none of them.
	 */
	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getPraiseCountShow() {
		return praiseCountShow;
	}

	public void setPraiseCountShow(String praiseCountShow) {
		this.praiseCountShow = praiseCountShow;
	}

	public int getPraiseStatus() {
		return praiseStatus;
	}

	/**
	 * praiseStatus, isPraise and praiseType are three separate fields; setting one leaves the
	 * others as they were.
	 */
	public void setPraiseStatus(int praiseStatus) {
		this.praiseStatus = praiseStatus;
	}

	public void setPraiseType(int praiseType) {
		this.praiseType = praiseType;
	}

	public String getPublishTimeShow() {
		return publishTimeShow;
	}

	/**
	 * Holds the time as display text only; no date is parsed or kept.
	 */
	public void setPublishTimeShow(String publishTimeShow) {
		this.publishTimeShow = publishTimeShow;
	}

	public int getRefId() {
		return refId;
	}

	public String getReferKey() {
		return referKey;
	}

	public String getRemark() {
		return remark;
	}

	/** Full screen's name for the id. */
	public int getResourceId() {
		// Any setId call changes this value too, since both read the same field.
		return id;
	}

	/** Full screen's name for mineType. */
	public int getResourceType() {
		// Follows setMineType and the mineType key in parseJson.
		return mineType;
	}

	/**
	 * Stores the given ShowShare as is; passing null clears a share that parseJson set.
	 */
	public void setShare(ShowShare share) {
		this.share = share;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	public void setShowId(int showId) {
		this.showId = showId;
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setSubscribeAlbumBtnShow(String subscribeAlbumBtnShow) {
		this.subscribeAlbumBtnShow = subscribeAlbumBtnShow;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTopic() {
		return topic;
	}

	public String getTopicUrl() {
		return topicUrl;
	}

	/**
	 * type comes from the JSON key type and is distinct from videoType, itemType, contentType and
	 * sourceType, each read from its own key.
	 */
	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getUserId() {
		return userId;
	}

	/**
	 * userId and videoUserId are separate fields; setting one leaves the other unchanged.
	 */
	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setVideoH5Url(String videoH5Url) {
		this.videoH5Url = videoH5Url;
	}

	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public int getVideoType() {
		return videoType;
	}

	public void setVideoUserId(int videoUserId) {
		this.videoUserId = videoUserId;
	}

	public int getWatchLength() {
		return watchLength;
	}

	/**
	 * Overwrites the parsed watchLength; parseJson replaces it again only if a later object has
	 * the key.
	 */
	public void setWatchLength(int watchLength) {
		this.watchLength = watchLength;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * zoneUrl, url, jumpUrl, topicUrl and videoH5Url are distinct fields, each read from its own
	 * key.
	 */
	public String getZoneUrl() {
		return zoneUrl;
	}

	public void setZoneUrl(String zoneUrl) {
		this.zoneUrl = zoneUrl;
	}

	/**
	 * Reads the same field as getHasVideo and getIfShowDownload, so the three always return the
	 * same value.
	 */
	public int hasVideo() {
		return ifShowDownload;
	}

	/**
	 * Reads ifShowAudioDownload, like getHasAudio and getIfShowAudioDownload, so
	 * setIfShowAudioDownload changes what all three return.
	 */
	public int hasAudio() {
		return ifShowAudioDownload;
	}
}
