package cc.ralnedor.gcw.entity.video;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoTopic implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cover;
	private int id;
	private String imageUrl;
	private String jumpUrl;
	private String sign;
	private String subTitle;
	private String title;
	private String url;

	public void parseJson(JSONObject j) throws JSONException {
		if (j == null) return;
		if (j.has("cover")) cover = j.optString("cover");
		if (j.has("id")) id = j.optInt("id");
		if (j.has("imageUrl")) imageUrl = j.optString("imageUrl");
		if (j.has("jumpUrl")) jumpUrl = j.optString("jumpUrl");
		if (j.has("sign")) sign = j.optString("sign");
		if (j.has("subTitle")) subTitle = j.optString("subTitle");
		if (j.has("title")) title = j.optString("title");
		if (j.has("url")) url = j.optString("url");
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

	public String getImageUrl() {
		return imageUrl;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}

	public String getSign() {
		return sign;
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

	public String getUrl() {
		return url;
	}
}
