/*
 * Parses a show-list response in several parts: base status via parseBase, the echoed paging
 * fields, a list of Show objects, and an optional top-level ShowShare. Each Show can carry its own
 * share info, photos and labels. The raw showList array and share object are kept in transient
 * fields so toJson can write them back unchanged. Java serialization stores that JSON string, and
 * readObject rebuilds the object by parsing it again. parseJson appends to showList, so parsing
 * twice into one instance duplicates entries.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.Letter.ChatMessageImge;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.show.ShowShare;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyShowListResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	public int limit;
	public int start;
	public int requestType;
	public int userId;
	public ShowShare showShare;
	public List<Show> showList = new ArrayList<Show>();
	/**
	 * Holds the raw array from the last parse only so toJson can write it back. It is transient,
	 * and the custom writeObject carries it inside the JSON string instead.
	 */
	private transient JSONArray showListJson;
	/**
	 * Set only when the top-level share has a non-blank url, so toJson leaves out "share"
	 * otherwise, because put with a null value removes the key.
	 */
	private transient JSONObject showShareJson;

	@Override
	public void parseJson(JSONObject jsonObject) throws JSONException {
		super.parseBase(jsonObject);
		if (jsonObject.has("limit")) {
			limit = jsonObject.optInt("limit");
		}
		if (jsonObject.has("start")) {
			start = jsonObject.optInt("start");
		}
		if (jsonObject.has("requestType")) {
			requestType = jsonObject.optInt("requestType");
		}
		if (jsonObject.has("userId")) {
			userId = jsonObject.optInt("userId");
		}
		if (jsonObject.has("showList")) {
			JSONArray showListJsonArray = jsonObject.getJSONArray("showList");
			showListJson = showListJsonArray;
			if (showListJsonArray != null && showListJsonArray.length() > 0) {
				for (int i = 0; i < showListJsonArray.length(); i++) {
					JSONObject showListJsonObject = showListJsonArray
							.getJSONObject(i);
					// Missing numeric keys give 0 and missing string keys give "" through optInt
					// and optString.
					int id = showListJsonObject.optInt("id");
					int topicId = showListJsonObject.optInt("topicId");
					String topicName = showListJsonObject.optString("topicName");
					int uId = showListJsonObject.optInt("userId");
					String nickname = showListJsonObject.optString("nickname");
					String figureurl = showListJsonObject
							.optString("figureurl");
					String publishTime = showListJsonObject
							.optString("publishTime");
					String publishTimeShow = showListJsonObject
							.optString("publishTimeShow");
					String img = showListJsonObject.optString("img");
					String msg = showListJsonObject.optString("msg");
					int praiseCount = showListJsonObject.optInt("praiseCount");
					int commentCount = showListJsonObject
							.optInt("commentCount");
					String praiseCountShow = showListJsonObject
							.optString("praiseCountShow");
					String commentCountShow = showListJsonObject
							.optString("commentCountShow");
					int favoriteCount = showListJsonObject
							.optInt("favoriteCount");
					int shareCount = showListJsonObject.optInt("shareCount");
					int downloadCount = showListJsonObject
							.optInt("downloadCount");
					String location = showListJsonObject.optString("location");
					String city = showListJsonObject.optString("city");
					int ifPraised = showListJsonObject.optInt("ifPraised");
					int ifFavorited = showListJsonObject.optInt("ifFavorited");
					// Several JSON keys differ from the setters they feed: ifAuslese goes to
					// setIfAuslese through isGreatShow, ifFollow to setIfAttention, grade to
					// setUserLevel, and isContractUser to setIsContractUser.
					int isGreatShow = showListJsonObject.optInt("ifAuslese");
					String showStamp = showListJsonObject
							.optString("showStamp");
					int followed = showListJsonObject.optInt("ifFollow");
					String grade = showListJsonObject.optString("grade");
					int isContract  = showListJsonObject.optInt("isContractUser");
					String userTags = showListJsonObject.optString("userTags", "");
					Show userShow = new Show();
					userShow.setId(id);
					userShow.setTopicId(topicId);
					userShow.setTopicName(topicName);
					userShow.setUserId(uId);
					userShow.setNickname(nickname);
					userShow.setFigureurl(figureurl);
					userShow.setPublishTime(publishTime);
					userShow.setPublishTimeShow(publishTimeShow);
					userShow.setImg(img);
					userShow.setMsg(msg);
					userShow.setPraiseCount(praiseCount);
					userShow.setFavoriteCount(favoriteCount);
					userShow.setCommentCount(commentCount);
					userShow.setPraiseCountShow(praiseCountShow);
					userShow.setCommentCountShow(commentCountShow);
					userShow.setShareCount(shareCount);
					userShow.setDownloadCount(downloadCount);
					userShow.setLocation(location);
					userShow.setCity(city);
					userShow.setIfPraised(ifPraised);
					userShow.setIfFavorited(ifFavorited);
					userShow.setIfAuslese(isGreatShow);
					userShow.setShowStamp(showStamp);
					userShow.setIsContractUser(isContract);
					userShow.setUserTags(userTags);
					
					// A show's share is attached whenever the object exists, even with an empty
					// url, unlike the top-level share below.
					JSONObject shareJsonObject = showListJsonObject
							.optJSONObject("share");
					if (shareJsonObject != null) {
						String shareTitle = shareJsonObject.optString("title");
						String content = shareJsonObject.optString("content");
						String url = shareJsonObject.optString("url");
						String shareImg = shareJsonObject.optString("img");
						ShowShare s = new ShowShare();
						s.setTitle(shareTitle);
						s.setContent(content);
						s.setUrl(url);
						s.setImg(shareImg);
						userShow.setShowShare(s);
					}
					// Stays null when photoList is absent or not an array; an empty array gives an
					// empty list.
					ArrayList<ChatMessageImge> photoUrlList = null;
					JSONArray photoUrlJsonArray = showListJsonObject
							.optJSONArray("photoList");
					if (photoUrlJsonArray != null) {
						photoUrlList = new ArrayList<ChatMessageImge>();
						for (int j = 0; j < photoUrlJsonArray.length(); j++) {
							ChatMessageImge m = new ChatMessageImge();
							m.setPhotoUrl(photoUrlJsonArray.optJSONObject(j).optString(
									"photoUrl"));
							m.setWidth(photoUrlJsonArray.optJSONObject(j)
									.optInt("width"));
							m.setHeight(photoUrlJsonArray.optJSONObject(j).optInt(
									"height"));
							photoUrlList.add(m);
						}
					}
					
					// Labels are set only for a non-empty array, so an absent, non-array or empty
					// value leaves the show's labels untouched.
					if(showListJsonObject.has("labels")){
						ArrayList<String> labels = new ArrayList<String>();
						JSONArray labelArray = showListJsonObject.optJSONArray("labels");
						if(labelArray != null && labelArray.length() > 0){
							for(int k = 0;k < labelArray.length();k ++){
								labels.add(labelArray.optString(k));
							}
							userShow.setLabels(labels);
						}
					}
					
					userShow.setPhotoImages(photoUrlList);
					userShow.setIfAttention(followed);
					userShow.setUserLevel(grade);
					showList.add(userShow);
				}
			}
		}
		// The top-level share is kept only with a non-blank url. For example, url "  " trims to
		// length 0, which leaves showShare and showShareJson null.
		if (jsonObject.has("share")) {
			JSONObject shareJsonObject = jsonObject.optJSONObject("share");
			if(shareJsonObject != null){
				String shareTitle = shareJsonObject.optString("title");
				String content = shareJsonObject.optString("content");
				String url = shareJsonObject.optString("url");
				String shareImg = shareJsonObject.optString("img");
				if(url != null && url.trim().length() > 0){
					showShareJson = shareJsonObject;
					showShare = new ShowShare();
					showShare.setTitle(shareTitle);
					showShare.setContent(content);
					showShare.setUrl(url);
					showShare.setImg(shareImg);
				}
			}
		}
	}
	/**
	 * Writes the status, paging fields, and showList and showShare as they were read.
	 */
	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject obj = super.toBaseJson(bStatus);
		obj.put("limit", limit);
		obj.put("start", start);
		obj.put("requestType", requestType);
		obj.put("userId", userId);
		// When showListJson is null, put drops the key, so a round trip reproduces the missing
		// showList.
		obj.put("showList", showListJson);
		obj.put("share", showShareJson);
		return obj;
	}
	/**
	 * The stream holds one JSON string, which readObject feeds back through parseJson.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException,
			JSONException {
		out.writeObject(toJson().toString());
	}
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException, JSONException {
		// Deserialization does not run field initializers, so the list must be created here before
		// parseJson appends to it.
		showList = new ArrayList<Show>();
		parseJson(new JSONObject((String) in.readObject()));
	}
}
