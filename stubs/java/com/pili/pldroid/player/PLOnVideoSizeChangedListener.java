// Stand-in for the PLDroidPlayer (pili) PLOnVideoSizeChangedListener callback.
package com.pili.pldroid.player;

public interface PLOnVideoSizeChangedListener {
	void onVideoSizeChanged(int width, int height);
}
