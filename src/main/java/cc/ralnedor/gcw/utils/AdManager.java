/*
 * Places ads from several SDKs into container views the caller supplies, and reports ad events
 * through one static integer callback. showAd reads an AppAd's platform and adType and dispatches
 * to one loader per SDK. Each loader builds a request from the AppAd's slot id and optional width
 * and height. Its listener later adds the returned view, resizes or hides the container, or sends
 * a result code. showAd never calls the splash loaders, and getAd builds AppAd objects from JSON
 * strings kept in AppSettings.
 */
package cc.ralnedor.gcw.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.common.AppAd;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.kaijia.adsdk.Interface.BannerAdListener;
import com.kaijia.adsdk.Interface.KjSplashAdListener;
import com.kaijia.adsdk.Interface.NativeModelListener;
import com.kaijia.adsdk.Tools.Banner;
import com.kaijia.adsdk.Tools.KaijiaNativeModelAd;
import com.kaijia.adsdk.Tools.KjSplashAd;
import com.kaijia.adsdk.bean.DrawSlot;
import com.kaijia.adsdk.bean.ModelAdResponse;
import com.kaijia.adsdk.global.KJADSize;
import com.lechuan.midunovel.view.FoxListener;
import com.lechuan.midunovel.view.FoxWallView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdManager {
    /**
     * Lazily created single instance returned by both getters below; every loader reads and writes
     * state on it.
     */
    private static AdManager instance;

    /**
     * Creates the instance under a class lock on first use, then installs the given callback on
     * every call, even when the instance already exists.
     */
    public static AdManager getInstanceWithCallback(AdCallback _callback) {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        // Replaces the static callback for everything, not just the next load. Listeners read
        // callback only when an SDK event arrives, so events from loads already in flight also go
        // to the new callback.
        instance.callback = _callback;
        return instance;
    }

    /**
     * Returns the shared instance, creating it on first use, and keeps whatever callback was last
     * installed; showMineAd reaches getAd through this path.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }


    /**
     * banner广告-头条
     */
    public void showTTBanner(Context activity, ViewGroup adView, AppAd ad) {
        // A fresh TTAdNative is created from the given context on each call; nothing is cached
        // between banners.
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);

        AdSlot adSlot = null;
        // The container height is rescaled only when both dimensions are positive. adView must
        // already carry RelativeLayout.LayoutParams, because the cast below throws otherwise.
        if (ad.getWidth() > 0 && ad.getHeight() > 0) {
            int width = ad.getWidth();
            int height = ad.getHeight();

            //这里根据宽和高修改banner的尺寸
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
            // Float division keeps the aspect ratio: a 600x257 ad on a screen 1080 wide gives
            // 257/600*1080 = 462.6, which the int cast truncates to 462 pixels. Integer division
            // would give 257/600 = 0.
            float relativeLayoutHeight = (float)height / (float)width * ImagePickHelper.getScreenWidth();
            relativeLayoutParams.height = (int) relativeLayoutHeight;
            adView.setLayoutParams(relativeLayoutParams);

        }

        // The requested image size stays 600x257 whatever the AppAd's width and height are; those
        // only affect the container above.
        AdSlot.Builder builder = new AdSlot.Builder().setCodeId(ad.getSlotId()).setSupportDeepLink(true).setImageAcceptedSize(600, 257);
        adSlot = builder.build();
        // Only a load error reports anything, sending 2 through the callback; a successful load
        // just swaps in the banner view.
        ttAdNative.loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("test", "tt:banner:广告获取失败了 ::::: " + code + message);
                if (callback != null) {
                    callback.onResult(2);
                }
            }

            @Override
            public void onBannerAdLoad(final TTBannerAd _ad) {
                // A null ad or a null banner view ends the callback silently, leaving any previous
                // banner in the container.
                if (_ad == null) {
                    return;
                }
                //获取广告view
                View bannerView = _ad.getBannerView();
                if (bannerView == null) {
                    return;
                }
                //设置轮播的时间间隔
                _ad.setSlideIntervalTime(30 * 1000);
                //将旧的广告View移除
                adView.removeAllViews();
                //把banner显示到布局上
                adView.addView(bannerView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                //设置广告互动监听回调
                _ad.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.e("test", "广告被点击 ::::: ");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.e("test", "广告展示了 ::::: ");
                    }
                });
            }
        });
    }

    public void showGdtNativeExpress(Context activity, ViewGroup adView, AppAd ad) {
        // Only landscape ads (width greater than height) resize the container. For example,
        // 640x360 on a 1080-wide screen gives 360/640*1080 = 607.5, which is stored as 607; square
        // or portrait ads leave the height alone.
        if (ad.getHeight() > 0 && ad.getWidth() > 0 && ad.getWidth() > ad.getHeight()) {
            //这里根据宽和高修改banner的尺寸
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
            float relativeLayoutHeight = (float)ad.getHeight() / (float)ad.getWidth() * ImagePickHelper.getScreenWidth();
            relativeLayoutParams.height = (int) relativeLayoutHeight;
            adView.setLayoutParams(relativeLayoutParams);
        }

        // The express view is requested at MATCH_PARENT width and WRAP_CONTENT height. No-ad,
        // render failure and close all hide the container instead of using the callback, so this
        // loader never reports through AdCallback.
        NativeExpressAD mAdManager = new NativeExpressAD(activity, new ADSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), "YOUR_GDT_NATIVE_APP_ID", ad.getSlotId(), new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Log.e("test", "gdt:原生:广告获取失败了 ::::: " + adError.getErrorCode() + adError.getErrorMsg());
                //广告获取失败
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                Log.e("test", "gdt:原生:广告获取成功了 ::::: ");
                //广告获取成功
                adView.setVisibility(View.VISIBLE);
                // Takes the first loaded view; loadAD(1) below asks for one. Setting VISIBLE first
                // undoes a GONE left by an earlier failure on the same container.
                NativeExpressADView expressADView = adList.get(0);
                adView.addView(expressADView);

                //渲染广告
                expressADView.render();
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                Log.e("test", "gdt:原生:广告曝光失败了 ::::: ");
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                Log.e("test", "gdt:原生:广告曝光成功了 ::::: ");
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

            }
        });
        // Attaches a fixed map of tag strings to the request; nothing in this class reads it back.
        Map<String, String> pass_back_data = new HashMap<String, String>();
        pass_back_data.put("native_express_tag_1", "native_express_value_1");
        pass_back_data.put("native_express_tag_2", "native_express_value_2");
        mAdManager.setTag(pass_back_data);

        // Video creatives autoplay with policy 1 and start muted; the next call caps video length
        // at 60 in the SDK's unit.
        mAdManager.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(1).setAutoPlayMuted(true).build());
        //要求最大视频时长
        mAdManager.setMaxVideoDuration(60);
        //加载广告数量
        mAdManager.loadAD(1);
    }

    public void showBaiduBanner(Context activity, ViewGroup adView,AppAd ad) {
        // The listener is set before the AdView is added to the container. Ready, switch, show and
        // click only log or do nothing, while close and failure both report 2.
        AdView adview = new AdView(activity, ad.getSlotId());
        adview.setListener(new AdViewListener() {
            public void onAdReady(AdView adview) {
            }

            public void onAdSwitch() {
            }

            public void onAdClose(JSONObject arg0) {
                if (callback != null) {
                    callback.onResult(2);
                }
            }

            public void onAdFailed(String error) {
                Log.e("test", "baidu:banner:广告获取失败了 ::::: " + error);
                if (callback != null) {
                    callback.onResult(2);
                }
            }

            public void onAdShow(JSONObject info) {
                Log.e("test", "baidu:banner:广告展示了 ::::: ");
            }

            public void onAdClick(JSONObject arg0) {
            }
        });
        // With both dimensions positive, the banner gets an explicit size based on the shorter
        // screen side, so it fits in either orientation. Otherwise it is added with default layout
        // params.
        if (ad.getHeight() > 0 && ad.getWidth() > 0) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            display.getMetrics(dm);
            int minSize = Math.min(dm.widthPixels, dm.heightPixels);
            // Multiplying before dividing keeps integer precision: on a 1080x1920 screen a 20x3 ad
            // gets minSize 1080 and height 1080*3/20 = 162.
            int height = minSize * ad.getHeight() / ad.getWidth();

            RelativeLayout.LayoutParams banner = new RelativeLayout.LayoutParams(minSize, height);

            adView.addView(adview, banner);
        } else {
            adView.addView(adview);
        }
    }

    public void showKjBanner(Context activity, ViewGroup adView, AppAd ad) {
        // The context is cast to Activity, so another kind of context throws ClassCastException,
        // which showAd catches. The banner view arrives only through the AdView callback below; a
        // failure is only logged and nothing reaches AdCallback.
        Banner banner = new Banner((Activity) activity, ad.getSlotId(), new BannerAdListener() {

            @Override
            public void onFailed(String s) {
                Log.e("test", "kaijia:banner:广告获取失败了 ::::: " + s);
            }

            @Override
            public void onAdReady() {

            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void AdView(View view) {
                // Appends without clearing, so any view already in the container stays beside the
                // banner.
                adView.addView(view);
                Log.e("test", "kaijia:banner:广告获取成功了 ::::: ");
            }
        });
        banner.loadAd();
    }

    public void showGdtSplash(Context activity, ViewGroup adView, AppAd ad) {
        gdtPresented = false;
        // The SplashAD is built and shown at once in adView by fetchAndShowIn, with 5000 as its
        // last constructor argument; no reference to it is kept.
        new SplashAD(((Activity) activity), "YOUR_GDT_APP_ID", ad.getSlotId(), new SplashADListener() {
            @Override
            public void onADDismissed() {
                if (callback != null) {
                    callback.onResult(0);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.e("test", "gdt:splash:广告获取失败了 ::::: " + adError.getErrorCode() + adError.getErrorMsg());
                // Once onADPresent has set gdtPresented for this splash, a later no-ad event sends
                // nothing. Before that, a failure reports 0 so the caller is not left waiting.
                if (!gdtPresented && callback != null) {
                    callback.onResult(0);
                }
            }

            @Override
            public void onADPresent() {
                Log.e("test", "gdt:splash:广告获取成功了 ::::: ");
                // The flag is set before 3 is reported, so any onNoAD that follows already sees
                // it.
                gdtPresented = true;
                if (callback != null) {
                    callback.onResult(3);
                }
            }

            @Override
            public void onADLoaded(long l) {

            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADClicked() {
                if (callback != null) {
                    callback.onResult(0);
                }
            }

            @Override
            public void onADTick(long l) {
                // The tick value is divided by 1000 to get seconds. For example, l = 800 gives
                // 0.8, which is below 1.0, so 0 is reported before the countdown fully ends.
                float second = l / 1000.0f;

                if (second < 1.0f) {
                    // 剩余时间不足1秒时结束开屏
                    if (callback != null) {
                        callback.onResult(0);
                    }
                }
            }
        }, 5000).fetchAndShowIn(adView);
    }

    /**
     * Shared by every GDT splash from this instance and set back to false when a GDT splash starts.
     */
    boolean gdtPresented = false;

    public void showTTSplash(Context activity, ViewGroup adView, AppAd ad) {
        boolean supportDeepLink = true;
        // Passed to loadSplashAd as the load timeout; if it expires, onTimeout reports 0.
        final int AD_TIME_OUT = 4500;

        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);

        int width, height;
        // Without both dimensions, the accepted image size falls back to 720x1280.
        if (ad.getWidth() > 0 && ad.getHeight() > 0) {
            width = ad.getWidth();
            height = ad.getHeight();
        } else {
            width = 720;
            height = 1280;
        }

        AdSlot adSlot = new AdSlot.Builder()
                //广告位id
                .setCodeId(ad.getSlotId())
                .setSupportDeepLink(supportDeepLink)

                .setImageAcceptedSize(width, height)
                .build();
        // Load error and timeout both report 0. A successful load reports 3 and then hands control
        // to the interaction listener.
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.e("test", "tt:splash:广告获取失败了 ::::: " + i + s);
                if (callback != null) {
                    callback.onResult(0);
                }
            }

            @Override
            public void onTimeout() {
                if (callback != null) {
                    callback.onResult(0);
                }
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                Log.e("test", "tt:splash:广告获取成功了 ::::: ");
                // 3 is reported as soon as the splash loads, before its view is attached below.
                if (callback != null) {
                    callback.onResult(3);
                }

                // Adds the splash view without clearing the container first.
                adView.addView(ttSplashAd.getSplashView());

                //设置SplashView的交互监听器
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {

                    }

                    @Override
                    public void onAdShow(View view, int i) {

                    }

                    @Override
                    public void onAdSkip() {
                        // Skip and natural time-over both end the splash with 0; click and show
                        // report nothing.
                        if (callback != null) {
                            callback.onResult(0);
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        if (callback != null) {
                            callback.onResult(0);
                        }
                    }
                });
            }
        }, AD_TIME_OUT);
    }


    public void showBaiduSplash(Context activity, ViewGroup adView, AppAd ad) {
        // Failure and dismissal report 0, while present and click only log, so this loader never
        // sends 3.
        SplashAdListener listener = new SplashAdListener() {

            @Override
            public void onAdPresent() {
                Log.i("test", "baidu:splash:onAdPresent");
            }

            @Override
            public void onAdFailed(String arg0) {
                Log.i("test", "baidu:splash:onAdFailed::::: " + arg0);
                if (callback != null) {
                    callback.onResult(0);
                }
            }

            @Override
            public void onAdClick() {
                Log.i("test", "onAdClick");
            }


            @Override
            public void onAdDismissed() {
                Log.i("test", "onAdDismissed");
                if (callback != null) {
                    callback.onResult(0);
                }
            }
        };

        // The SplashAd receives the container and listener at construction, with true as its last
        // argument; the local reference is not used afterwards.
        SplashAd splashAd = new SplashAd(activity, adView, listener, ad.getSlotId(), true);
    }

    public void showKjSplash(Context activity, ViewGroup adView, AppAd ad) {
        // Casts the context to Activity. Show reports 3, while dismiss, click and failure all
        // report 0, and the reward event is ignored.
        KjSplashAd kjSplashAd = new KjSplashAd((Activity) activity, ad.getSlotId(), adView, new KjSplashAdListener() {
            @Override
            public void onAdShow() {
                Log.e("test", "kaijia:splash:广告获取成功了 ::::: ");
                if (callback != null) {
                    callback.onResult(3);
                }
            }

            @Override
            public void onAdDismiss() {
                if (callback != null) {
                    callback.onResult(0);
                }
            }

            @Override
            public void onAdClick() {
                if (callback != null) {
                    callback.onResult(0);
                }
            }

            @Override
            public void onFailed(String code) {
                Log.e("test", "kaijia:splash:广告获取失败了 ::::: " + code);
                if (callback != null) {
                    callback.onResult(0);
                }
            }

            @Override
            public void onAdReWard(int i) {

            }
        });
    }

    public void showMineAd(Context activity, ViewGroup view, int position) {
        // getAd returns null for a missing or blank "AD_MINE" setting, and then nothing is shown;
        // otherwise platform 1 is the default.
        AppAd mine = getInstance().getAd("AD_MINE");
        if (mine != null) {
            showAd(activity, view, mine, 1);
        }
    }

    /**
     * Every exception thrown synchronously by a loader is printed and swallowed, such as a
     * ClassCastException from an Activity cast or a NumberFormatException from a non-numeric slot
     * id. Exceptions inside SDK listeners happen later and are not caught here.
     */
    public void showAd(Context activity, ViewGroup view, AppAd ad, int defaultPlatform) {
        try {
            // A null ad or a non-positive adType is a no-op.
            if (ad == null || ad.getAdType() <= 0) {
                return;
            }

            int adType = ad.getAdType();

            int platform = defaultPlatform;

            // The AppAd's own platform wins when positive. For example, platform 0 with default 1
            // uses 1, and platform 2 uses 2 whatever the default is.
            if (ad.getPlatform() > 0) {
                platform = ad.getPlatform();
            }

            // Platform 1 handles types 1, 2, 4 and 6; any other type does nothing.
            if (platform == 1) {
                if (adType == 1) {
                    // 优量汇-原生
                    showGdtNativeExpress(activity, view, ad);
                } else if (adType == 2) {
                    // tt-banner
                    showTTBanner(activity, view, ad);
                } else if (adType == 4) {
                    // baidu-banner
                    showBaiduBanner(activity, view, ad);
                } else if (adType == 6) {
                    // 凯嘉-banner
                    showKjBanner(activity, view, ad);
                }
            } else if (platform == 2) {
                // Platform 2 handles types 2, 4 and 6; type 1 has no loader here.
                if (adType == 2) {
                    // tt-feed
                    showTTFeed(activity, view, ad);
                } else if (adType == 4) {
                    // baidu-feed
                    showBaiduFeed(activity, view, ad);
                } else if (adType == 6) {
                    // 凯嘉-模板
                    showKjNativeModel(activity, view, ad);
                }
            } else if (platform == 3) {
                // Platform 3 handles only type 3.
                if (adType == 3) {
                    // 推啊-插屏
                    showTuiaDobber(activity, view, ad);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showTTFeed(final Context activity, final ViewGroup adContainerView, AppAd ad) {
        final TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);

        // The 600x257 defaults serve both as the requested image size and as the ImageView's pixel
        // size when the AppAd lacks dimensions.
        int width = 600, height = 257;
        if (ad.getWidth() > 0 && ad.getHeight() > 0) {
            width = ad.getWidth();
            height = ad.getHeight();
        }

        // Final copies let the anonymous listener below use the chosen size.
        final int imageWidth = width;
        final int imageHeight = height;

        AdSlot.Builder _builder = new AdSlot.Builder().setCodeId(ad.getSlotId()).setSupportDeepLink(true).setImageAcceptedSize(width, height);
        // Two ads are requested, but only the first is shown.
        _builder.setAdCount(2);
        AdSlot adSlot = _builder.build();
        ttAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.e("test", "tt:information:广告获取失败了 ::::: " + i + s);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                // This local ad shadows the AppAd parameter; from here on it is the loaded feed
                // ad.
                TTFeedAd ad = list.get(0);
                // A feed ad without images is dropped silently, with no view added and no
                // callback.
                if (ad.getImageList() == null || ad.getImageList().isEmpty()) {
                    return;
                }
                final TTImage image = ad.getImageList().get(0);

                String url = image.getImageUrl();

                // The ImageView is sized in pixels to the chosen width and height and appended to
                // the container without clearing it.
                final ImageView adView = new ImageView(activity);
                final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                adView.setLayoutParams(params);

                // Passes the first image's URL, the view and the video_default drawable to
                // ImageLoader.
                ImageLoader.displayImage(url, adView, R.drawable.video_default);
                adContainerView.addView(adView);

                // The container is registered as the ad's parent and the ImageView as the
                // clickable view, so the SDK can fire the click and show callbacks below.
                ad.registerViewForInteraction(adContainerView, adView, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        Log.e("test", "tt:information:广告被点击了 ::::: ");
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {

                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        Log.e("test", "tt:information:广告展示出来 ::::: ");
                    }
                });

            }
        });
    }

    public void showBaiduFeed(final Context activity, final ViewGroup adContainerView, AppAd ad) {
        BaiduNative baiduNative = new BaiduNative(
                activity,
                ad.getSlotId(),
                new BaiduNative.BaiduNativeNetworkListener() {
                    @Override
                    public void onNativeFail(NativeErrorCode reason) {
                        // 当广告请求失败的时候，会回调这个方法
                        Log.e("test", "baidu:information:广告获取失败了 reason:" + reason.name());
                    }

                    @Override
                    public void onNativeLoad(List<NativeResponse> list) {
                        // 当广告请求成功的时候，会回调这个方法

                        Log.e("test", "baidu:information:广告展示出来 ::::: ");

                        // The success log above runs even when the list is null or empty; in that
                        // case nothing is added.
                        if (list != null && list.size() > 0) {
                            NativeResponse nr = list.get(0);
                            String url = nr.getImageUrl();

                            final ImageView adView = new ImageView(activity);

                            ImageLoader.displayImage(url, adView, R.drawable.video_default);

                            adContainerView.addView(adView);
                            // recordImpression runs right after the view is added, and a click
                            // anywhere on the container goes to the same response's handleClick.
                            nr.recordImpression(adContainerView); //记录广告展示
                            adContainerView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    nr.handleClick(v);
                                }
                            });

                        }

                    }
                });
        RequestParameters requestParameters = new RequestParameters.Builder().downloadAppConfirmPolicy(
                3).build();
        // The request runs with the parameters built above; results arrive in the listener passed
        // to the BaiduNative constructor.
        baiduNative.makeRequest(requestParameters);
    }

    public void showKjNativeModel(final Context activity, final ViewGroup adContainerView, final AppAd ad) {
        // Posting defers the work until the container has been through layout, so getWidth below
        // can return its measured width instead of 0.
        adContainerView.post(new Runnable() {
            @Override
            public void run() {
                // -1 and -2 equal MATCH_PARENT and WRAP_CONTENT, so the template is requested at
                // full width and content height.
                int adContainerWidth = -1, adContainerHeight = -2;
                int width = 0, height = 0;
                if (ad.getHeight() > 0 && ad.getWidth() > 0) {
                    height = ad.getHeight();
                    width = ad.getWidth();
                }
                if (adContainerView.getWidth() > 0) {
                    width = adContainerView.getWidth();
                }


                // 开凯嘉模板加载流程
                KJADSize kad = new KJADSize(adContainerWidth, adContainerHeight);
                // One ad is requested per call for the AppAd's slot id.
                DrawSlot slot = new DrawSlot.Builder()
                        .setAdZoneId(ad.getSlotId())        //广告位ID
                        .setAdNum(1)                     //一次请求广告的数量
                        .setKjadSize(kad)             //广告尺寸
                        .build();
                // Casts the context to Activity; like the other Activity casts, a mismatch throws
                // inside the posted runnable, outside showAd's try block.
                KaijiaNativeModelAd nativeModel = new KaijiaNativeModelAd((Activity) activity, slot, new NativeModelListener() {
                    @Override
                    public void reqSuccess(List<ModelAdResponse> list) {
                        // The first response's view is added at full width and content height; a
                        // null or empty list adds nothing.
                        if (list != null && list.size() > 0) {
                            ModelAdResponse response = list.get(0);
                            adContainerView.addView(response.getView(), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        }
                    }

                    @Override
                    public void onAdShow(View view) {

                    }

                    @Override
                    public void onAdClick(View view) {

                    }

                    @Override
                    public void onAdClose() {

                    }

                    @Override
                    public void reqError(String s) {
                        Log.e("test", "kaijia:banner:广告获取失败了 ::::: " + s);
                    }
                });
                // The request starts inside the posted runnable, so it also waits for layout.
                nativeModel.requestAd();
            }
        });
    }

    public void showTuiaDobber(Context activity, final ViewGroup view, AppAd ad) {
        // Inflates view_dobber with no parent and looks up the FoxWallView by id TMAw1 inside it.
        View dobberView = LayoutInflater.from(activity).inflate(R.layout.view_dobber, null);
        FoxWallView wall1 = (FoxWallView) dobberView.findViewById(R.id.TMAw1);
        wall1.setAdListener(new FoxListener() {
            @Override
            public void onReceiveAd() {
                Log.e("test", "tuia:dobber:onReceiveAd ::::: ");
                // Receiving an ad reports 3. Failing to receive or load an ad reports 0, the close
                // button reports 1 (the only place 1 is sent), and an ad click reports 0.
                if (callback != null) {
                    callback.onResult(3);
                }
            }

            @Override
            public void onFailedToReceiveAd() {
                Log.e("test", "tuia:dobber:onFailedToReceiveAd ::::: ");
                if (callback != null) {
                    callback.onResult(0);
                }
            }

            @Override
            public void onLoadFailed() {
                Log.e("test", "tuia:dobber:onLoadFailed ::::: ");
                if (callback != null) {
                    callback.onResult(0);
                }
            }

            @Override
            public void onCloseClick() {
                if (callback != null) {
                    callback.onResult(1);
                }
            }

            @Override
            public void onAdClick() {
                if (callback != null) {
                    callback.onResult(0);
                }
            }

            @Override
            public void onAdExposure() {
                Log.e("test", "tuia:dobber:onAdExposure ::::: ");
            }

        });
        // The slot id must parse as an int; otherwise Integer.valueOf throws before the container
        // is touched.
        wall1.loadAd(Integer.valueOf(ad.getSlotId()));
        // Clears the container so the inflated view becomes its only child.
        view.removeAllViews();
        view.addView(dobberView);
    }

    /**
     * Static and shared by every loader. A null value makes all reports no-ops, since each
     * listener checks it when its event fires.
     */
    private static AdCallback callback;

    /**
     * Receives the code each listener sends: 0, 1, 2 or 3. The code depends on the loader and
     * event, so check the listener in question before relying on a value.
     */
    public interface AdCallback {
        void onResult(int result);
    }

    /**
     * 获取广告的设置信息
     */
    public AppAd getAd(String key) {
        // A blank key returns null without touching AppSettings.
        if (StringUtils.isBlank(key)) {
            return null;
        }
        // 1、获取广告设置的JSON字符串
        String adStr = AppSettings.getInstance().getString(key, "");

        // A missing or blank stored value also returns null; otherwise the value must be JSON
        // object text.
        if (StringUtils.isBlank(adStr)) {
            return null;
        }

        AppAd ad = new AppAd();

        // A parse or read failure is printed and swallowed, and the AppAd is still returned as
        // readFromJson left it. showAd then drops it only if its adType is not positive.
        try {
            // 2、读取JSON
            JSONObject adJson = new JSONObject(adStr);
            ad.readFromJson(adJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ad;
    }
}
