// Stand-in for the Meishe (meicam) SDK NvsStreamingContext: the engine; camera through android.hardware.Camera, playback by the clock, compiling joins the clips.
package com.meicam.sdk;

import android.content.Context;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class NvsStreamingContext {
	public static final int STREAMING_ENGINE_STATE_STOPPED = 0;
	public static final int STREAMING_ENGINE_STATE_CAPTUREPREVIEW = 1;
	public static final int STREAMING_ENGINE_STATE_CAPTURERECORDING = 2;
	public static final int STREAMING_ENGINE_STATE_PLAYBACK = 3;
	public static final int STREAMING_ENGINE_STATE_SEEKING = 4;
	public static final int STREAMING_ENGINE_STATE_COMPILE = 5;
	public static final int VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE = 1;
	/** Bytes a recorded millisecond takes (128 kbit/s). */
	private static final int RECORD_BYTES_PER_MS = 16;
	/** Playback position reports come this often (ms). */
	private static final long TICK_MS = 100;

	private static NvsStreamingContext instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final NvsAssetPackageManager assetPackageManager = new NvsAssetPackageManager();
	private final List<NvsCaptureVideoFx> captureFxs = new ArrayList<NvsCaptureVideoFx>();
	private CaptureDeviceCallback captureDeviceCallback;
	private CompileCallback compileCallback;
	private PlaybackCallback playbackCallback;
	private PlaybackCallback2 playbackCallback2;
	private StreamingEngineCallback engineCallback;
	private int state = STREAMING_ENGINE_STATE_STOPPED;
	private int captureDevice = -1;
	private boolean flashOn;
	private NvsTimeline compiling;
	private NvsTimeline playTimeline;
	private long playStart;
	private long playEnd;
	private long playStartClock;
	private long position;

	/**
	 * Both arguments are ignored in this stub, so no license file is read and every call after the
	 * first returns the same instance.
	 */
	public static NvsStreamingContext init(Context context, String licenseFilePath) {
		if (instance == null) {
			instance = new NvsStreamingContext();
		}
		return instance;
	}

	public static NvsStreamingContext getInstance() {
		return instance;
	}

	public static void close() {
		if (instance != null) {
			instance.handler.removeCallbacksAndMessages(null);
			instance = null;
		}
	}

	public void setCaptureDeviceCallback(CaptureDeviceCallback callback) {
		captureDeviceCallback = callback;
	}

	public void setCompileCallback(CompileCallback callback) {
		compileCallback = callback;
	}

	public void setPlaybackCallback(PlaybackCallback callback) {
		playbackCallback = callback;
	}

	public void setPlaybackCallback2(PlaybackCallback2 callback) {
		playbackCallback2 = callback;
	}

	public void setStreamingEngineCallback(StreamingEngineCallback callback) {
		engineCallback = callback;
	}

	public int getStreamingEngineState() {
		return state;
	}

	private void setState(final int newState) {
		if (newState == state) {
			return;
		}
		state = newState;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (engineCallback != null) {
					engineCallback.onStreamingEngineStateChanged(newState);
				}
			}
		});
	}

	// ---- capture ----

	public int getCaptureDeviceCount() {
		return Camera.getNumberOfCameras();
	}

	public boolean isCaptureDeviceBackFacing(int captureDeviceIndex) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(captureDeviceIndex, info);
		return info.facing == Camera.CameraInfo.CAMERA_FACING_BACK;
	}

	public CaptureDeviceCapability getCaptureDeviceCapability(int captureDeviceIndex) {
		if (captureDeviceIndex < 0 || captureDeviceIndex >= getCaptureDeviceCount()) {
			return null;
		}
		CaptureDeviceCapability capability = new CaptureDeviceCapability();
		capability.supportFlash = isCaptureDeviceBackFacing(captureDeviceIndex);
		return capability;
	}

	public boolean connectCapturePreviewWithLiveWindow(NvsLiveWindow liveWindow) {
		// No preview is drawn here: the live window is only checked for null.
		return liveWindow != null;
	}

	/**
	 * Opens no camera in this stub, unlike the Meishe SDK, which starts a real camera preview;
	 * videoResGrade, flags and aspectRatio are ignored, and the ready and started callbacks are
	 * simply posted.
	 */
	public boolean startCapturePreview(final int captureDeviceIndex, int videoResGrade, int flags, NvsRational aspectRatio) {
		if (captureDeviceIndex < 0 || captureDeviceIndex >= getCaptureDeviceCount()) {
			return false;
		}
		stop();
		captureDevice = captureDeviceIndex;
		setState(STREAMING_ENGINE_STATE_CAPTUREPREVIEW);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (captureDeviceCallback != null) {
					captureDeviceCallback.onCaptureDeviceCapsReady(captureDeviceIndex);
					captureDeviceCallback.onCaptureDevicePreviewResolutionReady(captureDeviceIndex);
					captureDeviceCallback.onCaptureDevicePreviewStarted(captureDeviceIndex);
				}
			}
		});
		return true;
	}

	public void startAutoFocus(RectF focusRect) {
		final int device = captureDevice;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (captureDeviceCallback != null) {
					// Always reports success without focusing, and focusRect is ignored.
					captureDeviceCallback.onCaptureDeviceAutoFocusComplete(device, true);
				}
			}
		});
	}

	public void toggleFlash(boolean on) {
		// Only the flag is stored in this stub; no torch is switched on.
		flashOn = on;
	}

	public boolean isFlashOn() {
		return flashOn;
	}

	public NvsCaptureVideoFx appendBeautyCaptureVideoFx() {
		NvsCaptureVideoFx fx = new NvsCaptureVideoFx("Beauty");
		captureFxs.add(fx);
		return fx;
	}

	public NvsCaptureVideoFx appendPackagedCaptureVideoFx(String fxPackageId) {
		if (fxPackageId == null || fxPackageId.length() == 0) {
			return null;
		}
		NvsCaptureVideoFx fx = new NvsCaptureVideoFx(fxPackageId);
		captureFxs.add(fx);
		return fx;
	}

	public NvsCaptureVideoFx getCaptureVideoFxByIndex(int index) {
		return index >= 0 && index < captureFxs.size() ? captureFxs.get(index) : null;
	}

	public boolean removeAllCaptureVideoFx() {
		captureFxs.clear();
		return true;
	}

	public float getCompileVideoBitrateMultiplier() {
		// A fixed 1 in this stub, and the setter below ignores its argument.
		return 1;
	}

	public void setRecordVideoBitrateMultiplier(float multiplier) {
	}

	/** Lengths (microseconds) of the files recorded here, which hold no readable media. */
	private static final java.util.Map<String, Long> recordedDurations = new java.util.HashMap<String, Long>();
	private String recordingPath;
	private long recordingStart;

	static Long recordedDuration(String path) {
		return recordedDurations.get(new File(path).getAbsolutePath());
	}

	/** Records only from a running preview; the file is created at once, and stopping fills it with bytes for the time recorded. */
	public boolean startRecording(String outputFilePath) {
		if (state != STREAMING_ENGINE_STATE_CAPTUREPREVIEW || outputFilePath == null) {
			return false;
		}
		try {
			new FileOutputStream(outputFilePath).close();
		} catch (IOException e) {
			return false;
		}
		recordingPath = new File(outputFilePath).getAbsolutePath();
		recordingStart = SystemClock.uptimeMillis();
		setState(STREAMING_ENGINE_STATE_CAPTURERECORDING);
		return true;
	}

	public void stopRecording() {
		if (state != STREAMING_ENGINE_STATE_CAPTURERECORDING) {
			return;
		}
		finishRecording();
		setState(STREAMING_ENGINE_STATE_CAPTUREPREVIEW);
	}

	private void finishRecording() {
		long recorded = SystemClock.uptimeMillis() - recordingStart;
		recordedDurations.put(recordingPath, recorded * 1000);
		boolean written;
		try {
			// Writes zeros instead of encoded camera video, 16 bytes per millisecond: 2500 ms
			// gives a 40000-byte file and a stored length of 2500000 microseconds.
			java.nio.file.Files.write(new File(recordingPath).toPath(), new byte[(int) (recorded * RECORD_BYTES_PER_MS)]);
			written = true;
		} catch (IOException e) {
			written = false;
		}
		final boolean finished = written;
		final int device = captureDevice;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (captureDeviceCallback != null && finished) {
					captureDeviceCallback.onCaptureRecordingFinished(device);
				} else if (captureDeviceCallback != null) {
					captureDeviceCallback.onCaptureRecordingError(device);
				}
			}
		});
	}

	// ---- timelines ----

	public NvsTimeline createTimeline(NvsVideoResolution videoEditRes, NvsRational videoFps, NvsAudioResolution audioEditRes) {
		if (videoEditRes == null || videoFps == null || audioEditRes == null) {
			return null;
		}
		return new NvsTimeline();
	}

	/** Stops what the timeline plays or compiles; false for no timeline. */
	public boolean removeTimeline(NvsTimeline timeline) {
		if (timeline == null) {
			return false;
		}
		if (timeline == playTimeline || timeline == compiling) {
			stop();
		}
		return true;
	}

	public boolean connectTimelineWithLiveWindow(NvsTimeline timeline, NvsLiveWindow liveWindow) {
		return timeline != null && liveWindow != null;
	}

	public NvsAssetPackageManager getAssetPackageManager() {
		return assetPackageManager;
	}

	public NvsFxDescription getVideoFxDescription(String fxName) {
		return new NvsFxDescription(fxName);
	}

	/** The stand-in holds no built-in transitions. */
	public List<String> getAllBuiltinVideoTransitionNames() {
		// Empty in this stub, unlike the SDK, which lists its built-in transitions.
		return new ArrayList<String>();
	}

	public NvsVideoFrameRetriever createVideoFrameRetriever(String videoFilePath) {
		return new NvsVideoFrameRetriever(videoFilePath);
	}

	public long getTimelineCurrentPosition(NvsTimeline timeline) {
		if (state == STREAMING_ENGINE_STATE_PLAYBACK && timeline == playTimeline) {
			return Math.min(playEnd, playStart + (SystemClock.uptimeMillis() - playStartClock) * 1000);
		}
		return position;
	}

	public boolean seekTimeline(NvsTimeline timeline, long timestamp, int videoSizeMode, int flags) {
		if (timeline == null) {
			return false;
		}
		stop();
		position = Math.max(0, Math.min(timestamp, timeline.getDuration()));
		setState(STREAMING_ENGINE_STATE_SEEKING);
		return true;
	}

	/** Plays startTime..endTime (-1: to the end) by the clock, reporting the position and the end. */
	public boolean playbackTimeline(final NvsTimeline timeline, long startTime, long endTime, int videoSizeMode,
			boolean preload, int flags) {
		if (timeline == null) {
			return false;
		}
		stop();
		playTimeline = timeline;
		playEnd = endTime < 0 ? timeline.getDuration() : Math.min(endTime, timeline.getDuration());
		playStart = Math.max(0, Math.min(startTime, playEnd));
		playStartClock = SystemClock.uptimeMillis();
		setState(STREAMING_ENGINE_STATE_PLAYBACK);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (engineCallback != null) {
					engineCallback.onFirstVideoFramePresented(timeline);
				}
				if (playbackCallback != null) {
					playbackCallback.onPlaybackPreloadingCompletion(timeline);
				}
			}
		});
		handler.post(ticker);
		return true;
	}

	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			if (state != STREAMING_ENGINE_STATE_PLAYBACK) {
				return;
			}
			NvsTimeline timeline = playTimeline;
			long pos = getTimelineCurrentPosition(timeline);
			if (playbackCallback2 != null) {
				playbackCallback2.onPlaybackTimelinePosition(timeline, pos);
			}
			if (pos < playEnd) {
				handler.postDelayed(this, TICK_MS);
				return;
			}
			position = playEnd;
			playTimeline = null;
			setState(STREAMING_ENGINE_STATE_STOPPED);
			if (playbackCallback != null) {
				playbackCallback.onPlaybackEOF(timeline);
			}
		}
	};

	/**
	 * Compiles startTime..endTime into outputFilePath: the video track's clip files are written there
	 * one after another (an empty file when it has no readable clip), then progress and the end are reported.
	 */
	public boolean compileTimeline(final NvsTimeline timeline, long startTime, long endTime, final String outputFilePath,
			int videoResolutionGrade, int videoBitrateGrade, int flags) {
		// Renders nothing in this stub, unlike the SDK, which encodes the timeline: the range,
		// grades and flags are ignored, clip bytes are copied as they are, and progress is
		// reported only once, as 100.
		if (timeline == null || outputFilePath == null) {
			return false;
		}
		stop();
		compiling = timeline;
		setState(STREAMING_ENGINE_STATE_COMPILE);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (compiling != timeline) {
					return;
				}
				compiling = null;
				boolean written = writeOutput(timeline, outputFilePath);
				setState(STREAMING_ENGINE_STATE_STOPPED);
				if (compileCallback == null) {
					return;
				}
				if (written) {
					compileCallback.onCompileProgress(timeline, 100);
					compileCallback.onCompileFinished(timeline);
				} else {
					compileCallback.onCompileFailed(timeline);
				}
			}
		});
		return true;
	}

	private static boolean writeOutput(NvsTimeline timeline, String outputFilePath) {
		NvsVideoTrack track = timeline.getVideoTrackByIndex(0);
		try {
			OutputStream out = new FileOutputStream(outputFilePath);
			try {
				for (int i = 0; track != null && i < track.getClipCount(); i++) {
					File source = new File(track.getClipByIndex(i).getFilePath());
					if (!source.isFile() || source.getAbsolutePath().equals(new File(outputFilePath).getAbsolutePath())) {
						continue;
					}
					InputStream in = new FileInputStream(source);
					try {
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) > 0; ) {
							out.write(buf, 0, n);
						}
					} finally {
						in.close();
					}
				}
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Stops capture, playback or compiling; a stopped compile is reported as failed. */
	public void stop() {
		final NvsTimeline stopped = playTimeline;
		if (state == STREAMING_ENGINE_STATE_PLAYBACK) {
			position = getTimelineCurrentPosition(stopped);
			playTimeline = null;
			handler.removeCallbacks(ticker);
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (playbackCallback != null) {
						playbackCallback.onPlaybackStopped(stopped);
					}
				}
			});
		} else if (state == STREAMING_ENGINE_STATE_CAPTURERECORDING) {
			finishRecording();
		} else if (compiling != null) {
			final NvsTimeline failed = compiling;
			compiling = null;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (compileCallback != null) {
						compileCallback.onCompileFailed(failed);
					}
				}
			});
		}
		if (state == STREAMING_ENGINE_STATE_CAPTUREPREVIEW || state == STREAMING_ENGINE_STATE_CAPTURERECORDING) {
			final int device = captureDevice;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (captureDeviceCallback != null) {
						captureDeviceCallback.onCaptureDeviceStopped(device);
					}
				}
			});
		}
		setState(STREAMING_ENGINE_STATE_STOPPED);
	}

	public static class CaptureDeviceCapability {
		public boolean supportFlash;
	}

	public interface CaptureDeviceCallback {
		void onCaptureDeviceCapsReady(int captureDeviceIndex);

		void onCaptureDevicePreviewResolutionReady(int captureDeviceIndex);

		void onCaptureDevicePreviewStarted(int captureDeviceIndex);

		void onCaptureDeviceError(int captureDeviceIndex, int errorCode);

		void onCaptureDeviceStopped(int captureDeviceIndex);

		void onCaptureDeviceAutoFocusComplete(int captureDeviceIndex, boolean succeeded);

		void onCaptureRecordingFinished(int captureDeviceIndex);

		void onCaptureRecordingError(int captureDeviceIndex);
	}

	public interface CompileCallback {
		void onCompileProgress(NvsTimeline timeline, int progress);

		void onCompileFinished(NvsTimeline timeline);

		void onCompileFailed(NvsTimeline timeline);
	}

	public interface PlaybackCallback {
		void onPlaybackPreloadingCompletion(NvsTimeline timeline);

		void onPlaybackStopped(NvsTimeline timeline);

		void onPlaybackEOF(NvsTimeline timeline);
	}

	public interface PlaybackCallback2 {
		void onPlaybackTimelinePosition(NvsTimeline timeline, long position);
	}

	public interface StreamingEngineCallback {
		void onStreamingEngineStateChanged(int state);

		void onFirstVideoFramePresented(NvsTimeline timeline);
	}
}
