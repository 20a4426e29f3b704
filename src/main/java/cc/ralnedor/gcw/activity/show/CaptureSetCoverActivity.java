/*
 * Lets the user pick a cover image for one finished video by sliding along a strip of thumbnails
 * taken from it. onCreate reads the video path and cover name, builds a one-clip timeline on the
 * shared streaming engine, and extracts evenly spaced frames into frames and the thumbnail strip.
 * It then wires up touch handling, and this order matters because setupTouchAndRange reads frames,
 * frameCount and screenWidth, which are set during extraction. Touches map an x position to a
 * frame index kept in currentIndex. The confirm button saves that frame as a PNG named after
 * coverName and returns RESULT_OK.
 */
package cc.ralnedor.gcw.activity.show;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.utils.BitmapUtil;
import cc.ralnedor.gcw.views.capture.FxSelect;
import cc.ralnedor.gcw.views.capture.RangeProgressBar;

import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFrameRetriever;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 对视频合成后选择视频的封面的页面
 * */
public class CaptureSetCoverActivity extends BaseActivity implements NvsStreamingContext.PlaybackCallback, NvsStreamingContext.StreamingEngineCallback {

    // 视频预览的控件
    private NvsLiveWindow       liveWindow;

    // 需要生成封面的视频路径
    private ArrayList<String> coverPaths;
    private String            coverName;

    // 视频时间轴对象
    private NvsTimeline        timeline;
    private NvsVideoTrack    videoTrack;
    private NvsAudioTrack    audioTrack;
    private NvsVideoClip     videoClip;
    private TextView inTimeText;
    private TextView outTimeText;
    private ImageView rangeBar;
    private ImageView coverRange;
    private ImageView confirmButton;
    private ImageView coverImage;

    // 时间轴时间操作数据
    private float rangeWidth;
    /**
     * inTime and outTime are in microseconds of timeline time; outTime starts as the first clip's
     * out point, set in extractFrames.
     */
    private float inTime;
    private float outTime;
    /**
     * Captured in initTimeline once the clip is added, and used by onSecondDataChanged.
     */
    private long timelineDuration;

    // 保存封面的图片集合
    private ArrayList<Bitmap> frames;
    // 抽取封面的图片数量
    private int frameCount;

    // 封面选择条的间距
    private float sidePadding;

    // 抽取的视频帧界面数据
    private LinearLayout thumbnailContainer;
    /**
     * Index into frames of the chosen cover; it starts at frameCount / 2.
     */
    private int currentIndex;
    /**
     * Display width in pixels, set in extractFrames and used to map touch x to a frame and to size
     * the thumbnails.
     */
    private int screenWidth;
    // 播放条
    private FxSelect fxSelect;

    // 视频帧获取器
    private NvsVideoFrameRetriever   frameRetriever;
    private String logTag = "douyin_editVideo";
    // 时间线的操作对象
    private NvsStreamingContext streamingContext;

