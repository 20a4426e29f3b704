/*
 * Application subclass that starts analytics, ad and push SDKs once the stored agreement flag is
 * true, and tracks whether any activity is visible. Activity lifecycle callbacks keep
 * activityCount, which reportAppState turns into foreground and background reports, and which
 * relaunches StartAdActivity after more than five minutes away. Push notification clicks flow from
 * clickHandler into handleNotifyClick, which records a statistic, parses the custom JSON payload
 * into a URL and opens it. Every server report goes through sendRequest, which wraps the JSON body
 * in a NetTask and queues it at the head of TaskManager's queue, with replies arriving on
 * messageHandler.
 */
package cc.ralnedor.gcw;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.util.Log;

import java.util.List;

import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.activity.home.StartAdActivity;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.constants.StatistEnum;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.param.CommonParam;
import cc.ralnedor.gcw.param.NotifyClickParam;
import cc.ralnedor.gcw.param.PushCidTokenParam;
import cc.ralnedor.gcw.result.BaseResult;
import cc.ralnedor.gcw.utils.AppRunState;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.TaskDispatcher;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.UserSession;

import com.baidu.mobads.AdView;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.hpplay.sdk.source.browse.api.LelinkServiceManager;
import com.lechuan.midunovel.view.FoxSDK;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.xiaomi.MiPushRegistar;
import org.json.JSONException;
import org.json.JSONObject;


public class RalnedorApp extends Application {
    /**
     * Epoch millis of the last time activityCount fell to zero; 0 means the app has not gone to
     * the background in this process, so the first foreground after launch skips the ad screen.
     */
    private long lastBackgroundTime = 0;
    public static RalnedorApp instance;

    /**
     * Publishes the instance during construction, so instance and getAppContext are usable before
     * onCreate runs.
     */
    public RalnedorApp() {
        instance = this;
    }

    private static Context appContext;

    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("test", "RalnedorApp");
        appContext = getApplicationContext();
        // SDKs start here only when the saved agreement flag is true; otherwise nothing in this
        // class initializes them until initSdks is called.
        if (AppSettings.getInstance().getBoolean("isAgreementPolicy", false)) {
            initSdks();
        }

