/*
 * Backs a video detail screen: it reads the target video from the launching intent, lays out a
 * 16:9 player area with ad and control overlays, and drives playback through an optional image-ad
 * countdown, full-screen toggling and a pre-roll patch ad after completion. Player events come
 * back through the inner PlayerEventListener, which shares the segment fields watchLength,
 * playPosition, recordSource and recordEventType with the activity. uploadPlayRecord sends the
 * span between watchLength and playPosition, then moves the start forward. The listener also
 * counts forward progress updates to tally a standard view, and calls the empty hooks
 * checkPlayLimit, showShareGuide and onPatchAdFinished for subclasses to fill in. onCreate must
 * run initViews before the other methods touch views, and startPlay or playVideo need video to be
 * set.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.ShowCommentAdapter;
import cc.ralnedor.gcw.compat.cache.MediaResourceStore;
import cc.ralnedor.gcw.compat.download.DownloadResource;
import cc.ralnedor.gcw.entity.course.PayContentInfo;
import cc.ralnedor.gcw.entity.show.Mine;
import cc.ralnedor.gcw.entity.show.ShowComment;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.library.videoListPlayer.PLVideoSuperPlayer;
import cc.ralnedor.gcw.library.videoListPlayer.VideoMediaController;
import cc.ralnedor.gcw.library.videoListPlayer.VideoPlayerManager;
import cc.ralnedor.gcw.param.VideoPlayRecordParam;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.ShareManager;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.CustomGifImageView;
import cc.ralnedor.gcw.views.MediaPlayerHeadView;
import cc.ralnedor.gcw.views.MediaPlayerRecommendHeadView;
import cc.ralnedor.gcw.views.UserHeadView;
import cc.ralnedor.gcw.views.dialog.ActionDialog;
import cc.ralnedor.gcw.views.dialog.FlowerGiveDialog;
import cc.ralnedor.gcw.views.dialog.MediaDownloadDialog;

import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobad.nativevideo.PatchVideoNative;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

/**
 * 描述： 媒体播放页面
 */
