/*
 * Stores message, progress visibility and progress value in fields, so the setters can be called
 * before the dialog exists. refresh copies the fields into the views once onCreate has built them,
 * and onCreate calls it to apply earlier values. Back presses are routed through the callback, and
 * the framework's own cancel is switched off.
 */
package cc.ralnedor.gcw.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Waiting dialog with a message and an optional progress bar (uploads). Back asks the callback:
 * shouldCancel gets the current cancel state and returns the new one; true closes the dialog and
 * calls onCancel.
 */
public class LoadingDialog2 extends Dialog {

	public interface DialogCallback {
		void onCancel();

		boolean shouldCancel(boolean cancelled);
	}

	private final DialogCallback callback;

	/**
	 * Carried between back presses: each press passes it to shouldCancel and stores the answer.
	 */
	private boolean cancelled;

	private String message;

	private boolean showProgress;

	private int progress;

	private TextView messageView;

	private ProgressBar progressBar;

	public LoadingDialog2(Context context, String message, boolean cancelled, DialogCallback callback) {
		super(context);
		this.message = message;
		this.cancelled = cancelled;
		this.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(40, 40, 40, 40);
		layout.addView(new ProgressBar(getContext()));
		messageView = new TextView(getContext());
		messageView.setGravity(Gravity.CENTER);
		layout.addView(messageView);
		progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
		// A maximum of 100 makes the progress value a percentage.
		progressBar.setMax(100);
		layout.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
		// Not cancelable, so the framework never closes the dialog on back or an outside touch;
		// only onKeyDown below decides.
		setCancelable(false);
		refresh();
	}

	private void refresh() {
		// messageView is null until onCreate, so earlier setter calls only store their values. For
		// example, setProgress(40) before show is applied when onCreate calls refresh.
		if (messageView != null) {
			messageView.setText(message);
			progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
			progressBar.setProgress(progress);
		}
	}

	public void setMessage(String message) {
		this.message = message;
		refresh();
	}

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
		refresh();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		refresh();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The callback must be non-null. If shouldCancel returns false, the dialog stays open
			// and false is stored for the next press.
			cancelled = callback.shouldCancel(cancelled);
			if (cancelled) {
				dismiss();
				// The dialog is dismissed before onCancel runs, so it is already gone when the
				// callback reacts.
				callback.onCancel();
			}
			// Back is consumed either way, so super never handles it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