        if (Build.VERSION.SDK_INT >= 18) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }

        if (Build.VERSION.SDK_INT >= 14) {
            // Callbacks are skipped only in the process named cc.ralnedor.gcw:picture; if
            // getProcessName finds no match it returns null, the comparison is false and the
            // callbacks are registered.
            if (!"cc.ralnedor.gcw:picture".equals(getProcessName(instance)))
                this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle bundle) {

                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        // activityCount counts started-but-not-stopped activities, so the step
                        // from 0 to 1 marks the app becoming visible.
                        activityCount++;
                        if (activityCount == 1) {
                            //从后台回来
                            Log.d("test", "前台显示");
                            reportAppState(1);

                            // Example: backgrounded at t=1,000,000 ms and returning at t=1,400,000
                            // ms gives 400,000 > 300,000 (five minutes), so StartAdActivity is
                            // launched; NEW_TASK is needed because the start comes from the
                            // Application context.
                            if (RalnedorApp.this.lastBackgroundTime > 0) {
                                //判断是否大于五分钟
                                if ((System.currentTimeMillis() - RalnedorApp.this.lastBackgroundTime > 300000L)) {
                                    Intent intent = new Intent(getApplicationContext(), StartAdActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    RalnedorApp.this.startActivity(intent);
                                }
                            }
                        }
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {

                    }

                    @Override
                    public void onActivityPaused(Activity activity) {

                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        activityCount--;
                        // Reaching zero means no activity is visible; the timestamp recorded here
                        // feeds the five-minute check in onActivityStarted.
                        if (activityCount == 0) {
                            //切换到后台或者关闭
                            Log.d("test", "切换到后台或者关闭");
                            reportAppState(2);
                            //记录时间
                            RalnedorApp.this.lastBackgroundTime = System.currentTimeMillis();
                        }
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        // Destroy follows stop, so a zero count here means nothing is on screen;
                        // LelinkServiceManager is released then, and any exception from it is
                        // ignored.
                        if(activityCount==0){
                            try{
                                LelinkServiceManager mLelinkServiceManager = LelinkServiceManager.getInstance(appContext);
                                mLelinkServiceManager.release();
                            }catch (Exception e){
                            }

                        }
                    }
                });
        }
    }

    /**
     * Order is fixed: Umeng analytics, sharing and push first, then TCAgent, TTAdSdk, FoxSDK and
     * finally the AdView app id.
     */
    public void initSdks() {
        initUmeng();
        initTCAgent();
        initTTAd();
        initFoxSdk();
        AdView.setAppSid(appContext, "YOUR_BAIDU_APP_SID");

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so secondary dex files are installed before any SDK classes are
        // loaded.
        MultiDex.install(this);
    }

    private void initUmeng() {
        //标准版集成
        com.umeng.commonsdk.UMConfigure.init(this, "YOUR_UMENG_APPKEY", "C1023", com.umeng.commonsdk.UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        MobclickAgent.setDebugMode(false);
        MobclickAgent.openActivityDurationTrack(false);//禁止MobclickAgent.onResume(this)及
        //MobclickAgent.onPause(this)自动采集页面

        //各个渠道配置
        //微信的配置
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        //QQ
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");


        /**
         * 友盟推送
         */
        //获取消息推送实例
        PushAgent mPushAgent = PushAgent.getInstance(this);
        //注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {

                Log.d("test", "UmengDeviceToken=" + deviceToken);

            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });

        // The uploaded token is whatever getRegistrationId returns at this moment, independent of
        // the asynchronous register callback above; request code 136 tags this upload.
        PushCidTokenParam param = new PushCidTokenParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setDeviceToken(mPushAgent.getRegistrationId());
        Log.d("test", param.toJson().toString());
        sendRequest(param.toJson().toString(), 136, "common/putdevicetoken.json");


        mPushAgent.setDisplayNotificationNumber(0);
        // Routes clicks on notifications with custom payloads into handleNotifyClick.
        mPushAgent.setNotificationClickHandler(clickHandler);
        //其他渠道推送
        MiPushRegistar.register(this, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
        HuaWeiRegister.register(this);
        MeizuRegister.register(this, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");

    }

    private void initTCAgent() {
        // 开启调试
        TCAgent.LOG_ON = true;
        // 初始化
        TCAgent.init(this, "YOUR_TALKINGDATA_APP_ID", "C1023");
        // 捕捉SDK内部异常，可选
        TCAgent.setReportUncaughtExceptions(true);
    }

    private void initTTAd() {
        // Uses appContext, so it relies on onCreate having set that field before initSdks runs.
        TTAdSdk.init(appContext,
                new TTAdConfig.Builder()
                        .appId("YOUR_TTAD_APP_ID")
                        .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                        .appName("\u5c31\u7231\u5e7f\u573a\u821e")
                        .titleBarTheme(1)
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                        .debug(true) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                        .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                        .supportMultiProcess(false)//是否支持多进程，true支持
                        .build());
    }

    private void initFoxSdk() {
        //调用初始化
        FoxSDK.init(this);
    }

    /**
     * Finds this process's name by matching the current pid against the running app processes;
     * returns null when no entry matches.
     */
    String getProcessName(Context cxt) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo procInfo : mActivityManager.getRunningAppProcesses()) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    public void handleNotifyClick(String content) {
        // Blank payloads are dropped before any statistic is sent.
        if (StringUtils.isBlank(content)) {
            return;
        }
        //上传统计数据
        NotifyClickParam param = new NotifyClickParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setStatisticKey(StatistEnum.S0000002.getCode());
        param.setExt(content);
        Log.d("test", param.toJson().toString());
        // The statistic (key S0000002, raw payload as ext, request code 189) is queued before the
        // payload is parsed, so it is reported even when the JSON is invalid.
        sendRequest(param.toJson().toString(), 189, "common/statistic.json");

        String url="";
        int showPayed=0;
        try {
            JSONObject cus = new JSONObject(content);
            String path=cus.optString("path");
            JSONObject params=cus.optJSONObject("params");
            // Example: path "/web" with params url "u" and ifShare 1 yields url "u" and showPayed
            // 1; "/scheme" reads schemeUrl instead; any other path, a missing params object or a
            // JSON error leaves url empty and showPayed 0.
            if (StringUtils.isNotBlank(path) &&params!=null){

                if ("/scheme".equals(path)) {
                    url=params.optString("schemeUrl");
                }else if ("/web".equals(path)){
                    url = params.optString("url");
                    showPayed =params.optInt("ifShare", 0);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //获取本应用在前台还是后台,进入到MainActivity，如果在后台，进行跳转
        if (!AppRunState.isRunning(appContext)
                || MainActivity.instance == null) {
            // MainActivity is started in a new task when the app is not running or
            // MainActivity.instance is unset, so the URL opens on top of it.
            Intent intent = new Intent(appContext, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        // Called for every non-blank payload, with the url and showPayed values resolved above.
        UrlUtils.openUrl(appContext, url,showPayed);
    }


    /**
     * Created as a field initializer, so it exists before initUmeng installs it on the push agent.
     */
    UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler() {
        @Override
        public void dealWithCustomAction(Context context, UMessage msg) {
            String custom = msg.custom;
            handleNotifyClick(custom);
        }

    };

    public String getTopActivityClassName() {
        ActivityManager manager = (ActivityManager) instance.getSystemService(Context.ACTIVITY_SERVICE);
        // Index 0 of getRunningTasks is the most recent task; its topActivity class name is
        // returned.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(2);
        ComponentName componentName = runningTaskInfos.get(0).topActivity;
        String activityName = componentName.getClassName();
        return activityName;
    }


    /**
     * Receives the same flag that reportAppState uploads: 1 for foreground, 2 for background.
     */
    public interface StateListener {
        void onStateChanged(int state);
    }

    /**
     * Starts at 0 and is changed only by the lifecycle callbacks registered in onCreate.
     */
    public int activityCount;
    public StateListener listener;

    /**
     * Holds a single listener; each call replaces the previous one, and null stops notifications.
     */
    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    /**
     * 上传app状态统计参数
     */
    private void reportAppState(int flag) {
        // The listener is notified before the upload is queued.
        if (listener != null) {
            listener.onStateChanged(flag);
        }
        //上传统计数据
        CommonParam param = new CommonParam();
        param.setOperateType(flag);
        // Foreground reports carry a stored open counter: the first read defaults to 1, reports 1
        // and stores 2; the next foreground reports 2.
        if (1 == flag) {
            int count = AppSettings.getInstance().getInt(MainConstants.commonOpenCountKey, 1);
            param.setOpenCount(count);
            AppSettings.getInstance().putInt(MainConstants.commonOpenCountKey, count + 1);

        }
        Log.d("test", param.toJson().toString());
        sendRequest(param.toJson().toString(), 255, "common/operateapp.json");
    }

    protected void sendRequest(String content, int reqeustCode, String path) {
        // The task reports back to messageHandler; CONTROL type, no database save and
        // head-of-queue insertion apply to every request from this class.
        NetTask task = new NetTask(messageHandler);
        task.url = path;
        task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;// 任务类型--控制
        task.saveToDb = false;// 任务不需要存数据库
        task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;// 当前任务插入任务队列头部
        task.requestCode = reqeustCode;// 请求码
        task.params = content;// 请求参数
        enqueueTask(task);// 向队列中插入数据
    }

    protected void enqueueTask(NetTask task) {
        // TaskDispatcher.prepare runs on the task before it is handed to TaskManager's queue.
        TaskDispatcher.prepare(task);
        TaskManager.getInstance().addTask(task);
    }



    /**
     * Created during construction, so it binds to the looper of the thread that builds the
     * Application; successful tasks arrive with what set to MSG_SUCCESS and the NetTask in obj.
     */
    protected Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == TaskManager.MSG_SUCCESS) {
                BaseResult mResultBase = ((NetTask) msg.obj).result;
            }
        }

    };

}
