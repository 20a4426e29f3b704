/*
 * Exposes a Toutiao feed ad's title, description, first image and raw object to callers that draw
 * their own layout. Callers then pass their container and view lists to
 * registerViewForInteraction. That call wires SDK clicks and the first show to the native listener
 * and, for app-download ads, attaches a download listener.
 */
package cn.ixdania.admobgensdk.toutiao.ad;

import android.view.View;
import android.view.ViewGroup;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenNativeListener;
import cn.ixdania.admobgensdk.entity.IADMobGenNativeAd;
import cn.ixdania.admobgensdk.toutiao.download.AdDownloadListener;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.List;

public class NativeAd implements IADMobGenNativeAd {
    private final TTFeedAd feedAd;
    /**
     * Stays true after the first show, so onADExposure fires at most once.
     */
    private boolean exposed;
    private final ADMobGenNativeListener listener;

    public NativeAd(TTFeedAd feedAd, ADMobGenNativeListener listener) {
        this.feedAd = feedAd;
        this.listener = listener;
    }

    @Override
    public String getPlatform() {
        return "toutiao";
    }

    @Override
    public String getTitle() {
        return feedAd == null ? "" : feedAd.getTitle();
    }

    @Override
    public String getDescription() {
        return feedAd == null ? "" : feedAd.getDescription();
    }

    @Override
    public String getImage() {
        if (feedAd != null && feedAd.getImageList() != null && feedAd.getImageList().size() > 0) {
            TTImage ttImage = feedAd.getImageList().get(0);
            // Only a non-null image that the SDK marks valid yields a URL; anything else gives an
            // empty string.
            if (ttImage != null && ttImage.isValid()) {
                return ttImage.getImageUrl();
            }
        }
        return "";
    }

    @Override
    public Object getNative() {
        // Returns the wrapped TTFeedAd itself, or null if none was given.
        return feedAd;
    }

    @Override
    public void registerViewForInteraction(ViewGroup adContainer, List<View> clickViewList, List<View> creativeViewList) {
        // Registration is skipped silently when the ad or container is missing or either view list
        // is null or empty; a caller passing no creative views therefore gets no click or exposure
        // events.
        if (feedAd == null || adContainer == null || clickViewList==null || clickViewList.isEmpty() || creativeViewList==null || creativeViewList.isEmpty()) {
            return;
        }
        feedAd.registerViewForInteraction(adContainer, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (null != listener) {
                    listener.onADClick(NativeAd.this);
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (null != listener) {
                    listener.onADClick(NativeAd.this);
                }
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (null != listener) {
                    if (!exposed) {
                        exposed = true;
                        listener.onADExposure(NativeAd.this);
                    }
                }
            }
        });
        if (4 == feedAd.getInteractionType()) {    //应用下载，需要设置DownloadListener
            feedAd.setDownloadListener(new AdDownloadListener());
        }
    }
}
