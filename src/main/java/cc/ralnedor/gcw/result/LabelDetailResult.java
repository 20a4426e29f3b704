/*
 * Parses a label detail response into the follow flag and a Label with its optional share data,
 * and keeps the whole response so it can be written back. toJson copies the raw label and share
 * sections from that kept object, and Java serialization goes through toJson and back through
 * parseJson.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.label.Label;
import cc.ralnedor.gcw.entity.show.ShowShare;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签详情结果
 */
public class LabelDetailResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public Label label;

	public int ifFollow;// 是否关注
	/**
	 * The last parsed response; transient, so after deserialization it is set again when
	 * readObject calls parseJson.
	 */
	private transient JSONObject json;

	public LabelDetailResult() {
		super();
	}

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		json = obj;
		JSONObject object = null;
		// 是否关注
		if (obj.has("ifFollow")) {
			this.ifFollow = obj.optInt("ifFollow");
		}
		// 解析标签详情
		if (obj.has("label")) {
			// getJSONObject throws JSONException if label is not an object, ending the parse
			// before share is read.
			object = obj.getJSONObject("label");
			this.label = new Label();
			this.label.setId(object.optInt("id"));
			this.label.setLabelName(object.optString("labelName"));
			this.label.setLabelImg(object.optString("labelImg"));
			this.label.setLabelDesc(object.optString("labelDesc"));
			this.label.setUserId(object.optInt("userId"));
			this.label.setCreateType(object.optInt("createType"));
			this.label.setOptionDesc(object.optString("optionDesc"));
			this.label.setArticleCount(object.optInt("articleCount"));
			this.label.setVideoCount(object.optInt("videoCount"));
			this.label.setShowCount(object.optInt("showCount"));
			this.label.setStatus(object.optInt("status"));
			this.label.setIfFollow(object.optInt("ifFollow"));
		}
		
		// share is applied only after a label was built, since it is stored on the label; without
		// one the share section is ignored.
		if (obj.has("share")
				&& this.label != null) {
			object = obj.optJSONObject("share");
			if (object != null) {
				ShowShare showShare = new ShowShare();
				showShare.fillFromJson(object);

				this.label.setShowShare(showShare);
			}
		}
	}

	/**
	 * Writes the base fields, ifFollow, and the label and share sections as they were read.
	 */
	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject obj = super.toBaseJson(this.bStatus);
		obj.put("ifFollow", ifFollow);
		// putOpt skips null values, so sections absent from the kept response stay absent in the
		// output.
		if (json != null) {
			obj.putOpt("label", json.opt("label"));
			obj.putOpt("share", json.opt("share"));
		}
		return obj;
	}

	private void writeObject(ObjectOutputStream out) throws IOException,
			JSONException {
		JSONObject obj = toJson();
		out.writeObject(obj.toString());
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException, JSONException {
		String strJson = (String) in.readObject();
		JSONObject obj = new JSONObject(strJson);
		parseJson(obj);
	}
}
