/*
 * Runs the launch screen. Once privacy consent is given it initialises the SDKs, handles a deep
 * link, asks for permissions (API 23 and up) and clears the cache directory. It also sends the
 * login and home-data requests, whose results arrive through onTaskResult or onRequestFailed and
 * fill dataLoaded and startAd. A 2-second timer shows the app's own start ad with a countdown,
 * plus any configured splash ad, but only if data has already arrived. Every route to the main
 * screen goes through enterMain, which acts only while canEnterMain is true: onPause clears that
 * flag, and onResume, permission results, skip and some ad callbacks set it again.
 */
package cc.ralnedor.gcw.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.RalnedorApp;
import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.compat.ShortcutHelper;
import cc.ralnedor.gcw.compat.NetworkUtils;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.common.AppAd;
import cc.ralnedor.gcw.entity.home.StartAd;
import cc.ralnedor.gcw.fragments.home.HomeNativeFragment;
import cc.ralnedor.gcw.param.AppLoginParam;
import cc.ralnedor.gcw.param.HomeParam;
import cc.ralnedor.gcw.result.AppLoginResult;
import cc.ralnedor.gcw.result.HomeResult;
import cc.ralnedor.gcw.utils.AppRunState;
import cc.ralnedor.gcw.utils.AdManager;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.FileUtils;
import cc.ralnedor.gcw.utils.SchemeUtil;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.JsonParser;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.dialog.PrivacyDialog;

import cn.xiaoneng.uiapi.Ntalker;

