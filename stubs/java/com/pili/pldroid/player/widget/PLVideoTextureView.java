// Stand-in for the PLDroidPlayer (pili) PLVideoTextureView: a TextureView in a FrameLayout, played through android.media.MediaPlayer.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnSeekCompleteListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;

import java.util.HashMap;

public class PLVideoTextureView extends FrameLayout {
	/** Pili error codes handed to PLOnErrorListener. */
	private static final int ERROR_UNKNOWN = -1;
	private static final int ERROR_OPEN_FAILED = -2;
	private static final int ERROR_IO = -3;

	private final TextureView textureView;
	private final Relay relay = new Relay();
	private MediaPlayer player;
	private Surface surface;
	private boolean prepared;
	private boolean startWhenPrepared;
	private long seekWhenPrepared = -1;
	private long prepareStart;
	private boolean looping;
	private float speed = 1;
	private View coverView;
	private View bufferingIndicator;
	private PLOnPreparedListener preparedListener;
	private PLOnInfoListener infoListener;
	private PLOnCompletionListener completionListener;
	private PLOnBufferingUpdateListener bufferingUpdateListener;
	private PLOnErrorListener errorListener;
	private PLOnSeekCompleteListener seekCompleteListener;
	private PLOnVideoSizeChangedListener videoSizeChangedListener;

	public PLVideoTextureView(Context context) {
		this(context, null);
	}

	public PLVideoTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textureView = new TextureView(context);
		textureView.setSurfaceTextureListener(relay);
		addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Each path gets a fresh android.media.MediaPlayer prepared asynchronously, in place of Pili's
	 * own player.
	 */
	public void setVideoPath(String path) {
		release();
		player = new MediaPlayer();
		player.setOnPreparedListener(relay);
		player.setOnInfoListener(relay);
		player.setOnCompletionListener(relay);
		player.setOnBufferingUpdateListener(relay);
		player.setOnErrorListener(relay);
		player.setOnSeekCompleteListener(relay);
		player.setOnVideoSizeChangedListener(relay);
		player.setLooping(looping);
		if (surface != null) {
			player.setSurface(surface);
		}
		if (bufferingIndicator != null) {
			bufferingIndicator.setVisibility(VISIBLE);
		}
		prepareStart = SystemClock.uptimeMillis();
		try {
			player.setDataSource(path);
			player.prepareAsync();
		} catch (Exception e) {
			post(new Runnable() {
				@Override
				public void run() {
					if (errorListener != null) {
						errorListener.onError(ERROR_OPEN_FAILED);
					}
				}
			});
		}
	}

	public void start() {
		startWhenPrepared = true;
		if (prepared) {
			applySpeed();
			player.start();
			if (coverView != null) {
				coverView.setVisibility(GONE);
			}
		}
	}

	public void pause() {
		startWhenPrepared = false;
		if (prepared && player.isPlaying()) {
			player.pause();
		}
	}

	public void stopPlayback() {
		release();
	}

	private void release() {
		if (player != null) {
			player.release();
			player = null;
		}
		prepared = false;
		startWhenPrepared = false;
		seekWhenPrepared = -1;
	}

	public void seekTo(long msec) {
		if (prepared) {
			player.seekTo((int) msec);
		} else {
			seekWhenPrepared = msec;
		}
	}

	public long getCurrentPosition() {
		return prepared ? player.getCurrentPosition() : 0;
	}

	public long getDuration() {
		return prepared ? player.getDuration() : 0;
	}

	public boolean isPlaying() {
		return prepared && player.isPlaying();
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
		if (player != null) {
			player.setLooping(looping);
		}
	}

	public void setMirror(boolean mirror) {
		textureView.setScaleX(mirror ? -1 : 1);
	}

	/** Pili packs the speed as numerator in the high 16 bits and denominator in the low 16 bits. */
	public void setPlaySpeed(int packedSpeed) {
		int den = packedSpeed & 0xffff;
		if (den != 0) {
			speed = (float) (packedSpeed >>> 16) / den;
			if (isPlaying()) {
				applySpeed();
			}
		}
	}

	private void applySpeed() {
		try {
			player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
		} catch (RuntimeException ignored) {
			// A player that cannot change speed plays at normal speed.
		}
	}

	public void setCoverView(View coverView) {
		this.coverView = coverView;
	}

	public void setBufferingIndicator(View bufferingIndicator) {
		this.bufferingIndicator = bufferingIndicator;
	}

	/** MediaPlayer gives no stream metadata, bitrate or frame rate; these report none. */
	public HashMap<String, String> getMetadata() {
		return new HashMap<String, String>();
	}

	public long getVideoBitrate() {
		return 0;
	}

	public int getVideoFps() {
		return 0;
	}

	public void setOnPreparedListener(PLOnPreparedListener listener) {
		preparedListener = listener;
	}

	public void setOnInfoListener(PLOnInfoListener listener) {
		infoListener = listener;
	}

	public void setOnCompletionListener(PLOnCompletionListener listener) {
		completionListener = listener;
	}

	public void setOnBufferingUpdateListener(PLOnBufferingUpdateListener listener) {
		bufferingUpdateListener = listener;
	}

	public void setOnErrorListener(PLOnErrorListener listener) {
		errorListener = listener;
	}

	public void setOnSeekCompleteListener(PLOnSeekCompleteListener listener) {
		seekCompleteListener = listener;
	}

	public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener listener) {
		videoSizeChangedListener = listener;
	}

	/** Passes MediaPlayer and TextureView events on to the Pili listeners. */
	private class Relay implements MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener,
			MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener,
			MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener,
			TextureView.SurfaceTextureListener {
		@Override
		public void onPrepared(MediaPlayer mp) {
			prepared = true;
			if (bufferingIndicator != null) {
				bufferingIndicator.setVisibility(GONE);
			}
			if (seekWhenPrepared >= 0) {
				mp.seekTo((int) seekWhenPrepared);
				seekWhenPrepared = -1;
			}
			if (preparedListener != null) {
				preparedListener.onPrepared((int) (SystemClock.uptimeMillis() - prepareStart));
			}
			if (startWhenPrepared && player == mp) {
				start();
			}
		}

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			if (bufferingIndicator != null && (what == MediaPlayer.MEDIA_INFO_BUFFERING_START
					|| what == MediaPlayer.MEDIA_INFO_BUFFERING_END)) {
				bufferingIndicator.setVisibility(what == MediaPlayer.MEDIA_INFO_BUFFERING_START ? VISIBLE : GONE);
			}
			if (infoListener != null) {
				infoListener.onInfo(what, extra);
			}
			return true;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			if (completionListener != null) {
				completionListener.onCompletion();
			}
		}

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			if (bufferingUpdateListener != null) {
				bufferingUpdateListener.onBufferingUpdate(percent);
			}
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			int code = extra == MediaPlayer.MEDIA_ERROR_IO ? ERROR_IO : prepared ? ERROR_UNKNOWN : ERROR_OPEN_FAILED;
			return errorListener != null && errorListener.onError(code);
		}

		@Override
		public void onSeekComplete(MediaPlayer mp) {
			if (seekCompleteListener != null) {
				seekCompleteListener.onSeekComplete();
			}
		}

		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			if (videoSizeChangedListener != null) {
				videoSizeChangedListener.onVideoSizeChanged(width, height);
			}
		}

		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
			surface = new Surface(st);
			if (player != null) {
				player.setSurface(surface);
			}
		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
		}

		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
			if (player != null) {
				player.setSurface(null);
			}
			surface.release();
			surface = null;
			return true;
		}

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture st) {
		}
	}
}
