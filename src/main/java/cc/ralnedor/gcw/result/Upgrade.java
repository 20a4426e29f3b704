/*
 * Holds an upgrade notice read from JSON and written back under the same key names, so toJson
 * output passed to parseJson restores all seven fields. It uses default Java serialization rather
 * than a JSON string.
 */
package cc.ralnedor.gcw.result;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Upgrade implements Serializable {
	private static final long serialVersionUID = 1L;
	// 下载地址
	public String downloadURL = "";
	// 更新地址
	public String updateURL = "";
	// 升级提示语
	public String upgradenote = "";
	// 是否强制升级
	public boolean force = false;
	// 新版本号
	public String nversion = "";
	// 更新标志
	public int upgradeFlag = -1;
	// 新版公开视频
	public String nopenvid = "";

	public void parseJson(JSONObject result) {
		// A null object leaves every default in place; for example, upgradeFlag stays -1 and force
		// stays false. A key that is absent is likewise skipped.
		if (result == null)
			return;
		if (result.has("downloadURL"))
			this.downloadURL = result.optString("downloadURL");
		if (result.has("updateURL"))
			this.updateURL = result.optString("updateURL");
		if (result.has("upgradeFlag"))
			this.upgradeFlag = result.optInt("upgradeFlag");
		// The JSON keys upgradeNote and nopenVid differ in case from the fields they fill.
		if (result.has("upgradeNote"))
			this.upgradenote = result.optString("upgradeNote");
		if (result.has("nopenVid"))
			this.nopenvid = result.optString("nopenVid");
		if (result.has("force"))
			this.force = result.optBoolean("force");
		if (result.has("nversion"))
			this.nversion = result.optString("nversion");
	}

	public JSONObject toJson() throws JSONException {
		JSONObject result = new JSONObject();
		result.put("upgradeNote", this.upgradenote);
		result.put("upgradeFlag", this.upgradeFlag);
		result.put("force", this.force);
		result.put("nversion", this.nversion);
		result.put("nopenVid", this.nopenvid);
		result.put("downloadURL", this.downloadURL);
		result.put("updateURL", this.updateURL);
		return result;
	}
}
