/*
 * Parses the home screen response into counters, ads, banner topics and several video lists, then
 * builds parallel tab tables from those lists. parseJson caches the raw response unless restoring,
 * reads each section, and finally appends one row per tab to lists, videoType, videoTypeImg and
 * typeLists, so index i in each of the four refers to the same tab. Java serialization stores only
 * the base JSON from toJson; readObject recreates every list and reruns parseJson with the
 * restoring flag set.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.common.AppAd;
import cc.ralnedor.gcw.entity.home.HomeTopic;
import cc.ralnedor.gcw.entity.home.MallModule;
import cc.ralnedor.gcw.entity.home.StartAd;
import cc.ralnedor.gcw.entity.show.Mine;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.JsonParser;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页数据结果
 */
public class HomeResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public int		unreadMsgCount;
	public int		myStart;
	public int		myLimit;
	public int		dailyAusleseVideosStart;
	public int		dailyAusleseVideosLimit;
	public int		recommendVideosStart;
	public int		recommendVideosLimit;
	public int		hotStart;
	public int		hotLimit;
	public int		aiwuStart;
	public int		aiwuLimit;
	public int homeLoadNumber;

	public StartAd			startAd;
	public AppAd			plaqueAdInfo;
	public List<HomeTopic>	homeTopics	= new ArrayList<HomeTopic>();
	public List<Mine>		myVideos	= new ArrayList<Mine>();	// 关注的秀播列表
	public List<Mine>		dailyAusleseVideos	= new ArrayList<Mine>();	// 每日精选列表
	public List<Video>		ausleseTopicInfos = new ArrayList<Video>();	// 精选专题列表
	public List<Mine>		hotVideos	= new ArrayList<Mine>();	// 人气视频列表
	public MallModule recommendMallModule;	// 模版信息
	/**
	 * The appAdInfos array is kept as the raw JSONArray, not parsed into objects.
	 */
	public JSONArray startAdJsonArray;
	
	/******************tab对应更多页面***************************/
	public List<String>				videoType	= new ArrayList<String>();// tab名称列表
	public List<Integer>            videoTypeImg = new ArrayList<Integer>();// tab图标列表
	public ArrayList<Object>		lists		= new ArrayList<Object>();		// 对象列表
	public List<Object[]>			typeLists	= new ArrayList<Object[]>();	// 行类型
	/**
	 * Set only while readObject runs parseJson; being transient it is never written out and is
	 * false on a deserialized instance until readObject sets it.
	 */
	private transient boolean		restoring;
	
	public HomeResult() {
		super();
	}

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		// The raw response is cached before any field is parsed, so the cache holds it even if a
		// later step throws. readObject also runs this method but skips this write, so
		// deserializing leaves the cache as it is.
		if (!restoring) {
			AppSettings.getInstance().putString(MainConstants.homeResultCacheKey, JsonParser.getInstance().serialize(obj));
		}
		JSONObject object = null;
		// 解析返回未读消息数
		if (obj.has("unreadMsgCount")) {
			this.unreadMsgCount = obj.optInt("unreadMsgCount");
		}
		if (obj.has("myStart")) {
			this.myStart = obj.optInt("myStart");
		}
		if (obj.has("myLimit")) {
			this.myLimit = obj.optInt("myLimit");
		}
		if (obj.has("dailyAusleseVideosStart")) {
			this.dailyAusleseVideosStart = obj.optInt("dailyAusleseVideosStart");
		}
		if (obj.has("dailyAusleseVideosLimit")) {
			this.dailyAusleseVideosLimit = obj.optInt("dailyAusleseVideosLimit");
		}
		if (obj.has("recommendVideosStart")) {
			this.recommendVideosStart = obj.optInt("recommendVideosStart");
		}
		if (obj.has("recommendVideosLimit")) {
			this.recommendVideosLimit = obj.optInt("recommendVideosLimit");
		}
		if (obj.has("hotStart")) {
			this.hotStart = obj.optInt("hotStart");
		}
		if (obj.has("hotLimit")) {
			this.hotLimit = obj.optInt("hotLimit");
		}
		if (obj.has("aiwuStart")) {
			this.aiwuStart = obj.optInt("aiwuStart");
		}
		if (obj.has("aiwuLimit")) {
			this.aiwuLimit = obj.optInt("aiwuLimit");
		}
		
		if (obj.has("appAdInfos")) {
			this.startAdJsonArray = obj.optJSONArray("appAdInfos");
		}
		
		// startAd is created whenever the key holds an object. Its media list stays unset when
		// adMediaInfoList is missing or empty.
		if (obj.optJSONObject("appAdInfo") != null) {
			// A new StartAd replaces any earlier one each time the object is present.
			this.startAd = new StartAd();
			JSONObject objTemp = obj.optJSONObject("appAdInfo");
			this.startAd.setId(objTemp.optInt("id"));
			this.startAd.setAdMediaType(objTemp.optInt("adMediaType"));
			this.startAd.setAdDesc(objTemp.optString("adDesc"));
			if (objTemp.has("adMediaInfoList")) {
				JSONArray array = objTemp.optJSONArray("adMediaInfoList");
				if (array != null && array.length() > 0) {
					ArrayList<String[]> lists = new ArrayList<String[]>();
					// 只取第一个广告素材
					objTemp = array.optJSONObject(0);
					// The single entry is the pair jumpUrl then mediaUrl, wrapped in a one-element
					// list for setAdList.
					String arr[] = new String[2];
					arr[0] = objTemp.optString("jumpUrl");
					arr[1] = objTemp.optString("mediaUrl");
					lists.add(arr);
					this.startAd.setAdList(lists);
				}
			}
		}
		
		if (obj.has("plaqueAdInfo")) {
			// plaqueAdInfo is filled by AppAd.readFromJson from the nested object.
			plaqueAdInfo = new AppAd();
			JSONObject objTemp = obj.optJSONObject("plaqueAdInfo");
			plaqueAdInfo.readFromJson(objTemp);
		}
		
		if (obj.has("appBanners")) {
			JSONArray array = obj.optJSONArray("appBanners");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					HomeTopic homeTopic = new HomeTopic();
					// Banner ids come from the key Id with a capital I; getJSONObject throws
					// JSONException if an element is not an object, which aborts the rest of
					// parseJson.
					homeTopic.setId(jsonObject.optInt("Id"));
					homeTopic.setTitle(jsonObject.optString("title"));
					homeTopic.setUrl(jsonObject.optString("url"));
					homeTopic.setImgUrl(jsonObject.optString("imgUrl"));
					homeTopic.setSort(jsonObject.optInt("sort"));
					homeTopic.setCreateTime(jsonObject.optLong("createTime"));
					homeTopic.setIsNative(jsonObject.optInt("isNative"));
					this.homeTopics.add(homeTopic);
				}
			}
		}
		// 解析关注的秀播列表
		if (obj.has("myVideos")) {
			JSONArray array = obj.optJSONArray("myVideos");
			Mine mine = null;
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					// Mine parses its own fields through fillFromJson; elements are added in array
					// order.
					object = array.optJSONObject(i);
					mine = new Mine();
					mine.fillFromJson(object);
					this.myVideos.add(mine);
				}
			}
		}
		// 解析每日精选列表
		if (obj.has("dailyAusleseVideos")) {
			JSONArray array = obj.optJSONArray("dailyAusleseVideos");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					Mine video = new Mine();
					video.fillFromJson(jsonObject);
					this.dailyAusleseVideos.add(video);
				}
			}
		}
		// 解析精选专题列表
		if (obj.has("ausleseTopicInfos")) {
			JSONArray array = obj.optJSONArray("ausleseTopicInfos");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					Video video = new Video();
					video.setId(jsonObject.optInt("id"));
					video.setVideoId(jsonObject.optInt("mineId"));
					video.setImgUrl(jsonObject.optString("imgUrl"));
					video.setCover(jsonObject.optString("cover"));
					video.setTitle(jsonObject.optString("title"));
					// is9IVideo defaults to 1 when absent, unlike the other integer fields, which
					// default to 0.
					video.setIs9IVideo(jsonObject.optInt("is9IVideo", 1));
					video.setVideoH5Url(jsonObject.optString("videoH5Url"));
					video.setJumpUrl(jsonObject.optString("jumpUrl"));
					video.setModulePageName(jsonObject.optString("modulePageName"));
					video.setWidth(jsonObject.optInt("width"));
					video.setHeight(jsonObject.optInt("height"));
					this.ausleseTopicInfos.add(video);
				}
			}
		}
		// 解析热门列表
		if (obj.has("hotVideos")) {
			JSONArray array = obj.optJSONArray("hotVideos");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					Mine video = new Mine();
					video.fillFromJson(jsonObject);
					this.hotVideos.add(video);
				}
			}
		}
		
		if (obj.has("mallModuleData")) {
			this.recommendMallModule = new MallModule();
			object = obj.optJSONObject("mallModuleData");
			this.recommendMallModule.setTemplateFlag(object.optString("templateFlag"));

			// Each resource becomes the pair imageUrl then jumpUrl, with missing keys as empty
			// strings; setResources is only called when at least one resource exists.
			JSONArray array = object.optJSONArray("resources");
			if (array != null && array.length() > 0) {
				ArrayList<String[]> lists = new ArrayList<String[]>();
				for (int i = 0; i < array.length(); i++) {
					object = array.optJSONObject(i);
					String arr[] = new String[2];
					arr[0] = object.optString("imageUrl", "");
					arr[1] = object.optString("jumpUrl", "");
					lists.add(arr);
				}
				this.recommendMallModule.setResources(lists);
			}
		}
		
		// Tabs are added in a fixed order: daily picks, followed users, topics, hot. Each row of
		// typeLists is {tag, start, limit, 0, 0, count}; for example 6 daily videos with
		// dailyAusleseVideosStart 0 and dailyAusleseVideosLimit 10 give {"DAILY_AUSLESE", 0, 10,
		// 0, 0, 6}.
		if(dailyAusleseVideos.size() > 0){
			lists.add(dailyAusleseVideos);
			videoType.add("每日精选");
			this.videoTypeImg.add(R.drawable.home_auslesevideo);
			Object[] types = new Object[]{"DAILY_AUSLESE",dailyAusleseVideosStart, dailyAusleseVideosLimit,0,0,dailyAusleseVideos.size()};
			typeLists.add(types);
		}
		// The follow tab is skipped when myVideos is empty, which shifts the later tabs down one
		// index in all four tables.
		if(myVideos.size() > 0){
			lists.add(myVideos);
			videoType.add("我的关注");
			this.videoTypeImg.add(R.drawable.home_myvideo);
			Object[] types = new Object[]{"MY_FOLLOW",myStart, myLimit,0,0,myVideos.size()};
			typeLists.add(types);
		}
		// A size is never negative, so the topic tab is added on every call, even with no topics;
		// its row uses the fixed values start 0, limit 4 and a last element of 0.
		if(ausleseTopicInfos.size() >= 0){
			lists.add(ausleseTopicInfos);
			videoType.add("专题精选");
			this.videoTypeImg.add(R.drawable.home_ausleselearnvideo);
			Object[] types = new Object[]{"AUSLESE_LEARN",0, 4,0,0,0};
			typeLists.add(types);
		}
		// The hot tab, when present, is always last.
		if(hotVideos.size() > 0){
			lists.add(hotVideos);
			videoType.add("人气视频");
			this.videoTypeImg.add(R.drawable.home_hotvideo);
			Object[] types = new Object[]{"HOT", hotStart, hotLimit,0,0,hotVideos.size()};
			typeLists.add(types);
		}
		// Unlike the counters above, homeLoadNumber is read without a has check, so a missing key
		// sets it to 0.
		this.homeLoadNumber = obj.optInt("homeLoadNumber");
	}
	
	@Override
	public JSONObject toJson() throws JSONException {
		// Only the base fields are written, so the serialized form carries none of the home
		// sections.
		JSONObject obj = super.toBaseJson(this.bStatus);
		return obj;
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
		JSONObject obj = toJson();
		out.writeObject(obj.toString());
	}
	 
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
		String strJson = (String)in.readObject();
		JSONObject obj = new JSONObject(strJson);
		// Field initializers do not run when an object is deserialized, so each list is created
		// here before parseJson appends to it.
		homeTopics = new ArrayList<HomeTopic>();
		myVideos = new ArrayList<Mine>();
		dailyAusleseVideos = new ArrayList<Mine>();
		ausleseTopicInfos = new ArrayList<Video>();
		hotVideos = new ArrayList<Mine>();
		videoType = new ArrayList<String>();
		videoTypeImg = new ArrayList<Integer>();
		lists = new ArrayList<Object>();
		typeLists = new ArrayList<Object[]>();
		// The finally block clears the flag even if parsing throws.
		restoring = true;
		try {
			parseJson(obj);
		} finally {
			restoring = false;
		}
	}
}
