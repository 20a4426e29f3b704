/*
 * Lets the user edit the performer and choreographer names shown under a title and returns them to
 * the caller. onCreate reads the starting values from the intent, and initViews fills the edit
 * fields and their preview labels. Text watchers keep each label in step with its field as the
 * user types. On completion, the preview layout is rendered into a bitmap scaled to the preview
 * size, stored in the shared static previewItems list, and both strings are returned as extras.
 * Cancel clears that list, while back finishes without setting a result.
 */
package cc.ralnedor.gcw.activity.show;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.UserSession;

import com.telnolio.model.AnimDrawableItem;
import com.telnolio.model.PreviewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 录制影像设置标题Activity
 */
public class MyRecordingSetTitleActivity extends BaseActivity {

    /**
     * Display-only title text; it is read from the intent and never edited.
     */
    private String title;
    /**
     * Starting performer name from the intent; it may be null or empty, and then the session
     * nickname is used instead.
     */
    private String author;
    private String danceName;

    private TextView authorText;
    private TextView danceText;
    private TextView cancelText;
    private TextView titleText;

    private EditText authorEdit;
    private EditText danceEdit;

    private LinearLayout textLayout;

    private Button completeButton;

    private ImageButton backButton;

    /**
     * Static list shared across instances that carries the rendered title bitmap out of this
     * screen; completion leaves exactly one item in it, and cancel leaves it empty.
     */
    public static List<AnimDrawableItem> previewItems = new ArrayList<AnimDrawableItem>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.me_recording_settitle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The author comes in and goes back under "setTitleString", the dance name under
        // "setDanceEditString".
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                title = bundle.getString("title");
                danceName = bundle.getString("setDanceEditString");
                author = bundle.getString("setTitleString");
            }
        }
        initViews();
    }

    private void initViews() {

        backButton = (ImageButton) findViewById(R.id.back);
        completeButton = (Button) findViewById(R.id.recording_settitle_completeBtn);
        authorEdit = (EditText) findViewById(R.id.recording_settitle_authorEdit);
        danceEdit = (EditText) findViewById(R.id.recording_settitle_danceEditText);
        titleText = (TextView) findViewById(R.id.recording_settitle_text);
        authorText = (TextView) findViewById(R.id.recording_settitle_author);
        textLayout = (LinearLayout) findViewById(R.id.recording_settitle_textLayout);
        danceText = (TextView) findViewById(R.id.recording_settitle_danceEdit);
        cancelText = (TextView) findViewById(R.id.recording_settitle_cancel);

        titleText.setText(title);
        authorEdit.setText(author);
        // Guarded because author may be null; moves the cursor to the end of any prefilled name.
        if (author != null) {
            authorEdit.setSelection(author.length());
        }
        // A missing or empty author falls back to the session nickname, overwriting the text set
        // just above; with author "" the label reads "演示:" followed by the nickname.
        if (author == null || author.equals("")) {
            authorText.setText("演示:" + UserSession.getInstance().getNickname());
            authorEdit.setText(UserSession.getInstance().getNickname());
        } else {
            authorText.setText("演示:" + author);
        }
        // With no dance name the choreographer label starts hidden, and the watcher below shows it
        // again once text is typed.
        if (danceName == null || danceName.equals("")) {
            danceText.setVisibility(View.GONE);
        } else {
            danceText.setVisibility(View.VISIBLE);
            danceText.setText("编舞:" + danceName);
            danceEdit.setText(danceName);
        }
        authorEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field blanks the label entirely rather than leaving the bare "演示:"
                // prefix.
                if (MyRecordingSetTitleActivity.this.authorEdit.getText()
                        .toString().equals("")) {
                    authorText.setText("");
                } else {
                    authorText.setText("演示:"
                            + MyRecordingSetTitleActivity.this.authorEdit
                            .getText().toString());
                }
            }
        });
        danceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (MyRecordingSetTitleActivity.this.danceEdit.getText()
                        .toString().equals("")) {
                    danceText.setVisibility(View.GONE);
                } else {
                    // Re-shows the label if it was hidden at start or by an earlier empty field.
                    if (danceText.getVisibility() == View.GONE) {
                        danceText.setVisibility(View.VISIBLE);
                    }
                    danceText.setText("编舞:"
                            + MyRecordingSetTitleActivity.this.danceEdit
                            .getText().toString());
                }
            }

        });
        authorEdit.setFocusable(true);

        // All three clicks are routed to this activity's onClick, which switches on the view id.
        backButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    @Override
    protected void onTaskResult(NetTask task) {
        if (task.result == null) {
            return;
        }

        switch (task.requestCode) {
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.recording_settitle_completeBtn:
                // Stops a second tap after finish() was requested from capturing and returning
                // again.
                if (isFinishing()) {
                    return;
                }
                // Clearing first keeps the shared list at a single, current bitmap.
                previewItems.clear();
                // Dropping the old cache before rebuilding makes the capture reflect the text as
                // it is now, not as it was at an earlier render.
                textLayout.destroyDrawingCache();
                textLayout.setDrawingCacheEnabled(true);
                textLayout.buildDrawingCache();
                // The capture is resized to PreviewManager's expected preview width and height
                // with filtering off.
                previewItems.add(new AnimDrawableItem(
                        Bitmap.createScaledBitmap(textLayout.getDrawingCache(),
                                PreviewManager.EXPECTED_PREVIEW_W,
                                PreviewManager.EXPECTED_PREVIEW_H, false)));
                Intent intent = new Intent();
                // These keys match those read in onCreate, so a caller can pass the result back in
                // to reopen the editor prefilled.
                intent.putExtra("setTitleString", authorEdit.getText()
                        .toString());
                intent.putExtra("setDanceEditString", danceEdit.getText()
                        .toString());
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.recording_settitle_cancel:
                // Cancel still reports RESULT_OK, but with no extras and an empty preview list.
                setResult(RESULT_OK);
                previewItems.clear();
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled, so holding the key does not click repeatedly;
        // returning false leaves the event unconsumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            backButton.performClick();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page-start tracking here pairs with the page-end call in onPause.
        AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName());
        AnalyticsManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName());
        AnalyticsManager.getInstance().onPause(this);
    }
}
