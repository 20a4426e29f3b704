/*
 * Shows a bottom-anchored, undimmed notice with a button that opens DownloadVideoActivity and then
 * closes the notice. A delay set through setDelay before the dialog is shown makes it dismiss
 * itself once that many milliseconds have passed. On detach it notifies a DownloadToastListener if
 * one is set.
 */
package cc.ralnedor.gcw.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.me.DownloadVideoActivity;

import java.util.Timer;
import java.util.TimerTask;

public class DownloadToastDialog extends Dialog {

	private Context context;
	private boolean shown = true;
	/**
	 * The value -1 means no auto-dismiss. This is read only in onAttachedToWindow, so setDelay
	 * must be called before show.
	 */
	private long delayMillis = -1;
	/**
	 * Kept so the TimerTask can dismiss this dialog from inside its anonymous class.
	 */
	private DownloadToastDialog self;

	private DownloadToastListener listener;

	private Button checkButton;
	public DownloadToastDialog(Context context) {
		super(context, R.style.loading_dialog);
		this.context = context;
		// Casts the context, so this constructor throws ClassCastException unless it is given an
		// Activity.
		setOwnerActivity((Activity) context);
		self = this;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setContentView(R.layout.dialog_download_toast);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
		checkButton = (Button) findViewById(R.id.check);
		checkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DownloadVideoActivity.class);
				context.startActivity(intent);
				dismiss();
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (listener != null) {
			listener.onClosed();
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		if(delayMillis != -1) {
			// A new Timer is created on each attach. The task cancels its own timer after
			// dismissing, so the timer's background thread ends after the single run.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					self.dismiss();
					timer.cancel();
				}
			}, delayMillis);
		}
	}

	/**
	 * Has an effect only if called before the dialog is attached; for example, setDelay(3000)
	 * followed by show() closes the notice three seconds later.
	 */
	public void setDelay(long delayMillis) {
		this.delayMillis = delayMillis;
	}

	public interface DownloadToastListener {
		public void onClosed();
	}


}
