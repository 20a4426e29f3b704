/*
 * Turns a topic-list reply into a page of topics. parseJson reads the base fields and the paging
 * values, then builds one ShowTopic per entry of topicList and one VideoTopic per entry of
 * ausleseTopicInfos. Both lists are only appended to, so parsing into the same instance twice
 * repeats entries. Java serialization writes the toJson text, which holds just the base fields,
 * and readObject passes that text back to parseJson.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.entity.video.VideoTopic;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowTopicListResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public int limit;
    public int start;
    public int requestType;
    /**
     * Filled in array order from topicList, and each ShowTopic parses its own JSON object.
     */
    public List<ShowTopic> showTopicList = new ArrayList<ShowTopic>();
    public List<VideoTopic> videoTopicInfos = new ArrayList<VideoTopic>();

    @Override
    public void parseJson(JSONObject paramJsonObject) throws JSONException {
        super.parseBase(paramJsonObject);
        // Each scalar is assigned only when its key is present, so an absent key keeps the
        // previous value. A present but non-numeric value gives 0 through optInt.
        if (paramJsonObject.has("limit")) {
            this.limit = paramJsonObject.optInt("limit");
        }
        if (paramJsonObject.has("start")) {
            this.start = paramJsonObject.optInt("start");
        }
        if (paramJsonObject.has("requestType")) {
            this.requestType = paramJsonObject.optInt("requestType");
        }
        if (paramJsonObject.has("topicList")) {
            JSONArray jsonArray = paramJsonObject.getJSONArray("topicList");
            if ((jsonArray != null) && (jsonArray.length() > 0)) {
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject topicJson = jsonArray.getJSONObject(j);
                    ShowTopic showTopic = new ShowTopic();
                    showTopic.parseJson(topicJson);
                    this.showTopicList.add(showTopic);
                }
            }
        }
        // These entries are mapped by hand. A missing id becomes 0 and a missing text field
        // becomes an empty string, since optInt and optString fall back to those.
        if (paramJsonObject.has("ausleseTopicInfos")) {
            JSONArray jsonArray2 = paramJsonObject.getJSONArray("ausleseTopicInfos");
            if ((jsonArray2 != null) && (jsonArray2.length() > 0)) {
                for (int k = 0; k < jsonArray2.length(); k++) {
                    JSONObject ausleseTopicJson = jsonArray2.getJSONObject(k);
                    VideoTopic videoTopic = new VideoTopic();
                    videoTopic.setId(ausleseTopicJson.optInt("id"));
                    videoTopic.setCover(ausleseTopicJson.optString("cover"));
                    videoTopic.setTitle(ausleseTopicJson.optString("title"));
                    videoTopic.setSubTitle(ausleseTopicJson.optString("subTitle"));
                    videoTopic.setJumpUrl(ausleseTopicJson.optString("jumpUrl"));
                    this.videoTopicInfos.add(videoTopic);
                }
            }
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return super.toBaseJson(bStatus);
    }

    /**
     * The stream holds one String, the text of toJson, so the paging fields and both topic lists
     * are not written.
     */
    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.writeObject(toJson().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject jso = new JSONObject((String) in.readObject());
        parseJson(jso);
    }
}
