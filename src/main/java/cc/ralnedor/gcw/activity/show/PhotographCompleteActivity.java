/*
 * Shows a just-recorded or reopened video for review before publishing: it builds a one-clip
 * timeline from the intent's clip path, previews it in a live window with play and replay
 * controls, and lets the user set a cover, a topic and a description. onCreate must bind views
 * before reading intent extras, because the extras fill the topic, cover and description widgets.
 * Clip metadata comes either from a serialized CaptureInfo (a reopened draft) or from the
 * CaptureDataHolder singleton (a fresh recording), and buildClipsJson turns it into a JSON array
 * string. Closing or uploading stores a DownloadResource draft keyed by movieName, whose
 * description carries the capture info as JSON.
 */
package cc.ralnedor.gcw.activity.show;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.compat.cache.MediaResourceStore;
import cc.ralnedor.gcw.compat.download.DownloadResource;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.capture.CaptureInfo;
import cc.ralnedor.gcw.entity.capture.VideoEffectParams;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.utils.BitmapUtil;
import cc.ralnedor.gcw.utils.CaptureDataHolder;
import cc.ralnedor.gcw.utils.FileUtils;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.ShareManager;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.views.dialog.UploadLoadingDialog;

import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFrameRetriever;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as both playback and engine callback in initTimeline; of the callbacks, only
 * onPlaybackEOF does any work.
 */
