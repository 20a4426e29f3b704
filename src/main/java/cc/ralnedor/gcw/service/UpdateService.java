/*
 * Downloads an app upgrade described by an Upgrade object from the start intent, resuming an
 * earlier partial download when the saved URL and version still match. Running DownloadTasks are
 * kept in the static downloadTasks map keyed by URL, and the URL and version in use are saved in
 * AppSettings so a later start can find them. Task callbacks post messages to the main-thread
 * handler, which turns progress into a status bar notification; reaching 100 percent also starts
 * the system installer. Failures and missing intents are reported with a toast.
 */
package cc.ralnedor.gcw.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import cc.ralnedor.gcw.RalnedorApp;
import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.compat.DownloadInfo;
import cc.ralnedor.gcw.compat.DownloadTask;
import cc.ralnedor.gcw.compat.NetworkUtils;
import cc.ralnedor.gcw.result.Upgrade;
import cc.ralnedor.gcw.utils.AppSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 下载更新服务
 *
 */
public class UpdateService extends Service {

    private Upgrade upgrade = null;
    private ArrayList<String> upgradeUrls = null;
    private String upgradeUrl = null;
    private  NotificationManager notificationManager;// 状态栏通知

    /**
     * Static registry of running tasks by URL; obtainTask removes entries it takes over or stops,
     * and progress from URLs absent here is ignored.
     */
    public static Map<String, DownloadTask> downloadTasks = new HashMap<String, DownloadTask>();// 下载任务

    private Notification notification;// 通知
    @Override
    public void onCreate() {
        notificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
    }

