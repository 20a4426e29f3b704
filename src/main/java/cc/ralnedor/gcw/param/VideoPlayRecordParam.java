/*
 * Carries twenty-two fields, sixteen ints and six strings, and copies each to and from the JSON
 * key of the same name. Values pass through without cross-checks: nothing here tests that
 * startPosition is below endPosition or that startTime comes before endTime.
 */
package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONObject;

public class VideoPlayRecordParam implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Every int field defaults to 0 and holds only values in the int range.
	 */
	private int duration;
	private int endPlayType;
	private int endPosition;
	/**
	 * JSON numbers above 2147483647 do not fit. optInt uses intValue, so 3000000000 wraps to
	 * -1294967296.
	 */
	private int endTime;
	private int endType;
	/**
	 * The six String fields stay null until set, and while null they are left out of toJson's
	 * result.
	 */
	private String moduleName;
	private String modulePageName;
	private String pageName;
	private String playSource;
	private int playType;
	private int recordFlag;
	private int recordStatus;
	private int recordType;
	private String refType;
	private int resourceId;
	private int startPlayType;
	private int startPosition;
	private int startTime;
	private int startType;
	private int userId;
	/**
	 * uuid is stored as whatever string arrives, with no format check.
	 */
	private String uuid;
	private int videoId;

	/**
	 * Copies each present key, ints through optInt and strings through optString. A partial object
	 * updates only what it names, so {"endPosition":90} changes just endPosition.
	 */
	public void fromJson(JSONObject j) {
		if (j == null || j.length() == 0) return;
		if (j.has("duration")) duration = j.optInt("duration");
		if (j.has("endPlayType")) endPlayType = j.optInt("endPlayType");
		if (j.has("endPosition")) endPosition = j.optInt("endPosition");
		if (j.has("endTime")) endTime = j.optInt("endTime");
		if (j.has("endType")) endType = j.optInt("endType");
		if (j.has("moduleName")) moduleName = j.optString("moduleName");
		if (j.has("modulePageName")) modulePageName = j.optString("modulePageName");
		if (j.has("pageName")) pageName = j.optString("pageName");
		if (j.has("playSource")) playSource = j.optString("playSource");
		if (j.has("playType")) playType = j.optInt("playType");
		if (j.has("recordFlag")) recordFlag = j.optInt("recordFlag");
		if (j.has("recordStatus")) recordStatus = j.optInt("recordStatus");
		if (j.has("recordType")) recordType = j.optInt("recordType");
		if (j.has("refType")) refType = j.optString("refType");
		if (j.has("resourceId")) resourceId = j.optInt("resourceId");
		if (j.has("startPlayType")) startPlayType = j.optInt("startPlayType");
		if (j.has("startPosition")) startPosition = j.optInt("startPosition");
		if (j.has("startTime")) startTime = j.optInt("startTime");
		if (j.has("startType")) startType = j.optInt("startType");
		if (j.has("userId")) userId = j.optInt("userId");
		if (j.has("uuid")) uuid = j.optString("uuid");
		if (j.has("videoId")) videoId = j.optInt("videoId");
	}

	/**
	 * Builds a new JSONObject on each call. All sixteen int keys are always present; the string
	 * keys appear only when non-null.
	 */
	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			// duration is written as stored; it is not computed from the start and end values.
			j.put("duration", duration);
			j.put("endPlayType", endPlayType);
			j.put("endPosition", endPosition);
			j.put("endTime", endTime);
			j.put("endType", endType);
			j.put("moduleName", moduleName);
			j.put("modulePageName", modulePageName);
			j.put("pageName", pageName);
			j.put("playSource", playSource);
			j.put("playType", playType);
			j.put("recordFlag", recordFlag);
			j.put("recordStatus", recordStatus);
			j.put("recordType", recordType);
			j.put("refType", refType);
			j.put("resourceId", resourceId);
			j.put("startPlayType", startPlayType);
			j.put("startPosition", startPosition);
			j.put("startTime", startTime);
			j.put("startType", startType);
			j.put("userId", userId);
			j.put("uuid", uuid);
			j.put("videoId", videoId);
		} catch (Exception e) {
		}
		return j;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setEndPlayType(int endPlayType) {
		this.endPlayType = endPlayType;
	}

	public void setEndPosition(int endPosition) {
		this.endPosition = endPosition;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public void setEndType(int endType) {
		this.endType = endType;
	}

	public void setModulePageName(String modulePageName) {
		this.modulePageName = modulePageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public void setPlaySource(String playSource) {
		this.playSource = playSource;
	}

	public void setRecordStatus(int recordStatus) {
		this.recordStatus = recordStatus;
	}

	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}

	public void setRefType(String refType) {
		this.refType = refType;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public void setStartPlayType(int startPlayType) {
		this.startPlayType = startPlayType;
	}

	public void setStartPosition(int startPosition) {
		this.startPosition = startPosition;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public void setStartType(int startType) {
		this.startType = startType;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}
}
