/*
 * Holds the native actions that page scripts reach through JSBridgeDeal. Each is a public static
 * method taking the calling activity, the parsed JSON parameters and the callback id. Most of them
 * start another activity, passing the callback id as request code or extra, or post a Message with
 * a Bundle to the activity's Handler. Those methods return null, so any answer to the page comes
 * later. isAppInstall is the only one that answers at once, returning a JsCallBackEnite that
 * JSBridgeDeal sends back through the callback.
 */
package cc.ralnedor.gcw.compat.js;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.activity.common.QrcodeScanActivity;
import cc.ralnedor.gcw.activity.home.MallCheckstandActivity;
import cc.ralnedor.gcw.activity.home.SignEmptyActivity;
import cc.ralnedor.gcw.activity.home.WebActivity;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.common.UrlJump;
import cc.ralnedor.gcw.entity.show.ShowShare;
import cc.ralnedor.gcw.result.Upgrade;
import cc.ralnedor.gcw.utils.ApkInstaller;
import cc.ralnedor.gcw.utils.AppRunState;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.UserSession;

import cn.xiaoneng.uiapi.ChatParamsBody;
import cn.xiaoneng.uiapi.Ntalker;
import cn.xiaoneng.uiapi.OnMsgUrlClickListener;
import cn.xiaoneng.uiapi.OnClickShowGoodsListener;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

//供JS通过JSBridgeDeal反射调用的方法
public class JSBridgeImpl implements IBridge {
    @JSBridgeAnnotation
    public static JsCallBackEnite showToast(WebActivity webActivity, JSONObject params, final String successCallback) {
        // optString gives an empty string when msg is absent, so an empty toast is shown; nothing
        // is sent back.
        Toast.makeText(webActivity, params.optString("msg"), Toast.LENGTH_SHORT).show();
        return null;
    }

    @JSBridgeAnnotation
    public static JsCallBackEnite evokingXNCustmerService(final WebActivity webActivity, JSONObject params, final String successCallback) {
        //先登录小能，在获得小能客服系统用户登录
        if (UserSession.getInstance().isLoggedIn()) {
            Ntalker.getBaseInstance().login("" + UserSession.getInstance().getUserId(), UserSession.getInstance().getToken(), 0);
        }
        // Absent keys give empty strings; note that the item parameter is read from the lower-case
        // key "itemparam".
        String erpParam = params.optString("erpParam");
        String productId = params.optString("productId");
        String itemParam = params.optString("itemparam");
        String settingId = params.optString("settingId");
        ChatParamsBody chatActivityInfo = new ChatParamsBody();
        chatActivityInfo.f = UserSession.getInstance().getNickname();
        chatActivityInfo.itemParams.a = 1;
        chatActivityInfo.itemParams.b = 1;
        chatActivityInfo.erpParam = erpParam;
        chatActivityInfo.itemParams.goodsId = productId; //商品id
        chatActivityInfo.itemParams.itemParam = itemParam;
        chatActivityInfo.itemParams.c = 1;
        chatActivityInfo.h = 1;

        // Taps on goods or links inside the chat open the tapped page in the app through UrlUtils.
        // For message links only type 1 is opened, and other types are ignored.
        Ntalker.getExtendInstance().message().setOnClickShowGoodsListener(new OnClickShowGoodsListener() {
            @Override
            public void onClickShowGoods(int uid, int goodid, String title, String imageUrl, String url, String date, String pageUrl, String camefrom) {
                UrlUtils.openUrl(webActivity, pageUrl, 1);
            }
        });
        Ntalker.getExtendInstance().message().setOnMsgUrlClickListener(new OnMsgUrlClickListener() {
            @Override
            public void onClickUrlorEmailorNumber(int urlEmailType, String ret) {
                if (urlEmailType == 1) {
                    UrlUtils.openUrl(webActivity, ret, 1);
                }
            }
        });

        // A blank or missing settingId falls back to this built-in setting id.
        String finalSettingId = "YOUR_XN_SETTING_ID";  //小店客服
        if(!StringUtils.isBlank(settingId))
            finalSettingId = settingId;
        Ntalker.getBaseInstance().startChat(webActivity, finalSettingId, "小店客服", chatActivityInfo);
        return null;
    }

    @JSBridgeAnnotation
    public static JsCallBackEnite urlJump(WebActivity webActivity, JSONObject params, final String successCallback) {
        String url = params.optString("url");
        Object ext = params.opt("ext");
        UrlJump urlJump = new UrlJump(url, ext);

        // Uses request code 6 and carries the callback id as an extra rather than as the request
        // code; the jump target and its ext value travel in a UrlJump.
        Intent infoIntent = new Intent(webActivity, SignEmptyActivity.class);
        infoIntent.putExtra("type", 1);
        infoIntent.putExtra("urlJump", urlJump);
        infoIntent.putExtra("callBackId", successCallback);
        webActivity.startActivityForResult(infoIntent, 6);
        return null;
    }

