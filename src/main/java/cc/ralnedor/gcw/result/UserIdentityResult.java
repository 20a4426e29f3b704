/*
 * Reads the option lists for a viewer profile form. Entries of danceDuty, gender and ageGroup
 * become VideoConditionValue items, and entries of interest become Label items, each list keeping
 * the server order. The three condition arrays are mapped the same way, so a change to one mapping
 * usually belongs in all three. Lists are appended to and never cleared, so a second parseJson on
 * the same object doubles them. Serialization stores only the toJson text, which carries the base
 * fields, and readObject parses it back.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.label.Label;
import cc.ralnedor.gcw.entity.video.VideoConditionValue;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 看广场舞的人身份查询
 */
public class UserIdentityResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    // 身份
    public ArrayList<VideoConditionValue> danceLists = new ArrayList<VideoConditionValue>();
    // 性别列表
    public ArrayList<VideoConditionValue> genderLists = new ArrayList<VideoConditionValue>();

    // 年龄分组
    public ArrayList<VideoConditionValue> ageLists = new ArrayList<VideoConditionValue>();

    // 兴趣标签
    public ArrayList<Label> labelLists = new ArrayList<Label>();

    public int start;
    public int limit;

    /**
     * 将来自服务器共享的看广场舞的人身份信息转为本地数据类型。
     * <p>
     * 数据项说明
     * <ul>
     * <li><i>danceDuty</i><b>:</b> 身份；</li>
     * <li><i>gender</i><b>:</b> 性别；</li>
     * <li><i>ageGroup</i><b>:</b> 年龄；</li>
     * <li><i>interest</i><b>:</b> 兴趣标签。</li>
     * </ul>
     *
     * @param Json <i>JSONObject</i> 服务器返回的信息。
     * @throws JSONException 解析JSON数据错误时抛出此例外。
     */
    @Override
    public void parseJson(JSONObject Json) throws JSONException {
        super.parseBase(Json);

        // Every key is optional. An absent array leaves its list as it was, and an array of length
        // zero adds nothing.
        if (Json.has("danceDuty")) {
            JSONArray dancedutyArray = Json.getJSONArray("danceDuty");
            if ((dancedutyArray != null) && (dancedutyArray.length() > 0)) {
                for (int i = 0; i < dancedutyArray.length(); i++) {
                    JSONObject dancedutyJson = dancedutyArray.getJSONObject(i);
                    VideoConditionValue videoConditionValue = new VideoConditionValue();
                    videoConditionValue.setTitle(dancedutyJson.optString("title"));
                    // selected is kept as an int and is 0 when the entry lacks it.
                    videoConditionValue.setSelected(dancedutyJson.optInt("selected"));
                    // The numeric value is turned into text by string concatenation. A value of 3
                    // is stored as "3", and a missing or non-numeric value is stored as "0".
                    videoConditionValue.setValue("" + dancedutyJson.optInt("value"));
                    this.danceLists.add(videoConditionValue);
                }
            }
        }
        if (Json.has("gender")) {
            JSONArray genderArray = Json.getJSONArray("gender");
            if ((genderArray != null) && (genderArray.length() > 0)) {
                for (int i = 0; i < genderArray.length(); i++) {
                    JSONObject genderJson = genderArray.getJSONObject(i);
                    VideoConditionValue condition = new VideoConditionValue();
                    condition.setTitle(genderJson.optString("title"));
                    condition.setSelected(genderJson.optInt("selected"));
                    condition.setValue("" + genderJson.optInt("value"));
                    this.genderLists.add(condition);
                }
            }
        }
        if (Json.has("ageGroup")) {
            JSONArray ageGroupArray = Json.getJSONArray("ageGroup");
            if ((ageGroupArray != null) && (ageGroupArray.length() > 0)) {
                for (int i = 0; i < ageGroupArray.length(); i++) {
                    JSONObject ageGroupJson = ageGroupArray.getJSONObject(i);
                    VideoConditionValue condition = new VideoConditionValue();
                    condition.setTitle(ageGroupJson.optString("title"));
                    condition.setSelected(ageGroupJson.optInt("selected"));
                    condition.setValue("" + ageGroupJson.optInt("value"));
                    this.ageLists.add(condition);
                }
            }
        }
        if (Json.has("interest")) {
            // getJSONArray throws JSONException if interest is present but is not an array, which
            // stops the parse after the earlier lists are filled.
            JSONArray interestArray = Json.getJSONArray("interest");
            if ((interestArray != null) && (interestArray.length() > 0)) {
                for (int i = 0; i < interestArray.length(); i++) {
                    JSONObject interestJson = interestArray.getJSONObject(i);
                    Label label = new Label();
                    // The interest title goes into the label name, and img goes into the label
                    // image.
                    label.setLabelName(interestJson.optString("title"));
                    label.setLabelImg(interestJson.optString("img"));
                    label.setSelected(interestJson.optInt("selected"));
                    // Unlike the condition lists, the label value stays an int, so a value of 3
                    // remains 3.
                    label.setValue(interestJson.optInt("value"));
                    this.labelLists.add(label);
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
     * The stream holds one String, and the four lists are not in it because toJson writes only the
     * base fields.
     */
    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.writeObject(this.toJson().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        // State is restored only through parseJson, so nothing beyond what the base JSON carries
        // comes back.
        JSONObject jso = new JSONObject((String) in.readObject());
        this.parseJson(jso);
    }
}
