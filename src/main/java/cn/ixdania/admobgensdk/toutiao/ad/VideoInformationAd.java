/*
 * Adapts a Toutiao video feed ad into the information-flow view used by the common layer. The
 * constructor requires a feed ad with an ad view and a live callback. It builds a
 * VideoInformationView around the SDK's ad view and registers its click view, so clicks and the
 * first show reach the callback. render prepares download handling and reports render success
 * once. setADMobGenVideoListener forwards SDK video events, tagged with the information object, to
 * the given listener. destroy removes the view, after which render and onExposured do nothing.
 */
package cn.ixdania.admobgensdk.toutiao.ad;

import android.view.View;

import cn.ixdania.admobgensdk.ad.information.ADMobGenInformation;
import cn.ixdania.admobgensdk.ad.information.IADMobGenInformation;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenVideoListener;
import cn.ixdania.admobgensdk.entity.IADMobGenInformationAdCallBack;
import cn.ixdania.admobgensdk.entity.IADMobGenInformationView;
import cn.ixdania.admobgensdk.toutiao.download.AdDownloadListener;
import cn.ixdania.admobgensdk.toutiao.widget.VideoInformationView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.ArrayList;
import java.util.List;

public class VideoInformationAd implements IADMobGenInformationView {
    /**
     * Set in the constructor, this is the source object reported with every video event; without
     * it, no video listener is registered.
     */
    private IADMobGenInformation iadMobGenInformation;
    private ADMobGenVideoListener videoAdListener;

    private ADMobGenInformation adMobGenInformation;
    private IADMobGenInformationAdCallBack callBack;
    private VideoInformationView videoInformationView;
    private TTFeedAd feedAd;
    private boolean exposed = false;
    /**
     * Ensures onADRenderSuccess is sent only on the first render that has a view.
     */
    private boolean renderReported;

    public VideoInformationAd(TTFeedAd feedAd, IADMobGenInformationAdCallBack callBack) {
        // Both checks return before any field is set, leaving the view null. getInformationAdView
        // then returns null, isVideo returns false, and the other methods do nothing beyond
        // reporting the platform.
        if (feedAd == null || feedAd.getAdView() == null) {
            return;
        }

        if (callBack == null
                || callBack.getAdMobGenInformation() == null
                || callBack.getAdMobGenInformation().isDestroy()
                || callBack.getIadMobGenInformation() == null
                || callBack.getIadMobGenInformation().isDestroy()) {
            return;
        }

        adMobGenInformation = callBack.getAdMobGenInformation();
        iadMobGenInformation = callBack.getIadMobGenInformation();
        this.feedAd = feedAd;
        this.callBack = callBack;
        // The download activity is bound here and again in setupDownload, so it follows whichever
        // activity the information object holds at that time.
        this.feedAd.setActivityForDownloadApp(callBack.getAdMobGenInformation().getActivity());
        videoInformationView = new VideoInformationView(callBack.getAdMobGenInformation().getActivity());
        videoInformationView.getVideoInformationView().initVideoView(callBack.getAdMobGenInformation().getInformationOrNativeType(), feedAd.getAdView(), "toutiao", feedAd.getTitle(), feedAd.getDescription(), callBack.getAdMobGenInformation().getInformationAdStyle());

        List<View> list_clickview = new ArrayList<>();
        list_clickview.add(videoInformationView.getClickView());

        // Only the click view is registered, as both the container and the sole click view; no
        // creative views are passed.
        feedAd.registerViewForInteraction(videoInformationView.getClickView(), list_clickview, null, new TTNativeAd.AdInteractionListener() {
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
        // The ad counts as video only when the SDK reports image mode 5; an ad that failed
        // construction is never video.
        return feedAd != null && feedAd.getImageMode() == 5;
    }

    @Override
    public View getInformationAdView() {
        return videoInformationView;
    }

    @Override
    public void render() {
        if (null != videoInformationView) {
            // Render success is sent only once, but setupDownload runs on every render.
            setupDownload();
            if (null != callBack && !renderReported) {
                renderReported = true;
                callBack.onADRenderSuccess();
            }
        }
    }

    @Override
    public void onExposured() {
        if (null != videoInformationView) {
            setupDownload();
        }
    }

    @Override
    public String getSdkName() {
        return "toutiao";
    }

    @Override
    public void setADMobGenVideoListener(final ADMobGenVideoListener videoAdListener) {
        this.videoAdListener = videoAdListener;
        registerVideoAdListener();
    }

    @Override
    public void destroy() {
        // Nulling the listener stops forwarding from the SDK video listener, which checks it on
        // every event.
        videoAdListener = null;

        if (videoInformationView != null) {
            videoInformationView.removeAllViews();
            // Clearing the field turns later render and onExposured into no-ops and makes
            // getInformationAdView return null.
            videoInformationView = null;
        }
    }

    private void registerVideoAdListener() {
        if (null == feedAd || null == iadMobGenInformation) {
            return;
        }
        feedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
            public void onVideoLoad(TTFeedAd ad) {
                if (null != videoAdListener) {
                    videoAdListener.onVideoLoad(iadMobGenInformation);
                }
            }

            public void onVideoError(int errorCode, int extraCode) {
                if (null != videoAdListener) {
                    // The SDK error codes are dropped; the listener gets the fixed text "video
                    // error".
                    videoAdListener.onVideoError(iadMobGenInformation, "video error");
                }
            }

            @Override
            public void onVideoAdStartPlay(TTFeedAd ad) {
                if (null != videoAdListener) {
                    videoAdListener.onVideoStart(iadMobGenInformation);
                }
            }

            @Override
            public void onVideoAdPaused(TTFeedAd ad) {
                if (null != videoAdListener) {
                    videoAdListener.onVideoPause(iadMobGenInformation);
                }
            }

            @Override
            public void onVideoAdContinuePlay(TTFeedAd ad) {
            }
        });
    }

    private void setupDownload() {
        if (null == feedAd) {
            return;
        }
        if (4 == feedAd.getInteractionType()) {    //应用下载，需要设置DownloadListener
            // Download setup is skipped for non-download interaction types and when the
            // information object is missing or destroyed.
            if (null == adMobGenInformation || adMobGenInformation.isDestroy()) {
                return;
            }
            feedAd.setActivityForDownloadApp(adMobGenInformation.getActivity());
            feedAd.setDownloadListener(new AdDownloadListener());
        }
    }

}
