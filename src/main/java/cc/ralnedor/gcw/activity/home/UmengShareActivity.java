/*
 * Presents share buttons and sends a link card through the Umeng share SDK. onCreate reads the
 * title, image, content and URL from the intent extras into a ShowShare and a UMWeb with an image
 * thumbnail. Each platform button calls share2, and shareListener turns the outcome into the
 * activity result. A successful share returns the platform's type number, label, session token and
 * the ShowShare as RESULT_OK; an error shows a toast and finishes, and a cancel only shows a
 * toast. onActivityResult passes results to shareApi so that the SDK can reach shareListener.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.entity.show.ShowShare;
import cc.ralnedor.gcw.result.BaseResult;
import cc.ralnedor.gcw.result.PopInfo;
import cc.ralnedor.gcw.utils.ShareManager;
import cc.ralnedor.gcw.utils.UserSession;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class UmengShareActivity extends BaseActivity implements View.OnClickListener {

    private UMShareAPI shareApi = null;
    private UMImage imageMedia;
    private UMWeb webMedia;
    private String shareTitle;//分享标题
    private String shareImgUrl;//分享图片
    private String shareContent;//分享内容
    private String shareUrl;//分享地址
    private ShowShare showShare;

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Both mappings cover only the four constants; any other platform gets an empty label
            // and type 0.
            String thePlatform = "";
            if (SHARE_MEDIA.WEIXIN == platform) {
                thePlatform = "微信好友";
            } else if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
                thePlatform = "微信朋友圈";
            } else if (SHARE_MEDIA.QQ == platform) {
                thePlatform = "QQ好友";
            } else if (SHARE_MEDIA.QZONE == platform) {
                thePlatform = "QQ空间";
            }
            // Type numbers follow the button order: 1 and 2 for WEIXIN and WEIXIN_CIRCLE, 3 and 4
            // for QQ and QZONE.
            int type = 0;
            if (SHARE_MEDIA.WEIXIN == platform) {
                type = 1;
            } else if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
                type = 2;
            } else if (SHARE_MEDIA.QQ == platform) {
                type = 3;
            } else if (SHARE_MEDIA.QZONE == platform) {
                type = 4;
            }
            Intent intent = new Intent();
            intent.putExtra("type", type);
            intent.putExtra("thePlatform", thePlatform);
            intent.putExtra("uToken", UserSession.getInstance().getToken());
            intent.putExtra("showShare", showShare);
            // The caller reads type, thePlatform, uToken and showShare from this result intent.
            setResult(RESULT_OK, intent);
            finish();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(UmengShareActivity.this, platform + " 分享失败", Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // The share screen stays open after a cancel, so another platform can be picked.
            Toast.makeText(UmengShareActivity.this, platform + " 分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TaskManager.MSG_SUCCESS) {
                BaseResult result = ((NetTask) msg.obj).result;
                if (result != null) {
                    PopInfo popInfo = result.popInfo;
                    // A reply that carries a popup item list opens CoinShowActivity first; the
                    // task is still passed on to onTaskResult afterwards.
                    if (popInfo != null && popInfo.popItemInfos != null) {
                        Intent intent = new Intent(UmengShareActivity.this, CoinShowActivity.class);
                        intent.putExtra("popInfo", popInfo);
                        startActivity(intent);
                    }
                }
                onTaskResult((NetTask) msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.umeng_share);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // With no extras, onCreate returns before shareApi, the media and the button listeners
            // are set up, so taps build no share.
            if (bundle == null)
                return;
            shareTitle = bundle.getString("shareTitle");
            shareImgUrl = bundle.getString("shareImg");
            shareContent = bundle.getString("shareContent");
            shareUrl = bundle.getString("shareUrl");
            // ShowShare copies the four values so the caller gets back exactly what was shared.
            showShare = new ShowShare();
            showShare.setTitle(shareTitle);
            showShare.setImg(shareImgUrl);
            showShare.setContent(shareContent);
            showShare.setUrl(shareUrl);
        } else {
            finish();
        }

        // Must be set before any share result arrives, because onActivityResult calls it.
        shareApi = ShareManager.getInstance().init(this);

        // A missing or empty image URL falls back to a fixed logo image for the thumbnail.
        if (!TextUtils.isEmpty(shareImgUrl)) {
            imageMedia = new UMImage(this, shareImgUrl);
        } else {
            imageMedia = new UMImage(this, "http://cdn.example/static/images/app_logo.png");
        }
        // Every platform shares the same web card; only the text that goes with it differs in
        // share2.
        webMedia = new UMWeb(shareUrl);
        webMedia.setTitle(shareTitle);//标题
        webMedia.setDescription(shareContent);//描述
        webMedia.setThumb(imageMedia);

        bindShareButtons();
    }

    private void bindShareButtons() {
        findViewById(R.id.share_wechat).setOnClickListener(this);
        findViewById(R.id.share_wechat_circle).setOnClickListener(this);
        findViewById(R.id.share_qq).setOnClickListener(this);
        findViewById(R.id.share_qzone).setOnClickListener(this);
        findViewById(R.id.share_cancel_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_wechat:
                share2(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_wechat_circle:
                share2(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share_qq:
                share2(SHARE_MEDIA.QQ);
                break;
            case R.id.share_qzone:
                share2(SHARE_MEDIA.QZONE);
                break;
            case R.id.share_cancel_btn:
                finish();
                // Cancel closes the screen without setting a result.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            default:
                break;
        }
    }

    /**
     * 分享给不同的平台
     */
    private void share2(SHARE_MEDIA share_media) {
        // WEIXIN_CIRCLE gets the title as its text; every other platform gets the content.
        if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {//如果是微信朋友圈
            new ShareAction(this)
                    .setPlatform(share_media)
                    .setCallback(shareListener)
                    .withText(shareTitle)
                    .withMedia(webMedia)
                    .share();
        } else {
            new ShareAction(this)
                    .setPlatform(share_media)
                    .setCallback(shareListener)
                    .withText(shareContent)
                    .withMedia(webMedia)
                    .share();
        }
    }

    @Override
    protected void onTaskResult(NetTask task) {
        if (task.result == null) {
            return;
        }
        // No request code is handled here, so replies matter only for the popup check in handler.
        switch (task.requestCode) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding lets the share SDK complete a share that went out to another app and then
        // call shareListener.
        shareApi.onActivityResult(requestCode, resultCode, data);
    }
}
