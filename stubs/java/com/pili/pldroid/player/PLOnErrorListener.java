// Stand-in for the PLDroidPlayer (pili) PLOnErrorListener callback.
package com.pili.pldroid.player;

public interface PLOnErrorListener {
	boolean onError(int errorCode);
}