public class PhotographCompleteActivity extends BaseActivity implements
		NvsStreamingContext.PlaybackCallback, NvsStreamingContext.StreamingEngineCallback {

	/**
	 * Set in onCreate, then nulled and closed in onDestroy while holding the activity's lock,
	 * which the progress task also takes before reading it.
	 */
	private NvsStreamingContext streamingContext;
	private NvsLiveWindow liveWindow;
	private ImageView replayImage, playImage;
	private TextView saveButton;
	/**
	 * Path of the recorded video from the intent; it is the clip appended to the timeline, the
	 * source of the default cover frame and the file moved when a draft is saved.
	 */
	private String clipsPath;
	/**
	 * Timeline duration read right after the clip is appended; buildClipsJson divides it by 1000
	 * for the single-clip end value, so initTimeline must run first.
	 */
	private long clipDuration;
	/**
	 * Playback percentage from 0 to 100, written by the timer thread every 100 ms and set to 100
	 * at end of playback.
	 */
	private float progress;
	private Timer progressTimer;
	private TimerTask progressTask;
	private NvsVideoTrack videoTrack;
	private NvsAudioTrack audioTrack;
	private NvsVideoClip videoClip;
	private NvsTimeline timeline;
	private int selectedIndex = 0;
	private boolean autoPlay = true;
	/**
	 * When 1, a topic passed in the intent is locked: its delete button is hidden and the topic
	 * text stops responding to clicks.
	 */
	private int canChange;
	private String logTag = "douyin_editVideo";
	private UploadLoadingDialog saveDialog;
	private LinearLayout sequenceView;
	private int entryType = 0;
	/**
	 * File key shared by the output mp4, the cover png and the draft lookup; random for a fresh
	 * recording, the draft's own key when reopening.
	 */
	private String movieName;
	private String outputPath;
	private String coverPath;

	/**
	 * JSON array string of per-clip effect parameters, stored as the making infos of the saved
	 * CaptureInfo.
	 */
	private String clipsJson;
	private LinearLayout setCoverLayout;
	private TextView addTopicText;
	private EditText descriptionEdit;
	private ImageButton closeButton;
	private TextView uploadButton;
	private CaptureInfo captureInfo;
	/**
	 * Parsed from a reopened draft and written back unchanged by buildCaptureInfoJson; stays null
	 * for fresh recordings or when parsing fails.
	 */
	private JSONObject captureJson;
	private JSONObject extraJson;
	private ImageView coverImage;
	private TextView coverText;

	private ImageView topicDeleteButton;
	private ShowTopic topic;
	private int actId;
	private int courseTaskId;

	/**
	 * Receives every activity result, forwarded from onActivityResult.
	 */
	private UMShareAPI shareApi = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The streaming context is initialized with the license asset before the layout holding
		// the live window is inflated; getInstance afterwards returns that initialized context.
		super.onCreate(savedInstanceState);
		// 鉴权
		streamingContext = NvsStreamingContext.init(this,
				"assets:/617-42-0a9db3ba03f6364969e234c1443defa6.lic");

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photograph_complete);
		// 创建StreamingContext
		streamingContext = NvsStreamingContext.getInstance();

		shareApi = ShareManager.getInstance().init(this);

		// 各种view的绑定;
		findViews();

		// 获取传过的值
		readIntentExtras();

		// Uses clipsPath set by readIntentExtras and sets clipDuration, which buildClipsJson reads
		// next, so these three calls must keep this order.
		initTimeline();

		buildClipsJson();

		setupPlayListeners();

	}

	/**
	 * Wires the two preview controls; replay always restarts from 0, while the play button toggles
	 * between playing and stopped.
	 */
	private void setupPlayListeners() {

		replayImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				replayImage.setVisibility(View.GONE);
				startProgressTimer();
				// An end position of -1 plays to the end of the timeline, starting from 0 here.
				streamingContext.playbackTimeline(timeline, 0,
						-1, NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, true, 0);
			}
		});


		playImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				replayImage.setVisibility(View.GONE);
				// When not already playing, playback resumes from the current position; example:
				// for a 10 s timeline parked at 10 s by onPlaybackEOF, the position equals the
				// duration, so playback restarts at 0 instead.
				if (NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK !=
						getEngineState()) {
					long currentTimeStamp = streamingContext.getTimelineCurrentPosition(timeline);
					long currentPosition =
							(currentTimeStamp == timeline.getDuration() ? 0 : currentTimeStamp);
					playImage.setVisibility(View.GONE);
					startProgressTimer();
					streamingContext.playbackTimeline(timeline, currentPosition,
							-1, NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE,
							true, 0);
				} else {
					// Stopping the timer first keeps progress from being sampled after the engine
					// stops.
					stopProgressTimer();
					playImage.setVisibility(View.VISIBLE);
					streamingContext.stop();
				}
			}
		});
	}

	/**
	 * Cancelling the upload dialog dismisses it and closes this activity.
	 */
	private void showSaveDialog() {
		saveDialog = new UploadLoadingDialog(PhotographCompleteActivity.this,
				captureInfo, new UploadLoadingDialog.UploadCancelListener() {
			@Override
			public void onCancel() {
				if (saveDialog.isShowing()) {
					saveDialog.dismiss();
				}
				finish();
			}
		});
		saveDialog.show();
	}

	/**
	 * Always cancels and discards the old timer and task first, so each call builds a fresh pair;
	 * a cancelled Timer or TimerTask cannot be scheduled again.
	 */
	private void startProgressTimer() {
		stopProgressTimer();
		if (progressTimer == null) {
			progressTimer = new Timer();
		}
		if (progressTask == null) {
			progressTask = new TimerTask() {
				@Override
				public void run() {
					// Locks the activity so onDestroy cannot null and close the context mid-read;
					// a null context makes the task skip the sample.
					synchronized (PhotographCompleteActivity.this) {
						if (streamingContext == null) return;
						// Example: position 4 s of a 10 s timeline gives 4*100/10 = 40; the int
						// cast truncates any fraction.
						progress = (int) ((streamingContext.getTimelineCurrentPosition(timeline) *
								100) / timeline.getDuration());
					}
				}
			};
		}
		if (progressTimer == null || progressTask == null) {
			return;
		}
		// Samples immediately and then every 100 ms on the timer's background thread.
		progressTimer.schedule(progressTask, 0, 100);
	}

	/**
	 * Null checks make repeated calls harmless, so it can run from start, stop, EOF and onDestroy
	 * alike.
	 */
	private void stopProgressTimer() {
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
		if (progressTask != null) {
			progressTask.cancel();
			progressTask = null;
		}
	}

	private int getEngineState() {
		return streamingContext.getStreamingEngineState();
	}

	/**
	 * Per-clip data for a fresh recording, copied from CaptureDataHolder only when no CaptureInfo
	 * arrives; in buildClipsJson entry i of each list describes clip i.
	 */
	private ArrayList<String> clipNames; // 美颜
	private ArrayList<String> clipPaths; // 滤镜
	private ArrayList<Long> clipIds;    //音频id
	private ArrayList<Long> clipInPoints;   //每段时间戳
	private ArrayList<Integer> clipTypes;   //摄像头前后
	private ArrayList<Boolean> clipFlags;
	private ArrayList<Double> clipDurationsSec; //多段时间shuju

	private ArrayList<Boolean> clipSelected;
	private ArrayList<OneMovieBean> movieBeans;

	/**
	 * Both capture directories are created first; if either cannot be made, the method returns
	 * before reading anything from the intent.
	 */
	private void readIntentExtras() {
		File file = new File(MainConstants.captureDirPath);
		if (!file.exists() && !file.mkdirs()) {
			Log.d(logTag, "Failed to make Compile directory");
			return;
		}
		file = new File(MainConstants.captureCoverDirPath);
		if (!file.exists() && !file.mkdirs()) {
			Log.d(logTag, "Failed to make Compile directory");
			return;
		}
		Intent intent = getIntent();
		clipsPath = intent.getStringExtra("clipsPath");
		entryType = intent.getIntExtra("type", 0);
		actId = intent.getIntExtra("actId", 0);
		courseTaskId = intent.getIntExtra("courseTaskId", 0);
		canChange = intent.getIntExtra("isCanChange", 0);
		// A positive topicId preselects that topic and shows its delete button, unless canChange
		// is 1.
		if (intent.getIntExtra("topicId", 0) > 0) {
			topic = new ShowTopic();
			topic.setTopicName(intent.getStringExtra("topicName"));
			topic.setId(intent.getIntExtra("topicId", 0));
			addTopicText.setText("#" + topic.getTopicName() + "#");
			addTopicText.setTextColor(getResources().getColor(R.color.color_common_black));
			topicDeleteButton.setVisibility(View.VISIBLE);
			if (canChange == 1) {
				topicDeleteButton.setVisibility(View.GONE);
				addTopicText.setClickable(false);
			}
		}
		// A null CaptureInfo means a fresh recording; a non-null one means a draft is being
		// reopened.
		captureInfo = (CaptureInfo) intent.getSerializableExtra("captureInfo");
		if (captureInfo == null) {
			clipIds = CaptureDataHolder.getInstance().getClipEndPositions();
			clipInPoints = CaptureDataHolder.getInstance().getClipStartPositions();
			clipNames = CaptureDataHolder.getInstance().getClipFxFilters();
			clipPaths = CaptureDataHolder.getInstance().getClipSeEffects();
			movieBeans = CaptureDataHolder.getInstance().getClipMusics();
			movieName = StringUtils.randomAlphanumeric();
			// Fresh recordings get a new mp4 path under the root movies folder, and saveDraft
			// later moves the clip there.
			outputPath = MainConstants.rootDirPath + "movies/" + movieName + ".mp4";

			clipSelected = CaptureDataHolder.getInstance().getClipHasMusic();
			clipFlags = CaptureDataHolder.getInstance().getClipBeautyFlags();
			clipTypes = CaptureDataHolder.getInstance().getClipFacings();
		} else {
			movieName = captureInfo.getFileKey();
			// A draft's video already lives at its saved path, so it is reused as the output and
			// no move happens.
			outputPath = clipsPath;
			// A parse failure is only logged, leaving that JSON field null.
			try {
				if (captureInfo.getQnVideoJson() != null) {
					captureJson = new JSONObject(captureInfo.getQnVideoJson());
				}
				if (captureInfo.getQnCoverJson() != null) {
					extraJson = new JSONObject(captureInfo.getQnCoverJson());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The draft's own topic replaces any intent topic, and canChange is not applied to it.
			if (captureInfo.getTopicId() > 0) {
				topic = new ShowTopic();
				topic.setId(captureInfo.getTopicId());
				topic.setTopicName(captureInfo.getTopicName());
				addTopicText.setText("#" + topic.getTopicName() + "#");
				addTopicText.setTextColor(getResources().getColor(R.color.color_common_black));
				topicDeleteButton.setVisibility(View.VISIBLE);
			}
			// Draft ids replace intent ids only when positive, so a zero keeps the intent value.
			if (captureInfo.getActivityId() > 0) {
				actId = captureInfo.getActivityId();
			}
			if (captureInfo.getCourseTaskId() > 0) {
				courseTaskId = captureInfo.getCourseTaskId();
			}

			// Shows a cover png saved for this key earlier, if one decodes.
			File coverFile = new File(MainConstants.captureCoverDirPath + movieName + ".png");
			if (coverFile.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(MainConstants.captureCoverDirPath +
						movieName + ".png");
				if (bitmap != null) {
					coverImage.setImageBitmap(bitmap);
					coverText.setText("更换封面");
				}
			}
			if (StringUtils.isNotBlank(captureInfo.getDescription())) {
				descriptionEdit.setText(captureInfo.getDescription());
			}
		}
	}

	/**
	 * Drafts reuse their stored making infos; fresh recordings build one entry per clip, counted
	 * by movieBeans, and an empty movieBeans leaves clipsJson null.
	 */
	private void buildClipsJson() {
		if (captureInfo != null) {
			clipsJson = captureInfo.getMakingInfos();
		} else {

			// A null music entry is written as audio id 0.
			if (movieBeans.size() == 1) {
				VideoEffectParams videoParams = new VideoEffectParams();
				if (movieBeans.get(0) != null) {
					videoParams.setAudioId(movieBeans.get(0).getAudioId());
				} else {
					videoParams.setAudioId(0);
				}
				//有没有美颜
				if (clipNames.size() > 0) {
					videoParams.setFilterFlag(clipNames.get(0));
				}
				//有没有滤镜
				if (clipPaths.size() > 0) {
					videoParams.setFxFlag(clipPaths.get(0));
				}

				if (clipFlags != null && clipFlags.size() > 0) { //有没有人像
					if (clipFlags.get(0)) {
						videoParams.setIfBeauty(1);
					} else {
						videoParams.setIfBeauty(0);
					}
				}
				if (clipTypes != null && clipTypes.size() > 0) { //前后摄像头
					videoParams.setCameraType(clipTypes.get(0));
				}
				// The single-clip entry sets no start, only an end derived from the timeline
				// duration.
				videoParams.setEnd(clipDuration / 1000);
				try {
					ArrayList<String> jsonBeans = new ArrayList<>();
					jsonBeans.add(videoParams.toJsonString());
					// ArrayList.toString joins elements as "[a, b]", so objects that are JSON
					// strings yield a JSON array text.
					clipsJson = jsonBeans.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (movieBeans.size() > 1) {
				clipDurationsSec = CaptureDataHolder.getInstance().getClipRecordedTimes();
				// 组装专辑json
				ArrayList<String> jsonBeans = new ArrayList<>();
				long start = 0;
				// Every list is indexed by i, so each must hold at least as many entries as
				// movieBeans.
				for (int i = 0; i < movieBeans.size(); i++) {
					VideoEffectParams videoParams = new VideoEffectParams();
					// 背景音乐
					if (movieBeans.get(i) != null) {
						videoParams.setAudioId(movieBeans.get(i).getAudioId());
					} else {
						videoParams.setAudioId(0);
					}
					videoParams.setFilterFlag(clipNames.get(i));
					videoParams.setFxFlag(clipPaths.get(i));
					// Start is the previous clip's recorded time times 100; example: times 2.5 and
					// 3.0 give (start 0, end 200) then (start 200, end 300), since longValue
					// truncates 2.5 to 2 before scaling.
					videoParams.setStart(start);
					videoParams.setEnd(clipDurationsSec.get(i).longValue() * 100);
					start = clipDurationsSec.get(i).longValue() * 100;
					if (clipFlags.get(i)) {
						videoParams.setIfBeauty(1);// 人像
					} else {
						videoParams.setIfBeauty(0);
					}
					videoParams.setCameraType(clipTypes.get(i)); // 前后摄像头
					// A clip that fails to serialize is logged and skipped, so the array may hold
					// fewer entries than clips.
					try {  //加入Json
						jsonBeans.add(videoParams.toJsonString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				clipsJson = jsonBeans.toString();
			}
		}
	}

	/**
	 * 获取UI控件对象
	 */
	private void findViews() {
		liveWindow = (NvsLiveWindow) findViewById(R.id.live_window);
		replayImage = (ImageView) findViewById(R.id.replay_image);
		playImage = (ImageView) findViewById(R.id.play_image);
		saveButton = (TextView) findViewById(R.id.btn_save);
		// Playback does not start on its own, so the play icon is shown from the start.
		playImage.setVisibility(View.VISIBLE);
		sequenceView = (LinearLayout) findViewById(R.id.sequence_view_linear_layout);

		addTopicText = (TextView)findViewById(R.id.text_addTopic);
		descriptionEdit = (EditText) findViewById(R.id.editText);
		closeButton = (ImageButton) findViewById(R.id.img_close);
		uploadButton = (TextView) findViewById(R.id.btn_upload);

		setCoverLayout = (LinearLayout)findViewById(R.id.layout_setcover);
		coverImage = (ImageView)findViewById(R.id.img_cover);
		coverText = (TextView)findViewById(R.id.text_cover);

		topicDeleteButton = (ImageView) findViewById(R.id.img_topicDelete);

		// All six views share this activity as listener; onClick tells them apart by view id.
		saveButton.setOnClickListener(this);
		setCoverLayout.setOnClickListener(this);
		addTopicText.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		topicDeleteButton.setOnClickListener(this);
	}

	/**
	 * 创建Timeline，并创建VideoTrack和AudioTrack，并添加片段
	 */
	private void initTimeline() {
		// Every early return here leaves timeline, tracks or clip null.
		if (streamingContext == null) {
			Log.e(logTag, "streamingContext is null!");
			return;
		}

		// Portrait 540x960 with square pixels at 25 fps, and 44.1 kHz stereo audio.
		NvsVideoResolution videoEditRes = new NvsVideoResolution();
		videoEditRes.imageWidth = 540;
		videoEditRes.imageHeight = 960;
		videoEditRes.imagePAR = new NvsRational(1, 1);
		NvsRational videoFps = new NvsRational(25, 1);
		NvsAudioResolution audioEditRes = new NvsAudioResolution();
		audioEditRes.sampleRate = 44100;
		audioEditRes.channelCount = 2;

		timeline = streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
		if (timeline == null) {
			Log.e(logTag, "newTimeLine is null!");
			return;
		}

		liveWindow.setFillMode(0);
		// The timeline must be connected to the live window for preview frames to show in it.
		streamingContext.connectTimelineWithLiveWindow(timeline, liveWindow);
		streamingContext.setStreamingEngineCallback(this);
		streamingContext.setPlaybackCallback(this);

		videoTrack = timeline.appendVideoTrack();
		if (videoTrack == null) {
			Log.e(logTag, "videoTrack is null!");
			return;
		}
		audioTrack = timeline.appendAudioTrack();
		if (audioTrack == null) {
			Log.e(logTag, "audioTrack is null!");
			return;
		}
		// Only the one file at clipsPath is appended; the timeline's duration is that clip's.
		videoClip = videoTrack.appendClip(clipsPath);
		clipDuration = timeline.getDuration();

		// Seeking to 0 paints the first frame while playback is stopped.
		streamingContext.seekTimeline(timeline, 0, NvsStreamingContext
				.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, 0);
	}

	@Override
	public void onStreamingEngineStateChanged(int state) {

	}

	@Override
	public void onFirstVideoFramePresented(NvsTimeline nvsTimeline) {

	}

	@Override
	public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {

	}
	@Override
	public void onPlaybackStopped(NvsTimeline nvsTimeline) {

	}

	@Override
	public void onPlaybackEOF(NvsTimeline nvsTimeline) {
		// Swaps the play icon for the replay icon, since replay restarts from 0.
		playImage.setVisibility(View.GONE);
		replayImage.setVisibility(View.VISIBLE);
		progress = 100;
		// Seeking to the duration keeps the last frame on screen and parks the position at the end
		// for the play handler.
		streamingContext.seekTimeline(timeline, timeline.getDuration(),
									  NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, 0);
		stopProgressTimer();
	}

	// 保存草稿箱
	private void saveDraft() {
		// A new row is stored when none matches movieName or when there is no CaptureInfo yet;
		// otherwise the existing row is updated.
		MediaResourceStore mediaStore = MediaResourceStore.getInstance();
		DownloadResource dbRes = mediaStore.findByFileKey(movieName);
		if (dbRes == null || captureInfo == null) {
			// The resource id is the current time in milliseconds as a string.
			DownloadResource resource = new DownloadResource(System.currentTimeMillis() + "");
			resource.setFileType(2);
			resource.setTitle("小视频");
			resource.setUrl(outputPath);
			resource.setFileKey(movieName);
			// buildCaptureInfoJson also replaces the captureInfo field, so a later save in this
			// session takes the update path once the row exists.
			resource.setDescription(buildCaptureInfoJson());

			// 保存Res
			mediaStore.saveResource(resource);
			// A reopened draft has outputPath equal to clipsPath, so its file stays where it is.
			if (!clipsPath.endsWith(outputPath)) {
				FileUtils.moveFileToMovies(clipsPath, outputPath);
			}
		}  else {
			updateDraft();
		}
	}

	/**
	 * Builds a new CaptureInfo from current screen state and ids, replacing the captureInfo field;
	 * returns an empty string if serialization throws.
	 */
	private String buildCaptureInfoJson() {
		captureInfo = new CaptureInfo();
		captureInfo.setMakingInfos(clipsJson);
		captureInfo.setDescription(descriptionEdit.getText().toString());
		if (captureJson != null) {
			captureInfo.setQnVideoJson(captureJson.toString());
		}
		if (extraJson != null) {
			captureInfo.setQnCoverJson(extraJson.toString());
		}
		captureInfo.setType(entryType);
		captureInfo.setActivityId(actId);
		captureInfo.setCourseTaskId(courseTaskId);
		captureInfo.setFileKey(movieName);
		if (topic != null) {
			captureInfo.setTopicId(topic.getId());
			captureInfo.setTopicName(topic.getTopicName());

		}
		try {
			return captureInfo.toJsonString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Only the description of an existing row is rewritten; with no row for movieName nothing
	 * happens.
	 */
	private void updateDraft() {
		MediaResourceStore mediaStore = MediaResourceStore.getInstance();
		DownloadResource dbRes = mediaStore.findByFileKey(movieName);
		if (dbRes == null) {
			return;
		}
		dbRes.setDescription(buildCaptureInfoJson());
		mediaStore.updateUserAgentByFileKey(movieName, dbRes.getDescription());
	}

	@Override
	public void onBackPressed() {
		// Back behaves exactly like the close button, so the save-to-drafts prompt appears.
		closeButton.performClick();
	}

	@Override
	protected void onTaskResult(NetTask msg) {
		// Null results are ignored, and no request code is handled.
		if (msg.result == null) return;
		switch (msg.requestCode) {
			default:break;

		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.img_close:
				AlertDialog.Builder builder = new AlertDialog.Builder(PhotographCompleteActivity.this);
				builder.setMessage("现在编辑的内容是否保存到我的草稿？");
				builder.setTitle("提示");
				// Confirming saves the draft, then reports success and closes only if the output
				// file exists.
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						saveDraft();
						if (new File(outputPath).exists()) {
							showToast("保存草稿箱成功");
							finish();
						}
					}
				});
				// Declining closes with RESULT_OK and saves nothing.
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finishWithResult();
					}
				});
				AlertDialog noticeDialog = builder.create();
				noticeDialog.show();
				break;
			case R.id.layout_setcover:  // 设置封面
				AnalyticsManager.getInstance().onEvent(this, "publish_picture_setcover");
				// The cover screen gets movieName so it writes the png this activity later reads;
				// request code 1 is matched in onActivityResult.
				Intent intent = new Intent(this, PhotographSetCoverActivity.class);
				intent.putExtra("coverName", movieName);
				intent.putExtra("filePath", clipsPath);
				startActivityForResult(intent, 1);
				break;
			case R.id.text_addTopic:	//设置话题
				AnalyticsManager.getInstance().onEvent(this, "publish_picture_settopic");
				// Request code 2 returns a chosen topic to onActivityResult.
				Intent topicIntent = new Intent(this, ShowTopicListActivity.class);
				topicIntent.putExtra("type", 1);
				topicIntent.putExtra("mineType", 3);
				startActivityForResult(topicIntent, 2);
				break;
			case R.id.img_topicDelete:
				topic = null;
				topicDeleteButton.setVisibility(View.GONE);
				addTopicText.setText("#添加话题#");
				addTopicText.setTextColor(getResources().getColor(R.color.color_common_grayLight));
				break;
			case R.id.btn_upload:
				// Only one upload at a time: any resource already marked as uploaded blocks this
				// one.
				DownloadResource dbRes = MediaResourceStore.getInstance().findFirstUploaded();
				//判断是否正在上传
				if (dbRes != null) {
					showToast( "只能同时上传一个视频，请保存至草稿箱，稍后上传！");
					break;
				}
				coverPath = MainConstants.captureCoverDirPath + movieName + ".png";
				File coverFile = new File(coverPath);
				// Without a saved cover, the frame at time 0 becomes the cover; if no frame is
				// returned or saving fails, no draft is saved and no dialog shows.
				if (!coverFile.exists()) {
					NvsVideoFrameRetriever vfr = streamingContext.createVideoFrameRetriever
							(clipsPath);
					//首帧图片
					Bitmap clipBitmap = vfr.getFrameAtTime(0, 1);
					// The retriever is released as soon as the frame is read.
					vfr.release();
					if (clipBitmap != null && BitmapUtil.saveBitmap(clipBitmap, MainConstants.captureCoverDirPath +
							movieName + ".png")) {
						saveDraft();
						// The upload dialog opens only once the video is at outputPath.
						if (new File(outputPath).exists()) {

							showSaveDialog();

						}
					}
				} else {
					saveDraft();
					if (new File(outputPath).exists()) {
						showSaveDialog();

					}
				}

				break;
		}
	}



	/**
	 * RESULT_OK is set before closing.
	 */
	private void finishWithResult() {
		setResult(RESULT_OK);
		finish();
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the share API before this screen handles its own request codes.
		shareApi.onActivityResult(requestCode, resultCode, data);
		// The cover screen's result carries no data this screen reads; a non-null intent is only
		// the signal to reload the png from disk.
		if (requestCode == 1) {
			if (data != null) {

				Bitmap bitmap = BitmapFactory.decodeFile(MainConstants.captureCoverDirPath +
						movieName + ".png");
				if (bitmap != null) {
					coverImage.setImageBitmap(bitmap);
					coverText.setText("更换封面");
				}
			}
		} else if (requestCode == 2) {
			if (data != null) {
				// A returned topic replaces the current one; a null topic clears it without
				// updating the text.
				topic = (ShowTopic) data.getSerializableExtra("topic");
				if (topic != null) {
					addTopicText.setText("#" + topic.getTopicName() + "#");
					addTopicText.setTextColor(getResources().getColor(R.color.color_common_black));
					topicDeleteButton.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		// The timer stops first; the lock then keeps a running sample from reading the context
		// while it is nulled and closed.
		stopProgressTimer();
		synchronized (this) {
			streamingContext = null;
			NvsStreamingContext.close();
		}
		super.onDestroy();
	}

}
