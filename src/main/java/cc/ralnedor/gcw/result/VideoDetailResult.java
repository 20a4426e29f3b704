/*
 * Turns the video detail response into one Video plus flower counts, a pay-content block and a
 * start ad. parseJson keeps the raw JSON in a transient field. toJson copies selected sections
 * back out of that field, so deserialization can run parseJson again on the same sections. Video
 * data comes from videoInfo, shortVideoInfo or both. shortVideoInfo is handled second, so its
 * values replace those of videoInfo wherever both set the same property.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.course.PayContentInfo;
import cc.ralnedor.gcw.entity.home.HomeAd;
import cc.ralnedor.gcw.entity.show.ShowShare;
import cc.ralnedor.gcw.entity.video.Video;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	/**
	 * parseJson only fills this through setters and never replaces it, so it is non-null even when
	 * the response has no video section.
	 */
	public Video videoInfo = new Video();
	public int userCurrentFlower;
	public int canGiveFlower;
	public HomeAd videoStartAd;
	public int ifGcwVideo;
	public PayContentInfo payContentInfo;
	/**
	 * Raw response kept by parseJson for toJson. Because it is transient, readObject restores it
	 * by calling parseJson again.
	 */
	private transient JSONObject json;
	@Override
	public void parseJson(JSONObject jsonObject) throws JSONException {

		super.parseBase(jsonObject);
		json = jsonObject;
		JSONObject object;
		// These three numbers are assigned only inside their has checks, so each keeps its
		// previous value when its key is absent.
		if (jsonObject.has("userCurrentFlower")) {
		userCurrentFlower=jsonObject.optInt("userCurrentFlower");
		}
		
		if (jsonObject.has("canGiveFlower")) {
			canGiveFlower=jsonObject.optInt("canGiveFlower");
		}
		if (jsonObject.has("ifGcwVideo")) {
			ifGcwVideo=jsonObject.optInt("ifGcwVideo");
		}
		
		// payContentInfo is created whenever the key exists; if the key does not hold a JSON
		// object, fromJson receives null.
		if (jsonObject.has("payContentInfo")) {
			payContentInfo = new PayContentInfo();
			payContentInfo.fromJson(jsonObject.optJSONObject("payContentInfo"));
		} 
		
		if (jsonObject.has("videoStartAd")) {
			object = jsonObject.optJSONObject("videoStartAd");
			if (object != null) {
				videoStartAd = new HomeAd();
				videoStartAd.setJumpUrl(object.optString("jumpUrl"));
				videoStartAd.setShowTime(object.optLong("showTime"));
				// The response key is imageUrl, while HomeAd stores the value as imgUrl.
				videoStartAd.setImgUrl(object.optString("imageUrl"));
				videoStartAd.setCloseUrl(object.optString("closeUrl"));
			}
		}
		
		if (jsonObject.has("videoInfo")) {
			object = jsonObject.optJSONObject("videoInfo");
			
			// videoId fills both videoId and id, and mineType is fixed at 1 for this section.
			int videoId = object.optInt("videoId");
			videoInfo.setVideoId(videoId);
			videoInfo.setId(videoId);
			videoInfo.setMineType(1);
			String videoUrl = object.optString("url");
			videoInfo.setUrl(videoUrl);
			int userId = object.optInt("userId");
			videoInfo.setUserId(userId);
			
			String imgUrl = object.optString("imgUrl");
			videoInfo.setImgUrl(imgUrl);
			String title = object.optString("title");
			videoInfo.setTitle(title);
			String extension = object.optString("extension");
			videoInfo.setExtension(extension);
			videoInfo.setPlayCount(object.optInt("playCount"));
			videoInfo.setPlayCountShow(object.optString("playCountShow",""));
			videoInfo.setPublishTimeShow(object.optString("publishTimeShow"));
			videoInfo.setOurPlayCount(object.optInt("ourPlayCount"));
			videoInfo.setCommentCount(object.optInt("commentCount"));
			videoInfo.setCommentCountShow(object.optString("commentCountShow",""));
			videoInfo.setShareCount(object.optInt("shareCount"));
			videoInfo.setDownloadCount(object.optInt("downloadCount"));
			videoInfo.setCollectCount(object.optInt("collectCount"));
			videoInfo.setCollectCountShow(object.optString("collectCountShow",""));
			videoInfo.setPraiseCountShow(object.optString("praiseCountShow",""));
			videoInfo.setIsPraise(object.optInt("ifPraise"));
			videoInfo.setIfCollect(object.optInt("ifCollect"));
			videoInfo.setIfShowDownload(object.optInt("ifShowDownload"));
			videoInfo.setIfShowAudioDownload(object.optInt("ifShowAudioDownload"));
			videoInfo.setIfShowShare(object.optInt("ifShowShare"));
			videoInfo.setIfSubscribeAlbum(object.optInt("ifSubscribeAlbum"));
			videoInfo.setAlbumId(object.optInt("albumId"));
			videoInfo.setAlbumName(object.optString("albumName"));
			videoInfo.setAlbumUrl(object.optString("albumUrl"));
			videoInfo.setAlbumImg(object.optString("albumImg"));	
			videoInfo.setAlbumFirstClassify(object.optInt("albumFirstClassify"));
			videoInfo.setSubscribeAlbumBtnShow(object.optString("subscribeAlbumBtnShow"));
			// flowerCount is read as an int and then widened to long.
			videoInfo.setFlowerCount((long) object.optInt("flowerCount"));
			videoInfo.setFlowerCountShow(object.optString("flowerCountShow"));
			videoInfo.setIs9IVideo(object.optInt("is9IVideo", 1));
			videoInfo.setVideoH5Url(object.optString("videoH5Url"));
			videoInfo.setPlayUrl(object.optString("playUrl"));
			videoInfo.setWatchLength(object.optInt("watchLength"));
			videoInfo.setModulePageName(object.optString("modulePageName"));
			videoInfo.setWidth(object.optInt("width"));
			videoInfo.setHeight(object.optInt("height"));
			videoInfo.setCourseTaskId(object.optInt("courseTaskId"));
			videoInfo.setCourseTaskAudioId(object.optInt("courseTaskAudioId"));
			
			videoInfo.setAudioUrl(object.optString("audioUrl"));
			// downloadAudioId is set only when present, so Video keeps its own value otherwise.
			if (object.has("downloadAudioId")) {
				videoInfo.setDownloadAudioId(object
						.optString("downloadAudioId"));
			}

			// Author fields here come from the userInfo nested inside videoInfo; the
			// shortVideoInfo branch reads a top-level userInfo instead.
			if (object.has("userInfo")) {
				JSONObject userObject = object.optJSONObject("userInfo");
				videoInfo.setVideoUserId(userObject.optInt("userId"));
				videoInfo.setNickname(userObject.optString("nickname"));
				videoInfo.setFigureurl(userObject.optString("figureurl"));
				videoInfo.setGrade(userObject.optString("grade"));
				videoInfo.setIfFollow(userObject.optInt("ifFollow"));
				videoInfo.setZoneUrl(userObject.optString("zoneScheme", userObject.optString("zoneUrl")));
				videoInfo.setAuthFlag(userObject.optString("authFlag"));
			}
			
	
				if (object.has("share")) {
					JSONObject shareObj = object.optJSONObject("share");
					ShowShare showShare = new ShowShare();
					showShare.fillFromJson(shareObj);
					videoInfo.setShare(showShare);
				}
				if (object.has("labels")) {
					ArrayList<String> labelList = new ArrayList<String>();
					JSONArray labelArray = object.optJSONArray("labels");
					// labels is set only for a non-empty array; an empty or non-array value leaves
					// Video's labels untouched.
					if(labelArray!=null&&labelArray.length()>0){
					for (int j = 0; j < labelArray.length(); j++) {
						labelList.add(labelArray.optString(j));
					}
					videoInfo.setLabels(labelList);
					}
				}
		}
		
		// This overwrites properties set above. id comes from id, videoId and mineId both come
		// from mineId, and mineType comes from the data instead of the fixed 1. For example,
		// videoInfo.videoId 10 with shortVideoInfo id 5 and mineId 7 ends with id 5, videoId 7 and
		// mineId 7.
		if (jsonObject.has("shortVideoInfo")) {
			object = jsonObject.optJSONObject("shortVideoInfo");
			videoInfo.setId(object.optInt("id"));
			videoInfo.setVideoId(object.optInt("mineId"));
			videoInfo.setPlayUrl(object.optString("playUrl"));
			videoInfo.setMineId(object.optInt("mineId"));
			videoInfo.setMineType(object.optInt("mineType"));
			videoInfo.setTitle(object.optString("title"));
			videoInfo.setCover(object.optString("cover"));
			videoInfo.setPublishTimeShow(object.optString("publishTimeShow"));
			videoInfo.setPlayCountShow(object.optString("playCountShow"));
			videoInfo.setPraiseCountShow(object.optString("praiseCountShow"));
			videoInfo.setModulePageName(object.optString("modulePageName"));
			videoInfo.setCommentCountShow(object.optString("commentCountShow"));
			// ifPraise is read from the top level of the response, not from shortVideoInfo.
			videoInfo.setIsPraise(jsonObject.optInt("ifPraise"));
			videoInfo.setWidth(object.optInt("width"));
			videoInfo.setHeight(object.optInt("height"));
			// topicName and topicJumpUrl are stored in the album name and album URL properties.
			videoInfo.setAlbumName(object.optString("topicName"));
			videoInfo.setAlbumUrl(object.optString("topicJumpUrl"));
			videoInfo.setFlowerCount((long) object.optInt("flowerCount"));
			videoInfo.setFlowerCountShow(object.optString("flowerCountShow"));
			if (jsonObject.has("userInfo")) {
				JSONObject userObject = jsonObject.optJSONObject("userInfo");
				videoInfo.setVideoUserId(userObject.optInt("userId"));
				videoInfo.setNickname(userObject.optString("nickname"));
				videoInfo.setFigureurl(userObject.optString("figureurl"));
				videoInfo.setGrade(userObject.optString("grade"));
				videoInfo.setIfFollow(userObject.optInt("ifFollow"));
				videoInfo.setZoneUrl(userObject.optString("zoneScheme", userObject.optString("zoneUrl")));
				videoInfo.setAuthFlag(userObject.optString("authFlag"));
			}
	}
}

	/**
	 * Writes the base fields, the flower values and ifGcwVideo, and the pay info, ad and video
	 * sections as they were read.
	 */
	@Override
	public JSONObject toJson() throws JSONException {
		// The flower values and ifGcwVideo are always written, as 0 if they were never read.
		JSONObject obj = super.toBaseJson(this.bStatus);
		obj.put("userCurrentFlower", userCurrentFlower);
		obj.put("canGiveFlower", canGiveFlower);
		obj.put("ifGcwVideo", ifGcwVideo);
		// json is null until parseJson runs. putOpt skips keys for which opt returns null, so
		// absent sections stay absent instead of being written as null. The list includes the
		// top-level ifPraise and userInfo that the shortVideoInfo branch reads.
		if (json != null) {
			for (String key : new String[] { "payContentInfo", "videoStartAd", "videoInfo", "shortVideoInfo", "ifPraise", "userInfo" })
				obj.putOpt(key, json.opt(key));
		}
		return obj;
	}

	private void writeObject(ObjectOutputStream out) throws IOException,
			JSONException {

		// Stored as one JSON string, which readObject parses back.
		out.writeObject(toJson().toString());

	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException, JSONException {

		// Field initializers do not run on deserialization, so videoInfo must exist before
		// parseJson calls its setters.
		videoInfo = new Video();
		parseJson(new JSONObject((String) in.readObject()));

	}

}
