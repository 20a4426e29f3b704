// Stand-in for the PLDroidPlayer (pili) PLOnCompletionListener callback.
package com.pili.pldroid.player;

public interface PLOnCompletionListener {
	void onCompletion();
}
