// Stand-in for the Meishe (meicam) SDK NvsVideoTrack: video clips appended end to end, and the transitions between them.
package com.meicam.sdk;

import java.util.HashMap;
import java.util.Map;

public class NvsVideoTrack extends NvsTrack {
	private final Map<Integer, String> transitions = new HashMap<Integer, String>();

	public NvsVideoClip appendClip(String filePath) {
		if (filePath == null) {
			return null;
		}
		return add(new NvsVideoClip(this, filePath, getDuration(), 0, fileDuration(filePath)));
	}

	public NvsVideoClip getClipByIndex(int clipIndex) {
		return (NvsVideoClip) clipAt(clipIndex);
	}

	public void setBuiltinTransition(int srcClipIndex, String transitionName) {
		transitions.put(srcClipIndex, transitionName);
	}

	public void setPackagedTransition(int srcClipIndex, String packageId) {
		transitions.put(srcClipIndex, packageId);
	}

	@Override
	public boolean removeAllClips() {
		transitions.clear();
		return super.removeAllClips();
	}
}
