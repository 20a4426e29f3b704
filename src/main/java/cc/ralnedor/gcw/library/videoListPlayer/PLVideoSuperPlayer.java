/*
 * Wraps a PLVideoTextureView in a layout with a controller bar, a title bar, a cover image and a
 * seek-time label, and plays one URL at a time. playVideo stores the start position and optionally
 * starts early, then prepareVideo attaches the player listeners and sets the path. onPrepared
 * seeks to the start and starts a one-second timer whose ticks reach hideHandler on the thread
 * that built the view. Each tick refreshes the time text and progress bar and writes the current
 * second back into startSeconds. Touches on the video tell single from double taps within 300 ms,
 * and horizontal drags move a 5-second seek target that is applied when the finger lifts. Events
 * are reported through VideoPlayCallback, which is called directly in the prepare, tap, seek and
 * play-toggle paths, so it must be set before playback begins.
 */
package cc.ralnedor.gcw.library.videoListPlayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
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

import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnSeekCompleteListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.util.Timer;
import java.util.TimerTask;

/**
 封装好的视频播放器，包含了手势滑动和设置播放界面为横屏竖屏功能
 */
public class PLVideoSuperPlayer extends RelativeLayout {

    /**
     * Controller bar found in initView; its play, full-screen and seekbar events come back through
     * controlListener.
     */
    VideoMediaController mediaController;
    private PLVideoTextureView videoView;
    private View progressBarView;
    private ImageView backButton;
    private TextView titleText;
    VideoPlayCallback playCallback;
    RelativeLayout titleLayout;
    private TextView timeProgressText;
    private View closeView;
    /**
     * Each drag step moves seekTarget by this amount, so three forward steps from 10000 ms give
     * 25000 ms.
     */
    private final int seekStepMs = 5 * 1000;                // 进行seek的时长
    private final int msPerSecond = 1000;                   // 每秒毫秒数
    /**
     * Message codes handled by hideHandler; MSG_UPDATE_PROGRESS comes from the timer,
     * MSG_HIDE_CONTROLLER from the delayed hide requests.
     */
    private final int MSG_HIDE_CONTROLLER = 10;             // 隐藏控制块
    private final int MSG_UPDATE_PROGRESS = 11;             // 控制进度更新
    private String videoUrl;
    private MediaCompleteListener mediaCompleteListener;
    /**
     * EXPAND shows the title bar, and only in EXPAND does toggleController animate the title bar
     * with the controller.
     */
    private VideoMediaController.PageType pageType = VideoMediaController.PageType.SHRINK;
    /**
     * Last buffering percent from the player, held until the next progress tick passes it to the
     * controller's progress bar.
     */
    private int bufferPercent = 0;
    private Timer progressTimer;
    private TimerTask progressTimerTask;
    /**
     * Set to the start seconds in playVideo; onPrepared schedules the early controller hide only
     * when this is above zero.
     */
    private int watchLength = 0;                                    // 预览时长
    /**
     * Holds seconds: the requested start on entry, then each progress tick overwrites it with the
     * current position, which is what onProgressUpdate reports.
     */
    int startSeconds = 0;                                         // 开始播放的时间
    private Video video = new Video();
    private boolean urlSet = false;
    private boolean prepared = false;
    private Context context;
    /**
     * When false, the timed hide message is ignored, drag seeking is off, the player loops, and
     * completion handling is skipped.
     */
    boolean canSlide = true;                                          //是否支持控制块的隐藏、和快点；
    private boolean canFull = true;                                   //是否支持全屏播放
    private boolean autoPlay = false;
    /**
     * seekTarget is the millisecond position a drag builds up and applies on finger up;
     * seekPosition records the position at a single tap.
     */
    private int seekTarget, seekPosition;
    private ImageView coverImage;

