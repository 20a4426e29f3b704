/*
 * Plays one video full screen in landscape, taking its address and metadata either from a
 * serialized movie bean or from plain intent extras, and can hand the same address to a Lelink
 * receiver for casting. Once the player is prepared, a once-a-second tick moves the seek bar, and
 * the seek bar's change listener turns that position into playedSeconds. savePlayRecord reads
 * playedSeconds on pause, on user pause and on completion: it writes a local resume offset and may
 * upload the played span. Taps toggle the control overlay, which also hides itself four seconds
 * after being shown; horizontal drags step a pending seek position.
 */
package cc.ralnedor.gcw.activity.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.utils.IntParser;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.common.ProjectionScreenActivity;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.compat.cache.MediaResourceStore;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.compat.videoplayer.text.TimeFormatter;
import cc.ralnedor.gcw.param.VideoPlayRecordParam;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UserSession;

import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.api.LelinkPlayer;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnSeekCompleteListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.sql.Timestamp;
import java.util.Locale;

public class PLVideoTextureActivity extends BaseActivity {

    private static final String TAG = PLVideoTextureActivity.class.getSimpleName();
    private MediaResourceStore playRecordCache;
    /**
     * Built as id-title-videoId from the bean, so id "12", title "A" and videoId "v" give
     * "12-A-v"; stays null when the plain-extras path is used.
     */
    private String recordKey;

    private OneMovieBean movieBean;
    private String movieName;
    private int movieId = 0;
    private String localVideoId;
    private String fileSizeText;
    private int fileType;
    private String videoId;
    private String videoUrl;

    private FrameLayout touchLayout;
    private PLVideoTextureView videoView;

    private RelativeLayout titleLayout;
    private TextView movieNameView;
    private LinearLayout toTvLayout;

    private ImageView backButton;
    private TextView playTimeView;
    private SeekBar seekBar;
    private ImageView playButton;
    private Button speedButton;
    private Button mirrorButton;
    private TextView seekTimeView;
    private LinearLayout speedLayout;
    private TextView speed0View;
    private TextView speed1View;
    private TextView speed2View;
    private TextView speed3View;
    private TextView endTimeView;

    private RelativeLayout bottomLayout;
    private PlaybackProgressTask progressTask;

    private String clockTime;

    /**
     * Resume offset in units of playedSeconds * 100000 / duration in milliseconds. It stays -1 on
     * the bean path and is read from the "playProgress" extra otherwise; preparation only seeks
     * when it is above zero.
     */
    private long playProgressOffset = -1;
    /**
     * Start, in seconds, of the span not yet uploaded; each successful upload moves it up to
     * playedSeconds.
     */
    private int playStartSeconds;
    /**
     * Seconds derived from the seek bar position, not read from the player directly, so it follows
     * whatever the bar shows.
     */
    private int playedSeconds;

    /**
     * Starts true so the first onResume starts playback; a user pause keeps it false across later
     * resumes.
     */
    private boolean playing = true;
    private boolean mirrored;
    /**
     * Set in onDestroy; PlaybackProgressTask checks it to stop rescheduling itself.
     */
    private boolean destroyed;

    /**
     * projectionInfo and lelinkPlayer are never assigned in this class, and onActivityResult needs
     * both set before the casting screen returns.
     */
    public LelinkServiceInfo projectionInfo;
    public LelinkPlayer lelinkPlayer;

    /**
     * Static handle to the live activity so other code can reach its public casting fields;
     * cleared in onDestroy only if it still points here.
     */
    public static PLVideoTextureActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigned before any view work, so a newer activity replaces the handle of an older one.
        instance=this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        setContentView(R.layout.video_player_plus);
        readIntentExtras();

        touchLayout = findViewById(R.id.layout_touth);

