// Stand-in for the Lelink (hpplay) casting SDK ILelinkPlayerListener: what a TV reports while playing.
package com.hpplay.sdk.source.api;

public interface ILelinkPlayerListener {
	void onCompletion();

	void onPositionUpdate(long duration, long position);

	void onInfo(int what, int extra);

	void onPause();

	void onStart();

	void onSeekComplete(int position);

	void onStop();

	void onVolumeChanged(float percent);

	void onError(int what, int extra);
}
