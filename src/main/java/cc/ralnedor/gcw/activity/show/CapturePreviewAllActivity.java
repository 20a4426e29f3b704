/*
 * Shows a full-screen preview of several recorded clips joined on one timeline of the shared
 * streaming engine, with per-clip beauty, packaged effects and music. onCreate reads clip paths
 * from the intent and per-clip settings from CaptureDataHolder, then builds the timeline in
 * initTimeline, which also calls adjustClipVolumes, and then applies effects. The settings must be
 * read before the timeline is built, and every settings list is indexed by clip position. Playback
 * is driven by the play and replay images. onPlaybackEOF parks the position at the very end, which
 * the play handler turns into a restart from zero. The done button returns RESULT_OK, while the
 * other button only closes the screen.
 */
package cc.ralnedor.gcw.activity.show;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.utils.CaptureDataHolder;

import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频合成后的预览页面
 * */
public class CapturePreviewAllActivity extends BaseActivity implements NvsStreamingContext.PlaybackCallback, NvsStreamingContext.StreamingEngineCallback {

    // 视频预览控件
    private NvsLiveWindow liveWindow;
    // 完成键，返回 RESULT_OK
    private Button   overButton;
    // 直接关闭页面的按键
    private Button   previewAllButton;
    // 时间线对象
    private NvsTimeline      timeline;
    /**
     * Tracks are created in initTimeline; videoClip ends up holding only the last clip appended
     * there.
     */
    private NvsVideoTrack    videoTrack;
    private NvsAudioTrack    audioTrack;
    private NvsVideoClip     videoClip;
    // 流媒体上下文
    private NvsStreamingContext streamingContext;
    private String logTag = "douyin_editVideo";

    // 预览界面的播放。暂停和重播组件
    private ImageView       playImage;
    private ImageView       replayImage;
    // 预览界面所传递的视频的路径
    private ArrayList<String> clipsPath;

    // 预览界面所传递的视频的美颜，特效和音频等信息
    private ArrayList<Boolean> beautyEnabled;
    /**
     * Each list below is read by clip index in loops bounded by clipsPath.size(), so each needs at
     * least as many entries as there are paths.
     */
    private ArrayList<Double> beautyStrength;
    private ArrayList<Double> beautyWhitening;
    private ArrayList<String> packagedFxFirst;
    private ArrayList<String> packagedFxSecond;
    private ArrayList<OneMovieBean> movieBeans;
    private ArrayList<Boolean> audioEnabled;
    /**
     * Trim in and trim out of each music clip, multiplied by 1000 in adjustClipVolumes before
     * being passed to the audio track.
     */
    private ArrayList<Long> clipDurations;
    private ArrayList<Long> clipTrimDurations;

    /**
     * 播放时的定时器
     */
    private Timer playbackTimer;

