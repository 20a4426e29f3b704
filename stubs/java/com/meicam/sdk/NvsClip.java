// Stand-in for the Meishe (meicam) SDK NvsClip: a file placed on a track, with its trim and timeline points (microseconds).
package com.meicam.sdk;

public class NvsClip {
	final NvsTrack track;
	final String filePath;
	long inPoint;
	long outPoint;
	long trimIn;
	long trimOut;
	double speed = 1;
	float leftVolumeGain = 1;
	float rightVolumeGain = 1;

	NvsClip(NvsTrack track, String filePath, long inPoint, long trimIn, long trimOut) {
		this.track = track;
		this.filePath = filePath;
		this.inPoint = inPoint;
		this.trimIn = trimIn;
		this.trimOut = trimOut;
		this.outPoint = inPoint + trimOut - trimIn;
	}

	public String getFilePath() {
		return filePath;
	}

	public long getInPoint() {
		return inPoint;
	}

	public long getOutPoint() {
		return outPoint;
	}

	public long changeTrimInPoint(long newTrimInPoint, boolean affectSibling) {
		trimIn = Math.max(0, Math.min(newTrimInPoint, trimOut));
		relength(affectSibling);
		return trimIn;
	}

	public long changeTrimOutPoint(long newTrimOutPoint, boolean affectSibling) {
		trimOut = Math.max(newTrimOutPoint, trimIn);
		relength(affectSibling);
		return trimOut;
	}

	public void changeSpeed(double newSpeed) {
		if (newSpeed > 0) {
			speed = newSpeed;
			relength(true);
		}
	}

	public void setVolumeGain(float leftVolumeGain, float rightVolumeGain) {
		this.leftVolumeGain = leftVolumeGain;
		this.rightVolumeGain = rightVolumeGain;
	}

	/** The out point follows the trimmed length at the clip's speed; with affectSibling the later clips move along. */
	private void relength(boolean affectSibling) {
		long oldOut = outPoint;
		outPoint = inPoint + (long) ((trimOut - trimIn) / speed);
		if (affectSibling) {
			track.shiftAfter(this, outPoint - oldOut);
		}
	}
}
