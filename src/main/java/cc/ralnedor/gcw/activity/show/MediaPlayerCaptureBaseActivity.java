/*
 * Sets up a video detail screen. It reads the video to show from the launching intent, binds the
 * player, header, footer and title views, sizes the player from the video's proportions, and
 * registers every control with one onClick that a concrete subclass must provide. Playback runs
 * through VideoSuperPlayer and the inner PlayerCallback, whose progress, seek and state events
 * update the fields that recordPlayProgress turns into play-record requests. An ad banner pages
 * itself every three seconds through bannerSwitchTask and the inherited handler. onCreate must
 * finish reading the intent before initViews, because view sizing and the flower grid use the
 * values it fills in.
 */
package cc.ralnedor.gcw.activity.show;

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
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.home.CommentEditActivity;
import cc.ralnedor.gcw.activity.home.FullVideoActivity;
import cc.ralnedor.gcw.adapter.BannerAdapter;
import cc.ralnedor.gcw.adapter.FlowerRankAdapter;
import cc.ralnedor.gcw.adapter.RelationVideoAdapter;
import cc.ralnedor.gcw.adapter.ShowCommentAdapter;
import cc.ralnedor.gcw.compat.cache.MediaResourceStore;
import cc.ralnedor.gcw.compat.download.DownloadResource;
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
import cc.ralnedor.gcw.utils.AdManager;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.ShareManager;
import cc.ralnedor.gcw.utils.StringUtils;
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
 * Declared abstract and implementing View.OnClickListener without defining onClick, so every
 * concrete subclass supplies the single handler that all controls registered in initViews share.
 */
public abstract class MediaPlayerCaptureBaseActivity extends BaseActivity implements View.OnClickListener {
    // 顶部控件
    protected ImageButton backButton;
    protected RelativeLayout collectLayout, downloadLayout, deleteVideoLayout, moreLayout;
    protected ImageView collectImage, downloadImage;
    protected TextView collectText, nameText, playAndCollectText;
    protected LinearLayout labelLayout;
    protected LinearLayout shafaLayout;
    protected UserHeadView userHead;
    protected TextView attentionButton;
    protected RelativeLayout titleLayout, surfaceTitleLayout;
    protected ImageView surfaceBack, video_img, video_playImg, closeImage, praiseImage;
    protected TextView surfaceName, praiseCount;
    protected ImageView nameExpandImage;
    protected TextView flowerCountText, sendTimeText;
    protected ImageView praiseSuccessImage;
    protected ImageView progressImage;
    /**
     * Set to 1 when playback completes; no other value is assigned in this class.
     */
    protected int playerState;
    protected VideoSuperPlayer videoPlayer;
    protected int screenWidth;
    protected int screenHeight;


