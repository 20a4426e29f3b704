/*
 * Exposes native actions to page scripts through @JavascriptInterface methods, which the WebView
 * calls by name once this object is added to it. The actions are: checking whether a package is
 * installed, installing an APK served from the app's own server host, launching an installed app,
 * and opening a URL in an outside viewer. Every call goes through the Context given at
 * construction, which must be an Activity. When that Activity is a WebActivity, it is also kept
 * for the APK installer.
 */
package cc.ralnedor.gcw.compat.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import cc.ralnedor.gcw.activity.home.WebActivity;
import cc.ralnedor.gcw.compat.cache.MediaResourceStore;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.utils.ApkInstaller;
import cc.ralnedor.gcw.utils.AppRunState;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.views.FWebView;

import java.io.File;

/**
 * H5调原生相关方法
 */

public class AndroidJSBridge implements IBridge {
    private Context context;
    private FWebView fWebView;
    private File file;
    private MediaResourceStore dvs;
    private WebActivity webActivity;

    /**
     * The cast throws ClassCastException for a non-Activity context. For an Activity that is not a
     * WebActivity, webActivity stays null, and that null is what InstallAPP passes to
     * ApkInstaller.
     */
    public AndroidJSBridge(Context context, FWebView fWebView2) {
        this.context = context;
        this.fWebView = fWebView2;
        Activity a = (Activity) context;
        if (a instanceof WebActivity) {
            webActivity = (WebActivity) a;
        }
    }
    /**
     * Returns an int rather than a boolean: 1 when the package is installed, 0 otherwise.
     */
    @JavascriptInterface
    public int CheckInstall(String packageName) {
        //true ,has installed
        return (AppRunState.isAppInstalled(context, packageName) ? 1 : 0);


    }
    @JavascriptInterface
    public void InstallAPP(String downLoadUrl) {
        // Only an APK on the app's own server host is downloaded and offered for install.
        if (StringUtils.isBlank(downLoadUrl) || !Uri.parse(AppSettings.getInstance().getDefaultDomain()).getHost().equalsIgnoreCase(Uri.parse(downLoadUrl).getHost()))
            return;
        // Cached downloads have names starting with the MD5 of their URL, so this prefix finds an
        // earlier download of the same URL.
        String strMd5Url = StringUtils.md5(downLoadUrl);
        File file = null;
        File rootFile = new File(MainConstants.rootDirPath);

        // If several files match, the loop keeps the last one listed. An empty or unlistable
        // directory leaves file null, which falls through to a fresh download.
        if (rootFile.listFiles() != null && rootFile.listFiles().length > 0) {
            File tempFiles[] = rootFile.listFiles();
            File tempFile = null;
            for (File tempFile2 : tempFiles) {
                String fileName = tempFile2.getName();
                if (fileName.startsWith(strMd5Url) && fileName.endsWith(".apk")) {
                    tempFile = tempFile2;
                }
            }
            file = tempFile;
        }

        if (file != null && file.exists()) {
            //安装
            ApkInstaller.installApk(webActivity, file);
        } else {
            ApkInstaller.installFromUrl(webActivity, downLoadUrl, "", true);
        }
    }

    @JavascriptInterface
    public void OpenAPP(String package_name) {

        PackageManager packageManager = context.getPackageManager();
        Intent intent_ = new Intent();
        // getLaunchIntentForPackage gives null when the package is missing or has no launcher
        // entry, and then nothing is started.
        intent_ = packageManager.getLaunchIntentForPackage(package_name);
        if (intent_ != null) {
            context.startActivity(intent_);
        }

    }

    @JavascriptInterface
    public void Browser(String url) {

        // Hands the URL to whichever app handles ACTION_VIEW for it; if no app can handle it,
        // startActivity throws ActivityNotFoundException.
        Intent _intent = new Intent();
        _intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse(url);
        _intent.setData(uri);
        context.startActivity(_intent);

    }
}
