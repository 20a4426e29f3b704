/*
 * CourseTask is a serializable bean for one course task and its demonstration video. fillFromJson
 * fills it from a JSON object, copying each present key through the setter of the same name.
 */
package cc.ralnedor.gcw.entity.course;

import org.json.JSONObject;

import java.io.Serializable;

public class CourseTask implements Serializable {
	private int id;
	/**
	 * The string fields start as empty strings, so their getters return non-null text unless a
	 * setter is handed null.
	 */
	private String taskName = "";
	private String taskDesc = "";
	private int commitCount;
	private String demoVideoUrl = "";
	private String demoVideoCover = "";
	private int demoVideoWidth;
	private int demoVideoHeight;
	private int audioId;//演示音乐的ID
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getTaskDesc() {
		return taskDesc;
	}

	public void setTaskDesc(String taskDesc) {
		this.taskDesc = taskDesc;
	}

	public int getCommitCount() {
		return commitCount;
	}

	public void setCommitCount(int commitCount) {
		this.commitCount = commitCount;
	}

	public String getDemoVideoUrl() {
		return demoVideoUrl;
	}

	public void setDemoVideoUrl(String demoVideoUrl) {
		this.demoVideoUrl = demoVideoUrl;
	}

	public void setDemoVideoWidth(int demoVideoWidth) {
		this.demoVideoWidth = demoVideoWidth;
	}

	public void setDemoVideoHeight(int demoVideoHeight) {
		this.demoVideoHeight = demoVideoHeight;
	}

	public void setAudioId(int audioId) {
		this.audioId = audioId;
	}

	public String getDemoVideoCover() {
		return demoVideoCover;
	}

	public void setDemoVideoCover(String demoVideoCover) {
		this.demoVideoCover = demoVideoCover;
	}

	/**
	 * Fills the fields that have a setter from the keys of the same name; absent keys keep their value.
	 */
	public void fillFromJson(JSONObject j) {
		// A null object is a no-op, and absent keys leave the current values. A numeric key that
		// is present but holds a non-number stores 0. For example, {"commitCount":"x"} turns a
		// count of 3 into 0.
		if (j == null) return;
		if (j.has("id")) setId(j.optInt("id"));
		if (j.has("taskName")) setTaskName(j.optString("taskName"));
		if (j.has("taskDesc")) setTaskDesc(j.optString("taskDesc"));
		if (j.has("commitCount")) setCommitCount(j.optInt("commitCount"));
		if (j.has("demoVideoUrl")) setDemoVideoUrl(j.optString("demoVideoUrl"));
		if (j.has("demoVideoWidth")) setDemoVideoWidth(j.optInt("demoVideoWidth"));
		if (j.has("demoVideoHeight")) setDemoVideoHeight(j.optInt("demoVideoHeight"));
		if (j.has("audioId")) setAudioId(j.optInt("audioId"));
		if (j.has("demoVideoCover")) setDemoVideoCover(j.optString("demoVideoCover"));
	}
}
