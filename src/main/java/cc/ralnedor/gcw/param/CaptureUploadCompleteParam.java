package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONObject;

public class CaptureUploadCompleteParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int activityId;
	private int courseTaskId;
	private String coverInfo;
	private String coverResult;
	private String description;
	private String makingInfos;
	private int recordId;
	private int sourceFlag;
	private int sourceType;
	private String title;
	private int topicId;
	private int type;
	private String videoInfo;
	private String videoResult;

	public void fromJson(JSONObject j) {
		if (j == null || j.length() == 0) return;
		if (j.has("activityId")) activityId = j.optInt("activityId");
		if (j.has("courseTaskId")) courseTaskId = j.optInt("courseTaskId");
		if (j.has("coverInfo")) coverInfo = j.optString("coverInfo");
		if (j.has("coverResult")) coverResult = j.optString("coverResult");
		if (j.has("description")) description = j.optString("description");
		if (j.has("makingInfos")) makingInfos = j.optString("makingInfos");
		if (j.has("recordId")) recordId = j.optInt("recordId");
		if (j.has("sourceFlag")) sourceFlag = j.optInt("sourceFlag");
		if (j.has("sourceType")) sourceType = j.optInt("sourceType");
		if (j.has("title")) title = j.optString("title");
		if (j.has("topicId")) topicId = j.optInt("topicId");
		if (j.has("type")) type = j.optInt("type");
		if (j.has("videoInfo")) videoInfo = j.optString("videoInfo");
		if (j.has("videoResult")) videoResult = j.optString("videoResult");
	}

	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("activityId", activityId);
			j.put("courseTaskId", courseTaskId);
			j.put("coverInfo", coverInfo);
			j.put("coverResult", coverResult);
			j.put("description", description);
			j.put("makingInfos", makingInfos);
			j.put("recordId", recordId);
			j.put("sourceFlag", sourceFlag);
			j.put("sourceType", sourceType);
			j.put("title", title);
			j.put("topicId", topicId);
			j.put("type", type);
			j.put("videoInfo", videoInfo);
			j.put("videoResult", videoResult);
		} catch (Exception e) {
		}
		return j;
	}

	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}

	public void setCourseTaskId(int courseTaskId) {
		this.courseTaskId = courseTaskId;
	}

	public void setCoverInfo(String coverInfo) {
		this.coverInfo = coverInfo;
	}

	public void setCoverResult(String coverResult) {
		this.coverResult = coverResult;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setMakingInfos(String makingInfos) {
		this.makingInfos = makingInfos;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public void setSourceFlag(int sourceFlag) {
		this.sourceFlag = sourceFlag;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setVideoInfo(String videoInfo) {
		this.videoInfo = videoInfo;
	}

	public void setVideoResult(String videoResult) {
		this.videoResult = videoResult;
	}
}
