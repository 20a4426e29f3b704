/*
 * Turns the detail page's "more" response into related videos, regular and hot comments, a flower
 * ranking, four ad blocks, an optional music entry and the comment paging numbers. parseJson fills
 * the base fields through parseBase and then handles each top-level key on its own. A key that is
 * missing or holds the wrong JSON type leaves its list empty, its object null or its number 0.
 * Lists are only appended to, so parsing twice into the same instance adds duplicates. Java
 * serialization stores the object as the string from toJson, and readObject rebuilds it by running
 * parseJson on that string.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.audio.Audio;
import cc.ralnedor.gcw.entity.flower.FlowerRank;
import cc.ralnedor.gcw.entity.home.HomeAd;
import cc.ralnedor.gcw.entity.home.StartAd;
import cc.ralnedor.gcw.entity.show.ShowComment;
import cc.ralnedor.gcw.entity.video.Video;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every list field starts empty and every object field starts null until parseJson finds the
 * matching key.
 */
public class VideoDetailMoreResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public List<Video> videoList = new ArrayList<Video>();
	
	public List<ShowComment> videoComments = new ArrayList<ShowComment>();
	
	public List<ShowComment> showHotComments = new ArrayList<ShowComment>();
	
	public int commentStart;
	
	public int commentLimit;
	
	public ArrayList<FlowerRank> flowerRanks = new ArrayList<FlowerRank>();

	/**
	 * adMob and baiduAd are filled from the same four keys: appId, placeId, w and h.
	 */
	public HomeAd adMob;
	
	public HomeAd baiduAd;
	
	/**
	 * startAd and mallAd share one layout; their ad list holds two-element arrays of jumpUrl then
	 * mediaUrl.
	 */
	public StartAd startAd;
	
	public StartAd mallAd;
	
	public Audio musicInfo;

	@Override
	public void parseJson(JSONObject jsonObject) throws JSONException {

		super.parseBase(jsonObject);
		// These locals are shared by every section below, and each section reassigns them before
		// using them.
		JSONArray array;
		JSONObject object;
		JSONObject childObject;
		FlowerRank rank;
		Video video;
		ShowComment showComment;
		// optInt gives 0 when a paging key is missing or not a number.
		commentStart = jsonObject.optInt("commentStart");
		commentLimit = jsonObject.optInt("commentLimit");
		
		// Each record becomes one FlowerRank, appended in array order; an empty or non-array value
		// adds nothing.
		if (jsonObject.has("userFlowerRecordList")) {
			array = jsonObject.optJSONArray("userFlowerRecordList");
			if(array!=null&&array.length()>0){
			for (int i = 0; i < array.length(); i++) {
				rank = new FlowerRank();
				object = array.optJSONObject(i);
				rank.setId(object.optInt("id"));
				rank.setResourceId(object.optInt("resourceId"));
				rank.setNickname(object.optString("nickname"));
				rank.setTotalFlower(object.optInt("totalFlower"));
				rank.setUserId(object.optInt("userId"));
				rank.setGrade(object.optString("grade"));
				rank.setRecordType(object.optInt("recordType"));
				rank.setFigureurl(object.optString("figureurl"));
				// zoneScheme is preferred; optString falls back to zoneUrl when zoneScheme is
				// missing, and to an empty string when both are missing.
				rank.setZoneUrl(object.optString("zoneScheme", object.optString("zoneUrl")));
				rank.setAuthFlag(object.optString("authFlag"));
				flowerRanks.add(rank);
			}
		}
		} 
		if (jsonObject.has("adMob")) {
			object = jsonObject.optJSONObject("adMob");
			// has is true even for a non-object value, so this null check is what keeps adMob null
			// in that case.
			if(object!=null){
				adMob = new HomeAd();
				adMob.setAppId(object.optString("appId"));
				adMob.setPlaceId(object.optString("placeId"));
				adMob.setWidth(object.optInt("w"));
				adMob.setHeight(object.optInt("h"));
			}
		} 
		
		if (jsonObject.has("baiduAd")) {
			object = jsonObject.optJSONObject("baiduAd");
			if(object!=null){
				baiduAd = new HomeAd();
				baiduAd.setAppId(object.optString("appId"));
				baiduAd.setPlaceId(object.optString("placeId"));
				baiduAd.setWidth(object.optInt("w"));
				baiduAd.setHeight(object.optInt("h"));
			}
		}
		// Unlike the ad blocks above, this test uses optJSONObject directly, so a missing key and
		// a non-object value are treated the same.
		if (jsonObject.optJSONObject("appAdInfo") != null) {
			object = jsonObject.optJSONObject("appAdInfo");
			startAd = new StartAd();
			startAd.setId(object.optInt("id"));
			startAd.setAdMediaType(object.optInt("adMediaType"));
			startAd.setAdDesc(object.optString("adDesc"));
			String[] str;
			if (object.has("adMediaInfoList")) {
				array = object.optJSONArray("adMediaInfoList");
				// setAdList is called only for a non-empty array, so an ad with no media entries
				// keeps the list StartAd starts with.
				if(array!=null&&array.length()>0){
					ArrayList<String[]> list = new ArrayList<String[]>();
					for (int j = 0; j < array.length(); j++) {
						// Index 0 is the jump target and index 1 the media URL. For example
						// {jumpUrl:"a", mediaUrl:"b"} gives ["a","b"], and a missing key gives an
						// empty string.
						str = new String[2];
						childObject = array.optJSONObject(j);
						str[0] = childObject.optString("jumpUrl");
						str[1] = childObject.optString("mediaUrl");
						list.add(str);
					}
					startAd.setAdList(list);
				}
			}

		}
		// Same mapping as appAdInfo, written into mallAd instead of startAd.
		if (jsonObject.optJSONObject("appMallAdInfo") != null) {
			object = jsonObject.optJSONObject("appMallAdInfo");
			mallAd = new StartAd();
			mallAd.setId(object.optInt("id"));
			mallAd.setAdMediaType(object.optInt("adMediaType"));
			mallAd.setAdDesc(object.optString("adDesc"));
			String[] str;
			if (object.has("adMediaInfoList")) {
				array = object.optJSONArray("adMediaInfoList");
				if(array!=null&&array.length()>0){
					ArrayList<String[]> list = new ArrayList<String[]>();
					for (int j = 0; j < array.length(); j++) {
						str = new String[2];
						childObject = array.optJSONObject(j);
						str[0] = childObject.optString("jumpUrl");
						str[1] = childObject.optString("mediaUrl");
						list.add(str);
					}
					mallAd.setAdList(list);
				}
		}
		} 
		
		// Each entry gives one Video, appended to videoList in array order.
		if (jsonObject.has("moreVideos")) {
			array = jsonObject.optJSONArray("moreVideos");
			if(array!=null&&array.length()>0){
			for (int i = 0; i < array.length(); i++) {
				object = array.optJSONObject(i);
				// These values are read into locals and applied only after video.parseJson. For
				// these properties, the setters below therefore override whatever Video's own
				// parsing set.
				int videoId = object.optInt("videoId");
				int videoUserId = object.optInt("videoUserId");
				String imgUrl = object.optString("imgUrl");
				String title = object.optString("title");
				String extension = object.optString("extension");
				int playCount = object.optInt("playCount");
				int ourPlayCount = object.optInt("ourPlayCount");
				int commentCount = object.optInt("commentCount");
				int shareCount = object.optInt("shareCount");
				int downloadCount = object.optInt("downloadCount");
				int collectCount = object.optInt("collectCount");
				int ifCollect = object.optInt("ifCollect");
				int ifShowDownload = object.optInt("ifShowDownload");
				int ifShowAudioDownload = object.optInt("ifShowAudioDownload");
				int ifShowShare = object.optInt("ifShowShare");
				int ifSubscribeAlbum = object.optInt("ifSubscribeAlbum");
				int albumId = object.optInt("albumId");
				int albumFirstClassify = object.optInt("albumFirstClassify");
				String videoH5Url = object.optString("videoH5Url");
				// is9IVideo defaults to 1 when missing or not a number, while the other numbers
				// default to 0.
				int is9IVideo=object.optInt("is9IVideo", 1);
				video = new Video();
				// the players read id, playType, itemType, jumpUrl, width and height as Video parses them
				video.parseJson(object);
				video.setVideoId(videoId);
				video.setVideoUserId(videoUserId);
				video.setImgUrl(imgUrl);
				video.setTitle(title);
				video.setExtension(extension);
				video.setPlayCount(playCount);
				video.setOurPlayCount(ourPlayCount);
				video.setCommentCount(commentCount);
				video.setShareCount(shareCount);
				video.setDownloadCount(downloadCount);
				video.setCollectCount(collectCount);
				video.setIfCollect(ifCollect);
				video.setIfShowDownload(ifShowDownload);
				video.setIfShowAudioDownload(ifShowAudioDownload);
				video.setIfShowShare(ifShowShare);
				video.setIfSubscribeAlbum(ifSubscribeAlbum);
				video.setAlbumId(albumId);
				video.setAlbumFirstClassify(albumFirstClassify);
				video.setVideoH5Url(videoH5Url);
				video.setIs9IVideo(is9IVideo);
				video.setModulePageName(object.optString("modulePageName"));
				video.setPlayCountShow(object.optString("playCountShow"));
				videoList.add(video);
			}
		}
		}
		// Regular comments go to videoComments. The hotComments block below repeats this mapping
		// into showHotComments, so a field added to one mapping should be added to the other.
		if (jsonObject.has("videoComments")) {
			array = jsonObject.optJSONArray("videoComments");
			if(array!=null&&array.length()>0){
			for (int i = 0; i < array.length(); i++) {
				showComment = new ShowComment();
				object = array.optJSONObject(i);
				
				int id = object.optInt("id");
				// showId stays 0 when the key is absent.
				int showId = 0;
				if (object.has("showId")) {
					showId = object.optInt("showId");
				}
				int userId = object.optInt("userId");
				String nickname = object.optString("nickname");
				String figureurl = object.optString("figureurl");
				String grade = object.optString("grade");
				String createTimeShow = object.optString("createTimeShow");
				String comment = object.optString("comment");
				int beCommentId = object.optInt("beCommentId");
				int beCommentUserId = object.optInt("beCommentUserId");
				String beCommentNickname = object.optString("beCommentNickname");
				String beCommentContent = object.optString("beCommentContent");
				String zoneUrl = object.optString("zoneScheme", object.optString("zoneUrl"));
				int beCommentCount = object.optInt("beCommentCount");
				int bePraiseCount = object.optInt("bePraiseCount");
				int ifPraise = object.optInt("ifPraise");
				// Explicit defaults apply when a key is missing: isContractUser is 0, both
				// count-show strings are "0" and userTags is an empty string.
				int isContractUser = object.optInt("isContractUser",0);
				String beCommentCountShow = object.optString("beCommentCountShow","0");
				String bePraiseCountShow = object.optString("bePraiseCountShow","0");
				String userTags = object.optString("userTags","");
			   	showComment.setId(id);
				showComment.setUserId(userId);
				showComment.setShowId(showId);
				showComment.setNickname(nickname);
				showComment.setFigureurl(figureurl);
				showComment.setCreateTimeShow(createTimeShow);
				showComment.setGrade(grade);
				showComment.setComment(comment);
				showComment.setBeCommentId(beCommentId);
				showComment.setBeCommentUserId(beCommentUserId);
				showComment.setBeCommentNickname(beCommentNickname);
				showComment.setBeCommentContent(beCommentContent);
				showComment.setZoneUrl(zoneUrl);
				showComment.setBeCommentCount(beCommentCount);
				showComment.setBePraiseCount(bePraiseCount);
				showComment.setIfPraise(ifPraise);
				showComment.setIsContractUser(isContractUser);
				showComment.setBeCommentCountShow(beCommentCountShow);
				showComment.setBePraiseCountShow(bePraiseCountShow);
				showComment.setUserTags(userTags);
				showComment.setAuthFlag(object.optString("authFlag",""));
				showComment.setNicknameColor(object.optString("nicknameColor"));
			
				videoComments.add(showComment);
			}
		
		}
		}
		// Same field mapping as videoComments, appended to showHotComments in array order.
		if (jsonObject.has("hotComments")) {
			array = jsonObject.optJSONArray("hotComments");
			if(array!=null&&array.length()>0){
			for (int i = 0; i < array.length(); i++) {
				showComment = new ShowComment();
				object = array.optJSONObject(i);
				
				int id = object.optInt("id");
				int showId = 0;
				if (object.has("showId")) {
					showId = object.optInt("showId");
				}
				int userId = object.optInt("userId");
				String nickname = object.optString("nickname");
				String figureurl = object.optString("figureurl");
				String grade = object.optString("grade");
				String createTimeShow = object.optString("createTimeShow");
				String comment = object.optString("comment");
				int beCommentId = object.optInt("beCommentId");
				int beCommentUserId = object.optInt("beCommentUserId");
				String beCommentNickname = object
						.optString("beCommentNickname");
				String beCommentContent = object.optString("beCommentContent");
				String zoneUrl = object.optString("zoneScheme", object.optString("zoneUrl"));
				int beCommentCount = object.optInt("beCommentCount");
				int bePraiseCount = object.optInt("bePraiseCount");
				int ifPraise = object.optInt("ifPraise");
				int isContractUser = object.optInt("isContractUser",0);
				String beCommentCountShow = object.optString("beCommentCountShow","0");
				String bePraiseCountShow = object.optString("bePraiseCountShow","0");
				String userTags = object.optString("userTags","");
			   	showComment.setId(id);
				showComment.setUserId(userId);
				showComment.setShowId(showId);
				showComment.setNickname(nickname);
				showComment.setFigureurl(figureurl);
				showComment.setCreateTimeShow(createTimeShow);
				showComment.setGrade(grade);
				showComment.setComment(comment);
				showComment.setBeCommentId(beCommentId);
				showComment.setBeCommentUserId(beCommentUserId);
				showComment.setBeCommentNickname(beCommentNickname);
				showComment.setBeCommentContent(beCommentContent);
				showComment.setZoneUrl(zoneUrl);
				showComment.setBeCommentCount(beCommentCount);
				showComment.setBePraiseCount(bePraiseCount);
				showComment.setIfPraise(ifPraise);
				showComment.setIsContractUser(isContractUser);
				showComment.setBeCommentCountShow(beCommentCountShow);
				showComment.setBePraiseCountShow(bePraiseCountShow);
				showComment.setUserTags(userTags);
				showComment.setAuthFlag(object.optString("authFlag",""));
				showComment.setNicknameColor(object.optString("nicknameColor"));
			
				showHotComments.add(showComment);
			}

		}
		}
		// musicInfo stays null unless the key holds a JSON object; only jumpUrl, name and msg are
		// copied.
		if (jsonObject.has("musicInfo")) {
			object = jsonObject.optJSONObject("musicInfo");
			if(object!=null)
			{
				musicInfo=new Audio();
				musicInfo.setJumpUrl(object.optString("jumpUrl"));
				musicInfo.setName(object.optString("name"));
				musicInfo.setMsg(object.optString("msg"));
			}
		}
		
	}

	@Override
	public JSONObject toJson() throws JSONException {
		// Only what toBaseJson builds from bStatus is written; none of the fields that parseJson
		// fills are added here.
		return (JSONObject) super.toBaseJson(this.bStatus);
	}

	private void writeObject(ObjectOutputStream out) throws IOException,
			JSONException {

		// The whole object is written as one JSON string instead of through default field
		// serialization.
		out.writeObject(toJson().toString());

	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException, JSONException {

		// Deserialization does not run this class's field initializers, so the lists must be
		// created here before parseJson appends to them.
		videoList = new ArrayList<Video>();
		videoComments = new ArrayList<ShowComment>();
		showHotComments = new ArrayList<ShowComment>();
		flowerRanks = new ArrayList<FlowerRank>();
		parseJson(new JSONObject((String) in.readObject()));

	}

}
