/*
 * Plays one video full screen from a start position passed in the intent, and lets the user praise
 * it or send flowers from overlay buttons. onCreate reads the extras, starts the player and
 * registers a callback whose seek, state and tick events update startPositionSec, pendingPlayType
 * and lastProgress. savePlayRecord reports the watched segment from those fields, then moves the
 * start to the end so segments never overlap. Praise and flower taps send requests with codes 240
 * and 163, and onTaskResult and onRequestFailed route the replies back, undoing the early praise
 * icon on failure. finish saves a last record and hands the current position back to the caller.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.library.videoListPlayer.VideoMediaController;
import cc.ralnedor.gcw.library.videoListPlayer.VideoSuperPlayer;
import cc.ralnedor.gcw.library.videoListPlayer.VideoPlayerManager;
import cc.ralnedor.gcw.param.FlowerGiveParam;
import cc.ralnedor.gcw.param.ShowPraiseParam;
import cc.ralnedor.gcw.param.VideoPlayRecordParam;
import cc.ralnedor.gcw.result.FlowerGiveResult;
import cc.ralnedor.gcw.result.ShowPraiseResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UserSession;

/**
 * 视频全屏播放页。
 */

public class FullVideoActivity extends BaseActivity {

    private VideoSuperPlayer videoPlayer;

    private LinearLayout optionLayout;
    private ImageView praiseImage, flowerImage, praiseSuccessImage;
    private RelativeLayout flowerAnimLayout;
    private Video video;
    private String filePath;
    /**
     * Start of the segment being watched, in seconds; moved by a finished drag and by each sent
     * record.
     */
    protected int startPositionSec;
    /**
     * Set to 1 when a drag ends and 2 on player state 1; savePlayRecord sends it as the start type
     * and resets it to 0.
     */
    private int pendingPlayType; // 0-其它 1-拖动 2-全屏
    /**
    * 上一次收到的播放进度，单位s
    */
    protected int lastProgress;
    /**
    * 连续播放时长，单位s
    */
    protected int consecutivePlays;
    /**
    * 视频来源
    */
    protected String refType;
    /**
    * 是否可以送花
    */
    private int canGiveFlower;
    /**
    * 用户当前鲜花数量
    */
    private int userCurrentFlower;
    /**
    * 每次点击送多少朵花
    */
    private int pendingFlowers;
    protected String uuid = "";

    /*
     * 送花动画
     */
    TextView flowerCountText; // 显示送花数量的文本框
    Animation flowerAnimation; // 送花的动画
    /**
     * Flower animations started and not yet ended; each tap adds one and each animation end
     * subtracts one.
     */
    private int flowerTapCount; // 送花步骤的次数（快速点击时会用到）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // provide fullscreen mode.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full);
        optionLayout = (LinearLayout) findViewById(R.id.layout_video_option);
        praiseImage = (ImageView) findViewById(R.id.img_video_praise);
        praiseSuccessImage = (ImageView) findViewById(R.id.img_praise_success);
        flowerAnimLayout = (RelativeLayout) findViewById(R.id.layout_flower_animation);
        flowerImage = (ImageView) findViewById(R.id.img_video_flower);
        videoPlayer = (VideoSuperPlayer) findViewById(R.id.video);
        praiseImage.setOnClickListener(this);
        flowerImage.setOnClickListener(this);

        video = (Video) getIntent().getExtras().getSerializable("video");
        filePath = getIntent().getStringExtra("filePath");
        // The extra is in milliseconds and is cut to whole seconds, e.g. 65400 becomes 65.
        startPositionSec = getIntent().getExtras().getInt("position", 0) / 1000;
        refType =  getIntent().getExtras().getString("refType");
        uuid = getIntent().getExtras().getString("UUID");
        canGiveFlower = getIntent().getIntExtra("isCanGiveFlower", 0);
        userCurrentFlower = getIntent().getIntExtra("userCurrentFlower", 0);

        // Only without a local file path does the page stream the video's play URL and show the
        // praise row, with a red icon when praise status is 1.
        if (StringUtils.isBlank(filePath) && video != null) {
            filePath = video.getPlayUrl();
            optionLayout.setVisibility(View.VISIBLE);
            if (video.getPraiseStatus() == 1) {
                praiseImage.setImageResource(R.drawable.video_height_praise_red);
            } else {
                praiseImage.setImageResource(R.drawable.video_height_praise);
            }
        }
        // The flower button appears only when the caller passes 1; any other value or a missing
        // extra keeps it hidden.
        if (canGiveFlower == 1) {
            flowerImage.setVisibility(View.VISIBLE);
        }

