package cc.ralnedor.gcw.entity.user;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Sign implements Serializable {

	private static final long serialVersionUID = 1L;

	private int coinCount;
	private String dayName;
	private int index;
	private String isSigned;
	private int isToday;

	public void parseJson(JSONObject j) throws JSONException {
		if (j == null) return;
		if (j.has("coinCount")) coinCount = j.optInt("coinCount");
		if (j.has("dayName")) dayName = j.optString("dayName");
		if (j.has("index")) index = j.optInt("index");
		if (j.has("isSigned")) isSigned = j.optString("isSigned");
		if (j.has("isToday")) isToday = j.optInt("isToday");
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

	public String getIsSigned() {
		return isSigned;
	}

	public void setIsSigned(String isSigned) {
		this.isSigned = isSigned;
	}

	public int getIsToday() {
		return isToday;
	}

	public void setIsToday(int isToday) {
		this.isToday = isToday;
	}
}