    // headerView
    protected RelativeLayout headerView;
    // header1View
    protected RelativeLayout header1View;
    // footerView
    protected LinearLayout footerView;
    // 广告控件
    protected int bannerIndex;
    protected DecoratorViewPager adViewPager;
    protected LinearLayout adDotsContainer;
    protected BannerAdapter bannerAdapter;
    protected RelativeLayout ad_layout;
    // 鲜花
    protected GridView flowerGridView;
    protected FlowerRankAdapter flowerAdapter;
    protected LinearLayout flower_layout;
    protected RelativeLayout flowerLayout;
    // 用户信息
    protected int userFlowerCount;
    private boolean isResumed = false;
    /**
     * showVideoPlayer clears isPrepared and isVideoStopped when it starts playback; while
     * isVideoStopped is false, showVideoPlayer releases the shared VideoPlayerManager before
     * playing again.
     */
    protected boolean isPrepared = true;
    protected boolean isVideoPaused = true;
    protected boolean isVideoStopped = false;
    // 播放记录相关
    protected int watchLength;
    /**
     * currentPosition holds the last value reported to onProgressTick; recordType and recordStatus
     * travel with the next record and go back to 0 once it is sent.
     */
    protected int currentPosition, recordType, recordStatus;
    //heightVideo
    protected LinearLayout heightVideoOption;
    protected ImageView heightVideoPraiseImage, heightVideoFlowerImage, heightVideoCommentImage;
    //title_alpha
    protected RelativeLayout titleAlphaLayout, shareAlphaLayout, moreAlphaLayout, attentionAlphaLayout;
    protected ImageView userAlphaImage;
    protected TextView attentionAlphaButton;
    protected ImageButton backAlphaButton;
    protected ImageView praiseAlphaImage;
    protected RelativeLayout musicLayout;
    protected TextView musicNameText, countNameText;
    protected LinearLayout playControlLayout, restartLayout, nextPlayLayout;
    /**
     * Reposting itself first keeps the three-second cycle alive even on ticks that skip the page
     * turn because the pager is missing or being touched. The next item wraps to 0 when the
     * current one equals getChildCount() - 1: with 4 children, item 3 goes to 0 and item 1 goes to
     * 2.
     */
    protected Runnable bannerSwitchTask = new Runnable() {
        @Override
        public void run() {
            scheduleBannerSwitch();
            if (adViewPager == null || adViewPager.isTouching()) {
                return;
            }
            adViewPager.setCurrentItem(adViewPager.getCurrentItem() == adViewPager.getChildCount() - 1 ? 0 : adViewPager.getCurrentItem() + 1);
        }
    };
    // 评论
    protected ShowCommentAdapter commentAdapter;
    protected TextView commentCountText, noMoreDataText;
    protected ArrayList<ShowComment> comments, replyComments;
    protected int commentCount = 0, replyCount = 0;
    protected int commentType = 2, beCommentId = 0, beCommentUserId = 0;
    protected int commentPageIndex = 0;
    protected String beCommentNickname;
    protected Video video;
    protected ArrayList<Video> recommendVideos = new ArrayList<>();
    protected NonScrollListView recommendListView;
    protected RelationVideoAdapter recommendAdapter;
    protected RelativeLayout shareLayout, optionLayout, videoContainer;
    protected View titleView, titleBackView;
    protected MediaDownloadDialog tipDialog;
    /**
     * Counts consecutive forward progress ticks; onProgressTick sets it to 0 on a backward jump
     * and parks it at -1 after 120, after which ticks only update currentPosition.
     */
    protected int continuousPlayCount;
    protected FlowerGiveDialog loadingDialog;
    protected TextView flowerGiveText;
    protected int mineType;
    protected MediaResourceStore compatHelper;
    protected DownloadResource adHelper, adHelperSecondary;
    protected boolean autoPlayEnabled = true;
    protected boolean isFullScreen = false;

    // 其他
    protected boolean isVipUser = false;
    protected ArrayList<FlowerRank> flowerRankList = new ArrayList<>();
    protected int recordingStatus, sourceType = 0;
    protected boolean isPlayStarted = false;
    protected UMShareAPI shareApi = null;
    protected boolean isCommenting = false;
    protected int refId;
    protected String videoUrl;
    protected int userId;
    public String uuid = "";
    protected boolean isTitleHidden = false;
    /**
     * Overwritten in onCreate whenever an intent is present, either from the mine's resource id or
     * from the videoId extra, which defaults to -1.
     */
    protected int videoId = 97524;
    protected String modulePageName;
    //Video播放控件
    protected RelativeLayout loadingLayout, progressBar;
    private RelativeLayout playerContainer;
    protected ListView commentListView;
    protected PullToRefreshListView commentRefreshList;
    protected ActionDialog actionDialog;
    protected int lastPlayPosition = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which is why the window flags
        // are set first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mediaplayer_capture);
        shareApi = ShareManager.getInstance().init(this);

