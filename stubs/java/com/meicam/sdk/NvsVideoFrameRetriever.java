// Stand-in for the Meishe (meicam) SDK NvsVideoFrameRetriever: reads frames of a video file through MediaMetadataRetriever.
package com.meicam.sdk;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public class NvsVideoFrameRetriever {
	private final String filePath;

	NvsVideoFrameRetriever(String filePath) {
		this.filePath = filePath;
	}

	/** The frame at timestamp (microseconds), null when the file cannot be read. */
	public Bitmap getFrameAtTime(long timestamp, int videoFrameHeightGrade) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(filePath);
			return retriever.getFrameAtTime(timestamp);
		} catch (RuntimeException e) {
			return null;
		} finally {
			try {
				retriever.release();
			} catch (Exception ignored) {
			}
		}
	}

	/** Frees what the retriever holds; each frame above opens and releases its own reader. */
	public void release() {
	}
}
