/*
 * A full-screen progress dialog that shows an upload-style percentage on a round progress view and
 * in a text label. The close button and the back key both ask the listener whether cancelling is
 * allowed. The dialog is dismissed, and onCancelled fires, only when the listener agrees. A
 * separate text lets the user dismiss the dialog and hand the work to onBackUpload. The views are
 * bound in onCreate, so setProgress and setProgressVisible work only after the dialog has first
 * been shown.
 */
package cc.ralnedor.gcw.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.views.capture.RoundCompletedProgressView;

public class LoadingDialog3 extends Dialog {

    private String message;
    private Context context;
    private TextView progressText, tipText, backUploadText;
    private ImageView closeButton;
    private LoadingListener listener;
    /**
     * Starts as the constructor argument and is then replaced by each onConfirmCancel answer, so
     * the listener always receives its own previous decision.
     */
    private boolean cancelable;
    private RoundCompletedProgressView progressView;

    public LoadingDialog3(Context context, String message, boolean cancelable, LoadingListener listener) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.message = message;
        this.cancelable = cancelable;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.round_loading_dialog);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        tipText = (TextView) findViewById(R.id.tipTextView);
        closeButton = (ImageView) findViewById(R.id.close);
        progressText = (TextView) findViewById(R.id.text_progress);
        backUploadText = (TextView) findViewById(R.id.text_backUpload);
        AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        if (StringUtils.isNotBlank(message)) {
            tipText.setText(message);
        }
        progressView = (RoundCompletedProgressView) findViewById(R.id.progress);
        // Turns off the framework's back-key and outside-touch cancel, so closing happens only
        // through the close button, the back-upload text, or the onKeyDown override below.
        setCancelable(false);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener's answer both decides whether to close now and becomes the value
                // passed to it on the next attempt.
                cancelable = listener.onConfirmCancel(cancelable);
                if (cancelable) {
                    dismiss();
                    if (listener != null) {
                        listener.onCancelled();
                    }
                }
            }
        });
        backUploadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onBackUpload();
                }
            }
        });
        // Resets the ring and the label so the dialog first reads "0%".
        setProgress(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelable = listener.onConfirmCancel(cancelable);
            if (cancelable) {
                dismiss();
                if (listener != null) {
                    listener.onCancelled();
                }
            }
            // Back is consumed even when the listener refuses, so the dialog stays open instead of
            // falling through to default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Updates the ring and the label together; for example, 42 draws the ring at 42 and sets the
     * text to "42%". The fields are null until onCreate runs.
     */
    public void setProgress(int progress) {
        progressView.setProgress(progress, 5, 2.5f);
        progressText.setText(progress + "%");
    }

    /**
     * GONE also removes the ring's space from the layout. The percentage text is not affected.
     */
    public void setProgressVisible(boolean visible) {
        if (visible) {
            progressView.setVisibility(View.VISIBLE);
        } else {
            progressView.setVisibility(View.GONE);
        }
    }

    /**
     * onConfirmCancel receives the current flag and returns true to let the dialog close; the
     * other two callbacks fire after dismiss().
     */
    public interface LoadingListener {

        boolean onConfirmCancel(boolean cancelable);

        void onCancelled();

        void onBackUpload();
    }
}
