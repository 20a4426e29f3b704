/*
 * Describes one start-up ad with a description, media type, media URL and jump URL, filled by
 * parseJson or by setters. adList is never read from JSON; it holds only what setAdList stores.
 */
package cc.ralnedor.gcw.entity.home;

import java.util.ArrayList;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class StartAd implements Serializable {

	private static final long serialVersionUID = 1L;

	private String adDesc;
	/**
	 * Each element is a String array whose length and meaning this class doesn't fix; getAdList
	 * returns the stored list itself, so changes a caller makes to it show here.
	 */
	private ArrayList<String[]> adList;
	private int adMediaType;
	private int id;
	private String jumpUrl;
	private String mediaUrl;

	public void parseJson(JSONObject j) throws JSONException {
		if (j == null) return;
		if (j.has("adDesc")) adDesc = j.optString("adDesc");
		if (j.has("adMediaType")) adMediaType = j.optInt("adMediaType");
		if (j.has("id")) id = j.optInt("id");
		if (j.has("jumpUrl")) jumpUrl = j.optString("jumpUrl");
		if (j.has("mediaUrl")) mediaUrl = j.optString("mediaUrl");
	}

	public String getAdDesc() {
		return adDesc;
	}

	public void setAdDesc(String adDesc) {
		this.adDesc = adDesc;
	}

	public ArrayList<String[]> getAdList() {
		return adList;
	}

	public void setAdList(ArrayList<String[]> adList) {
		this.adList = adList;
	}

	public void setAdMediaType(int adMediaType) {
		this.adMediaType = adMediaType;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}
}
