/*
 * Previews a freshly recorded or re-opened draft clip, collects a cover, topic and description for
 * it, and then either stores it as a draft or hands it to the upload dialog. onCreate sets things
 * up in a fixed order: views first, then intent extras (which already write into those views),
 * then the preview timeline (which needs clipsPath), then the effect JSON (which needs the
 * timeline's duration). fileName is the shared key: it names the output mp4, the cover png and the
 * draft record in MediaResourceStore. captureInfo is either the draft passed in or is rebuilt on
 * every save. It then decides whether a later save inserts or updates the draft.
 */
package cc.ralnedor.gcw.activity.show;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.utils.IntParser;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.compat.cache.MediaResourceStore;
import cc.ralnedor.gcw.compat.download.DownloadResource;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.capture.CaptureInfo;
import cc.ralnedor.gcw.entity.capture.VideoEffectParams;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.BitmapUtil;
import cc.ralnedor.gcw.utils.CaptureDataHolder;
import cc.ralnedor.gcw.utils.FileUtils;
import cc.ralnedor.gcw.utils.ShareManager;
import cc.ralnedor.gcw.utils.StringUtils;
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
 * Of the engine and playback callbacks implemented here, only onPlaybackEOF does any work. The
 * view click listeners registered with this all arrive in onClick below.
 */
public class CaptureCompleteActivity extends BaseActivity implements NvsStreamingContext.PlaybackCallback, NvsStreamingContext.StreamingEngineCallback {

    private String logTag = "douyin_editVideo";

    private ImageView    replayImage;
    private ImageView    closeButton;
    private LinearLayout coverLayout;
    private ImageView    coverImage;
    private TextView     coverText;
    private EditText     titleEdit;
    private NvsLiveWindow liveWindow;
    private Button       uploadButton;
    private Button       saveButton;
    private TextView     topicText;
    private ImageView    topicDeleteButton;

    private Timer     playbackTimer;
    private TimerTask playbackTask;
    private boolean   isReady       = true;
    private int       retryCount    = 0;
    private ImageView playImage;


    private NvsStreamingContext streamingContext;
    private NvsTimeline         timeline;
    private NvsVideoTrack       videoTrack;
    private NvsAudioTrack       audioTrack;
    private NvsVideoClip        videoClip;

