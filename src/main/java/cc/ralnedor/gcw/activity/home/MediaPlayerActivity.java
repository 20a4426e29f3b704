/*
 * Drives one video page: playback, the video's details, recommendations and a paged comment list,
 * and the paid-content gate, flowers, praise, collect, follow, share and download actions.
 * onCreate builds the views, draws whatever video state is already held and requests the detail
 * (request code 62). onTaskResult routes every reply by request code; a detail reply stores the
 * video and pay info, redraws the page and then requests the extra info (219), which fills the
 * recommendations, the first comment page and the comment cursor that later pages (63) rely on.
 * Shared fields such as the comment cursor, nextVideoId, the pending flower count and the reply
 * target tie the handlers together, so reloads must reset them before asking again.
 */
package cc.ralnedor.gcw.activity.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.me.UserLoginActivity;
import cc.ralnedor.gcw.adapter.ShowCommentAdapter;
import cc.ralnedor.gcw.compat.CookieSync;
import cc.ralnedor.gcw.compat.NetworkUtils;
import cc.ralnedor.gcw.compat.cache.MediaResourceStore;
import cc.ralnedor.gcw.compat.share.ShareHelper2;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.show.ShowComment;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.videoListPlayer.VideoPlayerManager;
import cc.ralnedor.gcw.listeners.PlayerListenerHelper;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.param.FlowerGiveParam;
import cc.ralnedor.gcw.param.GainCoinParam;
import cc.ralnedor.gcw.param.PayParam;
import cc.ralnedor.gcw.param.ShareParam;
import cc.ralnedor.gcw.param.ShowCommentListParam;
import cc.ralnedor.gcw.param.ShowCommentPraiseParam;
import cc.ralnedor.gcw.param.ShowPraiseParam;
import cc.ralnedor.gcw.param.UserFollowParam;
import cc.ralnedor.gcw.param.VideoCollectParam;
import cc.ralnedor.gcw.param.VideoDetailParam;
import cc.ralnedor.gcw.result.FlowerGiveResult;
import cc.ralnedor.gcw.result.GainCoinResult;
import cc.ralnedor.gcw.result.PushCidTokenResult;
import cc.ralnedor.gcw.result.ShareResult;
import cc.ralnedor.gcw.result.ShowCommentListResult;
import cc.ralnedor.gcw.result.ShowNewCommentResult;
import cc.ralnedor.gcw.result.ShowPraiseResult;
import cc.ralnedor.gcw.result.UserFollowResult;
import cc.ralnedor.gcw.result.VideoCollectResult;
import cc.ralnedor.gcw.result.VideoDetailMoreResult;
import cc.ralnedor.gcw.result.VideoDetailResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.FileUtils;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.VideoDownloader;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.MediaPlayerHeadView;
import cc.ralnedor.gcw.views.MediaPlayerRecommendHeadView;
import cc.ralnedor.gcw.views.dialog.ActionDialog;
import cc.ralnedor.gcw.views.dialog.CoinTaskDialog;
import cc.ralnedor.gcw.views.dialog.FlowerGiveDialog;
import cc.ralnedor.gcw.views.dialog.MediaDownloadDialog;
import cc.ralnedor.gcw.views.dialog.PayConfirmDialog;
import cc.ralnedor.gcw.views.dialog.VideoMoreDialog;
import cc.ralnedor.gcw.views.item.ShowCommentItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放页。
 */
public class MediaPlayerActivity extends MediaPlayerBaseActivity implements View.OnClickListener, PlayerListenerHelper.PlayerListenerCallback {

    /**
     * Built on the first tap of the more button and reused after that, so its dialog type is fixed
     * at creation; onDestroy dismisses it.
     */
    private VideoMoreDialog moreDialog;
    /**
     * A new dialog is built each time checkPlayLimit asks a logged-out user to log in; its only
     * action opens the login page with request code 4.
     */
    private CoinTaskDialog coinTaskDialog;

    /**
     * Once the mobile-data dialog's continue button sets this, later play taps skip the dialog for
     * as long as the activity lives.
     */
    private boolean wifiConfirmed = false;//已确认在非WiFi网络下继续播放
    /**
     * Id that reloadVideo switches to. handleVideoDetailMore sets it to the first recommendation's
     * id, or 0 when there is none; a tap on a recommendation with play type 1 overwrites it.
     */
    private int nextVideoId = 0;
    private PlayerListenerHelper videoPlayListener;
    /**
     * Replaced only when a reply brings a non-empty list, and emptied by reloadVideo; its first
     * entry supplies both the next video and the refer key of the next detail request.
     */
    protected ArrayList<Video> recommendVideos = new ArrayList<>();
    /**
     * Counts automatic reloads in onPatchAdFinished; the check allows one while the count is 3 or
     * less, so at most four, and only while firstLoad is true.
     */
    private int retryCount;
    /**
     * True until onCreate has built the views; startVideoPlayback queues the automatic play click
     * when this is true or autoPlayed is false.
     */
    private boolean firstLoad = true;
    /**
     * While false, onPause pauses a playing video and flags a replay, and onResume resumes it. The
     * comment-editor return (request code 3) sets it false.
     */
    private boolean isCanResumePlay;
    /**
     * Read only by the auto-play check in startVideoPlayback: while false, every redraw with a
     * play URL queues a click on the play image.
     */
    private boolean autoPlayed;
    /**
     * Id of the comment whose praise is sent and marked locally. Comment actions 3, 4, 6 and 7 set
     * it, and the action dialog's praise choice reuses it.
     */
    private int praiseCommentId;
    /**
     * Label swapped in for the share icon while the share guide runs; a tap on the share layout
     * swaps it back.
     */
    private TextView shareText;

