/*
 * Reads the personal center reply: the base fields, an optional User, sign-in and coin figures, an
 * earning URL and the list of menu items. It then records the reply's getTime value in
 * AppSettings. toJson writes the base fields plus the user under the same user key that parseJson
 * reads, so serialization through the JSON text carries the user across.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.entity.user.UserManager;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.JsonParser;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息查询
 */

public class UserInfoResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    // user
    public User user = null;
    public int isShowGarden;
    // 今天是否签到过
    public int isSigned;
    // 累计签到获得的金币
    public int rookieTotalCoin;
    // 当前签到金币数
    public int rookieCurrentCoin;
    // 赚钱url
    public String doTaskUrl;
    // 我的栏目列表
    public ArrayList<UserManager> userManagers;

    /**
     * 将来自服务器共享的个人信息转为本地数据类型。
     * <p>
     * 数据项说明
     * <ul>
     * <li><i>user</i><b>:</b> user 对象；</li>
     * <li><i>isShowGarden</i><b>:</b> 是否显示花园界面；</li>
     * <li><i>isSigned</i><b>:</b> 今天是否签到过；</li>
     * <li><i>rookieTotalCoin</i><b>:</b> 累计签到获得的金币；</li>
     * <li><i>rookieCurrentCoin</i><b>:</b> 当前签到金币数；</li>
     * <li><i>doTaskUrl</i><b>:</b> 赚钱 url；</li>
     * <li><i>myItemEnumList</i><b>:</b> 我的栏目列表。</li>
     * </ul>
     *
     * @param result <i>JSONObject</i> 服务器返回的信息。
     * @throws JSONException 解析JSON数据错误时抛出此例外。
     */
    @Override
    public void parseJson(JSONObject result) throws JSONException {
        super.parseBase(result);
        // The user is rebuilt only when the key is present; otherwise an earlier user on this
        // instance stays.
        if (result.has("user")) {
            this.user = new User();
            this.user.applyJson(result.getJSONObject("user"));
        }
        if (result.has("isShowGarden")) {
            this.isShowGarden = result.optInt("isShowGarden");
        }
        // These four fields are read without a has check, so an absent key resets them to 0 or to
        // an empty string.
        this.isSigned = result.optInt("isSigned");
        this.rookieTotalCoin = result.optInt("rookieTotalCoin");
        this.rookieCurrentCoin = result.optInt("rookieCurrentCoin");
        this.doTaskUrl = result.optString("doTaskUrl");
        if (result.has("myItemEnumList")) {
            JSONArray myItemEnumArray = result.getJSONArray("myItemEnumList");
            if (myItemEnumArray != null) {
                // The list is built by JsonParser under the name userManagers. When myItemEnumList
                // is absent, the field keeps its earlier value, which starts as null.
                this.userManagers = JsonParser.getInstance().parseList("userManagers", myItemEnumArray);
            }
        }
        // This runs on every parse, readObject included, and stores 0 when getTime is absent.
        AppSettings.getInstance().setUcInfoLasttime(result.optLong("getTime"));
    }

    /**
     * 将本地“个人中心-个人信息”转为 JSON 格式数据类型。
     *
     * @return <i>JSONObject</i> 返回基础结果信息及用户信息。
     * @throws JSONException 生成JSON数据错误时抛出此例外。
     */
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject result = super.toBaseJson(this.bStatus);
        if (this.user != null) {
            result.put("user", this.user.toJson());
        }
        return result;
    }

    /**
     * The object is stored as the toJson text, so the sign-in figures and the menu list are not
     * kept.
     */
    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.writeObject(this.toJson().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject jso = new JSONObject((String) in.readObject());
        this.parseJson(jso);
    }
}
