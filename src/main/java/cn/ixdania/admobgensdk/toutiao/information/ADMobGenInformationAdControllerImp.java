/*
 * Loads feed ads for information-style placements and picks the requested image size from the ad's
 * layout type and the device's screen width. Results go to an InformationAdCallback that wraps the
 * caller's callback. The TTAdNative loader is created from the first ad's activity and reused
 * until destroyAd drops it.
 */
package cn.ixdania.admobgensdk.toutiao.information;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.ad.information.ADMobGenInformation;
import cn.ixdania.admobgensdk.common.ADMobGenSDK;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.entity.IADMobGenInformationAdCallBack;
import cn.ixdania.admobgensdk.entity.IADMobGenInformationAdController;
import cn.ixdania.admobgensdk.toutiao.SdkInitImp;
import cn.ixdania.admobgensdk.toutiao.callback.InformationAdCallback;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;

public class ADMobGenInformationAdControllerImp implements IADMobGenInformationAdController {


    private TTAdNative adNative;

    @Override
    public boolean loadAd(IADMobGenAd ad, IADMobGenConfiguration configuration, final IADMobGenInformationAdCallBack informationAdCallBack) {
        // Returns false without requesting anything when the ad is null or destroyed, or when the
        // configuration is null.
        if (ad == null || ad.isDestroy() || configuration == null) {
            return false;
        }

        String codeId = configuration.getNativeId(ad.getAdIndex(), ad.getInformationOrNativeType(), true);

        // The default size is kept for ads that are not ADMobGenInformation and for layout types
        // not matched below.
        int imageWidth = 699;
        int imageHeight = 388;

        // The width and padding come from the SDK context's display metrics rather than the ad's
        // activity. The padding is 32 dp in pixels, for example 96 px at density 3.
        int screenWidth = (int) ADMobGenSDK.instance().getAdMobSdkContext().getResources().getDisplayMetrics().widthPixels;
        int screenPad = (int) (32 * ADMobGenSDK.instance().getAdMobSdkContext().getResources().getDisplayMetrics().density);

        if (ad instanceof ADMobGenInformation) {
            int imageMode = ad.getInformationOrNativeType();

            // image size depends on the information layout type
            if (3 == imageMode
                    || 4 == imageMode
                    || 10 == imageMode
                    || 11 == imageMode) {

                // A small image at 30% of the screen width with a 3:2 ratio: a 1080 px screen
                // gives 324 by 216.
                imageWidth = (int) (0.30f * screenWidth);
                imageHeight = imageWidth * 2 / 3;

            } else if (1 == imageMode || 0 == imageMode) {

                // Full width minus the padding, at 16:9, with integer division rounding down: 1080
                // - 96 = 984, and 984 * 9 / 16 gives 553.
                imageWidth = screenWidth - screenPad;
                imageHeight = (imageWidth * 9) / 16;

            } else if (6 == imageMode
                    || 7 == imageMode
                    || 8 == imageMode
                    || 9 == imageMode) {
                // Edge-to-edge 16:9: a 1080 px screen gives 1080 by 607.
                imageWidth = screenWidth;
                imageHeight = (imageWidth * 9) / 16;

            } else if (5 == imageMode) {
                // A tall 2:3 image: a 1080 px screen gives 1080 by 1620.
                imageWidth = screenWidth;
                imageHeight = (imageWidth * 3) / 2;
            }

        }

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(imageWidth, imageHeight)
                .setAdCount(1)
                .build();

        TTAdNative adNativeLoader = getAdNative(ad);
        adNativeLoader.loadFeedAd(adSlot, new InformationAdCallback(informationAdCallBack));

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