public abstract class MediaPlayerBaseActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Sent unchanged as the play source of each play record; it stays empty unless something else
     * assigns it.
     */
    public String playSource = "";
    protected TextView attentionTextView;
	protected TextView collectText;
	protected RelativeLayout   downloadLayout, moreLayout,captureLayout;

	protected ImageView downloadImg;
	protected UserHeadView userHead;// 用户头像

	protected RelativeLayout titleLayout, surfaceTitleLayout;// 播放界面、顶部栏
	protected ImageView surfaceBack, videoImg, videoPlayImg;
	// 视频标题、关注按钮
	protected TextView surfaceName,  attentionButton;
	protected ImageView  closeImg, praiseImg, shareImg;

	protected LinearLayout shareAnimationLayout; // 分享动画

	protected RelativeLayout payLayout;
	protected TextView contentText;
	protected Button payButton;


	protected LinearLayout  actionLayout,restartPlayLayout, nextPlayLayout, courseTaskLayout, videoOptionLayout;
	protected int    extraState, extraIndex;

	protected FlowerGiveDialog dialogHelper;
	protected ImageView progressImg;
	protected CustomGifImageView adGifImage;
    protected ImageView adMaxImage;
    protected CustomGifImageView adSmallGifImage;
    protected RelativeLayout adSmallLayout;
    protected ImageView adSmallCloseImage;
    protected LinearLayout adCountDownLayout;
    protected TextView adCountDownText;
    protected RelativeLayout adLayout;
	/**
	 * Ad countdown length in seconds. startPlay shows the image ad only when this is above zero
	 * and adLink is not blank, and it also derives from it the tick at which the video starts.
	 */
	protected long adCountDownSeconds = 10;
	protected String  adLink;
    /**
     * When false, the progress and prepared callbacks pause the player whenever it is playing.
     */
    protected boolean allowBackgroundPlay = true;
	protected boolean loggedIn = false;

	protected int entryType = 0;
	protected int playbackFlag = 0;
	private String logTag = "test";
	protected boolean videoStarted = false;
    protected UMShareAPI shareApi = null;
	/**
	 * Start of the current play-record segment, in the units the player reports progress. It is
	 * also the position playVideo resumes from, and uploadPlayRecord advances it to playPosition
	 * after each upload.
	 */
	protected int watchLength;
	/**
	 * Latest progress value from onProgressUpdate, which marks the end of the current segment.
	 */
	protected int playPosition;
	/**
	 * Start and end type codes of the segment, written into the record and reset to 0 after each
	 * upload; the listener sets them from seek and play-state events.
	 */
	protected int recordSource;
	protected int recordEventType;
	/**
	 * Count of forward progress updates. It becomes -1 once 120 is reached, after which
	 * onProgressUpdate stops counting.
	 */
	protected int playTickCount;
	/**
	 * Set just before the comment editor is opened.
	 */
	protected boolean commentPending = false;
	/** 点赞、送花、点赞成功的动画图片*/
	protected ImageView videoPraiseImg, videoFlowerImg, praiseSuccessImg;
	/** 沙发布局*/
	protected LinearLayout shafaLayout;

	/** 媒资下载对话框*/
	protected MediaDownloadDialog playerHelper;
	protected MediaResourceStore compatHelper;
	protected DownloadResource compatTokenFirst, compatTokenSecond;

	protected int mineType = 1;
	/** 视频控制布局*/
	protected RelativeLayout optionLayout;
	protected RelativeLayout progressBarLayout, progressBarView;
	protected int adIndex = 0;

	protected boolean autoPlay = true;
	protected boolean adPending = false;
	protected boolean initialCover = true;
	/** 前贴片广告状态*/
	protected int patchState;
	protected boolean replayRequested = false;
	/** 付费课程信息*/
	protected PayContentInfo payContentInfo;
	/** 视频播放器*/
	protected PLVideoSuperPlayer superPlayer;
    protected int lastProgress = -1;

	protected int screenWidth, screenHeight;

	protected ImageButton videoBackButton;
	protected MediaPlayerHeadView headView;
	protected MediaPlayerRecommendHeadView recommendHeadView;
	protected LinearLayout footerView;
	protected int extraCount;
	protected ActionDialog actionDialog;
	protected String modulePageName;
	protected int pendingPage;


	protected String coverImageUrl;

	protected ListView commentListView;
	/**
	 * Overwritten in onCreate whenever an intent is present, so the initializer survives only when
	 * getIntent() returns null.
	 */
	protected int videoId = 97524;
	protected TextView noMoreDataText;

	protected PullToRefreshListView pullToRefreshList;

	protected RelativeLayout videoContainer;
	/**
	 * initViews creates fresh empty lists each time it runs; scrollToComments reads the size of
	 * hotComments.
	 */
	protected ArrayList<ShowComment> comments, hotComments;

	protected ShowCommentAdapter commentAdapter;
	// parameter to get comments
	protected int pageIndex = 0;
	protected int pageCount = 0;
	protected int commentType = 2; // 回复类型
	/**
	 * Reply target for the comment editor. It is filled from the intent only when type is 3;
	 * otherwise it keeps these defaults.
	 */
	protected int beCommentId = 0; // 被回复评论Id

	protected int beCommentUserId = 0;
	protected String beCommentNickname;
	protected Video video;
	protected RelativeLayout videoShareLayout;

	protected RelativeLayout collectLayout;
	protected ImageView collectImg;
	private boolean ready = false;
	protected RelativeLayout videoLayout;
	private String adType;
	protected RelativeLayout videoImgLayout;

	/**
	 * Resolves the video from the intent and gives a Mine extra priority. The type, reply target,
	 * watchLength and bundle are read only when there is no Mine. initViews comes last because it
	 * binds the views that later methods use.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mediaplayer);

        shareApi = ShareManager.getInstance().init(this);
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getBundleExtra("bundle");
			Mine mine = (Mine) intent.getSerializableExtra("mine");
			if(mine!=null){
				videoId= mine.getMineId();
				modulePageName=mine.getModulePageName();
				mineType=mine.getMineType();
				coverImageUrl=mine.getImgUrl();
			}else {
				// Defaults to -1 when there is no videoId extra; a Video in the bundle below then
				// replaces it.
				videoId = intent.getIntExtra("videoId", -1);
				modulePageName = intent.getStringExtra("modulePageName");
				entryType = intent.getIntExtra("type", 0);
				// Type 3 is the only entry that carries a reply target.
				if (entryType == 3) {
					beCommentId = intent.getIntExtra("beCommentId", 0);
					beCommentNickname = intent.getStringExtra("beCommentNickname");
					beCommentUserId = intent.getIntExtra("beCommentUserId", 0);
				}
				// Becomes the playback start position and the start of the first record segment.
				watchLength = intent.getIntExtra("watchLength", 0);
				if (bundle != null) {
					video = (Video) bundle.getSerializable("video");
					if (video != null) {
						videoId = video.getVideoId();
						coverImageUrl=video.getImgUrl();
						// The intent's module page name takes precedence, and the video's name is
						// used only when it is blank.
						if (StringUtils.isBlank(modulePageName)) {
							modulePageName = video.getModulePageName();
						}
					}
				}
			}
		}
		// Cached once at creation; openCommentEdit checks the live session again instead of this
		// field.
		loggedIn = UserSession.getInstance().isLoggedIn();
		initViews();
	}

	/**
	 * Binds views, routes their clicks to this activity's onClick and sizes the player area. It
	 * also replaces the comment lists, so calling it again, as onAdShow does, empties them.
	 */
	private void initViews() {
		ImagePickHelper.init(this);
		// Screen size is read once here and then used by setVideoSize and enterFullScreen.
		screenHeight = ImagePickHelper.getScreenHeight();
		screenWidth = ImagePickHelper.getScreenWidth();
		footerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.show_detail_footer, null);
		pullToRefreshList = (PullToRefreshListView) findViewById(R.id.mediaPlayer_commentListview);
		pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		progressImg = (ImageView) findViewById(R.id.img_progressImg);// 视频载入图标
		attentionButton = (TextView) findViewById(R.id.mediaPlayer_attentionBtn);
		shareImg = (ImageView) findViewById(R.id.mediaPlayer_shareImg);
		shareAnimationLayout = (LinearLayout) findViewById(R.id.layout_share_animation);

		commentListView = pullToRefreshList.getRefreshableView();
		optionLayout = (RelativeLayout) findViewById(R.id.mediaPlayer_optionLayout);
		//superPlayer就是处理视频播放的plvideosuperplayer
		superPlayer = (PLVideoSuperPlayer) findViewById(R.id.video_superPlayer);
		progressBarLayout = (RelativeLayout) findViewById(R.id.progressBar);
		progressBarView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
		// The progress bar is inflated on its own and stretched to fill its container.
		progressBarLayout.addView(progressBarView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		videoBackButton = (ImageButton) findViewById(R.id.video_back1);
		videoShareLayout = (RelativeLayout) findViewById(R.id.video_shareLayout);

		noMoreDataText = (TextView) footerView.findViewById(R.id.show_detail_noMoreData);
		shafaLayout = (LinearLayout) footerView.findViewById(R.id.linear_shafa);
		collectLayout = (RelativeLayout) findViewById(R.id.mediaPlayer_collectLayout);
		collectImg = (ImageView) findViewById(R.id.mediaPlayer_collectImg);
		collectText = (TextView) findViewById(R.id.mediaPlayer_collectText);
		moreLayout = (RelativeLayout) findViewById(R.id.video_moreLayout);
		downloadLayout = (RelativeLayout) findViewById(R.id.mediaPlayer_downloadLayout);
		downloadImg = (ImageView) findViewById(R.id.mediaPlayer_downloadVideoImg);
		captureLayout = (RelativeLayout) findViewById(R.id.mediaPlayer_captureLayout);
		praiseImg = (ImageView) findViewById(R.id.mediaPlayer_praiseImg);
		userHead = (UserHeadView) findViewById(R.id.mediaPlayer_userImg);
		surfaceName = (TextView) findViewById(R.id.surface_name);
		// Uses the same id as attentionButton, so both fields hold one view and its listener is
		// set twice.
		attentionTextView = (TextView) findViewById(R.id.mediaPlayer_attentionBtn);
		titleLayout = (RelativeLayout) findViewById(R.id.mediaPlayer_title);
		surfaceTitleLayout = (RelativeLayout) findViewById(R.id.surface_titleLayout);
		//定义与广告相关的控件
		videoLayout=(RelativeLayout)findViewById(R.id.layout_video);
		adLayout= (RelativeLayout) findViewById(R.id.layout_ad);
		adGifImage= (CustomGifImageView) findViewById(R.id.image_ad);
		adMaxImage= (ImageView) findViewById(R.id.image_ad_max);
		adSmallGifImage= (CustomGifImageView) findViewById(R.id.image_ad_small);
		adSmallLayout= (RelativeLayout) findViewById(R.id.layout_ad_small);
		adSmallCloseImage=(ImageView)findViewById(R.id.image_ad_small_close);
		adCountDownLayout=(LinearLayout)findViewById(R.id.layout_ad_countDown);
		adCountDownText= (TextView) findViewById(R.id.text_ad_countDown);
		videoContainer=(RelativeLayout)findViewById(R.id.mediaPlayer_video);
		videoImgLayout =(RelativeLayout)findViewById(R.id.mediaPlayer_VideoImg_relative);

		surfaceBack = (ImageView) findViewById(R.id.surface_back);
		videoImg = (ImageView) findViewById(R.id.mediaPlayer_VideoImg);
		videoPlayImg = (ImageView) findViewById(R.id.mediaPlayer_VideoPlayImg);

		actionLayout = (LinearLayout) findViewById(R.id.mediaPlayer_layout1);
		restartPlayLayout = (LinearLayout) findViewById(R.id.mediaPlayer_restart_play_layout);
		nextPlayLayout = (LinearLayout) findViewById(R.id.mediaPlayer_next_play_layout);
		courseTaskLayout = (LinearLayout) findViewById(R.id.mediaPlayer_course_task_layout);
		closeImg = (ImageView) findViewById(R.id.mediaPlayer_closeImg);
		payLayout=(RelativeLayout) findViewById(R.id.layout_pay);
		contentText=(TextView)findViewById(R.id.text_content);
		payButton=(Button) findViewById(R.id.btn_pay);
		videoOptionLayout=(LinearLayout)findViewById(R.id.layout_video_option);
		videoPraiseImg=(ImageView)findViewById(R.id.img_video_praise);
		videoFlowerImg=(ImageView)findViewById(R.id.img_video_flower);
		praiseSuccessImg=(ImageView)findViewById(R.id.img_praise_success);



		// 绑定相应事件
		captureLayout.setOnClickListener(this);
		attentionTextView.setOnClickListener(this);
		videoPlayImg.setOnClickListener(this);
		surfaceBack.setOnClickListener(this);
		videoBackButton.setOnClickListener(this);
		collectLayout.setOnClickListener(this);
		downloadLayout.setOnClickListener(this);
		videoShareLayout.setOnClickListener(this);
		userHead.setOnClickListener(this);
		attentionButton.setOnClickListener(this);
		// These setClickable(false) calls must come after setOnClickListener, because that call
		// makes a view clickable again. The views stay inert until enableControls runs.
		userHead.setClickable(false);
		videoPlayImg.setClickable(false);
		collectLayout.setClickable(false);
		downloadLayout.setClickable(false);
		closeImg.setOnClickListener(this);
		praiseImg.setOnClickListener(this);
		optionLayout.setOnClickListener(this);
		moreLayout.setOnClickListener(this);
		attentionButton.setClickable(false);
		praiseImg.setClickable(false);
		moreLayout.setClickable(false);
		restartPlayLayout.setOnClickListener(this);

		nextPlayLayout.setOnClickListener(this);
		courseTaskLayout.setOnClickListener(this);
		payButton.setOnClickListener(this);
		videoPraiseImg.setOnClickListener(this);
		videoFlowerImg.setOnClickListener(this);
		adSmallCloseImage.setOnClickListener(this);
		adMaxImage.setOnClickListener(this);

		comments = new ArrayList<>();
		hotComments = new ArrayList<>();
		// Relies on videoLayout, videoImg, the containers and superPlayer all being bound above.
		setVideoSize();
	}

	/**
	 * Lays out the portrait player by giving each video area a 16:9 height taken from the width,
	 * e.g. a width of 1080 gives (int)(1080 × 0.5625) = 607. exitFullScreen calls this to undo
	 * enterFullScreen.
	 */
	protected void setVideoSize() {
		RelativeLayout.LayoutParams lp =(RelativeLayout.LayoutParams) videoLayout.getLayoutParams();// 获取视频布局参数
		// The top margin is 7.03% of screen height, e.g. 1920 gives 134.
		lp.topMargin= (int) (screenHeight * 0.0703f);
		videoLayout.setLayoutParams(lp);

		lp = (RelativeLayout.LayoutParams) videoImg.getLayoutParams();// 获取视频布局参数
		lp.height = (int) (screenWidth * 0.5625f);
		videoImg.setLayoutParams(lp);
		
		lp = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();// 获取视频布局参数
		lp.height = (int) (screenWidth * 0.5625f);
		videoContainer.setLayoutParams(lp);
		
		lp = (RelativeLayout.LayoutParams) videoImgLayout.getLayoutParams();// 获取视频封面布局参数
		lp.height = (int) (screenWidth * 0.5625f);
		videoImgLayout.setLayoutParams(lp);

		lp = (RelativeLayout.LayoutParams) superPlayer.getLayoutParams();// 获取视频布局参数
		lp.height = (int) (screenWidth * 0.5625f);
		superPlayer.setLayoutParams(lp);
		lp = (RelativeLayout.LayoutParams) adLayout.getLayoutParams();// 获取视频布局参数
		lp.height = (int) (screenWidth * 0.5625f);
		adLayout.setLayoutParams(lp);

		// Both sides of the small ad come from screen height, e.g. 1920 gives 380 high and 691
		// wide.
		lp=(RelativeLayout.LayoutParams)adSmallLayout.getLayoutParams();
		lp.height= (int) (screenHeight*0.198f);
		lp.width=(int) (screenHeight*0.36f);
		adSmallLayout.setLayoutParams(lp);
		
	}

	/**
	 * Unlocks the controls disabled in initViews; until this runs, the user head, play button,
	 * collect, download, praise, more and attention views ignore taps.
	 */
	protected void enableControls() {
		userHead.setClickable(true);
		videoPlayImg.setClickable(true);
		collectLayout.setClickable(true);
		downloadLayout.setClickable(true);
		praiseImg.setClickable(true);
		moreLayout.setClickable(true);
		attentionButton.setClickable(true);
	}
	
	/**
	 * Sends the span from watchLength to playPosition as one play record. It then starts the next
	 * span at playPosition and clears both type codes, so the next segment starts as type 0.
	 */
	protected void uploadPlayRecord() {
		// Spans shorter than 5 are dropped and the start is kept, so they merge into the next
		// span. For example, watchLength 30 with playPosition 34 sends nothing, while 35 sends
		// 30→35. A backward span is negative and is also dropped.
		if (playPosition - watchLength < 5) return;
		// With a negative duration nothing is sent and nothing is reset.
		if(superPlayer.getDuration() < 0) return;
		VideoPlayRecordParam vpr=new VideoPlayRecordParam();
		vpr.setUserId(UserSession.getInstance().getUserId());
		vpr.setVideoId(videoId);
		// The duration is divided by 1000 with truncation, e.g. 125400 becomes 125.
		vpr.setDuration(superPlayer.getDuration()/ 1000);
		vpr.setStartPosition(watchLength);
		vpr.setEndPosition(playPosition);
		vpr.setStartType(recordSource);
		vpr.setEndType(recordEventType);
		vpr.setModulePageName(modulePageName);
		vpr.setPageName("VIDEO_DETAIL");
		vpr.setPlaySource(playSource);
		Log.d("test","playRecord="+vpr.toJson().toString());
		sendRequest(vpr.toJson().toString(), 203, "video/addplayrecord.json");
		// Moving the start forward makes consecutive uploads cover adjacent spans that do not
		// overlap.
		watchLength = playPosition;
		recordSource = 0;
		recordEventType = 0;
	}

	/**
	 * Shows the loading icon and, when an ad link and a positive countdown exist, the image ad
	 * with a countdown that starts the video partway through. Otherwise it plays at once.
	 */
	public void startPlay() {
		actionLayout.setVisibility(View.GONE);
		progressImg.setVisibility(View.VISIBLE);
		videoPlayImg.setVisibility(View.GONE);
		adSmallLayout.setVisibility(View.GONE);
		// The video starts when the count reaches 2, or 0 for countdowns under 2 seconds, so the
		// last seconds of the ad overlap with loading.
		countDownStopSeconds = adCountDownSeconds < 2 ? 0 : 2;
		countDownSeconds = adCountDownSeconds;
		if (adCountDownSeconds > 0 && StringUtils.isNotBlank(adLink)) {
			adGifImage.setVisibility(View.VISIBLE);
			adMaxImage.setVisibility(View.VISIBLE);
			adCountDownLayout.setVisibility(View.VISIBLE);
			adCountDownText.setText(countDownSeconds + "s");
			// post runs the first tick without delay, so the shown count drops by one at once,
			// e.g. 10s then 9s.
			countDownHandler.post(countDownRunnable);
		} else {
			playVideo();
		}

    }

	long countDownSeconds, countDownStopSeconds;
	Handler countDownHandler = new Handler();
	// 广告倒计时，每秒刷新一次
	Runnable countDownRunnable = new Runnable() {
		@Override
		public void run() {
			// Each tick decrements, then plays the video only when the count equals the stop
			// value. With 10 seconds, the video starts on tick 8 (count 2) and the ad hides on
			// tick 10 (count 0). With 1 second, the stop value is 0, so the first tick both plays
			// and hides.
			countDownSeconds--;
			adCountDownText.setText(countDownSeconds + "s");
			if (countDownSeconds == countDownStopSeconds)
				playVideo();
			if (countDownSeconds <= 0) {
				adCountDownLayout.setVisibility(View.GONE);
				adGifImage.setVisibility(View.INVISIBLE);
				adMaxImage.setVisibility(View.GONE);
			} else {
				// Rescheduling ends once the count reaches 0, and the equality check means
				// playVideo runs only once per countdown.
				countDownHandler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * Requires video to be non-null. It starts from watchLength and installs a new
	 * PlayerEventListener on each call, and that listener handles the player's callbacks.
	 */
	protected void playVideo() {
		videoContainer.setBackgroundResource(android.R.color.transparent);
		videoPlayImg.setVisibility(View.GONE);
		actionLayout.setVisibility(View.GONE);
		superPlayer.setTitleText(video.getTitle());
		superPlayer.playVideo(video.getPlayUrl(), watchLength, false);
		superPlayer.setVideoPlayCallback(new PlayerEventListener(superPlayer, video));
		initialCover = false;
		videoStarted = true;
	}

	/**
	 * setVideoSize restores the top margin and the 16:9 heights that enterFullScreen overrode,
	 * before the full-screen window flag is cleared.
	 */
	protected void exitFullScreen() {

		// 设置屏幕方向为竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		superPlayer.setPageType(VideoMediaController.PageType.SHRINK);
		setVideoSize();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		videoOptionLayout.setVisibility(View.GONE);
	}

	/**
	 * Sizes are changed before the landscape request. The player, container and ad layout take
	 * screenWidth as their height, which covers the short side when that width was measured in
	 * portrait, and the top margin is removed.
	 */
	protected void enterFullScreen() {

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) superPlayer.getLayoutParams();
		lp.height = screenWidth;
		superPlayer.setLayoutParams(lp);

		lp = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
		lp.height = screenWidth;
		videoContainer.setLayoutParams(lp);

		lp = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
		lp.topMargin=0;
		videoLayout.setLayoutParams(lp);
		lp = (RelativeLayout.LayoutParams) adLayout.getLayoutParams();// 获取视频布局参数
		lp.height = screenWidth;
		adLayout.setLayoutParams(lp);

		lp=(RelativeLayout.LayoutParams)adSmallLayout.getLayoutParams();
		// The small ad doubles in height and grows wider, e.g. a screen height of 1920 gives 760
		// by 1056.
		lp.height= (int) (screenHeight*0.396f);
		lp.width=(int) (screenHeight*0.55f);
		adSmallLayout.setLayoutParams(lp);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		superPlayer.setPageType(VideoMediaController.PageType.EXPAND);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		videoOptionLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * Ends playback: it pauses, flushes the current segment with end type 0, releases the player
	 * and returns to the cover with its play button. When the player view is GONE, only the pause
	 * happens.
	 */
	protected void stopVideo() {
		if (superPlayer != null) {
			superPlayer.pauseVideo();
		}
		
		if (superPlayer.getVisibility() == View.GONE) {
			return;
		}
		recordEventType = 0;
		uploadPlayRecord();
		superPlayer.releasePlayer();
		videoContainer.setVisibility(View.GONE);
		videoImg.setVisibility(View.VISIBLE);
		videoPlayImg.setVisibility(View.VISIBLE);
		VideoPlayerManager.release();
	}

	/**
	 * Requests a pre-roll patch ad into adLayout. A failed request reports
	 * onPatchAdFinished(false), and a shown ad rebinds views through initViews.
	 */
	private void loadPatchAd() {
		videoImg.setVisibility(View.GONE);
		PatchVideoNative pvn = new PatchVideoNative(this,"YOUR_BAIDU_AD_PLACE_ID", adLayout,
				new PatchVideoNative.IPatchVideoNativeListener() {

					@Override
					public void onAdLoad(String type) {
						Log.e(logTag, "baidu:videopatch:onAdLoad,广告请求成功:: " + type);
						// Stored for the type checks in onAdShow.
						adType = type;
						videoPlayImg.setVisibility(View.GONE);
					}

					@Override
					public void onAdFailed(NativeErrorCode code) {
						Log.e(logTag, "baidu:videopatch:onAdFailed,广告请求失败::: " + code.name());
						onPatchAdFinished(false);
					}

					@Override
					public void playCompletion() {
						Log.e(logTag, "baidu:videopatch:playCompletion,视频播放完成");
					}

					@Override
					public void playError() {
//视频播放错误
						Log.e(logTag, "baidu:videopatch:playError,视频播放错误");

					}

					@Override
					public void onAdShow() {
//广告展示回调。视频第一帧展示，或者图片渲染成功展示
						Log.e(logTag, "baidu:videopatch:onAdShow,视频第一帧展示，或者图片渲染成功展示");
						// Rebinding the views also recreates the comment lists and reapplies
						// setVideoSize.
						initViews();
						if ("video".equals(adType) || "normal".equals(adType)) {

						} else if ("gif".equals(adType)) {

						}

					}

					@Override
					public void onAdClick() {
						Log.i(logTag, "baidu:videopatch:onAdClick,被点击");

					}

				});
        DisplayMetrics metrics = new DisplayMetrics();
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		display.getMetrics(metrics);
		// These locals come from the current display metrics and shadow the fields, which stay
		// unchanged; the ad is requested at full display size.
		int screenWidth = metrics.widthPixels;
		int screenHeight =metrics.heightPixels;
		pvn.requestAd(new RequestParameters.Builder().setWidth(screenWidth).setHeight(screenHeight).downloadAppConfirmPolicy(3).build());
    }

	/**
	 * 播放一段时间后展示分享引导
	 */
	protected void showShareGuide(){

	};



	// 由PlayerEventListener在达到播放次数后调用
	protected void checkPlayLimit(boolean isVisitor) {

	};

	// 前贴片广告结束回调
	protected void onPatchAdFinished(boolean success) {

	};


	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Checks the live session rather than loggedIn, and a guest is prompted with nothing opened.
	 * Otherwise the editor receives the video and the current reply target, and request code 3
	 * identifies its result.
	 */
	protected void openCommentEdit() {
		if (!UserSession.getInstance().isLoggedIn()) {
			UserSession.getInstance().promptLogin(MediaPlayerBaseActivity.this, "登录才能评论哦！", -1);
			return;
		}
		commentPending = true;
		Intent intent = new Intent(this, CommentEditActivity.class);
		intent.putExtra("video", video);
		intent.putExtra("beCommentNickname", beCommentNickname);
		intent.putExtra("beCommentId", beCommentId);
		intent.putExtra("beCommentUserId", beCommentUserId);
		intent.putExtra("commentType", commentType);
		startActivityForResult(intent, 3);
	}

	protected void scrollToComments() {
		// The selected position is the hot-comment count plus 2, e.g. 3 hot comments selects row
		// 5.
		commentListView.setSelection(hotComments.size() + 2);
	}


	/**
	 * Receives player callbacks and routes them to the activity's recording, full-screen, ad and
	 * limit logic. Its video field is the one that was current when playVideo built it.
	 */
	class PlayerEventListener implements PLVideoSuperPlayer.VideoPlayCallback {
		Video video;

		public PlayerEventListener(PLVideoSuperPlayer superPlayer, Video video) {
			this.video = video;
		}

		@Override
		public void onCloseClick() {
			stopVideo();
		}

		@Override
		public void onFullScreenClick() {
			// The requested orientation, not the actual one, decides which way the toggle goes.
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				//竖屏时切换到全屏
				enterFullScreen();
			} else {
				exitFullScreen();
			}
		}

		@Override
		public void onPlayStateChanged(int playStatus) {
			// Status 1 closes the segment with end type 2 and marks the next segment to start as
			// type 2; the small ad shows only when an ad link exists. Any other status hides it.
			if (playStatus == 1) {
				recordEventType = 2;
				uploadPlayRecord();
				recordSource = 2;
				if (StringUtils.isNotBlank(adLink))
					adSmallLayout.setVisibility(View.VISIBLE);
			} else {
				adSmallLayout.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPlaybackComplete() {
			// stopVideo uploads the last segment first. In landscape both positions are zeroed
			// afterwards; in portrait only the start is reset.
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				// exitFullScreen runs first, then stopVideo flushes the last segment, and
				// patchState is set to 1 before the patch ad is requested.
				exitFullScreen();
				stopVideo();
				watchLength = 0;
				playPosition = 0;
				patchState = 1;
				loadPatchAd();

				// From 3 standard plays on, a non-VIP user not flagged for today gets
				// checkPlayLimit(true) and a VIP user gets checkPlayLimit(false). A non-VIP user
				// who is flagged for today gets no call.
				if (AppSettings.getInstance().getPlayVideoStandardCount() >= 3) {
					if (!UserSession.getInstance().isVip() && !AppSettings.getInstance().isPlayVideoDateToday()) {
						checkPlayLimit(true);
					} else if (UserSession.getInstance().isVip()) {
						checkPlayLimit(false);
					}
				}
			} else {
				stopVideo();
				int position = ((ListView) pullToRefreshList.getRefreshableView()).getFirstVisiblePosition();
				patchState = 1;
				loadPatchAd();
				watchLength = 0;
			}
		}

		/**
		 * Tracks the position and counts forward updates toward a standard view; once the count is
		 * -1, only the position is tracked.
		 */
		@Override
		public void onProgressUpdate(int progress) {
			if (playTickCount < 0) {
				playPosition = progress;
				return;
			}
			// A backward jump, such as a seek back, restarts the count, while a repeated value
			// neither counts nor resets.
			if (progress < playPosition) {
				playTickCount = 0;
			} else if (progress != playPosition) {
				playTickCount++;
				// With background play off, each forward update pauses a playing player.
				if (!allowBackgroundPlay) {
				    if (superPlayer.getMediaPlayer() != null && superPlayer.getMediaPlayer().isPlaying())
				        superPlayer.pausePlayback();
                }
				// The share guide fires on the fifth forward update, for free content with the
				// share icon visible.
				if (payContentInfo == null && playTickCount == 5 && shareImg.getVisibility() == View.VISIBLE)
					showShareGuide();
			}
			playPosition = progress;
			// At 120 forward updates the view is tallied. Setting -1 makes the early return above
			// skip all later counting, including the backward-jump reset.
			if (playTickCount >= 120) {
				playTickCount = -1;
				AppSettings.getInstance().incrementPlayVideoStandardCount();
				Log.d("test","todayPlayVideoStandardCount="+AppSettings.getInstance().getPlayVideoStandardCount());
				// Uses the same three-way limit rule as onPlaybackComplete.
				if (AppSettings.getInstance().getPlayVideoStandardCount() >= 3) {
					if (!UserSession.getInstance().isVip() && !AppSettings.getInstance().isPlayVideoDateToday()) {
						checkPlayLimit(true);
					} else if (UserSession.getInstance().isVip()) {
						checkPlayLimit(false);
					}
				}
			}
		}

		/**
		 * Hides the loading icon and the cover once the player is ready, and pauses right away
		 * when background play is off.
		 */
		@Override
		public void onPlaybackPrepared() {
			progressImg.setVisibility(View.GONE);
			videoImg.setVisibility(View.GONE);
            if (!allowBackgroundPlay) {
                if (superPlayer.getMediaPlayer() != null && superPlayer.getMediaPlayer().isPlaying())
                    superPlayer.pausePlayback();
            }
		}

		@Override
		public void onDoubleTap() {

		}

		/**
		 * eventType 1 closes the segment before a seek with end type 1, and eventType 2 opens a
		 * new one at the seek target with start type 1. For example, after watching 0→40 and
		 * seeking to 100, event 1 sends 0→40 and event 2 sets the start to 100. Until progress
		 * reaches 105, any upload attempt sends nothing.
		 */
		@Override
		public void onSeekProgress(int eventType, int progress) {
			if (eventType == 1) {
				recordEventType = 1;
				uploadPlayRecord();

			} else if (eventType == 2) {
				watchLength = progress;
				recordSource = 1;
			}
		}

	}
}