    /**
     * 初始化视图，并加载视频详情。
     *
     * @param savedInstanceState 序列化对象
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole time the player page is in front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The returned instance is discarded; the call only obtains the shared player manager
        // before any view needs it.
        VideoPlayerManager.getInstance();
        // A random alphanumeric token marks this page opening as a play source.
        playSource = StringUtils.randomAlphanumeric();
        initViews();
        // Cleared before the first draw, so the auto-play check there depends only on autoPlayed.
        firstLoad = false;
        // Draws the cover and any video already held; it returns right after the cover when video
        // is still null, and the detail reply draws the page again.
        startVideoPlayback();
        // Sends the detail request (code 62) with the module page name as the refer key.
        loadVideoDetail(modulePageName);
    }

    /**
     * 初始化视图、评论列表。
     */
    private void initViews() {
        // Head-view click types: 1 opens the flower dialog; 2 stops playback and opens the course
        // task page for the current task id with type 0, while the course-task button in onClick
        // sends type 1.
        headView = new MediaPlayerHeadView(this, entryType, new MediaPlayerHeadView.OnHeadClickListener() {
            @Override
            public void onHeadClick(int type) {
                switch (type) {
                    case 1:
                        showFlowerDialog();
                        break;
                    case 2:
                        stopVideo();
                        Intent intent = new Intent(MediaPlayerActivity.this, CourseTaskActivity.class);//开启课堂作业页
                        intent.putExtra("courseTaskId", pendingPage);
                        intent.putExtra("type", 0);
                        intent.putExtra("audioId", video.getAudioId());
                        startActivity(intent);
                        break;
                }
            }
        });

        recommendHeadView = new MediaPlayerRecommendHeadView(this, new MediaPlayerRecommendHeadView.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // Taps are ignored while the progress bar shows, that is from loadVideoDetail
                // until the detail reply (code 62) hides it, so two reloads cannot overlap.
                if (progressBarView.getVisibility() == View.VISIBLE)
                    return;
                // Play type 1 reloads this page with that video and patchState 2; any other type
                // opens the item's jump URL with request code 7.
                if (recommendVideos.get(position).getPlayType() == 1) {
                    nextVideoId = recommendVideos.get(position).getId();
                    patchState = 2;
                    reloadVideo();
                } else {
                    UrlUtils.openUrlForResult(MediaPlayerActivity.this, recommendVideos.get(position).getJumpUrl(), 0, 7);
                }
            }
        });
        flowerAnimationLayout = (RelativeLayout) findViewById(R.id.layout_flower_animation);
        shareText = (TextView) findViewById(R.id.mediaPlayer_shareText);
        videoPlayListener = new PlayerListenerHelper(this);
        videoPlayListener.setCallback(this);

        // Only pull-up does anything: it asks for the next comment page with the current cursor.
        // Pull-down is left empty.
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadComments();
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        // The adapter works directly on the shared comments and hotComments lists, so every change
        // to them must be followed by notifyDataSetChanged.
        commentAdapter = new ShowCommentAdapter(comments, hotComments, this, new ShowCommentItemView.OnCommentActionListener() {

            @Override
            public void onAction(int action, int position) {
                // extraCount keeps the tapped position.
                extraCount = position;
                // Action codes: 1 and 2 reply to a hot or normal comment, 3 and 4 praise one, 6
                // and 7 open the action dialog. Replies and the dialog are blocked while paid
                // content is still unbought; praise only needs a login.
                if (action == 1) {
                    if (payContentInfo != null && payContentInfo.getIfAlreadyPay() != 1)
                        return;
                    /**
                     点击热门评论
                     **/
                    ShowComment comment = hotComments.get(position);
                    // These reply-target fields stay set after the editor opens; handleNewComment
                    // later raises the reply count of the normal comment whose id equals
                    // beCommentId.
                    beCommentId = comment.getId();
                    beCommentUserId = comment.getUserId();
                    beCommentNickname = comment.getNickname();

                    openCommentEdit();

                } else if (action == 2) {
                    if (payContentInfo != null && payContentInfo.getIfAlreadyPay() != 1)
                        return;
                    /**
                     点击普通评论
                     **/
                    ShowComment comment = comments.get(position);
                    beCommentId = comment.getId();
                    beCommentUserId = comment.getUserId();
                    beCommentNickname = comment.getNickname();

                    openCommentEdit();

                } else if (action == 3) {

                    if (!UserSession.getInstance().isLoggedIn()) {
                        UserSession.getInstance().promptLogin(MediaPlayerActivity.this, "登录才能点赞哦", 3);
                        return;
                    }

                    ShowComment comment = hotComments.get(position);
                    praiseCommentId = comment.getId();
                    // The request is sent before the local mark. markCommentPraised returns
                    // without changes when the comment is already praised, but the request has
                    // still gone out.
                    praiseComment(comment.getId());
                    markCommentPraised();

                } else if (action == 4) {

                    if (!UserSession.getInstance().isLoggedIn()) {
                        UserSession.getInstance().promptLogin(MediaPlayerActivity.this, "登录才能点赞哦", 3);
                        return;
                    }

                    ShowComment comment = comments.get(position);
                    praiseCommentId = comment.getId();
                    praiseComment(comment.getId());
                    markCommentPraised();

                } else if (action == 6) {/** 点击热门评论的更多操作 **/
                    if (payContentInfo != null && payContentInfo.getIfAlreadyPay() != 1)
                        return;
                    ShowComment comment = hotComments.get(position);
                    beCommentId = comment.getId();
                    praiseCommentId = comment.getId();
                    beCommentUserId = comment.getUserId();
                    beCommentNickname = comment.getNickname();
                    showCommentDialog();

                } else if (action == 7) {/** 点击普通评论的更多操作 **/
                    if (payContentInfo != null && payContentInfo.getIfAlreadyPay() != 1)
                        return;
                    ShowComment comment = comments.get(position);
                    beCommentId = comment.getId();
                    praiseCommentId = comment.getId();
                    beCommentUserId = comment.getUserId();
                    beCommentNickname = comment.getNickname();
                    showCommentDialog();
                }
            }
        });

        commentListView.addHeaderView(headView);
        commentListView.addHeaderView(recommendHeadView);
        commentListView.addFooterView(footerView);
        pullToRefreshList.setAdapter(commentAdapter);
        // Reaching the end loads more only when the normal list has rows, so no page is asked for
        // before the detail-more reply has filled the list and set the cursor.
        pullToRefreshList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                if (comments.size() <= 0) {
                    return;
                }
                loadComments();
            }
        });
    }

    /**
     * 根据视频及付费状态刷新页面布局，满足条件时自动开始播放。
     */
    private void startVideoPlayback() {
        // The cover is drawn even when no video is held yet, so the page is not blank while the
        // detail loads.
        if (StringUtils.isNotBlank(coverImageUrl)) {
            ImageLoader.displayImage(coverImageUrl, videoImg, videoImg.getDrawable());
        }

        // Everything below reads video, so nothing more is drawn until a detail reply has set it.
        if (video == null)
            return;

        // Paid content hides the share button whether or not it was bought; free content shows it.
        if (payContentInfo != null) {
            videoShareLayout.setVisibility(View.GONE);
        } else {
            videoShareLayout.setVisibility(View.VISIBLE);
        }

        if (payContentInfo != null) {
            // Unbought content hides play, collect and comment options and shows the pay block.
            // For price 30 the text is "整套课程：30金币"; the span runs from 5 to 2 + 7 = 9, which
            // colours "30金币".
            if (payContentInfo.getIfAlreadyPay() != 1) {
                collectLayout.setVisibility(View.GONE);
                videoPlayImg.setVisibility(View.GONE);
                payLayout.setVisibility(View.VISIBLE);
                optionLayout.setVisibility(View.GONE);
                String price = "" + payContentInfo.getPayContentCoinPrice();
                String content = "整套课程：" + price + "金币";
                contentText.setText(StringUtils.colorSpan(content, 0xFFFF8E15, 5, price.length() + 7));
            } else {
                collectLayout.setVisibility(View.VISIBLE);
                optionLayout.setVisibility(View.VISIBLE);
                payLayout.setVisibility(View.GONE);
                videoPlayImg.setVisibility(View.VISIBLE);
                // The download entry is only made visible, never hidden here, so it stays shown
                // after a later video that offers no download.
                if (video != null && (video.getIfShowDownload() == 1 || video.getIfShowAudioDownload() == 1)) {
                    downloadLayout.setVisibility(View.VISIBLE);
                }

                // The click is posted so it runs after the current layout pass; it goes through
                // the play-image case of onClick, including the network and Wi-Fi checks.
                if (video != null && StringUtils.isNotBlank(video.getPlayUrl()) && (!autoPlayed || firstLoad)) {//开始播放
                    videoPlayImg.post(new Runnable() {
                        @Override
                        public void run() {
                            videoPlayImg.performClick();
                        }
                    });
                }
            }
        } else {
            collectLayout.setVisibility(View.VISIBLE);
            optionLayout.setVisibility(View.VISIBLE);
            payLayout.setVisibility(View.GONE);
            videoPlayImg.setVisibility(View.VISIBLE);
            if (video != null && (video.getIfShowDownload() == 1 || video.getIfShowAudioDownload() == 1)) {
                downloadLayout.setVisibility(View.VISIBLE);
            }

            if (video != null && StringUtils.isNotBlank(video.getPlayUrl()) && (!autoPlayed || firstLoad)) {//开始播放
                videoPlayImg.post(new Runnable() {
                    @Override
                    public void run() {
                        videoPlayImg.performClick();
                    }
                });
            }
        }

        // Cover from the video record replaces the launch cover once the detail is known.
        ImageLoader.displayImage(video.getImgUrl(), videoImg, videoImg.getDrawable());

        // extraIndex holds the video's flower total; a successful flower reply replaces it with
        // the server's count.
        extraIndex = (int) video.getFlowerCount();

        // Collect state 1 shows the filled icon with the cancel label, anything else the empty
        // icon with the collect label; handleCollectResult uses the same mapping.
        if (video.getIfCollect() == 1) {
            collectImg.setImageDrawable(getResources().getDrawable(R.drawable.collect));
            collectText.setText("取消");
        } else {
            collectImg.setImageDrawable(getResources().getDrawable(R.drawable.nocollect));
            collectText.setText("收藏");
        }

        headView.setData(video);
        recommendHeadView.setCommentText("所有评论(" + video.getCommentCountShow() + ")");
        surfaceName.setText(video.getTitle());
        // The follow controls are hidden on the user's own video and on an already-followed
        // author; a non-blank follow text from the server replaces both labels for other videos.
        if (video.getUserId() == UserSession.getInstance().getUserId()) {
            attentionTextView.setVisibility(View.GONE);
            attentionButton.setVisibility(View.GONE);
        } else {
            if (video.getIfFollow() == 1) {
                attentionTextView.setVisibility(View.GONE);
                attentionButton.setVisibility(View.GONE);
            } else {
                attentionTextView.setVisibility(View.VISIBLE);
                attentionButton.setVisibility(View.VISIBLE);
            }
            if (StringUtils.isNotBlank(video.getFollowText())) {
                attentionTextView.setText(video.getFollowText());
                attentionButton.setText(video.getFollowText());
            }
        }

        // pendingPage holds the course task id; it is the courseTaskId extra for both course-task
        // entry points.
        pendingPage = video.getCourseTaskId();
        // A positive task id swaps the next-play action for the course task and capture actions;
        // a video without one gets the next-play action back.
        if (pendingPage > 0) {
            nextPlayLayout.setVisibility(View.GONE);
            courseTaskLayout.setVisibility(View.VISIBLE);
            captureLayout.setVisibility(View.VISIBLE);
        } else {
            nextPlayLayout.setVisibility(View.VISIBLE);
            courseTaskLayout.setVisibility(View.GONE);
        }

        // Praise icons are updated only when a play count text is present; a blank praise count
        // text hides the top praise icon.
        if (!StringUtils.isBlank(video.getPlayCountShow()))
        {
            if (StringUtils.isBlank(video.getPraiseCountShow())) {
                praiseImg.setVisibility(View.GONE);
            } else {
                praiseImg.setVisibility(View.VISIBLE);
                if (video.getIsPraise() == 1) {
                    praiseImg.setImageResource(R.drawable.video_praise);
                    videoPraiseImg.setImageResource(R.drawable.video_height_praise_red);
                } else {
                    praiseImg.setImageResource(R.drawable.video_praise_no);
                    videoPraiseImg.setImageResource(R.drawable.video_height_praise);
                }
            }
        }

        userHead.setData(video.getFigureurl(), video.getAuthFlag());
    }

    /**
     * 加载视频详细信息。
     *
     * @param referKey 来源标记，用于统计；为"no"时不更新来源
     */
    private void loadVideoDetail(String referKey) {
        // Shown until the code 62 reply hides it; recommendation taps check it to avoid starting a
        // second reload.
        progressBarView.setVisibility(View.VISIBLE);
        VideoDetailParam param = new VideoDetailParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setVideoId(videoId);
        param.setPatchState(patchState);
        // "no" keeps the stored refer key and logs no event; the login return (request code 4)
        // uses it. A null or blank key becomes "UNKNOWN": "" sends "UNKNOWN", logs
        // "MEDIAPLAYER_REFER_UNKNOWN" and stores "UNKNOWN" as modulePageName.
        if (referKey != null && referKey.equals("no")) {
        } else {
            if (!StringUtils.isBlank(referKey)) {
                param.setReferKey(referKey);
            } else {
                referKey = "UNKNOWN";
                param.setReferKey("UNKNOWN");
            }
            AnalyticsManager.getInstance().onEvent(this, "MEDIAPLAYER_REFER_" + referKey);
            // This log prints the previous module page name, since it is overwritten on the next
            // line.
            Log.d("test", "referKey=" + modulePageName);
            modulePageName = referKey;
        }

        Log.d("test", param.toJson().toString());
        sendRequest(param.toJson().toString(), 62, "video/detailInfo.json");
        // Reset after it has been written into this request, so a marker set before a reload (1
        // after finishing, 2 for a recommendation, 3 for next-play) goes with exactly one detail
        // request.
        patchState = 0;
    }

    /**
     * 加载视频的推荐列表、评论等更多信息。
     */
    private void loadPatchAd() {
        // Carries only the video id, no user id; the reply (code 219) fills recommendations and
        // the first comment page.
        VideoDetailParam param = new VideoDetailParam();
        param.setVideoId(videoId);
        sendRequest(param.toJson().toString(), 219, "video/detailmoreinfo.json");
    }

    /**
     * 加载视频评论。
     */
    private void loadComments() {
        // The cursor goes out as pageIndex for limit and pageCount for start; handleCommentList
        // stores the reply's limit and start back into them, and a reload sets both to 0.
        ShowCommentListParam param = new ShowCommentListParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setLimit(pageIndex);
        param.setStart(pageCount);
        param.setResourceId(videoId);
        param.setCommentType(commentType);
        sendRequest(param.toJson().toString(), 63, "common/commentlist.json");
    }

    /**
     * 提交支付。
     */
    private void requestPay() {
        // Reads payContentInfo without a null check; the pay button that leads here is shown only
        // when unbought pay info exists. A successful reply (262) reloads the detail to pick up
        // the new purchase state.
        PayParam param = new PayParam();
        param.setPayContentId(payContentInfo.getPayContentId());
        Log.d("test", param.toJson().toString());
        sendRequest(param.toJson().toString(), 262, "paycontent/topay.json");
    }

    /**
     * 点赞评论。
     *
     * @param id 被点赞的评论的主键
     */
    private void praiseComment(int id) {
        // Resource type 2 marks the comment praise as belonging to a video; the reply (191) only
        // shows a toast when it succeeds.
        ShowCommentPraiseParam param = new ShowCommentPraiseParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setResourceId(videoId);
        param.setResourceType(2);
        param.setCommentId(id);

        sendRequest(param.toJson().toString(), 191, "common/praisecomment.json");
    }

    /**
     * On a successful reply (195) the activity returns the deleted video's id with btype 2 to its
     * caller and finishes.
     */
    private void deleteVideo() {/** 删除视频请求**/
        VideoDetailParam param = new VideoDetailParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setVideoId(videoId);
        sendRequest(param.toJson().toString(), 195, "video/deletevideo.json");
    }

    //送花
    private int pendingFlowerCount;
    /**
     * pendingFlowerCount, declared above, counts floating-button taps not yet sent. Each tap
     * raises both counters; each animation end lowers this one, and an end that finds it at 1 or
     * less sends the whole pending batch.
     */
    private int flowerAnimationCount;//当前还在运行的花浮动层数
    private RelativeLayout flowerAnimationLayout;
    /**
     * Loaded again on every floating-flower tap; its end listener is what sends the batched
     * flowers.
     */
    Animation flowerAnimation;
    /**
     * Looked up lazily on the first floating tap and kept for later taps.
     */
    TextView flowerCountText;

    private void showFlowerDialog() {
        if (!UserSession.getInstance().isLoggedIn()) {
            UserSession.getInstance().promptLogin(this, "登录才能送花哦", 3);
            return;
        }
        // loggedIn caches the last seen login state; when it differs, the flower balance in
        // extraState is read again from the session, for example after logging in from this page.
        if (loggedIn != UserSession.getInstance().isLoggedIn()) {
            extraState = UserSession.getInstance().getFlowerCount();
            loggedIn = UserSession.getInstance().isLoggedIn();
        }
        // Stops a second dialog being stacked over one already showing.
        if (dialogHelper != null && dialogHelper.isShowing())
            return;
        dialogHelper = new FlowerGiveDialog(this, R.style.FlowerWindowDialog, extraState, new FlowerGiveDialog.FlowerGiveListener() {

            @Override
            public void onGive(int count, int type) {

                // Type 1 with a positive count sends that many flowers at once and plays the count
                // animation; type 2 only closes the dialog. A successful reply (163) also closes
                // it and stores the new balance.
                switch (type) {
                    case 1:
                        if (count > 0) {
                            giveFlower(count);
                            showFlowerCount(count);
                        }
                        break;
                    case 2:
                        dialogHelper.dismiss();
                        break;
                }
            }
        });
        dialogHelper.show();
    }

    /**
     * 执行送花操作。
     *
     * @param count 送花数量
     */
    private void giveFlower(int count) {
        // Record type 1 and the session token go with the giver's id and the count for this video.
        FlowerGiveParam param = new FlowerGiveParam();//用户送花的请求参数模型
        param.setResourceId(videoId);
        param.setUserId(UserSession.getInstance().getUserId());//送花人
        param.setFlowerRecordType(1);
        param.setFlowerCount(count);//送花数量
        param.setUToken(UserSession.getInstance().getToken());
        Log.d("test", param.toJson().toString());
        sendRequest(param.toJson().toString(), 163, "flower/giveflower.json");
    }

    /**
     * 闪星动画，实现赠送花并显示数量的逻辑。
     */
    private void playFlowerAnimation() {
        // Stars blink in the order big, medium, small, medium, big, small at 0, 200, 400, 600, 800
        // and 1000 ms; each blink takes 600 ms, so they overlap.
        final ImageView starBig = (ImageView) findViewById(R.id.img_star_big);
        final ImageView starMedium = (ImageView) findViewById(R.id.img_star_medium);
        final ImageView starSmall = (ImageView) findViewById(R.id.img_star_small);
        blinkStar(starBig);
        flowerAnimationLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                blinkStar(starMedium);
            }
        }, 200);
        flowerAnimationLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                blinkStar(starSmall);
            }
        }, 400);
        flowerAnimationLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                blinkStar(starMedium);
            }
        }, 600);
        flowerAnimationLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                blinkStar(starBig);
            }
        }, 800);
        flowerAnimationLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                blinkStar(starSmall);
            }
        }, 1000);
        // A new animation is loaded per tap and the layout's current one is cleared before it
        // starts, so rapid taps restart the move on the same layout.
        flowerAnimation = AnimationUtils.loadAnimation(this, R.anim.moveto_big_little);
        if (flowerCountText == null)
            flowerCountText = ((TextView) findViewById(R.id.text_flower_count));
        // Shows the running batch, not this tap: three quick taps show "x 3".
        flowerCountText.setText("x " + pendingFlowerCount);
        flowerAnimationLayout.setVisibility(View.VISIBLE);
        flowerAnimationLayout.setAlpha(1.0f);
        flowerAnimationLayout.clearAnimation();
        flowerAnimationLayout.startAnimation(flowerAnimation);
        // The listener is set just after startAnimation. At the end the layout hides; with one tap
        // the count is 1, so giveFlower(1) runs, pending goes to 0 and the count to 0.
        flowerAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                flowerAnimationLayout.setVisibility(View.GONE);
                if (flowerAnimationCount <= 1) {// 如果当前正在运行的花动画为最后一个，就发送请求
                    giveFlower(pendingFlowerCount);
                    pendingFlowerCount = 0;
                }
                flowerAnimationCount--;
            }
        });
    }

    /**
     * 星星闪烁。
     */
    private void blinkStar(final View view) {
        // Fades in over 300 ms, fades out over the next 300 ms and is hidden at 600 ms, so the
        // view ends gone even though the fade-out leaves no fill state.
        view.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(300);
        view.startAnimation(alphaAnimation);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation alphaAnimation2 = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimation2.setDuration(300);
                view.startAnimation(alphaAnimation2);
            }
        }, 300);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        }, 600);
    }

    /**
     * 显示花的数量，并伴随动画。
     *
     * @param count 花数量
     */
    private void showFlowerCount(int count) {
        // Timeline: fade-in at once, six star blinks every 200 ms from 300 to 1300 ms, the move at
        // 1500 ms, alpha 0 at 2000 ms and hidden at 2100 ms. It shows the dialog's count and
        // leaves pendingFlowerCount alone.
        final ImageView starBig = (ImageView) findViewById(R.id.img_star_big);
        final ImageView starMedium = (ImageView) findViewById(R.id.img_star_medium);
        final ImageView starSmall = (ImageView) findViewById(R.id.img_star_small);
        TextView textView = (TextView) findViewById(R.id.text_flower_count);
        textView.setText("x " + count);
        flowerAnimationLayout.setVisibility(View.VISIBLE);
        flowerAnimationLayout.setAlpha(1.0f);
        flowerAnimationLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.flower_fade_in));

        flowerAnimationLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                blinkStar(starBig);
            }
        }, 300);
        flowerAnimationLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                blinkStar(starMedium);
            }
        }, 500);
        flowerAnimationLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                blinkStar(starSmall);
            }
        }, 700);
        flowerAnimationLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                blinkStar(starMedium);
            }
        }, 900);
        flowerAnimationLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                blinkStar(starBig);
            }
        }, 1100);
        flowerAnimationLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                blinkStar(starSmall);
            }
        }, 1300);

        final Animation moveAnimation = AnimationUtils.loadAnimation(this, R.anim.moveto_big_little);
        flowerAnimationLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                flowerAnimationLayout.startAnimation(moveAnimation);
            }
        }, 1500);
        flowerAnimationLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                flowerAnimationLayout.setAlpha(0.0f);
            }
        }, 2000);
        flowerAnimationLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                flowerAnimationLayout.setVisibility(View.GONE);
            }
        }, 2100);
    }

    private void showCommentDialog() {
        // Built once and then only shown again; choices are hidden, not dismissed, so the same
        // dialog is reused until onPause dismisses it.
        if (actionDialog == null) {
            actionDialog = new ActionDialog(this, R.style.FlowerWindowDialog, new ActionDialog.FlowerActionDialogListener() {
                @Override
                public void onActionSelected(int type) {
                    // Type 0 only closes; 1 opens the editor for the reply target already stored
                    // by the comment action; 2 praises praiseCommentId, set by the same action.
                    if (type == 0) {
                        actionDialog.hide();
                    } else if (type == 1) {
                        openCommentEdit();
                        actionDialog.hide();
                    } else if (type == 2) {
                        praiseComment(praiseCommentId);
                        markCommentPraised();
                        actionDialog.hide();
                    }
                }
            });
            actionDialog.show();
        } else {
            actionDialog.show();
        }
    }

    /**
     * 将评论标记为已点赞，并更新点赞数。
     */
    private void markCommentPraised() {
        // Hot comments are scanned first; a match already praised returns at once, so the normal
        // list is not updated and the adapter is not notified.
        for (int i = 0; i < hotComments.size(); i++) {
            if (praiseCommentId == hotComments.get(i).getId()) {
                if (hotComments.get(i).getIfPraise() == 1) {
                    return;
                }
                // The count is raised only when the shown text is all digits, so "12" becomes "13"
                // and a formatted count is left as it is.
                if (StringUtils.isDigits(hotComments.get(i).getBePraiseCountShow())) {
                    hotComments.get(i).setBePraiseCountShow((Integer.valueOf(hotComments.get(i).getBePraiseCountShow()) + 1) + "");
                }
                hotComments.get(i).setIfPraise(1);
            }
        }

        for (int i = 0; i < comments.size(); i++) {
            if (comments.get(i) != null && praiseCommentId == comments.get(i).getId()) {
                if (comments.get(i).getIfPraise() == 1) {
                    return;
                }
                // In the normal list a blank count becomes "1" and a digit count grows by one; any
                // other text is kept while the flag is still set to praised.
                if (StringUtils.isDigits(comments.get(i).getBePraiseCountShow()) && !StringUtils.isBlank(comments.get(i).getBePraiseCountShow())) {
                    comments.get(i).setBePraiseCountShow((Integer.parseInt(comments.get(i).getBePraiseCountShow().toString().trim()) + 1) + "");
                } else if (StringUtils.isBlank(comments.get(i).getBePraiseCountShow())) {
                    comments.get(i).setBePraiseCountShow("1");
                }
                comments.get(i).setIfPraise(1);
            }
        }
        // One notify after both lists, since the adapter reads the same list objects.
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * 显示分享活动的提示，展示动画。
     */
    @Override
    protected void showShareGuide() {
        // Swaps the share icon for its text and pulses the share layout; a tap on the share layout
        // clears the animation and swaps them back.
        super.showShareGuide();
        shareImg.setVisibility(View.GONE);
        shareText.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.big_to_small_to_big);
        videoShareLayout.startAnimation(animation);
    }

    /**
     * 请求：观看视频获得金币。
     */
    private void gainWatchCoin() {
        // Asks for the watch-video coin reward with the session token; handleGainCoinResult resets
        // the daily play counter on coins or code 254.
        GainCoinParam param = new GainCoinParam();
        param.setUToken(UserSession.getInstance().getToken());
        param.setCoinType("WATCH_VIDEO");
        Log.d("test", param.toJson().toString());
        sendRequest(param.toJson().toString(), 90, "coin/gain.json");
    }

    @Override
    protected void checkPlayLimit(boolean needLogin) {
        // A logged-out user with a positive unlogged video type gets the login dialog; a logged-in
        // user claims the coin reward right away; a logged-out user with type 0 gets nothing.
        super.checkPlayLimit(needLogin);
        if (needLogin && AppSettings.getInstance().getUnloginVideoType() > 0) {
            AnalyticsManager.getInstance().onEvent(this, "mediaplayer_watchtimes_cointask_nologin");
            coinTaskDialog = new CoinTaskDialog(this, new CoinTaskDialog.CoinTaskListener() {
                @Override
                public void onSelect(int action) {
                    openActivityForResult(UserLoginActivity.class, new Bundle(), 4);
                    coinTaskDialog.dismiss();
                }
            });
            // The dialog is shown only while the activity is not finishing, since this can run
            // from a result callback near the page's end.
            if (!isFinishing()) {
                coinTaskDialog.show();
            }
        } else if (UserSession.getInstance().isLoggedIn()) {
            gainWatchCoin();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Background play is allowed only while the page is in front; onPause turns it off.
        allowBackgroundPlay = true;

        // Resumes only when onPause flagged a replay, resume is not left to other code, the small
        // ad is not covering the player and a media player exists; the replay flag is then cleared
        // and the record source set to 2.
        if (!isCanResumePlay && replayRequested && adSmallLayout.getVisibility() != View.VISIBLE
                && superPlayer.getMediaPlayer() != null) {
            superPlayer.resumeVideo();
            replayRequested = false;
            recordSource = 2;
        }
        Log.d("test", "isCanResumePlay=" + isCanResumePlay);

        // The page name carries mineType, so each content type is counted as its own page.
        AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName() + "_" + mineType);
        AnalyticsManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        allowBackgroundPlay = false;

        // The play record is uploaded while the video is still playing, before the pause below.
        // Event type 3, set by the back button, is kept; any other becomes 2.
        if (superPlayer.getMediaPlayer() != null && superPlayer.getMediaPlayer().isPlaying()) {
            if (recordEventType != 3)
                recordEventType = 2;
            uploadPlayRecord();
        }
        // Pause and replay flag only happen when isCanResumePlay is false; onResume checks the
        // same flag.
        if (!isCanResumePlay) {
            if (superPlayer.getMediaPlayer() != null && superPlayer.getMediaPlayer().isPlaying()) {
                superPlayer.pausePlayback();
            }
            replayRequested = true;
        }
        Log.d("test", "isCanResumePlay=" + isCanResumePlay);

        AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName() + "_" + mineType);
        // The action dialog is only hidden by its own choices, so it is dismissed here to avoid
        // leaving it attached.
        if (actionDialog != null) {
            actionDialog.dismiss();
        }
        AnalyticsManager.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback after the base teardown and closes the more dialog if it was ever built.
        stopVideo();
        if (moreDialog != null)
            moreDialog.dismiss();
    }

    @Override
    protected void onTaskResult(NetTask task) {
        // A null result or a finishing page drops the reply, including the refresh-complete step
        // at the end.
        if (task.result == null || isFinishing())
            return;

        // Codes: 62 detail, 63 comment page, 64 new comment, 128 collect, 56 follow, 90 coin, 262
        // pay, 163 flowers, 195 delete, 216 share, 219 detail-more, 240 video praise, 191 comment
        // praise.
        switch (task.requestCode) {
            case 62:
                VideoDetailResult result = (VideoDetailResult) task.result;
                if (result.bStatus.code == 0) {
                    handleVideoDetail(result);
                } else {
                    Toast.makeText(this, result.bStatus.desc, Toast.LENGTH_SHORT).show();
                }
                progressBarView.setVisibility(View.GONE);
                break;
            case 63:
                ShowCommentListResult commentListResult = (ShowCommentListResult) task.result;
                // The pull-up spinner stops even when the page request failed.
                pullToRefreshList.onRefreshComplete();
                if (commentListResult.bStatus.code == 0) {
                    handleCommentList(commentListResult);
                }
                break;
            case 64:
                handleNewComment((ShowNewCommentResult) task.result);
                break;
            case 128:
                handleCollectResult((VideoCollectResult) task.result);
                break;
            case 56:
                handleFollowResult((UserFollowResult) task.result);
                break;
            case 90:
                handleGainCoinResult((GainCoinResult) task.result);
                break;
            case 262:
                PushCidTokenResult payResult = (PushCidTokenResult) task.result;
                if (payResult.bStatus.code == 0) {
                    // A successful payment reloads the detail with the stored page name, which
                    // logs the refer event again; the server's message is shown in either case.
                    loadVideoDetail(modulePageName);
                }
                showToast(payResult.bStatus.desc);
                break;
            case 163:
                FlowerGiveResult result2 = (FlowerGiveResult) task.result;
                // The balance goes to extraState and the video's new flower total to extraIndex
                // and the video model, so the next floating tap checks against the updated
                // balance.
                if (task.result.bStatus.code == 0 && result2 != null) {
                    if (dialogHelper != null && dialogHelper.isShowing()) {
                        dialogHelper.dismiss();
                    }
                    Toast.makeText(this, "成功赠送了" + result2.flowerCount + "朵花", Toast.LENGTH_SHORT).show();
                    extraState = result2.userCurrentFlower;
                    extraIndex = result2.resourceCurrentFlower;

                    video.setFlowerCount((long) extraIndex);
                    video.setFlowerCountShow(result2.resourceCurrentFlowerShow);

                    headView.setFlowerResult(result2);

                } else {
                    Toast.makeText(this, task.result.bStatus.desc, Toast.LENGTH_SHORT).show();
                }
                break;
            case 195:
                PushCidTokenResult result4 = (PushCidTokenResult) task.result;
                if (result4.bStatus.code == 0) {
                    showToast(result4.bStatus.desc);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("videoId", video.getId());
                    bundle.putInt("btype", 2);
                    intent.putExtra("bundle", bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showToast(result4.bStatus.desc);
                }
                break;
            case 216:
                // isDestroyed only exists from API 17, so older systems check nothing here beyond
                // the finishing check at the top.
                if (Build.VERSION.SDK_INT >= 17 && (isDestroyed() || isFinishing())) {
                    return;
                }
                ShareResult shareResult = (ShareResult) task.result;
                if (shareResult.showShare != null) {
                    ShareHelper2.share(shareResult.showShare, this);
                } else {
                    showToast(shareResult.bStatus.desc);
                }
                break;
            case 219:
                VideoDetailMoreResult videoDetailMoreResult = (VideoDetailMoreResult) task.result;
                if (videoDetailMoreResult.bStatus.code == 0) {
                    handleVideoDetailMore(videoDetailMoreResult);
                } else {
                    Toast.makeText(this, videoDetailMoreResult.bStatus.desc, Toast.LENGTH_SHORT).show();
                }
                break;
            case 240:
                handlePraiseResult((ShowPraiseResult) task.result);
                break;
            case 191:
                PushCidTokenResult result5 = (PushCidTokenResult) task.result;
                if (result5.bStatus.code == 0)
                    Toast.makeText(this, result5.bStatus.desc, Toast.LENGTH_SHORT).show();
                break;
        }

        // Covers replies other than 63 that arrive while a pull-up is still spinning.
        if (pullToRefreshList.isRefreshing()) {
            pullToRefreshList.onRefreshComplete();
        }
    }

    /**
     * 处理视频详情：更新视频信息和片头广告，并加载更多信息。
     *
     * @param result 视频详情加载结果数据
     */
    private void handleVideoDetail(final VideoDetailResult result) {
        // Ending and restarting the page count gives each loaded video its own analytics session.
        AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName() + "_" + mineType);
        AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName() + "_" + mineType);

        playTickCount = 0;
        // Without a video record the chain stops here: the previous video stays and no detail-more
        // request is sent.
        if (result.videoInfo == null) {
            Toast.makeText(this, result.bStatus.desc, Toast.LENGTH_SHORT).show();
            return;
        }

        extraState = result.userCurrentFlower;
        video = result.videoInfo;

        // A positive server watch length is used only when no local position is set, so a position
        // returned by the full-screen player (request code 1) is not overwritten.
        if (video.getWatchLength() > 0 && watchLength <= 0) {
            watchLength = video.getWatchLength();
        }

        // May become null, which switches the page to free-content layout on the redraw below.
        payContentInfo = result.payContentInfo;

        // Both ad views load the same GIF, cached under the MD5 of its URL; the countdown opens
        // the close URL, the big ad the jump URL, and the small ad forwards its click to the big
        // one.
        if (result.videoStartAd != null) {
            adLink = result.videoStartAd.getImgUrl();
            adGifImage.loadGif(adLink, MainConstants.cacheDirPath, StringUtils.md5(result.videoStartAd.getImgUrl()), 0);
            adSmallGifImage.loadGif(adLink, MainConstants.cacheDirPath, StringUtils.md5(result.videoStartAd.getImgUrl()), 0);
            adCountDownLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlUtils.openUrl(MediaPlayerActivity.this, result.videoStartAd.getCloseUrl(), 1);
                }
            });
            adGifImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlUtils.openUrl(MediaPlayerActivity.this, result.videoStartAd.getJumpUrl(), 1);
                }
            });
            adSmallGifImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adGifImage.performClick();
                }
            });

            // The countdown only changes for a positive show time; otherwise the previous value is
            // kept.
            if (result.videoStartAd.getShowTime() > 0) {
                adCountDownSeconds = result.videoStartAd.getShowTime();
            }
        }
        startVideoPlayback();

        enableControls();
        // canGiveFlower is stored and passed to the head view, which decides whether flowers can
        // be given.
        playbackFlag = result.canGiveFlower;
        headView.setIsCanGiveFlower(playbackFlag);
        // Detail-more is asked only after a good detail reply, so its reply always finds video
        // set.
        loadPatchAd();
    }

    /**
     * 更多信息加载：推荐列表和评论列表。
     *
     * @param result 更多信息加载结果数据
     */
    private void handleVideoDetailMore(final VideoDetailMoreResult result) {
        headView.setMoreResultData(result);
        recommendHeadView.setMoreData(result);

        List<Video> videoList = result.videoList;
        // The first recommendation becomes the next video; an empty list sets 0.
        if (videoList.size() > 0)
            nextVideoId = videoList.get(0).getId();
        else
            nextVideoId = 0;

        // An empty list keeps the old recommendations; after reloadVideo they are already cleared,
        // so the list stays empty.
        if (videoList.size() > 0) {
            recommendVideos.clear();
            recommendVideos.addAll(videoList);
        }

        commentAdapter.notifyDataSetChanged();

        // Lists are refilled in a posted runnable, after this method has already set the cursor.
        // Hot comments change only when the reply has some; normal comments are always replaced,
        // and the empty-state layout shows when there are none.
        pullToRefreshList.post(new Runnable() {

            @Override
            public void run() {

                List<ShowComment> videoComments = result.videoComments;

                if (result.showHotComments.size() > 0) {
                    hotComments.clear();
                    hotComments.addAll(result.showHotComments);
                }
                if (videoComments != null && videoComments.size() > 0) {
                    comments.clear();
                    comments.addAll(videoComments);
                    shafaLayout.setVisibility(View.GONE);
                } else {
                    comments.clear();
                    shafaLayout.setVisibility(View.VISIBLE);
                }
                commentAdapter.notifyDataSetChanged();
            }
        });

        // The reply's limit and start seed the cursor that the next pull-up sends.
        pageIndex = result.commentLimit;
        pageCount = result.commentStart;

        // Entry type 3 opens the comment editor once the page data has arrived.
        if (entryType == 3) {
            openCommentEdit();
        }

    }

    /**
     * 视频点赞成功：更新视频模型，切换视觉状态。
     *
     * @param result 视频点赞服务结果数据
     */
    private void handlePraiseResult(ShowPraiseResult result) {
        // The message is shown when present, and the praised state is applied whatever the status
        // code is.
        String msg = result.bStatus.desc;
        if (msg != null && msg.trim().length() > 0)
            showToast(msg);

        video.setPraiseCountShow(result.praiseCountShow);

        video.setIsPraise(1);
        headView.setPraiseCount(result.praiseCountShow);
        praiseImg.setImageResource(R.drawable.video_praise);
        videoPraiseImg.setImageResource(R.drawable.video_height_praise_red);
    }

    /**
     * 处理评论列表：更新评论列表。
     *
     * @param result 评论列表服务结果数据
     */
    private void handleCommentList(ShowCommentListResult result) {
        if (result == null)
            return;


        // An empty page on a filled list shows the no-more text (when the first row is not null)
        // and switches pull-up off, leaving the cursor unchanged; an empty page on an empty list
        // falls through.
        if (result.showComments == null || result.showComments.size() <= 0) {
            if (comments.size() > 0) {//已有评论数据时不再追加，并关闭加载更多
                if (comments.get(0) != null) {
                    noMoreDataText.setVisibility(View.VISIBLE);
                }
                pullToRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
                return;
            }

        }

        // Either cursor value at 0 marks a first page, so the list is replaced, not appended;
        // after a reload both are 0.
        if (pageIndex == 0 || pageCount == 0)
            comments.clear();
        if (result.showComments != null)
            comments.addAll(result.showComments);
        pageIndex = result.limit;
        pageCount = result.start;
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * 评论成功后的处理：调整评论列表滚动。
     *
     * @param result 评论结果数据
     */
    private void handleNewComment(ShowNewCommentResult result) {
        // A null result comes from a failed send in onActivityResult and does nothing.
        if (result == null)
            return;

        String msg = result.bStatus.desc;
        if (result.bStatus.code != 0) {
            showToast(msg);
            return;
        }

        // The reply target's counter is raised on the normal comment whose id matches the reply
        // target.
        if (beCommentId > 0) {
            // Only the normal list is searched, and only the first match is raised; a reply to a
            // hot comment does not change any count.
            for (ShowComment c : comments) {
                if (c != null && c.getId() == beCommentId) {
                    c.setBeCommentCount(c.getBeCommentCount() + 1);
                    break;
                }
            }
        }

        if (shafaLayout.isShown()) {
            shafaLayout.setVisibility(View.GONE);
        }

        // The new comment goes to the top and the count text comes from the server, not a local
        // +1.
        comments.add(0, result.comment);
        commentAdapter.notifyDataSetChanged();
        video.setCommentCountShow(result.commentCountShow);
        recommendHeadView.setCommentText("所有评论(" + video.getCommentCountShow() + ")");
        // The server message is shown only when no coins were awarded.
        if (result.coin <= 0) {
            showToast(msg);
        }
        // Scrolling is posted so it runs after the adapter has laid out the new row, and only once
        // the list holds more than two comments.
        if (comments.size() > 2) {
            pullToRefreshList.post(new Runnable() {

                @Override
                public void run() {
                    scrollToComments();
                }
            });
        }
    }

    /**
     * 收藏、取消收藏后的UI处理。
     *
     * @param result 收藏结果数据
     */
    private void handleCollectResult(VideoCollectResult result) {
        if (result == null)
            return;

        String msg = result.bStatus.desc;
        if (msg != null && msg.trim().length() > 0)
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

        // Collect type 1 means collected: filled icon and cancel label. Anything else gives the
        // empty icon and collect label.
        if (result.collectType == 1) {
            collectImg.setImageDrawable(getResources().getDrawable(R.drawable.collect));
            collectText.setText("取消");
        } else {
            collectImg.setImageDrawable(getResources().getDrawable(R.drawable.nocollect));
            collectText.setText("收藏");
        }

        // The head line joins the play count text and the server's new collect count with a middle
        // dot, for example "1.2万·35".
        headView.setPlayAndCollect(video.getPlayCountShow() + "·" + result.collectCountShow);
    }

    /**
     * 关注、取消关注。
     *
     * @param result 关注结果数据
     */
    private void handleFollowResult(UserFollowResult result) {
        if (result == null)
            return;

        String msg = result.bStatus.desc;
        if (msg != null && msg.trim().length() > 0)
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

        // Only a positive followed-user id updates the buttons: follow type 1 hides them and sets
        // the followed label; any other type shows them with the follow label.
        if (result.followUId > 0) {
            if (result.followType == 1) {
                attentionTextView.setVisibility(View.GONE);
                attentionButton.setVisibility(View.GONE);
                attentionTextView.setText("已关注");
                attentionButton.setText("已关注");
            } else {
                attentionTextView.setVisibility(View.VISIBLE);
                attentionButton.setVisibility(View.VISIBLE);
                attentionTextView.setText("+ 关注");
                attentionButton.setText("+ 关注");
            }
        }
    }

    private void handleGainCoinResult(GainCoinResult result) {
        if (isFinishing())
            return;
        // A coin reward or code 254 both reset the play counter and store today as the play date,
        // so the next checkPlayLimit waits for three more standard plays.
        if (result.bStatus.code == 0 && result.coin > 0) {
            AppSettings.getInstance().resetPlayVideoStandardCount();
            AppSettings.getInstance().savePlayVideoDateToday();
        } else if (result.bStatus.code == 254) {
            AppSettings.getInstance().resetPlayVideoStandardCount();
            AppSettings.getInstance().savePlayVideoDateToday();
        }
    }

    /**
     * 请求：获取视频分享消息。
     *
     * @param type       视频的类型
     * @param resourceId 视频的主键
     */
    private void shareVideo(int type, int resourceId) {
        // Share position 5 goes with the resource; the reply (216) opens the share sheet or shows
        // the server message.
        ShareParam param = new ShareParam();
        param.setUserId(UserSession.getInstance().getUserId());

        param.setResourceId(resourceId);
        param.setResourceType(type);
        param.setResourcePosition(5);
        Log.d("test", param.toJson().toString());
        sendRequest(param.toJson().toString(), 216, "common/getshareinfo.json");
        showToast("正在获取分享信息，请稍后...");
    }

    /**
     * 播放结束后的处理：满足条件时自动加载下一个视频。
     *
     * @param complete 是否播放完成
     */
    @Override
    protected void onPatchAdFinished(boolean complete) {
        super.onPatchAdFinished(complete);
        // A finished play reloads the next video only while firstLoad is true and the retry count
        // allows it; otherwise the end actions appear and the play image hides.
        if (complete && retryCount <= 3 && firstLoad) {
            retryCount++;
            reloadVideo();
        } else {
            actionLayout.setVisibility(View.VISIBLE);
            videoPlayImg.setVisibility(View.GONE);
        }
    }

    /**
     * 加载下一个视频。
     */
    private void reloadVideo() {
        // The cursor is zeroed so the first comment page replaces the list, and the lists are
        // emptied so old rows do not show under the new video.
        actionLayout.setVisibility(View.GONE);

        pageCount = 0;
        pageIndex = 0;
        videoId = nextVideoId;
        videoStarted = false;
        hotComments.clear();
        comments.clear();
        // The refer key is read from the first recommendation before the list is cleared below;
        // clearing first would always send "".
        if (recommendVideos.size() > 0) {
            loadVideoDetail(recommendVideos.get(0).getReferKey());
        } else {
            loadVideoDetail("");
        }
        recommendVideos.clear();
        recommendHeadView.clearVideos();
        commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Stops playback before opening the course task page with type 1 for the current task
            // id.
            case R.id.mediaPlayer_course_task_layout://课堂作业功能按钮
                stopVideo();
                Intent intent = new Intent(MediaPlayerActivity.this, CourseTaskActivity.class);//开启课堂作业页
                intent.putExtra("courseTaskId", pendingPage);
                intent.putExtra("type", 1);
                intent.putExtra("audioId", video.getAudioId());
                startActivity(intent);
                break;
            case R.id.mediaPlayer_captureLayout:
                // The capture button runs exactly what the course-task button does.
                courseTaskLayout.performClick();
                break;
            case R.id.mediaPlayer_next_play_layout://下一个视频功能按钮
                // Same as reloadVideo but with patchState 3, and without clearing the comment or
                // recommendation lists here; the detail-more reply replaces them.
                if (recommendVideos == null || recommendVideos.size() <= 0)
                    return;

                nextVideoId = recommendVideos.get(0).getId();
                pageCount = 0;
                pageIndex = 0;
                actionLayout.setVisibility(View.GONE);

                videoId = nextVideoId;
                videoStarted = false;
                patchState = 3;
                loadVideoDetail(recommendVideos.get(0).getReferKey());
                break;
            case R.id.mediaPlayer_downloadLayout://下载功能按钮
                if (!UserSession.getInstance().isLoggedIn()) {
                    UserSession.getInstance().promptLogin(this, "登录才能下载哦", 3);
                    return;
                }
                // Looks up stored download records: the audio by its URL and the video by its id
                // as text, only for the kinds this video offers.
                compatHelper = MediaResourceStore.getInstance();
                if (video.getIfShowAudioDownload() == 1)
                    compatTokenFirst = compatHelper.findByResourceId(video.getAudioUrl());
                if (video.getIfShowDownload() == 1)
                    compatTokenSecond = compatHelper.findByResourceId(video.getId() + "");
                // Option 1 downloads audio, 2 video and 3 both, with two separate downloaders.
                playerHelper = new MediaDownloadDialog(this, new MediaDownloadDialog.DownloadOptionListener() {

                    @Override
                    public void onOptionSelected(int option) {
                        if (option == 1) {// 音频
                            new VideoDownloader(MediaPlayerActivity.this).downloadAudio(videoId + "", video.getAudioUrl(),
                                    video.getTitle(), video.getImgUrl());
                        } else if (option == 2) {// 视频
                            VideoDownloader downloader = new VideoDownloader(MediaPlayerActivity.this);
                            downloader.downloadVideo(videoId + "", video.getTitle(), video.getImgUrl());
                        } else if (option == 3) {
                            VideoDownloader downloader = new VideoDownloader(MediaPlayerActivity.this);
                            downloader.downloadAudio(videoId + "", video.getAudioUrl(), video.getTitle(), video.getImgUrl());
                            VideoDownloader downloader2 = new VideoDownloader(MediaPlayerActivity.this);
                            downloader2.downloadVideo(videoId + "", video.getTitle(), video.getImgUrl());
                        }
                    }
                });
                playerHelper.show();
                if (video.getIfShowAudioDownload() == 1) {
                    playerHelper.selectOption(1);
                }
                if (video.getIfShowDownload() == 1) {
                    playerHelper.selectOption(2);
                }
                // When either file is still missing, only the options already downloaded are
                // hidden; with both present, option 3 is hidden. Example: audio found and video
                // not gives false || true, so only option 1 hides.
                if (!(compatTokenFirst != null || FileUtils.containsVideoNamed(this, video.getTitle() + ".mp3")) ||
                        !(compatTokenSecond != null || FileUtils.hasVideoNamed(this, null, video.getTitle() + ".mp4"))) {
                    if (compatTokenFirst != null || FileUtils.containsVideoNamed(this, video.getTitle() + ".mp3")) {
                        playerHelper.hideOption(1);
                    }
                    if (compatTokenSecond != null || FileUtils.hasVideoNamed(this, null, video.getTitle() + ".mp4")) {
                        playerHelper.hideOption(2);
                    }
                } else {//音频和视频都已下载过
                    playerHelper.hideOption(3);
                }
                break;
            case R.id.mediaPlayer_collectLayout://收藏功能按钮
                if (!UserSession.getInstance().isLoggedIn()) {
                    UserSession.getInstance().promptLogin(this, "登录才能收藏哦", 3);
                    return;
                }
                // The collect request sends no desired state; the reply's collect type says what
                // the server did.
                int tmpUserId = UserSession.getInstance().getUserId();
                VideoCollectParam param = new VideoCollectParam();
                param.setVideoId(video.getId());
                param.setUserId(tmpUserId);//用户的UID
                sendRequest(param.toJson().toString(), 128, "video/collect.json");
                break;
            case R.id.video_back1:
                // Back in landscape only leaves full screen. In portrait, event type 3 keeps
                // onPause from overwriting it, and the video goes back to the caller with btype 1.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    exitFullScreen();
                    return;
                } else {
                    recordEventType = 3;

                    Intent returnIntent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("show", video);
                    bundle.putInt("btype", 1);
                    returnIntent.putExtra("bundle", bundle);
                    setResult(RESULT_OK, returnIntent);

                    finish();
                }
                break;
            case R.id.video_moreLayout:
                // Type 2 is used for the logged-in user's own video and 3 otherwise; since the
                // dialog is built once, this choice is fixed at the first tap.
                if (moreDialog == null) {
                    int type = 3;
                    if (UserSession.getInstance().getUserId() > 0 && video.getUserId() == UserSession.getInstance().getUserId()) {
                        type = 2;
                    }
                    moreDialog = new VideoMoreDialog(this, R.style.FlowerWindowDialog, type, new VideoMoreDialog.MoreDialogListener() {

                        @Override
                        public void onMoreOption(int action) {

                            // Action 0 hides, 4 asks to confirm and then deletes, 5 opens the
                            // report URL with the video id as mineId.
                            if (action == 0) {
                                moreDialog.hide();
                            } else if (action == 4) {
                                AlertDialog.Builder builder2 = new AlertDialog.Builder(MediaPlayerActivity.this);
                                builder2.setMessage("确定删除该视频吗？");
                                builder2.setTitle("提示");
                                builder2.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deleteVideo();
                                        dialog.dismiss();
                                    }
                                });

                                builder2.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder2.create().show();
                            } else if (action == 5) {
                                UrlUtils.openUrl(MediaPlayerActivity.this, AppSettings.getInstance().getMineReportUrl() + "?mineId=" + videoId, 1);
                            }
                        }
                    });
                    moreDialog.show();
                } else {
                    moreDialog.show();
                }
                break;
            case R.id.video_shareLayout:
                if (video == null)
                    return;
                // Type 1 asks the server for the video's share info; the reply opens the share
                // sheet.
                shareVideo(1, video.getId());
                if (videoShareLayout.getAnimation() != null)
                    videoShareLayout.clearAnimation();

                shareImg.setVisibility(View.VISIBLE);
                shareText.setVisibility(View.GONE);
                break;
            case R.id.img_video_praise://悬浮点赞
                AnalyticsManager.getInstance().onEvent(this, "heightvideodetail_suspend_praise");

                // The floating animation plays on every tap, even when the top praise click below
                // then stops for login or an earlier praise.
                praiseSuccessImg.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.moveto_big);
                praiseSuccessImg.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {/**动画结束**/
                        praiseSuccessImg.setVisibility(View.GONE);
                    }
                });

                praiseImg.performClick();
                break;
            case R.id.img_video_flower://悬浮送花
                AnalyticsManager.getInstance().onEvent(this, "heightvideodetail_suspend_flower");
                // extraState holds the user's balance: with 2 flowers and 2 pending, 3 > 2, so the
                // batch is dropped and the dialog opens.
                if (pendingFlowerCount + 1 > extraState) {/** extraState 用户的鲜花数量 **/
                    showToast("您的鲜花数量不足");
                    pendingFlowerCount = 0;/** 重置未发送的鲜花数量 **/
                    showFlowerDialog();
                    return;
                }
                pendingFlowerCount++;/** 未发送的鲜花数量加一 **/
                flowerAnimationCount++;
                playFlowerAnimation();/** 闪星动画 **/
                break;
            case R.id.image_ad_small_close:
                adSmallLayout.setVisibility(View.GONE);
                break;
            case R.id.image_ad_max:
                // Toggles full screen from the ad and sets the icon to the state the next tap will
                // bring.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    exitFullScreen();
                    adMaxImage.setImageResource(R.drawable.player_max);
                } else {
                    enterFullScreen();
                    adMaxImage.setImageResource(R.drawable.player_min);
                }
                break;
            case R.id.btn_pay://支付按钮
                AnalyticsManager.getInstance().onEvent(this, "videodetail_paycontent_paybtn");
                // The pay info is set after show, on the dialog that is already visible.
                PayConfirmDialog payDialog = new PayConfirmDialog(this, 1, new PayConfirmDialog.PayActionListener() {
                    @Override
                    public void onAction(int action) {
                        if (action == 1) {//进入支付流程
                            requestPay();
                        }
                    }
                });
                payDialog.show();
                payDialog.setPayInfo(payContentInfo);
                break;
            case R.id.mediaPlayer_VideoPlayImg:
                // With autoPlay off the video plays right away; with it on, cookies are synced and
                // a network is required, and mobile data asks once for confirmation unless already
                // confirmed.
                if (autoPlay) {
                    CookieSync.sync(this);
                }
                if (!autoPlay) {
                    videoContainer.setVisibility(View.VISIBLE);
                    playVideo();
                } else {
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        if (!wifiConfirmed && !NetworkUtils.isWifi()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                                    .setTitle(R.string.notice_title)
                                    .setMessage(R.string.not_wifi_tip);
                            builder.setPositiveButton(getString(R.string.not_wifi_goon),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            wifiConfirmed = true;
                                            videoContainer.setVisibility(View.VISIBLE);
                                            playVideo();
                                        }

                                    });
                            builder.setNegativeButton(getString(R.string.not_wifi_cancle),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }

                                    });
                            builder.show();
                        } else {
                            videoContainer.setVisibility(View.VISIBLE);
                            playVideo();
                        }

                    } else {
                        Toast.makeText(this, "网络未连接,请检查后重试。", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.mediaPlayer_optionLayout:
                // Clears the reply target so the editor opens a comment on the video itself, not a
                // reply.
                beCommentId = 0;
                beCommentNickname = "";
                beCommentUserId = 0;
                openCommentEdit();
                break;
            case R.id.mediaPlayer_praiseImg://头部点赞功能
                if (!UserSession.getInstance().isLoggedIn()) {
                    UserSession.getInstance().promptLogin(this, "登录才能点赞哦", -1);
                    return;
                }
                // An already-praised video sends nothing. Since this returns on 1, the toggle
                // below always sets 1, before the reply arrives.
                if (video.getIsPraise() == 1) {
                    return;
                }
                ShowPraiseParam praiseParam = new ShowPraiseParam();
                praiseParam.setResourceId(video.getId());
                praiseParam.setUserId(UserSession.getInstance().getUserId());
                praiseParam.setOwnerId(video.getUserId());
                praiseParam.setPraiseType(1);
                sendRequest(praiseParam.toJson().toString(), 240, "mine/praise.json");
                video.setIsPraise(video.getIsPraise() == 0 ? 1 : 0);
                if (video.getIsPraise() == 1) {
                    praiseImg.setImageResource(R.drawable.video_praise);
                } else {
                    praiseImg.setImageResource(R.drawable.video_praise_no);
                }
                break;
            case R.id.mediaPlayer_restart_play_layout:
                videoPlayImg.performClick();
                break;
            case R.id.mediaPlayer_userImg://头像
                // Type 3 opens the course detail with request code 4; other types open the
                // author's zone URL with request code 5.
                if (video.getType() == 3) {
                    Intent courseIntent = new Intent(this, VideoCourseDetailActivity.class);
                    courseIntent.putExtra("courseId", video.getCourseId());
                    startActivityForResult(courseIntent, 4);
                } else {
                    UrlUtils.openUrlForResult(this, (video.getZoneUrl() != null && !video.getZoneUrl().equals("")) ? video.getZoneUrl() : video.getZoneUrl(), 0, 5);
                }
                break;
            case R.id.mediaPlayer_attentionBtn:
                if (!UserSession.getInstance().isLoggedIn()) {
                    UserSession.getInstance().promptLogin(this, "登录才能关注哦", 3);
                    return;
                }

                // On unbought paid content the follow tap goes to the pay button.
                if (payContentInfo != null && payContentInfo.getIfAlreadyPay() != 1) {
                    payButton.performClick();
                    return;
                }

                UserFollowParam param2 = new UserFollowParam();
                param2.setUserId(UserSession.getInstance().getUserId());
                param2.setFollowUserId(video.getUserId());
                // Follow type 7 is sent when mineType is 3 and 6 otherwise.
                param2.setFollowType((mineType == 3) ? 7 : 6);
                sendRequest(param2.toJson().toString(), 56, "uc/follow.json");
                break;
            case R.id.mediaPlayer_attentionBtn_alpha:
                // The second follow control forwards its click to the first.
                attentionTextView.performClick();
                break;
            case R.id.mediaPlayer_closeImg:
                // Closing stops playback and resets the position, watch length and autoPlay, so
                // the next play starts from the beginning with no network prompt.
                stopVideo();
                watchLength = 0;
                autoPlay = false;
                playPosition = 0;
                closeImg.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to the back button so landscape leaves full screen and portrait returns
        // the result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            videoBackButton.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share library gets every result first, whatever the request code.
        shareApi.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            int duration = 0;
            if (data != null) {
                // A missing result intent counts as position 0.
                duration = data.getIntExtra("position", 0);
            }
            watchLength = duration;
            // Ending within 3000 ms of the duration counts as finished: 120000 ms and 118500
            // leaves 1500, so the end path runs. Any other position resumes playback at the
            // returned point.
            if (superPlayer.getMediaPlayer().getDuration() - duration <= 3000) {
                watchLength = 0;
                playPosition = 0;
                stopVideo();
                patchState = 1;//播放完了以后，patchState为1
                onPatchAdFinished(true);
                // After three standard plays, a logged-out user not yet counted today gets the
                // login prompt, and a logged-in user claims coins.
                if (AppSettings.getInstance().getPlayVideoStandardCount() >= 3) {
                    if (!UserSession.getInstance().isLoggedIn() && !AppSettings.getInstance().isPlayVideoDateToday()) {
                        checkPlayLimit(true);
                    } else if (UserSession.getInstance().isLoggedIn()) {
                        checkPlayLimit(false);
                    }
                }
            } else {
                superPlayer.playVideo(video.getPlayUrl(), duration, false);
            }
        } else if (requestCode == 3) {
            // The editor's comment string is sent as the request body itself; a failed send passes
            // null to handleNewComment.
            isCanResumePlay = false;

            if (data != null && data.getStringExtra("comment") != null) {
                String comment = data.getStringExtra("comment");
                try {
                    sendRequest(comment, 64, "common/newcomment.json");
                } catch (Exception e) {
                    handleNewComment(null);
                }
            }
        } else if (requestCode == 4) {
            // After login the detail reloads without a refer change, and a logged-in user claims
            // the watch coins.
            loadVideoDetail("no");
            if (UserSession.getInstance().getUserId() > 0) {
                gainWatchCoin();
            }
        }
    }

    @Override
    public void onSoftKeyboardChanged(boolean isShow, int input) {
        // The comment bar is hidden while the keyboard shows and restored when it hides, unless
        // the content is unbought.
        if (isShow) {
            if (optionLayout.getVisibility() == View.VISIBLE) {
                optionLayout.setVisibility(View.GONE);
            }
        } else {
            if (payContentInfo != null && payContentInfo.getIfAlreadyPay() != 1)
                return;
            if (optionLayout.getVisibility() == View.GONE) {
                optionLayout.setVisibility(View.VISIBLE);
            }

            Log.d("test", "软键盘隐藏");
        }
    }
}
