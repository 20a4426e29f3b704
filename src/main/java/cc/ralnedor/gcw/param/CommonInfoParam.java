package cc.ralnedor.gcw.param;

import cc.ralnedor.gcw.utils.AppSettings;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The serialized form is only the string from toJson.
 */
public class CommonInfoParam implements Serializable {

	private static final long serialVersionUID = 1L;

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		// If any put throws, the rest are skipped and the keys put so far are still returned.
		try {
			json.put("discoverLastTime", discoverLastTime);
			json.put("showLastTime", showLastTime);
			json.put("showMyLastTime", showMyLastTime);
			json.put("showRecommendLastTime", showRecommendLastTime);
			// Refreshed from AppSettings on every call, including during serialization, so any
			// earlier infoLastTime is overwritten. No setter exists for it.
			infoLastTime = AppSettings.getInstance().getCommonLasttime();
			json.put("infoLastTime", infoLastTime);
			json.put("ucInfoLastTime", ucInfoLastTime);
			// Null flag strings and a null appList are left out by org.json rather than written as
			// null.
			json.put("discoverFlag", discoverFlag);
			json.put("showFlag", showFlag);
			json.put("meFlag", meFlag);
			json.put("tabType", tabType);
			json.put("lastOfficialMsgTime", lastOfficialMsgTime);
			json.put("lastArticleTime", lastArticleTime);
			json.put("appList", appList);
		} catch (Exception e) {
		}
		return json;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(toJson().toString());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		try {
			JSONObject json = new JSONObject((String) in.readObject());
			discoverLastTime = json.optLong("discoverLastTime");
			showLastTime = json.optLong("showLastTime");
			showMyLastTime = json.optLong("showMyLastTime");
			showRecommendLastTime = json.optLong("showRecommendLastTime");
			infoLastTime = json.optLong("infoLastTime");
			ucInfoLastTime = json.optLong("ucInfoLastTime");
			discoverFlag = json.optString("discoverFlag", null);
			showFlag = json.optString("showFlag", null);
			meFlag = json.optString("meFlag", null);
			tabType = json.optInt("tabType");
			lastOfficialMsgTime = json.optLong("lastOfficialMsgTime");
			lastArticleTime = json.optLong("lastArticleTime");
			appList = json.optString("appList", null);
		} catch (JSONException e) {
			throw new IOException(e.toString());
		}
	}

	private long discoverLastTime; // 发现tab未读信息时间

	private long showLastTime; // 秀秀tab最后一次未读信息时间

	private long showMyLastTime; // 秀秀（圈子）最后一次未读信息时间

	private long showRecommendLastTime; // 秀秀（推荐）最后一次未读信息时间

	private long infoLastTime; // 我tab最后一次未读信息时间

	private long ucInfoLastTime;

	private String discoverFlag; // 发现tab未读信息

	private String showFlag; // 秀秀tab未读信息

	private String meFlag; // 我tab未读信息

	private int tabType; // 主界面tab页

	private long lastOfficialMsgTime;// 官方消息最后一次更新时间

	private long lastArticleTime; // 官方文章最后一次更新时间

	private String appList; // APP列表

	/**
	 * discoverLastTime
	 */
	public void setDiscoverLastTime(long discoverLastTime) {
		this.discoverLastTime = discoverLastTime;
	}

	/**
	 * showLastTime
	 */
	public void setShowLastTime(long showLastTime) {
		this.showLastTime = showLastTime;
	}

	/**
	 * ucInfoLastTime
	 */
	public void setUcInfoLastTime(long ucInfoLastTime) {
		this.ucInfoLastTime = ucInfoLastTime;
	}

	/**
	 * discoverFlag
	 */
	public void setDiscoverFlag(String discoverFlag) {
		this.discoverFlag = discoverFlag;
	}

	/**
	 * showFlag
	 */
	public void setShowFlag(String showFlag) {
		this.showFlag = showFlag;
	}

	/**
	 * meFlag
	 */
	public void setMeFlag(String meFlag) {
		this.meFlag = meFlag;
	}

	/**
	 * tabType
	 */
	public void setTabType(int tabType) {
		this.tabType = tabType;
	}

	/**
	 * lastOfficialMsgTime
	 */
	public void setLastOfficialMsgTime(long lastOfficialMsgTime) {
		this.lastOfficialMsgTime = lastOfficialMsgTime;
	}

	/**
	 * showMyLastTime
	 */
	public void setShowMyLastTime(long showMyLastTime) {
		this.showMyLastTime = showMyLastTime;
	}

	/**
	 * showRecommendLastTime
	 */
	public void setShowRecommendLastTime(long showRecommendLastTime) {
		this.showRecommendLastTime = showRecommendLastTime;
	}

	/**
	 * lastArticleTime
	 */
	public void setLastArticleTime(long lastArticleTime) {
		this.lastArticleTime = lastArticleTime;
	}

	/**
	 * appList
	 */
	public void setAppList(String appList) {
		this.appList = appList;
	}

}
