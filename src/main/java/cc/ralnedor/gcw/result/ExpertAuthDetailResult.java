/*
 * Reads the response for one expert authentication application: its status and refusal reason, the
 * authentication type, a user record, a list of privileges, and a list of conditions with progress
 * counts. parseJson lets BaseResult read its shared fields first, then fills each part only when
 * its key is present. Privileges and conditions are both kept as ExpertCondition objects, with the
 * privilege keys mapped onto the condition title and logo setters. Java serialization stores the
 * toJson string, and readObject rebuilds the object by parsing it.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.expert.ExpertCondition;
import cc.ralnedor.gcw.entity.expert.ExpertType;
import cc.ralnedor.gcw.entity.user.User;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertAuthDetailResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    /**
     * Set to -1 when the response has no applyStatus, so a missing status differs from a real 0.
     */
    public int applyStatus;
    public String refuseReason;
    public ExpertType expert;
    public User masterUser;
    public ArrayList<ExpertCondition> expertConditions = new ArrayList<ExpertCondition>();
    public ArrayList<ExpertCondition> powers = new ArrayList<ExpertCondition>();
    
    @Override
    public void parseJson(JSONObject object) throws JSONException {
        super.parseBase(object);
        applyStatus = object.optInt("applyStatus",-1);
        refuseReason = object.optString("refuseReason");
        // optJSONObject is checked instead of has, so a key holding a non-object also leaves
        // expert null.
        if (object.optJSONObject("authentication") != null) {
            JSONObject exp = object.optJSONObject("authentication");
            expert = new ExpertType();
            expert.setId(exp.optInt("id"));
            expert.setName(exp.optString("name"));
            expert.setAuthenticationFlag(exp.optString("authenticationFlag"));
            expert.setImgUrl(exp.optString("imgUrl"));
            expert.setTypeFlag(exp.optString("typeFlag"));
            expert.setAuthenticationDesc(exp.optString("authenticationDesc"));
            expert.setApplyConditionDesc(exp.optString("applyConditionDesc"));
            expert.setAuthenticationCount(exp.optInt("authenticationCount"));
            // A missing mainColor falls back to ff0000.
            expert.setMainColor(exp.optString("mainColor","ff0000"));
            expert.setStatus(exp.optInt("status"));
        }
        // masterUser stays null unless masterUserInfo is present, and User.applyJson then fills
        // it.
        if(object.has("masterUserInfo")){
            JSONObject uo=object.optJSONObject("masterUserInfo");
            masterUser=new User();
            masterUser.applyJson(uo);
        }
        if (object.has("authenticationPrivileges")) {
            JSONArray array = object.optJSONArray("authenticationPrivileges");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    // getJSONObject throws JSONException for a non-object entry, which ends
                    // parseJson with the lists only partly filled.
                    JSONObject json = array.getJSONObject(i);
                    ExpertCondition expertCondition = new ExpertCondition();
                    expertCondition.setId(json.optInt("id"));
                    expertCondition.setAuthenticationFlag(json.optString("authenticationFlag"));
                    // The privilege title and logo reuse the condition setters. A missing
                    // ifStandard here gives -1, not the 0 used for conditions below.
                    expertCondition.setConditionTitle(json.optString("privilegeTitle"));
                    expertCondition.setConditionLogo(json.optString("privilegeLogo"));
                    expertCondition.setIfStandard(json.optInt("ifStandard",-1));
                    powers.add(expertCondition);
                }
            }
        }
        if (object.has("authenticationConditionList")) {
            JSONArray array = object.optJSONArray("authenticationConditionList");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    ExpertCondition expertCondition = new ExpertCondition();
                    expertCondition.setId(json.optInt("id"));
                    expertCondition.setAuthenticationFlag(json.optString("authenticationFlag"));
                    expertCondition.setConditionFlag(json.optString("conditionFlag"));
                    expertCondition.setConditionTitle(json.optString("conditionTitle"));
                    expertCondition.setConditionDesc(json.optString("conditionDesc"));
                    expertCondition.setConditionLogo(json.optString("conditionLogo"));
                    expertCondition.setConditionStandard(json.optInt("conditionStandard"));
                    expertCondition.setCompleteCount(json.optInt("completeCount"));
                    expertCondition.setIfStandard(json.optInt("ifStandard"));
                    expertConditions.add(expertCondition);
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
        // Both lists are recreated because field initializers do not run on deserialization and
        // parseJson appends to them.
        expertConditions = new ArrayList<ExpertCondition>();
        powers = new ArrayList<ExpertCondition>();
        parseJson(new JSONObject((String) in.readObject()));
    }
}
