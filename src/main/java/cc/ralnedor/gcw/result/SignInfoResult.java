/*
 * Reads a sign-in status reply. After the base fields it takes the today flag, an earning URL, one
 * Sign per entry of signInfos and the rule texts of signRule. Serialization writes only the toJson
 * text and rebuilds the object by parsing that text again.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.user.Sign;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到信息查询
 */

public class SignInfoResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    // 签到列表
    public ArrayList<Sign> signs = new ArrayList<Sign>();
    // 今天是否签到过
    public int isSigned;
    // 赚钱 url
    public String coinUrl;
    // 签到规则
    public ArrayList<String> ruleLists = new ArrayList<String>();

    /**
     * 将来自服务器的签到信息转为本地数据类型。
     * <p>
     * 数据项说明
     * <ul>
     * <li><i>isSigned</i><b>:</b> 今天是否签到过；</li>
     * <li><i>coinUrl</i><b>:</b> 赚钱 url；</li>
     * <li><i>signInfos</i><b>:</b> 签到信息；</li>
     * <li><i>signRule</i><b>:</b> 签到规则。</li>
     * </ul>
     *
     * @param result <i>JSONObject</i> 服务器返回的信息。
     * @throws JSONException 解析JSON数据错误时抛出此例外。
     */
    @Override
    public void parseJson(JSONObject result) throws JSONException {
        super.parseBase(result);
        // The top-level isSigned is read as an int, while each entry's isSigned below goes through
        // optString and is stored as text.
        if (result.has("isSigned")) {
            this.isSigned = result.optInt("isSigned");
        }
        if (result.has("coinUrl")) {
            this.coinUrl = result.optString("coinUrl");
        }
        if (result.has("signInfos")) {
            // getJSONArray throws JSONException when signInfos holds something other than an
            // array, and getJSONObject does the same for a non-object entry. Either one aborts the
            // parse, leaving the fields already set in place.
            JSONArray jsSignInfos = result.getJSONArray("signInfos");
            if ((jsSignInfos != null) && (jsSignInfos.length() > 0)) {
                for (int i = 0; i < jsSignInfos.length(); i++) {
                    JSONObject jsSign = jsSignInfos.getJSONObject(i);
                    Sign sign = new Sign();
                    // In an entry, a missing numeric key gives 0 and a missing text key gives an
                    // empty string.
                    sign.setIndex(jsSign.optInt("index"));
                    sign.setCoinCount(jsSign.optInt("coinCount"));
                    sign.setIsSigned(jsSign.optString("isSigned"));
                    sign.setIsToday(jsSign.optInt("isToday"));
                    sign.setDayName(jsSign.optString("dayName"));
                    this.signs.add(sign);
                }
            }
        }
        if (result.has("signRule")) {
            JSONArray ruleList = result.getJSONArray("signRule");
            if ((ruleList != null) && (ruleList.length() > 0)) {
                for (int j = 0; j < ruleList.length(); j++) {
                    // Each rule is taken by index with optString, so entries keep the server
                    // order. ruleLists grows on every parse and is never cleared.
                    String rule = ruleList.optString(j);
                    this.ruleLists.add(rule);
                }
            }
        }
    }

    /**
     * 将本地基础结果信息转为 JSON 格式数据类型。
     *
     * @return <i>JSONObject</i> 返回基础结果信息。
     * @throws JSONException 生成JSON数据错误时抛出此例外。
     */
    @Override
    public JSONObject toJson() throws JSONException {
        return super.toBaseJson(this.bStatus);
    }

    /**
     * Only the toJson output, the base fields, goes into the stream, so signs and rules are not
     * written.
     */
    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.writeObject(this.toJson().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject jso = new JSONObject((String) in.readObject());
        this.parseJson(jso);
    }
}
