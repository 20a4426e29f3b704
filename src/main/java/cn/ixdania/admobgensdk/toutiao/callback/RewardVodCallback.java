/*
 * Bridges the Toutiao reward-video load callback to an IADMobGenRewardVodAdCallBack, reporting
 * errors by their message and handing a loaded ad on inside a WMRewardVod.
 */
package cn.ixdania.admobgensdk.toutiao.callback;

import cn.ixdania.admobgensdk.entity.IADMobGenRewardVodAdCallBack;
import cn.ixdania.admobgensdk.toutiao.rewardvod.WMRewardVod;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * Wraps a loaded reward video in a WMRewardVod bound to the callback; a failure or a missing ad
 * reports onADFailed.
 */
public class RewardVodCallback implements TTAdNative.RewardVideoAdListener {
    private final IADMobGenRewardVodAdCallBack callBack;

    public RewardVodCallback(IADMobGenRewardVodAdCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onError(int code, String message) {
        if (callBack != null) {
            callBack.onADFailed(message);
        }
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        // With no callback there is no one to tell, so the result is dropped.
        if (callBack == null) {
            return;
        }
        if (ad == null) {
            callBack.onADFailed("no ad");
            return;
        }
        // The ad and callback are set on the wrapper before onADReceiv, so the receiver gets a
        // WMRewardVod already bound to both.
        WMRewardVod rewardVod = new WMRewardVod();
        rewardVod.setTTRewardVideoAd(ad, callBack);
        callBack.onADReceiv(rewardVod);
    }
}
