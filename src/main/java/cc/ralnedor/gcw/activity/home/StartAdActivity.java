/*
 * Shows the startup ad screen full-screen and closes itself after a countdown or when an ad
 * reports back. initViews starts a one-second countdownRunnable loop on handler. It then asks
 * AdManager for the "AD_STARTUP" ad and passes the SDK container to the splash method that matches
 * the ad type. Ad callbacks, the skip text and the back key all lead to skipAd, either directly or
 * by zeroing countdown so that the next tick calls it.
 */
package cc.ralnedor.gcw.activity.home;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.common.AppAd;
import cc.ralnedor.gcw.entity.home.StartAd;
import cc.ralnedor.gcw.utils.AdManager;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动页广告
 */
public class StartAdActivity extends Activity {
    private TextView skipText;

    private ImageView adImage;
    private StartAd startAd;
    private Handler handler;

    private RelativeLayout welcomeLayout;
    private RelativeLayout welcomeAdLayout;
    private RelativeLayout sdkAdLayout;

    /**
     * Seconds left. Starting from 4, the ticks go 4→3, 3→2, 2→1 and 1→0, and the fifth tick calls
     * skipAd, about 5 s after start.
     */
    private long countdown = 4;
    private int adState = 0;
    private boolean finished = false;

    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Reaching zero ends the loop, because skipAd does not post the runnable again.
            if (countdown <= 0) {
                skipAd();
            } else {
                countdown--;
                skipText.setText("跳过 " + countdown);
                handler.postDelayed(countdownRunnable, 1000);
            }
        }
    };

    /**
     * 跳过广告
     */
    private void skipAd() {
        // Zeroing countdown makes any tick still pending call skipAd instead of counting on.
        countdown = 0;
        if (!isFinishing()) {
            StartAdActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            // finish runs 300 ms later on a new main-thread handler, and the overridden finish
            // applies the fade transition again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    StartAdActivity.this.finish();
                }
            }, 300);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish path, including the ad tap, gets the fade transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.start_ad);
        initViews();
    }

    private void initViews() {
        handler = new Handler();

        adImage = (ImageView) findViewById(R.id.ad_Image);
        welcomeLayout = (RelativeLayout) findViewById(R.id.lwt_welcome);
        welcomeAdLayout = (RelativeLayout) findViewById(R.id.lwt_welcome_ad);
        skipText = (TextView) findViewById(R.id.ad_TimeText);
        sdkAdLayout = (RelativeLayout) findViewById(R.id.layout_ad_sdk);

        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no ad loaded or no handler, the tap does nothing.
                if (handler == null || startAd == null) return;
                // Stops the countdown so that it cannot call skipAd after the ad link has been
                // opened.
                handler.removeCallbacks(countdownRunnable);
                Map<String, String> params = new HashMap<>();
                params.put("adId", startAd.getId() + "");
                AnalyticsManager.getInstance().onEventWithParams(StartAdActivity.this, "startapp_ad_click", "", params);
                // Opens the first string of the first entry in the ad's list.
                UrlUtils.openUrl(StartAdActivity.this, startAd.getAdList().get(0)[0], 0);
                StartAdActivity.this.finish();
            }
        });

        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing waits for the next countdown tick, up to one second later.
                countdown = 0;
            }
        });
        // The countdown text stays hidden, although the runnable still updates it.
        skipText.setVisibility(View.GONE);
        // The countdown closes the screen when no ad does (skip and back only zero it).
        handler.postDelayed(countdownRunnable, 1000);

        AppAd ad = AdManager.getInstance().getAd("AD_STARTUP");
        // Only types 1, 2 and 4 show an ad; a null ad, a type of 0 or below, or any other type
        // leaves just the countdown.
        if (ad != null && ad.getAdType() > 0) {
            int adType = ad.getAdType();
            if (adType == 1) {
                showImageAd(ad);
            } else if (adType == 2) {
                showSdkAd(ad);
            } else if (adType == 4) {
                showVideoAd(ad);
            }
        }
    }

    private void showSdkAd(AppAd ad) {
        // Each ad callback ignores its result code and closes the screen.
        AdManager.getInstanceWithCallback(new AdManager.AdCallback() {
            @Override
            public void onResult(int what) {
                StartAdActivity.this.skipAd();
            }
        }).showTTSplash(this, sdkAdLayout, ad);
    }

    private void showImageAd(AppAd ad) {
        AdManager.getInstanceWithCallback(new AdManager.AdCallback() {
            @Override
            public void onResult(int what) {
                StartAdActivity.this.skipAd();
            }
        }).showGdtSplash(this, sdkAdLayout, ad);
    }

    private void showVideoAd(AppAd ad) {
        AdManager.getInstanceWithCallback(new AdManager.AdCallback() {
            @Override
            public void onResult(int what) {
                StartAdActivity.this.skipAd();
            }
        }).showBaiduSplash(this, sdkAdLayout, ad);
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen at once; the next countdown tick does.
        countdown = 0;
    }
}
