/*
 * Configures the Toutiao ad SDK lazily from an app id string. init stores the parsed app id and
 * name in static fields. The first getAdManager call builds the SDK config from those fields and
 * initializes the SDK. init must therefore run before that first call, because values set later
 * are not applied once the flag is set.
 */
package cn.ixdania.admobgensdk.toutiao;

import cn.ixdania.admobgensdk.common.ADMobGenSDK;
import cn.ixdania.admobgensdk.common.ISdkInit;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class SdkInitImp implements ISdkInit {
    private static String appId;
    private static String appName;
    private static boolean initialized;

    public SdkInitImp() {
    }

    public static TTAdManager getAdManager() {
        if (!initialized) {
            TTAdSdk.init(ADMobGenSDK.instance().getAdMobSdkContext(), buildConfig(appId, appName));
            initialized = true;
        }
        return TTAdSdk.getAdManager();
    }

    @Override
    public void init(IADMobGenConfiguration config) {
        if (config == null) {
            return;
        }
        String appIdStr = config.getAppId();
        if (appIdStr == null || appIdStr.length() == 0) {
            return;
        }
        // 格式：appId|appName
        String[] vals = appIdStr.split("\\|");
        if (vals.length == 0) {
            return;
        }
        appId = vals[0];
        if (vals.length > 1) {
            appName = vals[1];
        }
    }

    @Override
    public void beforInit() {

    }

    private static TTAdConfig buildConfig(String appId, String appName) {
        // A null appName falls back to "toutiao"; debug logging follows the common SDK setting.
        return (new TTAdConfig.Builder()).appId(appId).useTextureView(true).appName(appName == null ? "toutiao" : appName).titleBarTheme(0).allowShowNotify(true).allowShowPageWhenScreenLock(true).debug(ADMobGenSDK.instance().isOpenDebugLog()).directDownloadNetworkType(getDirectDownloadNetworkTypes()).supportMultiProcess(false).build();
    }

    private static int[] getDirectDownloadNetworkTypes() {
        // downLoadTip 0 allows direct download on five network types, 1 on none, and any other
        // value on type 4 only.
        switch (ADMobGenSDK.instance().getDownLoadTip()) {
            case 0:
                return new int[]{4, 2, 3, 5, 1};
            case 1:
                return new int[0];
            default:
                return new int[]{4};
        }
    }

    @Override
    public String getPlatform() {
        return "toutiao";
    }

    @Override
    public String getSdkVersion() {
        return "2.3.6";
    }
}
