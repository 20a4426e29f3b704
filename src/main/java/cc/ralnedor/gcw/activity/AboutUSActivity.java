package cc.ralnedor.gcw.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.net.NetRequest;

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
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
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
        versionText.setText("V2.1.2");
        logoImage = (ImageView) findViewById(R.id.logo_image);
        backButton.setOnClickListener(new BackClickListener(this));
        checkUpdateLayout.setOnClickListener(new CheckUpdateClickListener(this));
        privacyLayout.setOnClickListener(new PrivacyClickListener(this));
        // The feedback listener goes on the logo image, not on the feedback row.
        logoImage.setOnClickListener(new FeedbackClickListener(this));
    }

    @Override
    protected void handleResult(NetRequest request) {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name passed here must match the one given to onPageEnd in onPause, or Umeng
        // cannot pair the start and end of the page view.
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
