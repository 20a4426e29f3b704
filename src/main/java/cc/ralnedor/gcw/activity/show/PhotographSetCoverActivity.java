/*
 * Lets the user pick a cover frame for one video, passed under the "filePath" extra. onCreate
 * fetches the shared streaming context, binds views, reads the intent, builds a 540x960, 25 fps
 * timeline holding the clip and previews it in the live window, samples frames into frameBitmaps
 * and a thumbnail strip, and then wires the touch handling. That order is needed: extractFrames
 * reads videoTrack from setupTimeline, and initCoverRange reads frameBitmaps, frameCount and
 * screenWidth from extractFrames. Touching the strip moves a bar and selects the frame under the
 * finger. Confirm writes that frame as a PNG named after the "coverName" extra and returns -1 when
 * the write succeeds.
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
import android.widget.ImageButton;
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

public class PhotographSetCoverActivity extends BaseActivity implements NvsStreamingContext.PlaybackCallback,NvsStreamingContext.StreamingEngineCallback {

    private String logTag = "douyin_editVideo";
    private NvsStreamingContext streamingContext;
    private NvsVideoTrack videoTrack;

    private NvsAudioTrack audioTrack;
    private NvsLiveWindow liveWindow;
    private NvsTimeline timeline;


    private ArrayList<String> filePaths;
    private NvsVideoClip videoClip;
    private LinearLayout thumbnailLayout;


    private TextView inTimeView;

    private TextView outTimeView;

    private ImageView previewImage;
    private RelativeLayout previewLayout;

    private ImageView coverImage;

    private ImageButton closeButton;
    /**
     * Times here are in microseconds, the unit timeline.getDuration() returns and formatTime
     * divides by a million.
     */
    private float inTime;
    private float outTime;

    private TextView confirmButton;
    private FxSelect rangeSelector;
    private long duration;
    /**
     * Holds one bitmap per thumbnail, in strip order; currentIndex points into this list.
     */
    private ArrayList<Bitmap> frameBitmaps;

    private NvsVideoFrameRetriever frameRetriever;

    private  boolean autoSeek = true;
    private String coverFileName;
    private int frameCount;

    private int screenWidth;
    private ImageView rangeBar;
    private float handleWidth;
    /**
     * Index of the selected frame in frameBitmaps; confirm saves the bitmap at this index.
     */
    private  int currentIndex;
    private float initialOutTime;
    private ImageView coverRangeImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.photograph_setcover);

        streamingContext = NvsStreamingContext.getInstance();

        findViews();

        loadIntentData();
        setupTimeline();

        extractFrames(filePaths);
        initCoverRange();

    }

    /**
     * The handle is 6.944% of the screen width, and the bar starts at half the screen minus one
     * handle; on a 1080 px screen the handle is about 75 px and the bar 540 - 75 = 465 px. The
     * middle frame (index 2 of 5) is preselected.
     */
    private void initCoverRange() {
        // rangeBar starts at the middle of the screen, minus the handle width
        handleWidth = (float)(screenWidth*0.06944);
         int barWidth = (int)( screenWidth/2-handleWidth);
        RelativeLayout.LayoutParams layoutParams =  (RelativeLayout.LayoutParams)rangeBar.getLayoutParams();
        layoutParams.width = barWidth;
        rangeBar.setLayoutParams(layoutParams);

        coverRangeImage.setBackground(new BitmapDrawable(frameBitmaps.get(frameCount/2)));
        coverImage.setImageBitmap(frameBitmaps.get(frameCount/2));
        currentIndex = frameCount/2;

        thumbnailLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        float x = event.getX();

                        // The bar is resized only while x lies between one handle width from the
                        // left edge and one from the right. The frame index is picked either way,
                        // as x's share of the screen times frameCount: at 1080 px with 5 frames, x
                        // = 600 gives 2.77, which truncates to 2.
                        if((x-handleWidth)>=0&&(x-handleWidth)<=(screenWidth-2*handleWidth) ) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rangeBar.getLayoutParams();
                            layoutParams.width = (int) (x - handleWidth);
                            rangeBar.setLayoutParams(layoutParams);
                        }
                        int i = (int) (x/screenWidth * frameCount);
                        if (i!= currentIndex){

                            // A touch at the very right edge gives i equal to frameCount, which
                            // this bound skips.
                            if (i <frameBitmaps.size()) {
                                coverRangeImage.setBackground(new BitmapDrawable(frameBitmaps.get(i)));
                                coverImage.setImageBitmap(frameBitmaps.get(i));
                                currentIndex  = i;
                            }
                        }
                        break;

                    // Dragging repeats the down-event logic, so the bar and the cover follow the
                    // finger.
                    case MotionEvent.ACTION_MOVE:
                         x = event.getX();

                        if((x-handleWidth)>=0&&(x-handleWidth)<=(screenWidth-2*handleWidth) ) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rangeBar.getLayoutParams();
                            layoutParams.width = (int) (x - handleWidth);
                            rangeBar.setLayoutParams(layoutParams);
                        }
                        int i1 = (int) (x/screenWidth * frameCount);
                            if (i1!= currentIndex){
                                if (i1 <frameBitmaps.size()) {
                                    coverRangeImage.setBackground(new BitmapDrawable(frameBitmaps.get(i1)));
                                    coverImage.setImageBitmap(frameBitmaps.get(i1));
                                    currentIndex  = i1;
                                }
                        }
                        break;
                    case MotionEvent.ACTION_UP:

                        break;
                }
                // The listener consumes every event; a down event that is not consumed would stop
                // the later move events from arriving.
                return true;
            }
        });

        // 70% of the duration, so a 10 s timeline gives 7,000,000 µs.
        outTime = timeline.getDuration() / 100.0F * 70.0F;
        initialOutTime = timeline.getDuration() / 100.0F * 70.0F;
        outTimeView.setText(formatTime((long) outTime));

        final LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, -1);
        rangeSelector = new FxSelect(this);
        rangeSelector.setVisibility(View.VISIBLE);

        inTimeView.setText(formatTime(0));
        outTimeView.setText(formatTime(timeline.getDuration()));

        // Progress is a percentage from 0 to 100. A first value of 25 on an 8 s timeline gives an
        // in time of 2 s, and the preview seeks there. The second callback scales the saved
        // duration field and seeks to the current position again.
        rangeSelector.setOndataChanged(new RangeProgressBar.OnDataChangedListener() {
            @Override
            public void onFirstDataChanged(float progress) {
                inTime = progress / 100.0F * timeline.getDuration();
                inTimeView.setText(formatTime((long)inTime));
                Log.d("test","inTime="+inTime);
                streamingContext.seekTimeline(timeline, (long)inTime, 1, 0);
            }

            @Override
            public void onSecondDataChanged(float progress) {
                outTime = duration / 100.0F * progress;
              streamingContext.seekTimeline(timeline, streamingContext.getTimelineCurrentPosition(timeline), 1, 0);
            }
        });
    }

    /**
     * Continues only when the capture directory exists or can be created. The single path is
     * wrapped in a list because setupTimeline and extractFrames take lists. Without "coverName"
     * finish() is called, but it only requests closing, so the rest of onCreate still runs.
     */
    private void loadIntentData() {
        File localFile1 = new File(MainConstants.captureDirPath);
        if (localFile1.exists() || localFile1.mkdirs()) {
            Intent intent = getIntent();
            String filePath = intent.getStringExtra("filePath");

            filePaths = new ArrayList<>();
            filePaths.add(filePath);
            if (intent != null&&intent.getStringExtra("coverName")!=null){
            }else {
                finish();
            }
            coverFileName  = intent.getStringExtra("coverName");
            Log.d(logTag, "getDataFromIntent: "+filePaths);
            return;
        }

        Log.d(logTag, "Failed to make Compile directory");
    }

    private void findViews() {

        closeButton = (ImageButton)findViewById(R.id.img_close);
        liveWindow = (NvsLiveWindow)findViewById(R.id.live_window);

        inTimeView = (TextView)findViewById(R.id.in_time);
        outTimeView = (TextView)findViewById(R.id.out_time);

        rangeBar = (ImageView)findViewById(R.id.range_bar);

        coverRangeImage = (ImageView)findViewById(R.id.img_cover_range);

        previewImage = (ImageView)findViewById(R.id.img_preview);

        previewLayout = (RelativeLayout)findViewById(R.id.layout_preview);
        confirmButton = (TextView)findViewById(R.id.text_confirm);
        coverImage = (ImageView)findViewById(R.id.img_cover);
        thumbnailLayout = (LinearLayout)findViewById(R.id.sequence_view_linear_layout);


        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }



    private String formatTime(int microsTime) {
        return formatTime((long) microsTime);
    }

    /**
     * Whole seconds only, with hours shown only when nonzero: 95,000,000 µs gives "01:35", and
     * 3,725,000,000 µs, which is 3725 s, gives "01:02:05".
     */
    private String formatTime(long microsTime) {
        int sec = (int) (microsTime / 1000000);
        int hour = sec / 3600;
        int min = sec % 3600 / 60;
        int second = sec % 60;
        if (hour > 0) {
            return String.format("%02d:%02d:%02d", new Object[]{Integer.valueOf(hour), Integer.valueOf(min), Integer.valueOf(second)});
        }
        return String.format("%02d:%02d", new Object[]{Integer.valueOf(min), Integer.valueOf(second)});
    }




    /**
     * Each failed step logs and returns early, leaving the later fields null. The activity
     * registers itself for engine and playback callbacks here, and onDestroy unregisters them.
     */
    private void setupTimeline() {
        if (streamingContext == null) {
            Log.e(logTag, "m_streamingContext is null!");

            return;
        }

        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        videoEditRes.imageWidth = 540;
        videoEditRes.imageHeight = 960;
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;
        timeline = streamingContext.createTimeline(videoEditRes,  videoFps, audioEditRes);
        if (timeline == null) {
            Log.e(logTag, "m_newTimeLine is null!");
            return;
        }

        liveWindow.setFillMode(1);
        streamingContext.connectTimelineWithLiveWindow(timeline, liveWindow);
        streamingContext.setStreamingEngineCallback(this);
        streamingContext.setPlaybackCallback(this);

        videoTrack = timeline.appendVideoTrack();
        if (videoTrack == null) {
            Log.e(logTag, "m_videoTrack is null!");
            return;
        }

        audioTrack = timeline.appendAudioTrack();
        if (audioTrack == null) {
            Log.e(logTag, "m_audioTrack is null!");
            return;
        }
        if (filePaths.size()==0){
            Log.e(logTag, "clip is null!");
            return;
        }
        for (int i=0;i<filePaths.size();i++){
            // Clips are appended back to back, so videoClip ends up holding the last one.
            videoClip = videoTrack.appendClip(filePaths.get(i));
        }
        duration = timeline.getDuration();
        // Seeking to 0 makes the live window show the first frame.
        streamingContext.seekTimeline(timeline, 0, 1, 0);
    }






    /**
     * Reads the screen width, which initCoverRange's touch maths depends on, and sizes the
     * sampling from the first clip's out point.
     */
    private void extractFrames(List<String> paths) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
         screenWidth = displayMetrics.widthPixels ;
        NvsClip clip = videoTrack.getClipByIndex(0);
        frameRetriever = streamingContext.createVideoFrameRetriever(paths.get(0));
         frameBitmaps = new ArrayList<>();
        frameCount = 5;
        long clipOutPoint = clip.getOutPoint();

        //视频时长范围     帧数
        //<= 5s            5
        //(5,15]s          clipOutPoint /1000000
        //(15,60]s         clipOutPoint /2000000
        //>60s             clipOutPoint /5000000
        if (clipOutPoint>5000000&&clipOutPoint<=15000000){
            // Worked cases: a 4 s clip keeps 5 frames, 12 s gives 12, exactly 60 s falls in the
            // second branch and gives 30, and 120 s gives 24.
            frameCount = (int)(clipOutPoint /1000000);
        }else if (clipOutPoint>15000000&&clipOutPoint<=60000000){
            frameCount = (int)(clipOutPoint /2000000);
        }else if (clipOutPoint>60000000){
            frameCount = (int)(clipOutPoint /5000000);
        }


        for (int i=0;i<frameCount;i++){
            ImageView imageView = new ImageView(this);
            // Multiplying before dividing keeps the long arithmetic exact; a 12 s clip with 12
            // frames samples at 0, 1 000 000, ... 11 000 000 µs.
            frameBitmaps.add(frameRetriever.getFrameAtTime(i*clipOutPoint/frameCount,0));
            imageView.setImageBitmap(frameRetriever.getFrameAtTime(i*clipOutPoint/frameCount,0));
            imageView.setScaleType(ImageView.ScaleType.MATRIX);

            // Every thumbnail gets an equal share of the screen width, 1080 / 12 = 90 px for
            // example, so touch x maps back linearly to a frame index.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth/frameCount, LinearLayout.LayoutParams.MATCH_PARENT);

            thumbnailLayout.addView(imageView,params);


        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Confirm closes the screen only when saveBitmap returns true; on a failed write the activity
     * stays open so the user can retry.
     */
    @Override
    public void onClick(View v) {
        Bitmap frameBitmap ;
        String path;
        switch (v.getId()) {
            case R.id.img_close:
                finish();
                break;

            case R.id.text_confirm:
                frameBitmap= frameBitmaps.get(currentIndex);
                // The cover is written as captureCoverDirPath + coverName + ".png".
                path = MainConstants.captureCoverDirPath +coverFileName  +  ".png";
                if (frameBitmap!=null) {
                  if( BitmapUtil.saveBitmap(frameBitmap,path)){
                      Intent intent = new Intent();
                      setResult(-1, intent);
                      finish();
                  }
                }


                break;
        }
    }

    /**
     * The streaming context comes from getInstance and is shared, so the callbacks pointing at
     * this activity are cleared before it goes away. The frame retriever is released here too.
     */
    @Override
    protected void onDestroy() {
        if (streamingContext != null) {
            streamingContext.setStreamingEngineCallback(null);
            streamingContext.setPlaybackCallback(null);
        }
        if (frameRetriever != null) {
            frameRetriever.release();
        }
        super.onDestroy();
    }

    /**
     * The engine and playback callbacks only log or do nothing.
     */
    @Override
    public void onStreamingEngineStateChanged(int i) {
        Log.d("test","onStreamingEngineStateChanged");
    }

    @Override
    public void onFirstVideoFramePresented(NvsTimeline nvsTimeline) {
        Log.d("test","onFirstVideoFramePresented");
    }

    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {

    }

    @Override
    public void onPlaybackStopped(NvsTimeline nvsTimeline) {

    }

    @Override
    public void onPlaybackEOF(NvsTimeline nvsTimeline) {

    }

    @Override
    protected void onTaskResult(NetTask task) {

    }

}
