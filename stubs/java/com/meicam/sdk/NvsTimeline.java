// Stand-in for the Meishe (meicam) SDK NvsTimeline: the video and audio tracks of one edit.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

public class NvsTimeline {
	private final List<NvsVideoTrack> videoTracks = new ArrayList<NvsVideoTrack>();
	private final List<NvsAudioTrack> audioTracks = new ArrayList<NvsAudioTrack>();

	NvsTimeline() {
	}

	public NvsVideoTrack appendVideoTrack() {
		NvsVideoTrack track = new NvsVideoTrack();
		videoTracks.add(track);
		return track;
	}

	public NvsAudioTrack appendAudioTrack() {
		NvsAudioTrack track = new NvsAudioTrack();
		audioTracks.add(track);
		return track;
	}

	public NvsVideoTrack getVideoTrackByIndex(int index) {
		return index >= 0 && index < videoTracks.size() ? videoTracks.get(index) : null;
	}

	/** The end of the longest video track; sound alone gives a timeline no length. */
	public long getDuration() {
		long duration = 0;
		for (NvsVideoTrack track : videoTracks) {
			duration = Math.max(duration, track.getDuration());
		}
		return duration;
	}
}