import com.hpplay.sdk.source.browse.api.LelinkServiceManager;
import com.hpplay.sdk.source.browse.api.LelinkSetting;
import com.kaijia.adsdk.center.AdCenter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WelcomeActivity extends BaseActivity {

    /**
     * Set true by a null task result for either request, by the home result, by a failed request,
     * or when there is no network; scheduleTimeout reads it to decide whether to call showAd.
     */
    private boolean dataLoaded = false;
    private boolean timeoutReached = false;
    /**
     * Starts true, so devices below API 23, and devices where every permission is already granted,
     * pass true to MainActivity; only a denial in onRequestPermissionsResult sets it false.
     */
    private boolean hasPermissions = true;
    private Handler handler;
    private AdCenter adCenter;
    /**
     * Seconds left on the skip label. Trace from 6: the first tick runs 1 s after showAd, and each
     * tick shows "跳过 5" down to "跳过 0". The seventh tick sees 0 and calls enterMain, about 7 s
     * after showAd.
     */
    private long countdown = 6;
    private ImageView adImage;
    private TextView skipText;
    private RelativeLayout adLayout;
    private String dataVersion;
    private boolean started = false;
    /**
     * Set by the 10-second fallback when it runs during a pause, so that onResume can enter the
     * main screen that the fallback could not open.
     */
    private boolean fallbackPassed = false;

    /**
     * 是否允许进入主页面
     */
    private boolean canEnterMain = true;

    /**
     * 广告数据
     */
    private StartAd startAd;

    /**
     * Counts down on the handler created in showAd; it keeps reposting itself until it reaches 0,
     * so only removeCallbacks, as in the ad click, stops it early.
     */
    private Runnable countdownTask = new Runnable() {

        @Override
        public void run() {
            // The skip button also sets countdown to 0, so a tick still pending after a skip goes
            // straight to enterMain.
            if (countdown <= 0) {
                enterMain();
            } else {
                countdown--;
                skipText.setText("跳过 " + countdown);
                handler.postDelayed(countdownTask, 1000);
            }
        }
    };



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.welcome);

        // 创建快捷方式
        boolean ifCreateDesktopShortcut = AppSettings.getInstance().getBoolean(
                "if_create_desktop_shortcut", false);
        // The shortcut broadcast is sent only once per install, because the saved flag is set true
        // right after it.
        if (!ifCreateDesktopShortcut) {
            // 添加快捷到桌面
            sendBroadcast(ShortcutHelper.getShortcutIntent(this));
            AppSettings.getInstance().putBoolean(
                    "if_create_desktop_shortcut", true);
        }

        /**
         * 隐私政策
         */
        final boolean isAgreementPolicy = AppSettings.getInstance().getBoolean("isAgreementPolicy",
                false);
        // With consent already saved, setup starts at once; otherwise it waits for the dialog.
        if (isAgreementPolicy) {
            startLoading();
            initKefu();
            initLelink();
            initAdSdk();
        } else {
            new PrivacyDialog(this, new PrivacyDialog.PrivacyListener() {
                @Override
                public void onPrivacyOption(int which) {
                    // Choice 1 first runs the application-wide SDK setup and then the same steps
                    // as the consented path; any other choice closes the screen.
                    if (which == 1) {
                        //同意隐私政策后初始化各SDK
                        RalnedorApp.instance.initSdks();
                        startLoading();
                        initKefu();
                        initLelink();
                        initAdSdk();
                    } else {
                        finish();
                    }
                }
            }).show();
        }
    }


    /**
     * 初始化广告sdk
     */
    private void initAdSdk(){
        // The instance is kept in a field so onResume can forward the lifecycle to it; it stays
        // null until consent, which is why onResume checks it.
        adCenter = AdCenter.getInstance(this);
        adCenter.onCreate();
        adCenter.setAppID(this, "YOUR_KAIJIA_APP_ID");
    }

    private void startLoading() {
        // A deep link skips the welcome flow only when the main screen is already running: it is
        // opened directly and the return stops every timer and request below. Otherwise the link
        // is parked on MainActivity.pendingSchemeIntent and the normal flow goes on.
        Intent intent = getLaunchIntent();
        //如果是打开了scheme 跳进来的 直接处理 不走欢迎页及广告
        if (intent != null) {
            //如果程序已启动则直接跳转 没启动则交给MainActivity,待MainActivity页面启动再处理
            if (AppRunState.isRunning(this) && MainActivity.instance != null) {
                startActivity(intent);
                finish();
                return;
            } else {
                MainActivity.pendingSchemeIntent = intent;
            }
        }

        // On API 23 and up, requestPermissions2 does the cache clear and the 2-second timer only
        // when nothing needs asking; otherwise the system dialog takes over and
        // onRequestPermissionsResult continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 如果是Android6.0及以上版本，声明权限
            requestPermissions2();
        } else {
            // 否则的话，清除缓存
            clearCache();
            // 两秒之后显示广告
            scheduleTimeout();
        }

        // 登录
        requestLogin();
        // 获取首页数据
        requestHome();
        //加一个10s的保险 防止由广告sdk未回调enterMain时导致app无法进入下一页
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Does nothing once finishing, so it never opens a second main page. While a pause
                // has left canEnterMain false it only records that it ran, for onResume.
                if (!isFinishing()) {
                    fallbackPassed = true;
                    if (canEnterMain) {
                        enterMain();
                    }
                }
            }
        }, 10000);

        // If a pause has left canEnterMain false by this point, the flag is reset and the screen
        // leaves for the main page at once, without waiting for ads or timers.
        if (!canEnterMain) {
            canEnterMain = true;
            enterMain();
        }
    }

    /**
     * 两秒后标记超时，数据已加载完则显示广告
     */
    private void scheduleTimeout() {
        // If data arrives after the 2 s, onTaskResult does not call showAd, so no ad is shown and
        // the flow moves on through the fallback, a permission result or a later enterMain.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                timeoutReached = true;
                if (dataLoaded) {// 如果数据已经下载完毕，显示广告
                    showAd();
                }
            }

        }, 2000);
    }

    /**
     * 初始化小能客服
     */
    private void initKefu() {
        // The base instance is initialised with the site and key before the extended instance's
        // settings are used.
        Ntalker.getBaseInstance()
                .initSDK(this, "YOUR_XIAONENG_SITE_ID", "YOUR_XIAONENG_SDK_KEY");
        Ntalker.getExtendInstance().settings().a(this, true);
    }

    /**
     * 初始化 Lelink
     */
    private void initLelink() {
        LelinkSetting settings = new LelinkSetting
                .LelinkSettingBuilder("YOUR_LELINK_APP_ID", "YOUR_LELINK_APP_SECRET")
                .build();
        // Registers the app ID and secret setting with the manager's shared instance.
        LelinkServiceManager.getInstance(this).setLelinkSetting(settings);
    }

    /**
     * 清除之前的缓存，释放存储空间
     */
    private void clearCache() {
        // Empties the directory but keeps it; it does nothing when the directory is absent. It
        // runs only on API below 23 or once every requested permission is granted.
        File file = new File(MainConstants.cacheDirPath);
        if (file.exists()) {
            FileUtils.deleteDirectoryContents(file);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissions2() {
        // Collects only the three permissions that are not yet granted, so a device that has
        // granted all of them never sees a dialog.
        List<String> permissionsGet = new ArrayList<>();
        // 寻找是否有尚未授予的权限
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) { // 当前设备尚未授权
            permissionsGet.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) { // 当前设备尚未授权
            permissionsGet.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) { // 当前设备尚未授权
            permissionsGet.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (permissionsGet.size() == 0) { // 全部授予时，开始缓存目录清理工作
            // 要使用到的权限都已经明确授权，则清除原来的内容
            clearCache();
            // 两秒之后显示广告
            scheduleTimeout();
        } else { // 否则的话，再次请求权限
            // Code 1024 must match the check in onRequestPermissionsResult. On this branch
            // scheduleTimeout is not called, so the permission result, not the ad timer, leads to
            // the main screen.
            String[] permissions_get = new String[permissionsGet.size()];
            permissionsGet.toArray(permissions_get);
            requestPermissions(permissions_get, 1024);
        }
    }
    private void requestLogin() {
        // Sends the current user id and the saved data version; code 30 selects the login URL in
        // requestData and the login branch in onTaskResult.
        AppLoginParam param = new AppLoginParam();
        // 传递当前的userid
        param.setUserId(UserSession.getInstance().getUserId());
        param.setDataVersion(AppSettings.getInstance().getString("DATA_VERSION", ""));
        requestData(param.toJson().toString(), 30);
    }

    /**
     * 显示广告
     */
    private void showAd() {
        // The handler and views are bound only here, so countdownTask and both click listeners
        // rely on showAd having run first.
        handler = new Handler();
        adImage = (ImageView) findViewById(R.id.ad_Image);
        skipText = (TextView) findViewById(R.id.ad_TimeText);
        adLayout = (RelativeLayout) findViewById(R.id.layout_ad_sdk);
        adImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks do nothing until the app's own ad data exists.
                if (handler == null || startAd == null || startAd.getAdList() == null
                        || startAd.getAdList().isEmpty()) {
                    return;
                }
                // 如果点击了广告，则不再进行计数了
                handler.removeCallbacks(countdownTask);
                Map<String, String> params = new HashMap<String, String>();
                params.put("adId", "" + startAd.getId());
                AnalyticsManager.getInstance().onEventWithParams(WelcomeActivity.this, "startapp_ad_click", "", params);
                // Entry 0 of the ad list is a String array: element 0 is opened as the link and
                // element 1 is shown as the image. The screen then finishes without entering the
                // main page.
                UrlUtils.openUrl(WelcomeActivity.this, startAd.getAdList().get(0)[0], 0);
                finish();
            }
        });
        skipText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 停止计数
                countdown = 0;
                // 允许主页跳转
                canEnterMain = true;
                // 直接触发主页跳转
                enterMain();
            }

        });
        // The skip countdown is shown only when the app's own ad has at least one entry.
        skipText.setVisibility(View.GONE);
        // The app's own start ad (from home/allinfo.json) shows its image with the skip countdown.
        if (startAd != null && startAd.getAdList() != null && startAd.getAdList().size() > 0) {
            ImageLoader.displayImage(startAd.getAdList().get(0)[1], adImage);
            skipText.setVisibility(View.VISIBLE);
            handler.postDelayed(countdownTask, 1000);
        }
        //获取开屏广告配置
        AppAd appSplashAd = AdManager.getInstance().getAd("AD_STARTUP");
        // Types 1, 2, 4 and 6 each pick a splash SDK; any other type, or no config, shows nothing
        // and leaves navigation to the countdown or the fallback.
        if (null!=appSplashAd && appSplashAd.getAdType()>0){
            switch (appSplashAd.getAdType()) {
                case 1:
                    showSplashType1(appSplashAd);
                    break;
                case 2:
                    showSplashType2(appSplashAd);
                    break;
                case 4:
                    showSplashType4(appSplashAd);
                    break;
                case 6:
                    showSplashType6(appSplashAd);
                    break;
            }
        }
    }

    /**
     * 开屏广告（类型2）
     * @param ad
     */
    private void showSplashType2(AppAd ad) {
        AdManager.getInstanceWithCallback(new AdManager.AdCallback() {
            @Override
            public void onResult(int adStatus) {
                // Status 3 only re-enables navigation so that a later enterMain can succeed, and
                // status 0 leaves now; types 1 and 6 below do the same, and other statuses are
                // ignored.
                if (adStatus == 3) {
                    canEnterMain = true;
                } else if (adStatus == 0) {
                    enterMain();
                }
            }
        }).showTTSplash(this, adLayout, ad);
    }

    /**
     * 开屏广告（类型1）
     *
     * @param ad
     */
    private void showSplashType1(AppAd ad) {
        AdManager.getInstanceWithCallback(new AdManager.AdCallback() {
            @Override
            public void onResult(int adStatus) {
                if (adStatus == 3) {
                    canEnterMain = true;
                } else if (adStatus == 0) {
                    enterMain();
                }
            }
        }).showGdtSplash(this, adLayout, ad);
    }

    /**
     * 开屏广告（类型4）
     *
     * @param ad
     */
    private void showSplashType4(AppAd ad) {
        AdManager.getInstanceWithCallback(new AdManager.AdCallback() {
            @Override
            public void onResult(int adStatus) {
                // Unlike the other splash types, every status leads straight to enterMain.
                enterMain();
            }
        }).showBaiduSplash(this, adLayout, ad);
    }

    /**
     * 开屏广告（类型6）
     *
     * @param ad
     */
    private void showSplashType6(AppAd ad) {
        AdManager.getInstanceWithCallback(new AdManager.AdCallback() {
            @Override
            public void onResult(int adStatus) {
                if (adStatus == 3) {
                    canEnterMain = true;
                } else if (adStatus == 0) {
                    enterMain();
                }
            }
        }).showKjSplash(this, adLayout, ad);
    }

    /**
     * Copies the launch intent's extras and the permission flag into the main screen's intent. The
     * fade transition is set after finish so that it applies to this switch.
     */
    private void enterMain() {
        //只有当canEnterMain=true时才可以跳转
        if (canEnterMain) {
            // 进入主页面
            Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
            // 添加原来的包含的key/value
            intent.putExtras(getIntent());
            // 是否已获得所需权限
            intent.putExtra("isHasPermissions", hasPermissions);
            startActivity(intent);
            finish();
            // 淡入淡出的切换动画
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    /**
     * Builds a target intent from the launch URI; startLoading treats null as a normal launch.
     */
    private Intent getLaunchIntent() {
        getIntent().getScheme();
        return SchemeUtil.parseSchemeIntent(this, getIntent().getData());
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle to the ad SDK when it has been created.
        if (adCenter != null) adCenter.onResume();
        // Undoes the flag cleared in onPause. If the 10-second fallback ran while the screen was
        // paused, it now enters the main screen that the fallback skipped.
        if (!canEnterMain) {
            canEnterMain = true;
            if (fallbackPassed) {
                enterMain();
            }
        }
        Log.d("test","welcomeactivity_onresume");
        AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause blocks navigation, including the system permission dialog and any screen
        // opened from an ad. onResume, and paths that may leave later, set the flag back to true.
        canEnterMain = false;
        AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsManager.getInstance().onPause(this);
    }

    @Override
    protected void onTaskResult(NetTask task) {
        // A null result from either request counts as loaded, so the 2-second timer can still show
        // ads.
        if (task.result == null) {
            dataLoaded = true;
            return;
        }
        switch (task.requestCode) {
            case 30:
                AppLoginResult loginResult = (AppLoginResult) task.result;
                // Code 0 means success; a login failure leaves dataLoaded unchanged.
                if (loginResult.bStatus.code == 0) {// 如果成功获取登录信息
                    handleLoginResult(loginResult);
                }
                break;
            case 137:
                HomeResult homeResult = (HomeResult) task.result;
                // 没有被销毁的状态下，才执行
                if (!isFinishing()) {
                    if (null != homeResult
                            && homeResult.bStatus.code == 0) {
                        // Static fields hand the home data and the start ad to HomeNativeFragment
                        // and showAd.
                        HomeNativeFragment.homeResult = homeResult;
                        startAd = homeResult.startAd;
                    }
                }
                dataLoaded = true;
                break;
        }
    }

    /**
     * 处理AppLogin响应
     *
     * @param result
     */
    private void handleLoginResult(AppLoginResult result) {
        // An upgrade flag above 0 hands the upgrade to HomeNativeFragment; otherwise the saved
        // upgrade text, URL and version are blanked and cached files are cleared.
        if (result.upg != null && result.upg.upgradeFlag > 0) {
            HomeNativeFragment.upgrade = result.upg;
        } else{
            AppSettings.getInstance().putString("upgrade_msg","");
            AppSettings.getInstance().putString("url_for_upgrade","");
            AppSettings.getInstance().putString("new_version","");
            AppSettings.getInstance().clearCachedFiles(this);
        }
        // Logs out only when a non-empty token is stored and the server reports expiry with 1.
        if (UserSession.getInstance().getToken()!=null&&UserSession.getInstance().getToken().length()>0&&result.ifLoginExpire == 1){//自动登陆无效.清空用户信息
            UserSession.getInstance().logout();
            UserSession.getInstance().logout();
        }
        // 解析登录用户的配置数据，并保存（userManagers）
        if (result.userManagers != null && result.userManagers.size() > 0) {
            // Non-empty lists are saved under fixed keys; an empty or null list leaves the saved
            // one as it is.
            JsonParser.getInstance().saveList(WelcomeActivity.this, MainConstants.CONTROLS_USER_CENTER, result.userManagers, true);
        }
        if (result.homeManagers != null && result.homeManagers.size() > 0) {
            JsonParser.getInstance().saveList(WelcomeActivity.this, MainConstants.CONTROLS_HOME_FRAGMENT, result.homeManagers, true);
            HomeNativeFragment.userManagers = result.homeManagers;
        }
        //业务数据版本号，当变化时保存
        dataVersion = result.dataVersion;
        // The stored version changes only for a non-blank value that differs, and requestLogin
        // sends that value on the next launch.
        if (!StringUtils.isBlank(dataVersion) && !dataVersion.equals(AppSettings.getInstance().getString("DATA_VERSION", ""))) {
            //更新配置表
            AppSettings.getInstance().putString("DATA_VERSION",dataVersion);
        }
    }

    @Override
    protected void onRequestFailed(int requestCode, int reason) {
        super.onRequestFailed(requestCode, reason);
        // A failed request still counts as loaded, so splash ads can show without the app's own
        // ad.
        dataLoaded = true;
    }

    /**
     * 请求数据
     *
     * @param params
     * @param type
     */
    private void requestData(String params, int type) {
        // The request code picks the URL and is also the key onTaskResult switches on; both
        // requests skip the loading indicator and go to the head of the task queue.
        NetTask task = null;
        switch (type) {
            case 30:
                task = new NetTask(super.handler);
                task.url = "common/applogin.json";
                task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
                task.showLoading = false;
                // 插入到任务队列头部
                task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
            case 137:
                // 首页所有数据
                task = new NetTask(super.handler);
                task.url = "home/allinfo.json";
                task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
                task.showLoading = false;
                // 插入到任务队列头部
                task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
        }
        task.requestCode = type;
        task.params = params;
        executeTask(task);
    }

    /**
     * 获取Home所有数据
     */
    private void requestHome() {
        // With no network, the request is skipped and dataLoaded is set at once, so the 2-second
        // timer still runs showAd.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            dataLoaded = true;
            return;
        }
        HomeParam param = new HomeParam();
        // 传递当前的userid
        param.setUserId(UserSession.getInstance().getUserId());
        requestData(param.toJson().toString(), 137);
    }

    /**
     * 授权结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denial, or a different request code, sets hasPermissions false; either way the
        // screen enters main at once with canEnterMain forced true, bypassing the ads.
        if (requestCode == 1024 && allGranted(grantResults)) {
            clearCache();
            hasPermissions = true;
        } else {
            hasPermissions = false;
        }
        canEnterMain = true;
        enterMain();
    }

    /**
     * 是否已经全部授予
     *
     * @param grantResults
     * @return
     */
    private boolean allGranted(int[] grantResults) {
        // An empty array returns true. Example: {GRANTED, DENIED} returns false at the second
        // entry.
        for (int each : grantResults) {
            if (each == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the launch sequence can't be left by pressing back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
