/*
 * Carries a user id, an application id and a result code for handling a join application, and
 * converts them to and from JSON. Serialization writes the string from toJson, and deserialization
 * parses it and applies fromJson, so both paths share one field mapping.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DanceTeamApplyDealParam implements Serializable {

	private static final long serialVersionUID = 1L;

	public void fromJson(JSONObject json) {
		// Keys are applied only when present, and optInt turns a numeric string such as "12" into
		// 12 and anything unparsable into 0.
		if (json == null || json.length() == 0)
			return;
		if (json.has("userId")) {
			userId = json.optInt("userId");
		}
		if (json.has("applyJoinDanceTeamId")) {
			applyJoinDanceTeamId = json.optInt("applyJoinDanceTeamId");
		}
		if (json.has("handlerResult")) {
			handlerResult = json.optInt("handlerResult");
		}
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("userId", userId);
			json.put("applyJoinDanceTeamId", applyJoinDanceTeamId);
			json.put("handlerResult", handlerResult);
		} catch (Exception e) {
		}
		return json;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(toJson().toString());
	}

	/**
	 * Fields with no key in the parsed JSON keep their default of 0, because fromJson skips absent
	 * keys.
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException, JSONException {
		String j = (String) in.readObject();
		fromJson(new JSONObject(j));
	}

	private int userId; // 当前登录用户ID

	private int applyJoinDanceTeamId; // 申请单ID

	private int handlerResult; // 处理结果

	/**
	 * userId
	 */
	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * applyJoinDanceTeamId
	 */
	public void setApplyJoinDanceTeamId(int applyJoinDanceTeamId) {
		this.applyJoinDanceTeamId = applyJoinDanceTeamId;
	}

	/**
	 * handlerResult
	 */
	public void setHandlerResult(int handlerResult) {
		this.handlerResult = handlerResult;
	}


}
