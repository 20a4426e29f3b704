/*
 * Runs a video or audio detail screen with playback, comments, recommendations, flowers, praise,
 * follow, collect, download, share and paid-content unlocking. onCreate fills the views from
 * whatever state the base class already holds and then requests the detail; each server reply
 * comes back through onRequestResult, which dispatches on the numeric request type to a handler.
 * The detail handler replaces video and payContent, redraws the views and chains a second "more"
 * request that fills recommendations, flower ranks, ads and the first comment pages. Comment
 * paging cursors, reply-target fields and selectedIndex are shared fields, written by click and
 * adapter listeners and read by request builders and result handlers.
 */
package cc.ralnedor.gcw.activity.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.me.UserLoginActivity;
import cc.ralnedor.gcw.adapter.ShowCommentAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.compat.CookieSync;
import cc.ralnedor.gcw.compat.NetworkUtils;
import cc.ralnedor.gcw.compat.cache.MediaResourceStore;
import cc.ralnedor.gcw.compat.share.ShareHelper2;
import cc.ralnedor.gcw.entity.show.ShowComment;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.videoListPlayer.VideoPlayerManager;
import cc.ralnedor.gcw.listeners.PlayerListenerHelper;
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
 * Serves as the single click listener for the screen's views, dispatched by view id in onClick,
 * and as the callback handed to the PlayerListenerHelper built in initViews; most view and state
 * fields used here are inherited from MediaPlayerBaseActivityCopy.
 */
