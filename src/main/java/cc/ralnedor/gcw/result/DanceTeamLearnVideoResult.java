/*
 * Parses a paged list of Video entries under "learnVideos", with learnStatus, videoId and
 * isTeamLeader. toJson returns only the base JSON from bStatus.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.video.Video;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DanceTeamLearnVideoResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	/**
	 * A boxed Integer, unlike the other int fields, so it stays null when the response has no
	 * "isTeamLeader" key and an absent value can be told apart from 0.
	 */
	public Integer isTeamLeader;
	public int learnStatus;
	public ArrayList<Video> learnVideos = new ArrayList<Video>();
	public int limit;
	public int start;
	public int videoId;

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("isTeamLeader")) {
			// The optInt result is auto-boxed here, so a present but non-numeric value stores 0,
			// not null.
			this.isTeamLeader = obj.optInt("isTeamLeader");
		}
		if (obj.has("learnStatus")) {
			this.learnStatus = obj.optInt("learnStatus");
		}
		if (obj.has("learnVideos")) {
			JSONArray a_learnVideos = obj.optJSONArray("learnVideos");
			// Each element yields one Video appended to learnVideos, and the list is not cleared
			// between calls.
			if (a_learnVideos != null) for (int i = 0; i < a_learnVideos.length(); i++) {
				Video e = new Video();
				e.parseJson(a_learnVideos.optJSONObject(i));
				learnVideos.add(e);
			}
		}
		if (obj.has("limit")) {
			this.limit = obj.optInt("limit");
		}
		if (obj.has("start")) {
			this.start = obj.optInt("start");
		}
		if (obj.has("videoId")) {
			this.videoId = obj.optInt("videoId");
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
