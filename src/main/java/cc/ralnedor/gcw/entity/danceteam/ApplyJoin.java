package cc.ralnedor.gcw.entity.danceteam;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyJoin implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;

	public void parseJson(JSONObject j) throws JSONException {
		if (j == null) return;
		if (j.has("id")) id = j.optInt("id");
	}

	public int getId() {
		return id;
	}
}
