/*
 * Turns a video list response into paging values, a list of videos and the filter conditions that
 * come with it. After parseBase, parseJson reads each top-level key on its own. Each entry of
 * videos is parsed twice, once into a Video and once into a Mine, so videos and mineList grow in
 * step and share indexes. Serialization writes toJson's string, and readObject recreates the lists
 * before running parseJson on it.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.show.Mine;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.entity.video.VideoCondition;
import cc.ralnedor.gcw.entity.video.VideoConditionValue;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListResult extends BaseResult{
	
	private static final long serialVersionUID = 1L;
	/**
	 * start, limit and videoType are assigned only when present, so otherwise they keep their
	 * previous value.
	 */
	public int start;
	public int limit;
	public String videoType;

	public List<Video> videos = new ArrayList<Video>();
	public ArrayList<Mine> mineList = new ArrayList<Mine>();
	public ArrayList<VideoCondition> conditions = new ArrayList<VideoCondition>();
	/**
	 * Scratch list that is reassigned for every condition; after parsing, it refers to the last
	 * condition's values.
	 */
	private ArrayList<VideoConditionValue> conditionValues;
	
	@Override
	public void parseJson(JSONObject jsonObject) throws JSONException {
		
		super.parseBase(jsonObject);
		
		JSONArray jArray;
		JSONObject object;
		
		if(jsonObject.has("start")){
			start = jsonObject.optInt("start");
		}
		
		if(jsonObject.has("limit")){
			limit = jsonObject.optInt("limit");
		}
		
		if(jsonObject.has("videoType")){
			videoType = jsonObject.optString("videoType");
		}
		
		Video video;
		Mine mine;
		if(jsonObject.has("videos")){
			jArray = jsonObject.optJSONArray("videos");
			if(jArray != null && jArray.length() > 0){
			for (int i = 0; i < jArray.length(); i++) {
				// getJSONObject throws JSONException for an entry that is not an object, which
				// ends the parse, unlike the opt calls used elsewhere.
				object = jArray.getJSONObject(i);
				video = new Video();

				video.setVideoId(object.optInt("videoId"));
				video.setImgUrl(object.optString("imgUrl"));
				video.setTitle(object.optString("title"));
				video.setExtension(object.optString("extension"));
				video.setPlayCount(object.optInt("playCount"));
				video.setPlayCountShow(object.optString("playCountShow"));
				video.setOurPlayCount(object.optInt("ourPlayCount"));
				video.setCommentCount(object.optInt("commentCount"));
				video.setCommentCountShow(object.optString("commentCountShow"));
				video.setShareCount(object.optInt("shareCount"));
				video.setDownloadCount(object.optInt("downloadCount"));
				video.setCollectCount(object.optInt("collectCount"));
				video.setIfCollect(object.optInt("ifCollect"));
				video.setIfShowDownload(object.optInt("ifShowDownload"));
				video.setIfShowAudioDownload(object.optInt("ifShowAudioDownload"));
				video.setIfShowShare(object.optInt("ifShowShare"));
				video.setIfSubscribeAlbum(object.optInt("ifSubscribeAlbum"));
				video.setAlbumId(object.optInt("albumId"));
				video.setAlbumFirstClassify(object.optInt("albumFirstClassify"));
				video.setVideoUserId(object.optInt("videoUserId"));
				// is9IVideo defaults to 1 when missing or not a number, while the other numbers
				// default to 0.
				video.setIs9IVideo(object.optInt("is9IVideo", 1));
				video.setVideoH5Url(object.optString("videoH5Url"));
				video.setPublishTimeShow(object.optString("publishTimeShow"));
				video.setCasualType(object.optInt("casualType"));
				video.setModulePageName(object.optString("modulePageName"));

				videos.add(video);
				
				// A Mine is built from the same entry, so index i of mineList matches index i of
				// videos.
				mine = new Mine();
				mine.fillFromJson(object);
				mineList.add(mine);

			}
		}
		}
		
		if(jsonObject.has("condition")){
			jArray = jsonObject.optJSONArray("condition");
			if(jArray != null && jArray.length() > 0){
				
				VideoCondition condition;
				JSONArray vArrray;
				JSONObject vObject;
				VideoConditionValue conditionValue;
				
				for (int i = 0; i < jArray.length(); i++) {
					object = jArray.optJSONObject(i);
					condition = new VideoCondition();
					
					condition.setDefaultName(object.optString("defaultName"));
					condition.setDefaultValue(object.optString("defaultValue"));
					condition.setName(object.optString("name"));
					condition.setParamName(object.optString("paramName"));
					condition.setType(object.optString("type"));
					condition.setOrientation(object.optString("orientation"));
					vArrray = object.optJSONArray("value");
					// A fresh list per condition keeps conditions from sharing values. A condition
					// without a value array gets an empty list, not null.
					conditionValues = new ArrayList<VideoConditionValue>();
					if (vArrray != null && vArrray.length() > 0) {
						for (int j = 0; j < vArrray.length(); j++) {
							vObject = vArrray.optJSONObject(j);
							conditionValue = new VideoConditionValue();
							conditionValue.setName(vObject.optString("name"));
							conditionValue.setValue(vObject.optString("value"));
							conditionValues.add(conditionValue);
						}
					}
					condition.setValues(conditionValues);
					
					
					conditions.add(condition);
					
				}
			}
		}
	}


	@Override
	public org.json.JSONObject toJson() throws org.json.JSONException {
		// Only what toBaseJson builds from bStatus is written; none of the fields that parseJson
		// fills are added here.
		return (JSONObject) super.toBaseJson(this.bStatus);
	}

	private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
		// The object is stored as one JSON string, which readObject parses back.
		out.writeObject(toJson().toString());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
		// Deserialization skips field initializers, so the lists are created here before parseJson
		// appends to them.
		videos = new ArrayList<Video>();
		mineList = new ArrayList<Mine>();
		conditions = new ArrayList<VideoCondition>();
		parseJson(new JSONObject((String) in.readObject()));
	}

}
