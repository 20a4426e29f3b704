/*
 * Builds the video control bar in code as one horizontal row: the play button, the time text, a
 * seek bar that takes the spare width, and the full-screen button. User actions travel outward
 * through the MediaControl, and the player pushes state back in through the setters. The seek bar
 * runs from 0 to 100, so every progress value is a percentage of the duration.
 */
package cc.ralnedor.gcw.library.videoListPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * The control bar under a video: play/pause button, played/total time, a seek bar in percent and
 * the full-screen button. Taps and seek-bar drags go to the MediaControl set by the player.
 */
public class VideoMediaController extends LinearLayout {

	public static enum PageType {
		SHRINK, EXPAND
	}

	public static enum PlayState {
		PLAY, PAUSE
	}

	/** START when a drag begins, DOING while it moves, STOP when it ends. */
	public static enum ProgressState {
		START, DOING, STOP
	}

	public static interface MediaControl {
		void onPlayToggle();

		void onFullScreenClick();

		void onProgressChanged(ProgressState state, int progress);
	}

	/**
	 * Public so callers can reach the button directly.
	 */
	public final ImageView fullScreenButton;
	private final ImageView playButton;
	private final TextView timeText;
	private final SeekBar seekBar;
	/**
	 * Null until setMediaControl is called; each listener checks it, so taps made before then are
	 * dropped.
	 */
	private MediaControl mediaControl;

	public VideoMediaController(Context context) {
		this(context, null);
	}

	public VideoMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		playButton = new ImageView(context);
		playButton.setImageResource(android.R.drawable.ic_media_play);
		timeText = new TextView(context);
		// formatTime(0) gives "00:00", so the bar starts as "00:00/00:00".
		timeText.setText(formatTime(0) + "/" + formatTime(0));
		seekBar = new SeekBar(context);
		// A range of 0 to 100 makes progress a percentage, matching setProgressBar and the 100 set
		// by showPlayComplete.
		seekBar.setMax(100);
		fullScreenButton = new ImageView(context);
		fullScreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
		addView(playButton);
		addView(timeText);
		// Width 0 with weight 1 gives the seek bar all the width the other three children leave.
		addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		addView(fullScreenButton);

		playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mediaControl != null) {
					mediaControl.onPlayToggle();
				}
			}
		});
		fullScreenButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mediaControl != null) {
					mediaControl.onFullScreenClick();
				}
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				// setProgressBar also fires this callback; the fromUser check keeps the player's
				// own updates from being reported back as seeks.
				if (fromUser && mediaControl != null) {
					mediaControl.onProgressChanged(ProgressState.DOING, progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				if (mediaControl != null) {
					// START and STOP carry the bar's position at the moment the touch begins or
					// ends.
					mediaControl.onProgressChanged(ProgressState.START, bar.getProgress());
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				if (mediaControl != null) {
					mediaControl.onProgressChanged(ProgressState.STOP, bar.getProgress());
				}
			}
		});
	}

	public void setMediaControl(MediaControl mediaControl) {
		this.mediaControl = mediaControl;
	}

	public void setPageType(PageType pageType) {
		fullScreenButton.setImageResource(pageType == PageType.EXPAND
				? android.R.drawable.ic_menu_close_clear_cancel : android.R.drawable.ic_menu_zoom);
	}

	public void setPlayState(PlayState playState) {
		// While playing, the button shows the pause icon, because a tap would pause.
		playButton.setImageResource(playState == PlayState.PLAY
				? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
	}

	public void setPlayProgressTxt(int positionMs, int durationMs) {
		timeText.setText(formatTime(positionMs) + "/" + formatTime(durationMs));
	}

	/** progress and bufferPercent are percentages of the duration. */
	public void setProgressBar(int progress, int bufferPercent) {
		seekBar.setProgress(progress);
		// The secondary progress draws the buffered share behind the played share.
		seekBar.setSecondaryProgress(bufferPercent);
	}

	public void showPlayComplete(int durationMs) {
		// At completion the bar shows the paused state, the full duration on both sides and a full
		// seek bar.
		setPlayState(PlayState.PAUSE);
		setPlayProgressTxt(durationMs, durationMs);
		seekBar.setProgress(100);
	}

	/** Hides the full-screen button. */
	public void disableFullScreen() {
		fullScreenButton.setVisibility(GONE);
	}

	/** Milliseconds as mm:ss, or h:mm:ss from one hour on. */
	public String formatTime(int ms) {
		// Negative input counts as 0, and partial seconds are dropped. Example: 3725000 ms is 3725
		// s, so h=1, m=2, s=5 and the result is "1:02:05"; 65000 ms gives "01:05".
		int seconds = Math.max(ms, 0) / 1000;
		int h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
		return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
	}
}
