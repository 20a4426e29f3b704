/*
 * Parses the list of expert authentication types from authenticationList into ExpertType objects,
 * after BaseResult reads its shared fields. Java serialization writes the toJson string, and
 * readObject recreates the list and then parses that string back.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.expert.ExpertType;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertAuthListResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    public ArrayList<ExpertType> expertTypes = new ArrayList<ExpertType>();

    @Override
    public void parseJson(JSONObject object) throws JSONException {
        super.parseBase(object);
        if (object.has("authenticationList")) {
            JSONArray array = object.optJSONArray("authenticationList");
            // A missing, non-array or empty authenticationList adds nothing. A non-object entry
            // makes getJSONObject throw JSONException.
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    ExpertType expertType = new ExpertType();
                    expertType.setId(json.optInt("id"));
                    expertType.setName(json.optString("name"));
                    expertType.setAuthenticationFlag(json.optString("authenticationFlag"));
                    expertType.setImgUrl(json.optString("imgUrl"));
                    expertType.setTypeFlag(json.optString("typeFlag"));
                    expertType.setAuthenticationDesc(json.optString("authenticationDesc"));
                    expertType.setAuthenticationCount(json.optInt("authenticationCount"));
                    // There is no default color here, so a missing mainColor becomes an empty
                    // string. Unlike the detail response, status and applyConditionDesc are not
                    // read from list entries.
                    expertType.setMainColor(json.optString("mainColor"));
                    expertTypes.add(expertType);
                }
            }
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return super.toBaseJson(bStatus);
    }

    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.writeObject(toJson().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        expertTypes = new ArrayList<ExpertType>();
        parseJson(new JSONObject((String) in.readObject()));
    }
}
