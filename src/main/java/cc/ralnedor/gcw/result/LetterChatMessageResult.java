/*
 * Parses a private chat response into paging values, a notice, a time-ordered message list and
 * optional session, group, department and video sections. parseJson keeps the raw response; toJson
 * writes the scalar fields plus those five raw sections, and Java serialization stores that JSON
 * string and reparses it. Because the raw messages array is stored rather than the built list,
 * reparsing reverses it the same way and yields the same order.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.Letter.ChatGroup;
import cc.ralnedor.gcw.entity.Letter.ChatMessageImge;
import cc.ralnedor.gcw.entity.Letter.ChatMessageInfo;
import cc.ralnedor.gcw.entity.Letter.ChatSessionInfo;
import cc.ralnedor.gcw.entity.danceteam.Department;
import cc.ralnedor.gcw.entity.show.ShowShare;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.utils.UrlUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私信聊天消息结果
 */
public class LetterChatMessageResult extends BaseResult {

	private static final long	serialVersionUID	= 1L;

	public int					limit;
	public int					start;
	public long getTime;
	public long					reqTimeMill;
	public int                  ifFollowOther;
	public int					ifMore;
	public int					unReadMsgCount;
	public int noticeId;
	public String noticeContent;
	/**
	 * Stays null when the response has no messageInfos key; it is not set to an empty list.
	 */
	public List<ChatMessageInfo>		chatMessageInfos;
	public ChatSessionInfo chatSessionInfo;
	
	public ChatGroup chatGroup;
	public Department department;
	public Video videoInfo;
	/**
	 * Raw response from the last parseJson; transient, so toJson can only copy the nested sections
	 * after a parse.
	 */
	private transient JSONObject json;

	public LetterChatMessageResult() {
		super();
	}

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		json = obj;
		ChatMessageInfo info = null;
		if (obj.has("limit")) {
			this.limit = obj.optInt("limit");
		}
		if (obj.has("start")) {
			this.start = obj.optInt("start");
		}
		if (obj.has("ifFollowOther")) {
			this.ifFollowOther = obj.optInt("ifFollowOther");
		}
		// Both time values are read as longs; like the other scalars, each keeps its current value
		// when its key is absent.
		if (obj.has("getTime")) {
			this.getTime = obj.optLong("getTime");
		}
		if (obj.has("reqTimeMill")) {
			this.reqTimeMill = obj.optLong("reqTimeMill");
		}
		if (obj.has("ifMore")) {
			this.ifMore = obj.optInt("ifMore");
		}
		if (obj.has("unReadMsgCount")) {
			this.unReadMsgCount = obj.optInt("unReadMsgCount");
		}
		
		if (obj.has("noticeId")) {
			this.noticeId = obj.optInt("noticeId");
		}
		if (obj.has("noticeContent")) {
			this.noticeContent = obj.optString("noticeContent");
		}
		
		// A new list replaces any earlier one on each parse that has messageInfos, so repeated
		// parses do not accumulate messages.
		if (obj.has("messageInfos")) {
			this.chatMessageInfos = new ArrayList<ChatMessageInfo>();
			JSONArray array = obj.optJSONArray("messageInfos");
			// 倒序遍历，按时间先后加入列表
			for (int i = array.length() - 1; i >= 0; i--) {
				JSONObject object = array.optJSONObject(i);
				info = new ChatMessageInfo();
				info.setMessageId(object.optString("messageId"));
				info.setSessionId(object.optString("sessionId"));
				info.setUserId(object.optInt("userId"));
				info.setIfMaster(object.optInt("ifMaster"));
				info.setMsgType(object.optInt("msgType"));
				String content = object.optString("content");
				// Type 1 stores the content as text; types 2 and 3 hold URL-encoded JSON that is
				// decoded and parsed; any other type sets no content.
				if (info.getMsgType() == 1) {
					info.setContent(content);
				} else if (info.getMsgType() == 3) {
					// new JSONObject throws JSONException when the decoded text is not a JSON
					// object, which aborts the whole parse.
					content = UrlUtils.decodeUrl(content);
					JSONObject showObj = new JSONObject(content);
					ShowShare share = new ShowShare();
					share.fillFromJson(showObj);
				
					info.setShowShare(share);
				} else if (info.getMsgType() == 2) {
					content = UrlUtils.decodeUrl(content);
					JSONObject showObj = new JSONObject(content);
					// Image messages keep both photo URLs and the width and height, defaulting to
					// empty strings and 0.
					ChatMessageImge imge = new ChatMessageImge();
					imge.setPhotoUrl(showObj.optString("photoUrl"));
					imge.setSmallRatioPhotoUrl(showObj.optString("smallRatioPhotoUrl"));
					imge.setHeight(showObj.optInt("height"));
					imge.setWidth(showObj.optInt("width"));
					info.setMessageImge(imge);
				}

				info.setMsgTime(object.optString("msgTime"));
				info.setMsgTimeMill(object.optLong("msgTimeMill"));
				info.setNickname(object.optString("nickname"));
				info.setFigureUrl(object.optString("figureUrl"));
				// zoneScheme is preferred, falling back to zoneUrl.
				info.setZoneUrl(object.optString("zoneScheme", object.optString("zoneUrl")));
				info.setNicknameColor(object.optString("nicknameColor"));
				chatMessageInfos.add(info);
			}
		}
		
