/*
 * Adapts a Toutiao image feed ad into the information-flow ad view used by the common layer. The
 * constructor checks that the callback and both information objects exist and are not destroyed.
 * It then builds and initializes an InformationAdView from the feed ad and settings, and registers
 * the view's custom click view with the SDK so clicks and the first show reach the callback.
 * render and onExposured forward to the view and then prepare app-download handling. If the
 * constructor returned early, the view is null and these calls do nothing.
 */
package cn.ixdania.admobgensdk.toutiao.ad;

import android.view.View;

import cn.ixdania.admobgensdk.ad.information.ADMobGenInformation;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenVideoListener;
import cn.ixdania.admobgensdk.entity.IADMobGenInformationAdCallBack;
import cn.ixdania.admobgensdk.entity.IADMobGenInformationView;
import cn.ixdania.admobgensdk.toutiao.download.AdDownloadListener;
import cn.ixdania.admobgensdk.toutiao.widget.InformationAdView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.ArrayList;
import java.util.List;

public class InformationAd implements IADMobGenInformationView {

    private ADMobGenInformation adMobGenInformation;
    private IADMobGenInformationAdCallBack callBack;
    private InformationAdView informationAdView;
    private TTFeedAd feedAd;
    /**
     * Guards exposure so callBack.onADExposure runs at most once for this instance.
     */
    private boolean exposed = false;

    public InformationAd(TTFeedAd feedAd, IADMobGenInformationAdCallBack callBack) {
        if (callBack == null
                || callBack.getAdMobGenInformation() == null
                || callBack.getAdMobGenInformation().isDestroy()
                || callBack.getIadMobGenInformation() == null
                || callBack.getIadMobGenInformation().isDestroy()) {
            // On early return every field stays null, so getInformationAdView returns null.
            return;
        }
        adMobGenInformation = callBack.getAdMobGenInformation();
        this.feedAd = feedAd;
        this.callBack = callBack;

        informationAdView = new InformationAdView(callBack.getAdMobGenInformation());
        informationAdView.setInfromationAdType(callBack.getAdMobGenInformation().getInformationOrNativeType());
        informationAdView.setPlatfromstr("toutiao");
        informationAdView.setAdMobGenAd(callBack.getAdMobGenInformation().getParam());
        informationAdView.setADMobGenInformationAdCallBack(callBack);
        informationAdView.setData(feedAd);
        informationAdView.setInformationAdStyle(adMobGenInformation.getInformationAdStyle());
        informationAdView.init();
        // The custom click view is the container and the only entry in both the click and creative
        // lists; either SDK click callback reports onADClick.
        List<View> list_clickview = new ArrayList<>();
        list_clickview.add(informationAdView.getCustomClickView());
        List<View> list_creativeview = new ArrayList<>();
        list_creativeview.add(informationAdView.getCustomClickView());

        feedAd.registerViewForInteraction(informationAdView.getCustomClickView(), list_clickview, list_creativeview, new TTNativeAd.AdInteractionListener() {
            //广告展示监听
            @Override
            public void onAdShow(TTNativeAd ad) {
                if (null != ad) {
                    if (null != callBack) {
                        if (!exposed) {
                            exposed = true;
                            callBack.onADExposure();
                        }
                    }
                }
            }

            //广告点击监听
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (null != ad) {
                    if (null != callBack) {
                        callBack.onADClick();
                    }
                }
            }

            //广告创意点击监听
            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (null != ad) {
                    if (null != callBack) {
                        callBack.onADClick();
                    }
                }
            }
        });
    }

    @Override
    public boolean isVideo() {
        // Reports a non-video ad regardless of the feed ad's image mode.
        return false;
    }

    @Override
    public View getInformationAdView() {
        return informationAdView;
    }

    @Override
    public void render() {
        if (null != informationAdView) {
            informationAdView.render();
            // Download handling is set up on both render and exposure; each repeat rebinds the
            // current activity and replaces the download listener with a new one.
            setupDownload();
        }
    }

    @Override
    public void onExposured() {
        if (null != informationAdView) {
            informationAdView.exposure();
            setupDownload();
        }
    }

    @Override
    public String getSdkName() {
        return "toutiao";
    }

    @Override
    public void setADMobGenVideoListener(final ADMobGenVideoListener videoAdListener) {

    }

    @Override
    public void destroy() {
        if (informationAdView != null) {
            // Only the view is torn down; the SDK interaction registration is left as is.
            informationAdView.destroy();
        }
    }

    private void setupDownload() {
        if (null == feedAd) {
            return;
        }
        if (4 == feedAd.getInteractionType()) {    //应用下载，需要设置DownloadListener
            // Download setup needs the information object's activity, so it is skipped once that
            // object is missing or destroyed.
            if (null == adMobGenInformation || adMobGenInformation.isDestroy()) {
                return;
            }
            feedAd.setActivityForDownloadApp(adMobGenInformation.getActivity());
            feedAd.setDownloadListener(new AdDownloadListener());
        }
    }
}