        videoView = findViewById(R.id.surface_view);
        playTimeView = findViewById(R.id.play_time);
        endTimeView = findViewById(R.id.play_end_time);
        seekBar = findViewById(R.id.seekBar);
        backButton = findViewById(R.id.video_back);
        titleLayout = findViewById(R.id.title_fl);
        bottomLayout = findViewById(R.id.buttom_lin);
        movieNameView = findViewById(R.id.movie_name);
        seekTimeView = findViewById(R.id.time_progress);
        playButton = findViewById(R.id.play);
        speedButton = findViewById(R.id.btn_speed);
        mirrorButton = findViewById(R.id.btn_mirror);
        speedLayout = findViewById(R.id.layout_speed);
        speed0View = findViewById(R.id.text_speed_0);
        speed1View = findViewById(R.id.text_speed_1);
        speed2View = findViewById(R.id.text_speed_2);
        speed3View = findViewById(R.id.text_speed_3);
        toTvLayout = findViewById(R.id.layout_toTv);

        playButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        speedButton.setOnClickListener(this);
        mirrorButton.setOnClickListener(this);
        speed0View.setOnClickListener(this);
        speed1View.setOnClickListener(this);
        speed2View.setOnClickListener(this);
        speed3View.setOnClickListener(this);
        toTvLayout.setOnClickListener(this);

        // Timestamp.toString yields "yyyy-mm-dd hh:mm:ss.f...", so characters 11 to 16 are the
        // hh:mm clock text.
        clockTime = new Timestamp(System.currentTimeMillis()).toString().substring(11, 16);

        movieNameView.setText(movieName);

        videoView.setOnInfoListener(infoListener);
        videoView.setOnVideoSizeChangedListener(sizeChangeListener);
        videoView.setOnBufferingUpdateListener(bufferingListener);
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnErrorListener(errorListener);
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnSeekCompleteListener(seekCompleteListener);

        videoView.setLooping(true);

        // The address comes from readIntentExtras, which must run first; with looping on, the
        // video restarts after it ends.
        videoView.setVideoPath(videoUrl);

