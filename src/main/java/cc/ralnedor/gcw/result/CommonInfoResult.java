package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.expert.ExpertDialog;
import cc.ralnedor.gcw.entity.home.HomeAd;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonInfoResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    public long currentTime;
    public String coinTaskFlag;
    public int tabType;
    public String homeFlag;
    public String discoverFlag;
    public String showFlag;
    public String showRecommendFlag;
    public String showMyFlag;
    public String meFlag;
    public int unreadMsgCount;
    public ArrayList<ExpertDialog> expertDialogs;
    public HomeAd homeAd;

    public CommonInfoResult() {
        super();
        expertDialogs = new ArrayList<ExpertDialog>();
    }

    @Override
    public void parseJson(JSONObject obj) throws JSONException {
        super.parseBase(obj);
        this.tabType = obj.optInt("tabType");
        this.unreadMsgCount = obj.optInt("unreadMsgCount");
        this.homeFlag = obj.optString("homeFlag");
        this.discoverFlag = obj.optString("discoverFlag");
        this.showFlag = obj.optString("showFlag");
        this.showRecommendFlag = obj.optString("showRecommendFlag");
        this.showMyFlag = obj.optString("showMyFlag");
        this.meFlag = obj.optString("meFlag");
        coinTaskFlag = obj.optString("coinTaskFlag");
        currentTime = obj.optLong("getTime");
        AppSettings.getInstance().setHomeFlag(homeFlag);
        AppSettings.getInstance().setDiscoverFlag(discoverFlag);
        AppSettings.getInstance().setShowFlag(showFlag);
        AppSettings.getInstance().setShowRecommendFlag(showRecommendFlag);
        AppSettings.getInstance().setShowAttentionFlag(showMyFlag);
        AppSettings.getInstance().setMeFlag(meFlag);
        AppSettings.getInstance().setCommonLasttime(currentTime);
        AppSettings.getInstance().setUnreadMsgCount(unreadMsgCount);
        if(StringUtils.isBlank(coinTaskFlag)){
            AppSettings.getInstance().setHomeCoinSignShow(0);
        }else {
            AppSettings.getInstance().setHomeCoinSignShow(1);
        }
        if(obj.has("myMsgInfo")) {
            JSONObject myMsgInfoObj = obj.optJSONObject("myMsgInfo");
            if(myMsgInfoObj.has("jumpUrl")) {
                AppSettings.getInstance().setCommonUnreadMsgUrl(myMsgInfoObj.optString("jumpUrl"));
            }else {
                AppSettings.getInstance().clearCommonUnreadMsg();
            }

            if(myMsgInfoObj.has("msgContent")) {
                AppSettings.getInstance().setCommonUnreadMsgContent(myMsgInfoObj.optString("msgContent"));
            }else {
                AppSettings.getInstance().clearCommonUnreadMsg();
            }
        }else {
            AppSettings.getInstance().clearCommonUnreadMsg();
        }

        if(obj.has("popInfoList")) {
            JSONArray array = obj.optJSONArray("popInfoList");
            if(array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    ExpertDialog expertDialog = new ExpertDialog();
                    expertDialog.fromJson(array.optJSONObject(i));
                    expertDialogs.add(expertDialog);
                }
            }

        }

        if(obj.has("homeSuspendIconInfo")) {
            JSONObject jsonObject = obj.optJSONObject("homeSuspendIconInfo");
            if(jsonObject != null) {
                homeAd = new HomeAd();
                homeAd.fromJson(jsonObject);
            }
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject tabConfigjson = super.toBaseJson(bStatus);
        return tabConfigjson;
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
        parseJson(new JSONObject((String)in.readObject()));
    }
}