        // Only a player handed over from the page below starts at once; a fresh one starts once prepared.
        boolean handedOver = VideoPlayerManager.getCurrentPlayer() != null;
        videoPlayer.play(VideoPlayerManager.getInstance(), filePath, startPositionSec, handedOver);
        videoPlayer.setPageType(VideoMediaController.PageType.EXPAND);
        // The check runs after the view's pending work; when height is at most width, e.g.
        // 1920x1080 or a square clip, the screen is forced to landscape, and a taller clip keeps
        // the current orientation.
        videoPlayer.getSuperVideoView().post(new Runnable() {
            @Override
            public void run() {
                    Log.d("test","height=" + VideoPlayerManager.getInstance().getVideoHeight()+ ",width=" + VideoPlayerManager.getInstance().getVideoWidth());
                // 横向视频切换为横屏
                if (VideoPlayerManager.getInstance().getVideoHeight() <= VideoPlayerManager.getInstance().getVideoWidth()){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
       });

        videoPlayer.setVideoPlayCallback(new VideoSuperPlayer.VideoPlayCallback() {

            @Override
            public void onSeekProgress(int progressTrackingState, int progress) {
                // State 1 closes the segment played so far with end type 1; state 2 stores the
                // drag target as the next start, so it is treated as seconds like the other
                // positions.
                Log.d("test","progressTrackingState="  +progressTrackingState  + ",progress=" + progress);
                if (progressTrackingState == 1) {
                    savePlayRecord(1); // 上报拖动前的播放记录
                } else if (progressTrackingState == 2) {
                    startPositionSec = progress;
                    pendingPlayType = 1; // 拖动播放
                }
            }

            @Override
            public void onPlayStateChanged(int playerState) {
                // Player state 1 ends the current segment with end type 2 and marks the next one
                // as starting with type 2.
                if (playerState == 1) {
                    savePlayRecord(2); // 保存全屏发生之前的播放记录
                    pendingPlayType = 2; //  全屏播放
                }
            }

            // Closing, tapping full screen and reaching the end all go through finish, which saves
            // the last record.
            @Override
            public void onClose() {
                finish();
            }

            @Override
            public void onFullScreenClick() {
                finish();
            }

            @Override
            public void onPlayCompleted() {
                finish();
            }

            @Override
            public void onPlayStarted() {
            }

            @Override
            public void onDoubleTap() {
            }

            @Override
            public void onProgressTick(int progressSecs) {
                // Counts ticks, not seconds: 10, 11, 12 add three, a repeated 12 adds nothing, a
                // jump forward from 12 to 40 adds one, and going back to 5 resets to 0. Counting
                // runs only while the counter is non-negative and isPlayVideoDateToday returns
                // false.
                if (consecutivePlays >= 0 // 避免统计2次
 && !AppSettings.getInstance().isPlayVideoDateToday()) {
                    if (progressSecs < lastProgress) {
                        consecutivePlays = 0; // 视频拖回起始点，重新统计
                    } else if (progressSecs != lastProgress) {
                        consecutivePlays++; // 连续播放的时长，单位s
                    }
                    lastProgress = progressSecs;
                    /**连续播放满120s，记为一次达标播放 */
                    if (consecutivePlays >= 120) {
                        // -1 stops counting for the rest of this page, so one page adds at most
                        // one qualifying play.
                        consecutivePlays = -1; // 统计完毕
                        AppSettings.getInstance().incrementPlayVideoStandardCount();
                        Log.d("test", "todayPlayVideoStandardCount=" + AppSettings.getInstance().getPlayVideoStandardCount());
                    }
                } else {
                    // Progress is still tracked here so savePlayRecord has an up-to-date end
                    // position.
                    lastProgress = progressSecs;
                }
            }
        });

    }

    /**
     * endPlayType is 0 from finish, 1 from a drag and 2 from player state 1.
     */
    protected void savePlayRecord(int endPlayType) {
        // Segments under 5 s are skipped without moving the start, e.g. start 30 and progress 33
        // sends nothing and the 3 s join the next segment; nothing is sent when no video object
        // was passed.
        if (lastProgress - startPositionSec < 5 || video == null) { // <5s的不记录
            return;
        }
        VideoPlayRecordParam playRecordParam = new VideoPlayRecordParam();
        playRecordParam.setUserId(UserSession.getInstance().getUserId());
        playRecordParam.setResourceId(video.getResourceId());
        playRecordParam.setDuration(videoPlayer.getDuration() / 1000); // 总时长
        playRecordParam.setStartPosition(startPositionSec); // 起始位置
        playRecordParam.setEndPosition(lastProgress); // 结束位置
        playRecordParam.setStartPlayType(pendingPlayType); //播放方式 0-其它 1-拖动 2-全屏
        playRecordParam.setEndPlayType(endPlayType); // 结束方式 0-其它 1-拖动 2-全屏
        /**视频来源 */
        playRecordParam.setPageName("VIDEO_DETAIL");
        playRecordParam.setRefType(refType);
        playRecordParam.setUuid(uuid);
        Log.d("test", "playRecord=" + playRecordParam.toJson().toString());
        // onTaskResult has no case for code 203, so the reply only reaches the shared null and
        // finishing checks.
        sendRequest(playRecordParam.toJson().toString(), 203, "video/addplayrecord.json");
        // Moving the start to the end means a second call with no new progress finds a 0 s gap and
        // sends nothing.
        startPositionSec = lastProgress; // 保存下一个start
        pendingPlayType = 0;
    }

    /**
     *
     方法名：giveFlower
     参数：@param 鲜花数量
     描述：送花
     */
    private void giveFlower(int flowers) {
        FlowerGiveParam param = new FlowerGiveParam();
        param.setResourceId(video.getResourceId());
        param.setUserId(UserSession.getInstance().getUserId());
        // Resource type 3 maps to record type 6, type 2 to 5 and every other type to 1.
        param.setFlowerRecordType(video.getResourceType()== 3 ? 6 : (video.getResourceType() == 2 ? 5: 1) );
        param.setFlowerCount(flowers);
        param.setUToken(UserSession.getInstance().getToken());
        Log.d("test", param.toJson().toString());
        sendRequest(param.toJson().toString(), 163, "flower/giveflower.json");
    }

    @Override
    protected void onTaskResult(NetTask task) {

        // A praise request that came back empty on a live page undoes the icon; other empty
        // replies, and any reply after finishing begins, are dropped.
        if (task.result == null || isFinishing()) {
            if (task.requestCode == 240 && !isFinishing()) {
                revertPraise();
            }
            return;
        }
        switch (task.requestCode) {
            case 163:
                FlowerGiveResult result = (FlowerGiveResult) task.result;
                // On code 0 the server's remaining flower count replaces the local one, so the
                // limit check in onClick uses it from the next tap on; the message is shown
                // whatever the code.
                if (task.result.bStatus.code == 0&&result!=null) { // send success
                    userCurrentFlower = result.userCurrentFlower;
                    video.setCurrentFlower((long) result.resourceCurrentFlower);
                    video.setCurrentFlowerShow(result.resourceCurrentFlowerShow);
                }
                showToast(task.result.bStatus.desc);
                break;
            case 240:
                handlePraiseResult((ShowPraiseResult) task.result);
                break;
        }

    }

    @Override
    protected void onRequestFailed(int requestCode, int errorNo) {
        super.onRequestFailed(requestCode, errorNo);
        // A failed praise request also undoes the early icon change from onClick.
        if (requestCode == 240 && !isFinishing()) {
            revertPraise();
        }
    }

    /**
     * Shows any non-blank server message; a non-zero code undoes the praise, while code 0 stores
     * the display count and confirms the red icon.
     */
    private void handlePraiseResult(ShowPraiseResult result) {
        String msg = result.bStatus.desc;
        if (msg != null && msg.trim().length() > 0) {
            showToast(msg);
        }
        if (result.bStatus.code != 0) {
            revertPraise();
            return;
        }
        video.setPraiseCountShow(result.praiseCountShow);
        video.setPraiseStatus(1);
        praiseImage.setImageResource(R.drawable.video_height_praise_red);
    }

    private void revertPraise() {
        video.setPraiseStatus(0);
        praiseImage.setImageResource(R.drawable.video_height_praise);
    }

    /**
     * Stars twinkle big, medium, small, medium, big, small at 200 ms steps, each for 600 ms, so
     * the sequence spans about 1.6 s alongside the count overlay.
     */
    private void showFlowerAnimation() {
        /**星星开始从上到下，又从下到上闪烁 */
        final ImageView bigstar = (ImageView) findViewById(R.id.img_star_big);
        final ImageView mediumstar = (ImageView) findViewById(R.id.img_star_medium);
        final ImageView smallstar = (ImageView) findViewById(R.id.img_star_small);
        animateStar(bigstar);
        flowerAnimLayout.postDelayed(new Runnable() {
            public void run() {
             animateStar(mediumstar);
            }
        }, 200);
        flowerAnimLayout.postDelayed(new Runnable() {
            public void run() {
                 animateStar(smallstar);
            }
        }, 400);
        flowerAnimLayout.postDelayed(new Runnable() {
            public void run() {
             animateStar(mediumstar);
            }
        }, 600);
        flowerAnimLayout.postDelayed(new Runnable() {
            public void run() {
             animateStar(bigstar);
            }
        }, 800);
        flowerAnimLayout.postDelayed(new Runnable() {
            public void run() {
             animateStar(smallstar);
            }
        }, 1000);


        // A fresh animation object per tap, so each tap has its own end listener.
        flowerAnimation = AnimationUtils.loadAnimation(this, R.anim.moveto_big_little);

        if (flowerCountText == null) {
            flowerCountText = (TextView) findViewById(R.id.text_flower_count);
        }
        flowerCountText.setText("x " + pendingFlowers);
        flowerAnimLayout.setVisibility(View.VISIBLE);
        // Clearing first lets a quick second tap restart the overlay from the beginning with the
        // new count.
        flowerAnimLayout.clearAnimation();
        flowerAnimLayout.startAnimation(flowerAnimation);
        flowerAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                flowerAnimLayout.setVisibility(View.GONE);
                // 最后一次点击的动画结束后才发出送花请求
                if (flowerTapCount <= 1) {
                    giveFlower(pendingFlowers);
                    pendingFlowers = 0;
                }
                flowerTapCount--;

            }
        });
    }

    /**
     *
     方法名：animateStar
     参数：@param 星星图片
     描述：给定特定的星星，设置它不断地显示出来，再渐渐消失。星星的透明度，从0->1->0
     */
    private void animateStar(final View star){
       // The star fades in over 300 ms, fades out over the next 300 ms and is hidden at 600 ms.
       star.setVisibility(View.VISIBLE);
       AlphaAnimation first = new AlphaAnimation(0.0f, 1.0f);
       first.setDuration(300);
       star.startAnimation(first);

       star.postDelayed(new Runnable() {
         public void run() {
         AlphaAnimation sec = new AlphaAnimation(1.0f, 0.0f);
         sec.setDuration(300);
         star.startAnimation(sec);
         }
       }, 300);

       star.postDelayed(new Runnable() {
               public void run() {
               star.setVisibility(View.GONE);
               }
       }, 600);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_video_praise:
                AnalyticsManager.getInstance().onEvent(this, "heightvideodetail_suspend_praise");
                // The burst animation plays before the login check, so it shows for guests and for
                // a video already praised too.
                praiseSuccessImage.setVisibility(View.VISIBLE);
                Animation animPraise = AnimationUtils.loadAnimation(this, R.anim.moveto_big);
                praiseSuccessImage.startAnimation(animPraise);
                animPraise.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        praiseSuccessImage.setVisibility(View.GONE);
                    }

                });
                // Guests get a login prompt and no request is sent.
                if (!UserSession.getInstance().isLoggedIn()) {
                    UserSession.getInstance().promptLogin(this, "登录才能点赞哦", -1);
                    return;
                }
                if (video.getPraiseStatus() == 1) {
                    return;
                }
                ShowPraiseParam param = new ShowPraiseParam();
                param.setResourceId(video.getResourceId());
                param.setUserId(UserSession.getInstance().getUserId());
                param.setAuthorId(video.getUserId());
                param.setResourceType(video.getResourceType());
                sendRequest(param.toJson().toString(), 240, "mine/praise.json");
                // Status 1 already returned above, so a status of 0 becomes 1 here and the icon
                // turns red before the server answers; a failed answer turns it back.
                video.setPraiseStatus(video.getPraiseStatus() == 0 ? 1 : 0);
                if (video.getPraiseStatus() == 1) {
                    praiseImage.setImageResource(R.drawable.video_height_praise_red);
                } else {
                    praiseImage.setImageResource(R.drawable.video_height_praise);
                }
                break;
            case R.id.img_video_flower:
                AnalyticsManager.getInstance().onEvent(this, "heightvideodetail_suspend_flower");
                // With 3 flowers owned, taps one to three each queue one, and the fourth finds 3
                // at or above 3, shows the shortage toast and clears the queued count.
                if (pendingFlowers >= userCurrentFlower) {
                    this.showToast("您的鲜花数量不足");
                    pendingFlowers = 0;
                    return;
                }
                pendingFlowers++;
                flowerTapCount++;
                showFlowerAnimation();
                break;

        }

    }

    /**
     * The last segment is saved with end type 0 before the page closes, and the position goes back
     * under the same "position" key it arrived with.
     */
    @Override
    public void finish() {
        /**保存一次最后播放记录 */
        savePlayRecord(0);
        Intent data = new Intent();
        int progress = videoPlayer.getCurrentPosition();
        data.putExtra("position", progress);
        setResult(RESULT_OK, data);
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The shared player is paused while the page is in the background and resumed when it
        // returns.
        VideoPlayerManager.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        VideoPlayerManager.resume();
    }
}
