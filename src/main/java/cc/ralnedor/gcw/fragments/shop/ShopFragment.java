/*
 * Hosts the shop tab as a web page in an FWebView and connects that page to native features.
 * onCreateView wires a BrowserController to the view, records the start URL as the first history
 * entry, syncs cookies and loads the page. Later visibility callbacks tell the page how it was
 * re-entered through its enterWay function, and reload it when the login state has changed. Image
 * uploads requested by the page go through a picker dialog to the camera or gallery and come back
 * via onActivityResult, which hands a file URI to the pending WebView callback or answers it with
 * null. A WeChat authorization listener turns profile data into a login request and reports
 * failure or cancel to the page's verificationCallback.
 */
package cc.ralnedor.gcw.fragments.shop;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.compat.CookieSync;
import cc.ralnedor.gcw.param.LoginParam;
import cc.ralnedor.gcw.result.PushCidTokenResult;
import cc.ralnedor.gcw.utils.BrowserController;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.phone.PhoneHelper;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.FWebView;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ShopFragment extends cc.ralnedor.gcw.fragments.BaseFragment implements View.OnClickListener {

    /**
     * Resolved once when the class loads; openCamera writes photos into this folder and the
     * request 3 result reads them back from the same folder.
     */
    private final static String dcimDir = Environment.getExternalStorageDirectory() + "/DCIM";
    /**
     * Set in onCreateView and cleared in onDestroy only while it still points to this fragment, so
     * other code can reach the live shop tab.
     */
    public static ShopFragment instance;
    private View rootView;
    private RelativeLayout progressLayout;
    private FrameLayout videoContainer;
    private FWebView webView;
    private int pendingCode = 0;
    private boolean pendingFlag = false;
    private UMShareAPI umShareApi = null;
    private BrowserController browserController;
    /**
     * Empty until onCreateView reads the shop URL from AppSettings; it then becomes the first
     * entry of urlHistory.
     */
    private String homeUrl = "";
    /**
     * Shared with BrowserController, which receives this same list; index 0 holds the start URL,
     * or an empty string when that URL is blank.
     */
    private ArrayList<String> urlHistory = new ArrayList<String>();

    /**
     * Login state as of the last load or reload; onResume and onLazyLoad compare it with
     * UserSession to decide whether cookies must be synced and the page reloaded.
     */
    public boolean loggedIn = false;

    private WebChromeClient.CustomViewCallback customViewCallback;
    private boolean customViewShowing;

    /**
     * Pending WebView upload callbacks: deliverFile and cancelFileChooser use the single-Uri one
     * below API 21 and the array one from API 21 on, and set each to null after answering it so it
     * is not answered twice.
     */
    private ValueCallback<Uri> uploadCallback;
    private ValueCallback<Uri[]> uploadCallbackArray;
    /**
     * Name of the photo file the camera was asked to write, kept between openCamera and the
     * request 3 result.
     */
    private String cameraFileName;
    /**
     * True until the first page finishes; while true, resume and lazy-load callbacks do not call
     * enterWay, so the page sees type 1 first.
     */
    private boolean firstLoad = true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.main_tab_shop, container, false);
        loggedIn = UserSession.getInstance().isLoggedIn();
        instance = this;
        homeUrl = AppSettings.getInstance().getShopUrl();
        findViews();
        // The controller gets the same urlHistory list and reports page events through the
        // callback below, which is how first-load, custom-view and file-chooser events reach this
        // fragment.
        browserController = new BrowserController(
                getActivity(),
                webView,
                progressLayout,
                urlHistory,
                new BrowserController.Callback() {

                    @Override
                    public void onPageFinished() {
                        // Only the first finished load reports type 1; reloads and later
                        // navigation also end here but are skipped once the flag is cleared.
                        if(firstLoad) {
                            //进入类型  第一次进入为1
                            callEnterWay(1);
                            firstLoad = false;
                        }

                    }

                    @Override
                    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
                        // Stores a showing flag and the callback together with the view added to
                        // videoContainer, the state needed to hide the custom view again.
                        customViewShowing = true;
                        ShopFragment.this.customViewCallback = customViewCallback;
                        videoContainer.addView(view);
                    }

                    @SuppressLint("NewApi")
                    @Override
                    public void onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                        if (fileChooserParams != null
                                && fileChooserParams.getAcceptTypes() != null
                                && fileChooserParams.getAcceptTypes().length > 0) {
                            if (fileChooserParams.getAcceptTypes()[0].equals("image/*")) {
                                // A still-pending earlier request is answered with null first, so
                                // it is closed before the new callback replaces it.
                                if (uploadCallbackArray != null)
                                    cancelFileChooser();
                                uploadCallbackArray = filePathCallback;
                                showPickerDialog();
                            } else {
                                cancelFileChooser();
                                filePathCallback.onReceiveValue(null);
                            }
                        } else {
                            cancelFileChooser();
                            filePathCallback.onReceiveValue(null);
                        }

                    }

                    @Override
                    public void onCityLocated(String locatedCity) {
                    }
                });
        // Cookies are synced before the first load so the session goes with the shop page request.
        CookieSync.sync(getActivity());
        //加载
        if(homeUrl.startsWith("lwt://")){
            UrlUtils.openUrl(getActivity(),homeUrl, 0);

        }
        // Index 0 of the shared history is always filled, with an empty string when the start URL
        // is blank.
        if (StringUtils.isBlank(homeUrl)) {
            urlHistory.add(0, "");
        } else {
            urlHistory.add(0, homeUrl);
        }

        webView.getWebView().loadUrl(homeUrl);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Type 3 reports a return to the app; it is held back until the first page has finished so
        // the page never sees it before type 1.
        if(!firstLoad) {
            callEnterWay(3);
        }
        // A login or logout elsewhere changes UserSession; cookies are synced before the reload so
        // the page comes back with the new session, and the snapshot is updated afterwards.
        if (loggedIn != UserSession.getInstance().isLoggedIn()) {
            CookieSync.sync(getActivity());
            webView.getWebView().reload();
            loggedIn = UserSession.getInstance().isLoggedIn();
        }
        // Paired with onPageEnd in onPause and onInvisible so each visible span is counted under
        // the class name.
        AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName());
        AnalyticsManager.getInstance().onResume(getActivity());
    }

    @Override
    public void onActivityResult(int id, int resultCode, Intent data) {

        super.onActivityResult(id, resultCode, data);
        // Request 1 is the gallery pick from openGallery; nothing is done unless a WebView
        // callback is still waiting.
        if(id == 1) {
            if (uploadCallback != null || uploadCallbackArray != null) {
                // data is null when the picker is left without choosing; getPathFromUri then
                // returns null and the callback gets null.
                Uri result = data == null ? null : data.getData();
                String path = getPathFromUri(getActivity(), result);
                if (path == null) {
                    cancelFileChooser();
                } else {
                    File imageFile = new File(path);
                    deliverFile(imageFile);
                }
            }
        }else if(id == 3){
            // Request 3 is the camera; resultCode is not consulted, so deliverFile decides: it
            // sends the file only if the camera wrote it, e.g. DCIM/<millis>.png, and otherwise
            // answers null.
            File file = new File(dcimDir, cameraFileName);
            deliverFile(file);
        }else if(id == 2){
            // For request 2, an empty result ends MainActivity; any returned data leads to a
            // cookie sync and reload so the page picks up the current cookies.
            if(data==null){
                MainActivity.instance.finish();
            }else {
                CookieSync.sync(getActivity());
                webView.getWebView().reload();
            }
        }else if(id == 10){
            // Request 10 reads the string extra result and passes it to handleResult; missing data
            // or extras end it without action.
            if (null == data) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            String result = bundle.getString("result");
            handleResult(result);
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName());
        AnalyticsManager.getInstance().onPause(getActivity());
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        if (loggedIn != UserSession.getInstance().isLoggedIn()) {
            CookieSync.sync(getActivity());
            webView.getWebView().reload();
            loggedIn = UserSession.getInstance().isLoggedIn();
        }
        if(!firstLoad) {
            callEnterWay(2);
        }
        AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName());
        AnalyticsManager.getInstance().onResume(getActivity());
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName());
        AnalyticsManager.getInstance().onPause(getActivity());
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * A code scanned for the shop (request 10) is a link and opens like the shop's other links.
     */
    private void handleResult(String result) {
        // isNotBlank filters out null and whitespace-only results before they reach openUrl.
        if (StringUtils.isNotBlank(result)) {
            UrlUtils.openUrl(getActivity(), result, 0);
        }
    }

    private void findViews() {
        videoContainer = (FrameLayout) rootView.findViewById(R.id.video_view);
        webView = (FWebView) rootView.findViewById(R.id.webview_brower);
        progressLayout = (RelativeLayout) rootView.findViewById(R.id.progressBarLayout);
    }


    /**
     * 判断进入方式
     * @param type  1 第一次进入  2画面返回 3 app 返回
     */
    private void callEnterWay(int type){
        Log.d("test", "进入type="+type);
        // Runs the page's global enterWay function through a javascript: URL; it only has an
        // effect if the loaded page defines that function.
        webView.getWebView().loadUrl("javascript:enterWay(" + type+")");
    }


    private void showPickerDialog() {
        // Item order matters: index 0 takes a photo and index 1 picks from the gallery, matching
        // the switch below.
        final String[] items = {"拍摄", "从相册中选择"};
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity())
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        cancelFileChooser();
                    }
                })
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                openCamera();
                                break;
                            case 1:
                                openGallery();
                                break;
                        }
                    }
                });
        dialogBuilder.show();
    }

    private void openGallery() {
        // isStorageMounted has already answered the callback with null when storage is missing, so
        // returning here leaves nothing pending.
        if (!isStorageMounted())
            return;
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1);
    }

    private void openCamera() {
        if (!isStorageMounted())
            return;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A millisecond timestamp gives each capture a new name, e.g. 1234567890123.png;
        // onActivityResult rebuilds the same path from this field.
        cameraFileName = System.currentTimeMillis() + ".png";
        File dcimFolder = new File(dcimDir);
        // The folder is created before the camera is told to write into it.
        if (!dcimFolder.exists())
            dcimFolder.mkdirs();
        // EXTRA_OUTPUT asks the camera app to write the full image to this file URI instead of
        // returning it in the result Intent, which is why request 3 reads the file from disk.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(dcimDir, cameraFileName)));
        startActivityForResult(intent, 3);
    }

    private boolean isStorageMounted() {
        // Only MEDIA_MOUNTED counts; read-only or removed storage shows a toast and cancels the
        // pending upload.
        boolean mounted = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (!mounted) {
            Toast.makeText(getActivity(), "请插入手机存储卡再使用本功能",
                    Toast.LENGTH_SHORT).show();
            cancelFileChooser();
        }
        return mounted;
    }

    private void deliverFile(File videoFile) {
        // isFile is false when nothing was written or the path names a folder, which ends the
        // upload with null instead of sending a missing file.
        if (videoFile.isFile()) {
            // The branch follows the API level, the same split as cancelFileChooser; a missing
            // callback on that side means nothing is waiting, and the file is not sent.
            if (Build.VERSION.SDK_INT >= 21) {
                if (uploadCallbackArray == null)
                    return;
                Uri[] result = new Uri[]{Uri.fromFile(videoFile)};
                // The array callback receives exactly one URI; clearing it afterwards keeps a
                // later cancelFileChooser from answering the same request again.
                uploadCallbackArray.onReceiveValue(result);
                uploadCallbackArray = null;
            } else {
                if (uploadCallback == null)
                    return;
                Uri typedParameter = Uri.fromFile(videoFile);
                uploadCallback.onReceiveValue(typedParameter);
                uploadCallback = null;
            }
        } else
            cancelFileChooser();
    }

    /**
     * 从uri中解析出文件路径
     *
     * @param currentActivity 当前activity
     * @param uri             目标uri
     * @return 文件路径
     */
    public String getPathFromUri(Context currentActivity, Uri uri) {
        // A null URI, as from a cancelled pick, gives null.
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        String fileName = null;
        if (scheme == null)
            fileName = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            fileName = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = currentActivity
                    .getContentResolver()
                    .query(uri,
                            new String[]{android.provider.MediaStore.Images.ImageColumns.DATA},
                            null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor
                            .getColumnIndex(android.provider.MediaStore.Images.ImageColumns.DATA);
                    // getColumnIndex returns -1 when the provider has no DATA column.
                    if (index > -1) {
                        fileName = cursor.getString(index);
                    }
                }
                // Closed whenever the query returned a cursor, whether or not a row was found.
                cursor.close();
            }
        }
        return fileName;
    }

    private void cancelFileChooser() {
        // Below API 21 only the single-Uri callback is answered, and from API 21 on only the array
        // one; answering with null tells WebView the chooser ended with no file.
        if (Build.VERSION.SDK_INT >= 21) {
            if (uploadCallbackArray != null) {
                uploadCallbackArray.onReceiveValue(null);
                uploadCallbackArray = null;
            }
        } else if (uploadCallback != null) {
            uploadCallback.onReceiveValue(null);
            uploadCallback = null;
        }

    }


    @Override
    protected void onTaskResult(NetTask task) {
        // Tasks without a parsed result are skipped; the switch dispatches on the request path,
        // and the only listed path does nothing here.
        if (task.result == null)
            return;
        switch(task.url){
            case "home/allinfo.json":
                break;
        }
    }


    private void notifyVerification(int result) {
        // The progress overlay is hidden before the page is told the outcome.
        if (progressLayout.getVisibility() == View.VISIBLE) {
            progressLayout.setVisibility(View.GONE);
        }
        // Result 3 is passed to the page as the string '3', while 2 and 1 go as numbers; any other
        // value only hides the progress overlay.
        if (result == 3) {
            webView.getWebView().loadUrl("javascript:verificationCallback('3')");
        } else if (result == 2) {
            webView.getWebView().loadUrl("javascript:verificationCallback(2)");
        } else if (result == 1) {
            webView.getWebView().loadUrl("javascript:verificationCallback(1)");
        }
    }




    protected void onSizeChanged(int w, int h) {
    }

    /**
     * Receives authorization events; only a profile result from WEIXIN sends a login request,
     * while error and cancel are reported to the page through notifyVerification.
     */
    public UMAuthListener authListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // After action 0 the same listener is passed to getPlatformInfo, so that call's result
            // also comes back to this method; the share API is created once and then reused.
            if (action == 0) {
                Toast.makeText(getActivity(), "授权成功", Toast.LENGTH_SHORT).show();
                if (umShareApi == null)
                    umShareApi = UMShareAPI.get(getActivity());
                umShareApi.getPlatformInfo(getActivity(), platform, authListener);
            } else if (action == 2) {
                // Data from action 2 is only turned into a login for WEIXIN; other platforms just
                // reach the overlay hiding below.
                if (SHARE_MEDIA.WEIXIN == platform) {
                    StringBuilder sb = new StringBuilder();
                    try {

                        LoginParam params = new LoginParam();

                        // Keys match case-insensitively and unknown keys are ignored, so each
                        // known field is copied whatever casing arrives.
                        Set<String> keys = data.keySet();
                        Iterator iterator = keys.iterator();
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            if ("gender".equalsIgnoreCase(key)) {
                                // Gender text 男 maps to 1 and 女 to 2; any other value leaves sex
                                // as LoginParam sets it.
                                if (data.get(key).equals("男")) {
                                    params.sex = 1;
                                } else if (data.get(key).equals("女")) {
                                    params.sex = 2;
                                }

                            } else if ("name".equalsIgnoreCase(key)) {
                                params.nickname = data.get(key);
                            } else if ("province".equalsIgnoreCase(key)) {
                                params.province = data.get(key);
                            } else if ("iconurl".equalsIgnoreCase(key)) {
                                params.headImgUrl = data.get(key);
                            } else if ("country".equalsIgnoreCase(key)) {
                                params.country = data.get(key);
                            } else if ("city".equalsIgnoreCase(key)) {
                                params.city = data.get(key);
                            } else if ("uid".equalsIgnoreCase(key)) {
                                params.unionid = data.get(key);
                            } else if ("openid".equalsIgnoreCase(key)) {
                                params.openid = data.get(key);
                            } else if ("accessToken".equalsIgnoreCase(key)) {
                                params.accessToken = data.get(key);
                            } else if ("RefreshToken".equalsIgnoreCase(key)) {
                                params.refreshToken = data.get(key);
                            }
                            else if ("expiration".equalsIgnoreCase(key)) {
                                // A non-numeric expiration throws NumberFormatException, which the
                                // catch below handles by printing it, so no login request is sent.
                                params.tokenExpiresIn = Long.parseLong(data.get(key));
                                }
                            sb.append(key + "=" + data.get(key) + "\r\n");
                            }
                        // These fields come from the app, not the profile: login type 2, the
                        // current user id and the device phone number.
                        params.loginType = 2;
                        params.userId = UserSession.getInstance().getUserId();
                        PhoneHelper phoneHelper = new PhoneHelper(getActivity());
                        params.phone = phoneHelper.getPhoneNumber();

                        // An empty city falls back to the last located city saved under locCity,
                        // if one is stored.
                        if (TextUtils.isEmpty(params.city)) {
                            String lastCity = AppSettings.getInstance().getString("locCity", "");
                            if (!TextUtils.isEmpty(lastCity)) {
                                params.city = lastCity;
                            }
                        }
                        Log.d("test", "微信返回param");
                        // The filled parameters go as JSON to uc/auth.json, with
                        // PushCidTokenResult as the expected result type.
                        sendRequest(params.toJson().toString(), PushCidTokenResult.class, "uc/auth.json");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            // Runs after every completion, whatever the action or platform.
            if (progressLayout.getVisibility() == View.VISIBLE) {
                progressLayout.setVisibility(View.GONE);
            }
        }

        /**
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getActivity(), "授权错误", Toast.LENGTH_SHORT).show();
            // Errors report 1 to the page's verificationCallback.
            notifyVerification(1);
        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getActivity(), "授权取消", Toast.LENGTH_SHORT).show();
            // Cancels report 2 to the page's verificationCallback.
            notifyVerification(2);
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only when it still points here, so a newer instance that has already replaced it
        // stays reachable.
        if (instance == this)
            instance = null;
        // The sync manager is created before cookies change, as older WebView versions require;
        // every cookie in the app's WebView cookie store is then removed.
        CookieSyncManager.createInstance(getActivity());
        CookieManager.getInstance().removeAllCookie();
    }
}
