/*
 * Plays one video full screen with the Meishe streaming engine. onCreate initialises the engine,
 * inflates the views and reads the name, url, fileType and fileSize extras. It then builds a
 * one-clip timeline from the url and starts playback, with the first frame choosing the timeline
 * size and screen orientation. A ProgressTicker that reposts itself on progressHandler refreshes
 * the clock, elapsed time and seek bar each second, and restarts the timeline from zero near its
 * end while playing is set. The playing and paused flags are shared by the click, seek bar, ticker
 * and lifecycle code.
 */
package cc.ralnedor.gcw.activity.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.compat.videoplayer.text.TimeFormatter;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.CaptureDataHolder;

import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;

import java.io.IOException;
import java.sql.Timestamp;

/**
 * Registered in setupTimeline as the engine's playback and streaming callback, and in initViews as
 * click listener for the back, title, play, speed and live window views; every callback body is
 * empty.
 */
public class DownVideoPlayerActivity extends BaseActivity implements MediaPlayer.OnSeekCompleteListener
        , NvsStreamingContext.PlaybackCallback, NvsStreamingContext.StreamingEngineCallback
{

    private TextView movieTimeView;
    private String currentTime;
    private FrameLayout titleLayout;
    private RelativeLayout bottomLayout;
    private ImageView backButton;
    private NvsLiveWindow liveWindow;
    private TextView movieNameView;
    private TextView playTimeView;
    private TextView playEndTimeView;
    private SeekBar seekBar;
    private TextView timeProgressView;
    private String videoName;
    private String url;
    private ImageView playButton;
    private Button releaseButton;
    private String fileSizeText;
    private String localFilePath;
    private int fileType;

    /**
     * True while the user wants playback; it gates the end-of-timeline loop and whether onResume
     * restarts the engine.
     */
    private boolean playing;
    /**
     * Set between onPause and onResume; while true the ticker stops reposting itself, so the
     * once-a-second refresh halts.
     */
    private boolean paused;
    private ProgressTicker progressTicker;

    private NvsStreamingContext streamingContext;
    private NvsTimeline timeline;
    private NvsVideoTrack videoTrack;
    private int initialOffset = 0;
    /**
     * Either 1.0 or 0.5, toggled by the speed button; it is applied to the clip and used to scale
     * the elapsed time label.
     */
    private double playbackSpeed = 1.0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The engine is initialised before the layout is inflated, so it already exists when the
        // live window in that layout is created.
        streamingContext = NvsStreamingContext.init(this, null);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                , WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.download_video_player);
        CaptureDataHolder.init(getApplicationContext());

        // The order matters: views must exist before the title is set, the timeline needs the url
        // from the extras, and startPlayback reads the timeline built here.
        initViews();
        readIntentExtras();
        showTitle();
        setupTimeline();
        setupControls();
        startPlayback();
    }

    private void initViews()
    {
        seekBar = (SeekBar) this.findViewById(R.id.seekBar);
        titleLayout = (FrameLayout) this.findViewById(R.id.title_fl);
        bottomLayout = (RelativeLayout) this.findViewById(R.id.buttom_lin);
        liveWindow = (NvsLiveWindow) this.findViewById(R.id.liveWindow);
        backButton = (ImageView) this.findViewById(R.id.video_back);
        timeProgressView = (TextView) this.findViewById(R.id.time_progress);
        backButton.setOnClickListener(this);
        playTimeView = (TextView) this.findViewById(R.id.play_time);
        playEndTimeView = (TextView) this.findViewById(R.id.play_end_time);
        movieNameView = (TextView) this.findViewById(R.id.movie_name);
        movieNameView.setOnClickListener(this);
        movieTimeView = (TextView) this.findViewById(R.id.movie_time);
        // Timestamp.toString gives "yyyy-mm-dd hh:mm:ss.f...", so characters 11 to 16 are the
        // local "hh:mm".
        currentTime = new Timestamp(System.currentTimeMillis()).toString().substring(11, 16);
        movieTimeView.setText(currentTime);
        playButton = (ImageView) this.findViewById(R.id.play);
        playButton.setOnClickListener(this);
        releaseButton = (Button) this.findViewById(R.id.movie_release_btn);
        releaseButton.setOnClickListener(this);
        liveWindow.setOnClickListener(this);
    }

    private void readIntentExtras()
    {
        videoName = getIntent().getStringExtra("name");
        url = getIntent().getStringExtra("url");
        fileType = getIntent().getIntExtra("fileType", 0);
        // Kept only as text; a missing extra becomes "0".
        fileSizeText = getIntent().getLongExtra("fileSize", 0) + "";
    }

    private void showTitle()
    {
        movieNameView.setText(videoName);
        movieTimeView.setVisibility(View.VISIBLE);
    }

    private void setupTimeline()
    {
        // The first frame of the video is sampled only to choose the timeline shape and screen
        // orientation.
        MediaMetadataRetriever metRet = new MediaMetadataRetriever();
        metRet.setDataSource(url);
        Bitmap bitmap = metRet.getFrameAtTime();
        try
        {
            // release is declared to throw a checked IOException, so it is wrapped; a failure is
            // printed and setup continues.
            metRet.release();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        int imageWidth;
        int imageHeight;

        // This check comes after the retriever is released, so an absent engine does not leave the
        // retriever open.
        if (streamingContext == null) return;

        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        // A missing frame counts as landscape. For example, a 1080x1920 frame is taller than wide
        // and takes the portrait branch with a 720x1280 timeline, while 1920x1080 gives 1280x720
        // landscape.
        if (bitmap == null || bitmap.getWidth() > bitmap.getHeight())
        {
            imageWidth = 1280;
            imageHeight = 720;
            videoEditRes.imageWidth = imageWidth;
            videoEditRes.imageHeight = imageHeight;
            //横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (bitmap.getWidth() == bitmap.getHeight())
        {
            imageWidth = 720;
            imageHeight = 720;
            videoEditRes.imageWidth = imageWidth;
            videoEditRes.imageHeight = imageHeight;
            //方形
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else
        {
            //竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            imageWidth = 720;
            imageHeight = 1280;
            videoEditRes.imageWidth = imageWidth;
            videoEditRes.imageHeight = imageHeight;
        }

        // Square pixels, 25 frames per second and 44100 Hz stereo audio, whatever the source's own
        // format is.
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;
        // Create a timeline with the specified video and audio resolutions.
        timeline = streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        // An early return here or below leaves later fields unset for the rest of the activity.
        if (timeline == null) return;
        liveWindow.setFillMode(1);
        streamingContext.connectTimelineWithLiveWindow(timeline, liveWindow);
        // Both callbacks point at this activity, whose handlers are all empty.
        streamingContext.setStreamingEngineCallback(this);
        streamingContext.setPlaybackCallback(this);

        videoTrack = timeline.appendVideoTrack();
        if (videoTrack == null) return;

        // Append a video clip to the timeline.
        videoTrack.appendClip(url);

        // Seek to frame 0.
        streamingContext.seekTimeline(timeline, 0, 1, 0);
    }

    private void setupControls()
    {
        setSeekBarListener();
    }

    private void seekAndPlay(long seekPos)
    {
        // Always seeks to zero first, then plays from seekPos; startProgressTicker only ever
        // passes 0.
        streamingContext.seekTimeline(timeline, 0, 1, 0);
        // Start playback from the given position.
        streamingContext.playbackTimeline(timeline, seekPos, -1, 1, true, 0);
    }

    private void startPlayback()
    {
        Log.d("test", "play video: " + url);
        // fileType 0 starts the ticker after a 10 ms delay and sets the end time label; 1 starts
        // it at once without that label; any other value starts nothing.
        if (fileType == 0)
        {
            new Handler().postDelayed(new Runnable()
            {
                public void run()
                {
                    startProgressTicker();
                }
            }, 10);

            // The duration is divided by 1000 before formatting, the same scale the elapsed time
            // label uses.
            playEndTimeView.setText(TimeFormatter.formatTime(timeline.getDuration() / 1000));
        } else if (fileType == 1)
        {
            startProgressTicker();
        }
    }

    private void startProgressTicker()
    {
        try
        {
            progressTicker = new ProgressTicker();
            // Only the first tick runs on this new thread; after that the ticker reposts itself on
            // progressHandler, which runs on the main thread.
            new Thread(progressTicker).start();
            seekAndPlay(0);
            // playing becomes true only if starting the thread and playback did not throw; an
            // exception is printed and the flag stays false.
            playing = true;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    class ProgressTicker implements Runnable
    {
        @Override
        public void run()
        {
            // Once paused is true the chain ends, because the ticker is not posted again; onResume
            // restarts it.
            if (!paused)
            {
                Message message = Message.obtain();
                progressHandler.sendMessage(message);
                // The next tick is queued 1000 ms later, so the display updates about once a
                // second.
                progressHandler.postDelayed(progressTicker, 1000);
            }
        }

    }

    private void setSeekBarListener()
    {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // Maps the thumb back to a timeline position. With max 100, progress 25 and
                // duration 40,000,000, the playback position is 25 * 40,000,000 / 100 =
                // 10,000,000.
                long pos = seekBar.getProgress() * timeline.getDuration() / seekBar.getMax();
                streamingContext.playbackTimeline(timeline, pos, -1, 1, true, 0);
                playing = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                // Clearing playing during a drag stops the ticker's end-of-timeline check from
                // restarting playback under the user's finger.
                playing = false;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
            }
        });
    }

    private void updateSeekBar(long pos)
    {
        // pos arrives already divided by 1000, matching this duration. With duration 40,000,000,
        // pos 10,000 and max 100, progress is 10,000 * 100 / 40,000 = 25.
        long timelineDuration = timeline.getDuration() / 1000;
        int seekBarMaxValue = seekBar.getMax();
        int progressPos = (int) (pos * seekBarMaxValue / timelineDuration);
        seekBar.setProgress(progressPos);
    }

    @SuppressLint("HandlerLeak")
    Handler progressHandler = new Handler()
    {
        //当有消息发送出来的时候就执行Handler的这个方法
        public void handleMessage(Message msg)
        {
            currentTime = new Timestamp(System.currentTimeMillis()).toString().substring(11, 16);
            movieTimeView.setText(currentTime);
            // At half speed the clip fills twice the timeline, so multiplying by playbackSpeed
            // shows source time: position 20,000,000 at 0.5 gives 10,000,000 / 1000 = 10,000.
            playTimeView.setText(TimeFormatter.formatTime((long) (1.0 * streamingContext.getTimelineCurrentPosition(timeline) * playbackSpeed / 1000)));
            updateSeekBar(streamingContext.getTimelineCurrentPosition(timeline) / 1000);
            // Loops the video. With duration 40,000,000 and position 39,500,000, the remainder is
            // 40,000 - 39,500 = 500, below 1000, so playback restarts from 0.
            if (playing && timeline.getDuration() / 1000 - streamingContext.getTimelineCurrentPosition(timeline) / 1000 < 1000)
            {
                streamingContext.playbackTimeline(timeline, 0L, -1, 1, true, 0);
            }
        }
    };

    @Override
    protected void onTaskResult(NetTask task)
    {
        // A null result is ignored; otherwise the switch has only a default case, so no request
        // code is acted on.
        if (task.result == null) return;
        switch (task.requestCode)
        {
            default:
                break;
        }
    }

    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.video_back:
                // The broadcast is sent only when localFilePath holds a non-empty path; either way
                // the activity returns RESULT_OK and closes.
                if (localFilePath != null && !localFilePath.equals(""))
                {
                    sendBroadcast(new Intent("RECORDING_SHOW_LOCALVIDEO"));
                }
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.liveWindow:
                // The bottom bar's visibility decides the state, and the title bar is always set
                // to match it.
                if (bottomLayout.isShown())
                {
                    bottomLayout.setVisibility(View.GONE);
                    titleLayout.setVisibility(View.GONE);
                } else
                {
                    bottomLayout.setVisibility(View.VISIBLE);
                    titleLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.play:
                // Pausing stops the engine and disables the seek bar; resuming plays again from
                // the engine's current position instead of from zero.
                if (playing)
                {
                    playButton.setImageResource(R.drawable.player_play_new);
                    playing = false;
                    seekBar.setEnabled(false);
                    streamingContext.stop();
                } else
                {
                    playButton.setImageResource(R.drawable.player_pause_new);
                    playing = true;
                    seekBar.setEnabled(true);
                    streamingContext.playbackTimeline(timeline, streamingContext.getTimelineCurrentPosition(timeline), -1, 1, true, 0);
                }
                break;
            case R.id.movie_release_btn:
                // Toggles between normal and half speed on the first clip, then restarts playback
                // at the current position so the new speed takes effect.
                if (playbackSpeed == 1.0)
                {
                    playbackSpeed = 0.5;
                } else
                {
                    playbackSpeed = 1.0;
                }

                videoTrack.getClipByIndex(0).changeSpeed(playbackSpeed);
                streamingContext.playbackTimeline(timeline, streamingContext.getTimelineCurrentPosition(timeline), -1, 1, true, 0);
                break;
            default:
                break;
        }
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Sends the back key through the back button's click path so both exits broadcast, set
            // the result and finish the same way.
            backButton.performClick();
            return false;
        } else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    protected void onPause()
    {
        super.onPause();
        // Set before stopping the engine so the next tick will not repost itself.
        paused = true;
        streamingContext.stop();

        String pageName = getClass().getSimpleName();
        AnalyticsManager.getInstance().onPageEnd(pageName);
        AnalyticsManager.getInstance().onPause(this);
    }

    protected void onResume()
    {
        super.onResume();
        if (paused)
        {
            paused = false;
            if (progressTicker != null)
            {
                // Any queued tick is removed before posting a new one, so only one ticker chain
                // runs after resuming.
                progressHandler.removeCallbacks(progressTicker);
                progressHandler.post(progressTicker);
            }
            // The engine restarts only if the user had been playing before the pause; a
            // user-paused video stays stopped.
            if (playing)
            {
                streamingContext.playbackTimeline(timeline, streamingContext.getTimelineCurrentPosition(timeline), -1, 1, true, 0);
            }
        }

        String pageName = getClass().getSimpleName();
        AnalyticsManager.getInstance().onPageStart(pageName);
        AnalyticsManager.getInstance().onResume(this);
    }

    protected void onDestroy()
    {
        // The field is cleared before the shared engine is closed.
        streamingContext = null;
        NvsStreamingContext.close();
        super.onDestroy();
    }

    // Streaming engine callbacks.
    @Override
    public void onStreamingEngineStateChanged(int state)
    {
    }

    // Playback callbacks.
    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline timeline)
    {
    }

    @Override
    public void onPlaybackStopped(NvsTimeline timeline)
    {
    }

    /**
     * Left empty; looping at the end is done by the ticker's check in progressHandler, not by this
     * callback.
     */
    @Override
    public void onPlaybackEOF(NvsTimeline timeline)
    {
    }

    @Override
    public void onFirstVideoFramePresented(NvsTimeline timeline)
    {
    }

    public void onSeekComplete(MediaPlayer mp)
    {
    }
}
