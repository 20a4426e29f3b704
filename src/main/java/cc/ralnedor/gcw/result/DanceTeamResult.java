/*
 * Parses a dance team response holding four optional objects (Club, a Video, Department, StartAd),
 * two DanceTeam lists from "leaderMembers" and "teamMembers", and the ints isTeamLeader, limit,
 * start and unHandlerApplyCount. Each key is read only when present, and objects are built only
 * when the value is a JSON object. List entries are appended to lists created with the instance.
 * toJson ignores all of this and returns the base JSON from bStatus.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.danceteam.Club;
import cc.ralnedor.gcw.entity.danceteam.DanceTeam;
import cc.ralnedor.gcw.entity.danceteam.Department;
import cc.ralnedor.gcw.entity.home.StartAd;
import cc.ralnedor.gcw.entity.video.Video;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DanceTeamResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public Club club;
	public Video danceVideo;
	public Department department;
	/**
	 * A plain int, so a missing key leaves 0 on a fresh instance.
	 */
	public int isTeamLeader;
	public ArrayList<DanceTeam> leaderMembers = new ArrayList<DanceTeam>();
	public int limit;
	public int start;
	public StartAd startAd;
	public ArrayList<DanceTeam> teamMembers = new ArrayList<DanceTeam>();
	public int unHandlerApplyCount;

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("club")) {
			// A missing, null or non-object "club" leaves club untouched. The same rule holds for
			// danceVideo, department and startAd below.
			if (obj.optJSONObject("club") != null) {
				this.club = new Club();
				this.club.parseJson(obj.optJSONObject("club"));
			}
		}
		if (obj.has("danceVideo")) {
			if (obj.optJSONObject("danceVideo") != null) {
				this.danceVideo = new Video();
				this.danceVideo.parseJson(obj.optJSONObject("danceVideo"));
			}
		}
		if (obj.has("department")) {
			if (obj.optJSONObject("department") != null) {
				this.department = new Department();
				this.department.parseJson(obj.optJSONObject("department"));
			}
		}
		if (obj.has("isTeamLeader")) {
			this.isTeamLeader = obj.optInt("isTeamLeader");
		}
		if (obj.has("leaderMembers")) {
			JSONArray a_leaderMembers = obj.optJSONArray("leaderMembers");
			// Leaders and members fill separate lists from separate arrays. An entry listed under
			// both keys is parsed twice into two distinct DanceTeam objects.
			if (a_leaderMembers != null) for (int i = 0; i < a_leaderMembers.length(); i++) {
				DanceTeam e = new DanceTeam();
				e.fillFromJson(a_leaderMembers.optJSONObject(i));
				leaderMembers.add(e);
			}
		}
		if (obj.has("limit")) {
			this.limit = obj.optInt("limit");
		}
		if (obj.has("start")) {
			this.start = obj.optInt("start");
		}
		if (obj.has("startAd")) {
			if (obj.optJSONObject("startAd") != null) {
				this.startAd = new StartAd();
				this.startAd.parseJson(obj.optJSONObject("startAd"));
			}
		}
		if (obj.has("teamMembers")) {
			JSONArray a_teamMembers = obj.optJSONArray("teamMembers");
			if (a_teamMembers != null) for (int i = 0; i < a_teamMembers.length(); i++) {
				DanceTeam e = new DanceTeam();
				e.fillFromJson(a_teamMembers.optJSONObject(i));
				teamMembers.add(e);
			}
		}
		// A present but non-numeric count becomes 0 through optInt.
		if (obj.has("unHandlerApplyCount")) {
			this.unHandlerApplyCount = obj.optInt("unHandlerApplyCount");
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
