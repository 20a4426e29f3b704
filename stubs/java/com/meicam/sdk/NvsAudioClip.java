// Stand-in for the Meishe (meicam) SDK NvsAudioClip: a sound file placed on an audio track.
package com.meicam.sdk;

public class NvsAudioClip extends NvsClip {
	NvsAudioClip(NvsTrack track, String filePath, long inPoint, long trimIn, long trimOut) {
		super(track, filePath, inPoint, trimIn, trimOut);
	}
}
