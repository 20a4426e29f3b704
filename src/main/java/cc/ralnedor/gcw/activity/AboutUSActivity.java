/*
 * Shows the about page with a version label and three rows: one checks for updates, one opens the
 * privacy policy page and one opens the feedback address taken from app settings. Every tap goes
 * through the shared onClick. The update check goes out as request 231, and its reply comes back
 * to onTaskResult, which passes any upgrade info to ApkInstaller. Page start and end are reported
 * to Umeng analytics in onResume and onPause.
 */
package cc.ralnedor.gcw.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.param.HomeParam;
import cc.ralnedor.gcw.result.CheckUpdateResult;
import cc.ralnedor.gcw.utils.ApkInstaller;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.UrlUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

public class AboutUSActivity extends BaseActivity {

    private ImageButton backButton;
    private TextView versionText;
    private RelativeLayout checkUpdateLayout;
    private RelativeLayout privacyLayout;
    private RelativeLayout feedbackLayout;
    private ImageView logoImage;
    long lastClickTime = 0;
    int clickCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about_us);
        initViews();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.about_back_button);
        versionText = (TextView) findViewById(R.id.version_text);
        checkUpdateLayout = (RelativeLayout) findViewById(R.id.check_update_layout);
        privacyLayout = (RelativeLayout) findViewById(R.id.privacy_layout);
        feedbackLayout = (RelativeLayout) findViewById(R.id.feedback_layout);
        // The label is fixed text and is not read from the package info.
        versionText.setText("V2.1.2");
        logoImage = (ImageView) findViewById(R.id.logo_image);
        backButton.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
    }

    @Override
    protected void onTaskResult(NetTask task) {
        // A reply without a result, such as a failed check, leaves the page as it is.
        if (task.requestCode == 231 && task.result != null) {
            ApkInstaller.handleUpgrade(this, ((CheckUpdateResult) task.result).upg, true);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The click is reported to the GrowingIO agent before it is routed.
        VdsAgent.onClick(this, v);
        if (v == backButton) {
            finish();
        } else if (v == checkUpdateLayout) {
            // The reply comes back to onTaskResult under the same code, 231.
            sendRequest(new HomeParam().toJson().toString(), 231, "common/checkupdate.json");
        } else if (v == privacyLayout) {
            UrlUtils.openUrl(this, "https://m.dance-app.example/policy2.html", 1);
        } else if (v == feedbackLayout) {
            UrlUtils.openUrl(this, AppSettings.getInstance().getAdviseUrl(), 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The simple class name serves as the page name, so the start here and the end in onPause
        // pair up.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
