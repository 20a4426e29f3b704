/*
 * Runs the share sheet: turns a ShowShare into Umeng share media, lets the user pick a platform,
 * and follows that choice through to the share SDK, the clipboard, image downloads or the album.
 * The constructor calls loadShareData, which fills every share field before onCreate builds the
 * views, so the view code can rely on those fields being set. Platform taps go to onPlatformClick,
 * and moment-feed choices go to onWechatCircleOption; multi-image choices open ShareDialog2, which
 * starts the chained downloadImages. The result fields shareResult and downloadActive are shared
 * by the listeners and callbacks. On success a share record is posted and the server reply is
 * turned into a popup or a toast.
 */
package cc.ralnedor.gcw.views.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.common.ShareMoreLearnVideoActivity;
import cc.ralnedor.gcw.activity.home.CoinShowActivity;
import cc.ralnedor.gcw.activity.home.WebActivity;
import cc.ralnedor.gcw.activity.show.CaptureCompleteActivity;
import cc.ralnedor.gcw.activity.show.NewShowActivity;
import cc.ralnedor.gcw.activity.show.PhotographCompleteActivity;
import cc.ralnedor.gcw.adapter.ShareAdapter;
import cc.ralnedor.gcw.compat.NetworkUtils;
import cc.ralnedor.gcw.compat.js.JSBridgeDeal;
import cc.ralnedor.gcw.compat.js.JsCallBackEnite;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.share.ShareWechatCircle;
import cc.ralnedor.gcw.entity.show.ShowShare;
import cc.ralnedor.gcw.task.ImageDownloadTask;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.param.ShareRecordParam;
import cc.ralnedor.gcw.result.GainCoinResult;
import cc.ralnedor.gcw.result.PopInfo;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.AppRunState;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.BitmapUtil;
import cc.ralnedor.gcw.utils.FileUtils;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.TaskDispatcher;
import cc.ralnedor.gcw.utils.ViewUtils;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.SharePictureView;
import cc.ralnedor.gcw.views.ShareWechatCircleView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享弹框
 *
 */

public class ShareDialog extends Dialog implements View.OnClickListener {
    private ShowShare showShare;
    private String shareTitle;//标题
    private String shareDescription;//描述
    private String shareImageUrl;//图片url
    private String shareText;//分享内容
    private String customCopyText;//自定义分享内容
    private String shareUrl;//分享url
    private int shareType;//4=视频,2=图片
    private String descriptionText;//分享描述文字
    private ShareAdapter shareAdapter;
    private ImageView closeImage;
    private RelativeLayout pictureLayout; //分享商品图
    private LinearLayout wechatLayout; //分享商品图微信
    private LinearLayout wechatCircleLayout; //分享商品图微信至朋友圈
    private LinearLayout saveLayout; //分享商品图保存至相册
    private LinearLayout shareOptionsLayout;
    private SharePictureView productPictureView; //商品图视图
    private TextView titleText, descText; //标题,描述文字
    private GridView shareGrid;
    private Button cancelButton;
    private Activity activity;
    /**
     * Shared thumbnail. loadShareData sets it, and shareProductImageToWeixin and
     * shareProductImageToCircle replace it with a captured bitmap, so shareImageByPlatform sends
     * whichever image was assigned last.
     */
    private UMImage thumbImage;
    /**
     * Only one of webMedia and videoMedia is built, chosen by shareType; miniMedia is built only
     * when both mini-program fields are non-blank, so any of the three can stay null.
     */
    private UMWeb webMedia;
    private UMMin miniMedia;
    private UMVideo videoMedia;
    private String miniProgramPath;
    private String miniProgramUserName;
    private ShareWechatCircleView wechatCircleView;
    private String[] imageUrls;//分享的图片
    private String productId;
    private int imageMode;//1=有分享图片
    private ShareDialog2 loadingDialog;
    private String dialogTitle;
    /**
     * Stays 0 until a share listener callback runs, so onShareFinished reports status 0 to the
     * page when the dialog is closed before any share result.
     */
    private int shareResult;//分享结果：1=成功,2=取消,3=失败
    /**
     * Cleared when the user cancels in the progress dialog; downloadImages checks it before each
     * step, so the chain stops before the next image starts.
     */
    private boolean downloadActive = true;
    /**
     * Comma-separated platform codes; the count after splitting decides the layout in initViews. A
     * non-blank getShareMedia value replaces this default.
     */
    private String platformList = "WEIXIN,WEIXIN_CIRCLE"; //分享平台
    private int showTypeCode, showSubCode, showExtraCode;
    /**
     * Options for the moment-feed chooser, trimmed in loadShareData by image and product
     * availability.
     */
    private ArrayList<ShareWechatCircle> wechatCircles;

    /**
     * The share data is copied right away, so the fields are ready before onCreate runs initViews.
     */
    public ShareDialog(int theme, ShowShare shareInfo, Activity activity) {
        super(activity, R.style.FlowerWindowDialog);
        this.activity = activity;
        loadShareData(shareInfo);
    }

