// Stand-in for the PLDroidPlayer (pili) PLOnSeekCompleteListener callback.
package com.pili.pldroid.player;

public interface PLOnSeekCompleteListener {
	void onSeekComplete();
}
