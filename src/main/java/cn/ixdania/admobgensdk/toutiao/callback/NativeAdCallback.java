/*
 * Adapts the Toutiao feed-ad callback to an ADMobGenNativeListener. Errors become onADFailed with
 * the message only, and a non-empty load becomes one onADReceiv carrying a list.
 */
package cn.ixdania.admobgensdk.toutiao.callback;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenNativeListener;
import cn.ixdania.admobgensdk.entity.IADMobGenNativeAd;
import cn.ixdania.admobgensdk.toutiao.ad.NativeAd;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each loaded feed ad to the listener as a NativeAd; a failure or an empty load reports
 * onADFailed.
 */
public class NativeAdCallback implements TTAdNative.FeedAdListener {
    private final ADMobGenNativeListener listener;

    public NativeAdCallback(ADMobGenNativeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(int code, String message) {
        if (listener != null) {
            listener.onADFailed(message);
        }
    }

    @Override
    public void onFeedAdLoad(List<TTFeedAd> ads) {
        // Without a listener the load is dropped with no report.
        if (listener == null) {
            return;
        }
        if (ads == null || ads.isEmpty()) {
            listener.onADFailed("no ad");
            return;
        }
        // Every loaded ad is delivered, in order, each wrapper also holding the listener; two
        // loaded ads yield a two-element list.
        List<IADMobGenNativeAd> nativeAds = new ArrayList<>();
        for (TTFeedAd ad : ads) {
            nativeAds.add(new NativeAd(ad, listener));
        }
        listener.onADReceiv(nativeAds);
    }
}
