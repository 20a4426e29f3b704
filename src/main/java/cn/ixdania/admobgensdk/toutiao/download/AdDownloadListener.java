/*
 * Implements the SDK's app download callbacks by writing one debug line per state change under the
 * tag toutiao. No state is kept and nothing is passed onward.
 */
package cn.ixdania.admobgensdk.toutiao.download;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

/**
 * Download listener for app-install ads (interaction type 4). It only logs the progress; the SDK
 * itself shows the download.
 */
public class AdDownloadListener implements TTAppDownloadListener {
    private static final String TAG = "toutiao";

    /**
     * The idle state writes no log line.
     */
    @Override
    public void onIdle() {
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        // Logs progress as bytes so far over total after the app name; 512 of 2048 bytes shows as
        // 512/2048.
        Log.d(TAG, "download " + appName + " " + currBytes + "/" + totalBytes);
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        Log.d(TAG, "download paused " + appName);
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        Log.d(TAG, "download failed " + appName);
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        Log.d(TAG, "download finished " + appName);
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        Log.d(TAG, "installed " + appName);
    }
}
