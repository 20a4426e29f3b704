/*
 * Carries paging and filter values for a list request, such as start, limit, lastMineId and
 * startTime, and converts them to and from one JSON object. Serialization writes only toJson's
 * string and readObject parses it back, so toJson and readObject must list the same keys.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class MineListParam implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private int start;
	private int limit;
	private int lastMineId;
	private long startTime;
	private int audioId;
	private int sortType;
	private int filterType;
	private String pageName;
	
	/**
	 * A null pageName is dropped by put, leaving no key, which readObject maps back to null.
	 */
	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("start", start);
			j.put("limit", limit);
			j.put("lastMineId", lastMineId);
			j.put("startTime", startTime);
			j.put("audioId", audioId);
			j.put("sortType", sortType);
			j.put("filterType", filterType);
			j.put("pageName", pageName);
		} catch (Exception e) {
		}
		return j;
	}
	private void writeObject(ObjectOutputStream out) throws IOException {
		JSONObject j = toJson();
		out.writeObject(j.toString());
	}
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		String s = (String) in.readObject();
		try {
			JSONObject j = new JSONObject(s);
			start = j.optInt("start");
			limit = j.optInt("limit");
			lastMineId = j.optInt("lastMineId");
			// startTime is a long, so it is read with optLong to keep values beyond the int range.
			startTime = j.optLong("startTime");
			audioId = j.optInt("audioId");
			sortType = j.optInt("sortType");
			filterType = j.optInt("filterType");
			// The has check keeps a missing pageName as null, where plain optString would give an
			// empty string.
			pageName = j.has("pageName") ? j.optString("pageName") : null;
		} catch (Exception e) {
			throw new IOException(e.toString());
		}
	}
	public void setStart(int start) {
		this.start = start;
	}
	public void setLimit(int limit) {
		this.limit = limit;
	}
	public void setLastMineId(int lastMineId) {
		this.lastMineId = lastMineId;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public void setAudioId(int audioId) {
		this.audioId = audioId;
	}
	public void setSortType(int sortType) {
		this.sortType = sortType;
	}
	public void setPageName(String pageName) {
		this.pageName = pageName;
	}
	public void setFilterType(int filterType) {
		this.filterType = filterType;
	}
	
}
