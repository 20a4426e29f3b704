// Stand-in for the PLDroidPlayer (pili) PLOnPreparedListener callback.
package com.pili.pldroid.player;

public interface PLOnPreparedListener {
	void onPrepared(int preparedTime);
}