    @SuppressLint("HandlerLeak")
    private Handler hideHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // The time text is updated before the progress bar, and updateProgressBar refreshes
            // startSeconds before onProgressUpdate reads it.
            if (msg.what == MSG_UPDATE_PROGRESS) {
                updateTimeText();
                updateProgressBar();
                if (playCallback == null) return;
                playCallback.onProgressUpdate(startSeconds);
            } else if (msg.what == MSG_HIDE_CONTROLLER && canSlide) {
                toggleController();
            }
        }
    };

    /**
     * The close view reports onCloseClick; the back button acts like a tap on the controller's
     * full-screen button.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.video_close_view) {
                playCallback.onCloseClick();
            } else if (v.getId() == R.id.back) {
                mediaController.fullScreenButton.performClick();
            }
        }
    };

    public interface VideoPlayCallback {
        //播放器UI更新相关
        void onCloseClick();                // 控制器关闭按钮被点击

        /**
         * Type is 1 when a seek starts and 2 when it ends; playTime is in seconds.
         */
        void onSeekProgress(int type, int playTime);                // 控制器快进快退点

        void onFullScreenClick();           // 控制器全屏按钮被点击

        void onPlayStateChanged(int i);     // 控制器播放状态变更, 1 暂停 2 开始

        void onProgressUpdate(int currentSecond);  // 播放进度更新

        void onPlaybackComplete();          // 视频播放完成

        void onPlaybackPrepared();         //准备好了
        void onDoubleTap();                // 双击播放器
    }

    /**
     * Its onPrepared runs first in the prepared callback, before the start seek and the
     * playCallback notice.
     */
    public interface MediaCompleteListener {
        void onPrepared();
    }

    /**
     * Simulates a tap on the controller's full-screen button, the same action the back button
     * performs.
     */
    public void clickControllerButton() {
        mediaController.fullScreenButton.performClick();
    }

    public void setOnMediaComplelteListener(MediaCompleteListener listener) {
        this.mediaCompleteListener = listener;
    }

    /**
     * 返回内部的视频控件
     */
    public PLVideoTextureView getSuperVideoView() {
        return videoView;
    }

    /**
     * Keeps the controller's page type and this copy in step; the title bar is visible only in
     * EXPAND.
     */
    public void setPageType(VideoMediaController.PageType pageType) {
        mediaController.setPageType(pageType);
        this.pageType = pageType;
        if (this.pageType == VideoMediaController.PageType.EXPAND) {
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    /**
     * 设置播放开始时的封面
     *
     * @param coverView
     */
    public void setCoverView(View coverView) {
        videoView.setCoverView(coverView);
    }

    public void setVideoPlayCallback(VideoPlayCallback videoPlayCallback) {
        this.playCallback = videoPlayCallback;
    }

    /**
     * 暂停播放，同时更新控制块的播放状态
     */
    public void pausePlayback() {
        videoView.pause();
        mediaController.setPlayState(VideoMediaController.PlayState.PAUSE);
    }

    /**
     * 暂停播放
     */
    public void pauseVideo() {
        videoView.pause();
    }


    /**
     * 继续播放
     */
    public void resumeVideo() {
        // Starts the player only; the controller state, hide schedule and progress timer are left
        // as they are.
        videoView.start();
    }

    /**
     * 释放当前播放器资源
     */
    public void releasePlayer() {
        // The timer is cancelled before stopPlayback so that no later tick reads a stopped player;
        // the controller is left shown in the paused state.
        mediaController.setPlayState(VideoMediaController.PlayState.PAUSE);
        showControllerNow();
        cancelProgressTimer();
        videoView.stopPlayback();
    }

    /**
     * 获得内部使用的播放器的实例
     */
    public PLVideoTextureView getMediaPlayer() {
        return videoView;
    }

    /**
     * Every constructor runs initView, so all child views and listeners exist once construction
     * returns.
     */
    public PLVideoSuperPlayer(Context context) {
        super(context);
        initView(context);
    }

    public PLVideoSuperPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PLVideoSuperPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context) {
        this.context = context;
        View.inflate(context, R.layout.pl_video_view, this);
        videoView = (PLVideoTextureView) findViewById(R.id.video_view);
        coverImage = (ImageView) findViewById(R.id.imageView);
        mediaController = (VideoMediaController) findViewById(R.id.controller);
        if(!canSlide) {
            mediaController.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //为了消费事件
                }
            });
        }
        progressBarView = (View) findViewById(R.id.progressbar);
        // The texture view shows and hides this progress view while it buffers.
        videoView.setBufferingIndicator(progressBarView);

        closeView = (View) findViewById(R.id.video_close_view);
        titleLayout = (RelativeLayout) findViewById(R.id.surface_titleLayout);
        titleText = (TextView) findViewById(R.id.surface_name);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaController.fullScreenButton.performClick();
            }
        });
        timeProgressText = (TextView) findViewById(R.id.time_progress);
        backButton.setOnClickListener(clickListener);
        // Controller events go to controlListener and touches on the video to touchListener, both
        // fields initialised before any constructor body runs.
        mediaController.setMediaControl(controlListener);
        videoView.setOnTouchListener(touchListener);
        // The close view starts invisible but already has its click listener.
        closeView.setVisibility(View.INVISIBLE);
        closeView.setOnClickListener(clickListener);
    }


    /**
     * Takes a cover image URL: a blank one hides the image, otherwise ImageLoader loads it over a
     * white background.
     */
    public void setVideo(String coverImage) {
        this.coverImage.setBackgroundColor(Color.WHITE);
        if (!StringUtils.isBlank(coverImage)) {
            this.coverImage.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(coverImage, this.coverImage);
        } else {
            this.coverImage.setVisibility(View.GONE);
        }
    }

    public void setIsCanSlide(boolean isSlide) {
        this.canSlide = isSlide;
    }

    /**
     * Only false has an effect here; passing true later does not re-enable full screen in this
     * class.
     */
    public void setIsCanFull(boolean canFull) {
        this.canFull = canFull;
        if (!canFull) {
            mediaController.disableFullScreen();
        }
    }

    /**
     * 播放主方法
     *
     * @param url 网络视频传人url即可.
     */
    public void playVideo(String url, int startSeconds, boolean autoPlay) {
        this.autoPlay = autoPlay;
        mediaController.setVisibility(View.GONE);
        videoUrl = url;
        if (TextUtils.isEmpty(videoUrl)) {
            Log.e("TAG", "videoUrl should not be null");
            return;
        }
        watchLength = startSeconds;
        this.startSeconds = startSeconds;

        // With autoPlay, start() runs before prepareVideo sets the path, and this also starts the
        // progress timer and schedules a controller hide five seconds later.
        if (autoPlay) {
            //提前启动
            startPlayback();
        }

        prepareVideo(videoUrl);
        urlSet = true;
    }

    /**
     * The listeners are attached before setVideoPath so that the prepare, error and completion
     * callbacks are in place when loading begins. Any exception is printed and swallowed, and
     * playVideo still marks the URL as set.
     */
    private void prepareVideo(String url) {
        try {
            videoView.setOnInfoListener(infoListener);
            videoView.setOnBufferingUpdateListener(bufferingListener);
            videoView.setOnCompletionListener(completionListener);
            videoView.setOnErrorListener(errorListener);
            videoView.setOnPreparedListener(preparedListener);
            videoView.setOnSeekCompleteListener(seekCompleteListener);
            videoView.setVideoPath(url);
            // Looping when sliding is off; completionListener also does nothing in that mode.
            if (!canSlide) { // 不支持滑动时循环播放
                videoView.setLooping(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return;
    }

    /**
     * 从指定位置开始播放
     */
    private void seekAndPlay(int position) {
        startAt(position);
    }

    /**
     * 从某个位置开始播放
     *
     * @param position
     */
    private void startAt(int position) {
        videoView.start();
        if (position > 0) {
            videoView.seekTo(position);
        }
        mediaController.setPlayState(VideoMediaController.PlayState.PLAY);
    }

    /**
     * 开始播放视频
     */
    private void startPlayback() {
        videoView.start();

        scheduleHideController();
        startProgressTimer();
        mediaController.setPlayState(VideoMediaController.PlayState.PLAY);

        requestLayout();
        invalidate();
    }


    /**
     * Milliseconds, narrowed from the player's long value to int; 0 when there is no view.
     */
    public int getCurrentPosition() {
        if (videoView == null) return 0;
        return (int) videoView.getCurrentPosition();
    }

    public int getDuration() {
        if (videoView != null) {
            return (int) videoView.getDuration();
        }
        return 0;
    }

    /**
     * 视频播放信息监听器
     */

    private PLOnInfoListener infoListener = new PLOnInfoListener() {
        @Override
        public void onInfo(int what, int extra) {
            if (what != 3) {
                switch (what) {
                    default:
                        break;
                }
            }
        }
    };


    private PLOnPreparedListener preparedListener = new PLOnPreparedListener() {
        @Override
        public void onPrepared(int bufferProgress) {
            if (mediaCompleteListener != null) {
                mediaCompleteListener.onPrepared();
            }
            // startSeconds is still the requested start here, so a start of 12 seeks to 12000 ms.
            seekAndPlay(startSeconds * 1000);
            mediaController.setPlayState(VideoMediaController.PlayState.PLAY);
            // playCallback is called without a null check, so it must be set before the video
            // prepares.
            playCallback.onPlaybackPrepared();
            hideHandler.removeMessages(MSG_HIDE_CONTROLLER);
            // With a nonzero start, the hide message one second later toggles the controller that
            // playVideo left hidden, showing it and queuing a hide 5 seconds after that.
            if (watchLength > 0) {
                hideHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, 1000);   //1秒后隐藏控制器
            }
            // startProgressTimer cancels any timer already running from autoPlay, so only one
            // timer ever ticks.
            startProgressTimer();
        }

    };
    /**
     * Only when sliding is allowed: it stops the ticks, shows the controller, and lets the
     * controller display completion with the duration in milliseconds.
     */
    private PLOnCompletionListener completionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {
            if (canSlide) {
                cancelProgressTimer();
                showControllerNow();
                mediaController.showPlayComplete((int) videoView.getDuration());
                playCallback.onPlaybackComplete();
            }

        }
    };


    private PLOnBufferingUpdateListener bufferingListener = new PLOnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(int percent) {
            // Only stored; the controller sees it at the next progress tick.
            bufferPercent = percent;
        }
    };


    private PLOnErrorListener errorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode) {
            if ((PLVideoSuperPlayer.this.getWindowToken() != null)) {
                getContext().getResources();
            }
            // Stops the ticks and leaves the controller shown as paused; returning true reports
            // the error as handled to the player.
            cancelProgressTimer();
            mediaController.setPlayState(VideoMediaController.PlayState.PAUSE);
            showControllerNow();
            return true;
        }
    };
    private PLOnSeekCompleteListener seekCompleteListener = new PLOnSeekCompleteListener() {
        @Override
        public void onSeekComplete() {
            //快进或者快退之类的
        }
    };

    /**
     * Passes the position and the duration, both in milliseconds, to the controller; any exception
     * stops playback.
     */
    final void updateTimeText() {
        if (videoView == null) return;
        try {
            int duration = (int) videoView.getDuration();
            int time1 = (int) videoView.getCurrentPosition();
            mediaController.setPlayProgressTxt(time1, duration);
        } catch (Exception ex) {
            ex.printStackTrace();
            videoView.stopPlayback();
        }
    }

    final void updateProgressBar() {
        if (videoView == null) return;
        try {
            int duration = (int) videoView.getDuration();
            // Not prepared yet (no duration): nothing to show, and startSeconds keeps the start.
            if (duration <= 0) return;
            int time1 = (int) videoView.getCurrentPosition();
            // Percent played in int arithmetic: 45000 ms of 180000 ms gives 25, and startSeconds
            // becomes 45. The product stays in int range only for positions under 21474836 ms.
            int time2 = time1 * 100 / duration;
            startSeconds = time1 / 1000;
            mediaController.setProgressBar(time2, bufferPercent);
        } catch (Exception ex) {
            ex.printStackTrace();
            videoView.stopPlayback();
        }
    }

    /**
     * When visible, it starts the exit animation and sets GONE only when the animation ends, hides
     * the title the same way in EXPAND, and drops any pending hide. When hidden, it shows the
     * controller at once with the enter animation, shows the title in EXPAND, and queues a new
     * hide.
     */
    final void toggleController() {

        if (mediaController.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_exit_from_bottom);
            animation.setAnimationListener(new BaseAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    mediaController.setVisibility(View.GONE);
                }
            });
            mediaController.startAnimation(animation);
            if (pageType == VideoMediaController.PageType.EXPAND) {
                Animation animationTitle = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_top);
                animationTitle.setAnimationListener(new BaseAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        super.onAnimationEnd(animation);
                        titleLayout.setVisibility(View.GONE);
                    }
                });
                titleLayout.startAnimation(animationTitle);

            }
            hideHandler.removeMessages(MSG_HIDE_CONTROLLER);
        } else {
            mediaController.setVisibility(View.VISIBLE);
            mediaController.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_enter_from_bottom);
            mediaController.startAnimation(animation);
            if (pageType == VideoMediaController.PageType.EXPAND) {
                titleLayout.setVisibility(View.VISIBLE);
                Animation animationTitle = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_top);
                titleLayout.startAnimation(animationTitle);
            }
            scheduleHideController();

        }

    }

    /**
     * 安排隐藏控制器
     */
    private void scheduleHideController() {
        // The pending hide is removed first so only one is ever queued, and each call pushes the
        // deadline to five seconds from now.
        hideHandler.removeMessages(MSG_HIDE_CONTROLLER);
        hideHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, 5 * msPerSecond);
    }

    /**
     * 立刻展示控制器
     */
    private void showControllerNow() {
        hideHandler.removeMessages(MSG_HIDE_CONTROLLER);
        mediaController.setVisibility(View.VISIBLE);
        mediaController.clearAnimation();

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_enter_from_bottom);
        mediaController.startAnimation(animation);

    }

    /**
     * 开始进度控制计时器，定时发送MSG_UPDATE_PROGRESS。
     */
    private void startProgressTimer() {
        // Cancels any earlier timer first; the new one fires at once and then every 1000 ms. The
        // timer thread only posts a message, and all view work happens in hideHandler.
        cancelProgressTimer();
        progressTimer = new Timer();
        progressTimerTask = new TimerTask() {
            @Override
            public void run() {
                hideHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
            }
        };
        progressTimer.schedule(progressTimerTask, 0, 1 * msPerSecond);
    }

    /**
     * 停止计时器
     */
    public void cancelProgressTimer() {
        // The fields are nulled after cancelling, so a second call finds nothing to cancel.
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
     * No-op adapter so the anonymous listeners above override only onAnimationEnd.
     */
    class BaseAnimationListener implements Animation.AnimationListener {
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

    private OnTouchListener touchListener = new OnTouchListener() {
        private float x1, x2;  // 起始位置: x1, Y轴保持不变。
        private float currentY;     // 当前位置的Y值
        // Screen width in pixels; one fiftieth of it is the drag step, with 20 used when the width
        // is under 50, so 1080 gives 21 px.
        private int unit = ImagePickHelper.getScreenWidth();
        private float downY;     // 起始位置: Y轴保持不变。
        private int actionUnit = ((unit) / 50) == 0 ? 20 : (unit / 50);      // 需要seek的距离基本单元, 为该值的50分之一
        // Window for a double tap, and also the delay before a single tap is acted on.
        private final int doubleTapTimeout = 300;
        private int clickCount = 0;                 //点击次数
        private long firstClickTime = 0;           //第一次点击的时间
        private long secondClickTime = 0;            //第二次点击时间
        private boolean firstMove = true;

        // After 300 ms, a tap still counted alone with no seek label showing is taken as a single
        // tap: it toggles the controller, anchors x1 at the touch-down x and records the position.
        // clickCount stays 1 afterwards, so the next down goes through the second-tap branch.
        public void startSeekCheck(final MotionEvent event) {
            final float downX = event.getX();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (clickCount == 1 && timeProgressText.getVisibility() == GONE) {//单击
                        toggleController();
                        x1 = downX;
                        if (videoView == null) return;
                        seekPosition = (int) videoView.getCurrentPosition();
                        seekTarget = seekPosition;
                    }
                }
            }, doubleTapTimeout);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (videoView == null) return false;
            // 事件分类
            if (event.getAction() == MotionEvent.ACTION_DOWN) {      // 手指点下
                downY = event.getY();
                // Each touch-down resets seekTarget to the playing position, so every drag steps
                // from where playback is.
                seekTarget = (int) videoView.getCurrentPosition();


                clickCount++;
                if (1 == clickCount) {                  //赋值第一次点击的时间
                    firstClickTime = System.currentTimeMillis();
                    startSeekCheck(event);
                } else if (2 == clickCount) {         //计算第二次点击的时间
                    secondClickTime = System.currentTimeMillis();
                    // Downs at 0 and 200 ms are a double tap; the counters are reset, so the
                    // pending single-tap check sees 0 and does nothing. Downs at 0 and 450 ms
                    // instead make the second tap a new first tap with its own check.
                    if (secondClickTime - firstClickTime < doubleTapTimeout) {//判断二次点击的时间间隔是否在设置的间隔时间之内
                        //判断为双击！
                        playCallback.onDoubleTap();
                        clickCount = 0;
                        firstClickTime = 0;
                    } else {//否则把第二次点击的时间赋给第一次，并且把点击次数置为1
                        firstClickTime = secondClickTime;
                        clickCount = 1;
                        startSeekCheck(event);
                    }
                    secondClickTime = 0;
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {    // 手指移动
                // When sliding is off, move events return false and are not consumed.
                if (!canSlide) return canSlide;
                x2 = event.getX();
                currentY = event.getY();

                //竖着推 亮度值之类的东西没有！

                if ((currentY - downY) > (actionUnit / 2.0F)) {        // 竖着推
                    return false;
                } else if ((x2 - x1) > actionUnit) {            // seek快进 一次滑动近似一个actionUnit
                    // The first qualifying move of a gesture only re-anchors x1 and downY without
                    // seeking; ACTION_UP resets the flag.
                    if (firstMove) {
                        firstMove = false;
                        x1 = x2;
                        downY = currentY;
                        return false;
                    }
                    Log.d("test", "x1=" + x1 + ",x2=" + x2);
                    // A forward step is taken only if it stays within the duration: 170000 ms with
                    // a 172000 ms duration stays at 170000.
                    seekTarget = (seekTarget + seekStepMs) > videoView.getDuration() ? seekTarget : (seekTarget + seekStepMs);
                    if (timeProgressText.getVisibility() == GONE) {
                        timeProgressText.setVisibility(View.VISIBLE);
                        // The label's visibility marks an active drag seek, so the start is
                        // reported once per gesture; ACTION_UP and startSeekCheck both read it.
                        playCallback.onSeekProgress(1, seekTarget / 1000); //快进开始
                    }
                    {
                        timeProgressText.setText(mediaController.formatTime(seekTarget) + "/" + mediaController.formatTime((int) videoView.getDuration()));
                    }
                    x1 = x2;
                    downY = currentY;
                } else if ((x1 - x2) > actionUnit) {            // seek快退
                    if (firstMove) {
                        firstMove = false;
                        x1 = x2;
                        downY = currentY;

                        return false;
                    }
                    Log.d("test", "x1=" + x1 + ",x2=" + x2);

                    // Clamped at zero, so 3000 ms steps back to 0.
                    seekTarget = (seekTarget - seekStepMs) >= 0 ? (seekTarget - seekStepMs) : 0;
                    if (timeProgressText.getVisibility() == GONE) {
                        timeProgressText.setVisibility(View.VISIBLE);
                        playCallback.onSeekProgress(1, seekTarget / 1000); //快退开始
                    }
                    {
                        timeProgressText.setText(mediaController.formatTime(seekTarget) + "/" + mediaController.formatTime((int) videoView.getDuration()));
                    }

                    x1 = x2;
                    downY = currentY;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {        // 手指抬起
                // 判断是否是前进或者后退
                if (timeProgressText.getVisibility() == VISIBLE) {
                    playCallback.onSeekProgress(2, seekTarget / 1000);//快进后退结束，通知view更新
                    videoView.seekTo(seekTarget);
                    updateTimeText();
                    timeProgressText.setVisibility(View.GONE);
                }
                firstMove = true;
            }
            // Every other handled event is consumed.
            return true;
        }
    };

    private VideoMediaController.MediaControl controlListener = new VideoMediaController.MediaControl() {
        // 控制器事件监听
        @Override
        public void onPlayToggle() {
            // Chooses by the player's real state; pausing reports 1 and starting reports 2,
            // matching the interface's codes.
            if (videoView.isPlaying()) {
                // 当前为播放状态
                pausePlayback();
                playCallback.onPlayStateChanged(1);
            } else {
                // 当前为暂停状态
                startPlayback();
                playCallback.onPlayStateChanged(2);
            }
        }

        @Override
        public void onFullScreenClick() {
            playCallback.onFullScreenClick();
        }

        @Override
        public void onProgressChanged(VideoMediaController.ProgressState status, int progress) {      // 滑动seekbar
            if (status.equals(VideoMediaController.ProgressState.START)) {
                // Holding the seekbar cancels the pending hide so the controller stays up while
                // dragging.
                hideHandler.removeMessages(MSG_HIDE_CONTROLLER);
                // Progress is a percent of the duration, which is a long value, so the product is
                // computed in long: 40 of 200000 ms gives 80000 ms, reported as 80 s.
                int startTime = (int) (progress * videoView.getDuration() / 100);
                Log.d("test", "starttime=" + startTime);

                playCallback.onSeekProgress(1, startTime / 1000);
            } else if (status.equals(VideoMediaController.ProgressState.STOP)) {
                // Releasing the seekbar queues a hide again, then seeks and refreshes the time
                // text.
                scheduleHideController();

                int stopTime = (int) (progress * videoView.getDuration() / 100);
                Log.d("test", "stoptime=" + stopTime);

                playCallback.onSeekProgress(2, stopTime / 1000);
                videoView.seekTo(stopTime);
                updateTimeText();
            } else {
                // Other progress states only compute and log the time.
                if (videoView == null) return;
                int d = (int) (progress * videoView.getDuration() / 100);
                Log.d("test", "time=" + d);

            }
        }

    };

    /**
     * Returns the Video built with this view; its play URL is filled in by handleVideoUrlMessage.
     */
    public Video getVideo() {
        return video;
    }


    /**
     * Acts only on request code 215 with a result code of 0: it stores the play URL and, if it is
     * not blank, plays from the result's watchLength without autoPlay. A null result is ignored.
     */
    private void handleVideoUrlMessage(NetTask task) {
        if (task.result == null) return;
        if (task.requestCode == 215) {
            VideoUrlResult videoUrlResult = (VideoUrlResult) task.result;
            if (videoUrlResult.bStatus.code == 0) {
                video.setPlayUrl(videoUrlResult.playUrl);
                String videoUrl = videoUrlResult.playUrl;
                if (!StringUtils.isBlank(videoUrl)) { //粗健壮性检查
                    playVideo(videoUrl, videoUrlResult.watchLength, false);
                }
            }
        }
    }

    /**
     * Only MSG_SUCCESS is handled, and its obj must be a NetTask.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TaskManager.MSG_SUCCESS) {
                handleVideoUrlMessage((NetTask) msg.obj);
            }
        }
    };

}
