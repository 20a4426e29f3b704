/*
 * Video detail screen that plays one video and reports how much of it was watched. onCreate reads
 * the video id, source page and resume point from the launching Intent, taken either from a
 * serialized Mine or from separate extras plus an optional nested "bundle" holding a Video.
 * initViews then binds views from the content view and from two detached header layouts and a
 * footer. playVideo hands VideoPlayerManager's shared media player to the VideoSuperPlayer and
 * installs PlayerCallback, whose events update watchLength, lastPosition, recordFlag and
 * playRecordType, which recordPlayProgress sends as request 203. showHomeAds builds an
 * auto-advancing banner timed through the inherited handler, plus a three-image recommendation
 * block.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.BannerAdapter;
import cc.ralnedor.gcw.adapter.FlowerRankAdapter;
import cc.ralnedor.gcw.adapter.RelationVideoAdapter;
import cc.ralnedor.gcw.adapter.ShowCommentAdapter;
import cc.ralnedor.gcw.compat.cache.MediaResourceStore;
import cc.ralnedor.gcw.compat.download.DownloadResource;
import cc.ralnedor.gcw.entity.course.PayContentInfo;
import cc.ralnedor.gcw.entity.flower.FlowerRank;
import cc.ralnedor.gcw.entity.home.StartAd;
import cc.ralnedor.gcw.entity.show.Mine;
import cc.ralnedor.gcw.entity.show.ShowComment;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.library.videoListPlayer.VideoPlayerManager;
import cc.ralnedor.gcw.library.videoListPlayer.VideoSuperPlayer;
import cc.ralnedor.gcw.param.VideoPlayRecordParam;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.ShareManager;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.DecoratorViewPager;
import cc.ralnedor.gcw.views.NonScrollListView;
import cc.ralnedor.gcw.views.UserHeadView;
import cc.ralnedor.gcw.views.dialog.ActionDialog;
import cc.ralnedor.gcw.views.dialog.FlowerGiveDialog;
import cc.ralnedor.gcw.views.dialog.MediaDownloadDialog;
import cc.ralnedor.gcw.views.item.HomeBannerItemView;

import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract, and every listener in initViews is registered as this, so a concrete subclass must
 * implement onClick and tell views apart by the clicked view. The empty showFloatingBar,
 * showPayPrompt and showShareGuide are hooks that subclasses can fill.
 */
public abstract class MediaPlayerBaseActivityCopy extends BaseActivity implements View.OnClickListener {

    protected boolean canAutoPlay = true; // 是否能自动播放
    protected boolean isAdVisible = false;
    /**
     * Stays true until the runnable posted by playVideo actually starts playback.
     */
    protected boolean showCover = true;
    /**
     * Set to 1 by PlayerCallback.onPlayFinish; nothing else here writes it.
     */
    protected int sourceType;
    protected boolean isFullScreen = false;
    protected RelativeLayout progressBarLayout;
    protected RelativeLayout progressBarView;
    protected RelativeLayout optionLayout;
    protected VideoSuperPlayer superPlayer;
    protected RelativeLayout videoLayout, videoImgLayout;
    protected ImageView videoImg, videoPlayImg, progressImg;
    protected LinearLayout coverLayout, restartPlayLayout, nextPlayLayout, courseTaskLayout;
    protected RelativeLayout titleLayout;
    protected RelativeLayout surfaceTitleLayout;
    protected ImageView closeImg, surfaceBack, praiseImg, nameExpandImg;
    protected TextView surfaceName, nameText, playAndCollectText, praiseCountText,
            attentionText, attentionBtn, flowerCountText, classworkText, sendTimeText;
    protected UserHeadView userHeadView;
    protected LinearLayout labelLayout;
    protected RelativeLayout collectLayout, shareLayout, downloadLayout, captureLayout, moreLayout;
    protected ImageView downloadVideoImg, shareImg, collectImg;
    protected TextView collectText;
    protected LinearLayout shareAnimationLayout, shafaLayout;
    protected ImageButton backBtn;
    protected RelativeLayout payLayout;
    protected TextView payContentText;
    protected Button payBtn;


    protected ListView commentListView;


    protected RelativeLayout headerLayout, headerLayout1, adLayout;
    protected LinearLayout footerLayout;

    protected RelativeLayout flowerLayout;

    protected PayContentInfo payContent;

