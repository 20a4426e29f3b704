package cc.ralnedor.gcw.entity.course;

import java.io.Serializable;

/**
 * Text fields start as empty strings, so their getters return "" rather than null until a setter
 * stores null.
 */
public class CourseTask implements Serializable {
	private int id;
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

	/**
	 * Stores the value as given; passing null replaces the empty-string default.
	 */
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
}
