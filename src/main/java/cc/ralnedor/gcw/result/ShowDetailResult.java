/*
 * Assembles a show detail reply from one Show, two ShowComment lists (showComments and
 * showHotComments), a ShowDetailPraise list and an optional StartAd. Each key is read on its own,
 * so any of them may be missing while the rest still parse. Single objects stay null when absent
 * and lists stay empty.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.home.StartAd;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.show.ShowComment;
import cc.ralnedor.gcw.entity.show.ShowDetailPraise;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowDetailResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public Show show;
	public ArrayList<ShowComment> showComments = new ArrayList<ShowComment>();
	public ArrayList<ShowDetailPraise> showDetailPraises = new ArrayList<ShowDetailPraise>();
	/**
	 * Filled from a different key than showComments, so a comment present in both arrays becomes
	 * two distinct ShowComment objects.
	 */
	public ArrayList<ShowComment> showHotComments = new ArrayList<ShowComment>();
	public StartAd startAd;

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("show")) {
			// A null or non-object show value leaves show null, so code reading show must check
			// for that.
			if (obj.optJSONObject("show") != null) {
				this.show = new Show();
				this.show.fillFromJson(obj.optJSONObject("show"));
			}
		}
		if (obj.has("showComments")) {
			JSONArray a_showComments = obj.optJSONArray("showComments");
			if (a_showComments != null) for (int i = 0; i < a_showComments.length(); i++) {
				ShowComment e = new ShowComment();
				e.fillFromJson(a_showComments.optJSONObject(i));
				showComments.add(e);
			}
		}
		if (obj.has("showDetailPraises")) {
			JSONArray a_showDetailPraises = obj.optJSONArray("showDetailPraises");
			if (a_showDetailPraises != null) for (int i = 0; i < a_showDetailPraises.length(); i++) {
				ShowDetailPraise e = new ShowDetailPraise();
				e.fillFromJson(a_showDetailPraises.optJSONObject(i));
				showDetailPraises.add(e);
			}
		}
		if (obj.has("showHotComments")) {
			JSONArray a_showHotComments = obj.optJSONArray("showHotComments");
			// Built the same way as showComments above, but with its own list and its own guard.
			if (a_showHotComments != null) for (int i = 0; i < a_showHotComments.length(); i++) {
				ShowComment e = new ShowComment();
				e.fillFromJson(a_showHotComments.optJSONObject(i));
				showHotComments.add(e);
			}
		}
		if (obj.has("startAd")) {
			if (obj.optJSONObject("startAd") != null) {
				this.startAd = new StartAd();
				// StartAd is filled through parseJson, whereas the other entities here use
				// fillFromJson.
				this.startAd.parseJson(obj.optJSONObject("startAd"));
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