        // Two launch forms exist. A serialized "mine" extra supplies the id, page name, type, url
        // and the getHeight/getWidth values stored in userId/refId. Otherwise individual extras
        // are read, and an optional Video inside the "bundle" extra overrides the id, url and
        // userId/refId pair.
        Intent intent = getIntent();
        Mine mine;
        if (intent != null) {
            Bundle data = intent.getBundleExtra("bundle");
            mine = (Mine) intent.getSerializableExtra("mine");
            if (mine != null) {
                videoId = mine.getResourceId();
                modulePageName = mine.getModulePageName();
                mineType = mine.getMineType();
                userId = mine.getHeight();
                refId = mine.getWidth();
                videoUrl = mine.getVideoUrl();
            } else {
                videoId = intent.getIntExtra("videoId", -1);
                mineType = intent.getIntExtra("mineType", 0);
                modulePageName = intent.getStringExtra("modulePageName");
                sourceType = intent.getIntExtra("type", 0);
                // Type 3 also carries a reply target (comment id, nickname, user id), which
                // openCommentEditor later forwards to the editor.
                if (sourceType == 3) {
                    beCommentId = intent.getIntExtra("beCommentId", 0);
                    beCommentNickname = intent.getStringExtra("beCommentNickname");
                    beCommentUserId = intent.getIntExtra("beCommentUserId", 0);
                }
                watchLength = intent.getIntExtra("watchLength", 0);
                if (data != null) {
                    video = (Video) data.getSerializable("video");
                    if (video != null) {
                        videoId = video.getVideoId();
                        videoUrl = video.getPlayUrl();
                        // The page name from the extra wins; the video's own page name is used
                        // only when the extra is blank.
                        if (StringUtils.isBlank(modulePageName)) {
                            modulePageName = video.getModulePageName();
                        }
                        userId = video.getHeight();
                        refId = video.getWidth();
                    }
                }
            }
        }
        // Taken once from the login state at creation.
        isVipUser = UserSession.getInstance().isLoggedIn();
        // 视图初始化
        initViews();
    }


    /**
     * The header, second header and footer are inflated with no parent, so they stay detached
     * until something adds them. Each view is looked up in whichever of the activity layout or
     * these inflated views holds it, so moving a view between layouts means changing which root
     * findViewById is called on.
     */
    protected void initViews() {
        ImagePickHelper.init(this);
        screenHeight = ImagePickHelper.getScreenHeight();
        screenWidth = ImagePickHelper.getScreenWidth();
        headerView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.mediaplayer_capture_header, null);
        header1View = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.mediaplayer_header1, null);
        footerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.show_detail_footer, null);
        //设置刷新模式
        commentRefreshList = (PullToRefreshListView) findViewById(R.id.mediaPlayer_commentListview);
        // Limits pulling on the comment list to its bottom end.
        commentRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        commentListView = commentRefreshList.getRefreshableView();
        titleView = findViewById(R.id.mediaPlayer_title_view);
        titleBackView = findViewById(R.id.mediaPlayer_title_backview);
        optionLayout = (RelativeLayout) findViewById(R.id.mediaPlayer_optionLayout);
        videoPlayer = (VideoSuperPlayer) headerView.findViewById(R.id.video_superPlayer);//视频
        playerContainer = (RelativeLayout) headerView.findViewById(R.id.layout_mediaplayer);
        progressBar = (RelativeLayout) findViewById(R.id.progressBar);
        loadingLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);//加载
        // The loading layout is inflated separately and added to fill the progressBar container.
        progressBar.addView(loadingLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        progressImage = (ImageView) headerView.findViewById(R.id.img_progressImg);
        noMoreDataText = (TextView) footerView.findViewById(R.id.show_detail_noMoreData);
        backButton = (ImageButton) findViewById(R.id.video_back1); // 视频返回
        shareLayout = (RelativeLayout) findViewById(R.id.video_shareLayout); // 视频分享
        shafaLayout = (LinearLayout) footerView.findViewById(R.id.linear_shafa);//沙发
        collectLayout = (RelativeLayout) findViewById(R.id.mediaPlayer_collectLayout);// 视频收藏
        collectImage = (ImageView) findViewById(R.id.mediaPlayer_collectImg);//视频收藏图片
        collectText = (TextView) findViewById(R.id.mediaPlayer_collectText);//视频收藏文字
        moreLayout = (RelativeLayout) findViewById(R.id.video_moreLayout); // 视频更多
        downloadLayout = (RelativeLayout) findViewById(R.id.mediaPlayer_downloadLayout); // 视频下载
        downloadImage = (ImageView) findViewById(R.id.mediaPlayer_downloadVideoImg);//视频下载图片
        deleteVideoLayout = (RelativeLayout) findViewById(R.id.mediaPlayer_deleteVideoLayout); // 视频删除
        titleAlphaLayout = (RelativeLayout) findViewById(R.id.mediaPlayer_title_alpha); //透明度视频标题
        backAlphaButton = (ImageButton) findViewById(R.id.video_back1_alpha); // 透明度界面返回按钮
        praiseAlphaImage = (ImageView) findViewById(R.id.mediaPlayer_praiseImg_alpha); // 透明度界面赞
        shareAlphaLayout = (RelativeLayout) findViewById(R.id.video_shareLayout_alpha); // 透明度界面分享
        moreAlphaLayout = (RelativeLayout) findViewById(R.id.video_moreLayout_alpha); // 透明度界面更多
        attentionAlphaLayout = (RelativeLayout) findViewById(R.id.mediaPlayer_attentionLayout_alpha); // 透明度界面关注布局
        attentionAlphaButton = (TextView) findViewById(R.id.mediaPlayer_attentionBtn_alpha); // 透明度界面关注按钮
        userAlphaImage = (ImageView) findViewById(R.id.mediaPlayer_userImg_alpha); // 透明度界面用户头像
        header1View.findViewById(R.id.mediaPlay_recommendText).setVisibility(View.GONE);
        header1View.findViewById(R.id.mediaPlayer_layout7).setVisibility(View.GONE);
        commentCountText = (TextView) header1View.findViewById(R.id.mediaPlayer_commentText);
        //视频名
        nameText = (TextView) headerView.findViewById(R.id.mediaPlayer_name);
        playAndCollectText = (TextView) headerView.findViewById(R.id.mediaPlayer_playAndCollect);//视频播放，收藏次数
        //视频赞
        praiseImage = (ImageView) findViewById(R.id.mediaPlayer_praiseImg);
        praiseCount = (TextView) headerView.findViewById(R.id.mediaPlayer_praiseCount);//赞次数
        userHead = (UserHeadView) findViewById(R.id.mediaPlayer_userImg);   // head
        ad_layout = (RelativeLayout) header1View.findViewById(R.id.ad_layout); // 广告栏
        video_img = (ImageView) headerView.findViewById(R.id.mediaPlayer_VideoImg);//视频小图
        video_playImg = (ImageView) headerView.findViewById(R.id.mediaPlayer_VideoPlayImg);//视频小图按钮
        surfaceTitleLayout = (RelativeLayout) headerView.findViewById(R.id.surface_titleLayout);
        videoContainer = (RelativeLayout) headerView.findViewById(R.id.mediaPlayer_video);
        surfaceName = (TextView) headerView.findViewById(R.id.surface_name);
        surfaceBack = (ImageView) headerView.findViewById(R.id.surface_back);
        attentionButton = (TextView) findViewById(R.id.mediaPlayer_attentionBtn);// 关注按钮
        titleLayout = (RelativeLayout) findViewById(R.id.mediaPlayer_title); // 标题
        flowerGridView = (GridView) headerView.findViewById(R.id.mediaPlayer_flowerGridView); // 鲜花排行
        flower_layout = (LinearLayout) headerView.findViewById(R.id.mediaPlayer_layout32); // 鲜花容器
        flowerLayout = (RelativeLayout) headerView.findViewById(R.id.mediaPlayer_flowerLayout); // 送花
        flowerGiveText = (TextView) headerView.findViewById(R.id.mediaPlayer_flowerGiveText);
        labelLayout = (LinearLayout) headerView.findViewById(R.id.mediaPlayer_label_layout); // 标签容器
        nameExpandImage = (ImageView) headerView.findViewById(R.id.mediaPlayer_name_expandImg); //名字后展开按钮
        flowerCountText = (TextView) headerView.findViewById(R.id.mediaPlayer_flowerCountText); // 鲜花数
        heightVideoOption = (LinearLayout) headerView.findViewById(R.id.layout_heightVideo_option);//长视频播放选项
        playControlLayout = (LinearLayout) headerView.findViewById(R.id.mediaPlayer_layout1);//播放状态
        restartLayout = (LinearLayout) headerView.findViewById(R.id.mediaPlayer_restart_play_layout);//重新播放
        nextPlayLayout = (LinearLayout) headerView.findViewById(R.id.mediaPlayer_next_play_layout);//制作影集
        sendTimeText = (TextView) headerView.findViewById(R.id.text_sendTime);//社区视频发表时间
        closeImage = (ImageView) headerView.findViewById(R.id.mediaPlayer_closeImg);//关闭回到封面
        musicLayout = (RelativeLayout) headerView.findViewById(R.id.layout_music);//伴奏条
        musicNameText = (TextView) headerView.findViewById(R.id.text_musicName);
        countNameText = (TextView) headerView.findViewById(R.id.text_countName);
        praiseSuccessImage = (ImageView) headerView.findViewById(R.id.img_praise_success);
        heightVideoPraiseImage = (ImageView) headerView.findViewById(R.id.img_heightVideo_praise);
        heightVideoFlowerImage = (ImageView) headerView.findViewById(R.id.img_heightVideo_flower);
        heightVideoCommentImage = (ImageView) headerView.findViewById(R.id.img_heightVideo_comment);
        // 下面是关于此界面的所有事件初始化
        //鲜花赠播数据准备
        int columns = mineType == 3 ? 6 : 5;
        flowerAdapter = new FlowerRankAdapter(this, videoId, columns, flowerRankList);
        flowerGridView.setAdapter(flowerAdapter);
        //布局中事件
        deleteVideoLayout.setOnClickListener(this);//删除
        flowerLayout.setOnClickListener(this);//送花
        video_playImg.setOnClickListener(this);//播放
        attentionButton.setOnClickListener(this);//关注
        surfaceBack.setOnClickListener(this);//非全屏返回
        backButton.setOnClickListener(this);//视频返回
        collectLayout.setOnClickListener(this);//收藏
        downloadLayout.setOnClickListener(this);//下载
        shareLayout.setOnClickListener(this);//分享
        userHead.setOnClickListener(this);//头像
        // Controls that act on the loaded video start unclickable and stay that way until
        // enableClickableViews turns them all on together.
        userHead.setClickable(false);
        video_playImg.setClickable(false);
        collectLayout.setClickable(false);
        downloadLayout.setClickable(false);
        closeImage.setOnClickListener(this);// 关闭
        praiseImage.setOnClickListener(this);//爱心
        nameExpandImage.setOnClickListener(this);//展开名字
        optionLayout.setOnClickListener(this);//option
        moreLayout.setOnClickListener(this);//更多
        praiseImage.setClickable(false);
        moreLayout.setClickable(false);
        restartLayout.setOnClickListener(this);//重新播放
        nextPlayLayout.setOnClickListener(this);//制作影集
        nameText.setOnClickListener(this);
        backAlphaButton.setOnClickListener(this);//透明标题返回
        praiseAlphaImage.setOnClickListener(this);
        shareAlphaLayout.setOnClickListener(this);
        moreAlphaLayout.setOnClickListener(this);
        attentionAlphaButton.setOnClickListener(this);
        heightVideoPraiseImage.setOnClickListener(this);
        heightVideoFlowerImage.setOnClickListener(this);
        heightVideoCommentImage.setOnClickListener(this);
        musicLayout.setOnClickListener(this);
        userAlphaImage.setOnClickListener(this);
        praiseAlphaImage.setClickable(false);
        shareAlphaLayout.setClickable(false);
        moreAlphaLayout.setClickable(false);
        attentionAlphaButton.setClickable(false);
        userAlphaImage.setClickable(false);
        replyComments = new ArrayList<>();
        comments = new ArrayList<>();
        recommendListView = (NonScrollListView) header1View.findViewById(R.id.mediaPlayer_recommendListView); // 推荐视频
        recommendAdapter = new RelationVideoAdapter(this, recommendVideos);
        recommendListView.setAdapter(recommendAdapter);
        // Runs with the values read in onCreate; when either is 0 or less, the inflated heights
        // are left unchanged.
        adjustVideoHeight(refId, userId);
        LinearLayout mineAdLayout = (LinearLayout) header1View.findViewById(R.id.layout_ad_sdk);
        AdManager.getInstance().showMineAd(this, mineAdLayout, 8);
    }


    /**
     * Sets the cover, container and player heights to screenWidth * userId / refId, so the pair
     * acts as a height-to-width ratio. Example: userId 1280, refId 720 and screenWidth 1080 give a
     * ratio of about 1.78 and heights of 1920. Since 1280 ≥ 1152 (1.6 × 720), the opaque title
     * bars hide and the translucent one shows; since 1280 ≥ 936 (1.3 × 720), the tall-video option
     * bar shows as well. A 720/1280 pair gives 607 px and neither change.
     */
    protected void adjustVideoHeight(int refId, int userId) {
        if (userId > 0 && refId > 0) {
            float ratio = (float) userId / refId;
            RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) video_img.getLayoutParams();
            params.height = (int) (screenWidth * ratio);
            video_img.setLayoutParams(params);
            params = (android.widget.RelativeLayout.LayoutParams) playerContainer.getLayoutParams();
            params.height = (int) (screenWidth * ratio);
            playerContainer.setLayoutParams(params);
            params = (android.widget.RelativeLayout.LayoutParams) videoPlayer.getLayoutParams();
            params.height = (int) (screenWidth * ratio);
            videoPlayer.setLayoutParams(params);
            //长视频
            if (userId >= 1.6F * refId) {
                titleView.setVisibility(View.GONE);
                isTitleHidden = true;
                titleLayout.setVisibility(View.GONE);
                titleAlphaLayout.setVisibility(View.VISIBLE);
            }
            if (userId >= refId * 1.3F) {
                heightVideoOption.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Counterpart to the setClickable(false) calls in initViews. It also enables flowerLayout,
     * which initViews never disabled.
     */
    protected void enableClickableViews() {
        userHead.setClickable(true);
        video_playImg.setClickable(true);
        collectLayout.setClickable(true);
        downloadLayout.setClickable(true);
        flowerLayout.setClickable(true);
        praiseImage.setClickable(true);
        moreLayout.setClickable(true);
        praiseAlphaImage.setClickable(true);
        shareAlphaLayout.setClickable(true);
        moreAlphaLayout.setClickable(true);
        attentionAlphaButton.setClickable(true);
        userAlphaImage.setClickable(true);
    }

    /**
     * 显示广告栏，如果只有一张图片，不进行广告切换，并隐藏小圆点
     */
    protected void showAdBanner(StartAd info) {
        // 如果不为空，表示已经添加了，不进行添加
        if (adDotsContainer != null) {
            return;
        }
        ArrayList<View> items = new ArrayList<View>();//广告图片数组
        List<View> pointItems = new ArrayList<>();//指示点数组
        ImagePickHelper.init(this);
        LinearLayout ad_point = (LinearLayout) header1View.findViewById(R.id.ad_point);
        adDotsContainer = (LinearLayout) header1View.findViewById(R.id.ad_dots_container);
        final ArrayList<String[]> imageList = info.getAdList();
        // Each ad entry gets one equal-weight segment in ad_point, so the segments share its
        // width, plus one square dot of screenWidth / 27 (40 px on a 1080 px screen) whose id is
        // its index.
        for (int i = 0; i < imageList.size(); i++) {
            View point = new View(this);
            point.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));//长，宽，weight值
            point.setBackgroundColor(getResources().getColor(R.color.color_11111111));
            pointItems.add(point);
            ad_point.addView(point);
            ViewGroup.LayoutParams dotParams = new ViewGroup.LayoutParams(ImagePickHelper.getScreenWidth() / 27,
                    ImagePickHelper.getScreenWidth() / 27);
            adDotsContainer.addView(createDotView(i), dotParams);
        }
        // Doubling runs after the indicators are built, so two ads give two dots and two segments
        // but four pages in the order A, B, A, B.
        if (imageList.size() == 2) {
            imageList.addAll(imageList);
        }
        for (int i = 0; i < imageList.size(); i++) {
            HomeBannerItemView itemView = new HomeBannerItemView(this, 1);
            itemView.setAdData(imageList.get(i));
            itemView.setTag(imageList.get(i));
            items.add(itemView);
        }
        // The first dot starts selected. With a single ad both indicator rows are hidden;
        // otherwise the first segment gets the highlight color.
        adDotsContainer.getChildAt(0).setSelected(true);
        if (imageList.size() == 1) {
            ad_point.setVisibility(View.GONE);
            adDotsContainer.setVisibility(View.GONE);
        } else {
            pointItems.get(0).setBackgroundColor(getResources().getColor(R.color.color_topic_point));
        }
        bannerAdapter = new BannerAdapter(items, this);
        adViewPager = (DecoratorViewPager) header1View.findViewById(R.id.ad_viewPager);
        adViewPager.setAdapter(bannerAdapter);
        // The listener receives the segments and dots so it can move the highlight. Its callback
        // cancels the pending switch and posts a fresh one, so a manual swipe is followed by a
        // full three-second wait.
        adViewPager.setOnPageChangeListener(new BannerAdapter.MarkOnPageChangeListener(pointItems, adDotsContainer, this,
                new BannerAdapter.MarkOnPageChangeListener.PageChangeCallback() {  // 页面切换后重新开始计时
            @Override
            public void onPageChanged() {
                if (handler == null) {
                    return;
                }
                handler.removeCallbacks(bannerSwitchTask);
                scheduleBannerSwitch();
            }
        }));
        // Only a multi-page banner slides. It starts at items.size() * 1000 (4 pages give 4000), a
        // multiple of the page count, links to the comment list as its nested parent, and starts
        // the timer. A single page gets sliding disabled and no timer.
        if (imageList.size() > 1) { // 如果小于等于1，就不切换图片，无需添加属性
            adViewPager.setCurrentItem(items.size() * 1000);
            adViewPager.setNestedpParent((ViewGroup) commentRefreshList.getRefreshableView());
            adViewPager.setIsCanSlide(true);
            scheduleBannerSwitch();
        } else {
            adViewPager.setIsCanSlide(false);
        }
    }

    /**
     * 启动延迟切换图片的任务
     */
    protected void scheduleBannerSwitch() {
        handler.postDelayed(bannerSwitchTask, 3000);
    }

    /**
     * 创建小圆点
     *
     * @param id 圆点id
     * @return 设置简单属性后的ImageView
     */
    private ImageView createDotView(int id) {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ImageView view = (ImageView) mInflater.inflate(R.layout.topic_dot_image, null).findViewById(R.id.topic_dot);
        view.setId(id);
        return view;
    }

    /**
     * Sends a record only when playback has moved at least 5 past watchLength and the duration is
     * not negative. Example: with watchLength 10, a currentPosition of 14 is skipped, while 16
     * sends 10 to 16 with the duration divided by 1000. watchLength then becomes 16 and type and
     * status return to 0, so consecutive records cover adjacent segments.
     */
    protected void recordPlayProgress() {
        if (currentPosition - watchLength < 5) {
            return;
        }
        // getDuration()返回负值时不记录
        if (videoPlayer.getDuration() < 0) {
            return;
        }
        VideoPlayRecordParam param = new VideoPlayRecordParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setVideoId(videoId);
        param.setDuration(videoPlayer.getDuration() / 1000);
        param.setStartTime(watchLength);
        param.setEndTime(currentPosition);
        param.setRecordType(recordType);
        param.setRecordStatus(recordStatus);
        param.setModulePageName(modulePageName);
        param.setPageName("VIDEO_DETAIL");
        param.setUuid(uuid);
        Log.d("test", "playRecord=" + param.toJson().toString());
        // The record goes through the inherited sendRequest with request id 203 and the given
        // path.
        sendRequest(param.toJson().toString(), 203, "video/addplayrecord.json");
        watchLength = currentPosition;
        recordType = 0;
        recordStatus = 0;
    }

    /**
     * Hides the play controls and the cover's play button and shows the progress image straight
     * away. The player setup is posted to video_playImg's queue, so it runs after the current UI
     * pass.
     */
    public void showVideoPlayer() {
        playControlLayout.setVisibility(View.GONE);//播放界面
        progressImage.setVisibility(View.VISIBLE);
        video_playImg.setVisibility(View.GONE);
        if (!isVideoStopped) {
            VideoPlayerManager.release();
        }
        video_playImg.post(new Runnable() {

            @Override
            public void run() {
                videoContainer.setBackgroundResource(android.R.color.transparent);
                {
                    // setIsCanFull(false) is called unless mineType is 2 and refId exceeds userId.
                    // For example, refId 1280 and userId 720 with mineType 2 skip the call.
                    if (mineType == 2) {
                        if (refId <= userId) {
                            videoPlayer.setIsCanFull(false);
                        }
                    } else {
                        videoPlayer.setIsCanFull(false);
                    }
                    videoPlayer.setTitleText(video.getTitle());//视频名
                    videoPlayer.setIsCanSlide(false);
                    // Playback starts at watchLength, so an intent watchLength or a seek target
                    // set earlier decides the start point; the callback is attached right after
                    // play is called.
                    videoPlayer.play(VideoPlayerManager.getInstance(), video.getPlayUrl(), watchLength, false);
                    videoPlayer.setVideoPlayCallback(new PlayerCallback(videoPlayer, video));
                    isPrepared = false;
                    isVideoStopped = false;
                    isPlayStarted = true;
                }
            }
        });
    }

    /**
     * The progress timer stops first. If the player view is gone, nothing else happens; otherwise
     * the segment is recorded with status 0 before release, so the last position is kept, and the
     * screen switches back to the cover.
     */
    protected void pauseVideo() {

        if (videoPlayer != null) {
            videoPlayer.stopProgressTimer();
        }
        if (videoPlayer.getVisibility() == View.GONE) {
            return;
        }
        recordStatus = 0;
        recordPlayProgress();
        videoPlayer.release();
        videoContainer.setVisibility(View.GONE);//播放界面
        video_img.setVisibility(View.VISIBLE);//封面界面
        video_playImg.setVisibility(View.VISIBLE);
        VideoPlayerManager.release();
    }

    /**
     * Empty hook; PlayerCallback calls it with false when playback completes.
     */
    protected void onPlayStateChanged(boolean isPlaying) {
    }

    /**
     * Stops the praise pulse that onProgressTick starts on both praise icons.
     */
    protected void clearAnimations() {
        praiseImage.clearAnimation();
        praiseAlphaImage.clearAnimation();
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
     * Empty hook, reached from a double tap on the player.
     */
    protected void onPlayEnded() {
    }

    /**
     * Users who are not logged in only get a login prompt. Otherwise isCommenting is set and the
     * editor opens with the video, the reply target and commentType, and its result comes back
     * under request code 3.
     */
    protected void openCommentEditor() {
        if (!UserSession.getInstance().isLoggedIn()) {
            UserSession.getInstance().promptLogin(this, "登录才能评论哦！", -1);
        } else {
            isCommenting = true;
            Intent i = new Intent(this, CommentEditActivity.class);
            i.putExtra("video", video);
            i.putExtra("beCommentNickname", beCommentNickname);
            i.putExtra("beCommentId", beCommentId);
            i.putExtra("beCommentUserId", beCommentUserId);
            i.putExtra("commentType", commentType);
            startActivityForResult(i, 3);
        }
    }

    protected void scrollToLatestComment() {
        // Selects the position after all loaded comments plus two; with 10 comments it selects 12.
        commentListView.setSelection(comments.size() + 2);
    }

    /**
     * Empty hook; onProgressTick calls it with true or false once the daily play count reaches 3.
     */
    protected void showPlayLimitTip(boolean isShow) {
    }

    /**
     * Receives VideoSuperPlayer events for one video. The constructor ignores its player argument,
     * and onFullScreenClick sends the activity's video rather than this field.
     */
    class PlayerCallback implements VideoSuperPlayer.VideoPlayCallback {
        Video video;

        public PlayerCallback(VideoSuperPlayer player, Video video) {
            this.video = video;
        }

        @Override
        public void onClose() {
            pauseVideo();
        }

        @Override
        public void onFullScreenClick() {
            // Acts only in portrait. It passes the video, current position, page name as refType
            // and uuid, adds the flower extras only while the flower section is visible, and waits
            // for a result under request code 1.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                Intent intent = new Intent(new Intent(MediaPlayerCaptureBaseActivity.this, FullVideoActivity.class));
                intent.putExtra("video", MediaPlayerCaptureBaseActivity.this.video);
                intent.putExtra("position", videoPlayer.getCurrentPosition());
                intent.putExtra("refType", modulePageName);
                intent.putExtra("UUID", uuid);
                if (flower_layout.getVisibility() == View.VISIBLE) {
                    intent.putExtra("isCanGiveFlower", 1);
                    intent.putExtra("userCurrentFlower", userFlowerCount);
                }
                startActivityForResult(intent, 1);
            }
        }

        @Override
        public void onPlayStateChanged(int state) {
            // State 1 closes the current segment with status 2 and only then sets recordType to 2,
            // because a sent record resets recordType to 0 and would otherwise wipe it.
            if (state == 1) {
                recordStatus = 2;
                recordPlayProgress();
                recordType = 2;
            }
        }

        @Override
        public void onPlayCompleted() {
            // pauseVideo records the last segment and shows the cover. watchLength is then reset
            // so the next start is from 0, and for mineType 2 the play image's click listener
            // fires at once to play again.
            pauseVideo();
            ((ListView) commentRefreshList.getRefreshableView()).getFirstVisiblePosition();
            playerState = 1;
            MediaPlayerCaptureBaseActivity.this.onPlayStateChanged(false);
            watchLength = 0;
            if (mineType == 2) {
                video_playImg.performClick();
            }
        }

        @Override
        public void onProgressTick(int progress) {
            // -1 means counting has finished for this screen, so only the position is tracked.
            if (continuousPlayCount < 0) {
                currentPosition = progress;
                return;
            }

            // A backward jump restarts the run, an unchanged value leaves it alone, and each
            // forward tick adds one. Ticks 10, 11, 12, 13, 14, 15 bring the count to 5 at 15,
            // which pulses the praise icons unless the video's praise status is 1.
            if (progress < currentPosition) {
                continuousPlayCount = 0;
            } else if (progress != currentPosition) {
                continuousPlayCount++;
                if (continuousPlayCount == 5) {
                    if (MediaPlayerCaptureBaseActivity.this.video.getPraiseStatus() != 1) {
                        Animation animation = AnimationUtils.loadAnimation(MediaPlayerCaptureBaseActivity.this, R.anim.big_to_small_to_big);
                        praiseImage.startAnimation(animation);
                        praiseAlphaImage.startAnimation(animation);
                    }
                }
            }
            // currentPosition is updated before the threshold check, so it always holds the latest
            // tick.
            currentPosition = progress;
//			连续播放达到一定进度后考虑是否给予提示
            if (continuousPlayCount >= 120) {
                continuousPlayCount = -1;
                AppSettings.getInstance().incrementPlayVideoStandardCount();
                Log.d("test", "todayPlayVideoStandardCount=" + AppSettings.getInstance().getPlayVideoStandardCount());
//                达到一定次数后开始给予提示
                if (AppSettings.getInstance().getPlayVideoStandardCount() >= 3) {
                    if (!UserSession.getInstance().isVip() && (!AppSettings.getInstance().isPlayVideoDateToday())) {
                        showPlayLimitTip(true);
                    } else if (UserSession.getInstance().isVip()) {
                        showPlayLimitTip(false);
                    }
                }
            }
        }

        /**
         * 拖动进度改变观看时长
         */
        @Override
        public void onSeekProgress(int type, int progress) {
            if (type == 1) {
                recordStatus = 1;
                recordPlayProgress();
            } else if (type == 2) {
                watchLength = progress;
                recordType = 1;
            }
        }

        @Override
        public void onDoubleTap() {
            onPlayEnded();
        }

        // 视频开始播放时去掉缩略图
        @Override
        public void onPlayStarted() {
            progressImage.postDelayed(new Runnable() {

                @Override
                public void run() {
                    progressImage.setVisibility(View.GONE);
                    video_img.setVisibility(View.GONE);
                }
            }, 800);
        }

    }
}
