package cc.ralnedor.gcw.entity.user;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Sign implements Serializable {

	private static final long serialVersionUID = 1L;

	private int activeFlag;
	private int coinCount;
	private String dayName;
	private int index;
	private String isSigned;
	private int isToday;
	private String signedFlag;

	public void parseJson(JSONObject j) throws JSONException {
		if (j == null) return;
		if (j.has("activeFlag")) activeFlag = j.optInt("activeFlag");
		if (j.has("coinCount")) coinCount = j.optInt("coinCount");
		if (j.has("dayName")) dayName = j.optString("dayName");
		if (j.has("index")) index = j.optInt("index");
		if (j.has("isSigned")) isSigned = j.optString("isSigned");
		if (j.has("isToday")) isToday = j.optInt("isToday");
		if (j.has("signedFlag")) signedFlag = j.optString("signedFlag");
	}

	public int getActiveFlag() {
		return activeFlag;
	}

	public int getCoinCount() {
		return coinCount;
	}

	public void setCoinCount(int coinCount) {
		this.coinCount = coinCount;
	}

	public void setDayName(String dayName) {
		this.dayName = dayName;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setIsSigned(String isSigned) {
		this.isSigned = isSigned;
	}

	public void setIsToday(int isToday) {
		this.isToday = isToday;
	}

	public String getSignedFlag() {
		return signedFlag;
	}
}