    //设备属性
    protected int screenWidth;
    protected int screenHeight;

    //基本参数
    protected String refType;
    protected int mediaType = 0;
    /**
     * onCreate overwrites this from Mine, from the "videoId" extra (which gives -1 when the extra
     * is absent), or from the bundled Video.
     */
    protected int videoId = 97524;
    /**
     * In the Mine branch of onCreate this receives mine.getMineType().
     */
    protected int pageNo = 1;
    protected int scrollPosition = 0;
    protected int pageCount = 0;
    protected int commentType = 2;
    protected int beCommentId = 0;
    protected int beCommentUserId = 0;
    protected String beCommentNickname;
    /**
     * onCreate fills this from getImgUrl() of the Mine or the bundled Video.
     */
    protected String title;
    public String uuid = "";
    /**
     * Start of the span not yet reported: the resume point passed to play(), and the start
     * position of each play record. It moves to lastPosition after each record is sent and is
     * zeroed when playback finishes.
     */
    protected int watchLength; //当前播放的视频的播放长度
    /**
     * Latest position from onPlayProgress, used as the end position of the next play record.
     */
    protected int lastPosition;// 上一次保存的播放长度
    protected int savedPosition = -1;
    protected int recordType;
    protected int recordFlag;
    private boolean isFirstLoad = false;

    protected boolean loggedIn = false;
    /**
     * Only read in onPlayFinish, where a positive value keeps the floating bar hidden.
     */
    protected int pendingCount;
    /**
     * Counts forward progress ticks for the current viewing; -1 means the 120-tick mark has been
     * reached, and after that onPlayProgress only tracks the position.
     */
    protected int continuousPlayCount;
    protected boolean isPlaying = false;
    protected int selectedIndex = 0;
    protected int playRecordType;

    //评论内容
    protected ArrayList<ShowComment> comments;
    protected ArrayList<ShowComment> replyComments;
    protected boolean isCommenting = false;
    protected ShowCommentAdapter commentAdapter;
    protected TextView commentText, noMoreDataText;
    protected PullToRefreshListView commentRefreshList;

    //Video和推荐视频
    protected Video video;
    protected DownloadResource compatViewA;
    protected DownloadResource compatViewB;
    protected MediaResourceStore compatHelper;
    protected UMShareAPI shareApi = null;
    protected MediaDownloadDialog infoDialog;
    protected ActionDialog tipDialog;
    protected ArrayList<Video> recommendVideos = new ArrayList<>();
    protected RelationVideoAdapter recommendAdapter;
    protected NonScrollListView recommendListView;

    //banner广告
    protected BannerAdapter bannerAdapter;
    protected DecoratorViewPager bannerViewPager;
    protected LinearLayout dotsContainer;
    /**
     * Reposts itself before doing anything else, so the 3-second cycle keeps running even when the
     * pager is missing or being touched. It wraps to item 0 only when the current item equals the
     * pager's attached child count minus one. With the item started at 4000 and 3 attached
     * children, it simply moves on to 4001.
     */
    protected Runnable bannerRunnable = new Runnable() {
        @Override
        public void run() {
            scheduleBannerSwitch();
            if (bannerViewPager != null && !bannerViewPager.isTouched()) {
                int nextIndex = bannerViewPager.getCurrentItem() ==
                        bannerViewPager.getChildCount() - 1 ? 0 :
                        bannerViewPager.getCurrentItem() + 1;
                bannerViewPager.setCurrentItem(nextIndex);
            }
        }
    };

    //榜单
    protected int userFlowerCount;
    protected FlowerGiveDialog loadingDialog;
    protected int giveFlowerCount;
    protected GridView flowerGridView;
    protected LinearLayout giveFlowerLayout;
    protected TextView flowerGiveText;
    protected ArrayList<FlowerRank> flowerRanks = new ArrayList<>();
    protected FlowerRankAdapter flowerAdapter;

