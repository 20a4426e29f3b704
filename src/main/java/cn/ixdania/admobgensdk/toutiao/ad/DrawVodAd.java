/*
 * Wraps one Toutiao draw-feed video ad as the platform-neutral draw video ad type. The constructor
 * builds the custom video view right away. render then registers that view and its click views
 * with the SDK, so clicks and the first show are reported to the listener.
 * setADMobGenVideoListener hooks SDK video events, which are forwarded to the video listener while
 * it is set. destroy drops the video listener and clears the view's children.
 */
package cn.ixdania.admobgensdk.toutiao.ad;

import android.view.View;
import android.widget.TextView;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenDrawVodListener;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenDrawVodVideoListener;
import cn.ixdania.admobgensdk.biz.widget.drawvod.ADMobGenDrawVodCustomBase;
import cn.ixdania.admobgensdk.entity.IADMobGenDrawVod;
import cn.ixdania.admobgensdk.toutiao.actiontext.ActionTextProvider;
import cn.ixdania.admobgensdk.toutiao.download.AdDownloadListener;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.ArrayList;
import java.util.List;

public class DrawVodAd implements IADMobGenDrawVod {
    private final IADMobGenAd adMobGenAd;
    private final TTDrawFeedAd drawFeedAd;

    private ADMobGenDrawVodCustomBase customView;
    private ADMobGenDrawVodVideoListener videoListener;
    private List<View> clickViews = null;
    /**
     * Set on the first show callback, so exposure is reported at most once per instance.
     */
    private boolean exposed;

    private final boolean autoPlay;
    private final boolean looping;
    private final ADMobGenDrawVodListener listener;

    public DrawVodAd(IADMobGenAd adMobGenAd, TTDrawFeedAd drawFeedAd, boolean autoPlay, boolean looping, ADMobGenDrawVodListener listener) {
        this.adMobGenAd = adMobGenAd;
        this.drawFeedAd = drawFeedAd;
        this.autoPlay = autoPlay;
        this.looping = looping;
        this.listener = listener;
        // If the ad object is missing or destroyed, or there is no draw-feed ad, customView stays
        // null, getView returns null and render does nothing.
        initCustomView();
    }

    @Override
    public View getView() {
        return customView;
    }

    @Override
    public String getPlatform() {
        return "toutiao";
    }

    @Override
    public String getImage() {
        // Returns the first image URL, or an empty string when there is no ad, no image list, an
        // empty list or a null first entry.
        return drawFeedAd != null && drawFeedAd.getImageList() != null && drawFeedAd.getImageList().size() > 0 && drawFeedAd.getImageList().get(0) != null ? drawFeedAd.getImageList().get(0).getImageUrl() : "";
    }

    @Override
    public String getTitle() {
        return drawFeedAd == null ? "" : drawFeedAd.getTitle();
    }

    @Override
    public String getDes() {
        return drawFeedAd == null ? "" : drawFeedAd.getDescription();
    }

    @Override
    public String getAction() {
        // Without an ad a fixed default label is used; otherwise the label is chosen from the ad's
        // interaction type.
        return drawFeedAd == null ? "查看详情" : ActionTextProvider.getActionText(drawFeedAd.getInteractionType());
    }

    private void initCustomView() {
        if (adMobGenAd == null || adMobGenAd.isDestroy()) {
            return;
        }
        if (drawFeedAd == null) {
            return;
        }
        // The base view's click and exposure hooks are left empty; clicks and exposure come
        // through the SDK interaction listener registered in registerInteraction instead.
        customView = new ADMobGenDrawVodCustomBase(adMobGenAd.getActivity()) {
            @Override
            public void onClickImp() {
            }

            @Override
            public void onExposureImp() {
            }
        };
        // The SDK's own ad view is embedded in the custom view together with the description,
        // title and playback flags.
        customView.initVideoData(drawFeedAd.getAdView(), drawFeedAd.getDescription(), drawFeedAd.getTitle(), "toutiao", autoPlay, looping);
        TextView clickView = customView.getClickView();
        if (clickView != null) {
            clickView.setText(ActionTextProvider.getActionText(drawFeedAd.getInteractionType()));
        }
    }

    @Override
    public void render() {
        // Passing null means only the custom view's own click view gets registered.
        render(null);
    }

    @Override
    public void render(List<View> clickViews) {
        registerInteraction(clickViews);
    }

    @Override
    public void destroy() {
        // Clearing the field silences the SDK video listener installed by registerVideoAdListener,
        // since each of its callbacks checks for null.
        videoListener = null;
        if (customView != null) {
            customView.removeAllViews();
        }
    }

    @Override
    public void setADMobGenVideoListener(ADMobGenDrawVodVideoListener videoListener) {
        this.videoListener = videoListener;
        // Each call replaces the SDK video listener; passing null keeps an SDK listener that
        // forwards nothing.
        registerVideoAdListener();
    }

    private void registerVideoAdListener() {
        if (drawFeedAd == null) {
            return;
        }
        drawFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
            public void onVideoLoad(TTFeedAd ad) {
                if (videoListener != null) {
                    videoListener.onVideoLoad(DrawVodAd.this);
                }
            }

            public void onVideoError(int errorCode, int extraCode) {
                if (videoListener != null) {
                    // The SDK error codes are not forwarded; the listener always gets the fixed
                    // message "video error".
                    videoListener.onVideoError(DrawVodAd.this, "video error");
                }
            }

            @Override
            public void onVideoAdStartPlay(TTFeedAd ad) {
                if (videoListener != null) {
                    videoListener.onVideoLoad(DrawVodAd.this);
                }
            }

            @Override
            public void onVideoAdPaused(TTFeedAd ad) {
                if (videoListener != null) {
                    videoListener.onVideoLoad(DrawVodAd.this);
                }
            }

            @Override
            public void onVideoAdContinuePlay(TTFeedAd ad) {
            }
        });
    }

    private void registerInteraction(List<View> vs) {
        if (customView == null || drawFeedAd == null) {
            return;
        }
        // The list lives in a field and is cleared on each call, so it always holds the view's
        // click view plus the caller's views; render with two views registers three.
        if (clickViews == null) {
            clickViews = new ArrayList<>();
        }
        clickViews.clear();
        if (customView.getClickView() != null) {
            clickViews.add(customView.getClickView());
        }
        if (vs != null && vs.size() > 0) {
            clickViews.addAll(vs);
        }
        // The same list is passed as both click and creative views; either SDK click callback is
        // reported as onADClick.
        drawFeedAd.registerViewForInteraction(customView, clickViews, clickViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (ad != null && listener != null) {
                    listener.onADClick(DrawVodAd.this);
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (ad != null && listener != null) {
                    listener.onADClick(DrawVodAd.this);
                }
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (ad != null && listener != null) {
                    if (!exposed) {
                        exposed = true;
                        listener.onADExposure(DrawVodAd.this);
                    }
                }
            }
        });
        if (4 == drawFeedAd.getInteractionType()) {    //应用下载，需要设置DownloadListener
            drawFeedAd.setDownloadListener(new AdDownloadListener());
        }
    }
}