        setupSeekBar();
        touchLayout.setOnTouchListener(touchListener);

    }

    /**
     * The bean path fills the ids used by the local record and the back broadcast. The other path
     * fills videoId, which the cloud upload needs, and the resume offset.
     */
    private void readIntentExtras() {
        if (getIntent().getSerializableExtra("oneMovieBean") != null) {
            movieBean = (OneMovieBean) getIntent().getSerializableExtra("oneMovieBean");
            recordKey = movieBean.getId() + "-" + movieBean.getTitle() + "-" + movieBean.getVideoId();

            movieName = movieBean.getTitle();
            videoUrl = movieBean.getUrl();
            fileType = movieBean.getFileType();
            movieId = IntParser.parseInt(movieBean.getId());
            localVideoId = movieBean.getVideoId();
            // Appending to "" turns the length into text; the extras path does the same with a
            // default of 0.
            fileSizeText = movieBean.getFileLenght() + "";
        } else {
            movieName = getIntent().getStringExtra("name");
            videoUrl = getIntent().getStringExtra("url");
            fileType = getIntent().getIntExtra("fileType", 0);
            playProgressOffset = getIntent().getLongExtra("playProgress", 0);

            videoId = getIntent().getStringExtra("videoId");
            fileSizeText = getIntent().getLongExtra("fileSize", 0) + "";
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves only while the video is actually running, because a user pause has already saved
        // and left the player stopped.
        if (videoView != null && videoView.isPlaying()) {
            savePlayRecord(false);
        }
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A video the user paused stays paused when the activity comes back.
        if (playing) {
            videoView.start();
        }
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Pausing also disables the seek bar and saves the record, so onPause will not save
            // the same span again.
            case R.id.play:
                // 暂停播放
                if (playing) {
                    videoView.pause();
                    playButton.setImageResource(R.drawable.player_play_new);
                    playing = false;
                    seekBar.setEnabled(false);

                    savePlayRecord(false);
                } else {
                    // 开始播放
                    playButton.setImageResource(R.drawable.player_pause_new);
                    videoView.start();
                    playing = true;
                    seekBar.setEnabled(true);
                }
                break;
            case R.id.btn_mirror:
                // 界面镜像
                if (mirrored) {
                    // Toggles mirroring of the picture and swaps the button between the white
                    // outline and red highlight styles.
                    videoView.setMirror(false);
                    mirrored = false;
                    mirrorButton.setTextColor(getResources().getColor(R.color.color_common_white));
                    mirrorButton.setBackgroundResource(R.drawable.white_radius_stroke_bg);
                } else {
                    AnalyticsManager.getInstance().onEvent(this, "videoplayer_btn_mirror");
                    videoView.setMirror(true);
                    mirrored = true;
                    mirrorButton.setTextColor(getResources().getColor(R.color.color_main_red));
                    mirrorButton.setBackgroundResource(R.drawable.txt_red_bg);
                }
                break;
            case R.id.btn_speed:
                // 播放速度
                if (speedLayout.getVisibility() == View.GONE) {
                    // Opening the speed panel is reported to analytics, and the same button closes
                    // it again.
                    AnalyticsManager.getInstance().onEvent(this, "videoplayer_btn_speed");
                    speedLayout.setVisibility(View.VISIBLE);
                } else {
                    speedLayout.setVisibility(View.GONE);
                }
                break;
            // Each speed option passes its own constant to setPlaySpeed, highlights only the
            // chosen label, closes the panel and copies the label onto the speed button.
            case R.id.text_speed_0:
                AnalyticsManager.getInstance().onEvent(this, "videoplayer_btn_speed_0");
                videoView.setPlaySpeed(65537);
                speed0View.setBackgroundColor(getResources().getColor(R.color.color_main_red));
                speed1View.setBackgroundColor(getResources().getColor(R.color.transparent));
                speed2View.setBackgroundColor(getResources().getColor(R.color.transparent));
                speed3View.setBackgroundColor(getResources().getColor(R.color.transparent));
                speedLayout.setVisibility(View.GONE);
                speedButton.setText(speed0View.getText());
                speedButton.setTextColor(getResources().getColor(R.color.color_main_red));
                speedButton.setBackgroundResource(R.drawable.txt_red_bg);
                break;
            case R.id.text_speed_1:
                AnalyticsManager.getInstance().onEvent(this, "videoplayer_btn_speed_1");
                videoView.setPlaySpeed(262149);
                speed0View.setBackgroundColor(getResources().getColor(R.color.transparent));
                speed1View.setBackgroundColor(getResources().getColor(R.color.color_main_red));
                speed2View.setBackgroundColor(getResources().getColor(R.color.transparent));
                speed3View.setBackgroundColor(getResources().getColor(R.color.transparent));
                speedLayout.setVisibility(View.GONE);
                speedButton.setText(speed1View.getText());
                speedButton.setTextColor(getResources().getColor(R.color.color_main_red));
                speedButton.setBackgroundResource(R.drawable.txt_red_bg);
                break;
            case R.id.text_speed_2:
                AnalyticsManager.getInstance().onEvent(this, "videoplayer_btn_speed_2");
                videoView.setPlaySpeed(196613);
                speed0View.setBackgroundColor(getResources().getColor(R.color.transparent));
                speed1View.setBackgroundColor(getResources().getColor(R.color.transparent));
                speed2View.setBackgroundColor(getResources().getColor(R.color.color_main_red));
                speed3View.setBackgroundColor(getResources().getColor(R.color.transparent));
                speedLayout.setVisibility(View.GONE);
                speedButton.setText(speed2View.getText());
                speedButton.setTextColor(getResources().getColor(R.color.color_main_red));
                speedButton.setBackgroundResource(R.drawable.txt_red_bg);
                break;
            case R.id.text_speed_3:
                AnalyticsManager.getInstance().onEvent(this, "videoplayer_btn_speed_3");
                videoView.setPlaySpeed(65538);
                speed0View.setBackgroundColor(getResources().getColor(R.color.transparent));
                speed1View.setBackgroundColor(getResources().getColor(R.color.transparent));
                speed2View.setBackgroundColor(getResources().getColor(R.color.transparent));
                speed3View.setBackgroundColor(getResources().getColor(R.color.color_main_red));
                speedLayout.setVisibility(View.GONE);
                speedButton.setText(speed3View.getText());
                speedButton.setTextColor(getResources().getColor(R.color.color_main_red));
                speedButton.setBackgroundResource(R.drawable.txt_red_bg);
                break;

            case R.id.layout_toTv:
                AnalyticsManager.getInstance().onEvent(this, "publish_video_castScreen");
                // Starts the device picker with request code 1 and passes the video address as
                // "path"; onActivityResult reacts only to that code.
                Intent intent = new Intent(PLVideoTextureActivity.this, ProjectionScreenActivity.class);
                intent.putExtra("path", videoUrl);    //视频地址
                startActivityForResult(intent, 1);
                break;

            case R.id.video_back:
                // The broadcast goes out only when the bean supplied a non-empty video id; null
                // and "" both skip it.
                if (localVideoId != null && !localVideoId.equals("")) {
                    sendBroadcast(new Intent("RECORDING_SHOW_LOCALVIDEO"));
                }
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Without a chosen receiver only a toast is shown and local playback keeps its state.
            if (projectionInfo != null) {
                if (playing) {
                    // Goes through onClick's pause branch, so local playback stops, the seek bar
                    // locks and the record is saved before casting starts.
                    playButton.performClick();
                }
                showProjectionPanel();

                LelinkPlayerInfo lelinkPlayerInfo = new LelinkPlayerInfo();
                lelinkPlayerInfo.setLelinkServiceInfo(projectionInfo);
                lelinkPlayerInfo.setType(102);
                // The receiver is given the same address the local player uses, set as a local
                // path.
                lelinkPlayerInfo.setLocalPath(videoUrl);

                lelinkPlayer.setPlayerListener(lelinkListener);
                lelinkPlayer.setDataSource(lelinkPlayerInfo);
                lelinkPlayer.start();
            } else {
                showToast("投屏失败，请重试！");
            }
        }
    }

    /**
     * Only the stop callback acts: it disconnects the receiver and hides the casting panel; every
     * other callback is empty.
     */
    ILelinkPlayerListener lelinkListener = new ILelinkPlayerListener() {
        @Override
        public void onCompletion() {

        }

        @Override
        public void onPositionUpdate(long l, long l1) {

        }

        @Override
        public void onInfo(int i, int i1) {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onSeekComplete(int i) {

        }

        @Override
        public void onStop() {
            stopProjection();
            // The Handler is created on the thread that delivers the callback and uses that
            // thread's looper, so the panel change runs from a post on that looper.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.layout_projection).setVisibility(View.GONE);
                }
            });
        }

        @Override
        public void onVolumeChanged(float v) {

        }

        @Override
        public void onError(int i, int i1) {

        }
    };

    /**
     * Shows the casting panel with the receiver's name in quotes, and wires its exit button to the
     * same stop-and-hide step as the receiver's stop callback.
     */
    private void showProjectionPanel(){
        findViewById(R.id.layout_projection).setVisibility(View.VISIBLE);
        TextView textInfo = findViewById(R.id.text_wifi);
        textInfo.setText("“" + projectionInfo.getName() + "”");
        findViewById(R.id.btn_projection_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopProjection();
                PLVideoTextureActivity.this.findViewById(R.id.layout_projection).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Stops and disconnects only when a player exists; projectionInfo is passed as it stands.
     */
    private void stopProjection() {
        if (lelinkPlayer != null) {
            lelinkPlayer.stop();
            lelinkPlayer.disConnect(projectionInfo);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
        // Setting destroyed ends the once-a-second progress loop on its next run.
        destroyed = true;
        playing = false;

        stopProjection();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Removing pending message 1 first means each new show restarts the four-second countdown
     * instead of queueing several hides.
     */
    private void scheduleHideControls() {
        hideControlsHandler.removeMessages(1);
        hideControlsHandler.sendEmptyMessageDelayed(1, 4000);
    }

    @SuppressLint("HandlerLeak")
    private Handler hideControlsHandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    // While the speed panel is open nothing is hidden, so a user picking a speed
                    // keeps the controls.
                    if (speedLayout.getVisibility() == View.GONE) {
                        titleLayout.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                        backButton.setVisibility(View.GONE);
                        toTvLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * The first run happens on the thread started at preparation. Because postDelayed goes through
     * progressHandler, which is built with the activity and uses the looper of the thread that
     * built it, every later run happens on that looper once a second until destroyed is set.
     */
    class PlaybackProgressTask implements Runnable {

        @Override
        public void run() {
            if (!destroyed) {
                progressHandler.sendMessage(Message.obtain());
                progressHandler.postDelayed(progressTask, 1000);
            }
        }
    }

    /**
     * Each tick refreshes the clock text, the elapsed-time label and the seek bar position.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (videoView == null)
                return;

            clockTime = new Timestamp(System.currentTimeMillis()).toString().substring(11, 16);
            playTimeView.setText(TimeFormatter.format(videoView.getCurrentPosition()));

            if (videoView != null)
                updateProgress(videoView.getCurrentPosition());
        }
    };

    /**
     * Drops milliseconds and shows hours only when there is at least one: 3725000 ms gives
     * "01:02:05", 125000 ms gives "02:05". Locale.US keeps the digits ASCII.
     */
    private static String formatTime(long millis) {
        int time = (int) (millis / 1000);
        int sec = time % 60;
        int minute = time / 60 % 60;
        int hour = time / 3600;

        if (hour > 0)
            return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, sec).toString();

        return String.format(Locale.US, "%02d:%02d", minute, sec).toString();
    }

    /**
     * Maps milliseconds onto the bar's range only while playing: 30000 ms of 120000 ms with max
     * 100 gives progress 25. The multiply happens in long before the divide.
     */
    private void updateProgress(long curr) {
        if (videoView.isPlaying()) {
            long length = videoView.getDuration();
            int max = seekBar.getMax();
            int progress = (int) (curr * max / length);
            seekBar.setProgress(progress);
        }
    }

    private void setupSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reverses the mapping: progress 25 of max 100 on a 120000 ms video seeks to 30000
                // ms, then playback resumes even if the user had paused with the button.
                int progress = seekBar.getProgress();
                long duration = videoView.getDuration();
                int seekMax = seekBar.getMax();
                int playMs = (int) (progress * duration / seekMax);
                videoView.seekTo(playMs);
                videoView.start();

                playing = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Dragging the thumb pauses playback and clears playing until the touch ends.
                playing = false;
                videoView.pause();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for every change, user or programmatic, so the ticks from updateProgress
                // keep playedSeconds current; 25 of 100 on 120000 ms gives 30 seconds.
                long curr = seekBar.getProgress() * videoView.getDuration() / seekBar.getMax();
                playedSeconds = (int) (curr / 1000);
            }
        });
    }

    /**
     * Writes the local resume offset first, then uploads the span from playStartSeconds to
     * playedSeconds when there is a video id and the span is longer than zero.
     */
    private void savePlayRecord(boolean completed) {
        /*
         * 播放记录（本地）
         */
        playRecordCache = MediaResourceStore.getInstance();
        // Only videos the local store already knows by address get an offset. Completion stores 0;
        // otherwise 30 s of a 600000 ms video stores round(3000000 / 600000) = 5, which
        // preparation turns back into 5 * 600000 / 100000 = 30 s.
        if (playRecordCache.findByFilePath(videoUrl) != null) {
            if (completed)
                playProgressOffset = 0;
            else
                playProgressOffset = Math.round(playedSeconds * 100000.0 / videoView.getDuration());
            playRecordCache.updateCompleteSizeByPath(videoUrl, playProgressOffset);
        }

        // Only the plain-extras path sets videoId, so bean playback never uploads.
        if (StringUtils.isBlank(videoId)) {
            return;
        }

        // A span of zero or less, such as a second pause without new playback, is not sent.
        if (playedSeconds - playStartSeconds <= 0) {
            return;
        }

        /*
         * 播放记录（云端）
         */
        VideoPlayRecordParam videoPlayRecordParam = new VideoPlayRecordParam();

        videoPlayRecordParam.setUserId(UserSession.getInstance().getUserId());

        // videoId must be numeric text, because Integer.parseInt throws on anything else.
        videoPlayRecordParam.setVideoId(Integer.parseInt(videoId));
        // Duration, start and end are all sent in whole seconds.
        videoPlayRecordParam.setDuration((int) (videoView.getDuration() / 1000));
        videoPlayRecordParam.setStartTime(playStartSeconds);
        videoPlayRecordParam.setEndTime(playedSeconds);

        Log.d("test", "playRecord=" + videoPlayRecordParam.toJson().toString());
        // Sent with task code 203; onTaskResult ignores every response.
        sendRequest(videoPlayRecordParam.toJson().toString(), 203, "video/addplayrecord.json");
        // Advancing the start means the next upload covers only time played after this one.
        playStartSeconds = playedSeconds;

    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        // Drag state: downX is the anchor for the next step, and position is the pending seek
        // target in milliseconds, starting from the playback position at touch down.
        private float moveX;// 移动坐标的x
        private float downX;
        private int startPosition;// 开始播放的位置
        private int position;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (videoView == null)
                return false;

            if (event.getAction() == MotionEvent.ACTION_DOWN) {// 按下
                downX = event.getX();
                startPosition = (int) videoView.getCurrentPosition();
                position = startPosition;

            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {// 移动
                moveX = event.getX();
                // Each move more than 10 px from the anchor adds 5000 ms and moves the anchor, so
                // a 25 px drag made of 13 px moves gives two steps (+10 s). A step that would pass
                // the duration is skipped.
                if (moveX - downX > 10) {
                    position = position + 5000 <= videoView.getDuration() ? position + 5000 : position;
                    if (seekTimeView.getVisibility() == View.GONE) {
                        seekTimeView.setVisibility(View.VISIBLE);
                    }
                    seekTimeView.setText(TimeFormatter.format(position) + "/" + TimeFormatter.format(videoView.getDuration()));

                    downX = moveX;

                } else if (downX - moveX > 10) {
                    // Leftward steps subtract 5000 ms and clamp at 0, so 3000 ms goes to 0 rather
                    // than below.
                    position = position - 5000 >= 0 ? position - 5000 : 0;
                    if (seekTimeView.getVisibility() == View.GONE) {
                        seekTimeView.setVisibility(View.VISIBLE);
                    }
                    seekTimeView.setText(TimeFormatter.format(position) + "/" + TimeFormatter.format(videoView.getDuration()));

                    downX = moveX;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {// 抬起
                // A visible time label means a drag happened, so release seeks to the pending
                // position; otherwise the release counts as a tap that toggles the overlay.
                if (seekTimeView.getVisibility() == View.VISIBLE) {
                    videoView.seekTo(position);
                    seekTimeView.setVisibility(View.GONE);
                } else {
                    if (bottomLayout.isShown()) {
                        // Hiding by tap leaves the back button as it is, while showing brings it
                        // back and arms the four-second auto-hide.
                        bottomLayout.setVisibility(View.GONE);
                        titleLayout.setVisibility(View.GONE);
                        speedLayout.setVisibility(View.GONE);
                        toTvLayout.setVisibility(View.GONE);
                    } else {
                        bottomLayout.setVisibility(View.VISIBLE);
                        titleLayout.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                        toTvLayout.setVisibility(View.VISIBLE);
                        scheduleHideControls();
                    }
                }
            }
            // Every event is consumed so the layout keeps receiving the move and up events of the
            // gesture.
            return true;
        }
    };

    @Override
    protected void onTaskResult(NetTask netTask) {

    }

	// PLVideoTextureView 监听器
    private PLOnInfoListener infoListener=new PLOnInfoListener() {
        @Override
        public void onInfo(int code, int extra) {
            Log.i(TAG, "OnInfo, what = " + code + ", extra = " + extra);
            // Known codes only log; 701 and 702 do nothing, and codes not listed are ignored.
            switch (code) {
                case 701:
                    break;
                case 702:
                    break;
                case 10002:
                    Log.i(TAG, "First audio render time: " + extra + "ms");
                    break;
                case 200:
                    Log.i(TAG, "Connected !");
                    break;
                case 10004:
                    Log.i(TAG, "video frame rendering, ts = " + extra);
                    break;
                case 10005:
                    Log.i(TAG, "audio frame rendering, ts = " + extra);
                    break;
                case 802:
                    Log.i(TAG, "Hardware decoding failure, switching software decoding!");
                    break;
                case 340:
                    Log.i(TAG, videoView.getMetadata().toString());
                    break;
                case 20001:
                case 20002:
                    // Both 20001 and 20002 lead to logVideoInfo.
                    logVideoInfo();
                    break;
                case 10003:
                    Log.i(TAG, "Gop Time: " + extra);
                    break;
                case 10001:
                    Log.i(TAG, "Rotation changed: " + extra);
                    break;
            }
        }
    };

    private PLOnErrorListener errorListener=new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode) {
            Log.e(TAG, "Error happened, errorCode = " + errorCode);
            switch (errorCode) {
                // An IO error shows a toast and returns false without closing. Every other code
                // shows its toast, finishes the activity and returns true.
                case -3:
                    showToast("IO Error !");
                    return false;
                case -2:
                    showToast("failed to open player !");
                    break;
                case -4:
                    showToast("failed to seek !");
                    break;
                default:
                    showToast("unknown error !");
                    break;
            }
            finish();
            return true;
        }
    };

    private PLOnCompletionListener completionListener=new PLOnCompletionListener() {
        @Override
        public void onCompletion() {
            if (videoView != null) {
                // Saving with completed true resets the local offset to 0, so the next open starts
                // from the beginning.
                savePlayRecord(true);
                seekBar.setProgress(0);
            }
        }
    };

    private PLOnBufferingUpdateListener bufferingListener=new PLOnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(int percent) {
            Log.i(TAG, "onBufferingUpdate: " + percent);
        }
    };

    private PLOnSeekCompleteListener seekCompleteListener=new PLOnSeekCompleteListener() {
        @Override
        public void onSeekComplete() {
        }
    };

    private PLOnVideoSizeChangedListener sizeChangeListener=new PLOnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(int width, int height) {
            Log.i(TAG, "onVideoSizeChanged: width = " + width + ", height = " + height);
        }
    };

    private PLOnPreparedListener preparedListener=new PLOnPreparedListener() {
        @Override
        public void onPrepared(int preparedTime) {
            // Work posted to the view shows the total length and starts the progress loop from a
            // new thread.
            videoView.post(new Runnable() {
                @Override
                public void run() {
                    endTimeView.setText(formatTime(videoView.getDuration()));

                    progressTask = new PlaybackProgressTask();
                    new Thread(progressTask).start();
                }
            });

            // Turns the stored offset back into seconds and seeks 200 ms later; the same seconds
            // become the start of the first uploaded span.
            if (playProgressOffset > 0) {
                playStartSeconds = (int) (playProgressOffset * videoView.getDuration() / 100000);
                videoView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        videoView.seekTo(playStartSeconds * 1000);
                        videoView.start();
                    }
                }, 200);
            }
        }
    };

    /**
     * Divides the bitrate by 1024 for the kbps part of the text, then pairs it with the frame
     * rate.
     */
    private void logVideoInfo(){
        long vb = videoView.getVideoBitrate() / 1024;
        String infoText = vb + "kbps, " + videoView.getVideoFps() + "fps";
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

}