    /**
     * 播放定时器相应的任务
     */
    private TimerTask playbackTimerTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.capture_preview_all);

        // The engine is a singleton shared with other screens; the callbacks registered in
        // initTimeline are cleared again in onPause when the screen is finishing.
        streamingContext = NvsStreamingContext.getInstance();
        // 初始化界面控件
        findViews();
        // 获取从预览界面传递过来的数据
        readIntentData();
        // 初始化时间线对象
        initTimeline();
        // 为视频轨道添加美颜和特效等相关属性
        applyBeautyEffects();

        // 设置监听
        setupClickListeners();
        // 进入页面后自动开始播放
        playImage.performClick();
    }

    // 设置监听
    private void setupClickListeners(){

        // 完成键点击事件
        overButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CapturePreviewAllActivity.this.setResult(RESULT_OK);
                CapturePreviewAllActivity.this.finish();
            }
        });

        // 关闭页面点击事件
        previewAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CapturePreviewAllActivity.this.finish();
            }
        });

        // 重播点击事件
        replayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                replayImage.setVisibility(View.GONE);
                startPlaybackTimer();
                // Replay always starts from zero, whatever the current position is.
                streamingContext.playbackTimeline(timeline, 0, -1, 1, true, 0);
            }
        });

        // 播放点击事件
        playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                replayImage.setVisibility(View.GONE);
                // The engine state decides whether this tap pauses or resumes.
                int state = getEngineState();
                // 3：正在播放
                if (state == 3) {
                    stopPlaybackTimer();
                    playImage.setVisibility(View.VISIBLE);
                    streamingContext.stop();
                } else {
                    // After onPlaybackEOF the position sits exactly at the timeline duration, and
                    // resuming from there would end at once, so it is reset to 0.
                    long startTime = streamingContext.getTimelineCurrentPosition(timeline);
                    if (startTime == timeline.getDuration()) {
                        startTime = 0;
                    }
                    playImage.setVisibility(View.GONE);
                    startPlaybackTimer();
                    streamingContext.playbackTimeline(timeline, startTime, -1, 1, true, 0);
                }
            }
        });
    }

    /**
     * 为音频轨道添加音频片段，同时注意的是音频片段的入点，出点；以及音频片段的音量调节
     * */
    private void adjustClipVolumes(){
        // Called at the end of initTimeline, right after the audio track was appended and before
        // anything was added to it, so its duration is 0 and a non-empty video track enters the
        // branch.
        long audioDuration = audioTrack.getDuration();
        long videoDuration = videoTrack.getDuration();
        // 音频时间轴比视频时间轴短，就是说某些视频没有音频
        if (audioDuration < videoDuration){
            // 音频时间轴的持续时间小于视频时间轴的持续时间
            for (int i = 0; i < clipsPath.size(); i++){
                // Clip i on the track matches path i because initTimeline appended the clips in
                // path order.
                NvsVideoClip clip = videoTrack.getClipByIndex(i);
                // The music goes at the video clip's in point so it starts with that clip; for
                // example, a second clip starting at 4000000 gets its music at 4000000, trimmed
                // from 1000 times its start value to 1000 times its end value.
                if (audioEnabled.get(i)){
                    // 这里的入点应该是视频的入点
                    NvsAudioClip audioClip = audioTrack.addClip(movieBeans.get(i).getUrl(), clip.getInPoint(), 1000 * clipDurations.get(i), 1000 * clipTrimDurations.get(i));
                    // A failed add is only logged, and the volume handling below still runs for
                    // this clip.
                    if (audioClip == null){
                        Log.d(logTag,"audo clip is null");
                    }
                    // 原声标记为 0 时视频静音，否则为 5 倍音量
                    if (movieBeans.get(i) != null && movieBeans.get(i).getIfRecordSound() == 0){
                        clip.setVolumeGain(0, 0);
                    } else {
                        clip.setVolumeGain(5, 5);
                    }
                } else {
                    // 没有添加音频的视频保持 5 倍音量
                    clip.setVolumeGain(5, 5);      // 5倍音量
                }
            }
        }

        // Sets no named built-in transition at each clip index, including the last, so the clips
        // follow each other directly.
        for ( int n = 0; n < videoTrack.getClipCount(); n++ ) {
            videoTrack.setBuiltinTransition(n, null);
        }
    }

    /**
     * 播放时的定时器
     * */
    private void startPlaybackTimer() {
        // A cancelled Timer or TimerTask cannot be scheduled again, so both are dropped here and
        // rebuilt on every start.
        stopPlaybackTimer();
        if (playbackTimer == null) {
            playbackTimer = new Timer();
        }

        if (playbackTimerTask == null) {
            playbackTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (streamingContext == null){
                        return;
                    }
                }
            };
        }

        if (playbackTimer != null && playbackTimerTask != null) {
            // Runs the task at once and then every 100 ms on the Timer's own background thread,
            // not on the UI thread.
            playbackTimer.schedule(playbackTimerTask, 0, 100);
        }
    }

    /**
     * 取消播放定时器
     *
     */
    private void stopPlaybackTimer() {
        // Nulling both fields makes a second call do nothing and lets startPlaybackTimer build
        // fresh objects.
        if (playbackTimer != null) {
            playbackTimer.cancel();
            playbackTimer = null;
        }

        if (playbackTimerTask != null) {
            playbackTimerTask.cancel();
            playbackTimerTask = null;
        }
    }

    /**
     * 获取视频处理的状态
     *
     */
    private int getEngineState() {
        return streamingContext.getStreamingEngineState();
    }

    /**
     * 为视频片段添加美颜和包装特效
     * */
    private void applyBeautyEffects(){
        // Clip i receives the settings at index i of each list read in readIntentData.
        for ( int i = 0; i < clipsPath.size(); i++ ){
            NvsVideoClip clip = videoTrack.getClipByIndex(i);
            // A missing clip ends the whole method, so later clips get no effects and the final
            // seek is skipped.
            if( clip == null ) {
                return;
            }
            // 美颜
            if (beautyEnabled.get(i)) {

                // Beauty is appended before the two packaged effects, so it comes first in the
                // clip's effect chain.
                NvsVideoFx beautyFx = clip.appendBeautyFx();
                beautyFx.setFloatVal("Strength",beautyStrength.get(i));
                beautyFx.setFloatVal("Whitening",beautyWhitening.get(i));
            }
            // Both packaged effects are appended to every clip, whether or not beauty is on.
            clip.appendPackagedFx(packagedFxFirst.get(i));
            clip.appendPackagedFx(packagedFxSecond.get(i));
        }
        // Seeking to 0 redraws the first frame in the live window with the newly attached effects.
        streamingContext.seekTimeline(timeline, 0, 1, 0);
    }

    /**
     * 获取从预览界面传递过来的数据
     *
     */
    private void readIntentData() {
        // 视频资源的路径
        Intent intent = getIntent();
        // Only the paths come through the intent; all other per-clip data is taken from the
        // CaptureDataHolder singleton, which must already hold values for these clips.
        clipsPath = intent.getStringArrayListExtra("clipsPath");
        Log.d(logTag, "getDataFromIntent: " + clipsPath);
        // 美颜数据
        beautyEnabled = CaptureDataHolder.getInstance().getClipBeautyFlags();
        beautyStrength = CaptureDataHolder.getInstance().getClipStrengths();
        beautyWhitening = CaptureDataHolder.getInstance().getClipWhitenings();

        // 包装特效数据
        packagedFxFirst = CaptureDataHolder.getInstance().getClipFxFilters();
        packagedFxSecond = CaptureDataHolder.getInstance().getClipSeEffects();

        // 视频片段的音频数据
        movieBeans = CaptureDataHolder.getInstance().getClipMusics();
        audioEnabled = CaptureDataHolder.getInstance().getClipHasMusic();

        // 音频片段的裁剪入点（毫秒）
        clipDurations = CaptureDataHolder.getInstance().getClipStartPositions();

        // 音频片段的裁剪出点（毫秒）
        clipTrimDurations = CaptureDataHolder.getInstance().getClipEndPositions();
    }

    /**
     * 初始化界面控件
     */
    private void findViews() {
        liveWindow = (NvsLiveWindow) findViewById(R.id.live_window);
        replayImage = (ImageView) findViewById(R.id.replay_image);
        playImage = (ImageView) findViewById(R.id.play_image);
        // The play icon starts visible, and the performClick at the end of onCreate hides it as
        // playback begins.
        playImage.setVisibility(View.VISIBLE);
        overButton = (Button) findViewById(R.id.button_over);
        previewAllButton = (Button) findViewById(R.id.button_preview_all);
    }

    /**
     * 初始化时间轴，给时间轴的视频轨道添加片段，并调整片段的旋转和音量
     */
    private void initTimeline() {

        if (streamingContext == null) {
            Log.e(logTag, "streamingContext is null!");
            return;
        }
        // 设置时间轴。设置视频轨道，音频轨道和视频分辨率。
        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        // Portrait 540x960 output with square pixels, 25 fps and 44.1 kHz stereo audio.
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
        liveWindow.setFillMode(1);
        // 时间轴绑定视频显示控件
        streamingContext.connectTimelineWithLiveWindow(timeline, liveWindow);
        // 设置监听回调函数
        streamingContext.setStreamingEngineCallback(this);
        // From here on, this activity receives the engine's state and playback callbacks until
        // onPause clears them.
        streamingContext.setPlaybackCallback(this);

        // 创建并添加视频轨道和音频轨道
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

        if (clipsPath.size() == 0) {
            Log.e(logTag, "clip is null!");
            return;
        }
        // 判断视频片段是否是横向的，横向则进行旋转
        for (int i = 0; i < clipsPath.size(); i++) {
            // 为时间轴添加视频片段
            videoClip = videoTrack.appendClip(clipsPath.get(i));
            // 获取视频片段的视频帧
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            // Android's own decoder reads a frame separately from the streaming engine, only to
            // learn the clip's orientation.
            retr.setDataSource(clipsPath.get(i));
            Bitmap frame = retr.getFrameAtTime();
            try {
                retr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A landscape frame, for example 1920x1080, gives the clip extra rotation value 1; a
            // 1080x1920 or square frame is left unrotated.
            if (frame != null && frame.getWidth() > frame.getHeight()){
                videoClip.setExtraVideoRotation(1);
            }
        }

        // Audio is added only after all video clips exist, because each music clip is placed at
        // its video clip's in point.
        adjustClipVolumes();
        streamingContext.seekTimeline(timeline, 0, 1, 0);
    }

    @Override
    protected void onTaskResult(NetTask task) {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // On leaving, the shared engine is let go here, before the screen below resumes and
        // takes it; onDestroy would come after that.
        if (isFinishing() && streamingContext != null) {
            // 3：正在播放
            if (getEngineState() == 3) {
                streamingContext.stop();
            }
            streamingContext.setPlaybackCallback(null);
            streamingContext.setStreamingEngineCallback(null);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A Timer thread keeps running until it is cancelled, so the timer is stopped here even if
        // playback has already ended.
        stopPlaybackTimer();
        super.onDestroy();
    }

    @Override
    public void onStreamingEngineStateChanged(int state) {

    }

    @Override
    public void onFirstVideoFramePresented(NvsTimeline nvsTimeline) {

    }

    @Override
    public void onPlaybackEOF(NvsTimeline nvsTimeline) {
        // Hides play and shows replay; seeking to the duration leaves the position equal to it,
        // which the play handler checks to restart from 0.
        playImage.setVisibility(View.GONE);
        replayImage.setVisibility(View.VISIBLE);
        streamingContext.seekTimeline(timeline,
                timeline.getDuration(), 1,
                0);
        stopPlaybackTimer();
    }

    @Override
    public void onPlaybackStopped(NvsTimeline nvsTimeline) {

    }

    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {

    }
}