		// Each nested section creates a new object only when its key is present; otherwise the
		// field keeps its earlier value.
		if (obj.has("chatSessionInfo")) {
			JSONObject object = obj.optJSONObject("chatSessionInfo");
			this.chatSessionInfo = new ChatSessionInfo();
			this.chatSessionInfo.setSessionId(object.optString("sessionId"));
			this.chatSessionInfo.setOtherUserId(object.optInt("otherUserId"));
			this.chatSessionInfo.setOtherNickname(object.optString("otherNickname"));
			this.chatSessionInfo.setOtherFigureurl(object.optString("otherFigureurl"));
			this.chatSessionInfo.setOtherZoneUrl(object.optString("otherZoneUrl"));
			// The session's unread count comes from its own unReadMsgCount key, separate from the
			// top-level one.
			this.chatSessionInfo.setUnreadCount(object.optInt("unReadMsgCount"));
			this.chatSessionInfo.setLastMsg(object.optString("lastMsg"));
			this.chatSessionInfo.setLastMsgTime(object.optString("lastMsgTime"));
		}
		
		if (obj.has("chatGroup")) {
			JSONObject object = obj.optJSONObject("chatGroup");
			this.chatGroup = new ChatGroup();
			this.chatGroup.setId(object.optInt("id"));
			this.chatGroup.setGroupName(object.optString("groupName"));
			this.chatGroup.setGroupImg(object.optString("groupImg"));
			this.chatGroup.setCreatorUserId(object.optInt("creatorUserId"));
			this.chatGroup.setPeopleNum(object.optInt("peopleNum"));
			// departmentId uses getInt, so a missing or non-numeric value throws JSONException
			// instead of defaulting to 0.
			this.chatGroup.setDepartmentId(object.getInt("departmentId"));
		}
		
		if (obj.has("department")) {
			JSONObject object = obj.optJSONObject("department");
			this.department = new Department();
			this.department.setId(object.optInt("id"));
			this.department.setName(object.optString("name"));
			this.department.setLevel(object.optInt("level"));
			this.department.setInviter(object.optInt("inviter"));
			this.department.setCover(object.optString("cover"));
			this.department.setPlace(object.optString("place"));
			this.department.setStarGradeId(object.optInt("starGradeId"));
			this.department.setStarGradeName(object.optString("starGradeName"));
			this.department.setSignInCount(object.optInt("signInCount"));
			this.department.setMemberCount(object.optInt("memberCount"));
		}
		
		if (obj.has("videoInfo")) {
			JSONObject object = obj.optJSONObject("videoInfo");
			this.videoInfo = new Video();
			this.videoInfo.setVideoId(object.optInt("videoId"));
			this.videoInfo.setImgUrl(object.optString("imgUrl"));
			this.videoInfo.setTitle(object.optString("title"));
			// is9IVideo defaults to 1 when absent.
			this.videoInfo.setIs9IVideo(object.optInt("is9IVideo", 1));
			this.videoInfo.setVideoH5Url(object.optString("videoH5Url"));
			this.videoInfo.setModulePageName(object.optString("modulePageName"));
		}
	}

	/**
	 * Writes the base fields, the paging and notice values, and the message, session, group,
	 * department and video sections as they were read.
	 */
	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject obj = super.toBaseJson(this.bStatus);
		obj.put("limit", limit);
		obj.put("start", start);
		obj.put("ifFollowOther", ifFollowOther);
		obj.put("reqTimeMill", reqTimeMill);
		obj.put("ifMore", ifMore);
		obj.put("unReadMsgCount", unReadMsgCount);
		obj.put("noticeId", noticeId);
		// noticeContent may be null here, in which case put removes the key instead of writing it.
		obj.put("noticeContent", noticeContent);
		// The five nested sections are copied raw from the kept response; putOpt skips any that
		// were absent, so a round trip keeps the same set of keys.
		if (json != null) {
			for (String key : new String[] { "messageInfos", "chatSessionInfo", "chatGroup", "department", "videoInfo" })
				obj.putOpt(key, json.opt(key));
		}
		return obj;
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
		JSONObject obj = toJson();
		out.writeObject(obj.toString());
	}
	 
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
		String strJson = (String)in.readObject();
		JSONObject obj = new JSONObject(strJson);
		// Running parseJson here also resets json to the reparsed object.
		parseJson(obj);
	}
}
