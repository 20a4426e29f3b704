/*
 * A dialog that shows a looping three-frame loading animation while share images are saved, then
 * leads on to an external share. shareType 1 is a single image, 2 is multiple images and 3 is
 * multiple product images; the type picks which layouts show and which action code is reported.
 * The caller reports save progress or success through showSaveResult, and success for type 3 moves
 * on by itself. The listener receives action codes: 0 for cancel, 1 for single-image goto, 2 for
 * multi-image goto and 4 for "other". The back key is routed through the cancel button. Every exit
 * path stops the animation and dismisses.
 */
package cc.ralnedor.gcw.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.UrlUtils;

public class ShareDialog2 extends Dialog {


    private Context context;
    private int shareType;//1:单图分享,2:多图分享,3:商品多图分享
    private ShareActionListener listener;
    private ImageView progressImage, completeImage;
    private Button otherButton, gotoButton;
    private Button cancelButton;
    private TextView tipText, contentText;
    private LinearLayout singleShareLayout, moreShareLayout;
    private RelativeLayout topLayout,bottomLayout;
    private AnimationDrawable loadingAnimation = null;
    private LinearLayout moreLearnLayout;

    public ShareDialog2(Context context, int shareType, ShareActionListener listener) {
        super(context, R.style.GuideWindowDialog);
        this.context = context;
        this.shareType = shareType;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share_more);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        setupViews();
        // Turns off framework cancelling so back goes through onKeyDown, and the listener always
        // hears code 0.
        setCancelable(false);
    }

    private void setupViews() {
        progressImage = (ImageView) findViewById(R.id.img_progress);
        // Three frames at 150 ms each make a 450 ms cycle, and setOneShot(false) repeats it until
        // stop().
        loadingAnimation = new AnimationDrawable();
        loadingAnimation.addFrame(context.getResources().getDrawable(R.drawable.share_loading1), 150);
        loadingAnimation.addFrame(context.getResources().getDrawable(R.drawable.share_loading2), 150);
        loadingAnimation.addFrame(context.getResources().getDrawable(R.drawable.share_loading3), 150);
        loadingAnimation.setOneShot(false);

        progressImage.setBackgroundDrawable(loadingAnimation);
        loadingAnimation.start();

        gotoButton = (Button) findViewById(R.id.goto_btn);
        otherButton = (Button) findViewById(R.id.btn_other);
        gotoButton.setClickable(false);
        contentText = (TextView) findViewById(R.id.content);
        completeImage = (ImageView) findViewById(R.id.img_complete);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        moreLearnLayout = (LinearLayout) findViewById(R.id.layout_more_learn);
        singleShareLayout = (LinearLayout) findViewById(R.id.layout_share_single);
        moreShareLayout = (LinearLayout) findViewById(R.id.layout_share_more);
        tipText = (TextView) findViewById(R.id.tipTextView);
        topLayout = (RelativeLayout) findViewById(R.id.layout_1);
        bottomLayout = (RelativeLayout) findViewById(R.id.layout_2);
        // Type 3 swaps the top layout for the bottom one; any type outside 1 to 3 leaves the
        // layout file's defaults.
        if (shareType == 1) {
            singleShareLayout.setVisibility(View.VISIBLE);
            moreShareLayout.setVisibility(View.GONE);
            gotoButton.setTextColor(context.getResources().getColor(R.color.color_common_green));
            gotoButton.setClickable(true);
        } else if (shareType == 2) {
            singleShareLayout.setVisibility(View.GONE);
            moreShareLayout.setVisibility(View.VISIBLE);
        }
        else if (shareType == 3) {
            topLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports 0 before stopping the animation and dismissing.
                listener.onShareAction(0);
                loadingAnimation.stop();
                dismiss();
            }
        });
        otherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingAnimation.stop();
                listener.onShareAction(4);
                dismiss();
            }
        });
        moreLearnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fixed article page and leaves the dialog open.
                UrlUtils.openUrl(context,
                        "https://www.app.example/article/commonarticledetail.html?articleId=3998", 1);
            }
        });
        gotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each goto first increments a persistent counter; for example, a stored 2 becomes
                // 3 before the listener is called. Types 2 and 3 share one counter and both report
                // action 2, and type 3 also shows a toast. Any other type reports nothing but
                // still dismisses.
                if (shareType == 1) {
                    AppSettings.getInstance().putInt("SHARE_WECHATCIRCLE_SINGLE_COUNT",
                            AppSettings.getInstance().getInt("SHARE_WECHATCIRCLE_SINGLE_COUNT", 0) + 1);
                    listener.onShareAction(1);
                } else if (shareType == 2) {
                    AppSettings.getInstance().putInt("SHARE_WECHATCIRCLE_MORE_COUNT",
                            AppSettings.getInstance().getInt("SHARE_WECHATCIRCLE_MORE_COUNT", 0) + 1);
                    listener.onShareAction(2);
                }else if (shareType == 3) {
                    AppSettings.getInstance().putInt("SHARE_WECHATCIRCLE_MORE_COUNT",
                            AppSettings.getInstance().getInt("SHARE_WECHATCIRCLE_MORE_COUNT", 0) + 1);
                    listener.onShareAction(2);
                    Toast.makeText(context,"商品信息已复制，正在为您跳转微信...",Toast.LENGTH_SHORT).show();
                }
                loadingAnimation.stop();
                dismiss();
            }
        });
    }

    /**
     * flag 1 means the save finished. For type 3, the simulated goto click counts the share,
     * reports 2 and dismisses, and the remaining view updates then apply to the dismissed dialog.
     * Any other flag only writes countText inside the save label, for example "(3/9)", into both
     * text views.
     */
    public void showSaveResult(int flag, String countText) {
        if (flag == 1) {
            if (shareType == 3) {
                gotoButton.setClickable(true);
                gotoButton.performClick();
            }
            progressImage.setVisibility(View.GONE);
            completeImage.setVisibility(View.VISIBLE);
            contentText.setText("商品图片已保存到手机相册");
            gotoButton.setTextColor(context.getResources().getColor(R.color.color_common_green));
            gotoButton.setClickable(true);
        } else {
            contentText.setText("保存图片(" + countText + ")");
            tipText.setText("保存图片(" + countText + ")");
        }
    }

    public interface ShareActionListener {
        void onShareAction(int actionType);
    }

    /**
     * Back behaves exactly like the cancel button, reporting 0, and is always consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelButton.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
