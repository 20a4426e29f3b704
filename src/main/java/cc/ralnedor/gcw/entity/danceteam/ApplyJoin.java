/*
 * Carries one join application, with its id, nickname, figureurl, reason and time, read from JSON
 * by parseJson and exposed read-only.
 */
package cc.ralnedor.gcw.entity.danceteam;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyJoin implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String nickname;
	private String figureurl;
	private String applyReason;
	private String applyTime;

	/**
	 * A null object is ignored, and each field changes only when its key is present; applyTime is
	 * kept as the raw JSON string, unparsed.
	 */
	public void parseJson(JSONObject j) throws JSONException {
		if (j == null) return;
		if (j.has("id")) id = j.optInt("id");
		if (j.has("nickname")) nickname = j.optString("nickname");
		if (j.has("figureurl")) figureurl = j.optString("figureurl");
		if (j.has("applyReason")) applyReason = j.optString("applyReason");
		if (j.has("applyTime")) applyTime = j.optString("applyTime");
	}

	public int getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getFigureurl() {
		return figureurl;
	}

	public String getApplyReason() {
		return applyReason;
	}

	public String getApplyTime() {
		return applyTime;
	}
}
