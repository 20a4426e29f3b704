/*
 * Wraps a loaded TTRewardVideoAd so it can be shown through IADMobGenRewardVod, and forwards its
 * playback events to the SDK's reward callback. setTTRewardVideoAd must run first, because it
 * stores the ad and callback and registers the listener. That listener's onAdShow sets the shown
 * flag, which then stops showRewardVideo from playing the ad again.
 */
package cn.ixdania.admobgensdk.toutiao.rewardvod;

import android.app.Activity;

import cn.ixdania.admobgensdk.ad.rewardvod.IADMobGenRewardVod;
import cn.ixdania.admobgensdk.entity.IADMobGenRewardVodAdCallBack;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class WMRewardVod implements IADMobGenRewardVod {

    private TTRewardVideoAd rewardVideoAd;
    private IADMobGenRewardVodAdCallBack rewardCallBack;

    /**
     * Set only by onAdShow; read by hasShown and showRewardVideo.
     */
    private boolean shown = false;

    @Override
    public void showRewardVideo(Activity activity) {
        // With no activity, or with no ad set yet, showing does nothing and no callback fires.
        if(activity == null || rewardVideoAd == null) {
            return;
        }

        // hasExpired always returns false here, so the shown flag is the only check that can skip
        // playback.
        if(!hasShown() && !hasExpired()) {
            rewardVideoAd.showRewardVideoAd(activity);
        }

    }

    @Override
    public boolean hasShown() {
        return this.shown;
    }

    @Override
    public boolean hasExpired() {
        return false;
    }

    public void setTTRewardVideoAd(TTRewardVideoAd rewardVideoAd, IADMobGenRewardVodAdCallBack rewardCallBack) {
        this.rewardVideoAd = rewardVideoAd;
        this.rewardCallBack = rewardCallBack;
        registerListener();
    }

    private void registerListener() {
        // With a null ad no listener is registered, so no events reach the callback.
        if(rewardVideoAd == null) {
            return;
        }

        rewardVideoAd.setShowDownLoadBar(true);

        TTRewardVideoAd.RewardAdInteractionListener videoAdInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {//当广告打开时调用该方法
                WMRewardVod.this.shown = true;
                // Every forwarded event checks for a null callback, so a null callback drops
                // events while shown is still recorded.
                if(WMRewardVod.this.rewardCallBack != null) {
                    WMRewardVod.this.rewardCallBack.onADExposure(WMRewardVod.this);
                }

            }

            @Override
            public void onAdVideoBarClick() {
                if(WMRewardVod.this.rewardCallBack != null) {
                    WMRewardVod.this.rewardCallBack.onADClick(WMRewardVod.this);
                }
            }

            @Override
            public void onAdClose() {//当广告的关闭按钮被点击时调用该方法
                if(WMRewardVod.this.rewardCallBack != null) {
                    WMRewardVod.this.rewardCallBack.onADClose(WMRewardVod.this);
                }
            }

            @Override
            public void onVideoComplete() {//当广告视频播放完毕后调用该方法
                if(WMRewardVod.this.rewardCallBack != null) {
                    WMRewardVod.this.rewardCallBack.onVideoComplete(WMRewardVod.this);
                }
            }

            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                // Only verified rewards are forwarded, and the platform's amount and name are not
                // passed on.
                if(rewardVerify && WMRewardVod.this.rewardCallBack != null) {
                    WMRewardVod.this.rewardCallBack.onReward(WMRewardVod.this);
                }
            }

            @Override
            public void onVideoError() {
                if(WMRewardVod.this.rewardCallBack != null) {
                    // Playback errors are reported through onADFailed with a fixed message,
                    // because the event carries no detail.
                    WMRewardVod.this.rewardCallBack.onADFailed("video error");
                }
            }
        };

        rewardVideoAd.setRewardAdInteractionListener(videoAdInteractionListener);

    }
}
