package cn.ixdania.admobgensdk.toutiao.callback;

import cn.ixdania.admobgensdk.entity.IADMobGenInformationAdCallBack;
import cn.ixdania.admobgensdk.toutiao.ad.InformationAd;
import cn.ixdania.admobgensdk.toutiao.ad.VideoInformationAd;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.List;

/**
 * Turns the first loaded feed ad into an information ad: a VideoInformationAd for image mode 5
 * (video), an InformationAd otherwise. A failure or an empty load reports onADFailed.
 */
public class InformationAdCallback implements TTAdNative.FeedAdListener {
    private final IADMobGenInformationAdCallBack callBack;

    public InformationAdCallback(IADMobGenInformationAdCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onError(int code, String message) {
        if (callBack != null) {
            callBack.onADFailed(message);
        }
    }

    @Override
    public void onFeedAdLoad(List<TTFeedAd> ads) {
        if (callBack == null) {
            return;
        }
        if (ads == null || ads.isEmpty() || ads.get(0) == null) {
            callBack.onADFailed("no ad");
            return;
        }
        TTFeedAd feedAd = ads.get(0);
        if (feedAd.getImageMode() == 5) {
            callBack.onADReceiv(new VideoInformationAd(feedAd, callBack));
        } else {
            callBack.onADReceiv(new InformationAd(feedAd, callBack));
        }
    }
}
