// Stand-in for the Meishe (meicam) SDK NvsAudioTrack: sound clips placed at given timeline points.
package com.meicam.sdk;

public class NvsAudioTrack extends NvsTrack {
	/** Places the part trimIn..trimOut of the file at inPoint; null when that part is empty. */
	public NvsAudioClip addClip(String filePath, long inPoint, long trimIn, long trimOut) {
		if (filePath == null || trimOut <= trimIn || inPoint < 0) {
			return null;
		}
		return add(new NvsAudioClip(this, filePath, inPoint, trimIn, trimOut));
	}

	public NvsAudioClip getClipByIndex(int clipIndex) {
		return (NvsAudioClip) clipAt(clipIndex);
	}
}
