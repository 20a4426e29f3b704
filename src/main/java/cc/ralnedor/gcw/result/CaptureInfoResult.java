/*
 * Parses the capture effects list into FxItem objects and caches the raw response in AppSettings
 * under captureInfoCacheKey. The serialized form holds only the base fields, so fxItems is not
 * part of it.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.capture.FxItem;
import cc.ralnedor.gcw.utils.AppSettings;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaptureInfoResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    public ArrayList<FxItem> fxItems;

    /**
     * Java deserialization skips this constructor, so fxItems is not created on that path.
     */
    public CaptureInfoResult() {
        fxItems = new ArrayList<FxItem>();
    }

    @Override
    public void parseJson(JSONObject obj) throws JSONException {
        super.parseBase(obj);
        // The whole response, base fields and effects list included, is cached before parsing, so
        // the cache is written even if the parsing below throws.
        AppSettings.getInstance().putString(MainConstants.captureInfoCacheKey, obj.toString());
        if (obj.has("videoFxList")) {
            JSONArray optJSONArray = obj.optJSONArray("videoFxList");
            if (optJSONArray != null && optJSONArray.length() > 0) {
                for (int i = 0; i < optJSONArray.length(); i++) {
                    JSONObject object = optJSONArray.optJSONObject(i);
                    FxItem fxItem = new FxItem();
                    fxItem.setId(object.optInt("id"));
                    // The effect's package name comes from the "fxFlag" key.
                    fxItem.setPackageName(object.optString("fxFlag"));
                    fxItem.setName(object.optString("fxName"));
                    fxItem.setImageUrl(object.optString("fxImg"));
                    fxItem.setUseCount(object.optInt("useCount"));
                    fxItem.setSortNumber(object.optInt("sortNumber"));
                    fxItem.setFxUrl(object.optString("fxUrl"));
                    fxItem.setFxAuthUrl(object.optString("fxAuthUrl"));
                    // Items are appended in array order; sortNumber is stored but does not reorder
                    // the list.
                    fxItems.add(fxItem);
                }
            }
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // Only base fields are written, so fxItems and the cached response are left out.
        JSONObject bookMarkResultjson = super.toBaseJson(bStatus);
        return bookMarkResultjson;
    }

    /**
     * @description: 同名的writeObject方法，在对象序列化时会调用该方法
     */
    private void writeObject(java.io.ObjectOutputStream out) throws IOException, JSONException {
        out.writeObject(toJson().toString());
    }

    /**
     * @description: 同名的readObject方法，在对象反序列化时会调用该方法
     */
    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        // Rebuilds only the base fields; it neither touches the settings cache nor fills fxItems.
        super.parseBase(new JSONObject((String) in.readObject()));
    }
}
