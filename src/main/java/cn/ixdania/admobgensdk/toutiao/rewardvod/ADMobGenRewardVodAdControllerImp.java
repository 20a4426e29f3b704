/*
 * Requests one rewarded video ad, with the orientation taken from the ad and the image size from
 * the activity's screen dimensions. The loaded result goes to a RewardVodCallback that wraps the
 * caller's callback. The cached TTAdNative field is shared by loadAd, getAdNative and destroyAd.
 */
package cn.ixdania.admobgensdk.toutiao.rewardvod;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.ad.rewardvod.ADMobGenRewardVod;
import cn.ixdania.admobgensdk.common.ADMobGenSDK;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.entity.IADMobGenRewardVodAdCallBack;
import cn.ixdania.admobgensdk.entity.IADMobGenRewardVodAdController;
import cn.ixdania.admobgensdk.toutiao.SdkInitImp;
import cn.ixdania.admobgensdk.toutiao.callback.RewardVodCallback;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;

public class ADMobGenRewardVodAdControllerImp implements IADMobGenRewardVodAdController {

    private TTAdNative adNative;

    @Override
    public boolean loadAd(IADMobGenAd ad, IADMobGenConfiguration configuration, IADMobGenRewardVodAdCallBack rewardVodAdCallBack) {
        // Returns false and makes no request for a null or destroyed ad, or for a null
        // configuration.
        if (ad == null || ad.isDestroy() || configuration == null) {
            return false;
        }

        String codeId = configuration.getRewardVodId(ad.getAdIndex(), true);

        // 横竖屏判断，默认横屏
        int orientation = 2;// 横：TTAdConstant.HORIZONTAL ; 竖：TTAdConstant.VERTICAL
        // Only an ADMobGenRewardVod that reports it is not horizontal switches to 1; any other ad
        // type keeps 2.
        if (ad instanceof ADMobGenRewardVod) {
            if (!((ADMobGenRewardVod) ad).isHorizontal()) {
                orientation = 1;
            }
        }

        int screenWidth = ADMobGenSDK.instance().getScreenWidth(ad.getActivity());
        int screenHeight = ADMobGenSDK.instance().getScreenHeight(ad.getActivity());

        // The reward name and user ID are sent blank and the amount is fixed at 1, so no per-user
        // reward data reaches the request.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(screenWidth, screenHeight)
                .setRewardName("") // 设置激励的名称
                .setRewardAmount(1) // 设置激励的数量
                .setUserID("") // 设置激励的userID
                .setOrientation(orientation)
                .build();


        TTAdNative adNativeLoader = getAdNative(ad);
        adNativeLoader.loadRewardVideoAd(adSlot, new RewardVodCallback(rewardVodAdCallBack));

        return true;
    }

    /**
     * Releases the cached loader, so a later load creates one for its own activity.
     */
    @Override
    public void destroyAd() {
        adNative = null;
    }

    /**
     * Created once and bound to the first ad's activity, then reused for later loads until destroyAd.
     */
    private TTAdNative getAdNative(IADMobGenAd ad) {
        if(adNative == null) {
            adNative = SdkInitImp.getAdManager().createAdNative(ad.getActivity());
        }
        return adNative;
    }

}
