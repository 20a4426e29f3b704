package cc.ralnedor.gcw.result;

import org.json.JSONException;
import org.json.JSONObject;

public class MallCheckstandResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public String orderline;
	public String payInfo;

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("orderline")) {
			this.orderline = obj.optString("orderline");
		}
		if (obj.has("payInfo")) {
			this.payInfo = obj.optString("payInfo");
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
