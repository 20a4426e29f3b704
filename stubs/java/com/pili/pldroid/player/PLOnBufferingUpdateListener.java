// Stand-in for the PLDroidPlayer (pili) PLOnBufferingUpdateListener callback.
package com.pili.pldroid.player;

public interface PLOnBufferingUpdateListener {
	void onBufferingUpdate(int percent);
}
