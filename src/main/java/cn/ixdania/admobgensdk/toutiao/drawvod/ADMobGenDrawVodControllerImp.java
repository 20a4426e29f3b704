/*
 * Loads draw feed video ads through the platform's TTAdNative loader and passes the results to a
 * DrawVodCallback, which carries the caller's listener and two display flags. The loader is
 * created on the first load from that ad's activity, cached in a field and reused until destroyAd
 * clears it.
 */
package cn.ixdania.admobgensdk.toutiao.drawvod;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.ad.drawvod.ADMobGenDrawVod;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenDrawVodListener;
import cn.ixdania.admobgensdk.common.ADMobGenSDK;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.entity.IADMobGenDrawVodController;
import cn.ixdania.admobgensdk.toutiao.SdkInitImp;
import cn.ixdania.admobgensdk.toutiao.callback.DrawVodCallback;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;

public class ADMobGenDrawVodControllerImp implements IADMobGenDrawVodController {

    private TTAdNative adNative;

    @Override
    public boolean loadAd(int width, IADMobGenAd ad, IADMobGenConfiguration configuration, ADMobGenDrawVodListener listener) {
        // A null or destroyed ad, or a null configuration, returns false before any request is
        // made, so the listener is never called in those cases.
        if (ad == null || ad.isDestroy() || configuration == null) {
            return false;
        }
        String codeId = configuration.getDrawVodId(ad.getAdIndex(), true);

        int screenWidth = ADMobGenSDK.instance().getScreenWidth(ad.getActivity());
        int screenHeight = ADMobGenSDK.instance().getScreenHeight(ad.getActivity());

        TTAdNative adNativeLoader = getAdNative(ad);

        // The width argument sets the requested ad count and is floored at one: width 0 or -2 asks
        // for 1 ad, and width 3 asks for 3.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(screenWidth, screenHeight)
                .setAdCount(Math.max(1, width))
                .build();

        // Both flags stay false unless the ad is an ADMobGenDrawVod, in which case its own
        // settings are passed to the callback.
        boolean isVerVideoFullScreen = false;
        boolean isOnlyVideo = false;

        if(ad instanceof ADMobGenDrawVod) {
            ADMobGenDrawVod tmp = (ADMobGenDrawVod)ad;
            isVerVideoFullScreen = tmp.isVerVideoFullScreen();
            isOnlyVideo = tmp.isOnlyVideo();
        }

        adNativeLoader.loadDrawFeedAd(adSlot, new DrawVodCallback(ad, isVerVideoFullScreen, isOnlyVideo, listener));
        return true;
    }

    @Override
    public void destroyAd() {
        if(adNative != null) {
            adNative = null;
        }
    }

    private TTAdNative getAdNative(IADMobGenAd ad) {
        if(adNative == null) {
            adNative = SdkInitImp.getAdManager().createAdNative(ad.getActivity());
        }
        return adNative;
    }

}
