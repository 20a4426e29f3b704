/*
 * Shows a centred agreement dialog that neither Back nor a touch outside can cancel. Its notice
 * text is fixed, and two character ranges in it are made clickable to open policy pages through
 * UrlUtils. Accepting stores the isAgreementPolicy flag as true in AppSettings, reports op 1 and
 * dismisses the dialog. Quitting reports op 2 and leaves the dialog showing, for the listener to
 * handle.
 */
package cc.ralnedor.gcw.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.UrlUtils;

public class PrivacyDialog extends Dialog {

    private Context context;
    private TextView contentView;
    private Button gotoBtn;
    private Button quitBtn;
    private PrivacyListener listener;

    public PrivacyDialog(Context context, PrivacyListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_agreement);
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        bindViews();
    }

    private void bindViews() {
        // Both flags are cleared, so only the two buttons can end the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        contentView = ((TextView) findViewById(R.id.content));
        quitBtn = ((Button) findViewById(R.id.quit_btn));
        gotoBtn = ((Button) findViewById(R.id.goto_btn));

        quitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPrivacyOption(2);
            }
        });
        gotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored before the callback, so the listener already sees the
                // agreement recorded.
                AppSettings.getInstance().putBoolean("isAgreementPolicy", true);
                listener.onPrivacyOption(1);
                dismiss();
            }
        });


        // The clickable spans below use fixed character offsets into this string. Any edit to the
        // text before or inside those ranges moves the links onto other characters.
        SpannableString privacyString = new SpannableString("    欢迎您使用就爱广场舞APP，我们非常重视您的隐私，请您充分阅读并理解《用户协议》和《隐私政策》：\n" +
                "1、为了您浏览、下载视频及缓存相关文件，我们会申请存储权限，同时，为了信息推送和安全风控所需，我们会申请系统权限收集设备信息、日志信息。\n" +
                "2、为了基于您的所在位置向您推荐更优质内容，我们可能会申请位置权限。\n" +
                "3、我们会努力通过各种安全技术保护您的个人信息，未经您同意，我们不会从第三方获取、共享或对外提供您的信息。\n" +
                "4、我们尊重您的选择权，您可以访问、更正、删除您的个人信息并管理您的授权，我们也为您提供注销、投诉渠道。\n" +
                "5、未经监护人同意，我们不会收集使用14周岁以下（含14周岁）未成年人个人信息，且不会利用其信息推送新闻、时政信息、广告等定向推送活动。");

        // The first link covers characters 38 to 44 and the second covers 45 to 51.
        // SPAN_EXCLUSIVE_INCLUSIVE means text inserted right at a span's end would join the link.
        privacyString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //点击事件处理
                UrlUtils.openUrl(context, "https://m.dance-app.example/policy1.html", 1);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // Uses the app's main red and no underline in place of the TextView's default link
                // styling.
                ds.setColor(ContextCompat.getColor(context, R.color.color_main_red));//自定义颜色
                ds.setUnderlineText(false);
            }
        }, 38, 44, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        privacyString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //点击事件处理
                UrlUtils.openUrl(context, "https://m.dance-app.example/policy2.html", 1);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(context, R.color.color_main_red));//自定义颜色
                ds.setUnderlineText(false);
            }
        }, 45, 51, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        contentView.setText(privacyString);
        // Without LinkMovementMethod, taps on the ClickableSpans would never reach their onClick.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * op is 1 when the user agrees and 2 when the user quits.
     */
    public interface PrivacyListener {
        void onPrivacyOption(int op);
    }

}