    /**
     * 0.5625 is 9/16, so all four views get one 16:9 height taken from the screen width, e.g.
     * width 1080 gives 607.5, truncated to 607. screenWidth and all four views must be set first,
     * which initViews does before calling this.
     */
    protected void setVideoHeight() {
        RelativeLayout.LayoutParams thumbLayoutParams = (RelativeLayout.LayoutParams) videoImg.getLayoutParams();
        thumbLayoutParams.height = (int) ((float) screenWidth * 0.5625F);
        videoImg.setLayoutParams(thumbLayoutParams);
        RelativeLayout.LayoutParams videoLayoutParams = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
        videoLayoutParams.height = (int) ((float) screenWidth * 0.5625F);
        videoLayout.setLayoutParams(videoLayoutParams);
        RelativeLayout.LayoutParams imgLayoutParams = (RelativeLayout.LayoutParams) videoImgLayout.getLayoutParams();
        imgLayoutParams.height = (int) ((float) screenWidth * 0.5625F);
        videoImgLayout.setLayoutParams(imgLayoutParams);
        RelativeLayout.LayoutParams playerLayoutParams = (RelativeLayout.LayoutParams) superPlayer.getLayoutParams();
        playerLayoutParams.height = (int) ((float) screenWidth * 0.5625F);
        superPlayer.setLayoutParams(playerLayoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise Android rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mediaplayer);

        shareApi = ShareManager.getInstance().init(this);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getBundleExtra("bundle");
            // A Mine extra takes precedence; when it is present, the individual extras and the
            // nested bundle are ignored.
            Mine mine = (Mine) intent.getSerializableExtra("mine");
            if (mine != null) {
                this.videoId = mine.getMineId();
                this.refType = mine.getModulePageName();
                this.pageNo = mine.getMineType();
                this.title = mine.getImgUrl();
            } else {
                this.videoId = intent.getIntExtra("videoId", -1);
                this.refType = intent.getStringExtra("modulePageName");
                this.mediaType = intent.getIntExtra("type", 0);
                this.watchLength = intent.getIntExtra("watchLength", 0);
                // A bundled Video overrides videoId and title, but supplies refType only when the
                // "modulePageName" extra was blank.
                if (extras != null) {
                    video = (Video) extras.getSerializable("video");
                    if (video != null) {
                        videoId = video.getVideoId();
                        title = video.getImgUrl();
                        if (StringUtils.isBlank(refType)) {
                            refType = video.getModulePageName();
                        }
                    }
                }
            }
        }

