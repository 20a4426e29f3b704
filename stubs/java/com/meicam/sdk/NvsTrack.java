// Stand-in for the Meishe (meicam) SDK NvsTrack: the clips of one track, kept in timeline order.
package com.meicam.sdk;

import android.media.MediaMetadataRetriever;

import java.util.ArrayList;
import java.util.List;

public class NvsTrack {
	/** A picture has no length of its own; it is shown this long (microseconds). */
	static final long IMAGE_DURATION = 4000000;

	final List<NvsClip> clips = new ArrayList<NvsClip>();

	public long getDuration() {
		long duration = 0;
		for (NvsClip clip : clips) {
			duration = Math.max(duration, clip.outPoint);
		}
		return duration;
	}

	public int getClipCount() {
		return clips.size();
	}

	public boolean removeAllClips() {
		clips.clear();
		return true;
	}

	NvsClip clipAt(int index) {
		return index >= 0 && index < clips.size() ? clips.get(index) : null;
	}

	<C extends NvsClip> C add(C clip) {
		int i = 0;
		while (i < clips.size() && clips.get(i).inPoint <= clip.inPoint) {
			i++;
		}
		clips.add(i, clip);
		return clip;
	}

	void shiftAfter(NvsClip clip, long delta) {
		for (int i = clips.indexOf(clip) + 1; i > 0 && i < clips.size(); i++) {
			clips.get(i).inPoint += delta;
			clips.get(i).outPoint += delta;
		}
	}

	/** Length of the media file in microseconds, 0 when it cannot be read. */
	static long fileDuration(String path) {
		String lower = path.toLowerCase();
		if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".bmp")
				|| lower.endsWith(".webp")) {
			return IMAGE_DURATION;
		}
		if (NvsStreamingContext.recordedDuration(path) != null) {
			return NvsStreamingContext.recordedDuration(path);
		}
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return ms == null ? 0 : Long.parseLong(ms) * 1000;
		} catch (RuntimeException e) {
			return 0;
		} finally {
			try {
				retriever.release();
			} catch (Exception ignored) {
			}
		}
	}
}
