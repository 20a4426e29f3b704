package cc.ralnedor.gcw.entity.discover;

import cc.ralnedor.gcw.entity.article.Article;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.video.Video;

import java.util.ArrayList;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private Article article;
	private Object data;
	private ArrayList list = new ArrayList();
	private Show show;
	private int type;
	private Video video;

	public void parseJson(JSONObject j) throws JSONException {
		if (j == null) return;
		if (j.has("article")) {
			if (j.optJSONObject("article") != null) {
				article = new Article();
				article.fillFromJson(j.optJSONObject("article"));
			}
		}
		if (j.has("show")) {
			if (j.optJSONObject("show") != null) {
				show = new Show();
				show.fillFromJson(j.optJSONObject("show"));
			}
		}
		if (j.has("type")) type = j.optInt("type");
		if (j.has("video")) {
			if (j.optJSONObject("video") != null) {
				video = new Video();
				video.parseJson(j.optJSONObject("video"));
			}
		}
	}

	public void setArticle(Article article) {
		this.article = article;
	}

	public Object getData() {
		return data;
	}

	public void setList(ArrayList list) {
		this.list = list;
	}

	public void setShow(Show show) {
		this.show = show;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setVideo(Video video) {
		this.video = video;
	}
}
