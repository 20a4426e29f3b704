/*
 * Loads native feed ads and forwards the results to a NativeAdCallback that wraps the caller's
 * listener. The image size comes from an ADMobGenNative ad when it supplies one. The TTAdNative
 * loader is created from the first ad's activity, cached and reused until destroyAd clears it.
 */
package cn.ixdania.admobgensdk.toutiao.nativead;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenNativeListener;
import cn.ixdania.admobgensdk.ad.nativead.ADMobGenNative;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.entity.IADMobGenNativeAdController;
import cn.ixdania.admobgensdk.toutiao.SdkInitImp;
import cn.ixdania.admobgensdk.toutiao.callback.NativeAdCallback;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;

public class ADMobGenNativeAdControllerImp implements IADMobGenNativeAdController {

    private TTAdNative adNative ;

    @Override
    public boolean loadAd(int width, IADMobGenAd ad, IADMobGenConfiguration configuration, final ADMobGenNativeListener listener) {
        // A null or destroyed ad, or a null configuration, returns false before any request is
        // made.
        if (ad == null || ad.isDestroy() || configuration == null) {
            return false;
        }

        String codeId = configuration.getNativeId(ad.getAdIndex(), ad.getInformationOrNativeType(), true);

        int imageWidth = 699;
        int imageHeight = 388;

        if(ad instanceof ADMobGenNative) {
            ADMobGenNative tmp = (ADMobGenNative)ad;
            // The ad's size replaces the 699 by 388 default only when both dimensions are
            // positive; a zero or negative value in either keeps the default pair.
            if(tmp.getAdImageWidth() > 0 && tmp.getAdImageHeight() > 0) {
                imageWidth = tmp.getAdImageWidth();
                imageHeight = tmp.getAdImageHeight();
            }
        }

        // The width argument becomes the ad count and is floored at one: 0 requests 1 ad, and 4
        // requests 4.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(imageWidth, imageHeight)
                .setAdCount(Math.max(1, width))
                .build();


        TTAdNative adNativeLoader = getAdNative(ad);
        adNativeLoader.loadFeedAd(adSlot, new NativeAdCallback(listener));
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