public class MediaPlayerActivityCopy extends MediaPlayerBaseActivityCopy implements View.OnClickListener,
        PlayerListenerHelper.PlayerListenerCallback {

    /**
     * Overlay that showFlowerAnimation shows, animates and hides after a successful flower gift;
     * looked up once in initViews.
     */
    private RelativeLayout flowerLayout2;

    /**
     * Created in initViews with this activity as both context and callback.
     */
    private PlayerListenerHelper playerListenerHelper;

    /**
     * Built lazily on the first click of the more layout and then reused, so the owner/viewer
     * state passed to its constructor is fixed at that first build; dismissed in onDestroy.
     */
    private VideoMoreDialog videoMoreDialog;

    private int selectedPosition = -1;

    /**
     * Starts true but is overwritten from AppSettings in onCreate before the first
     * updateVideoInfoViews call; it gates both the automatic play-button press and the automatic
     * move to the next video when playback ends.
     */
    private boolean autoPlayEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The base class must run first because the views and fields used below are set up there.
        super.onCreate(savedInstanceState);

        // Keeps the display awake for as long as this window is visible, so long playback is not
        // interrupted by screen timeout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Called only for its side effect; the returned instance is discarded here and fetched
        // again wherever it is needed.
        VideoPlayerManager.getInstance();

        // A fresh random id for each creation of this screen, held in the inherited uuid field.
        uuid = StringUtils.randomAlphanumeric();
        
        initViews();

        // Must be read before updateVideoInfoViews, because that method decides from it whether to
        // press the play button automatically.
        autoPlayEnabled = AppSettings.getInstance().isAutoPlay();

        // At this point video may still be null, in which case only the title-based image is shown
        // and the method returns early; the full fill happens again once the detail reply arrives.
        updateVideoInfoViews();

        // Starts request type 62; its reply reaches handleVideoDetail, which in turn chains the
        // "more" request.
        loadVideoDetail(refType);
    }

    private void initViews() {
        flowerLayout2 = (RelativeLayout) findViewById(R.id.layout_flower_animation);
        
        playerListenerHelper = new PlayerListenerHelper(this);
        playerListenerHelper.setCallback(this);

        // Pull-up loads the next comment page with the cursor held in scrollPosition and
        // pageCount; pull-down is left as a no-op.
        commentRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadComments();
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

        });

        // The adapter receives both lists: action types 1, 3 and 6 index into replyComments, while
        // 2, 4 and 7 index into comments, so position must be read against the matching list.
        // Types 1, 2, 3 and 4 reply to or praise a comment; 6 and 7 open the flower action dialog.
        commentAdapter = new ShowCommentAdapter(comments, replyComments, this, new ShowCommentItemView.OnCommentActionListener() {

            @Override
            public void onAction(int type, int position) {

                // pageIndex is stored for every action.
                pageIndex = position;
                // Reply to a comment from replyComments.
                if (type == 1) {// 回复评论

                    // Replying is allowed only when there is no paid content or it is already
                    // unlocked (payType 1); otherwise the tap is silently ignored.
                    if (!(payContent == null || payContent.getPayType() == 1)) {
                        return;
                    }

                    ShowComment showComment = replyComments.get(position);
                    // These reply-target fields are what handleNewComment later reads to bump the
                    // reply count of the target comment.
                    beCommentId = showComment.getId();
                    beCommentUserId = showComment.getUserId();
                    beCommentNickname = showComment.getNickname();
                    openCommentEditor();
                }

                else if (type == 2) {// 回复评论

                    if (!(payContent == null || payContent.getPayType() == 1)) {
                        return;
                    }

                    // Same as type 1, but the position refers to the comments list.
                    ShowComment showComment = comments.get(position);
                    beCommentId = showComment.getId();
                    beCommentUserId = showComment.getUserId();
                    beCommentNickname = showComment.getNickname();

                    openCommentEditor();
                }

                else if (type == 3) {// 点赞的评论

                    // Praising requires login; a prompt opens instead, with request code 3.
                    if (!UserSession.getInstance().isLoggedIn()) {
                        UserSession.getInstance().showLoginPrompt(MediaPlayerActivityCopy.this,
                                "\u767b\u5f55\u624d\u80fd\u70b9\u8d5e\u54e6", 3);
                        return;
                    }

                    ShowComment showComment = replyComments.get(position);
                    // selectedIndex holds a comment id, not a list index; markCommentLiked matches
                    // entries by this id.
                    selectedIndex = showComment.getId();
                    // Sends the praise request (type 191) for this comment id.
                    createDotView(showComment.getId());
                    // The local praised flag and count are updated at once, without waiting for
                    // the server reply.
                    markCommentLiked();
                }

                else if (type == 4) {// 点赞的评论

                    if (!UserSession.getInstance().isLoggedIn()) {
                        UserSession.getInstance().showLoginPrompt(MediaPlayerActivityCopy.this,
                                "\u767b\u5f55\u624d\u80fd\u70b9\u8d5e\u54e6", 3);
                        return;
                    }
                    // Same as type 3, but the position refers to the comments list.
                    ShowComment showComment = comments.get(position);
                    selectedIndex = showComment.getId();
                    createDotView(showComment.getId());
                    markCommentLiked();
                }

                else if (type == 6) {

                    if (!(payContent == null || payContent.getPayType() == 1)) {
                        return;
                    }

                    // Type 6 sets both the reply-target fields and selectedIndex, so whichever
                    // choice the flower action dialog reports (reply or praise) finds its target
                    // already set.
                    ShowComment showComment = replyComments.get(position);
                    beCommentId = showComment.getId();
                    selectedIndex = showComment.getId();
                    beCommentUserId = showComment.getUserId();
                    beCommentNickname = showComment.getNickname();

                    showFlowerDialog();
                }

                else if (type == 7) {

                    if (!(payContent == null || payContent.getPayType() == 1)) {
                        return;
                    }

                    // Same as type 6, but the position refers to the comments list.
                    ShowComment showComment = comments.get(position);
                    beCommentId = showComment.getId();
                    selectedIndex = showComment.getId();
                    beCommentUserId = showComment.getUserId();
                    beCommentNickname = showComment.getNickname();
                    showFlowerDialog();
                }

            }

        });

        // Headers and the footer are added before the adapter is set; on older platform versions
        // ListView rejects header views added after setAdapter.
        commentListView.addHeaderView(headerLayout);

        commentListView.addHeaderView(headerLayout1);
        
        commentListView.addFooterView(footerLayout);
        commentRefreshList.setAdapter(commentAdapter);

        recommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A visible progress bar means a detail request is in flight, so clicks are
                // ignored until its reply hides the bar.
                if (progressBarView.getVisibility() == View.VISIBLE) {
                    return;
                }
                // VideoType 0外链 1系统资源
                if (recommendVideos.get(position).getVideoType() == 1) {
                    // The chosen id becomes videoId inside reloadVideo; sourceType 2 tags only the
                    // next detail request, since loadVideoDetail resets it to 0 after sending.
                    nextVideoId = recommendVideos.get(position).getId();
                    sourceType = 2;
                    reloadVideo();
                } else {
                    // Anything other than VideoType 1 is opened as a URL with request code 7.
                    UrlUtils.openUrlForResult(MediaPlayerActivityCopy.this, recommendVideos.get(position).getUrl(), 0,
                            7);
                }

            }
        });

        // 上拉加载更多
        commentRefreshList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {

                // Nothing is loaded while the list is empty; the first page arrives with the
                // "more" reply, which also sets the paging cursor.
                if (comments.size() <= 0) {
                    return;
                }

                loadComments();
            }
        });

    }

    /**
     * Created in showPayPrompt each time the login prompt is needed and dismissed by its own
     * selection listener.
     */
    private CoinTaskDialog loginPromptDialog;

    /**
     * Called from onCreate and from handleVideoDetail, so every branch sets both the visible and
     * the gone state of the views it touches, because a later call may need to undo what an
     * earlier one showed.
     */
    private void updateVideoInfoViews() {

        // The title value is passed to ImageLoader as the image source, with the current drawable
        // as placeholder.
        if (StringUtils.isNotBlank(title)) {
            ImageLoader.display(title, videoImg, videoImg.getDrawable());
        }

        // Everything below reads video, so a screen without a loaded video shows only the image
        // above.
        if (video == null) {
            return;
        }

        // Any payContent, paid or not, hides share and more; the download layout is only made
        // visible here, never hidden, and only when the video has video or audio media.
        if (payContent != null) {
            shareLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
        } else {
            shareLayout.setVisibility(View.VISIBLE);
            moreLayout.setVisibility(View.VISIBLE);

            if (video != null && (video.hasVideo() == 1 || video.hasAudio() == 1)) {
                downloadLayout.setVisibility(View.VISIBLE);
            }
        }

        // Locked paid content: the play button and comment option bar are hidden and the pay
        // layout with the price is shown.
        if (payContent != null && payContent.getPayType() != 1) {
            videoPlayImg.setVisibility(View.GONE);
            payLayout.setVisibility(View.VISIBLE);
            optionLayout.setVisibility(View.GONE);

            String valueStr = payContent.getPrice() + "";
            String str = "整套课程：" + valueStr + "金币";
            // With price 30, valueStr is "30" and str is the 5-character prefix plus "30" plus a
            // 2-character unit, so the colour span runs from 5 to 9, covering the price digits and
            // the two characters after them.
            payContentText.setText(StringUtils.colorSpan(str, 0xFFFF8E15, 5, 7 + valueStr.length()));

        } else {
            optionLayout.setVisibility(View.VISIBLE);
            payLayout.setVisibility(View.GONE);
            videoPlayImg.setVisibility(View.VISIBLE);

            // Playback is started automatically when there is a URL and either the cover is not to
            // be shown or auto-play is on.
            if (video != null && StringUtils.isNotBlank(video.getVideoUrl()) && (!showCover || autoPlayEnabled)) {
                // Posting delays the simulated click until the current message has finished, after
                // the views just changed have been laid out.
                videoPlayImg.post(new Runnable() {
                    @Override
                    public void run() {
                        // Goes through onClick's play-image case, with its network and Wi-Fi
                        // checks.
                        videoPlayImg.performClick();
                    }
                });
            }
        }

        ImageLoader.display(video.getCoverUrl(), videoImg, videoImg.getDrawable());
        // Kept as an int in giveFlowerCount, which the flower reply later overwrites with the
        // server's current total.
        giveFlowerCount = ((int) video.getFlowerCount());

        // collectType 1 means already collected, so the control offers to cancel; any other value
        // offers to collect.
        if (video.getCollectType() == 1) {
            collectImg.setImageDrawable(getResources().getDrawable(R.drawable.collect));
            collectText.setText("取消");
        } else {
            collectImg.setImageDrawable(getResources().getDrawable(R.drawable.nocollect));
            collectText.setText("收藏");
        }

        if (StringUtils.isNotBlank(video.getSendTime())) {
            sendTimeText.setText(video.getSendTime());
        }

        nameText.setText(video.getTitle());

        // 评论数量
        commentText.setText("所有评论(" + video.getCommentCount() + ")");

        // 检查是否适应两行
        nameText.post(new Runnable() {
            @Override
            public void run() {

                Layout layout = nameText.getLayout();
                if (layout == null) return;

                int count = layout.getLineCount();
                if (count > 0) {
                    // An ellipsis on the last shown line means the title is cut off, so the expand
                    // arrow is shown and the title becomes clickable, forwarding to the arrow.
                    if (layout.getEllipsisCount(count - 1) > 0) {
                        if (nameExpandImg.getVisibility() == View.GONE)
                            nameExpandImg.setVisibility(View.VISIBLE);
                        nameText.setClickable(true);
                    } else {
                        Log.d("test", "无省略");
                        if (nameExpandImg.getVisibility() == View.VISIBLE)
                            nameExpandImg.setVisibility(View.GONE);
                        nameText.setClickable(false);
                    }
                }

            }
        });

        surfaceName.setText(video.getTitle());

        // 属于自己的视频
        if (video.getUserId() == UserSession.getInstance().getUserId()) {
            attentionBtn.setVisibility(View.GONE);
            attentionText.setVisibility(View.GONE);
        } else {
            // followState 1 means already followed, so the controls stay hidden.
            if (video.getFollowState() == 1) {
                // 已关注
                attentionBtn.setVisibility(View.GONE);
                attentionText.setVisibility(View.GONE);
            } else {
                // 关注
                attentionBtn.setVisibility(View.VISIBLE);
                attentionText.setVisibility(View.VISIBLE);
            }

            // A non-blank user sign replaces the text of both follow controls.
            if (StringUtils.isNotBlank(video.getUserSign())) {
                attentionBtn.setText(video.getUserSign());
                attentionText.setText(video.getUserSign());
            }
        }

        // 作业
        pendingCount = video.getClassworkCount();
        // These views are switched on when the video has classwork and off when it has none.
        if (pendingCount > 0) {
            // Having classwork swaps the next-play entry for the course task entries.
            nextPlayLayout.setVisibility(View.GONE);
            courseTaskLayout.setVisibility(View.VISIBLE);
            classworkText.setVisibility(View.VISIBLE);
            captureLayout.setVisibility(View.VISIBLE);
        } else {
            nextPlayLayout.setVisibility(View.VISIBLE);
            courseTaskLayout.setVisibility(View.GONE);
            classworkText.setVisibility(View.GONE);
            captureLayout.setVisibility(View.GONE);
        }

        // Play count and collect count are joined with a middle dot, for example "120·8".
        if (!StringUtils.isBlank(video.getPlayCount())) {
            playAndCollectText.setText(video.getPlayCount() + "·" + video.getCollectCount());
        }

        // A blank praise display string hides both the count and the praise icon.
        if (StringUtils.isBlank(video.getPraiseCountShow())) {
            praiseCountText.setVisibility(View.GONE);
            praiseImg.setVisibility(View.GONE);
        } else {
            praiseCountText.setVisibility(View.VISIBLE);
            praiseImg.setVisibility(View.VISIBLE);
            praiseCountText.setText(video.getPraiseCountShow());

            if (video.getPraiseType() == 1) {
                praiseImg.setImageResource(R.drawable.video_praise);
            } else {
                praiseImg.setImageResource(R.drawable.video_praise_no);
            }
        }

        // Head image and nickname for the author.
        userHeadView.setData(video.getUserHeadUrl(), video.getNickname());
    }

    private void showLabels(ArrayList<String> labelList) {

        // Cleared first so that loading another video does not stack its labels on the previous
        // ones; a null or empty list leaves the layout empty.
        labelLayout.removeAllViews();
        if (labelList == null || labelList.size() <= 0) {
            return;
        }

        for (int i = 0; i < labelList.size(); i++) {

            // One inflated item per label, each added in list order.
            View mView = LayoutInflater.from(this).inflate(R.layout.mediaplayer_label_item, null);
            TextView labelText = (TextView) mView.findViewById(R.id.label_item_text);
            labelText.setText(labelList.get(i));
            labelLayout.addView(mView);
        }

    }

    /**
     * referKey "no" skips referral tracking and leaves refType unchanged; null or blank is
     * reported as "UNKNOWN"; any other value is sent as is, for example "abc" sends referKey "abc"
     * and the event "MEDIAPLAYER_REFER_abc".
     */
    private void loadVideoDetail(String referKey) {
        // Hidden again by the type 62 reply whatever its status code; while visible,
        // recommendation clicks are ignored.
        progressBarView.setVisibility(View.VISIBLE);
        VideoDetailParam detailParam = new VideoDetailParam();
        detailParam.setUserId(UserSession.getInstance().getUserId());
        detailParam.setVideoId(videoId);
        detailParam.setSourceType(sourceType);

        // The condition holds for every value except the exact string "no", null included.
        if (referKey == null || !(referKey != null && referKey.equals("no"))) {
            if (!StringUtils.isBlank(referKey)) {
                detailParam.setReferKey(referKey);
            } else {
                referKey = "UNKNOWN";
                detailParam.setReferKey("UNKNOWN");
            }
            AnalyticsManager.getInstance().onEvent(MediaPlayerActivityCopy.this, "MEDIAPLAYER_REFER_" + referKey);
            Log.d("test", "referKey=" + refType);
            // Saved so that later reloads, such as the one after a successful payment, reuse the
            // same referral key.
            refType = referKey;
        }

        Log.d("test", detailParam.toJson().toString());

        // The reply arrives as request type 62 in onRequestResult.
        sendRequest(detailParam.toJson().toString(), 62, "video/detailInfo.json");
        // Callers set sourceType (1, 2 or 3) just before calling; resetting it after sending makes
        // that value tag only this one request.
        sourceType = 0;
    }

    // 请求更多的信息
    private void loadVideoDetailMore() {

        // Only the video id is sent; the reply (type 219) reaches handleVideoDetailMore.
        VideoDetailParam detailParam = new VideoDetailParam();
        detailParam.setVideoId(videoId);
        sendRequest(detailParam.toJson().toString(), 219,
                "video/detailmoreinfo.json");
    }

    // 获取评论
    private void loadComments() {

        // scrollPosition is sent as the limit and pageCount as the start; both come from the
        // previous reply, via handleVideoDetailMore for the first page and handleCommentList after
        // that.
        ShowCommentListParam commentParam = new ShowCommentListParam();

        commentParam.setUserId(UserSession.getInstance().getUserId());
        commentParam.setLimit(scrollPosition);
        commentParam.setStart(pageCount);
        commentParam.setVideoId(videoId);
        commentParam.setCommentType(commentType);
        // The reply arrives as request type 63 and goes to handleCommentList.
        sendRequest(commentParam.toJson().toString(), 63, "common/commentlist.json");
    }

    private void requestPay() {
        PayParam param = new PayParam();
        // payContent must be non-null here; on a successful reply (type 262) the detail is
        // reloaded so the unlocked state is shown.
        param.setPayContentId(payContent.getPayContentId());
        Log.d("test", param.toJson().toString());
        sendRequest(param.toJson().toString(), 262, "paycontent/topay.json");
    }

    // 给评论点赞
    private void createDotView(int commentId) {

        // Builds a praise request for one comment, with commentType 2; the reply (type 191) only
        // shows the server message on success, as the local count is changed separately by
        // markCommentLiked.
        ShowCommentPraiseParam showCommentPraiseParam = new ShowCommentPraiseParam();
        showCommentPraiseParam.setUserId(UserSession.getInstance().getUserId());
        showCommentPraiseParam.setVideoId(videoId);
        showCommentPraiseParam.setCommentType(2);
        showCommentPraiseParam.setCommentId(commentId);
        sendRequest(showCommentPraiseParam.toJson().toString(), 191, "common/praisecomment.json");
    }

    // 删除音视频
    private void deleteVideo() {

        // On success the reply (type 195) sets a result with btype 2 and the video id and closes
        // the screen.
        VideoDetailParam detailParam = new VideoDetailParam();
        detailParam.setUserId(UserSession.getInstance().getUserId());
        detailParam.setVideoId(videoId);
        sendRequest(detailParam.toJson().toString(), 195, "video/deletevideo.json");
    }

    // 显示获赠动画
    private void showFlowerAnimation(int num) {
        // The three star images blink in a fixed order during the overlay.
        final ImageView s1 = (ImageView) findViewById(R.id.img_star_big);
        final ImageView s2 = (ImageView) findViewById(R.id.img_star_medium);
        final ImageView s3 = (ImageView) findViewById(R.id.img_star_small);
        TextView mTextView = (TextView) findViewById(R.id.text_flower_count);

        // The count of flowers just given, shown as "x 5" for five.
        mTextView.setText("x " + num);
        flowerLayout2.setVisibility(View.VISIBLE);
        // Alpha is reset because a previous run of this animation leaves the overlay at alpha 0.
        flowerLayout2.setAlpha(1);
        Animation mShowAnimation = AnimationUtils.loadAnimation(this, R.anim.flower_fade_in);
        flowerLayout2.startAnimation(mShowAnimation);
        // Timeline from the start: fade-in at 0 ms, star blinks at 300, 500, 700, 900, 1100 and
        // 1300 ms (big, medium, small, medium, big, small), shrink animation at 1500, alpha 0 at
        // 2000 and gone at 2100.
        flowerLayout2.postDelayed(new Runnable() {

            @Override
            public void run() {
                blinkView(s1);
            }
        }, 300);
        flowerLayout2.postDelayed(new Runnable() {

            @Override
            public void run() {
                blinkView(s2);
            }
        }, 500);
        flowerLayout2.postDelayed(new Runnable() {
            @Override
            public void run() {
                blinkView(s3);
            }
        }, 700);
        flowerLayout2.postDelayed(new Runnable() {
            @Override
            public void run() {
                blinkView(s2);
            }
        }, 900);
        flowerLayout2.postDelayed(new Runnable() {
            @Override
            public void run() {
                blinkView(s1);
            }
        }, 1100);
        flowerLayout2.postDelayed(new Runnable() {
            @Override
            public void run() {
                blinkView(s3);
            }
        }, 1300);

        final Animation animation = AnimationUtils.loadAnimation(MediaPlayerActivityCopy.this,
                R.anim.moveto_big_little);
        flowerLayout2.postDelayed(new Runnable() {
            @Override
            public void run() {
                flowerLayout2.startAnimation(animation);
            }
        }, 1500);
        flowerLayout2.postDelayed(new Runnable() {
            @Override
            public void run() {
                flowerLayout2.setAlpha(0);
            }
        }, 2000);
        flowerLayout2.postDelayed(new Runnable() {
            @Override
            public void run() {
                flowerLayout2.setVisibility(View.GONE);
            }
        }, 2100);

    }

    /**
     * Each blink lasts 600 ms: 300 ms fade-in, 300 ms fade-out, then the view is set to GONE.
     */
    private void blinkView(final View view) {
        // The view must be visible before its animation starts, because a GONE view draws nothing.
        view.setVisibility(View.VISIBLE);
        AlphaAnimation alpha1 = new AlphaAnimation(0, 1);
        alpha1.setDuration(300);
        view.startAnimation(alpha1);
        view.postDelayed(new Runnable() {

            @Override
            public void run() {
                AlphaAnimation alpha = new AlphaAnimation(1, 0);
                alpha.setDuration(300);
                view.startAnimation(alpha);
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
     * The dialog is built once and reused; onPause dismisses it. Its choices act on the target
     * fields that adapter action types 6 and 7 set just before calling this.
     */
    private void showFlowerDialog() {
        if (tipDialog == null) {
            tipDialog = new ActionDialog(this, R.style.FlowerWindowDialog, new ActionDialog.FlowerActionDialogListener() {

                @Override
                public void onAction(int type) {

                    // Type 0 only hides; 1 opens the comment editor for the stored reply target; 2
                    // praises the comment whose id is in selectedIndex and marks it locally.
                    if (type == 0) {
                        tipDialog.hide();

                    } else if (type == 1) {// 打开评论
                        openCommentEditor();
                        tipDialog.hide();
                    } else if (type == 2) {// 点赞
                        createDotView(selectedIndex);
                        markCommentLiked();
                        tipDialog.hide();
                    }

                }
            });
            tipDialog.show();
        } else {
            tipDialog.show();
        }

    }

    /**
     * Searches both lists by comment id in selectedIndex; finding a matching entry that is already
     * praised ends the method at once, before notifyDataSetChanged.
     */
    private void markCommentLiked() {
        for (int i = 0; i < replyComments.size(); i++) {
            if (selectedIndex == replyComments.get(i).getId()) {
                if (replyComments.get(i).getIfPraise() == 1) {
                    return;
                }
                // Only a purely numeric count is incremented, for example "12" becomes "13"; any
                // other display text is left unchanged.
                if (StringUtils.isDigits(replyComments.get(i).getBePraiseCountShow())) {
                    String mBePraiseCountShow = (Integer.valueOf(replyComments.get(i).getBePraiseCountShow()) + 1) + "";
                    replyComments.get(i).setBePraiseCountShow(mBePraiseCountShow);
                }
                replyComments.get(i).setIfPraise(1);
            }
        }
        for (int i = 0; i < comments.size(); i++) {
            if (comments.get(i) != null) {
                if (selectedIndex == comments.get(i).getId()) {
                    if (comments.get(i).getIfPraise() == 1) {
                        return;
                    }
                    // In the comments list a numeric count is incremented the same way, and a
                    // blank count becomes "1".
                    if (StringUtils.isDigits(comments.get(i).getBePraiseCountShow())
                            && !StringUtils.isBlank(comments.get(i).getBePraiseCountShow())) {
                        String mBePraiseCountShow = (Integer.parseInt(comments.get(i).getBePraiseCountShow().toString()
                                .trim()) + 1)
                                + "";
                        comments.get(i).setBePraiseCountShow(mBePraiseCountShow);
                    } else if (StringUtils.isBlank(comments.get(i).getBePraiseCountShow())) {
                        comments.get(i).setBePraiseCountShow("1");
                    }

                    comments.get(i).setIfPraise(1);
                }
            }

        }

        // Redraws the list so the new praised state and counts appear.
        commentAdapter.notifyDataSetChanged();

    }

    @Override
    protected void showShareGuide() {
        // After the base behaviour, the static share icon is swapped for the animated layout; the
        // share click reverses this.
        super.showShareGuide();

        shareImg.setVisibility(View.GONE);
        shareAnimationLayout.setVisibility(View.VISIBLE);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.big_to_small_to_big);
        shareLayout.startAnimation(animation);
    }

    private void requestGainCoin() {

        // Asks the server to credit the watch-video coin task; the reply (type 90) goes to
        // handleGainCoinResult.
        GainCoinParam gainCoinParam = new GainCoinParam();
        gainCoinParam.setUToken(UserSession.getInstance().getUToken());
        gainCoinParam.setCoinType("WATCH_VIDEO");
        sendRequest(gainCoinParam.toJson().toString(), 90, "coin/gain.json");

    }

    @Override
    protected void showPayPrompt(boolean isDialog) {
        super.showPayPrompt(isDialog);

        // With a dialog requested and the unlogin video setting above zero, a login prompt opens;
        // any selection starts login with request code 4, whose result reloads the detail and
        // requests coins.
        if (isDialog && AppSettings.getInstance().getUnloginVideoType() > 0) {

            AnalyticsManager.getInstance()
                    .onEvent(MediaPlayerActivityCopy.this, "mediaplayer_watchtimes_cointask_nologin");

            loginPromptDialog = new CoinTaskDialog(this, new CoinTaskDialog.CoinTaskListener() {
                @Override
                public void onSelect(int type) {
                    openActivityForResult(UserLoginActivity.class, new Bundle(), 4);
                    loginPromptDialog.dismiss();
                }
            });
            loginPromptDialog.show();

        } else {
            // Without that dialog, only a logged-in user's coin request is sent.
            if (UserSession.getInstance().isLoggedIn()) {
                requestGainCoin();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // isFullScreen is set true by onPause when it pauses playback outside commenting; here
        // that marker is cleared and playback resumes, so returning from the comment editor does
        // not resume by itself.
        if (!isCommenting && isFullScreen) {

            if (superPlayer.getMediaPlayer() != null) {
                VideoPlayerManager.resume();
                isFullScreen = false;
                recordFlag = 2;
            }
        }
        Log.d("test", "isCanResumePlay=" + isCommenting);
        // The page name is the class simple name plus "_" plus pageNo, for example
        // "MediaPlayerActivityCopy_3"; onPause ends the same name.
        AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName() + "_" + pageNo);
        AnalyticsManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 记录播放进度
        if (superPlayer.getMediaPlayer()!=null&&superPlayer.getMediaPlayer().isPlaying()) {
            // A value of 3, set by the back button, is kept; any other value becomes 2.
            playRecordType = playRecordType == 3 ? 3 : 2;
            recordPlayProgress();
        }

        // While the comment editor is open, playback is left running and the resume marker is not
        // set.
        if (!isCommenting) {

            if (superPlayer.getMediaPlayer() != null&&superPlayer.getMediaPlayer().isPlaying()) {
                VideoPlayerManager.pause();
            }

            isFullScreen = true;
        }
        Log.d("test", "isCanResumePlay=" + isCommenting);
        AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName() + "_" + pageNo);

        // The flower action dialog is dismissed so it does not outlive the visible screen.
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
        AnalyticsManager.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner runnable is removed so it cannot run after the screen is destroyed.
        handler.removeCallbacks(bannerRunnable);
        resetPlayer();
        
        if (videoMoreDialog != null) {
            videoMoreDialog.dismiss();
            
        }
    }

    @Override
    protected void onRequestResult(final NetTask task) {

        // Replies with no result or arriving while the screen finishes are dropped. Request types:
        // 62 detail, 219 detail more, 63 comment page, 64 new comment, 240 video praise, 128
        // collect, 56 follow, 90 coin, 163 flower gift, 191 comment praise, 195 delete, 216 share
        // info, 262 payment.
        if (task.result != null && !isFinishing()) {

            PushCidTokenResult mResult;
            switch (task.type) {

                case 62:

                    // 视频详情
                    VideoDetailResult detailResult = (VideoDetailResult) task.result;
                    if (detailResult.bStatus.code == 0) {
                        handleVideoDetail(detailResult);
                    } else {
                        Toast.makeText(this, detailResult.bStatus.message, Toast.LENGTH_SHORT).show();
                    }
                    // The progress bar is hidden whatever the status code, which re-enables
                    // recommendation clicks.
                    progressBarView.setVisibility(View.GONE);
                    break;

                case 219:

                    // 视频详情更多
                    final VideoDetailMoreResult detailMoreResult = (VideoDetailMoreResult) task.result;
                    if (detailMoreResult.bStatus.code == 0) {
                        handleVideoDetailMore(detailMoreResult);
                    } else {
                        Toast.makeText(this, detailMoreResult.bStatus.message, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 63:

                    ShowCommentListResult commentListResult = (ShowCommentListResult) task.result;

                    // Stopping the refresh indicator before the status check keeps it from
                    // spinning on a failed page.
                    commentRefreshList.onRefreshComplete();

                    if (commentListResult.bStatus.code == 0) {
                        handleCommentList(commentListResult);
                    }

                    break;

                case 64:
                    handleNewComment((ShowNewCommentResult) task.result);
                    break;

                case 240:
                    handlePraiseResult((ShowPraiseResult) task.result);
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

                case 163:

                    FlowerGiveResult giveResult = (FlowerGiveResult) task.result;
                    if (task.result.bStatus.code == 0 && giveResult != null) {
                        // The flower dialog is dismissed only on success; on failure it stays open
                        // behind the error message.
                        loadingDialog.dismiss();
                        Toast.makeText(this, "成功赠送了" + giveResult.flowerCount + "朵花", Toast.LENGTH_SHORT)
                                .show();
                        // The server's current totals replace both the user's remaining flowers
                        // and the video's flower count.
                        userFlowerCount = giveResult.userCurrentFlower;
                        giveFlowerCount = giveResult.resourceCurrentFlower;
                        playAndCollectText.setText(video.getPlayCount() + "·" + video.getCollectCount());
                        video.setFlowerCount(giveFlowerCount);
                        video.setFlowerCountShow(giveResult.resourceCurrentFlowerShow);
                        flowerCountText.setText(video.getFlowerCountShow());

                        // The rank list is replaced only when the reply carries ranks, and the
                        // empty-ranks hint is hidden then.
                        if (giveResult.flowerRanks.size() > 0) {

                            flowerRanks.clear();
                            flowerRanks.addAll(giveResult.flowerRanks);
                            flowerAdapter.notifyDataSetChanged();

                            flowerGiveText.setVisibility(View.GONE);
                        }

                        showFlowerAnimation(giveResult.flowerCount);

                    } else {
                        Toast.makeText(this, task.result.bStatus.message, Toast.LENGTH_SHORT).show();
                    }

                    break;

                case 191:
                    PushCidTokenResult result = (PushCidTokenResult) task.result;
                    if (result.bStatus.code == 0) {
                        Toast.makeText(this, result.bStatus.message, Toast.LENGTH_SHORT).show();
                    }

                    break;

                case 195:
                    mResult = (PushCidTokenResult) task.result;
                    if (mResult.bStatus.code == 0) {
                        showMessage(mResult.bStatus.message);

                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The caller receives the deleted video's id with btype 2; the back button
                        // uses btype 1 with the whole video.
                        bundle.putInt("videoId", video.getId());
                        bundle.putInt("btype", 2);
                        intent.putExtra("bundle", bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        showMessage(mResult.bStatus.message);
                    }
                    break;

                case 216:

                    // isDestroyed exists only from API 17, so older versions rely on isFinishing
                    // alone.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                    }

                    ShareResult shareResult = (ShareResult) task.result;
                    // Share info opens the share UI; without it only the server message is shown.
                    if (shareResult.showShare != null) {
                        ShareHelper2.share(shareResult.showShare, this);
                    } else {
                        showMessage(shareResult.bStatus.message);
                    }
                    break;

                case 262:

                    // On success the detail is reloaded with the saved refType so the new payType
                    // unlocks the views; the server message is shown in either case.
                    result = (PushCidTokenResult) task.result;
                    if (result.bStatus.code == 0) {
                        loadVideoDetail(refType);
                    }
                    showMessage(result.bStatus.message);
                    break;

                default:
                    break;
            }

            // Any refresh indicator still running after any reply is stopped here.
            if (commentRefreshList.isRefreshing()) {
                commentRefreshList.onRefreshComplete();
            }
        }
    }

    private void handleVideoDetail(final VideoDetailResult result) {
        // Ending and restarting the page statistic counts each loaded video as a new page view
        // under the same name.
        AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName() + "_" + pageNo);
        AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName() + "_" + pageNo);
        continuousPlayCount = 0;

        // A reply without video info leaves the current video and views as they are.
        if (result.videoInfo == null) {
            Toast.makeText(this, result.bStatus.message, Toast.LENGTH_SHORT).show();
            return;
        }

        userFlowerCount = result.userCurrentFlower;
        video = result.videoInfo;
        // The server's played length is taken only when no local position is held, for example 120
        // with watchLength 0 gives 120, while a local 50 is kept.
        if (video.getPlayedLength() > 0 && watchLength <= 0) {
            watchLength = video.getPlayedLength();
        }

        // May be null, which means free content; updateVideoInfoViews reads both video and
        // payContent, so they are assigned before it runs.
        payContent = result.payContentInfo;

        showLabels(result.videoInfo.getLabels());
        updateVideoInfoViews();
        enableViews();

        // canGiveFlower 1 shows the flower area; handleVideoDetailMore refreshes ranks only while
        // it is visible.
        if (result.canGiveFlower == 1) {
            giveFlowerLayout.setVisibility(View.VISIBLE);
            flowerCountText.setText(video.getFlowerCountShow());
        } else {
            giveFlowerLayout.setVisibility(View.GONE);
        }

        // mediaType 1 opens the flower area at once by simulating a click on it.
        if (mediaType == 1) {
            giveFlowerLayout.performClick();
        }
        // Each detail load is followed by one "more" request for the same videoId.
        loadVideoDetailMore();

    }

    private void handleVideoDetailMore(final VideoDetailMoreResult detailMoreResult) {

        // Ranks are refreshed only when handleVideoDetail made the flower area visible; an empty
        // rank list shows the hint text instead.
        if (giveFlowerLayout.getVisibility() == View.VISIBLE) {
            flowerGiveText.setVisibility(View.GONE);
            flowerRanks.clear();
            if (detailMoreResult.flowerRanks.size() > 0) {
                flowerGiveText.setVisibility(View.GONE);
                flowerRanks.clear();
                flowerRanks.addAll(detailMoreResult.flowerRanks);
            } else {
                flowerGiveText.setVisibility(View.VISIBLE);
            }
            flowerAdapter.notifyDataSetChanged();
        }

        // Ads are shown when either ad has an image URL; otherwise the ad layout is hidden.
        if (detailMoreResult.startAd != null && detailMoreResult.startAd.getImageUrl() != null
                || detailMoreResult.mallAd != null && detailMoreResult.mallAd.getImageUrl() != null) {
            showHomeAds(detailMoreResult.startAd, detailMoreResult.mallAd);
        } else {
            adLayout.setVisibility(View.GONE);
        }

        List<Video> result = detailMoreResult.videoList;

        // The first recommendation becomes the next video, or 0 when there is none.
        if (result.size() > 0) {
            nextVideoId = result.get(0).getId();
        } else {
            nextVideoId = 0;
        }

        // An empty recommendation list keeps whatever the list held before.
        if (result.size() > 0) {
            recommendVideos.clear();
            recommendVideos.addAll(result);
        }

        recommendAdapter.notifyDataSetChanged();
        commentAdapter.notifyDataSetChanged();

        // The comment lists are filled in a posted runnable, after the current message; hot
        // comments are replaced only when present, while comments are always replaced and an empty
        // result shows the empty-state layout.
        commentRefreshList.post(new Runnable() {
            @Override
            public void run() {

                List<ShowComment> moreComments = detailMoreResult.videoComments;

                if (detailMoreResult.showHotComments.size() > 0) {
                    replyComments.clear();
                    replyComments.addAll(detailMoreResult.showHotComments);
                }

                if (moreComments != null && moreComments.size() > 0) {
                    comments.clear();
                    comments.addAll(moreComments);
                    shafaLayout.setVisibility(View.GONE);
                } else {
                    comments.clear();
                    shafaLayout.setVisibility(View.VISIBLE);
                }
                commentAdapter.notifyDataSetChanged();
            }
        });
        // The paging cursor is stored before the posted runnable runs, so the next loadComments
        // continues from the server's limit and start.
        scrollPosition = detailMoreResult.commentLimit;
        pageCount = detailMoreResult.commentStart;

    }

    private void handlePraiseResult(ShowPraiseResult praiseResult) {
        // The server message is shown only when it is not blank.
        String str = praiseResult.bStatus.message;

        if (str != null && str.trim().length() > 0) {
            showMessage(str);
        }
        // The video is marked praised and the server's count shown whatever the status code; the
        // click handler already set the praised icon.
        video.setPraiseCountShow(praiseResult.praiseCountShow);
        praiseCountText.setText(video.getPraiseCountShow());
        video.setPraiseType(1);
        praiseImg.setImageResource(R.drawable.video_praise);
    }

    private void handleCommentList(final ShowCommentListResult commentListResult) {
        if (commentListResult == null) {
            return;
        }

        // 没有更多评论时停止加载
        if ((commentListResult.showComments == null || commentListResult.showComments.size() <= 0)
                && (comments.size() > 0)) {
            if (comments.get(0) != null) {
                noMoreDataText.setVisibility(View.VISIBLE);
            }
            commentRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
            return;

        }

        // 第一页时清空旧数据
        if (scrollPosition == 0 || pageCount == 0) {
            comments.clear();
        }

        if (commentListResult.showComments != null) {
            // New rows are appended after the existing ones.
            comments.addAll(commentListResult.showComments);
        }

        // For example a reply with limit 10 and start 20 makes the next loadComments send limit 10
        // and start 20.
        scrollPosition = commentListResult.limit;
        pageCount = commentListResult.start;

        commentAdapter.notifyDataSetChanged();

    }

    private void handleNewComment(ShowNewCommentResult commentResult) {

        if (commentResult == null) {
            return;
        }

        // The server message is shown on failure, and on success only when no coins were given.
        String msgString = commentResult.bStatus.message;

        // 未通过
        if (commentResult.bStatus.code != 0) {
            showMessage(msgString);

        } else {

            // beCommentId above 0 means the new comment was a reply, so the reply count of the
            // comment with that id is raised before the new comment is inserted at the top.
            if (beCommentId > 0) {

                // The reply count is raised in both lists, as the same comment may appear in each.
                for (ShowComment c : replyComments) {
                    if (c != null && c.getId() == beCommentId) {
                        c.setBeCommentCount(c.getBeCommentCount() + 1);
                    }
                }
                for (ShowComment c : comments) {
                    if (c != null && c.getId() == beCommentId) {
                        c.setBeCommentCount(c.getBeCommentCount() + 1);
                    }
                }

            }

            // The empty-state layout is hidden once a first comment exists.
            if (shafaLayout.isShown()) {
                shafaLayout.setVisibility(View.GONE);
            }

            // The new comment goes to the top of the list, and the count text comes from the
            // server's display value.
            comments.add(0, commentResult.comment);
            commentAdapter.notifyDataSetChanged();
            video.setCommentCountShow(commentResult.commentCountShow);
            commentText.setText("所有评论(" + commentResult.commentCountShow + ")");

            if (commentResult.coin <= 0) {
                showMessage(msgString);
            }

            // With more than two comments the list is scrolled to the comment section after the
            // new row is laid out.
            if (comments.size() > 2) {
                commentRefreshList.post(new Runnable() {

                    @Override
                    public void run() {
                        scrollToComments();
                    }
                });

            }

        }

    }

    private void handleCollectResult(VideoCollectResult collectResult) {
        if (collectResult == null) {
            return;
        }

        String str = collectResult.bStatus.message;

        if (str != null && str.trim().length() > 0) {
            Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
        }

        // collectType 1 shows the collected icon and the cancel text; any other value shows the
        // collect text.
        if (collectResult.collectType == 1) {
            collectImg.setImageDrawable(getResources().getDrawable(R.drawable.collect));

            collectText.setText("取消");

        } else {
            collectImg.setImageDrawable(getResources().getDrawable(R.drawable.nocollect));
            collectText.setText("收藏");
        }

        // The collect count shown comes from this reply, while the play count still comes from the
        // loaded video.
        playAndCollectText.setText(video.getPlayCount() + "·" + collectResult.collectCountShow);

    }

    private void handleFollowResult(UserFollowResult followResult) {

        if (followResult == null) {
            return;
        }

        String str = followResult.bStatus.message;
        if (str != null && str.trim().length() > 0) {
            Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
        }

        // The controls change only when the reply names a followed user; followType 1 hides them,
        // any other value shows the follow text again.
        if (followResult.followUId > 0) {
            if (followResult.followType == 1) {
                attentionBtn.setVisibility(View.GONE);
                attentionText.setVisibility(View.GONE);
                attentionBtn.setText("已关注");
                attentionText.setText("已关注");
            } else {
                attentionBtn.setVisibility(View.VISIBLE);
                attentionText.setVisibility(View.VISIBLE);
                attentionBtn.setText("+ 关注");
                attentionText.setText("+ 关注");
            }
        }

    }

    private void handleGainCoinResult(GainCoinResult result) {
        if (isFinishing()) {
            return;
        }

        // A success with coins, or status code 254, stores today's date and resets the standard
        // play count; any other outcome leaves both settings unchanged. onActivityResult reads
        // them to decide on prompts.
        if (result.bStatus.code == 0 && result.coin > 0) {
            // 成功
            AppSettings.getInstance().savePlayVideoDateToday();
            AppSettings.getInstance().resetPlayVideoStandardCount();
        } else if (result.bStatus.code == 254) {
            AppSettings.getInstance().savePlayVideoDateToday();
            AppSettings.getInstance().resetPlayVideoStandardCount();
        }


    }

    private void shareVideo(int resourceType, int videoId) {

        // The reply (type 216) opens sharing with the returned info; resourcePosition 5 is sent
        // with every share request built here.
        ShareParam param = new ShareParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setResourceId(videoId);
        param.setResourceType(resourceType);
        param.setResourcePosition(5);
        Log.d("test", param.toJson().toString());
        sendRequest(param.toJson().toString(), 216, "common/getshareinfo.json");
        showMessage("正在获取分享信息，请稍后...");
    }

    /**
     * Once the user agrees to play without Wi-Fi, later plays on this screen skip the warning.
     */
    private boolean wifiConfirmed = false;

    /**
     * Set from the first recommendation or a recommendation click and copied into videoId by
     * reloadVideo.
     */
    private int nextVideoId = 0;



    @Override
    protected void showFloatingBar(boolean showEnd) {
        super.showFloatingBar(showEnd);
        // At the end of playback, with auto-play on, the next video is loaded while replayCount is
        // at most 3, so counts 0 through 3 allow four automatic moves; after that the cover is
        // shown instead.
        if (showEnd && replayCount <= 3 && autoPlayEnabled) {
            replayCount++;
            reloadVideo();
        } else {
            coverLayout.setVisibility(View.VISIBLE);
            videoPlayImg.setVisibility(View.GONE);
        }
    }


    private int replayCount;

    private void reloadVideo() {

        // Cursors are reset so the new video's comments start from the first page.
        coverLayout.setVisibility(View.GONE);
        pageCount = 0;
        scrollPosition = 0;
        videoId = nextVideoId;
        isPlaying = false;
        replyComments.clear();
        comments.clear();
        // The first recommendation's key is used as the referral key and must be read before the
        // recommendation list is cleared below; an empty list passes "", which loadVideoDetail
        // reports as "UNKNOWN".
        if (recommendVideos.size() > 0) {
            loadVideoDetail(recommendVideos.get(0).getVideoKey());
        } else {
            loadVideoDetail("");
        }

        // The list is refilled by the next "more" reply.
        recommendVideos.clear();
        recommendAdapter.notifyDataSetChanged();
        commentAdapter.notifyDataSetChanged();

    }



    @Override
    public void onClick(View v) {

        switch (v.getId()) {


            case R.id.mediaPlayer_VideoPlayImg:

                // With canAutoPlay set, cookies are synced and network and Wi-Fi are checked
                // before playing; without it playback starts directly.
                if (canAutoPlay) {
                    CookieSync.syncCookies(this);
                    boolean up = NetworkUtils.isNetworkAvailable(this);
                    if (up) { // 检查网络状态

                        // Mobile data asks for confirmation once; accepting sets wifiConfirmed and
                        // plays.
                        if (wifiConfirmed || NetworkUtils.isWifi()) {
                            videoLayout.setVisibility(View.VISIBLE);
                            playVideo();
                        } else {
                            AlertDialog.Builder buider = new AlertDialog.Builder(this)
                                    .setTitle(R.string.notice_title)
                                    .setMessage(R.string.not_wifi_tip);
                            buider.setPositiveButton(getString(R.string.not_wifi_goon),
                                    new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    wifiConfirmed = true;

                                    videoLayout.setVisibility(View.VISIBLE);
                                    playVideo();
                                }
                            });

                            buider.setNegativeButton(getString(R.string.not_wifi_cancle),
                                    new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            buider.show();
                        }
                    } else {
                        Toast.makeText(this, "网络未连接,请检查后重试。", Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    videoLayout.setVisibility(View.VISIBLE);
                    playVideo();
                }
                break;



            case R.id.video_back1:

                // Type 3 is kept by onPause, which then records the progress with it.
                playRecordType = 3;
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The caller receives the whole video object with btype 1.
                bundle.putSerializable("show", video);
                bundle.putInt("btype", 1);
                intent.putExtra("bundle", bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;


            case R.id.mediaPlayer_userImg:

                // courseType 3 opens the course detail with request code 4; other videos open the
                // author's share URL if it is not empty, otherwise the user URL, with request code
                // 5.
                if (video.getCourseType() == 3) {
                    Intent mIntent = new Intent(MediaPlayerActivityCopy.this, VideoCourseDetailActivity.class);
                    mIntent.putExtra("courseId", video.getCourseId());
                    startActivityForResult(mIntent, 4);
                    break;
                }
                UrlUtils.openUrlForResult(this, video.getUserShareUrl() != null
                        && !video.getUserShareUrl().equals("") ? video
                        .getUserShareUrl() : video.getUserUrl(), 0, 5);
                break;

            case R.id.mediaPlayer_collectLayout:
                if (!UserSession.getInstance().isLoggedIn()) {
                    UserSession.getInstance().showLoginPrompt(this, "登录才能收藏哦", 3);
                    return;
                }

                // The reply (type 128) updates the collect icon and counts.
                int userId = UserSession.getInstance().getUserId();
                VideoCollectParam collectParam = new VideoCollectParam();
                collectParam.setVideoId(video.getId());
                collectParam.setUserId(userId);
                sendRequest(collectParam.toJson().toString(), 128, "video/collect.json");

                break;
            case R.id.mediaPlayer_downloadLayout:
                if (!UserSession.getInstance().isLoggedIn()) {
                    UserSession.getInstance().showLoginPrompt(this, "登录才能下载哦", 3);
                    return;
                }

                // Existing store entries are looked up: audio by its URL, video by its id as a
                // string.
                compatHelper = MediaResourceStore.getInstance();

                if (video.hasAudio() == 1)
                    compatViewA = compatHelper.findByResourceId(video.getAudioUrl());
                if (video.hasVideo() == 1)
                    compatViewB = compatHelper.findByResourceId(video.getId() + "");

                // Option 1 downloads audio, 2 video, 3 both, each keyed by videoId as a string.
                infoDialog = new MediaDownloadDialog(this, new MediaDownloadDialog.DownloadOptionListener() {
                    @Override
                    public void onOptionSelected(int type) {
                        if (type == 1) {
                            VideoDownloader mDownloader = new VideoDownloader(MediaPlayerActivityCopy.this);
                            mDownloader.downloadAudio(videoId + "", video.getAudioUrl(), video.getTitle(),
                                    video.getCoverUrl());
                        } else if (type == 2) {
                            VideoDownloader mDownloader = new VideoDownloader(MediaPlayerActivityCopy.this);
                            mDownloader.downloadVideo(videoId + "", video.getTitle(), video.getCoverUrl());
                        } else if (type == 3) {
                            VideoDownloader mDownloader = new VideoDownloader(MediaPlayerActivityCopy.this);
                            mDownloader
                                    .downloadAudio(videoId + "", video.getAudioUrl(), video.getTitle(), video.getCoverUrl());
                            VideoDownloader vo = new VideoDownloader(MediaPlayerActivityCopy.this);
                            vo.downloadVideo(videoId + "", video.getTitle(), video.getCoverUrl());
                        }

                    }
                });

                infoDialog.show();
                // Options matching the media the video has are preselected after the dialog is
                // shown.
                if (video.hasAudio() == 1)
                    infoDialog.selectOption(1);
                if (video.hasVideo() == 1)
                    infoDialog.selectOption(2);

                // If either file is missing from both the store and the file system, options for
                // the media already downloaded are hidden; if both exist, only the combined option
                // is hidden. For example an existing "Title.mp3" with no "Title.mp4" hides option
                // 1.
                if ((compatViewA == null && !FileUtils.containsVideoNamed(MediaPlayerActivityCopy.this,
                        video.getTitle() + ".mp3"))
                        || (compatViewB == null && !FileUtils.hasVideoNamed(MediaPlayerActivityCopy.this, null,
                        video.getTitle() + ".mp4"))) {
                    // 已下载的音频或视频不再提供
                    if (compatViewA != null || FileUtils.containsVideoNamed(MediaPlayerActivityCopy.this,
                            video.getTitle() + ".mp3")) {
                        infoDialog.hideOption(1);
                    }
                    if (compatViewB != null || FileUtils.hasVideoNamed(MediaPlayerActivityCopy.this, null,
                            video.getTitle() + ".mp4")) {
                        infoDialog.hideOption(2);
                    }
                } else {
                    infoDialog.hideOption(3);
                }

                break;
            case R.id.mediaPlayer_optionLayout: // 打开回复
                // Clearing the reply target makes the new comment top-level, so handleNewComment
                // skips the reply-count bump.
                beCommentId = 0;
                beCommentNickname = "";
                beCommentUserId = 0;
                openCommentEditor();
                break;
            case R.id.mediaPlayer_flowerLayout:// 送花

                if (!UserSession.getInstance().isLoggedIn()) {
                    UserSession.getInstance().showLoginPrompt(this, "登录才能送花哦", 3);
                    return;
                }

                // The cached flower count is reloaded from the session only when the login state
                // changed since it was last read.
                if (loggedIn != UserSession.getInstance().getLoginState()) {
                    userFlowerCount = UserSession.getInstance().getUserFlowerCount();
                    loggedIn = UserSession.getInstance().getLoginState();
                }

                // A new dialog is built on each click and kept in loadingDialog, which the type
                // 163 reply dismisses on success.
                loadingDialog = new FlowerGiveDialog(MediaPlayerActivityCopy.this, R.style.FlowerWindowDialog, userFlowerCount,
                        new FlowerGiveDialog.FlowerGiveListener() {

                            @Override
                            public void onGive(int give, int type) {
                                switch (type) {
                                    case 1: { // 确认提交数据
                                        // A give count of 0 sends nothing and leaves the dialog
                                        // open.
                                        if (give > 0) {
                                            FlowerGiveParam flowerGiveParam = new FlowerGiveParam();
                                            flowerGiveParam.setResourceId(videoId);
                                            flowerGiveParam.setUserId(UserSession.getInstance().getUserId());
                                            flowerGiveParam.setFlowerRecordType(1);
                                            flowerGiveParam.setFlowerCount(give);
                                            flowerGiveParam.setUToken(UserSession.getInstance().getUToken());
                                            sendRequest(flowerGiveParam.toJson().toString(),
                                                    163, "flower/giveflower.json");
                                        }
                                    }
                                    break;
                                    case 2: { // 取消
                                        loadingDialog.dismiss();
                                    }
                                    break;
                                    default:
                                        break;
                                }
                            }
                        });
                loadingDialog.show();
                break;

            case R.id.mediaPlayer_praiseImg:// 点赞
                if (!UserSession.getInstance().isLoggedIn()) {
                    UserSession.getInstance().showLoginPrompt(this, "登录才能点赞哦", -1);
                    return;
                }

                // An already praised video cannot be praised again.
                if (video.getPraiseType() == 1) {
                    return;
                }

                ShowPraiseParam praiseParam = new ShowPraiseParam();

                praiseParam.setResourceId(video.getId());
                praiseParam.setUserId(UserSession.getInstance().getUserId());
                praiseParam.setCreatorId(video.getCreatorId());
                praiseParam.setPraiseType(1);

                sendRequest(praiseParam.toJson().toString(), 240, "mine/praise.json");

                // The praise flag is flipped before the reply: 0 becomes 1, any other value
                // becomes 0, and the icon follows it.
                video.setPraiseType(video.getPraiseType() == 0 ? 1 : 0);

                if (video.getPraiseType() == 1) {
                    praiseImg.setImageResource(R.drawable.video_praise);
                } else {
                    praiseImg.setImageResource(R.drawable.video_praise_no);
                }
                break;

            case R.id.mediaPlayer_attentionBtn: // 关注
                if (!UserSession.getInstance().isLoggedIn()) {
                    UserSession.getInstance().showLoginPrompt(this, "登录才能关注哦", 3);
                    return;
                }

                // While paid content is locked, following redirects to the pay button.
                if (payContent != null && payContent.getPayType() != 1) {
                     payBtn.performClick();
                    return;
                }

                UserFollowParam userFollowParam = new UserFollowParam();
                userFollowParam.setUserId(UserSession.getInstance().getUserId());
                userFollowParam.setFollowUId(video.getUserId());
                // followType is 7 when pageNo is 3, otherwise 6; the reply (type 56) goes to
                // handleFollowResult.
                userFollowParam.setFollowType(pageNo == 3 ? 7 : 6);

                sendRequest(userFollowParam.toJson().toString(), 56, "uc/follow.json");

                break;
            case R.id.mediaPlayer_attentionBtn_alpha: // 关注
                attentionBtn.performClick();
                break;
            case R.id.mediaPlayer_captureLayout:
                courseTaskLayout.performClick();
                break;
            case R.id.video_moreLayout:

                if (videoMoreDialog == null) {

                    // State 2 is used when the logged-in user created the video, otherwise 3; it
                    // is fixed when the dialog is first built.
                    int state = 3;
                    if (UserSession.getInstance().getUserId() > 0
                            && video.getCreatorId() == UserSession.getInstance().getUserId()) {
                        state = 2;
                    }

                    videoMoreDialog = new VideoMoreDialog(this, R.style.FlowerWindowDialog, state,
                            new VideoMoreDialog.MoreDialogListener() {

                                @Override
                                public void onAction(int type) {

                                    if (type == 0) {
                                        videoMoreDialog.hide();
                                    } else if (type == 4) { // 删除
                                        AlertDialog.Builder buider = new AlertDialog.Builder(MediaPlayerActivityCopy.this);
                                        buider.setMessage("确定删除该视频吗？");
                                        buider.setTitle("提示");
                                        buider.setPositiveButton("确定",
                                                new android.content.DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                deleteVideo();
                                                dialog.dismiss();
                                            }
                                        });
                                        buider.setNegativeButton("取消",
                                                new android.content.DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        buider.create().show();
                                    } else if (type == 5) { // 举报
                                        // The report page gets the video id appended, for example
                                        // "?mineId=42" for video 42.
                                        UrlUtils.openUrl(
                                                MediaPlayerActivityCopy.this,
                                                AppSettings.getInstance().getMineReportUrl() + "?mineId=" + videoId, 1);
                                    }

                                }
                            });
                    videoMoreDialog.show();

                } else {
                    videoMoreDialog.show();
                }
                break;

            case R.id.video_shareLayout: // 分享
                if (video == null) {
                    return;
                }

                // Requests share info, then restores the static share icon and stops any guide
                // animation from showShareGuide.
                shareVideo(1, video.getId());

                if (shareLayout.getAnimation() != null) {
                    shareLayout.clearAnimation();
                }
                shareImg.setVisibility(View.VISIBLE);
                shareAnimationLayout.setVisibility(View.GONE);

                break;

            case R.id.mediaPlayer_next_play_layout:
                // Like reloadVideo it loads the first recommendation, but tags the request with
                // sourceType 3 and does not clear the comment or recommendation lists here.
                if (recommendVideos != null && recommendVideos.size() > 0) {
                    nextVideoId = recommendVideos.get(0).getId();
                    pageCount = 0;
                    scrollPosition = 0;
                    coverLayout.setVisibility(View.GONE);
                    videoId = nextVideoId;
                    isPlaying = false;
                    sourceType = 3;
                    loadVideoDetail(recommendVideos.get(0).getVideoKey());

                } else {
                    return;
                }
                break;

            // 跳转到付费
            case R.id.btn_pay:
                AnalyticsManager.getInstance().onEvent(MediaPlayerActivityCopy.this, "videodetail_paycontent_paybtn");
                // Confirming with code 1 sends the payment request; the pay info is set after the
                // dialog is shown.
                PayConfirmDialog dialog = new PayConfirmDialog(MediaPlayerActivityCopy.this, 1,
                        new PayConfirmDialog.PayActionListener() {

                            @Override
                            public void onAction(int code) {
                                if (code == 1) {
                                    requestPay();

                                }
                            }
                        });
                dialog.show();
                dialog.setPayInfo(payContent);

                break;

            case R.id.mediaPlayer_name:
                nameExpandImg.performClick();
                break;

            case R.id.mediaPlayer_name_expandImg:

                // Toggles the title between two lines and one: an ellipsis on the last line
                // expands it to two lines with the up arrow, otherwise it collapses to one line
                // with the down arrow.
                Layout layout = nameText.getLayout();
                int count = layout.getLineCount();
                if (count > 0) {
                    if (layout.getEllipsisCount(count - 1) > 0) {
                        Log.d("test", "有省略");
                        nameText.setMaxLines(2);
                        nameExpandImg.setImageResource(R.drawable.choose_black_up);
                    } else {
                        Log.d("test", "无省略");
                        nameText.setMaxLines(1);
                        nameExpandImg.setImageResource(R.drawable.choose_black);
                    }
                }
                break;

            case R.id.text_classwork:
                // The player is reset before leaving for the task screen; this case sends type 0
                // and the course task layout sends type 1, both with pendingCount as
                // "courseTaskId".
                resetPlayer();
                intent = new Intent(this, CourseTaskActivity.class);
                intent.putExtra("courseTaskId", pendingCount);
                intent.putExtra("type", 0);
                intent.putExtra("audioId", video.getAudioId());
                startActivity(intent);
                break;

            case R.id.mediaPlayer_course_task_layout:
                resetPlayer();
                intent = new Intent(this, CourseTaskActivity.class);
                intent.putExtra("courseTaskId", pendingCount);
                intent.putExtra("type", 1);
                intent.putExtra("audioId", video.getAudioId());
                startActivity(intent);
                break;

            case R.id.mediaPlayer_restart_play_layout:
                videoPlayImg.performClick();
                break;

            case R.id.mediaPlayer_closeImg:// 关闭播放器

                // Closing resets the player and the watched position; with canAutoPlay false, the
                // next play-button click skips the network checks.
                resetPlayer();
                watchLength = 0;
                canAutoPlay = false;
                currentIndex = 0;
                closeImg.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same path as a click on backBtn and is consumed by returning
        // true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backBtn.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Share results are forwarded first, whatever the request code.
        shareApi.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            // The returned position is in milliseconds, like the player duration; a missing intent
            // counts as 0.
            int time = data != null ? data.getIntExtra("position", 0) : 0;
            watchLength = time;
            // Within 3000 ms of the end counts as finished, for example duration 600000 and
            // position 598500 leave 1500; the player is reset, the end bar may load the next
            // video, and a pay or coin prompt follows once the standard play count reaches 3.
            if (superPlayer.getMediaPlayer().getDuration() - time <= 3000) {
                watchLength = 0;
                lastPosition = 0;
                resetPlayer();
                sourceType = 1;
                showFloatingBar(true);
                if (AppSettings.getInstance().getPlayVideoStandardCount() >= 3) {
                    if (!UserSession.getInstance().isLoggedIn() && !AppSettings.getInstance().isPlayVideoDateToday()) {
                        showPayPrompt(true);
                    } else if (UserSession.getInstance().isLoggedIn()) {
                        showPayPrompt(false);
                    }
                }
            } else {
                // Otherwise playback restarts at the returned position.
                superPlayer.startPlayback(VideoPlayerManager.getInstance(), video.getVideoUrl(), time, false);
            }

        }

        // 浮层评论
        else if (requestCode == 3) {

            // Returning from the comment editor clears the commenting flag; a returned comment is
            // a ready JSON body sent as request type 64.
            isCommenting = false;
            if (data != null && data.getStringExtra("comment") != null) {
                try {
                    sendRequest(data.getStringExtra("comment"), 64, "common/newcomment.json");
                } catch (Exception ex) {
                    // A failure to send is passed on as a null result, which handleNewComment
                    // ignores.
                    handleNewComment(null);
                }
            }

        } else if (requestCode == 4) {
            // After login the detail is reloaded with "no", which skips referral tracking, and
            // coins are requested once a user id is present.
            loadVideoDetail("no");
            if (UserSession.getInstance().getUserId() > 0) {
                requestGainCoin();
            }
        }


    }

    @Override
    public void onKeyboardStateChanged(boolean shown, int height) {
        // The comment option bar is hidden while the keyboard is shown and returns only when the
        // content is free or unlocked.
        if (shown) {
            if (optionLayout.getVisibility() == View.VISIBLE) {
                optionLayout.setVisibility(View.GONE);
            }
        } else {
            if (payContent == null || payContent.getPayType() == 1) {
                if (optionLayout.getVisibility() == View.GONE) {
                    optionLayout.setVisibility(View.VISIBLE);
                }
                Log.d("test", "软键盘隐藏");
            }
        }
    }

}