    @JSBridgeAnnotation
    public static JsCallBackEnite goCashier(WebActivity webActivity, JSONObject params, String successCallback) {
        String token = params.optString("token");
        String merchantCode = params.optString("merchantCode");
        String ext = params.optString("ext");
        String fkey = params.optString("fkey");

        Intent intent = new Intent();
        intent.setClass(webActivity, MallCheckstandActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("merchantCode", merchantCode);
        intent.putExtra("ext", ext);
        intent.putExtra("fkey", fkey);
        // The callback id is the URI port turned into a string, or "0", so it always parses as an
        // int and doubles as the request code. For example, port 12 gives request code 12, which
        // returns with the cashier's result.
        webActivity.startActivityForResult(intent, Integer.parseInt(successCallback));
        return null;
    }

    @JSBridgeAnnotation
    public static JsCallBackEnite getContactsPhoneNum(WebActivity webActivity, JSONObject params, String successCallback) {
        // 检查想要获取的权限是否已授予
        int hasReadContactPermission = ContextCompat.checkSelfPermission(webActivity, Manifest.permission.READ_CONTACTS);
        // Without the permission, only the runtime request (code 1) is made and no picker opens,
        // so the page must call again once permission is granted.
        if (hasReadContactPermission != PackageManager.PERMISSION_GRANTED) {
            // 如果没有获取联系人权限,请求运行时权限
            ActivityCompat.requestPermissions(webActivity, new String[]{Manifest.permission.READ_CONTACTS}, 1);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            //打开系统联系人列表供选择
            webActivity.startActivityForResult(intent, Integer.parseInt(successCallback));
        }
        return null;
    }

    @JSBridgeAnnotation
    public static JsCallBackEnite startQrcodeScan(final WebActivity webActivity, final JSONObject params, final String successCallback) {
        // An absent scanType is passed on as an empty string.
        String scanType = params.optString("scanType", "");
        Intent intent = new Intent();
        intent.setClass(webActivity, QrcodeScanActivity.class);
        intent.putExtra("scanType", scanType);
        webActivity.startActivityForResult(intent, Integer.parseInt(successCallback));
        return null;
    }

    @JSBridgeAnnotation
    public static JsCallBackEnite isAppInstall(final WebActivity webActivity, final JSONObject params, final String successCallback) {

        String packageName = params.optString("packageName");
        boolean isInstall = AppRunState.isAppInstalled(webActivity, packageName);
        JSONObject result = new JSONObject();
        try {
            result.put("isInstall", isInstall);
        }catch (JSONException e){
            e.printStackTrace();
        }
        // Answers at once with code "0", msg "ok" and {"isInstall": true or false}. If putting the
        // flag failed, the result object is sent empty.
        return new JsCallBackEnite(successCallback,"0","ok",result);
    }

    @JSBridgeAnnotation
    public static JsCallBackEnite startTargetApp(final WebActivity webActivity, final JSONObject params, final String successCallback) {


        String downLoadUrl = params.optString("downloadUrl");
        String schemeUrl = params.optString("schemeUrl");
        String packageName = params.optString("packageName");
        // An installed app is opened through its scheme URL; if there is no scheme URL nothing
        // happens, and the download URL is ignored in this branch.
        if (AppRunState.isAppInstalled(webActivity, packageName)) {
            if (StringUtils.isBlank(schemeUrl))
                return null;
            Uri uri = Uri.parse(schemeUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            webActivity.startActivity(intent);
        } else {
            // Only an APK on the app's own server host is downloaded and offered for install.
            if (StringUtils.isBlank(downLoadUrl) || !Uri.parse(AppSettings.getInstance().getDefaultDomain()).getHost().equalsIgnoreCase(Uri.parse(downLoadUrl).getHost()))
                return null;

            // Follows the same host check and MD5-named cache lookup as
            // AndroidJSBridge.InstallAPP. The last listed file whose name starts with the URL's
            // MD5 and ends in .apk is installed; otherwise the URL is downloaded.
            String md5Url = StringUtils.md5(downLoadUrl);

            File file = null;
            File root = new File(MainConstants.rootDirPath);

            if (root.listFiles() != null && root.listFiles().length > 0) {
                File files[] = root.listFiles();
                for (File file2 : files) {
                    String fileName = file2.getName();
                    if (fileName.startsWith(md5Url) && fileName.endsWith(".apk")) {
                        file = file2;
                    }
                }
            }

            if (file != null && file.exists()) {
                //安装
                ApkInstaller.installApk(webActivity, file);
            } else {
                ApkInstaller.installFromUrl(webActivity, downLoadUrl, "", true);
            }
        }

        return null;
    }

    @JSBridgeAnnotation
    public static JsCallBackEnite checkToUpdate(final Activity activity, final JSONObject params, final String successCallback) {
        // A null activity falls back to MainActivity.instance, so toasts and the upgrade prompt
        // still have an activity to use.
        Activity a = activity;
        if(activity == null){
            a = MainActivity.instance;
        }
        // The stored message is JSON for an Upgrade; an empty value means no update is known.
        String upgradeMsg = AppSettings.getInstance().getString("upgrade_msg", "");
        Log.d("test", upgradeMsg);
        if (!TextUtils.isEmpty(upgradeMsg)) {
            try {
                Upgrade upgrade = new Upgrade();
                upgrade.parseJson(new JSONObject(upgradeMsg));
                ApkInstaller.handleUpgrade(a, upgrade, true);
            } catch (Exception e) {
                // A stored message that cannot be parsed or handled is cleared, so the next call
                // takes the empty branch, and the user is told they are up to date.
                Toast.makeText(a, "您使用的已经是最新版本啦！", Toast.LENGTH_SHORT).show();
                AppSettings.getInstance().putString("upgrade_msg", "");
            }

        } else {
            Toast.makeText(a, "您使用的已经是最新版本啦！", Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    @JSBridgeAnnotation
    public static JsCallBackEnite goToShare(final Activity activity, final JSONObject params, final String successCallback) {
        Log.d("test", "JSgoToShare");
        ShowShare showShare = new ShowShare();
        try {
            // A parse failure is only printed; the message is still sent with whatever fields were
            // filled.
            showShare.fillFromJson(params);
        }catch (Exception e){
            e.printStackTrace();
        }
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putSerializable("showShare", showShare);
        message.what = 3;
        message.setData(bundle);
        // Message 3 with the ShowShare goes to the calling WebActivity's handler, or to
        // MainActivity's handler for any other activity.
        if (activity instanceof WebActivity) {
            ((WebActivity) activity).getHandler().sendMessage(message);
        } else {
            MainActivity.instance.getHandler().sendMessage(message);
        }
        return null;
    }

    @JSBridgeAnnotation
    public static JsCallBackEnite userIdentityAuth(final Activity activity, final JSONObject params, final String successCallback) {
        String authType = params.optString("authType");
        Message message = new Message();
        Bundle bundle = new Bundle();
        // Only the exact value "weChat" selects what 7; any other value, including an absent one,
        // selects 9. The bundle stays empty.
        if (StringUtils.isNotBlank(authType) && authType.equals("weChat")) {
            message.what = 7;
        } else {
            message.what = 9;
        }
        message.setData(bundle);
        // The message is posted only for a WebActivity; from any other activity this call does
        // nothing.
        if (activity instanceof WebActivity) {
            ((WebActivity) activity).getHandler().sendMessage(message);
        }
        return null;
    }

    @JSBridgeAnnotation
    public static JsCallBackEnite uploadImage(final Activity activity, final JSONObject params, final String successCallback) {
        Log.d("test", "uploadImage");
        String returnType = params.optString("type");
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("type", returnType);
        // The callback id travels with the request so the handler can later reply to the waiting
        // page callback.
        bundle.putString("callBackId", successCallback);
        message.what = 8;
        message.setData(bundle);
        if (activity instanceof WebActivity) {
            ((WebActivity) activity).getHandler().sendMessage(message);
        }
        return null;
    }

    @JSBridgeAnnotation
    public static JsCallBackEnite startWechatMiniProgram(final Activity activity, final JSONObject params, final String successCallback){
        Log.d("test", "startWechatMiniProgram");
        // Missing keys pass empty strings to the launcher.
        UrlUtils.launchMiniProgram(activity, params.optString("appId"), params.optString("userName"), params.optString("path"));
        return null;
    }
    @JSBridgeAnnotation
    public static JsCallBackEnite youleLogin(final Activity activity, final JSONObject params, final String successCallback){
        Log.d("test", "youleLogin");
        String userId = params.optString("userId");
        String loginType = params.optString("loginType");
        // userId and loginType are posted under what 11, and only to a WebActivity's handler.
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("loginType", loginType);
        message.what = 11;
        message.setData(bundle);
        if (activity instanceof WebActivity) {
            ((WebActivity) activity).getHandler().sendMessage(message);
        }
        return null;
    }
}
