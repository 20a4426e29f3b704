// Stand-in for the PLDroidPlayer (pili) PLOnInfoListener callback.
package com.pili.pldroid.player;

public interface PLOnInfoListener {
	void onInfo(int what, int extra);
}
