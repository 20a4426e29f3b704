/*
 * Parses a video recommendation response: paging values for recommended and friend videos, plus
 * two lists built entry by entry from JSON arrays into Video and VideoFriendLook objects.
 * parseJson first reads the common status through parseBase, then fills each field only when its
 * key is present. Java serialization goes through a JSON string: writeObject stores toJson() as
 * text and readObject rebuilds the instance by parsing that text again.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.entity.video.VideoFriendLook;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoRecommendResult extends BaseResult {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * 推荐视频的开始
	 */
	public int recommendStart;
	
	/**
	 * 推荐视频的限制
	 */
	public int recommendLimit;
	
	/**
	 * 好友起始数，默认从零开始
	 */
	public int friendStart;
	
	/**
	 * 好友总共显示记录数
	 */
	public int friendLimit;
	
	/**
	 * 推荐视频
	 */
	public ArrayList<Video> recommendVideos = new ArrayList<Video>();
	
	/**
	 * 好友视频
	 */
	public ArrayList<VideoFriendLook> friendVideos = new ArrayList<VideoFriendLook>();
	
	public VideoRecommendResult(){}

	@Override
	public void parseJson(JSONObject json) throws JSONException {
		super.parseBase(json);
		// Each paging value keeps its previous value when the key is missing; optInt yields 0 if
		// the key holds something that is not a number.
		if(json.has("recommendStart")){
			recommendStart = json.optInt("recommendStart");
		}
		
		if(json.has("recommendLimit")){
			recommendLimit = json.optInt("recommendLimit");
		}
		
		if(json.has("friendStart")){
			friendStart = json.optInt("friendStart");
		}
		
		if(json.has("friendLimit")){
			friendLimit = json.optInt("friendLimit");
		}
		
		// Entries are appended, not replaced, so parsing twice into one instance doubles the list;
		// a missing or empty array leaves the list untouched.
		if(json.has("recommendVideos")){
			JSONArray recommendVideoArray = json.optJSONArray("recommendVideos");
			if(recommendVideoArray != null && recommendVideoArray.length() >0){
				for(int i = 0 ;i< recommendVideoArray.length();i++){
					// getJSONObject throws JSONException when an entry is not an object, which
					// aborts the whole parse and keeps the entries added so far.
					JSONObject videoJson = recommendVideoArray.getJSONObject(i);
					Video video = new Video();
					// Missing numeric keys become 0 and missing string keys become empty strings
					// through the opt getters.
					video.setVideoId(videoJson.optInt("videoId"));
					video.setImgUrl(videoJson.optString("imgUrl"));
					video.setTitle(videoJson.optString("title"));
					video.setExtension(videoJson.optString("extension"));
					video.setPlayCount(videoJson.optInt("playCount"));
					video.setOurPlayCount(videoJson.optInt("ourPlayCount"));
					video.setCommentCount(videoJson.optInt("commentCount"));
					video.setCommentCountShow(videoJson.optString("commentCountShow"));
					video.setShareCount(videoJson.optInt("shareCount"));
					video.setDownloadCount(videoJson.optInt("downloadCount"));
					video.setCollectCount(videoJson.optInt("collectCount"));
					video.setIfCollect(videoJson.optInt("ifCollect"));
					video.setIfShowDownload(videoJson.optInt("ifShowDownload"));
					video.setIfShowAudioDownload(videoJson.optInt("ifShowAudioDownload"));
					video.setIfShowShare(videoJson.optInt("ifShowShare"));
					video.setIfSubscribeAlbum(videoJson.optInt("ifSubscribeAlbum"));
					video.setAlbumId(videoJson.optInt("albumId"));
					video.setAlbumFirstClassify(videoJson.optInt("albumFirstClassify"));
					video.setVideoUserId(videoJson.optInt("videoUserId"));
					// is9IVideo alone defaults to 1 when the key is absent or not a number.
					video.setIs9IVideo(videoJson.optInt("is9IVideo",1));
					video.setVideoH5Url(videoJson.optString("videoH5Url"));
					video.setModulePageName(videoJson.optString("modulePageName"));
					recommendVideos.add(video);
				}
			}
		}
		
		if(json.has("friendVideos")){
			JSONArray friendVideoArray = json.optJSONArray("friendVideos");
			if(friendVideoArray != null && friendVideoArray.length() >0){
				for(int i = 0; i< friendVideoArray.length(); i++){
					// Friend entries follow the same rules: appended in array order, opt defaults
					// of 0 or empty string, and is9IVideo defaulting to 1.
					JSONObject videoJson = friendVideoArray.getJSONObject(i);
					VideoFriendLook lookVideo = new VideoFriendLook();
					lookVideo.setPublishTimeShow(videoJson.optString("publishTimeShow"));
					lookVideo.setCollectCount(videoJson.optInt("collectCount"));
					lookVideo.setAudioId(videoJson.optInt("audioId"));
					lookVideo.setFriendName(videoJson.optString("friendName"));
					lookVideo.setCover(videoJson.optString("cover"));
					lookVideo.setTitle(videoJson.optString("title"));
					lookVideo.setUserId(videoJson.optInt("userId"));
					lookVideo.setVideoId(videoJson.optInt("videoId"));
					lookVideo.setUserName(videoJson.optString("userName"));
					lookVideo.setVideoDesc(videoJson.optString("videoDesc"));
					lookVideo.setAlbumName(videoJson.optString("albumName"));
					lookVideo.setAlbumId(videoJson.optInt("albumId"));
					lookVideo.setVideoUrl(videoJson.optString("videoUrl"));
					lookVideo.setIfOwnCover(videoJson.optInt("ifOwnCover"));
					lookVideo.setPlayCount(videoJson.optInt("playCount"));
					lookVideo.setIfAuslese(videoJson.optInt("ifAuslese"));// 推荐标识
					lookVideo.setIs9IVideo(videoJson.optInt("is9IVideo",1));
					lookVideo.setVideoH5Url(videoJson.optString("videoH5Url"));
					friendVideos.add(lookVideo);
				}
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		// Only the base status is produced here, so this is also what writeObject stores.
		return super.toBaseJson(bStatus);
	}
	
	private void writeObject(ObjectOutputStream stream) throws IOException, JSONException {
		stream.writeObject(this.toJson().toString());
	}
	
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException, JSONException {
		String jsonString = (String) stream.readObject();
		// Deserialization skips field initializers and there is no defaultReadObject call, so both
		// lists must be created here before parseJson appends to them, or any add would throw
		// NullPointerException.
		recommendVideos = new ArrayList<Video>();
		friendVideos = new ArrayList<VideoFriendLook>();
		this.parseJson(new JSONObject(jsonString));
	}

}
