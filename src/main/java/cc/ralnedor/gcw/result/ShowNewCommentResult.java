/*
 * Reads a new-comment reply into a coin int, a ShowComment, and the strings commentCountShow and
 * experiencePoint, each only when its key exists.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.show.ShowComment;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowNewCommentResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public int coin;
	public ShowComment comment;
	/**
	 * commentCountShow and experiencePoint are read with optString, so a numeric 12 arrives as
	 * "12", while coin is read with optInt as a number.
	 */
	public String commentCountShow;
	public String experiencePoint;

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("coin")) {
			this.coin = obj.optInt("coin");
		}
		if (obj.has("comment")) {
			// A null or non-object comment value leaves comment null.
			if (obj.optJSONObject("comment") != null) {
				this.comment = new ShowComment();
				this.comment.fillFromJson(obj.optJSONObject("comment"));
			}
		}
		if (obj.has("commentCountShow")) {
			this.commentCountShow = obj.optString("commentCountShow");
		}
		if (obj.has("experiencePoint")) {
			this.experiencePoint = obj.optString("experiencePoint");
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
