/*
 * Receives draw-feed results from the Toutiao SDK and passes them to the request's listener. It
 * keeps the host ad and both flags, so that each wrapped ad is built with them.
 */
package cn.ixdania.admobgensdk.toutiao.callback;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenDrawVodListener;
import cn.ixdania.admobgensdk.entity.IADMobGenDrawVod;
import cn.ixdania.admobgensdk.toutiao.ad.DrawVodAd;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps each loaded draw ad in a DrawVodAd with the request's two display flags; a failure or an
 * empty load reports onADFailed. Ads are dropped once the host ad is destroyed.
 */
public class DrawVodCallback implements TTAdNative.DrawFeedAdListener {
    /**
     * Host ad: its destroyed state is checked before anything loaded is delivered.
     */
    private final IADMobGenAd ad;
    private final boolean verVideoFullScreen;
    private final boolean onlyVideo;
    private final ADMobGenDrawVodListener listener;

    public DrawVodCallback(IADMobGenAd ad, boolean verVideoFullScreen, boolean onlyVideo, ADMobGenDrawVodListener listener) {
        this.ad = ad;
        this.verVideoFullScreen = verVideoFullScreen;
        this.onlyVideo = onlyVideo;
        this.listener = listener;
    }

    /**
     * The error code is dropped; only the message reaches the listener.
     */
    @Override
    public void onError(int code, String message) {
        if (listener != null) {
            listener.onADFailed(message);
        }
    }

    @Override
    public void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) {
        // A missing listener or host, or a destroyed host, ends the load silently: not even a
        // failure is reported.
        if (listener == null || ad == null || ad.isDestroy()) {
            return;
        }
        if (ads == null || ads.isEmpty()) {
            listener.onADFailed("no ad");
            return;
        }
        // Builds one wrapper per SDK ad, in the SDK's order, and delivers them in a single
        // onADReceiv; three loaded ads give a list of three.
        List<IADMobGenDrawVod> drawVods = new ArrayList<>();
        for (TTDrawFeedAd drawFeedAd : ads) {
            drawVods.add(new DrawVodAd(ad, drawFeedAd, verVideoFullScreen, onlyVideo, listener));
        }
        listener.onADReceiv(drawVods);
    }
}