        // Login state is sampled once here; later changes are not picked up by this field.
        loggedIn = UserSession.getInstance().isLoggedIn();
        // Must follow the Intent parsing, because initViews hands videoId to FlowerRankAdapter.
        initViews();
    }

    private void initViews() {
        //设备属性
        ImagePickHelper.init(this);
        screenHeight = ImagePickHelper.getScreenHeight();
        screenWidth = ImagePickHelper.getScreenWidth();
        // The headers and footer are inflated without a parent, so their children are found
        // through these layouts rather than through the activity's findViewById.
        headerLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.mediaplayer_header, null);
        headerLayout1 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.mediaplayer_header1, null);
        footerLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.show_detail_footer, null);
        commentRefreshList = (PullToRefreshListView) findViewById(R.id.mediaPlayer_commentListview);
        // Only the pull gesture at the end of the comment list is enabled.
        commentRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        progressImg = (ImageView) findViewById(R.id.img_progressImg);

        //底部按键
        attentionText = (TextView) findViewById(R.id.mediaPlayer_attentionBtn);
        shareImg = (ImageView) findViewById(R.id.mediaPlayer_shareImg);
        shareAnimationLayout = (LinearLayout) findViewById(R.id.layout_share_animation);

        //播放处理
        commentListView = commentRefreshList.getRefreshableView();
        optionLayout = (RelativeLayout) findViewById(R.id.mediaPlayer_optionLayout);
        superPlayer = (VideoSuperPlayer) findViewById(R.id.video_superPlayer);
        progressBarLayout = (RelativeLayout) findViewById(R.id.progressBar);
        // The progress bar layout is inflated separately and added to fill its container at
        // MATCH_PARENT in both directions.
        progressBarView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
        progressBarLayout.addView(progressBarView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        backBtn = (ImageButton) findViewById(R.id.video_back1);
        shareLayout = (RelativeLayout) findViewById(R.id.video_shareLayout);
        noMoreDataText = (TextView) footerLayout.findViewById(R.id.show_detail_noMoreData);
        shafaLayout = (LinearLayout) footerLayout.findViewById(R.id.linear_shafa);

        collectLayout = (RelativeLayout) findViewById(R.id.mediaPlayer_collectLayout);
        collectImg = (ImageView) findViewById(R.id.mediaPlayer_collectImg);
        collectText = (TextView) findViewById(R.id.mediaPlayer_collectText);
        moreLayout = (RelativeLayout) findViewById(R.id.video_moreLayout);
        downloadLayout = (RelativeLayout) findViewById(R.id.mediaPlayer_downloadLayout);
        downloadVideoImg = (ImageView) findViewById(R.id.mediaPlayer_downloadVideoImg);
        captureLayout = (RelativeLayout) findViewById(R.id.mediaPlayer_captureLayout);


        //播放信息内容
        commentText = (TextView) headerLayout1.findViewById(R.id.mediaPlayer_commentText);
        nameText = (TextView) headerLayout.findViewById(R.id.mediaPlayer_name);
        playAndCollectText = (TextView) headerLayout.findViewById(R.id.mediaPlayer_playAndCollect);

        praiseImg = (ImageView) findViewById(R.id.mediaPlayer_praiseImg);
        praiseCountText = (TextView) headerLayout.findViewById(R.id.mediaPlayer_praiseCount);
        userHeadView = (UserHeadView) findViewById(R.id.mediaPlayer_userImg);
        adLayout = (RelativeLayout) headerLayout1.findViewById(R.id.ad_layout);

        //小窗口
        surfaceName = (TextView) findViewById(R.id.surface_name);
        attentionBtn = (TextView) findViewById(R.id.mediaPlayer_attentionBtn);
        titleLayout = (RelativeLayout) findViewById(R.id.mediaPlayer_title);
        surfaceTitleLayout = (RelativeLayout) findViewById(R.id.surface_titleLayout);
        videoLayout = (RelativeLayout) findViewById(R.id.mediaPlayer_video);
        videoImgLayout = (RelativeLayout) findViewById(R.id.mediaPlayer_VideoImg_relative);

        surfaceBack = (ImageView) findViewById(R.id.surface_back);
        videoImg = (ImageView) findViewById(R.id.mediaPlayer_VideoImg);
        videoPlayImg = (ImageView) findViewById(R.id.mediaPlayer_VideoPlayImg);

        //礼物榜单处理
        flowerGridView = (GridView) headerLayout.findViewById(R.id.mediaPlayer_flowerGridView);
        giveFlowerLayout = (LinearLayout) headerLayout.findViewById(R.id.mediaPlayer_layout32);
        flowerLayout = (RelativeLayout) headerLayout.findViewById(R.id.mediaPlayer_flowerLayout);
        flowerGiveText = (TextView) headerLayout.findViewById(R.id.mediaPlayer_flowerGiveText);
        labelLayout = (LinearLayout) headerLayout.findViewById(R.id.mediaPlayer_label_layout);
        nameExpandImg = (ImageView) headerLayout.findViewById(R.id.mediaPlayer_name_expandImg);

        flowerCountText = (TextView) headerLayout.findViewById(R.id.mediaPlayer_flowerCountText);
        classworkText = (TextView) headerLayout.findViewById(R.id.text_classwork);
        sendTimeText = (TextView) headerLayout.findViewById(R.id.text_sendTime);

        coverLayout = (LinearLayout) findViewById(R.id.mediaPlayer_layout1);
        restartPlayLayout = (LinearLayout) findViewById(R.id.mediaPlayer_restart_play_layout);
        nextPlayLayout = (LinearLayout) findViewById(R.id.mediaPlayer_next_play_layout);
        courseTaskLayout = (LinearLayout) findViewById(R.id.mediaPlayer_course_task_layout);

        closeImg = (ImageView) findViewById(R.id.mediaPlayer_closeImg);
        payLayout = (RelativeLayout) findViewById(R.id.layout_pay);
        payContentText = (TextView) findViewById(R.id.text_content);
        payBtn = (Button) findViewById(R.id.btn_pay);

        //设置点击
        flowerAdapter = new FlowerRankAdapter(this, videoId, 1, flowerRanks);
        flowerGridView.setAdapter(flowerAdapter);
        captureLayout.setOnClickListener(this);
        flowerLayout.setOnClickListener(this);
        attentionBtn.setOnClickListener(this);
        videoPlayImg.setOnClickListener(this);
        surfaceBack.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        userHeadView.setOnClickListener(this);
        attentionText.setOnClickListener(this);

        // setOnClickListener also makes a view clickable, so these setClickable(false) calls must
        // come after the listeners are attached. The views stay inert until enableViews runs.
        userHeadView.setClickable(false);
        videoPlayImg.setClickable(false);
        collectLayout.setClickable(false);
        downloadLayout.setClickable(false);

        closeImg.setOnClickListener(this);
        praiseImg.setOnClickListener(this);
        nameExpandImg.setOnClickListener(this);
        optionLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        classworkText.setOnClickListener(this);
        // Same ordering rule as above for the second group of disabled views.
        attentionText.setClickable(false);
        praiseImg.setClickable(false);
        moreLayout.setClickable(false);

        restartPlayLayout.setOnClickListener(this);
        nextPlayLayout.setOnClickListener(this);
        nameText.setOnClickListener(this);
        courseTaskLayout.setOnClickListener(this);
        payBtn.setOnClickListener(this);

        //评论清单和推荐视频
        comments = new ArrayList<>();
        replyComments = new ArrayList<>();
        recommendListView = (NonScrollListView) headerLayout1.findViewById(R.id.mediaPlayer_recommendListView);
        recommendAdapter = new RelationVideoAdapter(this, recommendVideos);
        recommendListView.setAdapter(recommendAdapter);
        // Runs last because it needs screenWidth and all four video views to be bound.
        setVideoHeight();
    }

    /**
     * Undoes the setClickable(false) calls made in initViews, and also makes flowerLayout
     * clickable.
     */
    protected void enableViews() {
        userHeadView.setClickable(true);
        videoPlayImg.setClickable(true);
        collectLayout.setClickable(true);
        downloadLayout.setClickable(true);
        flowerLayout.setClickable(true);
        praiseImg.setClickable(true);
        moreLayout.setClickable(true);
        attentionText.setClickable(true);
    }

    // 展示首页广告
    protected void showHomeAds(StartAd ad, StartAd recommendAd) {
        if (ad != null && ad.getAdList() != null && !ad.getAdList().isEmpty()) {
            //已经存在就不展示了
            if (dotsContainer != null) {
                return;
            }
            ArrayList<View> views_banner = new ArrayList<>();
            List<View> dotViews_banner = new ArrayList<View>();
            LinearLayout dots;
            ImagePickHelper.init(this);
            dots = (LinearLayout) headerLayout1.findViewById(R.id.ad_point);
            dotsContainer = (LinearLayout) headerLayout1.findViewById(R.id.ad_dots_container);

            ArrayList<String[]> list = ad.getAdList();
            // Each ad gets two indicators: a bar segment in the dots row and a dot image in
            // dotsContainer sized width/27 on each side (e.g. 1080/27 = 40 px). createDotView
            // gives each dot its index as its id.
            for (int i = 0; i < list.size(); i++) {
                //创建点，默认选中第一个
                View dot = new View(this);
                // Zero width with weight 1 makes the bar segments share the row width equally.
                dot.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                dot.setBackgroundColor(getResources().getColor(R.color.color_11111111));
                dotViews_banner.add(dot);
                dots.addView(dot);

                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ImagePickHelper.getScreenWidth() / 27,
                        ImagePickHelper.getScreenWidth() / 27);
                dotsContainer.addView(createDotView(i), params);
            }

            // 只有两项时复制一份
            if (list.size() == 2) {
                list.addAll(list);
            }

            for (int i = 0; i < list.size(); i++) {
                HomeBannerItemView itemView = new HomeBannerItemView(this, 1);
                itemView.setAdData(list.get(i));
                itemView.setTag(list.get(i));
                views_banner.add(itemView);
            }
            // Index 0 exists because the list was checked to be non-empty.
            dotsContainer.getChildAt(0).setSelected(true);
            // With a single ad both indicator rows are hidden, and further down sliding is turned
            // off and no auto-advance is scheduled.
            if (list.size() == 1) {
                dots.setVisibility(View.GONE);
                dotsContainer.setVisibility(View.GONE);
            } else {
                dotViews_banner.get(0).setBackgroundColor(getResources().getColor(R.color.color_topic_point));
            }


            bannerAdapter = new BannerAdapter(views_banner, this);


            bannerViewPager = (DecoratorViewPager) this.headerLayout1.findViewById(R.id.ad_viewPager);
            bannerViewPager.setAdapter(bannerAdapter);
            // Any page change, including a manual swipe, removes the pending switch and schedules
            // a new one, so the next automatic advance comes a full 3 seconds later. Nothing
            // happens if the inherited handler is null.
            bannerViewPager.setOnPageChangeListener(new BannerAdapter.MarkOnPageChangeListener(dotViews_banner, dotsContainer, this
                    , new BannerAdapter.MarkOnPageChangeListener.PageChangeCallback() {
                @Override
                public void onPageChanged() {
                    if (handler == null) {
                        return;
                    }
                    handler.removeCallbacks(bannerRunnable);
                    scheduleBannerSwitch();
                }
            }));
            if (list.size() > 1) {
                // Starts far from zero at views_banner.size() * 1000, a multiple of the page
                // count; e.g. the duplicated two-ad case starts at 4000.
                bannerViewPager.setCurrentItem(views_banner.size() * 1000);
                // The comment list is given to the pager as its nested parent.
                bannerViewPager.setNestedpParent((ViewGroup) commentRefreshList.getRefreshableView());
                bannerViewPager.setIsCanSlide(true);
                scheduleBannerSwitch();
            } else {
                bannerViewPager.setIsCanSlide(false);
            }
        }
        // The block is built only when the list has exactly three entries. Each entry is a
        // String[] whose index 1 holds the image URL and whose index 0 holds the link opened on
        // click.
        if (recommendAd != null && recommendAd.getAdList() != null) {
            if (recommendAd.getAdList().size() == 3) {
                RelativeLayout box_4 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.home_item_recommend_4, null);
                // Clearing first makes a repeat call replace the block instead of stacking a
                // second copy.
                adLayout.removeAllViews();
                adLayout.addView(box_4);

                ImageView imageView1 = (ImageView) box_4.findViewById(R.id.layout_1);
                ImageView imageView2 = (ImageView) box_4.findViewById(R.id.layout_2);
                ImageView imageView3 = (ImageView) box_4.findViewById(R.id.layout_3);

                ImageLoader.loadImage(
                        ((String[]) recommendAd.getAdList().get(0))[1],
                        imageView1, imageView1.getDrawable());

                ImageLoader.loadImage(
                        ((String[]) recommendAd.getAdList().get(1))[1],
                        imageView2, imageView2.getDrawable());
                ImageLoader.loadImage(
                        ((String[]) recommendAd.getAdList().get(2))[1],
                        imageView3, imageView3.getDrawable());

                if (StringUtils.isNotBlank(recommendAd.getDesc())) {
                    TextView descTextView = (TextView) box_4.findViewById(R.id.text_desc);
                    descTextView.setText(recommendAd.getDesc());
                }
                // R.id.layout_img is looked up through the activity's findViewById, and a click on
                // it opens the link of the first entry only, with the argument 1.
                findViewById(R.id.layout_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UrlUtils.openUrl(MediaPlayerBaseActivityCopy.this,
                                ((String[]) recommendAd.getAdList().get(0))[0], 1);
                    }
                });
            }
        }
    }

    /**
     * Each call posts one more delayed run. The page-change path removes the pending run before
     * calling this again.
     */
    protected void scheduleBannerSwitch() {
        handler.postDelayed(bannerRunnable, 3000);
    }

    /**
     * Inflates the dot layout and returns its topic_dot ImageView, using the banner index as the
     * view id.
     */
    private ImageView createDotView(int id) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.topic_dot_image, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.topic_dot);
        imageView.setId(id);
        return imageView;
    }

    /**
     * A record is sent only when at least 5 position units have passed since watchLength and the
     * duration is not negative. Example: watchLength 10 and lastPosition 17 give 7, so the span 10
     * to 17 is sent and watchLength becomes 17. With lastPosition 13 the gap is 3, nothing is
     * sent, and the span keeps growing until the next call.
     */
    protected void recordPlayProgress() {
        boolean shouldRecord;
        if (lastPosition - watchLength >= 5 && superPlayer.getDuration() >= 0) {
            shouldRecord = true;
        } else {
            shouldRecord = false;
        }
        if (shouldRecord) {
            VideoPlayRecordParam videoPlayRecordParam = new VideoPlayRecordParam();
            videoPlayRecordParam.setUserId(UserSession.getInstance().getUserId());
            videoPlayRecordParam.setVideoId(videoId);
            // The player duration is divided by 1000 before it is sent.
            videoPlayRecordParam.setDuration(superPlayer.getDuration() / 1000);
            videoPlayRecordParam.setStartPosition(watchLength);
            videoPlayRecordParam.setEndPosition(lastPosition);
            videoPlayRecordParam.setRecordFlag(recordFlag);
            videoPlayRecordParam.setPlayType(playRecordType);
            videoPlayRecordParam.setRefType(refType);
            videoPlayRecordParam.setModuleName("VIDEO_DETAIL");
            videoPlayRecordParam.setUuid(uuid);

            Log.d("test", "playRecord=" + videoPlayRecordParam.getParams().toString());
            // 203 is the request code passed with the endpoint, which lets the response be told
            // apart.
            requestData(videoPlayRecordParam.getParams().toString(), 203, "video/addplayrecord.json");
            // Moving the start up to the reported end keeps the next record from counting the same
            // span twice. Resetting the flag and type makes later records default to 0 unless an
            // event sets them again.
            watchLength = lastPosition;
            recordFlag = 0;
            playRecordType = 0;
        }
    }

    /**
     * The previously held media player is released before playback is posted to the view's queue,
     * so play() runs after the current UI pass. video must be non-null by then, and isPlaying and
     * showCover change only once the posted runnable runs.
     */
    public void playVideo() {
        coverLayout.setVisibility(View.GONE);
        progressImg.setVisibility(View.VISIBLE);
        videoPlayImg.setVisibility(View.GONE);
        //这里视频播放后，废弃以前上次播放的视频
        VideoPlayerManager.releaseMediaPlayer();
        videoPlayImg.post(new Runnable() {
            @Override
            public void run() {
                videoLayout.setBackgroundResource(android.R.color.transparent);
                superPlayer.setTitleText(video.getTitle());
                // watchLength is the start position, so playback resumes where the last record or
                // Intent left off.
                superPlayer.play(VideoPlayerManager.getMediaPlayer(), video.getVideoUrl(), watchLength, false);
                superPlayer.setVideoPlayCallback(new PlayerCallback(superPlayer, video));
                showCover = false;
                isPlaying = true;
            }
        });
    }

    /**
     * When the player is already hidden, only the progress timer is stopped. Otherwise the final
     * span is reported with playRecordType 0, and then the view and the shared media player are
     * released and the cover image and play button come back.
     */
    protected void resetPlayer() {
        if (superPlayer != null) {
            superPlayer.stopProgressTimer();
        }
        if (superPlayer.getVisibility() == View.GONE) {
            return;
        }
        playRecordType = 0;
        recordPlayProgress();
        superPlayer.release();
        videoLayout.setVisibility(View.GONE);
        videoImg.setVisibility(View.VISIBLE);
        videoPlayImg.setVisibility(View.VISIBLE);
        VideoPlayerManager.releaseMediaPlayer();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Empty hook; onPlayFinish calls it to ask for the floating bar to be shown or hidden.
     */
    protected void showFloatingBar(boolean visible) {

    }

    /**
     * Inner class that reads and writes the activity's playback fields directly, so its events
     * drive watchLength, lastPosition, recordFlag and playRecordType. The player argument is not
     * stored.
     */
    class PlayerCallback implements VideoSuperPlayer.VideoPlayCallback {

        /**
         * Holds the Video passed in; onSwitchPageType sends the activity's own video field
         * instead.
         */
        Video video;

        public PlayerCallback(VideoSuperPlayer player, Video video) {
            this.video = video;
        }

        @Override
        public void onCloseVideo() {
            resetPlayer();
        }

        @Override
        public void onSwitchPageType() {
            // Opens FullVideoActivity with request code 1 only when the requested orientation is
            // portrait, passing the current position so playback can continue there.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                Intent intent = new Intent(new Intent(MediaPlayerBaseActivityCopy.this, FullVideoActivity.class));
                intent.putExtra("video", MediaPlayerBaseActivityCopy.this.video);
                intent.putExtra("position", superPlayer.getCurrentPosition());
                intent.putExtra("refType", refType);
                intent.putExtra("UUID", uuid);
                // Flower extras are added only while the give-flower layout is visible.
                if (giveFlowerLayout.getVisibility() == View.VISIBLE) {
                    intent.putExtra("isCanGiveFlower", 1);
                    intent.putExtra("userCurrentFlower", userFlowerCount);
                }
                startActivityForResult(intent, 1);
            }
        }

        @Override
        public void onPrepared() {
            // The spinner and cover image stay up for 800 ms after the prepared event before they
            // are hidden.
            progressImg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressImg.setVisibility(View.GONE);
                    videoImg.setVisibility(View.GONE);
                }
            }, 800);

        }

        @Override
        public void onPlayStart() {
        }

        @Override
        public void onPlayStateChanged(int state) {
            // For state 1 the span so far is reported with type 2, and the records after it carry
            // recordFlag 2.
            if (state == 1) {
                playRecordType = 2;
                recordPlayProgress();
                recordFlag = 2;
            }
        }

        @Override
        public void onPlayFinish() {
            // resetPlayer sends the last span before watchLength is zeroed, so a replay starts
            // from the beginning.
            resetPlayer();
            int position = ((ListView) commentRefreshList.getRefreshableView()).getFirstVisiblePosition();
            sourceType = 1;
            // The floating bar is shown only when the comment list is scrolled to its first row,
            // no loading dialog is showing, and pendingCount is zero or less.
            if (position < 1 && (loadingDialog == null || !loadingDialog.isShowing()) && pendingCount <= 0) {
                showFloatingBar(true);
            } else {
                showFloatingBar(false);
            }
            watchLength = 0;
        }

        @Override
        public void onPlayProgress(int playPosition) {
            // Once the counter is -1, only the position is tracked for the rest of the viewing.
            if (continuousPlayCount < 0) {
                lastPosition = playPosition;
                return;
            }
            // Seeking backwards restarts the count, and a repeated position adds nothing. Example:
            // ticks at 10, 11, 12, 13 and 14 make 5, which shows the share guide once, but only
            // when there is no pay content and the share icon is visible.
            if (playPosition < lastPosition) {
                continuousPlayCount = 0;
            } else if (playPosition != lastPosition) {
                continuousPlayCount++;
                if (payContent == null && continuousPlayCount == 5 && shareImg.getVisibility() == View.VISIBLE) {
                    showShareGuide();
                }
            }
            lastPosition = playPosition;
            // At 120 ticks the counter stops at -1 and the count in AppSettings goes up by one.
            // From 3 onwards, non-VIP users get showPayPrompt(true) unless isPlayVideoDateToday()
            // is true, and VIP users get showPayPrompt(false).
            if (continuousPlayCount >= 120) {
                continuousPlayCount = -1;
                AppSettings.getInstance().incrementPlayVideoStandardCount();
                Log.d("test", "todayPlayVideoStandardCount=" + AppSettings.getInstance().getPlayVideoStandardCount());
                if (AppSettings.getInstance().getPlayVideoStandardCount() >= 3) {
                    if (!UserSession.getInstance().isVip() && !AppSettings.getInstance().isPlayVideoDateToday()) {
                        showPayPrompt(true);
                    } else if (UserSession.getInstance().isVip()) {
                        showPayPrompt(false);
                    }
                }
            }
        }

        @Override
        public void onProgressEvent(int progress, int currentTime) {
            if (progress == 1) {
                playRecordType = 1;
                recordPlayProgress();
            } else if (progress == 2) {
                watchLength = currentTime;
                recordFlag = 1;
            }
        }
    }

    /**
     * Empty hook called from onPlayProgress once the play threshold is reached.
     */
    protected void showPayPrompt(boolean confirm) {
    }

    /**
     * Without a login the user is sent to log in and nothing else happens. Otherwise isCommenting
     * is set and the editor is opened with request code 3. It receives the current reply target
     * fields, and commentType starts at 2.
     */
    protected void openCommentEditor() {
        if (!UserSession.getInstance().isLoggedIn()) {
            UserSession.getInstance().toLogin(this, "登录才能评论哦！", -1);
            return;
        }
        isCommenting = true;
        Intent intent = new Intent(this, CommentEditActivity.class);
        intent.putExtra("video", video);
        intent.putExtra("beCommentNickname", beCommentNickname);
        intent.putExtra("beCommentId", beCommentId);
        intent.putExtra("beCommentUserId", beCommentUserId);
        intent.putExtra("commentType", commentType);
        startActivityWithResult(intent, 3);
    }

    protected void scrollToComments() {
        // The selected position is offset by 2 past the reply count, e.g. 3 replies select
        // position 5.
        commentListView.setSelection(replyComments.size() + 2);
    }

    /**
     * Empty hook; onPlayProgress calls it on the fifth forward tick.
     */
    protected void showShareGuide() {

    }


}