    /**
     * These lists are parallel and hold one entry per recorded clip, indexed alike. They are
     * copied from CaptureDataHolder only for a direct capture and stay null when a draft is
     * re-edited.
     */
    private ArrayList<Long>                 clipStarts;
    private ArrayList<Long>                 clipEnds;
    private ArrayList<String>               filterFlags;
    private ArrayList<String>               fxFlags;
    private ArrayList<OneMovieBean>         movies;
    private String                          fileName;
    private ArrayList<Boolean>              recordFlags;
    private ArrayList<Boolean>              beautyFlags;
    private ArrayList<Integer>              cameraTypes;
    private ArrayList<Double>               durations;
    /**
     * Set from the timeline once the single clip has been appended, so it is the preview clip's
     * length in timeline units.
     */
    private long                            clipDuration;
    private String                          clipsPath;
    /**
     * Where the draft's video lives: a new path under the movies folder for a direct capture, or
     * clipsPath itself for a draft.
     */
    private String                          videoOutputPath;
    private String                          coverFilePath;
    private int                             type    = 0;
    private int                             actId;
    private int                             courseTaskId;
    /**
     * A value of 1 locks the topic passed in the intent: the delete button is hidden and the topic
     * text stops being clickable.
     */
    private int                             isCanChange;
    private ShowTopic                       topic;
    private CaptureInfo                     captureInfo;
    /**
     * A JSON array text with one effect object per clip, taken from the draft or built in
     * initCaptureInfo.
     */
    private String                          captureInfoJson;
    /**
     * Only filled when a draft is re-edited. They are written back unchanged when the draft is
     * saved again.
     */
    private JSONObject                      qnVideoJson;
    private JSONObject                      qnCoverJson;
    private UMShareAPI                      shareApi = null;
    private UploadLoadingDialog             uploadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised with the licence asset before any view exists. The shared
        // instance is then fetched again once the layout is set.
        streamingContext = NvsStreamingContext.init(this, "assets:/LICENSE_FILE_PLACEHOLDER.lic");
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.capture_complete);
        streamingContext = NvsStreamingContext.getInstance();
        //add a share sdk init
       shareApi= ShareManager.getInstance().init(this);
        // The order matters: readIntent writes into views found here, initTimeline needs clipsPath
        // from readIntent, and initCaptureInfo reads clipDuration set by initTimeline.
        findViews();
        readIntent();
        initTimeline();
        initCaptureInfo();
        setupListeners();
    }

    private void setupListeners() {
        // The same value is passed as the fourth argument to both playbackTimeline calls below.
        int i = 1;
        replayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replayImage.setVisibility(View.GONE);
                startPlayback();
                // Replay always starts from position 0, whatever position the timeline was left
                // at.
                streamingContext.playbackTimeline(timeline, 0, -1, i, true, 0);
            }
        });
        playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replayImage.setVisibility(View.GONE);
                // This acts as a toggle: while the engine is in playback state a tap stops it,
                // otherwise a tap resumes.
                int state = getEngineState();
                if (state == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
                    stopPlayback();
                    playImage.setVisibility(View.VISIBLE);
                    streamingContext.stop();
                } else {
                    long pos = streamingContext.getTimelineCurrentPosition(timeline);
                    // onPlaybackEOF parks the timeline exactly at its duration, so resuming from
                    // there would play nothing. In that case playback restarts from 0.
                    if (pos == timeline.getDuration()) {
                        pos = 0;
                    }
                    playImage.setVisibility(View.GONE);
                    startPlayback();
                    streamingContext.playbackTimeline(timeline, pos, -1, i, true, 0);
                }
            }
        });
    }

    private void showUploadDialog() {
        // The cancel callback dismisses the dialog if it is still up and then closes this screen,
        // leaving the saved draft behind.
        uploadDialog = new UploadLoadingDialog(this, captureInfo, new UploadLoadingDialog.UploadCancelListener() {
            @Override
            public void onCancel() {
                if (uploadDialog.isShowing()) {
                    uploadDialog.dismiss();
                }
                finish();
            }
        });
        uploadDialog.show();
    }


    private void startPlayback() {
        // stopPlayback always leaves both fields null, so a fresh Timer and TimerTask are built on
        // every start. A cancelled java.util.Timer cannot take new tasks, and a TimerTask cannot
        // be scheduled twice.
        stopPlayback();
        if (playbackTimer == null) {
            playbackTimer = new Timer();
        }
        if (playbackTask == null) {
            // 每100毫秒执行一次，目前不做任何处理
            playbackTask = new TimerTask() {
                @Override
                public void run() {
                    if (streamingContext == null) {
                        return;
                    }
                }
            };
        }
        if (playbackTimer != null && playbackTask != null) {
            // The task runs on the timer's own thread with no initial delay and then every 100 ms.
            playbackTimer.schedule(playbackTask, 0, 100);
        }
    }

    private void stopPlayback() {
        // The Timer is cancelled before its task and both references are dropped. This lets
        // startPlayback recreate them, and repeated calls are harmless.
        if (playbackTimer != null) {
            playbackTimer.cancel();
            playbackTimer = null;
        }
        if (playbackTask != null) {
            playbackTask.cancel();
            playbackTask = null;
        }
    }

    private int getEngineState() {
        return streamingContext.getStreamingEngineState();
    }

    private void readIntent() {
        // Both capture folders must exist or be creatable. If either mkdirs call fails, the method
        // returns before any intent extra is read.
        File file2 = new File(MainConstants.captureDirPath);
        if (!file2.exists()) {
            if (!file2.mkdirs()) {
                Log.d(logTag, "Failed to make Compile directory");
                return;
            }
        }
        File file1 = new File(MainConstants.captureCoverDirPath);
        if (!file1.exists()) {
            if (!file1.mkdirs()) {
                Log.d(logTag, "Failed to make Compile directory");
                return;
            }
        }

        Intent intent = this.getIntent();
        clipsPath = intent.getStringExtra("clipsPath");
        type = intent.getIntExtra("type", 0);
        actId = intent.getIntExtra("actId", 0);
        courseTaskId = intent.getIntExtra("courseTaskId", 0);
        isCanChange = intent.getIntExtra("isCanChange", 0);
        int topicId = intent.getIntExtra("topicId", 0);
        // The topic counts as present only for a positive id. The name comes from a separate extra
        // and is shown wrapped in # marks in the highlight colour.
        if (topicId > 0) {
            topic = new ShowTopic();
            topic.setTopicName(intent.getStringExtra("topicName"));
            topic.setId(intent.getIntExtra("topicId", 0));
            topicText.setText("#" + topic.getTopicName() + "#");
            topicText.setTextColor(getResources().getColor(R.color.color_yellow_btn));
            topicDeleteButton.setVisibility(View.VISIBLE);
            if (isCanChange == 1) {
                topicDeleteButton.setVisibility(View.GONE);
                topicText.setClickable(false);
            }
        }
        //判断是否草稿箱重新编辑，传过来的是captureInfo
        captureInfo = (CaptureInfo) intent.getSerializableExtra("captureInfo");
        // With no draft object in the intent, this is a direct capture: per-clip data comes from
        // CaptureDataHolder and a new random file name keys the output.
        if (captureInfo == null) {   //直接拍摄
            clipStarts = CaptureDataHolder.getInstance().getClipStartPositions();
            clipEnds = CaptureDataHolder.getInstance().getClipEndPositions();
            filterFlags = CaptureDataHolder.getInstance().getClipFxFilters();
            fxFlags = CaptureDataHolder.getInstance().getClipSeEffects();
            movies = CaptureDataHolder.getInstance().getClipMusics();

            fileName = StringUtils.randomAlphanumeric();
            videoOutputPath = MainConstants.rootDirPath + "movies/" + fileName + ".mp4";
            recordFlags = CaptureDataHolder.getInstance().getClipHasMusic();
            beautyFlags = CaptureDataHolder.getInstance().getClipBeautyFlags();
            cameraTypes = CaptureDataHolder.getInstance().getClipFacings();

        } else {                   //传过来的是captureInfo
            // When a draft is re-edited, its file key is reused and the output path equals the
            // input path. This makes saveDraft skip the file move.
            fileName = captureInfo.getFileKey();
            videoOutputPath = clipsPath;
            try {
                // If the first text fails to parse, the second is never attempted; either field
                // can stay null, and buildCaptureInfoJson then leaves it out.
                qnVideoJson = new JSONObject(captureInfo.getQnVideoJson());
                qnCoverJson = new JSONObject(captureInfo.getQnCoverJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A topic stored in the draft replaces any topic taken from the intent extras above.
            if (captureInfo.getTopicId() > 0) {
                topic = new ShowTopic();
                topic.setId(captureInfo.getTopicId());
                topic.setTopicName(captureInfo.getTopicName());
                topicText.setText("#" + topic.getTopicName() + "#");
                topicText.setTextColor(getResources().getColor(R.color.color_yellow_btn));
                topicDeleteButton.setVisibility(View.VISIBLE);
            }
            // The intent values are kept unless the draft holds a positive id.
            if (captureInfo.getActivityId() > 0) {
                actId = captureInfo.getActivityId();
            }
            if (captureInfo.getCourseTaskId() > 0) {
                courseTaskId = captureInfo.getCourseTaskId();
            }
            // A cover saved earlier under the same file key is shown, and the label switches to
            // the change-cover text.
            if (new File(MainConstants.captureCoverDirPath + fileName + ".png").exists()) {
                Bitmap bmp = BitmapFactory.decodeFile(MainConstants.captureCoverDirPath + fileName + ".png");
                if (bmp != null) {
                    coverImage.setImageBitmap(bmp);
                    coverText.setText("更换封面");
                }
            }
            if (StringUtils.isNotBlank(captureInfo.getDescription())) {
                titleEdit.setText(captureInfo.getDescription());
            }
        }
    }


    private void initCaptureInfo() {
        // A draft already carries its effect list, so nothing is rebuilt for it. If movies is
        // empty, captureInfoJson stays null.
        if (captureInfo != null) {
            captureInfoJson = captureInfo.getMakingInfos();
        } else {
            // With one clip, every list's first entry is used and each list is checked for
            // emptiness. The duration is clipDuration divided by 1000, so 15,000,000 becomes
            // 15,000.
            if (movies.size() == 1) {
                final VideoEffectParams effect = new VideoEffectParams();
                // A null music entry for a clip is recorded as movie id 0.
                if (movies.get(0) != null) {
                    effect.setMovieId(IntParser.parseInt(movies.get(0).getId()));
                } else {
                    effect.setMovieId(0);
                }
                if (filterFlags.size() > 0) {
                    effect.setFilterFlag(filterFlags.get(0));
                }
                if (fxFlags.size() > 0) {
                    effect.setFxFlag(fxFlags.get(0));
                }
                if (beautyFlags != null && beautyFlags.size() > 0) {
                    if (beautyFlags.get(0)) {
                        effect.setIfBeauty(1);
                    } else {
                        effect.setIfBeauty(0);
                    }
                }
                if (cameraTypes != null && cameraTypes.size() > 0) {
                    effect.setCameraType(cameraTypes.get(0));
                }
                effect.setDuration(clipDuration / 1000);
                try {
                    ArrayList<JSONObject> strings = new ArrayList<JSONObject>();
                    strings.add(effect.toJson());
                    // ArrayList.toString joins each JSONObject's own JSON text inside brackets
                    // with commas, so the result is a valid JSON array.
                    captureInfoJson = strings.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (movies.size() > 1) {
                durations = CaptureDataHolder.getInstance().getClipRecordedTimes();
                ArrayList<JSONObject> strings = new ArrayList<JSONObject>();
                long longTime = 0;
                for (int i = 0; i < movies.size(); i++) {
                    VideoEffectParams effect = new VideoEffectParams();
                    if (movies.get(i) != null) {
                        effect.setMovieId(IntParser.parseInt(movies.get(i).getId()));
                    } else {
                        effect.setMovieId(0);
                    }
                    effect.setFilterFlag(filterFlags.get(i));
                    effect.setFxFlag(fxFlags.get(i));
                    effect.setStart(Long.valueOf(longTime));
                    // The recorded time is truncated to a whole number and then multiplied by 100,
                    // so 35.7 becomes 35 and then 3500.
                    effect.setDuration(durations.get(i).longValue() * 100);
                    longTime = durations.get(i).longValue() * 100;
                    if (beautyFlags.get(i)) {
                        effect.setIfBeauty(1);
                    } else {
                        effect.setIfBeauty(0);
                    }
                    effect.setCameraType(cameraTypes.get(i));
                    try {
                        strings.add(effect.toJson());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                captureInfoJson = strings.toString();
            }
        }
    }

    private void findViews() {
        liveWindow = (NvsLiveWindow) findViewById(R.id.live_window);
        replayImage = (ImageView) findViewById(R.id.replay_image);
        playImage = (ImageView) findViewById(R.id.play_image);
        saveButton = (Button) findViewById(R.id.btn_save);
        playImage.setVisibility(View.VISIBLE);
        topicText = (TextView) findViewById(R.id.text_addTopic);
        titleEdit = (EditText) findViewById(R.id.editText);
        closeButton = (ImageView) findViewById(R.id.img_close);
        uploadButton = (Button) findViewById(R.id.btn_upload);
        coverLayout = (LinearLayout) findViewById(R.id.layout_setcover);
        coverImage = (ImageView) findViewById(R.id.img_cover);
        coverText = (TextView) findViewById(R.id.text_cover);
        topicDeleteButton = (ImageView) findViewById(R.id.img_topicDelete);


        // These clicks all go to onClick below, which dispatches on the view id.
        saveButton.setOnClickListener(this);
        coverLayout.setOnClickListener(this);
        topicText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        topicDeleteButton.setOnClickListener(this);
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher only shows a notice once the text reaches 100 characters. It never
                // trims the text.
                if (titleEdit.getText().length() >= 100) {
                    showToast("最多只能输入100字哦");
                }
            }
        });
    }

    private void initTimeline() {
        if (streamingContext == null) {
            Log.e(logTag, "streamingContext is null!");
            return;
        }
        // The preview timeline is 540 by 960 with square pixels at 25 frames per second, with 44.1
        // kHz stereo audio.
        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        videoEditRes.imageWidth = 540;
        videoEditRes.imageHeight = 960;
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);
        NvsAudioResolution audioRes = new NvsAudioResolution();
        audioRes.sampleRate = 44100;
        audioRes.channelCount = 2;
        timeline = streamingContext.createTimeline(videoEditRes, videoFps, audioRes);
        if (timeline == null) {
            Log.e(logTag, "newTimeLine is null!");
            return;
        }
        // The frame is scaled to fill the live window while keeping its aspect ratio, cropping any
        // overflow.
        liveWindow.setFillMode(NvsLiveWindow.FILLMODE_PRESERVEASPECTCROP);
        streamingContext.connectTimelineWithLiveWindow(timeline, liveWindow);
        // Both callbacks must be registered, or onPlaybackEOF would never fire to show the replay
        // button.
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
        // Only the one file at clipsPath goes on the video track, so the timeline's duration is
        // that clip's length.
        videoClip = videoTrack.appendClip(clipsPath);
        clipDuration = timeline.getDuration();

        // Seeking to 0 draws the first frame into the live window before any playback starts.
        streamingContext.seekTimeline(timeline, 0, NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, 0);
    }

    /**
     * Each call serialises the current title, topic and ids through buildCaptureInfoJson, which
     * also replaces captureInfo.
     */
    private void saveDraft() {
        // 保存草稿箱
        MediaResourceStore mediaResourceStore = MediaResourceStore.getInstance();
        // 判断下草稿箱是否存在
        if (mediaResourceStore.findByFileKey(fileName) != null && captureInfo != null) {
            updateDraft();
        } else {
            // A new record is keyed by the current time in milliseconds. It points at
            // videoOutputPath and stores the capture JSON as its description.
            DownloadResource downloadResource = new DownloadResource(System.currentTimeMillis() + "");
            downloadResource.setFileType(2);
            downloadResource.setTitle("小视频");
            downloadResource.setUrl(videoOutputPath);
            downloadResource.setFileKey(fileName);
            downloadResource.setDescription(buildCaptureInfoJson());
            mediaResourceStore.saveResource(downloadResource);
            // 移动文件路径
            if (!clipsPath.endsWith(videoOutputPath)) {
                FileUtils.moveFileToMovies(clipsPath, videoOutputPath);
            }
        }
    }

    private String buildCaptureInfoJson() {
        // 创建json对象
        captureInfo = new CaptureInfo();
        captureInfo.setMakingInfos(captureInfoJson);
        captureInfo.setDescription(titleEdit.getText().toString());
        if (qnVideoJson != null) {
            captureInfo.setQnVideoJson(qnVideoJson.toString());
        }
        if (qnCoverJson != null) {
            captureInfo.setQnCoverJson(qnCoverJson.toString());
        }
        captureInfo.setType(type);
        captureInfo.setActivityId(actId);
        captureInfo.setCourseTaskId(courseTaskId);
        captureInfo.setFileKey(fileName);
        if (topic != null) {
            captureInfo.setTopicId(topic.getId());
            captureInfo.setTopicName(topic.getTopicName());
        }
        try {
            return captureInfo.toJsonString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If serialisation throws, an empty string is stored as the description.
        return "";
    }

    private void updateDraft() {
        // 更新草稿箱
        MediaResourceStore mediaResourceStore = MediaResourceStore.getInstance();
        DownloadResource downloadResource = mediaResourceStore.findByFileKey(fileName);
        if (downloadResource != null) {
            downloadResource.setDescription(buildCaptureInfoJson());
            // The rebuilt JSON is written back by file key. Nothing happens when no record
            // matches.
            mediaResourceStore.updateUserAgentByFileKey(fileName, downloadResource.getDescription());
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same save-or-discard prompt as the close button.
        closeButton.performClick();
    }

    @Override
    protected void onTaskResult(NetTask task) {
        // A null result is ignored. No request code gets any handling here.
        if (null == task.result) {
            return;
        }
        int tag = task.requestCode;
        switch (tag) {

            default:
                break;

        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.img_close:
                // 提示是否保存草稿箱弹框
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("现在编辑的内容是否保存到我的草稿？");
                builder.setTitle("提示");
                // Confirming saves the draft. The screen closes only if the video file is at its
                // output path afterwards; otherwise it stays open without a message.
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        stopPlayback();
                        saveDraft();
                        if (new File(videoOutputPath).exists()) {
                            showToast("保存草稿箱成功");
                            finish();
                        }
                    }
                });
                // Cancelling discards the edits without saving, but still reports RESULT_OK to the
                // caller.
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        stopPlayback();
                        finishWithResult();
                    }
                });
                 builder.create().show();
                break;
            case R.id.layout_setcover:
                AnalyticsManager.getInstance().onEvent(this, "publish_video_setcover");
                intent = new Intent(CaptureCompleteActivity.this, CaptureSetCoverActivity.class);
                // The cover result is handled in onActivityResult under request code 1, which
                // reloads the png named after fileName.
                intent.putExtra("coverName", fileName);
                intent.putExtra("filePath", clipsPath);
                startActivityForResult(intent, 1);
                break;
            case R.id.text_addTopic:
                AnalyticsManager.getInstance().onEvent(this, "publish_video_settopic");
                intent = new Intent(this, ShowTopicListActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("mineType", 2);
                // The chosen topic comes back under request code 2 as a serializable extra.
                startActivityForResult(intent, 2);
                break;
            case R.id.img_topicDelete:
                // Clearing the topic means the next saved CaptureInfo has no topic id or name, and
                // the label goes back to its default text in white.
                topic = null;
                topicDeleteButton.setVisibility(View.GONE);
                topicText.setText("#添加话题#");
                topicText.setTextColor(getResources().getColor(R.color.color_common_white));
                break;
            case R.id.btn_upload:
                // 判断下是否已有正在上传的视频
                MediaResourceStore mediaResourceStore1 = MediaResourceStore.getInstance();
                // Only one upload may run at a time. If any record is already found uploading, the
                // user is asked to save a draft instead.
                DownloadResource downloadResource = mediaResourceStore1.findFirstUploaded();
                if(downloadResource!=null){
                    showToast("只能同时上传一个视频，请保存至草稿箱，稍后上传！");
                }else{
                    coverFilePath = MainConstants.captureCoverDirPath + fileName + ".png";
                    File fileCover = new File(coverFilePath);
                    // Without a stored cover, a frame at time 0 is pulled from the recording and
                    // written as the cover png before saving.
                    if (!fileCover.exists()) {
                        // 自动截取第一帧作为封面
                        NvsVideoFrameRetriever retriever = streamingContext.createVideoFrameRetriever(clipsPath);
                        Bitmap bitmap = retriever.getFrameAtTime(0, 1);
                        // The retriever is released as soon as the single frame is taken.
                        retriever.release();
                        // If no frame is returned or the png cannot be written, nothing is saved
                        // and no dialog opens.
                        if (bitmap != null) {
                            boolean isSaved = BitmapUtil.saveBitmap(bitmap, coverFilePath);
                            if (isSaved) {
                                // 保存到草稿箱
                                saveDraft();
                                if (new File(videoOutputPath).exists()) {
                                    showUploadDialog();
                                }
                            }
                        }
                    } else {
                        // 保存到草稿箱
                        saveDraft();
                        // The upload dialog opens only once the video is at its output path, the
                        // same check the close path uses.
                        if (new File(videoOutputPath).exists()) {
                            showUploadDialog();
                        }
                    }
                }

                break;
        }
    }

    private void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share API first, whatever the request code.
        shareApi.onActivityResult(requestCode, resultCode, data);
        // Any non-null data counts as a new cover, without checking the result code. The image is
        // reloaded from disk rather than taken from the intent.
        if (requestCode == 1) {
            if (data != null) {
                String coverUrl = MainConstants.captureCoverDirPath + fileName + ".png";
                Bitmap bmp = BitmapFactory.decodeFile(coverUrl);
                if (bmp != null) {
                    coverImage.setImageBitmap(bmp);
                    coverText.setText("更换封面");
                }
            }
        } else if (requestCode == 2) {
            if (data != null) {
                // A null topic extra leaves the topic cleared, but the label keeps its earlier
                // text.
                topic = (ShowTopic) data.getSerializableExtra("topic");
                if (topic != null) {
                    topicText.setText("#" + topic.getTopicName() + "#");
                    topicText.setTextColor(getResources().getColor(R.color.color_yellow_btn));
                    topicDeleteButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The engine state is read while the context still exists. If it is still playing, a
        // programmatic tap on the play button takes its stop branch.
        int state = getEngineState();
        if (state == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            playImage.performClick();
        }
        stopPlayback();
        // The field is cleared before the SDK is closed, so any later use of streamingContext sees
        // null.
        streamingContext = null;
        NvsStreamingContext.close();
        super.onDestroy();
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

    /**
     * At the end of playback, the replay button replaces the play button. The timeline is parked
     * on its last frame at full duration, which makes the play handler restart from 0 next time.
     */
    @Override
    public void onPlaybackEOF(NvsTimeline nvsTimeline) {
        playImage.setVisibility(View.GONE);
        replayImage.setVisibility(View.VISIBLE);
        streamingContext.seekTimeline(timeline, timeline.getDuration(), NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, 0);
        stopPlayback();
    }


}
