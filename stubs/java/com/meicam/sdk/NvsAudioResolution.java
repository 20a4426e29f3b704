// Stand-in for the Meishe (meicam) SDK NvsAudioResolution: a timeline's sound format.
package com.meicam.sdk;

public class NvsAudioResolution {
	public int sampleRate;
	public int channelCount;
}