    /**
     * Copies the share data, builds the moment-feed option list, and creates the Umeng media
     * objects the share paths use later.
     */
    private void loadShareData(final ShowShare shareInfo) {
        showShare = shareInfo;
        shareTitle = shareInfo.getTitle();
        shareDescription = shareInfo.getDesc();
        shareImageUrl = shareInfo.getImg();
        shareText = shareInfo.getContent();
        customCopyText = shareInfo.getGuideMsg();
        shareUrl = shareInfo.getUrl();
        descriptionText = shareInfo.getImgsContent();
        shareType = shareInfo.getMediaType();
        imageUrls = shareInfo.getImgUrls();
        miniProgramPath = shareInfo.getMinProgramPath();
        miniProgramUserName = shareInfo.getMinProgramUserName();
        productId = shareInfo.getProductId();
        // imageMode is 1 only when at least one image URL exists; the multi-image paths check it.
        if (imageUrls != null && imageUrls.length > 0) {
            imageMode = 1;
        }
        showTypeCode = shareInfo.getShowTypeCode();
        showSubCode = shareInfo.getShowSubCode();
        showExtraCode = shareInfo.getShowExtraCode();
        dialogTitle = shareInfo.getHead();
        if (StringUtils.isNotBlank(shareInfo.getShareMedia())) {
            //自定义分享平台
            platformList = shareInfo.getShareMedia();
        }

        // A list from the server is used as it is; otherwise three default options are built in
        // the order single image, multiple images, link.
        if (shareInfo.getShareWechatCircles() != null && shareInfo.getShareWechatCircles().size() > 0) {
            wechatCircles = shareInfo.getShareWechatCircles();
        } else {
            wechatCircles = new ArrayList<>();
            wechatCircles.add(new ShareWechatCircle("WEIXIN_CIRCLE_SINGLE", "单图分享", "复制商品链接，跳转微信转发"));
            wechatCircles.add(new ShareWechatCircle("WEIXIN_CIRCLE_MORE", "多图分享", "图文自动保存，手动发朋友圈"));
            wechatCircles.add(new ShareWechatCircle("WEIXIN_CIRCLE", "链接分享", "一键转发，方便但吸引力不够"));
        }
        //去掉多图分享选项
        int moreIndex = -1;
        // Finds the multi-image entry; moreIndex holds its index in the list as it stands before
        // any removal.
        for (int i = 0; i < wechatCircles.size(); i++) {
            if (wechatCircles.get(i).getMedia().equals("WEIXIN_CIRCLE_MORE")) {
                moreIndex = i;
            }
        }
        // Without share images the multi-image option is dropped. Example: for the default list
        // and no images, index 1 is removed, leaving single image and link.
        if (imageMode != 1 && moreIndex >= 0) {
            wechatCircles.remove(moreIndex);
        }
        //去掉单图分享选项
        int singleIndex = -1;
        // The single-image index is searched after the possible removal above, so it matches the
        // current list.
        for (int i = 0; i < wechatCircles.size(); i++) {
            if (wechatCircles.get(i).getMedia().equals("WEIXIN_CIRCLE_SINGLE")) {
                singleIndex = i;
            }
        }
        // The single-image option is dropped only when there is no product info, the product id is
        // blank and the multi-image entry was present. Default list with no images and no product
        // gives a single link entry, which onPlatformClick then uses directly.
        if (shareInfo.getProductInfo() == null && StringUtils.isBlank(productId) && moreIndex >= 0 && singleIndex >= 0) {
            wechatCircles.remove(singleIndex);
        }

        // Media type 4 shares a video whose URL is shareUrl and whose thumbnail is the share
        // image; every other type builds a web page card.
        if (shareType == 4) {
            thumbImage = new UMImage(activity, shareImageUrl);
            videoMedia = new UMVideo(shareUrl);
            videoMedia.setTitle(shareTitle);
            videoMedia.setThumb(thumbImage);
        } else {
            // A blank image URL falls back to a fixed logo image so the card always has a
            // thumbnail.
            if (!TextUtils.isEmpty(shareImageUrl)) {
                thumbImage = new UMImage(activity, shareImageUrl);
            } else {
                thumbImage = new UMImage(activity, "http://cdn.example/static/images/app_logo.png");
            }

            webMedia = new UMWeb(shareUrl);
            webMedia.setTitle(shareTitle);
            webMedia.setDescription(shareText);
            webMedia.setThumb(thumbImage);
        }
        //制作小程序
        if (StringUtils.isNotBlank(miniProgramPath) && StringUtils.isNotBlank(miniProgramUserName)) {
            if (!TextUtils.isEmpty(shareImageUrl)) {
                thumbImage = new UMImage(activity, shareImageUrl);
            } else {
                thumbImage = new UMImage(activity, "http://cdn.example/static/images/app_logo.png");
            }
            // The mini-program card uses the same URL, title and thumbnail, but the desc field
            // rather than the content text; shareByPlatform uses it only for WEIXIN.
            miniMedia = new UMMin(shareUrl);
            miniMedia.setThumb(thumbImage);
            miniMedia.setTitle(shareTitle);
            miniMedia.setDescription(shareDescription);
            miniMedia.setPath(miniProgramPath);
            miniMedia.setUserName(miniProgramUserName);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, or the window rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.umeng_custom_board);
        // The window fills the screen, so the layout's own parent view decides where the visible
        // sheet sits.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.CENTER);
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        shareOptionsLayout = (LinearLayout) findViewById(R.id.layout);
        descText = (TextView) findViewById(R.id.text_desc); //商品图描述
        shareOptionsLayout = (LinearLayout) findViewById(R.id.layout);
        pictureLayout = (RelativeLayout) findViewById(R.id.layout_picture);
        titleText = (TextView) findViewById(R.id.text_title);
        // descText ends up bound to share_wechat_desc, since this lookup replaces the text_desc
        // one above.
        descText = (TextView) findViewById(R.id.share_wechat_desc);
        shareGrid = (GridView) findViewById(R.id.gridview_share);
        productPictureView = (SharePictureView) findViewById(R.id.img_product);
        wechatLayout = (LinearLayout) findViewById(R.id.layout_wechat);
        wechatCircleLayout = (LinearLayout) findViewById(R.id.layout_wechat_cricle);
        saveLayout = (LinearLayout) findViewById(R.id.layout_save);
        closeImage = (ImageView) findViewById(R.id.img_picture_close);
        wechatCircleView = (ShareWechatCircleView) findViewById(R.id.share_wechatCircle_view);

        pictureLayout.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.share_cancel_btn);
        cancelButton.setOnClickListener(this);

