/*
 * Plays a video from a URL on a TextureView through a MediaPlayer the caller hands in, with a
 * controller bar, cover image, loading overlay and touch gestures on top. play() stores the
 * player, URL and start second, and prepareDataSource() wires the listeners, attaches the surface
 * and calls prepareAsync(). onPrepared() then seeks to the start and begins playback, and it
 * starts a one-second timer whose messages refresh the time text and progress bar and report
 * ticks. Taps on the video toggle the controller or report a double tap, and horizontal swipes
 * move a pending seek in 5 s steps that is applied on release. Most events go out through
 * VideoPlayCallback, and many paths call it without a null check, so it must be set before
 * playback.
 */
package cc.ralnedor.gcw.library.videoListPlayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.result.VideoUrlResult;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.views.item.VideoPlayerListItemView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义视频播放view
 */
public class VideoSuperPlayer extends RelativeLayout implements TextureView.SurfaceTextureListener {

    /**
     * Forward steps stop below the duration and backward steps clamp at zero; see the swipe
     * branches of the touch listener.
     */
    private final int SEEK_STEP_MS = 5000;//触摸时的快进毫秒数
    private final int MS_PER_SECOND = 1000;//每秒长度
    /**
     * Posted with a delay to auto-hide the controller; scheduling removes any pending copy first,
     * so at most one is queued.
     */
    private final int MSG_HIDE_CONTROLLER = 10;//控制消息
    /**
     * Sent by the progress timer from its own thread; the handler then does the view work on its
     * own thread.
     */
    private final int MSG_UPDATE_PROGRESS = 11;//进度更新消息
    private Context context;
    private TextureView textureView;
    /**
     * In EXPAND the title bar slides in and out together with the controller in toggleController.
     */
    private VideoMediaController.PageType pageType = VideoMediaController.PageType.SHRINK; //当前页面类型。缩小/放大,默认缩小
    private String videoUrl;
    private MediaPlayer mediaPlayer;
    private Surface surface = null;
    private ImageView coverImage;
    private ProgressBar loadingImage;
    private MediaCompleteListener mediaCompleteListener;

    VideoMediaController mediaController;
    RelativeLayout titleLayout;
    private View closeView;
    private TextView titleText;
    private ImageView backButton;
    View loadingView;
    private TextView timeProgressText;

    /**
     * Last buffering percentage from the player, passed as the second value to the controller's
     * progress bar on each tick.
     */
    private int bufferPercent = 0;
    /**
     * Start position in seconds given to play(); when it is above zero, onPrepared also posts a
     * hide message after one second.
     */
    private int watchLength = 0;
    /**
     * Position in whole seconds: play() seeds it from watchLength, each tick overwrites it, and
     * onPrepared seeks to it times 1000, so 45 starts at 45000 ms.
     */
    int currentSeconds = 0;
    /**
     * Its play URL is set by handleUrlResult and read when the surface becomes available; a video
     * id above zero selects the list-item retry path in prepareDataSource.
     */
    private Video video = new Video();
    private boolean videoPrepared = false;//是否准备好

    // 全屏播放
    private boolean isFullScreenPlaying = false;


    // 是否可以滑动
    boolean canSlide = true;

    /**
     * Only written by setIsCanFull, which disables the controller's full-screen button when it is
     * false.
     */
    private boolean canFull = true;

    /**
     * When true, the surface-available callback also toggles the controller after preparing.
     */
    private boolean autoPlay = false;

