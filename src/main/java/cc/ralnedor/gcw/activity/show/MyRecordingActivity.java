/*
 * Sets up a recording screen for one tune. When both extras are given, "oneMovieBean" wins over
 * "audio", and only that extra enables the preview, because only it carries a URL. The preview
 * MediaPlayer is created on the first tap, paused in onPause and released in onDestroy. Recording
 * starts CaptureActivity for a result, and a RESULT_OK from it is passed on and ends this screen
 * too.
 */
package cc.ralnedor.gcw.activity.show;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.entity.audio.Audio;

/**
 * Recording to a dance tune. Extra "oneMovieBean" (a downloaded tune, played here) or "audio"
 * (a tune from the list). "Record" opens the camera (CaptureActivity) with the tune's "audioId".
 */
public class MyRecordingActivity extends BaseActivity {

	private OneMovieBean movie;
	/**
	 * Stays 0 when neither extra is present, and CaptureActivity then receives 0.
	 */
	private int audioId;
	/**
	 * Created lazily by togglePlay and set back to null after release.
	 */
	private MediaPlayer player;
	private Button playButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_form);
		findViewById(R.id.form_back).setOnClickListener(this);
		findViewById(R.id.form_edit1).setVisibility(View.GONE);
		findViewById(R.id.form_edit2).setVisibility(View.GONE);
		String title = "";
		movie = (OneMovieBean) getIntent().getSerializableExtra("oneMovieBean");
		Audio audio = (Audio) getIntent().getSerializableExtra("audio");
		if (movie != null) {
			title = movie.getTitle();
			audioId = movie.getAudioId();
		} else if (audio != null) {
			title = audio.getName();
			audioId = audio.getAudioId();
		}
		((TextView) findViewById(R.id.form_title)).setText("舞曲录制");
		((TextView) findViewById(R.id.form_text)).setText(title);
		playButton = (Button) findViewById(R.id.form_button1);
		playButton.setText("试听");
		// Hidden without a downloaded tune, so togglePlay is only reached when movie is set.
		playButton.setVisibility(movie != null ? View.VISIBLE : View.GONE);
		playButton.setOnClickListener(this);
		Button recordButton = (Button) findViewById(R.id.form_button2);
		recordButton.setText("录制");
		recordButton.setOnClickListener(this);
	}

	private void togglePlay() {
		try {
			if (player == null) {
				player = new MediaPlayer();
				// The inner catch frees a half-set-up player and clears the field, so the next tap
				// starts over instead of reusing a player that never prepared; the rethrow reaches
				// the outer toast.
				try {
					player.setDataSource(movie.getUrl());
					// prepare is synchronous, so the UI thread waits while the source opens.
					player.prepare();
				} catch (Exception e) {
					player.release();
					player = null;
					throw e;
				}
			}
			// One button toggles playback, and its label follows the state: the listen label while
			// paused, the pause label while playing.
			if (player.isPlaying()) {
				player.pause();
				playButton.setText("试听");
			} else {
				player.start();
				playButton.setText("暂停");
			}
		} catch (Exception e) {
			showToast("舞曲无法播放");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paused when the screen is left, for example when the camera opens; the label is reset so
		// the next tap resumes playback.
		if (player != null && player.isPlaying()) {
			player.pause();
			playButton.setText("试听");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.form_back) {
			finish();
		} else if (v.getId() == R.id.form_button1) {
			togglePlay();
		} else if (v.getId() == R.id.form_button2) {
			Intent intent = new Intent(this, CaptureActivity.class);
			intent.putExtra("audioId", audioId);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A published capture ends the recording as well.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