        titleText.setText(dialogTitle);
        // imgsContent wins and is shown as plain text; if it is blank the desc field is shown as
        // HTML; if both are blank the view is hidden.
        if (descText != null) {
            if (StringUtils.isNotBlank(descriptionText)) {
                descText.setText("" + descriptionText);
                descText.setVisibility(View.VISIBLE);
            } else if (StringUtils.isBlank(shareDescription)) {
                descText.setVisibility(View.GONE);
            } else {
                descText.setVisibility(View.VISIBLE);
                descText.setText(Html.fromHtml(shareDescription));
            }
        }

        // Back key handling has to report the share result before the dialog closes; see
        // keyListener.
        setOnKeyListener(keyListener);

        final String[] platforms = platformList.split(",");

        // With one platform the chooser is skipped. The click is posted so it runs after the views
        // are laid out, since some paths capture productPictureView as a bitmap.
        if (platforms.length == 1) {
            productPictureView.post(new Runnable() {
                @Override
                public void run() {
                    onPlatformClick(platformList);
                }
            });
            shareOptionsLayout.setVisibility(View.GONE);
        } else {
            // Two or three platforms set the matching column count; more keep the column count
            // from the layout.
            if (platforms.length == 2) {
                shareGrid.setNumColumns(2);
            } else if (platforms.length == 3) {
                shareGrid.setNumColumns(3);
            }
            // The adapter gets the same array the item listener indexes, so positions map straight
            // to platform codes.
            shareAdapter = new ShareAdapter(activity, platforms);
            shareGrid.setAdapter(shareAdapter);
        }

        shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Guards against positions beyond the platform array, such as extra cells the
                // adapter may add.
                if (position >= platforms.length) {
                    return;
                }
                AnalyticsManager.getInstance().onEvent(activity, "share_item_" + platforms[position]);  //统计分享顶部平台
                onPlatformClick(platforms[position]);
            }
        });
        //传递商品图数据
        productPictureView.setData(showShare);
        // Picking an option in the moment-feed chooser goes to the same handler that the
        // single-option shortcut uses.
        wechatCircleView.setOnCallBackListener(new ShareWechatCircleView.OnCallBackListener() {
            @Override
            public void onCallBack(ShareWechatCircle data) {
                onWechatCircleOption(data.getMedia());
            }
        });
        // The chooser's close button acts as the cancel button, so it also runs onShareFinished.
        wechatCircleView.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelButton.performClick();
            }
        });
        // The chooser gets the list already trimmed in loadShareData.
        wechatCircleView.setData(activity, wechatCircles);
    }


    /**
     * 显示商品图布局
     */
    private void showPictureLayout() {
        // Listeners for the three picture actions are attached only when the picture layout is
        // first shown.
        pictureLayout.setVisibility(View.VISIBLE);
        shareOptionsLayout.setVisibility(View.GONE);
        wechatLayout.setOnClickListener(this);
        wechatCircleLayout.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
    }

    /**
     * 带动画关闭弹框
     */
    public void dismissWithAnimation() {
        // Plays the slide-out animation on the parent layout, then calls dismiss 300 ms later so
        // the animation is seen before the window goes.
        RelativeLayout ll = (RelativeLayout) findViewById(R.id.layout_parent);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.out_from_bottom);
        ll.startAnimation(animation);
        ll.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 300L);
    }

    /**
     * 微信朋友圈分享选项
     */
    private void onWechatCircleOption(String code) {
        // Codes come from ShareWechatCircle.getMedia. For the single-image option, a stored count
        // above 4 (default 0) skips the progress dialog and shares the captured product picture at
        // once; otherwise progress type 1 is shown, whose type 1 action does the same share.
        switch (code) {
            case "WEIXIN_CIRCLE_SINGLE":
                //次数大于4时直接分享商品图到朋友圈
                if (AppSettings.getInstance().getInt("SHARE_WECHATCIRCLE_SINGLE_COUNT", 0) > 4) {
                    Toast.makeText(activity, "商品信息已复制，正在为您跳转微信...", Toast.LENGTH_SHORT).show();
                    shareProductImageToCircle();
                    dismissWithAnimation();
                } else {
                    showShareProgress(1);
                }
                // The chooser is hidden whichever single-image branch ran.
                wechatCircleView.setVisibility(View.GONE);
                break;
            // Multi-image sharing leaves the dialog open, because the progress dialog callbacks
            // close it later.
            case "WEIXIN_CIRCLE_MORE":
                shareWechatCircleMulti();
                break;
            // The link option shares the web card or other media through shareByPlatform and
            // closes the sheet.
            case "WEIXIN_CIRCLE":
                shareToWeixinCircle();
                dismissWithAnimation();
                break;
        }
    }

    /**
     * 点击平台栏
     *
     * @param platformString
     */
    private void onPlatformClick(String platformString) {
        // Codes not listed fall through to the default and do nothing.
        switch (platformString) {
            case "WEIXIN":
                shareToWeixin();
                break;
            // A list that is null or has any size but 1 shows the chooser, while exactly one entry
            // is run directly. The share text is copied to the clipboard in both cases.
            case "WEIXIN_CIRCLE":
                //朋友圈选择列表使用逻辑大于1项
                if (wechatCircles == null || wechatCircles.size() != 1) {
                    // From Android M on, the chooser appears only when read and write storage are
                    // both granted; otherwise permission request code 1 is sent to the activity
                    // and the sheet stays as it is.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                shareOptionsLayout.setVisibility(View.GONE);
                                wechatCircleView.setVisibility(View.VISIBLE);
                            } else {
                                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                            }
                        } else {
                            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        }
                    } else {
                        // Below Android M storage access is granted at install time, so the
                        // chooser is shown directly.
                        shareOptionsLayout.setVisibility(View.GONE);
                        wechatCircleView.setVisibility(View.VISIBLE);
                    }
                    //复制分享内容至剪切板
                    copyShareContent();
                } else {
                    //朋友圈选择只有一项
                    onWechatCircleOption(wechatCircles.get(0).getMedia());
                    copyShareContent();
                }
                break;
            // Multi-image sharing does nothing when there are no share images (imageMode not 1).
            case "WEIXIN_CIRCLE_MORE":
                //朋友圈多图分享
                if (imageMode == 1) {
                    shareWechatCircleMulti();
                }
                break;
            case "QQ":
                shareToQq();
                break;
            case "QZONE":
                shareToQzone();
                break;
            // Switches the sheet to the product picture layout, whose buttons are handled in
            // onClick.
            case "GOODSQRCODE":
                showPictureLayout();
                break;
            // Copies the share text and link, confirms with a toast, and closes the sheet.
            case "COPYLINK":
                copyShareContent();
                Toast.makeText(activity, "链接已复制成功", Toast.LENGTH_SHORT).show();
                dismissWithAnimation();
                break;
            default:
                break;
        }
    }

    private void shareWechatCircleMulti() {
        //根据次数选择进度框类型
        if (AppSettings.getInstance().getInt("SHARE_WECHATCIRCLE_MORE_COUNT", 0) > 4) {
            // A stored count above 4 (default 0) opens progress type 3 and leaves the chooser
            // visible; otherwise type 2 opens and the chooser is hidden. Both types start the
            // downloads in showShareProgress.
            showShareProgress(3);
        } else {
            showShareProgress(2);
            wechatCircleView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示进度框=> 下载并保存图片至相册
     */
    private void showShareProgress(int type) {
        // The album directory is created when FileUtils finds it missing or empty, so later file
        // writes have a place to go.
        final String dirPath = MainConstants.dcimDirPath;
        if (!FileUtils.isFileNonEmpty(dirPath)) {
            new File(dirPath).mkdirs();
        }
        // The action code the progress dialog returns decides the next step: 0 closes, 1 shares
        // the product picture to the feed, 2 sends the saved images, 4 shows the chooser again,
        // and any other value cancels the downloads.
        loadingDialog = new ShareDialog2(activity, type, new ShareDialog2.ShareActionListener() {
            @Override
            public void onShareAction(int type) {
                if (type == 0) {
                    dismissWithAnimation();
                } else if (type == 1) {
                    shareProductImageToCircle();
                    dismissWithAnimation();
                } else if (type == 2) {
                    //通知网页点击事件
                    if (activity instanceof WebActivity) {
                        ((WebActivity) activity).loadUrl("javascript:clickShareDetailButton('WEIXIN_CIRCLE_MORE')");
                    }

                    //若为商品分享,先保存商品图至本地
                    if (StringUtils.isBlank(showShare.getProductId()) && showShare.getProductInfo() != null) {
                        //第一张替换为商品二维码图
                        imageUrls[0] = "productQrcode" + StringUtils.md5(showShare.getProductInfo().getQrcodeUrl());
                        // The product picture is saved under the name held in imageUrls[0]; an old
                        // file with that name is deleted first so the new capture is written
                        // fresh.
                        String savePath = MainConstants.dcimDirPath + imageUrls[0] + ".png";
                        File saveFile = new File(savePath);
                        if (saveFile.exists()) {
                            saveFile.delete();
                        }
                        saveImageToAlbum(savePath);
                    }

                    //按微信版本进行处理
                    int wechatVersion = AppRunState.getAppVersion(activity, "微信");
                    if (wechatVersion <= 1340 && wechatVersion > 0) {
                        shareToWechatTimeline(dirPath);
                    } else {
                        //复制分享内容至剪切板
                        copyShareContent();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://"));
                        activity.startActivity(intent);
                    }
                    dismissWithAnimation();
                } else if (type == 4) {
                    wechatCircleView.setVisibility(View.VISIBLE);
                } else {
                    // Clearing downloadActive stops downloadImages before its next image; a
                    // download already running still finishes.
                    Toast.makeText(activity, "取消分享", Toast.LENGTH_SHORT).show();
                    downloadActive = false;
                }
            }
        });
        //显示分享进度
        loadingDialog.show();
        //开始下载图片
        if (type == 2 || type == 3) {
            // downloadActive is set again because an earlier cancel may have cleared it. In the
            // product case downloads start at index 1, since index 0 stands for the product
            // picture saved in the type 2 callback.
            downloadActive = true;
            if (StringUtils.isBlank(showShare.getProductId()) && showShare.getProductInfo() != null) {
                downloadImages(1, dirPath);
            } else {
                downloadImages(0, dirPath);
            }
        }
    }


    /**
     * 复制分享内容至剪切板
     */
    private void copyShareContent() {
        // A non-blank guide message is copied on its own. Otherwise the content is copied,
        // followed by " 链接:" and the URL when the URL is non-blank. Example: content "A" with URL
        // "u" gives "A 链接:u".
        String shareText = "";
        if (!StringUtils.isBlank(customCopyText)) {
            shareText = customCopyText;
        } else {
            shareText = this.shareText;
            if (!StringUtils.isBlank(shareUrl)) {
                shareText += " 链接:" + shareUrl;
            }
        }
        StringUtils.copyToClipboard(activity, shareText);
    }

    /**
     * 分享到微信
     */
    private void shareToWeixin() {
        // Shares first, then calls the page's clickShareDetailButton so a web host can track the
        // click; the other platform methods below follow the same pattern.
        shareByPlatform(SHARE_MEDIA.WEIXIN);
        //通知网页点击事件
        if (activity instanceof WebActivity) {
            ((WebActivity) activity).loadUrl("javascript:clickShareDetailButton('WEIXIN')");
        }
    }

    /**
     * 分享到微信朋友圈
     */
    private void shareToWeixinCircle() {
        shareByPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        if (activity instanceof WebActivity) {
            ((WebActivity) activity).loadUrl("javascript:clickShareDetailButton('WEIXIN_CIRCLE')");
        }
    }

    /**
     * 分享到qq
     */
    private void shareToQq() {
        shareByPlatform(SHARE_MEDIA.QQ);
        if (activity instanceof WebActivity) {
            ((WebActivity) activity).loadUrl("javascript:clickShareDetailButton('QQ')");
        }
    }

    /**
     * 分享到qq空间
     */
    private void shareToQzone() {
        shareByPlatform(SHARE_MEDIA.QZONE);
        if (activity instanceof WebActivity) {
            ((WebActivity) activity).loadUrl("javascript:clickShareDetailButton('QZONE')");
        }
    }

    /**
     * 分享商品图到微信（好友）
     */
    private void shareProductImageToWeixin() {
        copyShareContent();
        // The product view is captured as it is drawn now, so it has to be laid out and hold the
        // data from setData.
        Bitmap pictureBitmap = ViewUtils.captureView(productPictureView);
        thumbImage = new UMImage(activity, pictureBitmap);
        // The remote share image becomes the thumbnail of the captured picture that is sent to a
        // friend.
        UMImage umImage = new UMImage(activity, shareImageUrl);
        thumbImage.setThumb(umImage);

        shareImageByPlatform(SHARE_MEDIA.WEIXIN);
    }

    /**
     * 分享商品图到微信朋友圈
     */
    private void shareProductImageToCircle() {
        Bitmap pictureBitmap = ViewUtils.captureView(productPictureView);
        thumbImage = new UMImage(activity, pictureBitmap);
        shareImageByPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    /**
     * 保存商品图到相册
     */
    private void saveImageToAlbum(String savePath) {
        //获取商品图
        final Bitmap bitmap = ViewUtils.captureView(productPictureView);
        // The same capture is used for the album save. The media scan broadcast that follows lets
        // the gallery list the new file.
        BitmapUtil.saveBitmap(bitmap, savePath);

        File file = new File(savePath);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        activity.sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        // Clicks from the picture layout buttons and the cancel button come here.
        switch (v.getId()) {
            case R.id.img_picture_close:
                // Closing the picture layout goes through the cancel button so onShareFinished
                // also runs.
                cancelButton.performClick();
                break;
            case R.id.layout_more_learn:
                //更多好课
                Intent intent = new Intent(activity, ShareMoreLearnVideoActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.layout_wechat:
                AnalyticsManager.getInstance().onEvent(activity, "share_goodsqrcode_wechat");  //统计商品图分享顶部平台
                shareProductImageToWeixin();
                break;
            case R.id.layout_wechat_cricle:
                shareProductImageToCircle();
                break;
            case R.id.layout_save:
                AnalyticsManager.getInstance().onEvent(activity, "share_goodsqrcode_save");  //统计商品图保存至相册
                // A millisecond timestamp name keeps each album save from overwriting an earlier
                // one.
                String fileName = System.currentTimeMillis() + ".png";
                String savePath = MainConstants.dcimDirPath + fileName;
                saveImageToAlbum(savePath);
                Toast.makeText(activity, "图片已保存至相册", Toast.LENGTH_SHORT).show();
                cancelButton.performClick();
                break;
            // Cancel closes the sheet and reports the current shareResult to the host.
            case R.id.share_cancel_btn:
                dismissWithAnimation();
                onShareFinished();
                break;
        }
    }

    /**
     * 逐张下载分享图片并保存至相册
     *
     * @param i
     * @param saveDirPath
     */
    private void downloadImages(final int i, final String saveDirPath) {
        // With no network the progress dialog is closed and the chain ends.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "无网络连接，请连网后重试...", Toast.LENGTH_SHORT).show();
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            return;
        }
        if (!downloadActive) {
            return;
        }
        // Progress text is one-based. Example: with three URLs, i = 0 shows "1/3".
        loadingDialog.showSaveResult(0, (i + 1) + "/" + imageUrls.length);

        if (i < imageUrls.length) {
            // Each file is named after the MD5 of its URL, so shareToWechatTimeline can find it
            // again under the same name; an old file is deleted so the download writes fresh.
            final String savePath = saveDirPath + StringUtils.md5(imageUrls[i]) + ".png";
            final File file = new File(savePath);
            if (file.exists()) {
                file.delete();
            }
            // Downloads run one after another: each success callback starts the next index, so
            // only one task is active at a time.
            ImageDownloadTask imageDownloadTask = new ImageDownloadTask(activity, savePath, new ImageDownloadTask.OnDownloadListener() {
                @Override
                public void onDownload(int downLoadType) {
                    if (downLoadType == 0) {
                        //下载成功
                        Log.d("test", "下载图片成功回调" + i);
                        try {
                            // Registers the file with the MediaStore and broadcasts a scan so it
                            // shows in the gallery; a missing file is only logged, and the chain
                            // goes on.
                            MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                                    file.getAbsolutePath(), file.getName(), null);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                        // After the last index the dialog shows the finished state. Example: with
                        // three URLs, i = 2 gives 3 > 2, so "3/3" is shown.
                        if ((i + 1) > imageUrls.length - 1) {
                            loadingDialog.showSaveResult(1, imageUrls.length + "/" + imageUrls.length);
                        } else {
                            downloadImages(i + 1, saveDirPath);
                        }
                    } else if (downLoadType == 1) {
                        //下载失败
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(activity, "图片保存失败，请重试...", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            imageDownloadTask.execute(imageUrls[i]);

        } else {
            //下载完成
            loadingDialog.showSaveResult(1, imageUrls.length + "/" + imageUrls.length);
        }
    }

    /**
     * 分享到朋友圈
     *
     * @param dirPath
     */
    private void shareToWechatTimeline(String dirPath) {
        ArrayList<Uri> imageUris = new ArrayList<>();
        Intent shareIntent = new Intent();
        // The intent targets a fixed component and activity class in the WEIXIN app and sends
        // several images at once.
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        shareIntent.setComponent(comp);
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("image/*");

        //复制分享内容至剪切板
        copyShareContent();
        // The share text goes along as a "Kdescription" extra as well as being copied to the
        // clipboard.
        shareIntent.putExtra("Kdescription", shareText);

        ArrayList<Uri> imageUris22 = new ArrayList<>();
        String pathUrl;
        Uri imageUri;
        // File names are rebuilt from the URLs the same way downloadImages wrote them; missing
        // files are skipped, so the list can be shorter than imageUrls.
        for (int i = 0; i < imageUrls.length; i += 1) {
            pathUrl = dirPath + StringUtils.md5(imageUrls[i]) + ".png";
            Log.d("test", "fileUrl=" + pathUrl);
            File file = new File(pathUrl);
            if (file.exists()) {
                imageUri = Uri.fromFile(file);
                imageUris22.add(imageUri);
            }
        }
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris22);
        activity.startActivity(shareIntent);
        // The sheet closes 2 seconds after the intent starts.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissWithAnimation();
            }
        }, 2000);
    }

    /**
     * 按平台进行分享
     *
     * @param platform
     */
    private void shareByPlatform(SHARE_MEDIA platform) {
        // The mini-program card is used only for WEIXIN and only when both mini-program fields are
        // non-blank; otherwise shareType decides the media: 4 video, 2 image, anything else the
        // web card.
        if (platform == SHARE_MEDIA.WEIXIN && StringUtils.isNotBlank(miniProgramPath) && StringUtils.isNotBlank(miniProgramUserName)) {
            new ShareAction(activity).setPlatform(platform)
                    .setCallback(shareListener)
                    .withText(shareText)
                    .withMedia(miniMedia)
                    .share();
        } else if (shareType == 4) {
            new ShareAction(activity).setPlatform(platform)
                    .setCallback(shareListener)
                    .withText(shareText)
                    .withMedia(videoMedia)
                    .share();
        } else if (shareType == 2) {
            // The image path sends thumbnailImage as built so far, which is the share image unless
            // a product capture replaced it.
            shareImageByPlatform(platform);
        } else {
            // For the moment feed the title rather than the content is sent as the text.
            if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                new ShareAction(activity).setPlatform(platform)
                        .setCallback(shareListener)
                        .withText(shareTitle)
                        .withMedia(webMedia)
                        .share();
            } else {
                new ShareAction(activity).setPlatform(platform)
                        .setCallback(shareListener)
                        .withText(shareText)
                        .withMedia(webMedia)
                        .share();
            }
        }
        // The sheet closes 1 second after the share starts, whether or not the SDK callback has
        // arrived.
        final Handler handler = new Handler();
        final long delayMillis = 1000L;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissWithAnimation();
            }
        }, delayMillis);
    }

    /**
     * 按平台分享图片
     *
     * @param platform
     */
    private void shareImageByPlatform(SHARE_MEDIA platform) {
        // The moment feed goes through shareImageToCircle; other platforms get the image with no
        // text.
        if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            shareImageToCircle(thumbImage);
        } else {
            new ShareAction(activity).setPlatform(platform)
                    .setCallback(shareListener)
                    .withMedia(thumbImage)
                    .share();
        }
    }

    /**
     * 分享图片到微信朋友圈
     *
     * @param imageMedia
     */
    private void shareImageToCircle(UMImage imageMedia) {
        // Sends one image to the moment feed with the shared result listener, so its outcome sets
        // shareResult the same way as the other shares.
        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).withMedia(imageMedia).share();
    }

    /**
     * 分享完成
     */
    private void onShareFinished() {
        // The three capture and show screens are closed with RESULT_OK, and an app broadcast tells
        // listeners a new show exists.
        if (activity instanceof CaptureCompleteActivity) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            final Intent intent = new Intent("cc.ralnedor.gcw.action.newshow");
            activity.sendBroadcast(intent);

        } else if (activity instanceof PhotographCompleteActivity) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            final Intent intent = new Intent("cc.ralnedor.gcw.action.newshow");
            activity.sendBroadcast(intent);
        } else if (activity instanceof NewShowActivity) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            final Intent intent = new Intent("cc.ralnedor.gcw.action.newshow");
            activity.sendBroadcast(intent);
        } else if (activity instanceof WebActivity) {
            // A web host is answered through the JS bridge instead.
            Log.d("test", "goToShare回调1");
            Map<String, String> callBackMap = JSBridgeDeal.getInstance().callbackMap;
            if (callBackMap.size() > 0) {

                Log.d("test", "goToShare回调2");
                for (Map.Entry<String, String> entry : callBackMap.entrySet()) {
                    Log.d("test", "goToShare回掉");
                    // Only callbacks registered for goToShare are answered, each with its own key
                    // and a status field holding shareResult (0 none, 1 success, 2 cancel, 3
                    // failure).
                    if (entry.getValue().equals("goToShare")) {

                        JSONObject object = new JSONObject();
                        try {
                            object.put("status", shareResult);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        JsCallBackEnite jsCallBackEnite = new JsCallBackEnite(entry.getKey(), "0", "ok", object);
                        JSBridgeDeal.getInstance().doCallBack((WebActivity) activity, jsCallBackEnite);
                    }
                }
            }
        }
    }

    /**
     * Handles keys while the dialog has focus.
     */
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // The first back press reports the result and returns false, so the default back
            // handling still closes the dialog.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onShareFinished();
                return false;
            } else {
                // Any other key, including repeated back events, is consumed and does nothing.
                return true;
            }
        }
    };

    /**
     * Each of the callbacks onCancel, onError and onResult sets shareResult, shows a toast naming
     * the platform, and calls onShareFinished; platforms outside the four listed give an empty
     * name.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            shareResult = 2;
            String platformString = "";
            if (SHARE_MEDIA.WEIXIN == platform) {
                platformString = "微信好友";
            } else if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
                platformString = "微信朋友圈";
            } else if (SHARE_MEDIA.QQ == platform) {
                platformString = "QQ好友";
            } else if (SHARE_MEDIA.QZONE == platform) {
                platformString = "QQ空间";
            }
            Toast.makeText(activity, platformString + " 分享取消", Toast.LENGTH_SHORT).show();
            onShareFinished();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            shareResult = 3;
            String platformString = "";
            if (SHARE_MEDIA.WEIXIN == platform) {
                platformString = "微信好友";
            } else if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
                platformString = "微信朋友圈";
            } else if (SHARE_MEDIA.QQ == platform) {
                platformString = "QQ好友";
            } else if (SHARE_MEDIA.QZONE == platform) {
                platformString = "QQ空间";
            }
            Toast.makeText(activity, platformString + " 分享失败", Toast.LENGTH_SHORT).show();
            onShareFinished();
        }

        @Override
        public void onStart(SHARE_MEDIA shareMedia) {
            Log.d("test", "onStart");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            shareResult = 1;

            String platformString = "";
            if (SHARE_MEDIA.WEIXIN == platform) {
                platformString = "微信好友";
            } else if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
                platformString = "微信朋友圈";
            } else if (SHARE_MEDIA.QQ == platform) {
                platformString = "QQ好友";
            } else if (SHARE_MEDIA.QZONE == platform) {
                platformString = "QQ空间";
            }

            Toast.makeText(activity, platformString + "分享成功", Toast.LENGTH_SHORT).show();
            // Platform codes for the record: WEIXIN 1, moment feed 2, QQ 3, QZONE 4; other
            // platforms leave the type unset.
            ShareRecordParam shareRecordParam = new ShareRecordParam();
            if (SHARE_MEDIA.WEIXIN == platform) {//分享至微信好友
                shareRecordParam.setShareType(1);
            } else if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {//分享至微信朋友圈
                shareRecordParam.setShareType(2);
            } else if (SHARE_MEDIA.QQ == platform) {//分享至qq
                shareRecordParam.setShareType(3);
            } else if (SHARE_MEDIA.QZONE == platform) {//分享至qq空间
                shareRecordParam.setShareType(4);
            }
            shareRecordParam.setShareContent(shareText);
            int userId = UserSession.getInstance().getUserId();
            shareRecordParam.setUserId(userId);
            shareRecordParam.setShareUrl(shareUrl);
            shareRecordParam.setShowTypeCode(showTypeCode);
            shareRecordParam.setShowSubCode(showSubCode);
            shareRecordParam.setShowExtraCode(showExtraCode);
            Log.d("test", shareRecordParam.toJson().toString());
            // Request code 33 selects the share record request in postShareRecord and the coin
            // handling in onShareRecordResult.
            postShareRecord(shareRecordParam.toJson().toString(), 33);

            onShareFinished();
        }
    };

    /**
     * Builds the share record request; 33 is the only action code this dialog uses.
     */
    private void postShareRecord(final String jsonData, int action) {
        NetTask task = null;
        if (action == 33) {
            task = new NetTask(resultHandler);
            task.url = "common/sharerecord.json";
            task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
            task.needCache = false;
            task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
        }
        // The request code is read back in onShareRecordResult to choose how the result is
        // handled.
        task.requestCode = action;
        task.params = jsonData;
        sendRequest(task);
    }

    protected void sendRequest(NetTask task) {
        // The task is prepared before it is queued, and TaskManager later posts the outcome to
        // resultHandler.
        TaskDispatcher.prepare(task);
        TaskManager.getInstance().addTask(task);
    }

    /**
     * Created on the thread that builds the dialog, so the result is handled there; only
     * MSG_SUCCESS messages are acted on.
     */
    protected android.os.Handler resultHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TaskManager.MSG_SUCCESS) {
                //弹窗
                PopInfo popInfo = ((NetTask) (msg.obj)).result == null ? null : ((NetTask) (msg.obj)).result.popInfo;
                // A popup with items opens CoinShowActivity before the status check below runs.
                if (popInfo != null && null != popInfo.popItemInfos) {
                    Intent intent = new Intent(activity, CoinShowActivity.class);
                    intent.putExtra("popInfo", popInfo);
                    activity.startActivity(intent);
                }
                onShareRecordResult((NetTask) (msg.obj));
            }
        }
    };

    protected void onShareRecordResult(NetTask task) {
        if (task.result == null) {
            return;
        } else {
            // For request code 33 the result is cast to GainCoinResult, so that request has to
            // return that type.
            if (task.requestCode == 33) {
                showCoinResult((GainCoinResult) task.result);
            }
        }
    }

    private void showCoinResult(GainCoinResult result) {
        // A finishing activity gets no toast, since the dialog usually closes soon after sharing.
        if (activity.isFinishing()) {
            return;
        }
        // Only a non-zero status code shows the server's message; 0 shows nothing.
        if (result.bStatus.code != 0) {
            Toast.makeText(activity, result.bStatus.desc, Toast.LENGTH_SHORT).show();
        }
    }
}
