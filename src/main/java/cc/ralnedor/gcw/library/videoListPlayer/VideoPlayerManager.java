package cc.ralnedor.gcw.library.videoListPlayer;

import android.media.MediaPlayer;

/**
 * The one MediaPlayer the list players share, so only one video plays at a time. getInstance()
 * creates it when none exists; release() frees it, and the next getInstance() makes a new one.
 */
public class VideoPlayerManager {

	private static MediaPlayer player;
	private static boolean paused;

	public static synchronized MediaPlayer getInstance() {
		if (player == null) {
			player = new MediaPlayer();
			paused = false;
		}
		return player;
	}

	/** The shared player, or null when there is none; unlike getInstance() it creates nothing. */
	public static synchronized MediaPlayer getCurrentPlayer() {
		return player;
	}

	/** Pauses the player if it is playing. */
	public static synchronized void pause() {
		if (player != null && player.isPlaying()) {
			player.pause();
			paused = true;
		}
	}

	/** Restarts the player that pause() paused. */
	public static synchronized void resume() {
		if (player != null && paused) {
			player.start();
			paused = false;
		}
	}

	public static synchronized void release() {
		if (player != null) {
			player.release();
			player = null;
		}
		paused = false;
	}
}
