/*
 * A serializable topic card with a cover, id, jump URL, title and subtitle. It has no JSON
 * parsing, so it is filled and read only through its setters and getters.
 */
package cc.ralnedor.gcw.entity.video;

import java.io.Serializable;

public class VideoTopic implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cover;
	private int id;
	private String jumpUrl;
	private String subTitle;
	private String title;

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
