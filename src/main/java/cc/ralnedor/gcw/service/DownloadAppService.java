/*
 * Downloads an APK from a URL given in the start intent, shows its progress in a status bar
 * notification, and opens the system installer when it finishes. onStartCommand removes earlier
 * APKs for the same URL, then starts an ApkDownloadTask whose callbacks post messages to
 * progressHandler, which updates the notification, launches installation and stops the service.
 * The static downloadState is 1 while a download runs and makes further start requests stop at
 * once.
 */
package cc.ralnedor.gcw.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.download.ApkDownloadTask;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.utils.StringUtils;

import com.hpplay.common.datareport.DataReport;

import java.io.File;

/**
 * 下载应用服务
 */
public class DownloadAppService extends Service {

    private String downloadUrl;
    private static String downloadPath= MainConstants.rootDirPath;
    /**
     * 1 while a download is in flight, reset to 0 on completion or failure; static so it outlives
     * a single service instance.
     */
    public static int downloadState;
    private  NotificationManager notificationManager;// 状态栏通知
    private Notification notification;// 通知
    /**
     * Set from the isNotify extra; when false, no notification is shown and the installer is not
     * launched.
     */
    private boolean notifyEnabled = true;
    private boolean installLaunched =false;


    @Override
    public void onCreate() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || intent.getStringExtra("downloadUrl") == null) {
            showNotification("下载失败", "下载失败", 0, null);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        // Requests arriving while downloadState is 1 start no second download.
        if(downloadState == 1){
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        downloadUrl = intent.getStringExtra("downloadUrl");
        String jpushVersionCode = intent.getStringExtra("vid");
        notifyEnabled = intent.getBooleanExtra("isNotify",true);
        // The MD5 of the URL names the file, so any earlier .apk starting with that hash, whatever
        // its vid suffix, is deleted before a new download.
        String key = StringUtils.md5(downloadUrl);
        File f = new File(MainConstants.rootDirPath);
        if(f.listFiles() != null && f.listFiles().length > 0){
            File[]files = f.listFiles();
            for(File file: files){
                String fileName = file.getName();
                if(fileName.startsWith(key) && fileName.endsWith(".apk")){
                    file.delete();
                }
            }
        }
        // Example: with vid 12 the target is rootDirPath + md5(downloadUrl) + "12.apk"; a missing
        // vid extra is concatenated as the text null.
        downloadPath = MainConstants.rootDirPath + key +jpushVersionCode + ".apk";
        if(StringUtils.isNotBlank(downloadUrl)){
            downloadState = 1;
            ApkDownloadTask apkDownloadTask =  new ApkDownloadTask(this, downloadPath,new ApkDownloadTask.ProgressListener() {
                @Override
                public void onComplete(int status) {
                    // Status 0 means success and is handed to the handler; any other status resets
                    // the state and stops the service without a notification.
                    if(status == 0){
                        progressHandler.sendEmptyMessage(1);
                    }else{
                        downloadState = 0;
                        stopSelf();
                    }
                }
                @Override
                public void onProgress(int progress) {
                    Message msg = new Message();
                    msg.what = 2;
                    Bundle bundle = new Bundle();
                    bundle.putInt("progress", progress);
                    msg.setData(bundle);
                    progressHandler.sendMessage(msg);
                }
            });
            apkDownloadTask.execute(downloadUrl);
        }else{
            Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Created when the service is constructed, so it handles messages on the main thread; what 1
     * marks completion and what 2 carries progress in its bundle.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://下载完毕
                    downloadState = 0;
                    // Posts the finished state and then immediately clears all of this app's
                    // notifications.
                    showNotification("下载完成", "正在下载", 100, downloadPath);
                    notificationManager.cancelAll();
                    if(notifyEnabled){
                        Handler handler = new Handler();
                        // Installation runs 500 ms later and only when notifications are enabled;
                        // stopSelf below runs first, but the posted runnable still fires on the
                        // main looper.
                        handler.postDelayed(new DataReport.ReportRunnable() {
                            @Override
                            public void run() {
                                installApk(downloadPath);
                            }
                        }, 500);
                    }
                    stopSelf();
                    break;
                case 2://进度
                    int progress = msg.getData().getInt("progress");
                    Log.d("test","progress="+progress);
                    showNotification("正在下载", "正在下载", progress, downloadPath);
                    break;

            }
        }
    };

    private void showNotification(String notiText, String tiText, int progress, String downloadPath) {
        if (!notifyEnabled) {
            return;
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setSmallIcon(R.drawable.icon_mall)
                .setContentTitle(notiText);
        // Values 1 to 100 draw a determinate bar; 0 or anything out of range sets max 0, which
        // shows no bar.
        if (progress > 0 && progress <= 100) {
            mBuilder.setProgress(100, progress, false);
        } else
            mBuilder.setProgress(0, 0, false);

        mBuilder.setAutoCancel(true);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setTicker(notiText);
        mBuilder.setOngoing(true);
        mBuilder.setPriority(Notification.PRIORITY_MAX); // this is deprecated
        notification = mBuilder.build();
        notificationManager.notify(0, notification);
    }

    private void installApk(String url) {
        if(installLaunched){
            return ;
        }
        File apkfile = new File(url);
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Android 7 and later need a FileProvider content URI under the package name plus
        // .fileprovider with read permission granted; older versions take a file URI directly.
        i.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apkfile) : Uri.fromFile(new File(url)), "application/vnd.android.package-archive");
        startActivity(i);
        installLaunched = true;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
