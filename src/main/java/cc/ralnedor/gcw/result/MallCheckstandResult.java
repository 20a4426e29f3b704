/*
 * Reads a checkout reply into the orderline text and a PayInfo built from the nested payInfo
 * object. Unlike the other keys, payInfo has no has() guard, so optJSONObject alone decides,
 * giving null for a missing or non-object value.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.mall.PayInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MallCheckstandResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public String orderline;
	public PayInfo payInfo;

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		if (obj.has("orderline")) {
			this.orderline = obj.optString("orderline");
		}
		// The WeChat pay order that WXPayEntryActivity sends, keyed like PayInfo's fields.
		JSONObject pay = obj.optJSONObject("payInfo");
		if (pay != null) {
			this.payInfo = new PayInfo();
			// Each setter receives optString, which returns an empty string for a missing key, so
			// a partial object still yields a PayInfo with blanks rather than nulls.
			this.payInfo.setAppId(pay.optString("appId"));
			this.payInfo.setPartnerid(pay.optString("partnerid"));
			this.payInfo.setPrepayid(pay.optString("prepayid"));
			this.payInfo.setNoncestr(pay.optString("noncestr"));
			this.payInfo.setTimestamp(pay.optString("timestamp"));
			this.payInfo.setPackAge(pay.optString("packAge"));
			this.payInfo.setPaySign(pay.optString("paySign"));
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toBaseJson(bStatus);
	}
}