    /**
     * The timer runs on a background thread, and its task only sends a message, so no view is
     * touched off the handler's thread.
     */
    private Timer progressTimer;
    private TimerTask progressTimerTask;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //更新进度
            if (msg.what == MSG_UPDATE_PROGRESS) {
                // The text is refreshed first, and updateProgressBar sets currentSeconds before
                // the callback below reads it.
                updatePlayProgressText();
                updateProgressBar();
                // Without a callback the loading overlay is left unchanged and no tick is
                // reported.
                if (playCallback == null) {
                    return;
                }
                // The overlay is hidden on every tick; the timer keeps ticking while paused or
                // buffering.
                loadingView.setVisibility(GONE);
                playCallback.onProgressTick(currentSeconds);
            } else if (msg.what == MSG_HIDE_CONTROLLER) {
                // This toggles rather than hides: if the controller is gone when the message
                // arrives, as after play() hides it and onPrepared posts this with watchLength
                // above zero, it is shown instead and another hide is scheduled 5 s later.
                if (canSlide) {
                    toggleController();
                }
            }
        }
    };
    //控制栏点击监听
    private OnClickListener controlClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The close view reports through the callback, while the back button replays a click
            // on the controller's full-screen button so both go through one path.
            if (v.getId() == R.id.video_close_view) {
                playCallback.onClose();
            } else if (v.getId() == R.id.surface_back) {
                mediaController.fullScreenButton.performClick();
            }
        }
    };

    //内容界面触屏监听器,点击屏幕隐藏/显示控制栏,双击触发回调,横向滑进行快进/快退
    private OnTouchListener touchListener = new OnTouchListener() {
        // lastX and lastY are the anchor each swipe step is measured from; they move to the finger
        // after every step.
        private float lastX, currentX;
        private float lastY, currentY;
        // Only used to derive the swipe threshold in onTouch.
        private int touchSlop = ImagePickHelper.getScreenWidth();
        private int tapCount = 0;//点击计数器
        private final int tapTimeoutMs = 300;
        private long firstTapTime = 0;//首次点击时间
        private long secondTapTime = 0;//再次点击时间
        // Stays false from the first move past the threshold until ACTION_UP, which also stops the
        // delayed single-tap toggle from firing mid-swipe.
        private boolean firstMove = true;

        // This runs 300 ms after a first tap. If no second tap has come by then (tapCount is still
        // 1) and no swipe seek has begun, it toggles the controller and resets the swipe anchor and
        // seek base to the current position. After a double tap tapCount is 0, so it does nothing.
        public void handleFirstTap(final MotionEvent event) {
            final float downX = event.getX();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tapCount == 1 && firstMove) {
                        toggleController();
                        lastX = downX;
                        if (mediaPlayer == null) {
                            return;
                        }
                        currentPositionMs = mediaPlayer.getCurrentPosition();
                        seekPositionMs = currentPositionMs;
                    }
                }
            }, tapTimeoutMs);
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false without a player leaves the event unconsumed.
            if (mediaPlayer == null) {
                return false;
            }
            // The threshold is one fiftieth of touchSlop, so 1080 gives 21 px; a value under 50
            // divides to 0 and falls back to 20 px.
            float minSlide = touchSlop / 50 == 0 ? 20 : touchSlop / 50;
            // Each touch resets the seek base to the current position; lastX is not reset here and
            // keeps its value from the last step or the delayed tap handler.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastY = event.getY();
                seekPositionMs = mediaPlayer.getCurrentPosition();
                tapCount++;
                if (1 == tapCount) {
                    firstTapTime = System.currentTimeMillis();
                    handleFirstTap(event);
                } else if (2 == tapCount) {
                    secondTapTime = System.currentTimeMillis();
                    // Two downs less than 300 ms apart fire onDoubleTap and clear tapCount, so the
                    // pending first-tap check finds 0 and does nothing. Downs at 0 and 450 ms miss
                    // the window: the second becomes a new first tap with its own delayed check.
                    if (secondTapTime - firstTapTime < tapTimeoutMs) {
                        playCallback.onDoubleTap();
                        tapCount = 0;
                        firstTapTime = 0;
                    } else {
                        firstTapTime = secondTapTime;
                        tapCount = 1;
                        handleFirstTap(event);
                    }
                    secondTapTime = 0;
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // With sliding disabled every move is left unconsumed.
                if (!canSlide) return canSlide;
                currentX = event.getX();
                currentY = event.getY();
                // Only downward motion is checked: more than half the threshold below lastY, 10 px
                // for a 20 px threshold, passes the move on instead of seeking.
                if ((currentY - lastY) > minSlide / 2)
                    return false;//避免与列表滑动时快进冲突
                if ((currentX - lastX) > minSlide) {
                    // The first move past the threshold only re-anchors, so a seek step needs a
                    // second move of at least the threshold in the same direction.
                    if (firstMove) {
                        firstMove = false;
                        lastX = currentX;
                        lastY = currentY;
                        return false;
                    } else {
                        Log.d("test", "x1=" + lastX + ",x2=" + currentX);
                        /*快进*/
                        seekPositionMs = (seekPositionMs + SEEK_STEP_MS <= mediaPlayer.getDuration() ? seekPositionMs += SEEK_STEP_MS : seekPositionMs);
                        // The overlay's first appearance marks the start of a swipe seek, so state
                        // 1 is reported once per gesture.
                        if (timeProgressText.getVisibility() == GONE) {
                            timeProgressText.setVisibility(VISIBLE);
                            playCallback.onSeekProgress(1, seekPositionMs / 1000);
                        }
                        // The overlay shows the pending seek position against the full duration;
                        // the player is not moved until ACTION_UP.
                        timeProgressText.setText(mediaController.formatTime(seekPositionMs) + "/" + mediaController.formatTime(mediaPlayer.getDuration()));
                        lastX = currentX;
                        lastY = currentY;
                    }
                } else if ((lastX - currentX) > minSlide) {
                    if (firstMove) {
                        firstMove = false;
                        lastX = currentX;
                        lastY = currentY;
                        return false;
                    } else {
                        Log.d("test", "x1=" + lastX + ",x2=" + currentX);
                        /*快退*/
                        seekPositionMs = (seekPositionMs - SEEK_STEP_MS >= 0 ? seekPositionMs -= SEEK_STEP_MS : 0);
                        if (timeProgressText.getVisibility() == GONE) {
                            timeProgressText.setVisibility(VISIBLE);
                            playCallback.onSeekProgress(1, seekPositionMs / 1000);
                        }
                        timeProgressText.setText(mediaController.formatTime(seekPositionMs) + "/" + mediaController.formatTime(mediaPlayer.getDuration()));
                        lastX = currentX;
                        lastY = currentY;
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // A visible overlay means at least one seek step happened, so only then is state 2
                // reported and the pending position applied.
                if (timeProgressText.getVisibility() == VISIBLE) {
                    playCallback.onSeekProgress(2, seekPositionMs / 1000);
                    mediaPlayer.seekTo(seekPositionMs);
                    updatePlayProgressText();
                    timeProgressText.setVisibility(GONE);
                }
                // Resetting here makes the next gesture's first move re-anchor again.
                firstMove = true;
            }
            return true;
        }
    };

    /**
     * Shared by the touch listener and its delayed tap runnable: onTouch resets it on each down,
     * swipes step it, and the runnable sets both fields to the player's position.
     */
    private int seekPositionMs;
    private int currentPositionMs;

    //控制栏监听器
    private VideoMediaController.MediaControl controllerListener = new VideoMediaController.MediaControl() {
        @Override
        public void onPlayToggle() {
            // Pausing reports state 1 through the callback; resuming goes through startPlayback,
            // which reports no state change.
            if (mediaPlayer.isPlaying()) {
                pause();
                playCallback.onPlayStateChanged(1);
            } else {
                startPlayback();
            }
        }

        @Override
        public void onFullScreenClick() {
            playCallback.onFullScreenClick();
        }

        @Override
        public void onProgressChanged(VideoMediaController.ProgressState state, int progress) {
            // Progress is a percentage of the duration: 25 of 120000 ms gives 30000 ms, reported
            // as 30 s. START cancels the pending auto-hide so the bar stays up while dragging, and
            // STOP schedules it again.
            if (state.equals(VideoMediaController.ProgressState.START)) {
                handler.removeMessages(MSG_HIDE_CONTROLLER);
                int ms = progress * mediaPlayer.getDuration() / 100;
                playCallback.onSeekProgress(1, ms / 1000);
            } else if (state.equals(VideoMediaController.ProgressState.STOP)) {
                scheduleControllerHide();
                int ms = progress * mediaPlayer.getDuration() / 100;
                playCallback.onSeekProgress(2, ms / 1000);
            } else {
                //拖动进度条的时候不断的改变视频播放的进度
                if (mediaPlayer == null) return;
                // While dragging, each change seeks the player at once, so the picture follows the
                // thumb.
                int ms = progress * mediaPlayer.getDuration() / 100;
                mediaPlayer.seekTo(ms);
                updatePlayProgressText();
            }
        }
    };

    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Returning true marks the event handled; all other info codes fall through to false.
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    if (loadingView.getVisibility() == GONE) {
                        // A transparent background keeps the video visible under the spinner
                        // during rebuffering.
                        loadingView.setBackgroundResource(android.R.color.transparent);
                        loadingView.setVisibility(VISIBLE);

                    }
                    return true;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    if (loadingView.getVisibility() == VISIBLE) {
                        loadingView.setVisibility(GONE);
                    }
                    return true;
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    // The cover image is dropped only when the loading overlay was still showing
                    // at the first rendered frame.
                    if (loadingView.getVisibility() == VISIBLE) {
                        loadingView.setVisibility(GONE);
                        coverImage.setVisibility(GONE);
                    }
                    return true;
                default:
                    break;
            }
            return false;
        }
    };

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // The extra listener runs first, before the seek and start.
            if (mediaCompleteListener != null) {
                mediaCompleteListener.onPrepared3();
            }
            // Seeking to currentSeconds resumes where play() or the last tick left it; 0 starts
            // from the beginning.
            startAt(currentSeconds * MS_PER_SECOND);
            mediaController.setPlayState(VideoMediaController.PlayState.PLAY);
            playCallback.onPlayStarted();
            // The auto-hide after one second is queued only when resuming from a saved position.
            handler.removeMessages(MSG_HIDE_CONTROLLER);
            if (watchLength > 0) {
                handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, MS_PER_SECOND);
            }
            startProgressTimer();
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // With sliding disabled the player loops, so completion is ignored here and the timer
            // keeps running.
            if (canSlide) {
                stopProgressTimer();
                showController();
                mediaController.showPlayComplete(mediaPlayer.getDuration());
                playCallback.onPlayCompleted();
            }
        }
    };

    //设置缓冲监听
    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // Only stored; the bar shows it on the next timer tick.
            bufferPercent = percent;
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (VideoSuperPlayer.this.getWindowToken() != null) {
                getContext().getResources();
            }
            // The overlay is hidden, ticks stop and the controller shows a paused state. Returning
            // true tells MediaPlayer the error is handled, so the completion listener is not
            // called for it.
            loadingView.setVisibility(GONE);
            stopProgressTimer();
            mediaController.setPlayState(VideoMediaController.PlayState.PAUSE);
            showController();
            return true;
        }
    };


    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surface, int width, int height) {
        // The texture is wrapped in a Surface that prepareDataSource attaches to the player; it is
        // replaced each time the texture becomes available.
        this.surface = new Surface(surface);
        final Surface s = this.surface;
        // Posting defers preparation until after this callback returns. The URL used is the
        // video's play URL, not the one passed to play().
        textureView.post(new Runnable() {
            @Override
            public void run() {
                prepareDataSource(video.getPlayUrl());
                videoPrepared = true;
                if (autoPlay) {
                    toggleController();
                }
            }
        });
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true lets TextureView release the SurfaceTexture; the Surface wrapping it is
        // released here.
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    //播放状态回调
    public interface VideoPlayCallback {
        /**
         * Receives 1 when the controller's play toggle pauses playback.
         */
        void onPlayStateChanged(int state);

        void onPlayCompleted();

        /**
         * Called in onPrepared after the seek and start.
         */
        void onPlayStarted();

        //开始拖动进度条跳转视频状态改变1，，，视频跳转状态2，
        void onSeekProgress(int state, int seconds);

        void onFullScreenClick();

        void onClose();

        /**
         * Called on each timer tick with the current whole second, while a callback is set.
         */
        void onProgressTick(int seconds);

        void onDoubleTap();//视频双击事件
    }

    public interface MediaCompleteListener {
        /**
         * Called at the start of onPrepared, before the seek and start.
         */
        void onPrepared3();
    }

    public void setOnMediaComplelteListener(VideoSuperPlayer.MediaCompleteListener mediaCompleteListener) {
        this.mediaCompleteListener = mediaCompleteListener;
    }

    public TextureView getSuperVideoView() {
        return textureView;
    }

    /**
     * Empty listener so the anonymous subclasses in toggleController override only onAnimationEnd.
     */
    class AnimationAdapter implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * The title bar is hidden for either page type; in EXPAND it reappears only when
     * toggleController shows the controller.
     */
    public void setPageType(VideoMediaController.PageType pageType) {
        mediaController.setPageType(pageType);
        this.pageType = pageType;
        if (this.pageType == VideoMediaController.PageType.EXPAND) {
            titleLayout.setVisibility(GONE);
        } else {
            titleLayout.setVisibility(GONE);
        }
    }

    /**
     * 设置标题
     */
    public void setTitleText(String text) {
        titleText.setText(text);
    }

    private VideoPlayCallback playCallback;

    public void setVideoPlayCallback(VideoPlayCallback videoPlayCallback) {
        this.playCallback = videoPlayCallback;
    }

    /**
     * Needs a non-null player; the progress timer keeps running, so ticks continue while paused.
     */
    public void pause() {
        mediaPlayer.pause();
        mediaController.setPlayState(VideoMediaController.PlayState.PAUSE);
    }

    /**
     * After this the player field is null, so the null-checked methods return early and play()
     * must be given a new MediaPlayer.
     */
    public void release() {
        mediaController.setPlayState(VideoMediaController.PlayState.PAUSE);
        showController();
        stopProgressTimer();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        textureView.setVisibility(GONE);
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public VideoSuperPlayer(Context context) {
        super(context);
        initView(context);
    }

    public VideoSuperPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoSuperPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Views must exist before the surface listener is set, since its callback uses the loading
     * view and controller.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.super_video_view, this);
        textureView = (TextureView) findViewById(R.id.video_view);
        textureView.setScaleX(1.00001f);
        coverImage = (ImageView) findViewById(R.id.imageView);
        mediaController = (VideoMediaController) findViewById(R.id.controller);
        if (!canSlide) {
            mediaController.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    return;
                }
            });

        }
        loadingView = findViewById(R.id.progressbar);
        loadingImage = (ProgressBar) findViewById(R.id.progressImg);
        closeView = findViewById(R.id.video_close_view);
        titleLayout = (RelativeLayout) findViewById(R.id.surface_titleLayout);
        titleText = (TextView) findViewById(R.id.surface_name);
        backButton = (ImageView) findViewById(R.id.surface_back);
        timeProgressText = (TextView) findViewById(R.id.time_progress);
        backButton.setOnClickListener(controlClickListener);
        mediaController.setMediaControl(controllerListener);
        textureView.setOnTouchListener(touchListener);
        // Starts invisible; nothing shown here makes it visible again.
        closeView.setVisibility(INVISIBLE);
        closeView.setOnClickListener(controlClickListener);
        // Loading shows from the start until the first tick, rendering start or an error hides it.
        loadingView.setVisibility(VISIBLE);
        textureView.setSurfaceTextureListener(this);
        // Touches that reach the layout itself are consumed so they do not pass to views behind
        // it.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Sets the cover image from a URL on a white background; a blank URL hides the cover.
     */
    public void setVideo(String imageUrl) {
        coverImage.setBackgroundColor(0xffffffff);
        if (!StringUtils.isBlank(imageUrl)) {
            coverImage.setVisibility(VISIBLE);
            ImageLoader.displayImage(imageUrl, coverImage);
        } else {
            coverImage.setVisibility(GONE);
        }
    }

    public void setIsCanSlide(boolean b) {
        canSlide = b;
    }

    /**
     * Disabling is one-way; passing true later does not re-enable the button.
     */
    public void setIsCanFull(boolean b) {
        canFull = b;
        if (!canFull) {
            mediaController.disableFullScreen();
        }

    }

    /**
     * 设置播放器和地址并准备播放，autoPlay为true时立即开始播放
     */
    public void play(MediaPlayer mediaPlayer, String url, int watchLength, boolean autoPlay) {
        // The controller is hidden and the loading overlay and texture shown before the URL check,
        // so an empty URL leaves this loading state and the old start position.
        this.autoPlay = autoPlay;
        mediaController.setVisibility(GONE);
        this.mediaPlayer = mediaPlayer;
        this.videoUrl = url;
        if (loadingView.getVisibility() == GONE)
            loadingView.setVisibility(VISIBLE);
        textureView.setVisibility(VISIBLE);
        if (TextUtils.isEmpty(videoUrl)) {
            Log.e("TAG", "videoUrl should not be null");
            return;
        }
        this.watchLength = watchLength;
        currentSeconds = watchLength;
        // With autoPlay, startPlayback runs and the overlay is hidden before preparation;
        // onPrepared then seeks to the start and starts again either way.
        if (autoPlay) {
            startPlayback();
            if (loadingView.getVisibility() == VISIBLE) {
                loadingView.setVisibility(GONE);
            }
        }
        prepareDataSource(url);
        videoPrepared = true;

    }

    /**
     * Listeners are set on each call, so a player handed in by play() is fully wired here.
     */
    private void prepareDataSource(String url) {
        try {
            if (mediaPlayer != null) {
                Surface s = surface;
            }
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            //如果surface尚未准备好
            if (surface == null && video.getVideoId() > 0) {
                VideoPlayerListItemView.currentItem.reset();
                VideoPlayerListItemView.currentItem.adapter.notifyDataSetChanged();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        VideoPlayerListItemView.currentItem.playView.performClick();
                    }
                }, 250);
                return;
            }
            mediaPlayer.setSurface(surface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnPreparedListener(preparedListener);
            // A non-slidable player loops, which is why completion handling is skipped for it.
            if (!canSlide) {
                mediaPlayer.setLooping(true);
            }
            // Preparation runs in the background and ends in the prepared listener.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            loadingView.setVisibility(GONE);
        }

    }

    private void startAt(final int positionMs) {
        seekAndStart(positionMs);
    }

    /**
     * The seek comes before start so playback begins at the saved position, not at zero.
     */
    private void seekAndStart(final int seekTimeMs) {
        if (loadingView.getVisibility() == VISIBLE) loadingView.setVisibility(GONE);
        mediaPlayer.seekTo(seekTimeMs);
        mediaPlayer.start();
        this.mediaController.setPlayState(VideoMediaController.PlayState.PLAY);
    }

    /**
     * Resumes from the player's current position and schedules an auto-hide 5 s later.
     */
    private void startPlayback() {
        mediaPlayer.start();
        scheduleControllerHide();
        startProgressTimer();
        this.mediaController.setPlayState(VideoMediaController.PlayState.PLAY);
        this.requestLayout();
        this.invalidate();
    }

    /**
     * Both getters return 0 without a player, so callers need no null check.
     */
    public int getCurrentPosition() {
        if (mediaPlayer == null) {
            return 0;
        }
        return mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    /**
     * 更新时间
     */
    final void updatePlayProgressText() {
        // If the player throws while queried it is released and nulled, and later calls return
        // early.
        if (mediaPlayer == null) return;
        try {
            int duration = mediaPlayer.getDuration();
            int position = mediaPlayer.getCurrentPosition();
            mediaController.setPlayProgressTxt(position, duration);
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 更新进度
     */
    final void updateProgressBar() {
        if (mediaPlayer == null) return;
        try {
            int duration = mediaPlayer.getDuration();
            // Not prepared yet (no duration): nothing to show, and currentSeconds keeps the start.
            if (duration <= 0) return;
            int position = mediaPlayer.getCurrentPosition();
            // Progress is a percentage: 30000 of 120000 ms gives 25.
            int progress = position * 100 / duration;
            // Truncates to whole seconds: 30500 ms gives 30, so a later re-prepare resumes at
            // 30000 ms.
            currentSeconds = position / MS_PER_SECOND;
            mediaController.setProgressBar(progress, bufferPercent);
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 切换控制栏显示/隐藏
     */
    final void toggleController() {
        // Hiding animates out and sets GONE only at the animation's end, then cancels any pending
        // hide.
        if (mediaController.getVisibility() == VISIBLE) {
            Animation outAnim = AnimationUtils.loadAnimation(context, R.anim.anim_exit_from_bottom);
            outAnim.setAnimationListener(new AnimationAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    mediaController.setVisibility(GONE);
                }
            });
            mediaController.startAnimation(outAnim);

            if (pageType == VideoMediaController.PageType.EXPAND) {
                Animation outAnimTitle = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_top);
                outAnimTitle.setAnimationListener(new AnimationAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        super.onAnimationEnd(animation);
                        titleLayout.setVisibility(GONE);
                    }
                });
                titleLayout.startAnimation(outAnimTitle);
            }
            handler.removeMessages(MSG_HIDE_CONTROLLER);
        } else {
            // Any leftover animation is cleared before sliding in, and the show ends by scheduling
            // an auto-hide 5 s later.
            mediaController.setVisibility(VISIBLE);
            mediaController.clearAnimation();
            Animation backAnim = AnimationUtils.loadAnimation(context, R.anim.anim_enter_from_bottom);
            mediaController.startAnimation(backAnim);
            if (pageType == VideoMediaController.PageType.EXPAND) {
                titleLayout.setVisibility(VISIBLE);
                Animation backAnimTitle = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_top);
                titleLayout.startAnimation(backAnimTitle);
            }
            scheduleControllerHide();
        }
    }

    private void scheduleControllerHide() {
        handler.removeMessages(MSG_HIDE_CONTROLLER);
        handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, 5000);
    }

    /**
     * Unlike toggleController this cancels the auto-hide without scheduling another, so the
     * controller stays up until toggled.
     */
    private void showController() {
        handler.removeMessages(MSG_HIDE_CONTROLLER);
        mediaController.setVisibility(VISIBLE);
        mediaController.clearAnimation();
        Animation backAnim = AnimationUtils.loadAnimation(context, R.anim.anim_enter_from_bottom);
        mediaController.startAnimation(backAnim);
    }


    private void startProgressTimer() {
        // Stopping first keeps at most one timer alive, so repeated starts do not double the
        // ticks.
        stopProgressTimer();
        progressTimer = new Timer();
        progressTimerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
            }
        };
        // 立即开始，之后每隔1000ms发送一次进度更新消息，
        // 不管视频是否停止或加载缓冲，都一直在定时
        progressTimer.schedule(progressTimerTask, 0, 1000);
    }

    /**
     * Public so callers can stop ticks, as release(), completion and errors do.
     */
    public void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTimerTask != null) {
            progressTimerTask.cancel();
            progressTimerTask = null;
        }
    }

    /**
     * Only success messages are handled; others are ignored.
     */
    private Handler netTaskHandler = new Handler() {
        @Override
        public void handleMessage(Message m) {
            if (m.what == TaskManager.MSG_SUCCESS) {
                handleUrlResult((NetTask) m.obj);
            }
        }
    };

    private void handleUrlResult(NetTask task) {
        if (task.result == null) return;
        // Only request code 215 with a zero status code and a non-blank URL leads to playback.
        if (task.requestCode == 215) {
            VideoUrlResult result = (VideoUrlResult) task.result;
            if (result.bStatus.code == 0) {
                video.setPlayUrl(result.playUrl);
                String path = result.playUrl;
                if (!StringUtils.isBlank(path)) {
                    // Reuses the current player and starts from the result's watch length, without
                    // autoPlay.
                    play(mediaPlayer, path, result.watchLength, false);
                }
            }
        }
    }

    /**
     * Returns the live object, so changes made by the caller affect later preparation.
     */
    public Video getVideo() {
        return video;
    }
}