    private RelativeLayout previewLayout;
    private ImageView previewImage;
    private boolean isInitialLoad = true;
    private int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.capture_setcover);
        streamingContext = NvsStreamingContext.getInstance();

        // 初始化界面控件
        findViews();
        // 获取从预览界面传递过来的数据
        readCoverIntent();
        // Null here means the output folder could not be created, because readCoverIntent then
        // returns before building the list.
        if (coverPaths == null) {
            finish();
            return;
        }
        // 初始化时间轴，添加视频轨道
        initTimeline();
        // 抽取视频帧作为封面候选
        extractFrames(coverPaths);

        // 触摸事件设置，主要用来设置封面的显示
        setupTouchAndRange();
    }

    /**
     * 触摸事件设置，主要用来设置封面的显示
     * */
    private void setupTouchAndRange(){
        // Padding is about 6.944% of the width on each side; on a 1080-pixel screen it is about
        // 75, so the bar starts 465 pixels wide.
        sidePadding = (float) (screenWidth * 0.06944);
        int width = (int) (screenWidth / 2 - sidePadding);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rangeBar.getLayoutParams();
        params.width = width;
        rangeBar.setLayoutParams(params);
        // frameCount is at least 5 after extractFrames, so index frameCount / 2 exists; with 10
        // frames the cover starts at index 5.
        coverRange.setBackground(new BitmapDrawable(frames.get(frameCount / 2)));
        coverImage.setImageBitmap(frames.get(frameCount/2));
        currentIndex = frameCount / 2;

        thumbnailContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        float xPos = event.getX();
                        // The bar width follows the finger only inside the padded strip; outside
                        // it the bar keeps its last width, but the frame index below still
                        // updates.
                        if (xPos - sidePadding >= 0 && xPos - sidePadding <= screenWidth - sidePadding * 2) {

                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rangeBar.getLayoutParams();
                            params.width = (int) (xPos - sidePadding);
                            rangeBar.setLayoutParams(params);
                        }
                        // The index uses the full screen width, not the padded strip: on 1080
                        // pixels with 10 frames, x = 540 gives 5, and x equal to the width gives
                        // 10, which the size check below skips.
                        int index = (int) (xPos / screenWidth * frameCount);
                        Log.d("test", "currentIndex=" + index);

                        // The images are swapped only when the index changes, so small moves
                        // within one thumbnail cause no work.
                        if (index != currentIndex){
                            if (index < frames.size()){
                                coverRange.setBackground(new BitmapDrawable(frames.get(index)));
                                coverImage.setImageBitmap(frames.get(index));
                                currentIndex = index;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float xPos1 = event.getX();
                        // Same mapping as ACTION_DOWN, so dragging updates the cover continuously.
                        if (xPos1 - sidePadding >= 0 && xPos1 - sidePadding <= screenWidth - sidePadding * 2) {
                            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) rangeBar.getLayoutParams();
                            params1.width = (int) (xPos1 - sidePadding);
                            rangeBar.setLayoutParams(params1);
                        }
                        int index1 = (int) (xPos1 / screenWidth * frameCount);
                        Log.d("test", "currentIndex1=" + index1);
                        if (index1 != currentIndex){
                            if (index1 < frames.size()){
                                coverRange.setBackground(new BitmapDrawable(frames.get(index1)));
                                coverImage.setImageBitmap(frames.get(index1));
                                currentIndex = index1;
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Returning true claims the gesture, which is needed to keep receiving the
                // following ACTION_MOVE events.
                return true;
            }
        });

        // Seventy percent of the timeline duration, for example 7000000 for a 10-second video.
        rangeWidth = (float) timeline.getDuration() / 100 * 70;
        outTimeText.setText(formatTime((long) outTime));
        LinearLayout.LayoutParams mActivityParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        fxSelect = new FxSelect(this);
        fxSelect.setVisibility(View.VISIBLE);

        inTimeText.setText(formatTime(0));
        // Shows the full range from 00:00 to the timeline length, replacing the out-point text
        // written above.
        outTimeText.setText(formatTime(timeline.getDuration()));

        fxSelect.setOndataChanged(new RangeProgressBar.OnDataChangedListener() {
            @Override
            public void onFirstDataChanged(float first) {
                // first is a percentage: 50 on a 10000000-microsecond timeline gives inTime
                // 5000000, which is shown as 00:05, and the preview seeks there.
                inTime = first / 100.0F * timeline.getDuration();
                inTimeText.setText(formatTime((long) inTime));
                Log.d("test", "inTime=" + inTime);
                streamingContext.seekTimeline(timeline, (long)inTime, 1, 0);
            }

            @Override
            public void onSecondDataChanged(float second) {
                // Only records the new out point; seeking to the current position just redraws the
                // present frame.
                outTime = timelineDuration / 100.0F * second;
                streamingContext.seekTimeline(timeline, streamingContext.getTimelineCurrentPosition(timeline), 1, 0);
            }
        });
    }

    /**
     * 获取要设置封面的路径
     * */
    private void readCoverIntent(){
        // The cut-video folder is created first; if that fails, the method returns with coverPaths
        // still null.
        File file = new File( MainConstants.RECORD_CUT_VIDEO_DIR);
        if( !file.exists() ) {
            boolean m = file.mkdirs();
            if (!m) {
                Log.d(logTag,"Failed to make Compile directory");
                return;
            }
        }
        Intent intent = getIntent();
        String cover = intent.getStringExtra("filePath");
        // The single path is wrapped in a list because initTimeline and extractFrames both work on
        // a list.
        coverPaths = new ArrayList<>();
        coverPaths.add(cover);
        // Without a cover name the screen finishes, since the saved file is named after it.
        if (intent == null || intent.getStringExtra("coverName") == null){
            finish();
        }
        coverName = intent.getStringExtra("coverName");

        Log.d(logTag, "getDataFromIntent: " + coverPaths);
    }

    /**
     * 初始化界面控件
     *
     */
    private void findViews() {
        liveWindow = (NvsLiveWindow) findViewById(R.id.live_window);
        inTimeText = (TextView) findViewById(R.id.in_time);
        outTimeText = (TextView) findViewById(R.id.out_time);
        rangeBar = (ImageView) findViewById(R.id.range_bar);
        coverRange = (ImageView) findViewById(R.id.img_cover_range);
        previewImage = (ImageView) findViewById(R.id.img_preview);
        previewLayout = (RelativeLayout) findViewById(R.id.layout_preview);
        confirmButton = (ImageView) findViewById(R.id.text_confirm);
        coverImage = (ImageView) findViewById(R.id.img_cover);

        thumbnailContainer = (LinearLayout) findViewById(R.id.sequence_view_linear_layout);
        confirmButton.setOnClickListener(this);
    }

    /**
     * 格式化时间
     *
     */
    private String formatTime(long micros) {
        // Truncates to whole seconds: 125000000 becomes 125 s and then "02:05"; 3725 s gives
        // "01:02:05", because hours are shown only when nonzero.
        int time = (int) (micros / 1000000);    //微秒转换为秒
        int hour = time / 3600;
        int minute = time % 3600 / 60;
        int second = time % 60;
        String duration;
        if (hour > 0) {
            duration = String.format("%02d:%02d:%02d", hour, minute, second);
        } else {
            duration = String.format("%02d:%02d", minute, second);
        }
        return duration;
    }

    /**
     * 初始化时间轴，给时间轴添加视频轨道
     *
     */
    private void initTimeline() {

        if (streamingContext == null) {
            Log.e(logTag,"m_streamingContext is null!");
            return;
        }
        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        // Same 540x960, 25 fps, 44.1 kHz stereo settings as CapturePreviewAllActivity uses.
        videoEditRes.imageWidth = 540;
        videoEditRes.imageHeight = 960;
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;
        timeline = streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        if (timeline == null) {
            Log.e(logTag,"m_newTimeLine is null!");
            return;
        }
        liveWindow.setFillMode(1);
        streamingContext.connectTimelineWithLiveWindow(timeline, liveWindow);
        streamingContext.setStreamingEngineCallback(this);
        // The callbacks stay registered on the shared engine; onDestroy removes the timeline from
        // it.
        streamingContext.setPlaybackCallback(this);
        //add video track and audio track
        videoTrack = timeline.appendVideoTrack();
        if (videoTrack == null) {
            Log.e(logTag,"m_videoTrack is null!");
            return;
        }
        audioTrack = timeline.appendAudioTrack();
        if (audioTrack == null) {
            Log.e(logTag,"m_audioTrack is null!");
            return;
        }

        if (coverPaths.size() == 0) {
            Log.e(logTag,"clip is null!");
            return;
        }

        // Clips are appended in order, so videoClip ends up holding the last one.
        for (int i = 0; i < coverPaths.size(); i++) {
            videoClip = videoTrack.appendClip(coverPaths.get(i));
        }

        // Cached for onSecondDataChanged, which converts its percentage against this value.
        timelineDuration = timeline.getDuration();
        streamingContext.seekTimeline(timeline, 0, 1, 0);
    }

    /**
     * 获取视频轨道的视频帧
     * 视频入点 = 0
     * 视频出点 = 第一个片段的出点
     * 
     * */
    private void extractFrames(List<String> coverVideoPaths) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // screenWidth is set here, so this method must run before setupTouchAndRange.
        screenWidth = dm.widthPixels;

        NvsClip firstClip = videoTrack.getClipByIndex(0);

        // This retriever is kept in a field and released in onDestroy; the frames below come from
        // a second retriever that is released at the end of this method.
        frameRetriever = streamingContext.createVideoFrameRetriever(coverVideoPaths.get(0));
        frames = new ArrayList<Bitmap>();
        // The frame count depends on the first clip's length: up to 5 s gives 5, up to 15 s one
        // per second (12 s gives 12), up to 60 s one per 2 s (40 s gives 20), and beyond that one
        // per 5 s (120 s gives 24).
        frameCount = 5;
        outTime = firstClip.getOutPoint();
        if (outTime > 5000000 && outTime <= 15000000){
            frameCount = (int) (outTime / 1000000);
        } else if (outTime > 15000000 && outTime <= 60000000){
            frameCount = (int) (outTime / 2000000);
        } else if (outTime > 60000000){
            frameCount = (int) (outTime / 5000000);
        }
        NvsVideoFrameRetriever videoFrameRetriever =  streamingContext.createVideoFrameRetriever(coverVideoPaths.get(0));
        for(int i = 0; i < frameCount; i++) {
            ImageView frameView = new ImageView(this);
            // 获取指定时间点的视频帧。
            Bitmap image = videoFrameRetriever.getFrameAtTime((long) ((outTime * i) / frameCount), 1);
            frames.add(image);
            frameView.setImageBitmap(image);
            frameView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Each thumbnail gets an equal share of the screen width, for example 108 pixels each
            // for 10 frames on a 1080-pixel screen.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / frameCount, LinearLayout.LayoutParams.MATCH_PARENT);
            thumbnailContainer.addView(frameView, params);
        }
        videoFrameRetriever.release();
    }

    @Override
    protected void onTaskResult(NetTask task) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases the kept frame retriever and removes the timeline, which would otherwise stay
        // in the shared context.
        if (frameRetriever != null) {
            frameRetriever.release();
            frameRetriever = null;
        }
        if (timeline != null) {
            streamingContext.removeTimeline(timeline);
            timeline = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStreamingEngineStateChanged(int i) {
        Log.d("test", "onStreamingEngineStateChanged");
    }

    @Override
    public void onFirstVideoFramePresented(NvsTimeline nvsTimeline) {
        Log.d("test", "onFirstVideoFramePresented");
    }

    @Override
    public void onPlaybackEOF(NvsTimeline nvsTimeline) {

    }

    @Override
    public void onPlaybackStopped(NvsTimeline nvsTimeline) {

    }

    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.text_confirm:
                // currentIndex starts at the middle frame and changes only through touches on the
                // thumbnail strip.
                Bitmap cover = frames.get(currentIndex);
                // Saved as coverName plus .png in the cover folder; the screen closes with
                // RESULT_OK only when the bitmap exists and saving reports success, otherwise it
                // stays open.
                if (cover != null && BitmapUtil.saveBitmap(cover, MainConstants.captureCoverDirPath + coverName + ".png")) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