    private DownloadTask.DownloadListener taskListener = new DownloadTask.DownloadListener() {

        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            // Progress is forwarded only for a registered URL, so callbacks from a task already
            // removed from the map do not update the notification.
            if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.url)
                    && downloadTasks.containsKey(downloadInfo.url)) {
                Message msg = handler.obtainMessage(1001, downloadInfo);
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onFailure() {
            // Message 1002 ends in a toast, because showNotification gets no task for it.
            if (notificationManager != null) {
                handler.sendEmptyMessage(1002);
            }
        }
    };
    /**
     * 异步消息处理
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 1001 carries the DownloadInfo in obj; at 100 the completion notification is
                // shown, which also starts the installer, and then all notifications are cleared.
                case 1001:
                    DownloadInfo task = (DownloadInfo) msg.obj;
                    int progress = computeProgress(task);
                    if (progress == 100) {
                        showNotification("下载完成", "正在下载", progress, task);
                        notificationManager.cancelAll(); // 下载完毕立刻将该通知取消
                    } else
                        showNotification("正在下载", "正在下载", progress, task);
                    break;
                case 1002:
                    showNotification("下载失败", "下载失败", 0, null);
                    notificationManager.cancelAll();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            showNotification("下载失败", "下载失败", 0, null);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        // The caller must supply a bundle extra named bundle holding a serializable Upgrade under
        // upgrade; the list then holds only its downloadURL.
        Bundle bundle = intent.getBundleExtra("bundle");
        upgrade = (Upgrade) bundle.getSerializable("upgrade");
        upgradeUrls = new ArrayList<>();
        upgradeUrls.add(upgrade.downloadURL);
        //提取配置文件
        String url = AppSettings.getInstance().getString("url_for_upgrade","");
        String version = AppSettings.getInstance().getString("new_version","");
        boolean resumed = false;
        // Resume only when the saved URL is the one offered now and the saved version equals the
        // offered nversion; otherwise the saved pair is cleared and the first URL is used.
        if(url != "" && upgradeUrls.contains(url) && version.equals(upgrade.nversion)){
            upgradeUrl = url;
            DownloadInfo task = obtainTask(url);
            if(task != null){
                resumeDownload(task);
                resumed = true;
            }
        }else{
            upgradeUrl = upgradeUrls.get(0);
            AppSettings.getInstance().putString("url_for_upgrade", "");
            AppSettings.getInstance().putString("new_version", "");
        }
        // A fresh download starts only with network available; without it nothing is started and
        // no message is shown.
        if(!resumed && NetworkUtils.isNetworkAvailable(this)){
            startDownload(upgradeUrl);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * If the reused DownloadInfo already reached 100, only the completion notification, and with
     * it the installer, is shown; otherwise a new DownloadTask continues from it and is saved and
     * registered as in startDownload.
     */
    public void resumeDownload(DownloadInfo task){
        int progress = computeProgress(task);
        if (progress == 100) {
            showNotification("下载完成", "正在下载", progress, task);
        } else{
            showNotification("正在下载", "正在下载", progress, task);
            DownloadTask downloadtask = new DownloadTask(task, taskListener);
            downloadtask.execute((Void[]) null);
            AppSettings.getInstance().putString("url_for_upgrade",upgradeUrl);
            AppSettings.getInstance().putString("new_version",upgrade.nversion);
            downloadTasks.put(upgradeUrl, downloadtask);
        }
    }
    /**
     * Obtains the DownloadInfo for url, which stops any task already running for it, starts a new
     * task, records url and version in AppSettings, and registers the task.
     */
    public void startDownload(String url){
        DownloadInfo task = obtainTask(url);
        DownloadTask downloadtask = new DownloadTask(task, taskListener);
        downloadtask.execute((Void[]) null);
        AppSettings.getInstance().putString("url_for_upgrade",url);
        AppSettings.getInstance().putString("new_version",upgrade.nversion);
        downloadTasks.put(url, downloadtask);
    }

    /**
     * Needs upgrade to be set. Returns the DownloadInfo of the task registered for url after
     * stopping and unregistering that task, so its progress carries over; otherwise creates a new
     * DownloadInfo and goes through the tasks kept for other URLs to stop and unregister them.
     */
    public DownloadInfo obtainTask(String url){
        DownloadInfo task = null;
        if(downloadTasks.containsKey(url) && downloadTasks.get(url)!= null){
            DownloadTask downloadTask = downloadTasks.get(url);
            downloadTask.setStopped(true);
            task = downloadTask.getDownloadInfo();
            downloadTasks.remove(url);// 将该任务删除
        }else{
            task = new DownloadInfo(url, upgrade.nversion, this);
            if(downloadTasks.size() > 0){
                for (Iterator<String> iterator = downloadTasks.keySet().iterator(); iterator.hasNext();) {
                    String key = iterator.next();
                    downloadTasks.get(key).setStopped(true);
                    downloadTasks.remove(key);
                }
            }
        }
        return task;
    }
    /**
     * 下载进度0-100
     *
     * @return 0-99正在下载，100下载完成
     */
    private int computeProgress(DownloadInfo task) {
        // Uses downloadedSize * 100 / totalSize and the int cast truncates, e.g. 1536 of 2048
        // gives 75 and 2047 of 2048 gives 99; an unknown total or empty file yields 0.
        if (task.totalSize > 0 && task.file.length() > 0)
            return (int) (task.downloadedSize * 100 / task.totalSize);
        else
            return 0;
    }

    /**
     * 在状态栏（顶部）显示一个通知
     *
     * @param notiText
     *            通知标题和ticker内容
     * @param tiText
     *            未使用
     * @param progress
     *            进度 0-99，100完成
     * @param downloadtask
     *            下载任务
     */
    private void showNotification(String notiText, String tiText, int progress, DownloadInfo downloadtask) {
        // Without a task only a toast with notiText is shown, which is how failures and a missing
        // intent are reported.
        if (downloadtask == null) {
            Toast.makeText(this, notiText, Toast.LENGTH_SHORT).show();
            return;
        }
        NotificationCompat.Builder mBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8 and later need a channel; it is registered on every call with the same id,
            // importance high, vibration off and no badge.
            String channelId = "my_channel_01";
            String channelName = "my_channel";
            String channelDescription = "This is my channel";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            mChannel.setDescription(channelDescription);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mChannel.enableVibration(false);
            mChannel.setShowBadge(false); // 是否设置角标
            notificationManager.createNotificationChannel(mChannel);
            mBuilder = new NotificationCompat.Builder(this, channelId);
            mBuilder.setSmallIcon(R.drawable.icon)
                    .setContentTitle(notiText);
        }else{
            mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setSmallIcon(R.drawable.icon)
                    .setContentTitle(notiText);
        }

        // Progress 1 to 100 draws a determinate bar; 0 sets max 0, which shows no bar.
        if (progress > 0 && progress <= 100) {
            mBuilder.setProgress(100, progress, false);
        } else
            mBuilder.setProgress(0, 0, false);

        mBuilder.setAutoCancel(true);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setTicker(notiText);
        mBuilder.setOngoing(true);
        mBuilder.setPriority(Notification.PRIORITY_MAX);
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;

        // 准备点击通知时使用的intent
        // 安装apk
        if (progress >= 100) {
            PendingIntent pendingIntent = buildInstallIntent(downloadtask);
            mBuilder.setContentIntent(pendingIntent);
        } else {
            Intent intent = new Intent();
            PendingIntent pintent = PendingIntent.getActivity(this, 0, intent, flag);
            mBuilder.setContentIntent(pintent);
        }
        notification = mBuilder.build();
        notificationManager.notify(0, notification);

    }

    /**
     * Builds an ACTION_VIEW intent for the APK, using a FileProvider content URI with read
     * permission on Android 7 and later and a file URI before that, starts it immediately and
     * returns a PendingIntent wrapping the same intent.
     */
    private PendingIntent buildInstallIntent(DownloadInfo task) {
        PendingIntent pendingIntent;
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(this,
                    RalnedorApp.getAppContext().getPackageName() + ".fileprovider", task.file);
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            int flag = PendingIntent.FLAG_UPDATE_CURRENT;
            pendingIntent = PendingIntent.getActivity(this, 0, intent, flag);
            startActivity(intent);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(task.file), "application/vnd.android.package-archive");
            int flag = PendingIntent.FLAG_UPDATE_CURRENT;
            pendingIntent = PendingIntent.getActivity(this, 0, intent, flag);
            startActivity(intent);
        }
        return pendingIntent;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
