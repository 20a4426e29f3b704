/*
 * Shows one short video's detail page: the player, the video's metadata, praise, collect, follow,
 * share, flower giving, downloads, recommended videos and a paged comment list. Startup first
 * binds whatever video the base activity already holds, then requests the detail (request 241).
 * Its handler binds the returned video and chains a second request (244) for flower ranks, the ad,
 * music, recommendations and the first comment page. Every server reply comes back through
 * onTaskResult, dispatched by the request code given to sendRequest, so each new request needs a
 * matching case there. Picking a recommended video clears the paging and comment state and reloads
 * the detail in place for nextVideoId, and most views and counters are inherited fields shared
 * with the base class.
 */
package cc.ralnedor.gcw.activity.show;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.home.VideoCourseDetailActivity;
import cc.ralnedor.gcw.activity.me.UserLoginActivity;
import cc.ralnedor.gcw.adapter.ShowCommentAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.compat.CookieSync;
import cc.ralnedor.gcw.compat.NetworkUtils;
import cc.ralnedor.gcw.compat.cache.MediaResourceStore;
import cc.ralnedor.gcw.compat.share.ShareHelper2;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.audio.Audio;
import cc.ralnedor.gcw.entity.show.ShowComment;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.library.appimagepick.ui.PhotoWallActivity;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.videoListPlayer.VideoPlayerManager;
import cc.ralnedor.gcw.listeners.PlayerListenerHelper;
import cc.ralnedor.gcw.param.FlowerGiveParam;
import cc.ralnedor.gcw.param.GainCoinParam;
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
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.FileUtils;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.VideoDownloader;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.dialog.ActionDialog;
import cc.ralnedor.gcw.views.dialog.CoinTaskDialog;
import cc.ralnedor.gcw.views.dialog.FlowerGiveDialog;
import cc.ralnedor.gcw.views.dialog.MediaDownloadDialog;
import cc.ralnedor.gcw.views.dialog.PraiseDialog;
import cc.ralnedor.gcw.views.dialog.VideoMoreDialog;
import cc.ralnedor.gcw.views.item.ShowCommentItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * All view clicks go through the single onClick switch on view id, and player events arrive
 * through PlayerListenerHelper, which this class registers itself with as the callback in
 * initViews2.
 */
public class MediaPlayerCaptureActivity extends MediaPlayerCaptureBaseActivity implements View.OnClickListener, PlayerListenerHelper.PlayerListenerCallback {
	/**
	 * Set once the user accepts the mobile-data warning; after that the play control starts
	 * playback without asking again for the life of this activity.
	 */
	private boolean wifiConfirmed = false;
	private PlayerListenerHelper eventListener;
	/**
	 * Id of the video that resetVideoPlayback loads. It is set from the first recommendation in
	 * handleVideoDetailMore, or from a tapped recommendation, and is 0 when the reply carried no
	 * recommendations.
	 */
	private int nextVideoId = 0;
	private int lastPosition = -1;
	/**
	 * Grows by one with each quick tap on the floating flower button, and the whole batch is sent
	 * in one giveFlower call when the last animation ends.
	 */
	private int pendingFlowerCount; // 待赠送鲜花数量
	/**
	 * Number of flower animations started but not yet ended. Each tap raises it and each
	 * onAnimationEnd lowers it, and only an end seen while it is 1 or less sends the gift, which
	 * is how rapid taps batch into one request.
	 */
	private int flowerClickCount;
	private RelativeLayout flowerAnimationLayout;
	private View videoLayoutPlaceholder;
	private View restartPlayLayout;
	/**
	 * Flower total of the current video. It is seeded from the video in bindVideoInfo and replaced
	 * by the server's figure after a gift succeeds.
	 */
	private int resourceFlowerCount;
	/**
	 * Music info from the most recent detail-more reply that carried some; a reply without music
	 * leaves the earlier value in place.
	 */
	private Audio backgroundMusic;
	/**
	 * Copy of the auto-play setting, read in onCreate. It gates the programmatic play click in
	 * bindVideoInfo and the automatic move to the next video in onPlayStateChanged.
	 */
	private boolean autoPlayEnabled2 = true;
	/**
	 * Counts automatic moves to the next video in onPlayStateChanged. Nothing in this class lowers
	 * it, so with values 0 to 3 passing the check, at most four automatic moves happen per
	 * activity instance.
	 */
	private int retryCount;
	/**
	 * Set in onPause whenever the page left without the comment editor open; onResume resumes the
	 * shared player once on seeing it and then clears it.
	 */
	private boolean pausedForVideoList = false;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置常亮
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// 声明播放
		VideoPlayerManager.getInstance();

		// A fresh random identifier for this page instance, kept in the inherited uuid field.
		uuid = StringUtils.randomAlphanumeric();

		// Order matters here: bindVideoInfo uses restartPlayLayout, which initViews2 sets, and
		// reads autoPlayEnabled2, which must be loaded before the call.
		this.initViews2();
		autoPlayEnabled2 = AppSettings.getInstance().isAutoPlay();
		bindVideoInfo();
		// modulePageName holds the entry refer key; requestVideoDetail reports it to analytics and
		// then overwrites modulePageName with the key it actually used.
		requestVideoDetail(modulePageName);
	}

	private void initViews2() {
		this.flowerAnimationLayout = (RelativeLayout) findViewById(R.id.layout_flower_animation);
		this.videoLayoutPlaceholder = findViewById(R.id.mediaPlayer_videoLayoutPlaceholder);
		// "replay" and the auto-start click the play control
		this.restartPlayLayout = video_playImg;
		// The helper is given this activity as its context and then as its callback target, which
		// is why the class implements PlayerListenerCallback.
		this.eventListener = new PlayerListenerHelper(this);
		this.eventListener.setCallback(this);
		// 添加下拉和上拉刷新事件监听器
		this.commentRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
				// Pull-up loads the next comment page, starting at replyCount with page size
				// commentCount; pull-down is left without any action.
				requestCommentList();
			}
		});
		// Item actions 1 and 2 reply to a comment, 3 and 4 praise one, and 6 and 7 open the action
		// dialog for one. Codes 1, 3 and 6 index the hot list comments, while 2, 4 and 7 index
		// replyComments; position is an index into that list.
		this.commentAdapter = new ShowCommentAdapter(this.replyComments, this.comments, this, new ShowCommentItemView.OnCommentActionListener() {
			@Override
			public void onAction(final int actionId, final int position) {
				// The tapped position is stored in the inherited bannerIndex before any branch
				// runs, whatever the action code.
				bannerIndex = position;
				if (actionId == 1) {// 点击评论
					final ShowComment comment = comments.get(position);
					// The beComment fields name the comment being answered; handleNewComment later
					// uses beCommentId to raise that comment's reply count once the reply is
					// posted.
					beCommentId = comment.getId();
					beCommentUserId = comment.getUserId();
					beCommentNickname = comment.getNickname();
					openCommentEditor();
				} else if (actionId == 2) {
					final ShowComment comment = replyComments.get(position);
					beCommentId = comment.getId();
					beCommentUserId = comment.getUserId();
					beCommentNickname = comment.getNickname();
					openCommentEditor();
				} else if (actionId == 3) {// 点赞评论项
					// Praising needs a logged-in session; without one the user is prompted with
					// the message and no request is sent.
					if (!UserSession.getInstance().isLoggedIn()) {
						UserSession.getInstance().promptLogin(MediaPlayerCaptureActivity.this, "登录才能点赞哦", 3);
						return;
					}
					final ShowComment comment = (ShowComment) comments.get(position);
					// commentPageIndex receives the id of the comment to praise. createDotView
					// sends the request for it, and updateCommentPraise raises the shown count
					// locally without waiting for the reply.
					commentPageIndex = comment.getId();
					createDotView(commentPageIndex);
					updateCommentPraise();
				} else if (actionId == 4) {
					if (!UserSession.getInstance().isLoggedIn()) {
						UserSession.getInstance().promptLogin(MediaPlayerCaptureActivity.this, "登录才能点赞哦", 3);
						return;
					}
					final ShowComment comment = replyComments.get(position);
					commentPageIndex = comment.getId();
					createDotView(commentPageIndex);
					updateCommentPraise();
				} else if (actionId == 6) {
					// Both the reply target and the praise target are set here, because the action
					// dialog opened next can either reply to the comment or praise it.
					final ShowComment comment = comments.get(position);
					beCommentId = comment.getId();
					commentPageIndex = comment.getId();
					beCommentUserId = comment.getUserId();
					beCommentNickname = comment.getNickname();
					showFlowerDialog();
				} else if (actionId == 7) {
					final ShowComment comment = replyComments.get(position);
					beCommentId = comment.getId();
					commentPageIndex = comment.getId();
					beCommentUserId = comment.getUserId();
					beCommentNickname = comment.getNickname();
					showFlowerDialog();
				}
			}
		});
		commentListView.addHeaderView(headerView);
		commentListView.addHeaderView(header1View);
		commentListView.addFooterView(footerView);
		commentRefreshList.setAdapter(this.commentAdapter);
		this.recommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				// Taps are ignored while loadingLayout is visible, which is from the moment a
				// detail request is sent until reply 241 hides it.
				if (loadingLayout.getVisibility() == View.VISIBLE) {
					return;
				}
				// Item type 1 is a playable video that is loaded in place, with playerState 2 sent
				// along as the play state; any other item opens its jump URL with request code 7.
				if(recommendVideos.get(position).getItemType() == 1){
					nextVideoId = recommendVideos.get(position).getId();
					playerState = 2;
					resetVideoPlayback();
				}else {
					UrlUtils.openUrlForResult(MediaPlayerCaptureActivity.this, recommendVideos.get(position).getJumpUrl(), 0, 7);
				}
			}
		});
		this.commentRefreshList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Reaching the end of the list fetches the next comment page, but only once
				// replyComments holds at least one comment.
				if (replyComments.size() <= 0) {
					return;
				}
				requestCommentList();
			}
		});
		// Fades the title bar in as the comment list scrolls. itemHeights caches the height and
		// top of each row while it is first visible, keyed by position, so the scroll offset can
		// still be summed after rows leave the screen.
		this.commentRefreshList.setOnScrollListener(new AbsListView.OnScrollListener() {
			private SparseArray itemHeights = new SparseArray(0);
			private int firstVisibleIndex = 0;

			@Override
			public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
				final int[] location = new int[2];
				commentCountText.getLocationOnScreen(location);
				// Nothing is recorded while isTitleHidden is false, so rows passed during that
				// time stay out of the cache and count as zero height later.
				if (!isTitleHidden) {
					return;
				}
				this.firstVisibleIndex = firstVisibleItem;
				final View v = view.getChildAt(0);
				if (v != null) {
					ItemHeightInfo itemInfo = (ItemHeightInfo) itemHeights.get(firstVisibleItem);
					if (itemInfo == null) {
						itemInfo = new ItemHeightInfo();
					}
					itemInfo.height = v.getHeight();
					itemInfo.top = v.getTop();
					itemHeights.append(firstVisibleItem, itemInfo);

					// The offset is clamped to 250 px. Example: an offset of 100 hides
					// optionLayout and gives the back view alpha 0.4; an offset of 400 shows
					// optionLayout and uses alpha 1.
					int value = computeScrollOffset();
					if (value <= 250) {
						if (isTitleHidden) {
							optionLayout.setVisibility(View.GONE);
						}
					} else {
						if (isTitleHidden) {
							optionLayout.setVisibility(View.VISIBLE);
						}
						value = 250;
					}
					// At offset 0 the transparent title is shown; a negative offset changes
					// neither title layout.
					if (value == 0) {
						titleLayout.setVisibility(View.GONE);
						titleAlphaLayout.setVisibility(View.VISIBLE);
					} else if (value > 0) {
						titleLayout.setVisibility(View.VISIBLE);
						titleAlphaLayout.setVisibility(View.GONE);
						// View.setAlpha exists only from API 11, so older devices just switch
						// between the two title layouts.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							titleBackView.setAlpha((float) value / 250);
						}
					}
				}
			}

			@Override
			public void onScrollStateChanged(final AbsListView view, final int scrollState) {
			}

			// Adds the cached heights of every row above the first visible one, then subtracts
			// that row's top, which is zero or negative when it is partly scrolled off. Example:
			// rows 0 and 1 cached at 300 and 200, first visible row 2 with top -50, gives 300 +
			// 200 + 50 = 550.
			private int computeScrollOffset() {
				int h = 0;
				for (int i = 0; i < firstVisibleIndex; i++) {
					final ItemHeightInfo itemInfo = (ItemHeightInfo) itemHeights.get(i);
					if (itemInfo != null) {
						h += itemInfo.height;
					}
				}

				ItemHeightInfo itemInfo = (ItemHeightInfo) itemHeights.get(firstVisibleIndex);
				if (itemInfo == null) {
					itemInfo = new ItemHeightInfo();
				}
				return h - itemInfo.top;
			}

			// Height and top of a row as last seen while it was the first visible row; a row never
			// seen counts as 0.
			class ItemHeightInfo {
				int height = 0;
				int top = 0;
			}
		});
	}

	/**
	 * Copies the current video into all the detail views. With video null it only marks isPrepared
	 * and shows the placeholder image.
	 */
	private void bindVideoInfo() {
		if (this.video != null) {
			// Auto-start: when there is a play URL, the page was already prepared and playback has
			// not started, the play control is clicked, unless the user paused with auto-play off.
			// isPrepared is set true just below, so a call made after an earlier bindVideoInfo
			// passes that part of the check.
			if (!StringUtils.isBlank(this.video.getPlayUrl()) && isPrepared && !isPlayStarted) {
				if (!isVideoPaused || autoPlayEnabled2) {
					// post runs the click on a later main-thread turn, after this method has
					// finished binding the rest of the views.
					restartPlayLayout.post(new Runnable() {
						@Override
						public void run() {
							restartPlayLayout.performClick();
						}
					});
				}
			}
		}

		isPrepared = true;
		if (StringUtils.isNotBlank(videoUrl)) {
			ImageLoader.displayImage(videoUrl, video_img, video_img.getDrawable());
		}
		if (video == null) {
			return;
		}
		// The video area is sized from the video's reported width and height before the cover
		// image is shown.
		adjustVideoHeight(video.getWidth(), video.getHeight());
		ImageLoader.displayImage(video.getCover(), video_img, video_img.getDrawable());
		resourceFlowerCount = (int) video.getFlowerCount();
		// The download entry appears when the video has a video stream or an audio stream; it is
		// not hidden again when a later video has neither.
		if (video.getHasVideo() == 1 || video.getHasAudio() == 1) {
			downloadLayout.setVisibility(View.VISIBLE);
		}

		// 是否收藏
		if (video.getIfCollect() == 1) {
			// ifCollect 1 shows the filled icon with the Cancel label; any other value shows the
			// empty icon with the Collect label.
			collectImage.setImageDrawable(getResources().getDrawable(R.drawable.collect));
			collectText.setText("取消");
		} else {
			collectImage.setImageDrawable(getResources().getDrawable(R.drawable.nocollect));
			collectText.setText("收藏");
		}

		// 上传时间
		if (StringUtils.isNotBlank(video.getPublishTimeShow())) {
			sendTimeText.setText(video.getPublishTimeShow());
		}

		if (StringUtils.isNotBlank(video.getTitle())) {
			nameText.setVisibility(View.VISIBLE);
			nameText.setText(video.getTitle().toString());
		} else {
			nameText.setVisibility(View.GONE);
		}
		// Appends the topic to the title as a red, clickable "#topic#" tag. Example: title "abc"
		// and topic "t" give "abc #t#" of length 7; the second tmpTopic "#t#" has length 3, so the
		// span covers indices 4 to 7, the whole tag.
		if (StringUtils.isNotBlank(video.getTopic())) {
			final String title = video.getTitle() == null ? "" : video.getTitle();
			String tmpTopic = video.getTopic() + "#";
			final String tmpTitle = title + " #" + tmpTopic;
			tmpTopic = "#" + video.getTopic().toString() + "#";
			final SpannableStringBuilder spBuilder = new SpannableStringBuilder(tmpTitle);
			final ClickableSpan clickSpan = new ClickableSpan() {
				@Override
				public void onClick(final View widget) {
					if (StringUtils.isNotBlank(video.getTopicUrl())) {
						UrlUtils.openUrl(MediaPlayerCaptureActivity.this, video.getTopicUrl(), 1);
					}
				}

				@Override
				public void updateDrawState(final TextPaint ds) {
					ds.setColor(getResources().getColor(R.color.color_red_btn));
					ds.setUnderlineText(false);
				}
			};
			spBuilder.setSpan(clickSpan, tmpTitle.length() - tmpTopic.length(), tmpTitle.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			// LinkMovementMethod is needed for the ClickableSpan to receive taps at all.
			nameText.setMovementMethod(LinkMovementMethod.getInstance());
			nameText.setText(spBuilder);
		}
		// The comment header is built from the video's numeric comment count.
		this.commentCountText.setText("所有评论(" + this.video.getCommentCount() + ")");
		this.surfaceName.setText(this.video.getTitle());
		// The follow buttons are hidden on the viewer's own video and whenever the server sets
		// attentionHidden to 1; the server's attention text replaces the label when it is given.
		if (this.video.getUserId() == UserSession.getInstance().getUserId()) {
			this.attentionButton.setVisibility(View.GONE);
			this.attentionAlphaButton.setVisibility(View.GONE);
		} else {
			if (this.video.getAttentionHidden() == 1) {
				this.attentionButton.setVisibility(View.GONE);
				this.attentionAlphaButton.setVisibility(View.GONE);
			} else {
				this.attentionButton.setVisibility(View.VISIBLE);
				this.attentionAlphaButton.setVisibility(View.VISIBLE);
			}
			if (StringUtils.isNotBlank(this.video.getAttentionText())) {
				this.attentionButton.setText(this.video.getAttentionText());
				this.attentionAlphaButton.setText(this.video.getAttentionText());
			}
		}
		if (!StringUtils.isBlank(this.video.getPlayCountShow())) {
			this.playAndCollectText.setText(this.video.getPlayCountShow());
		}
		// A blank praise count hides the counter and leaves the praise icons as they were.
		if (StringUtils.isBlank(this.video.getPraiseCountShow())) {
			this.praiseCount.setVisibility(View.GONE);
		} else {
			this.praiseCount.setVisibility(View.VISIBLE);
			this.praiseCount.setText(this.video.getPraiseCountShow());
			if (this.video.getPraiseStatus() == 1) {
				this.praiseImage.setImageResource(R.drawable.video_praise);
				this.praiseAlphaImage.setImageResource(R.drawable.video_praise);
				this.heightVideoPraiseImage.setImageResource(R.drawable.video_height_praise_red);
			} else {
				this.praiseImage.setImageResource(R.drawable.video_praise_no);
				this.praiseAlphaImage.setImageResource(R.drawable.praise_white);
				this.heightVideoPraiseImage.setImageResource(R.drawable.video_height_praise);
			}
		}
		this.userHead.setData(this.video.getFigureurl(), this.video.getNickname());
		ImageLoader.displayImage(this.video.getFigureurl(), this.userAlphaImage, R.drawable.default_user_icon);
	}

	private void requestVideoDetail(final String referKey) {
		// The loading overlay shown here blocks recommendation taps until reply 241 hides it
		// again.
		loadingLayout.setVisibility(View.VISIBLE);
		final VideoDetailParam param = new VideoDetailParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setVideoId(this.videoId);
		param.setPlayState(playerState);
		// The key "no" skips analytics and leaves modulePageName alone; null or blank is sent as
		// UNKNOWN. Example: "home" sends referKey "home", logs MEDIAPLAYER_REFER_home and stores
		// "home" in modulePageName.
		if (referKey == null || !referKey.equals("no")) {
			String refer = "UNKNOWN";
			if (!StringUtils.isBlank(referKey)) {
				refer = referKey;
				param.setReferKey(referKey);
			} else {
				param.setReferKey(refer);
			}
			AnalyticsManager.getInstance().onEvent(this, "MEDIAPLAYER_REFER_" + refer);
			Log.d("test", "referKey=" + modulePageName);
			modulePageName = refer;
		}
		Log.d("test", param.toJson().toString());
		sendRequest(param.toJson().toString(), 241, "video/shortvideodetail.json");
		// playerState is one-shot: the value the caller set, 2 for a tapped recommendation or 1
		// after a finished fullscreen play, is sent once and then cleared.
		playerState = 0;
	}

	private void requestVideoDetailMore() {
		final VideoDetailParam param = new VideoDetailParam();
		param.setVideoId(this.videoId);
		// Only the video id goes with this request; the reply (244) carries ranks, the ad, music,
		// recommendations and the first comment page.
		sendRequest(param.toJson().toString(), 244, "video/shortvideodetailmore.json");
	}

	private void requestCommentList() {
		final ShowCommentListParam param = new ShowCommentListParam();
		param.setUserId(UserSession.getInstance().getUserId());
		// The limit and start offset both come from the last server reply and are reset to 0 when
		// a new video is loaded in place.
		param.setLimit(this.commentCount);
		param.setStart(this.replyCount);
		param.setVideoId(this.videoId);
		param.setCommentType(this.commentType);
		sendRequest(param.toJson().toString(), 63, "common/commentlist.json");
	}

	/**
	 * Sends a praise for the given comment id. mineType 3 maps to praise type 6 and every other
	 * value to 5; the reply (191) only shows a toast, since the local count has already been
	 * raised.
	 */
	private void createDotView(final int flag) {
		final ShowCommentPraiseParam param = new ShowCommentPraiseParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setVideoId(videoId);

		if (mineType == 3) {
			param.setMineType(6);
		} else {
			param.setMineType(5);
		}
		param.setCommentId(flag);
		this.sendRequest(param.toJson().toString(), 191, "common/praisecomment.json");
	}

	private void deleteVideo() {
		final VideoDetailParam param = new VideoDetailParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setVideoId(this.videoId);
		// The reply (254) returns the deleted id to the caller and closes this page.
		sendRequest(param.toJson().toString(), 254, "video/deleteshortvideo.json");
	}

	Animation flowerAnimation;

	TextView flowerCountView;

	/**
	 * 播放送花动画
	 */
	private void playFlowerAnimation() {
		// Stars light up 200 ms apart across the first second while the counter layout scales. The
		// medium star is queued at 200 and 600 ms, and the big and small stars at two times each.
		ImageView star1 = (ImageView) findViewById(R.id.img_star_big);
		ImageView star3 = (ImageView) findViewById(R.id.img_star_medium);
		ImageView star4 = (ImageView) findViewById(R.id.img_star_small);
		final ImageView star5 = star3;

		animateStar(star1);
		flowerAnimationLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				animateStar(star3);
			}
		}, 200);

		flowerAnimationLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				animateStar(star4);
			}
		}, 400);

		flowerAnimationLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				animateStar(star5);
			}
		}, 600);

		flowerAnimationLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				animateStar(star1);
			}
		}, 800);
		flowerAnimationLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				animateStar(star4);
			}
		}, 1000);

		// The animation is loaded anew on every tap, so each tap gets its own listener and its own
		// end callback.
		flowerAnimation = AnimationUtils.loadAnimation(this, R.anim.moveto_big_little);
		if (flowerCountView == null) {
			flowerCountView = (TextView) findViewById(R.id.text_flower_count);
		}
		// Shows the running total of the current burst of taps; the third quick tap shows "x 3".
		flowerCountView.setText("x " + pendingFlowerCount);
		flowerAnimationLayout.setVisibility(View.VISIBLE);
		// Clearing first restarts the scale animation from its beginning when taps overlap.
		flowerAnimationLayout.clearAnimation();
		flowerAnimationLayout.startAnimation(flowerAnimation);
		flowerAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(final Animation animation) {
			}

			@Override
			public void onAnimationRepeat(final Animation animation) {
			}

			@Override
			public void onAnimationEnd(final Animation animation) {
				flowerAnimationLayout.setVisibility(View.GONE);
				// Only an end seen with flowerClickCount at 1 or less sends the gift; earlier ends
				// just lower the counter. Example: three taps raise it to 3, the ends at 3 and 2
				// send nothing, and the end at 1 sends 3 flowers and resets pendingFlowerCount.
				if (flowerClickCount <= 1) {
					giveFlower(pendingFlowerCount);
					pendingFlowerCount = 0;
				}
				flowerClickCount--;
			}
		});
	}

	/**
	 * 播放星星动画
	 * 
	 * @param v
	 */
	private void animateStar(final View v) {
		// Each star fades in over 300 ms, fades out over the next 300 ms, and is hidden at 600 ms.
		v.setVisibility(View.VISIBLE);
		final AlphaAnimation alphaAnimation1 = new AlphaAnimation(0, 1);
		alphaAnimation1.setDuration(300);
		v.startAnimation(alphaAnimation1);
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				final AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
				alphaAnimation.setDuration(300);
				v.startAnimation(alphaAnimation);
			}
		}, 300);
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				v.setVisibility(View.GONE);
			}
		}, 600);
	}

	private void showFlowerDialog() {
		// The dialog is built once and reused. Button 0 closes it, 1 replies to the chosen comment
		// and 2 praises it, using the targets that item action 6 or 7 set.
		if (this.actionDialog == null) {
			this.actionDialog = new ActionDialog(this, R.style.FlowerWindowDialog, new ActionDialog.FlowerActionDialogListener() {
				@Override
				public void onActionSelected(final int whichButton) {
					if (whichButton == 0) {
						actionDialog.hide();
					} else if (whichButton == 1) {
						openCommentEditor();
						actionDialog.hide();
					} else if (whichButton == 2) {
						createDotView(commentPageIndex);
						updateCommentPraise();
						actionDialog.hide();
					}

				}
			});
			this.actionDialog.show();
		} else {
			this.actionDialog.show();
		}
	}

	private void updateCommentPraise() {
		// Marks the comment whose id is commentPageIndex as praised and raises its shown count by
		// one. If the hot-list copy is already praised, the method returns before touching the
		// reply list or notifying the adapter.
		for (int i = 0; i < comments.size(); i++) {
			if (commentPageIndex == comments.get(i).getId()) {
				final ShowComment obj = (ShowComment) comments.get(i);
				if (obj.getIfPraise() == 1) {
					return;
				}
				// In the hot list only a numeric count is raised, so "12" becomes "13"; any other
				// text is left as it is.
				if (StringUtils.isDigits(obj.getBePraiseCountShow())) {
					comments.get(i).setBePraiseCountShow("" + (Integer.valueOf(obj.getBePraiseCountShow()) + 1));
				}
				comments.get(i).setIfPraise(1);
			}
		}

		for (int i = 0; i < replyComments.size(); i++) {
			if (replyComments.get(i) != null) {
				if (commentPageIndex == replyComments.get(i).getId()) {
					final ShowComment obj = (ShowComment) replyComments.get(i);
					if (obj.getIfPraise() == 1) {
						return;
					}
					// In the reply list the count is trimmed before parsing, and a blank count
					// becomes "1".
					if (StringUtils.isDigits(obj.getBePraiseCountShow()) && !StringUtils.isBlank(obj.getBePraiseCountShow())) {
						replyComments.get(i).setBePraiseCountShow("" + (Integer.parseInt(obj.getBePraiseCountShow().toString().trim()) + 1));
					} else if (StringUtils.isBlank(obj.getBePraiseCountShow())) {
						replyComments.get(i).setBePraiseCountShow("1");
					}
					replyComments.get(i).setIfPraise(1);
				}
			}
		}
		// A single notify covers changes to both lists, since the adapter was built over both.
		this.commentAdapter.notifyDataSetChanged();
	}

	private CoinTaskDialog coinTaskDialog;

	/**
	 * Claims the WATCH_VIDEO coin reward with the session token; reply 90 goes to handleGainCoin.
	 */
	private void gainWatchCoin() {
		final GainCoinParam param = new GainCoinParam();
		param.setUToken(UserSession.getInstance().getToken());
		param.setCoinType("WATCH_VIDEO");
		Log.d("test", param.toJson().toString());
		sendRequest(param.toJson().toString(), 90, "coin/gain.json");
	}

	/**
	 * 显示观看受限提醒框
	 * 
	 * @param isUnloginedUser
	 */
	@Override
	protected void showPlayLimitTip(final boolean isUnloginedUser) {
		// The base tip is shown first, then this class adds its own handling on top.
		super.showPlayLimitTip(isUnloginedUser);
		// A logged-out user sees the coin task dialog only when the configured type is positive; a
		// logged-in user claims the watch coin directly instead. A logged-out user with type 0
		// gets only the base tip.
		if (isUnloginedUser && AppSettings.getInstance().getUnloginVideoType() > 0) {
			AnalyticsManager.getInstance().onEvent(this, "mediaplayer_watchtimes_cointask_nologin");
			this.coinTaskDialog = new CoinTaskDialog(this, new CoinTaskDialog.CoinTaskListener() {
				@Override
				public void onSelect(final int style) {
					// Request 4 comes back to onActivityResult, which reloads the detail without
					// refer analytics and claims the coin if the login succeeded.
					openActivityForResult(UserLoginActivity.class, new Bundle(), 4);
					coinTaskDialog.dismiss();
				}
			});
			this.coinTaskDialog.show();
		} else {
			if (UserSession.getInstance().isLoggedIn()) {
				gainWatchCoin();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With no current player in the shared manager the page pauses its own player; otherwise
		// playback resumes only if onPause paused it and the comment editor is closed.
		if (VideoPlayerManager.getCurrentPlayer() == null) {
			this.pauseVideo();
		} else if (!isCommenting && pausedForVideoList) {
			VideoPlayerManager.resume();
			pausedForVideoList = false;
			recordType = 2;
		}
		// The page name carries mineType, so different resource types are counted as different
		// pages.
		AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName() + "_" + mineType);
		AnalyticsManager.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Progress is recorded only while playing. A recordStatus of 3, set by the back button
		// before finish, is kept; any other value becomes 2.
		if (videoPlayer.getMediaPlayer() != null && videoPlayer.getMediaPlayer().isPlaying()) {
			if (recordStatus != 3) {
				recordStatus = 2;
			}
			recordPlayProgress();
		}
		// While the comment editor is open the player is left as it is. Otherwise the flag is set
		// even if nothing was playing, so the next onResume calls resume.
		if (!isCommenting) {
			if (videoPlayer.getMediaPlayer() != null && videoPlayer.getMediaPlayer().isPlaying()) {
				VideoPlayerManager.pause();
			}
			pausedForVideoList = true;
		}
		Log.d("test", "isCanResumePlay=" + isCommenting);
		AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName() + "_" + mineType);
		// The action dialog is dismissed so it does not stay attached while the page is in the
		// background.
		if (actionDialog != null) {
			actionDialog.dismiss();
		}
		AnalyticsManager.getInstance().onPause(this);
		clearAnimations();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player is paused after the base teardown has run.
		this.pauseVideo();
		if (moreDialog != null) {
			moreDialog.dismiss();
		}
	}

	/**
	 * 更多操作对话框
	 */
	private VideoMoreDialog moreDialog;

	@Override
	protected void onTaskResult(final NetTask task) {

		// Null results and replies that arrive after finish() are dropped, so a late reply does
		// not update the views of a closing page.
		if (task.result == null || isFinishing()) {
			return;
		}
		// The codes match those given to sendRequest: 241 detail, 244 detail-more, 63 comment
		// page, 64 new comment, 128 collect, 240 video praise, 90 coin, 163 flower gift, 56
		// follow, 216 share info, 191 comment praise and 254 delete.
		switch (task.requestCode) {
		case 241:// 请求视频详情
			final VideoDetailResult videoDetailResult = (VideoDetailResult) task.result;
			if (videoDetailResult.bStatus.code == 0) {
				handleVideoDetail(videoDetailResult);
			} else {
				Toast.makeText(this, videoDetailResult.bStatus.desc, Toast.LENGTH_SHORT).show();
			}
			// The overlay is hidden whatever the status, which lets recommendation taps through
			// again.
			loadingLayout.setVisibility(View.GONE);
			break;

		case 244:// 请求视频详情更多
			final VideoDetailMoreResult videoDetailMoreResult = (VideoDetailMoreResult) task.result;
			if (videoDetailMoreResult.bStatus.code == 0) {
				handleVideoDetailMore(videoDetailMoreResult);
			} else {
				Toast.makeText(this, videoDetailMoreResult.bStatus.desc, Toast.LENGTH_SHORT).show();
			}
			break;
		case 63:// 获取评论列表
			final ShowCommentListResult commentListResult = (ShowCommentListResult) task.result;
			// Pull-to-refresh is completed before the status check, so the spinner stops on
			// failure too.
			this.commentRefreshList.onRefreshComplete();
			if (commentListResult.bStatus.code == 0) {
				handleCommentList(commentListResult);
			}
			break;
		case 64:
			final ShowNewCommentResult newCommentResult = (ShowNewCommentResult) task.result;
			this.handleNewComment(newCommentResult);
			break;
		case 128:// 收藏
			handleCollect((VideoCollectResult) task.result);
			break;
		case 240:// 点赞
			final ShowPraiseResult praiseResult = (ShowPraiseResult) task.result;
			this.handlePraise(praiseResult);
			break;
		case 90:
			this.handleGainCoin((GainCoinResult) task.result);
			break;
		case 163:
			final FlowerGiveResult flowerGiveResult = (FlowerGiveResult) task.result;
			// The user's flower balance is taken from the reply before the status check runs.
			userFlowerCount = flowerGiveResult.userCurrentFlower;
			if (task.result.bStatus.code == 0 && flowerGiveResult != null) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				resourceFlowerCount = flowerGiveResult.resourceCurrentFlower;
				this.playAndCollectText.setText(video.getPlayCountShow());
				this.video.setFlowerCount(resourceFlowerCount);
				this.video.setFlowerCountShow(flowerGiveResult.resourceCurrentFlowerShow);
				this.flowerCountText.setText(this.video.getFlowerCountShow());
				// The rank list is replaced only when the reply carries ranks; otherwise the
				// earlier ranks stay on screen.
				if (flowerGiveResult.flowerRanks.size() > 0) {
					this.flowerRankList.clear();
					this.flowerRankList.addAll(flowerGiveResult.flowerRanks);
					this.flowerAdapter.notifyDataSetChanged();
					this.flowerGiveText.setVisibility(View.GONE);
				}
			}
			this.showToast(task.result.bStatus.desc);
			break;
		case 56:
			handleFollow((UserFollowResult) task.result);
			break;
		case 216:
			// Activity.isDestroyed exists only from API 17; older devices rely on the isFinishing
			// check at the top.
			if (Build.VERSION.SDK_INT >= 17) {// android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
				if (this.isDestroyed() || this.isFinishing()) {
					return;
				}
			}
			final ShareResult shareResult = (ShareResult) task.result;
			// A reply without share content shows its status text instead of opening the share
			// sheet.
			if (shareResult.showShare != null) {
				ShareHelper2.share(shareResult.showShare, this);
			} else {
				this.showToast(shareResult.bStatus.desc);
			}
			break;
		case 191:// 点赞评论项
			PushCidTokenResult prasieResult = (PushCidTokenResult) task.result;
			if (prasieResult.bStatus.code == 0) {
				Toast.makeText(this, prasieResult.bStatus.desc, Toast.LENGTH_SHORT).show();
			}
			break;
		case 254:// 删除视频
			PushCidTokenResult videoDeleteResult = (PushCidTokenResult) task.result;
			if (videoDeleteResult.bStatus.code == 0) {
				this.showToast(videoDeleteResult.bStatus.desc);
				/* 删除成功，返回结果并关闭当前页面 */
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("videoId", video.getId());
				bundle.putInt("btype", 2);
				intent.putExtra("bundle", bundle);
				this.setResult(RESULT_OK, intent);
				this.finish();
			} else {
				this.showToast(videoDeleteResult.bStatus.desc);
			}
			break;
		default:
			break;
		}
		// Any refresh still running is completed after every reply, whichever case handled it.
		if (commentRefreshList.isRefreshing()) {
			commentRefreshList.onRefreshComplete();
		}
	}

	private void handleVideoDetail(VideoDetailResult result) {
		// 需要先暂停之前的统计
		AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName() + "_" + mineType);
		AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName() + "_" + mineType);
		// The inherited recordingStatus is cleared for each detail reply that passes the checks
		// above.
		recordingStatus = 0;
		if (result.videoInfo == null) {
			Toast.makeText(this, result.bStatus.desc, Toast.LENGTH_SHORT).show();
			return;
		}
		userFlowerCount = result.userCurrentFlower;
		video = result.videoInfo;
		// A non-positive id stops here: video has already been replaced, but the views keep their
		// earlier binding and no detail-more request is sent.
		if (this.video.getId() <= 0) {
			return;
		}
		mineType = video.getMineType();
		// mineType 2 uses comment type 5, mineType 3 uses 6 and any other value uses 2; the
		// comment page request sends this type.
		if (mineType == 2) {
			commentType = 5;
		} else if (mineType == 3) {
			commentType = 6;
		} else {
			commentType = 2;
		}
		// A resume position already held is kept; the server's watch length is used only when none
		// is set.
		if (this.video.getWatchLength() > 0 && watchLength <= 0) {
			watchLength = this.video.getWatchLength();
		}
		// This second bind is the one that can click the play control, because the earlier bind
		// has already set isPrepared.
		this.bindVideoInfo();

		this.enableClickableViews();
		if (result.canGiveFlower == 1) {
			this.flower_layout.setVisibility(View.VISIBLE);
			this.flowerCountText.setText(this.video.getFlowerCountShow());
		} else {
			this.flower_layout.setVisibility(View.GONE);
		}
		// sourceType 1 opens the flower dialog at once, sourceType 2 does nothing more here, and
		// sourceType 3 opens the comment editor at the end of handleVideoDetailMore.
		if (this.sourceType == 1) {
			this.flowerLayout.performClick();
		} else if (this.sourceType == 2) {

		}
		requestVideoDetailMore();
	}

	private void handleVideoDetailMore(final VideoDetailMoreResult result) {
		// Flower ranks are refreshed only while the flower area is shown, and an empty rank list
		// shows the prompt text instead.
		if (this.flower_layout.getVisibility() == View.VISIBLE) {
			this.flowerGiveText.setVisibility(View.GONE);
			this.flowerRankList.clear();
			if (result.flowerRanks.size() > 0) {
				this.flowerGiveText.setVisibility(View.GONE);
				this.flowerRankList.clear();
				this.flowerRankList.addAll(result.flowerRanks);
			} else {
				this.flowerGiveText.setVisibility(View.VISIBLE);
			}
			flowerAdapter.notifyDataSetChanged();
		}
		if (result.startAd == null || result.startAd.getMediaUrl() == null) {
			ad_layout.setVisibility(View.GONE);
		} else {
			showAdBanner(result.startAd);
		}
		// The click listener reads result.musicInfo at tap time, so it opens the jump URL of the
		// reply that set it.
		if (result.musicInfo != null) {
			backgroundMusic = result.musicInfo;
			this.musicLayout.setVisibility(View.VISIBLE);
			this.musicNameText.setText(result.musicInfo.getName());
			this.countNameText.setText(result.musicInfo.getAuthor());
			this.musicLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					if (StringUtils.isNotBlank(result.musicInfo.getJumpUrl())) {
						UrlUtils.openUrl(MediaPlayerCaptureActivity.this, result.musicInfo.getJumpUrl(), 1);
					}
				}
			});
		}

		// videoList.size() is read directly, so the reply is expected to carry a list, possibly
		// empty.
		List<Video> videoList = result.videoList;
		if (videoList.size() > 0) {
			nextVideoId = videoList.get(0).getId();
		} else {
			nextVideoId = 0;
		}

		// An empty list leaves the earlier recommendations on screen while nextVideoId has already
		// become 0.
		if (videoList.size() > 0) {
			recommendVideos.clear();
			recommendVideos.addAll(videoList);
		}
		recommendAdapter.notifyDataSetChanged();
		commentAdapter.notifyDataSetChanged();
		// Hot comments are replaced only when the reply has some. The reply list is cleared in
		// both branches, and the empty-state layout shafaLayout is shown when the reply has no
		// comments.
		commentRefreshList.post(new Runnable() {
			@Override
			public void run() {
				List<ShowComment> replys = result.videoComments;
				if (result.showHotComments.size() > 0) {
					comments.clear();
					comments.addAll(result.showHotComments);
				}
				if (replys != null && replys.size() > 0) {
					replyComments.clear();
					replyComments.addAll(replys);
					shafaLayout.setVisibility(View.GONE);
				} else {
					replyComments.clear();
					shafaLayout.setVisibility(View.VISIBLE);
				}
				commentAdapter.notifyDataSetChanged();
			}
		});
		// These become the limit and start offset of the next comment page request.
		commentCount = result.commentLimit;
		replyCount = result.commentStart;
		// Counts these replies in settings; the rating dialog shows once, on the reply that finds
		// the stored value at 2, which is the third counted one.
		int count = AppSettings.getInstance().getInt(MainConstants.mineDetailCaptureEnterCountKey, 0);
		AppSettings.getInstance().putInt(MainConstants.mineDetailCaptureEnterCountKey, count + 1);
		if (count == 2) {
			PraiseDialog praiseDialog = new PraiseDialog(this);
			praiseDialog.show();
		}
		if (sourceType == 3) {
			openCommentEditor();
		}
	}

	/**
	 * 处理视频点赞结果
	 * 
	 * @param result
	 */
	private void handlePraise(final ShowPraiseResult result) {
		// The server message is shown first. On success the server's count replaces the local one
		// and the icons switch to the praised state, which the click had already set before the
		// reply.
		final String message = result.bStatus.desc;
		if (message != null && message.trim().length() > 0) {
			this.showToast(message);
		}
		if (result.bStatus.code != 0) {
			return;
		}
		this.video.setPraiseCountShow(result.praiseCountShow);
		this.praiseCount.setText(this.video.getPraiseCountShow());
		this.video.setPraiseStatus(1);
		this.praiseImage.setImageResource(R.drawable.video_praise);
		this.praiseAlphaImage.setImageResource(R.drawable.video_praise);
		this.heightVideoPraiseImage.setImageResource(R.drawable.video_height_praise_red);
	}

	/**
	 * 处理获取评论更多的数据
	 * 
	 * @param result
	 */
	private void handleCommentList(final ShowCommentListResult result) {
		if (result == null) {
			return;
		}
		// An empty page while comments are listed ends the paging: the no-more text appears and
		// pull-to-refresh is disabled. An empty page with nothing listed falls through and only
		// takes the new offsets.
		if (result.showComments == null || result.showComments.size() <= 0) {
			if (this.replyComments.size() > 0) {
				noMoreDataText.setVisibility(View.VISIBLE);
				commentRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
				return;
			}
		}
		// A zero limit or zero start marks the first page, so the list is replaced instead of
		// appended to.
		if (this.commentCount == 0 || this.replyCount == 0) {
			replyComments.clear();
		}
		if (result.showComments != null) {
			replyComments.addAll(result.showComments);
		}
		// The next request continues from the start and limit the server returned.
		this.commentCount = result.limit;
		this.replyCount = result.start;
		commentAdapter.notifyDataSetChanged();
	}

	/**
	 * 处理评论结果
	 * 
	 * @param result
	 */
	private void handleNewComment(final ShowNewCommentResult result) {
		// A null result comes from the catch in onActivityResult when sending the comment threw.
		if (result == null) {
			return;
		}
		final String message = result.bStatus.desc;
		if (result.bStatus.code != 0) {
			this.showToast(message);
			return;
		}
		// beCommentId is non-zero only when replying to an existing comment. The listed comment
		// with that id has its reply count raised.
		if (this.beCommentId > 0) {
			for (ShowComment c : replyComments) {
				if (c != null && c.getId() == beCommentId) {
					c.setBeCommentCount(c.getBeCommentCount() + 1);
					break;
				}
			}
		}

		// The empty-state layout goes away once the first comment appears.
		if (shafaLayout.isShown()) {
			shafaLayout.setVisibility(View.GONE);
		}
		// The new comment is put at the top of the list, where scrollToLatestComment finds it.
		replyComments.add(0, result.comment);
		commentAdapter.notifyDataSetChanged();
		this.video.setCommentCountShow(result.commentCountShow);
		this.commentCountText.setText("所有评论(" + this.video.getCommentCount() + ")");
		// When the reply grants coins the status message is not shown here.
		if (result.coin <= 0) {
			this.showToast(message);
		}
		// With more than two comments listed, the list scrolls to the newest one on a later turn,
		// after the adapter has applied the insertion.
		if (replyComments.size() > 2) {
			commentRefreshList.post(new Runnable() {
				@Override
				public void run() {
					scrollToLatestComment();
				}
			});
		}
	}

	/**
	 * 处理收藏结果
	 * 
	 * @param result
	 */
	private void handleCollect(final VideoCollectResult result) {
		if (result == null) {
			return;
		}
		final String message = result.bStatus.desc;
		if (message != null && message.trim().length() > 0) {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
		// collectType 1 means the video is now collected; any other value means it is not.
		if (result.collectType == 1) {
			this.collectImage.setImageDrawable(getResources().getDrawable(R.drawable.collect));
			this.collectText.setText("取消");
		} else {
			this.collectImage.setImageDrawable(getResources().getDrawable(R.drawable.nocollect));
			this.collectText.setText("收藏");
		}
		this.playAndCollectText.setText(this.video.getPlayCountShow());
	}

	/**
	 * 作品关注结果
	 * 
	 * @param result
	 */
	private void handleFollow(final UserFollowResult result) {
		if (result == null) {
			return;
		}
		final String message = result.bStatus.desc;
		if (message != null && message.trim().length() > 0) {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
		// followUId above 0 confirms the change. followType 1 means the user now follows, so both
		// buttons hide; any other value shows them again with the follow label.
		if (result.followUId > 0) {
			if (result.followType == 1) {
				this.attentionButton.setVisibility(View.GONE);
				this.attentionAlphaButton.setVisibility(View.GONE);
				this.attentionButton.setText("已关注");
				this.attentionAlphaButton.setText("已关注");
			} else {
				this.attentionButton.setVisibility(View.VISIBLE);
				this.attentionAlphaButton.setVisibility(View.VISIBLE);
				this.attentionButton.setText("+ 关注");
				this.attentionAlphaButton.setText("+ 关注");
			}
		}
	}

	/**
	 * 获取用户观看获取的金币
	 * 
	 * @param result
	 */
	private void handleGainCoin(final GainCoinResult result) {
		if (isFinishing()) {
			return;
		}
		// Code 254 is handled like a granted reward: both branches store today's date and reset
		// the standard play count. Any other failure changes nothing.
		if (result.bStatus.code == 0 && result.coin > 0) {
			AppSettings.getInstance().savePlayVideoDateToday();
			AppSettings.getInstance().resetPlayVideoStandardCount();
		} else if (result.bStatus.code == 254) {
			AppSettings.getInstance().savePlayVideoDateToday();
			AppSettings.getInstance().resetPlayVideoStandardCount();
		}
	}

	/**
	 * 分享视频
	 * 
	 * @param type
	 * @param resourceId
	 */
	private void shareVideo(final int type, final int resourceId) {
		// The share position is sent fixed at 5, and reply 216 opens the share sheet with the
		// returned content.
		final ShareParam param = new ShareParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setResourceId(resourceId);
		param.setResourceType(type);
		param.setResourcePosition(5);
		Log.d("test", param.toJson().toString());
		sendRequest(param.toJson().toString(), 216, "common/getshareinfo.json");
		showToast("正在获取分享信息，请稍后...");
	}

	@Override
	protected void onPlayEnded() {
		super.onPlayEnded();
		// A placeholder plays its animation over the video and hides itself when done.
		videoLayoutPlaceholder.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(MediaPlayerCaptureActivity.this, R.anim.moveto_big);
		videoLayoutPlaceholder.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				videoLayoutPlaceholder.setVisibility(View.GONE);
			}
		});
		// The praise control is then clicked, which sends a praise only when the user is logged in
		// and has not praised yet; the floating praise button reaches this method too.
		praiseImage.performClick();
	}

	@Override
	protected void onPlayStateChanged(boolean isPlaying) {
		super.onPlayStateChanged(isPlaying);
		// With true and auto-play on, the first four calls move to the next video. After that, or
		// with false, or with auto-play off, the play controls are shown and the restart control
		// is hidden.
		if (isPlaying) {
			if (retryCount <= 3 && autoPlayEnabled2) {
				retryCount++;
				resetVideoPlayback();
			}else {
				playControlLayout.setVisibility(View.VISIBLE);
				restartPlayLayout.setVisibility(View.GONE);
			}
		}else {
			playControlLayout.setVisibility(View.VISIBLE);
			restartPlayLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载下一个视频
	 */
	private void resetVideoPlayback() {
		// Clears the paging and comment state and loads nextVideoId in place. If nextVideoId is 0
		// because no recommendations came back, videoId becomes 0.
		playControlLayout.setVisibility(View.GONE);
		restartPlayLayout.setVisibility(View.VISIBLE);
		replyCount = 0;
		commentCount = 0;
		videoId = nextVideoId;
		isPlayStarted = false;
		comments.clear();
		replyComments.clear();
		// The refer key comes from the first current recommendation and is read before the list is
		// cleared; with none, the empty key is reported as UNKNOWN.
		if (recommendVideos.size() > 0) {
			requestVideoDetail(recommendVideos.get(0).getReferKey());
		} else {
			requestVideoDetail("");
		}
		recommendVideos.clear();
		recommendAdapter.notifyDataSetChanged();
		commentAdapter.notifyDataSetChanged();
	}

	/**
	 * 赠送鲜花
	 * 
	 * @param count
	 */
	private void giveFlower(final int count) {
		final FlowerGiveParam param = new FlowerGiveParam();
		param.setResourceId(videoId);
		param.setUserId(UserSession.getInstance().getUserId());
		// mineType 3 maps to record type 6 and any other value to 5, the same mapping as the
		// comment praise.
		if (mineType == 3) {
			param.setFlowerRecordType(6);
		} else {
			param.setFlowerRecordType(5);
		}
		param.setFlowerCount(count);
		param.setUToken(UserSession.getInstance().getToken());
		Log.d("test", param.toJson().toString());
		sendRequest(param.toJson().toString(), 163, "flower/giveflower.json");
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.mediaPlayer_optionLayout:
			// A new top-level comment: clearing the reply target makes handleNewComment skip the
			// reply-count update.
			beCommentId = 0;
			beCommentNickname = "";
			beCommentUserId = 0;
			openCommentEditor();
			break;
		case R.id.mediaPlayer_name_expandImg:
			// Toggles the title between one and two lines: if the last laid-out line is ellipsized
			// it expands to two lines, otherwise it collapses to one.
			Layout layout = nameText.getLayout();
			int lineCount = layout.getLineCount();
			if (lineCount > 0) {
				int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
				if (ellipsisCount > 0) {
					Log.d("test", "有省略");
					nameText.setMaxLines(2);
					nameExpandImage.setImageResource(R.drawable.choose_black_up);
				} else {
					Log.d("test", "无省略");
					nameText.setMaxLines(1);
					nameExpandImage.setImageResource(R.drawable.choose_black);
				}
			}
			break;
		case R.id.mediaPlayer_name:
			nameExpandImage.performClick();
			break;
		// The alpha variants pass their clicks on to their solid twins, so each action is handled
		// in one place.
		case R.id.video_moreLayout_alpha:
			this.moreLayout.performClick();
			break;
		case R.id.video_back1_alpha:
			this.backButton.performClick();
			break;
		case R.id.video_moreLayout:
			if (this.moreDialog == null) {
				// The dialog type is fixed when the dialog is first created: 2 for the video's
				// owner, 3 for anyone else or a logged-out user.
				int type = 0;
				if (UserSession.getInstance().getUserId() <= 0 || video.getUserId() != UserSession.getInstance().getUserId()) {
					type = 3;
				} else {
					type = 2;
				}
				this.moreDialog = new VideoMoreDialog(MediaPlayerCaptureActivity.this, R.style.FlowerWindowDialog, type, new VideoMoreDialog.MoreDialogListener() {
					@Override
					public void onMoreOption(final int style) {
						// Style 0 closes the dialog, 4 goes to the delete confirmation and 5 opens
						// the report page with mineId set to videoId.
						if (style == 0) {
							moreDialog.hide();
						} else if (style == 4) {
							deleteVideoLayout.performClick();
						} else if (style == 5) {
							final String reportUrl = AppSettings.getInstance().getMineReportUrl() + "?mineId=" + videoId;
							UrlUtils.openUrl(MediaPlayerCaptureActivity.this, reportUrl, 1);
						}
					}
				});
				this.moreDialog.show();
			} else {
				this.moreDialog.show();
			}
			break;
		case R.id.mediaPlayer_deleteVideoLayout:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确定删除该视频吗？");
			builder.setTitle("提示");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteVideo();
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			break;
		case R.id.mediaPlayer_closeImg:
			// Stops playback and clears the resume position and the inherited auto-play flag, so
			// the next tap on the play control skips the network checks.
			this.pauseVideo();
			watchLength = 0;
			autoPlayEnabled = false;
			lastPlayPosition = 0;
			closeImage.setVisibility(View.GONE);
			break;
		case R.id.img_heightVideo_comment:
			AnalyticsManager.getInstance().onEvent(this, "heightvideodetail_suspend_comment");
			optionLayout.performClick();
			break;
		case R.id.img_heightVideo_flower:
			AnalyticsManager.getInstance().onEvent(this, "heightvideodetail_suspend_flower");
			// A tap that would go over the balance resets the pending count and opens the full
			// flower dialog instead. Example: with a balance of 2 and 2 pending, the third tap
			// needs 3, which is more than 2.
			if (pendingFlowerCount + 1 > userFlowerCount) {
				showToast("您的鲜花数量不足");
				pendingFlowerCount = 0;
				flowerLayout.performClick();
				return;
			}
			pendingFlowerCount += 1;
			flowerClickCount++;
			playFlowerAnimation();
			break;
		case R.id.img_heightVideo_praise:
			AnalyticsManager.getInstance().onEvent(this, "heightvideodetail_suspend_praise");
			onPlayEnded();
			break;
		case R.id.mediaPlayer_flowerLayout:
			if (!UserSession.getInstance().isLoggedIn()) {
				UserSession.getInstance().promptLogin(MediaPlayerCaptureActivity.this, "登录才能送花哦", 3);
				return;
			}
			// isVipUser caches the login state; when it differs from the current one, the flower
			// balance is reloaded from the session.
			if (isVipUser != UserSession.getInstance().isLoggedIn()) {
				userFlowerCount = UserSession.getInstance().getFlowerCount();
				isVipUser = UserSession.getInstance().isLoggedIn();
			}
			// loadingDialog holds the flower dialog, which reply 163 dismisses on success.
			this.loadingDialog = new FlowerGiveDialog(MediaPlayerCaptureActivity.this, R.style.FlowerWindowDialog, userFlowerCount, new FlowerGiveDialog.FlowerGiveListener() {
				@Override
				public void onGive(final int count, final int type) {
					switch (type) {
					case 1:
						// Type 1 gives a positive count, type 2 closes the dialog, and other types
						// do nothing.
						if (count <= 0) {
							return;
						}
						giveFlower(count);
						break;
					case 2:
						loadingDialog.dismiss();
						break;
					default:
						break;
					}
				}
			});
			this.loadingDialog.show();
			break;
		case R.id.mediaPlayer_praiseImg_alpha:
			this.praiseImage.performClick();
			break;
		case R.id.mediaPlayer_praiseImg:
			// 点赞
			if (!UserSession.getInstance().isLoggedIn()) {
				UserSession.getInstance().promptLogin(MediaPlayerCaptureActivity.this, "登录才能点赞哦", -1);
				return;
			}
			// An already praised video is not sent again, so each video gets at most one praise
			// request per loaded state.
			if (this.video.getPraiseStatus() == 1) {
				return;
			}
			clearAnimations();
			final ShowPraiseParam param = new ShowPraiseParam();
			param.setVideoId(this.video.getId());
			param.setUserId(UserSession.getInstance().getUserId());
			param.setOwnerId(this.video.getUserId());
			param.setMineType(this.mineType);
			sendRequest(param.toJson().toString(), 240, "mine/praise.json");
			// Status 0 becomes 1 before any reply arrives, and handlePraise later confirms it with
			// the server's count.
			this.video.setPraiseStatus(this.video.getPraiseStatus() == 0 ? 1 : 0);
			if (this.video.getPraiseStatus() == 1) {
				this.praiseImage.setImageResource(R.drawable.video_praise);
				this.praiseAlphaImage.setImageResource(R.drawable.video_praise);
				this.heightVideoPraiseImage.setImageResource(R.drawable.video_height_praise_red);
			} else {
				this.praiseImage.setImageResource(R.drawable.video_praise_no);
				this.praiseAlphaImage.setImageResource(R.drawable.praise_white);
				this.heightVideoPraiseImage.setImageResource(R.drawable.video_height_praise);
			}
			break;
		case R.id.mediaPlayer_attentionBtn_alpha:
			this.attentionButton.performClick();
			break;
		case R.id.mediaPlayer_attentionBtn:
			// 关注
			if (!UserSession.getInstance().isLoggedIn()) {
				UserSession.getInstance().promptLogin(MediaPlayerCaptureActivity.this, "登录才能关注哦", 3);
				return;
			}
			final UserFollowParam userFollowParam = new UserFollowParam();
			userFollowParam.setUserId(UserSession.getInstance().getUserId());
			userFollowParam.setFollowUserId(this.video.getUserId());
			// mineType 3 follows with type 7 and any other value with type 6.
			if (mineType == 3) {
				userFollowParam.setFollowType(7);
			} else {
				userFollowParam.setFollowType(6);
			}
			this.sendRequest(userFollowParam.toJson().toString(), 56, "uc/follow.json");
			break;
		case R.id.mediaPlayer_userImg_alpha:
			this.userHead.performClick();
			break;
		case R.id.mediaPlayer_userImg:
			// Course videos (type 3) open the course page; others open the zone URL, falling back
			// to the topic URL when the zone URL is null or empty.
			if (this.video.getVideoType() == 3) {
				Intent intent = new Intent(this, VideoCourseDetailActivity.class);
				intent.putExtra("courseId", video.getCourseId());
				startActivityForResult(intent, 4);
			} else {
				String url = "";
				if (this.video.getZoneUrl() != null && !this.video.getZoneUrl().equals("")) {
					url = this.video.getZoneUrl();
				} else {
					url = this.video.getTopicUrl();
				}
				UrlUtils.openUrlForResult(MediaPlayerCaptureActivity.this, url, 0, 5);
			}
			break;
		case R.id.video_shareLayout_alpha:
			this.shareLayout.performClick();
			break;
		case R.id.video_shareLayout:
			if (video == null) {
				return;
			}
			// mineType 3 shares as resource type 14 and any other value as 13.
			final int type = mineType == 3 ? 14 : 13;
			shareVideo(type, video.getId());
			break;
			
		case R.id.video_back1:
			// recordStatus 3 is set before finish, so the onPause that follows keeps it instead of
			// writing 2.
			recordStatus = 3;
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("show", video);
			bundle.putInt("btype", 1);
			intent.putExtra("bundle", bundle);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.mediaPlayer_collectLayout:
			if (!UserSession.getInstance().isLoggedIn()) {
				UserSession.getInstance().promptLogin(MediaPlayerCaptureActivity.this, "登录才能收藏哦", 3);
				return;
			}
			int userId = UserSession.getInstance().getUserId();
			VideoCollectParam collectParam = new VideoCollectParam();
			collectParam.setVideoId(video.getId());
			collectParam.setUserId(userId);
			this.sendRequest(collectParam.toJson().toString(), 128, "video/collect.json");
			break;
		case R.id.mediaPlayer_VideoPlayImg:
			// With the inherited autoPlayEnabled on, cookies are synced, a missing network shows a
			// toast, and mobile data asks once per page before playing; with it off, playback
			// starts directly.
			if (autoPlayEnabled) {
				CookieSync.sync(this);
				if (NetworkUtils.isNetworkAvailable(this)) {
					if (!wifiConfirmed && !NetworkUtils.isWifi()) {
						AlertDialog.Builder builder1 = new AlertDialog.Builder(this).setTitle(R.string.notice_title).setMessage(R.string.not_wifi_tip);
						// 设置按钮
						builder1.setPositiveButton(this.getString(R.string.not_wifi_goon), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, final int which) {
								dialog.dismiss();
								wifiConfirmed = true;
								videoContainer.setVisibility(View.VISIBLE);
								showVideoPlayer();
							}
						});
						builder1.setNegativeButton(this.getString(R.string.not_wifi_cancle), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, final int which) {
								dialog.dismiss();
							}
						});
						builder1.show();
					} else {
						videoContainer.setVisibility(View.VISIBLE);
						showVideoPlayer();
					}
				} else {
					Toast.makeText(MediaPlayerCaptureActivity.this, "网络未连接,请检查后重试。", Toast.LENGTH_SHORT).show();
				}
			} else {
				videoContainer.setVisibility(View.VISIBLE);
				showVideoPlayer();
			}
			break;
		case R.id.mediaPlayer_next_play_layout:
			// Up to 20 photos can be picked; the result comes back as request 8.
			Intent picUploadIntent = new Intent(this, PhotoWallActivity.class);
			picUploadIntent.putExtra("maxCount", 20);
			startActivityForResult(picUploadIntent, 8);

			break;
		case R.id.mediaPlayer_restart_play_layout:
			// restartPlayLayout is the play control, so this tap has the same effect as tapping
			// play.
			restartPlayLayout.performClick();
			break;
		case R.id.mediaPlayer_downloadLayout:
			if (!UserSession.getInstance().isLoggedIn()) {
				UserSession.getInstance().promptLogin(MediaPlayerCaptureActivity.this, "登录才能下载哦", 3);
				return;
			}
			// Stored audio is looked up by audio URL and stored video by the video id as a string.
			// A found entry or a file named after the title with .mp3 or .mp4 counts as
			// downloaded.
			compatHelper = MediaResourceStore.getInstance();
			if (video.getHasAudio() == 1) {
				adHelper = compatHelper.findByResourceId(video.getAudioUrl());
			}
			if (video.getHasVideo() == 1) {
				adHelperSecondary = compatHelper.findByResourceId(video.getId() + "");
			}
			tipDialog = new MediaDownloadDialog(MediaPlayerCaptureActivity.this, new MediaDownloadDialog.DownloadOptionListener() {
				@Override
				public void onOptionSelected(final int option) {
					if (option == 1) {// 下载音频
						// Option 1 downloads audio, 2 video and 3 both, each keyed by the video
						// id.
						new VideoDownloader(MediaPlayerCaptureActivity.this).downloadAudio(videoId + "", video.getAudioUrl(), video.getTitle(), video.getPlayUrl());
					} else if (option == 2) {// 下载视频
						new VideoDownloader(MediaPlayerCaptureActivity.this).downloadVideo(videoId + "", video.getTitle(), video.getPlayUrl());
					} else if (option == 3) {// 下载全部
						new VideoDownloader(MediaPlayerCaptureActivity.this).downloadAudio(videoId + "", video.getAudioUrl(), video.getTitle(), video.getPlayUrl());
						new VideoDownloader(MediaPlayerCaptureActivity.this).downloadVideo(videoId + "", video.getTitle(), video.getPlayUrl());
					}
				}
			});
			tipDialog.show();
			if (video.getHasAudio() == 1) {
				tipDialog.selectOption(1);
			}
			if (video.getHasVideo() == 1) {
				tipDialog.selectOption(2);
			}
			// When both streams are present the combined option 3 is hidden; otherwise each stream
			// already present hides its own option.
			if ((adHelper != null || FileUtils.containsVideoNamed(this, video.getTitle() + ".mp3")) && (adHelperSecondary != null || FileUtils.hasVideoNamed(this, null, video.getTitle() + ".mp4"))) {
				tipDialog.hideOption(3);
			} else {
				if (adHelper != null || FileUtils.containsVideoNamed(this, video.getTitle() + ".mp3")) {
					tipDialog.hideOption(1);
				}
				if (adHelperSecondary != null || FileUtils.hasVideoNamed(this, null, video.getTitle() + ".mp4")) {
					tipDialog.hideOption(2);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// The back key goes through the back button, so it returns the same result and sets the
		// same record status.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backButton.performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		shareApi.onActivityResult(requestCode, resultCode, data);
		// Request 1 returns a position from another player screen. Within 3 s of the end, for
		// example duration 60000 and position 58000, the video counts as finished: the position
		// resets, playerState 1 is set for the next detail request and onPlayStateChanged(true)
		// may move to the next video. Otherwise playback resumes from that position.
		if (requestCode == 1) {
			int currentPosition = data.getIntExtra("position", 0);
			watchLength = currentPosition;
			if (videoPlayer.getMediaPlayer().getDuration() - currentPosition <= 3 * 1000) {
				watchLength = 0;
				this.currentPosition = 0;
				pauseVideo();
				playerState = 1;
				onPlayStateChanged(true);
				// After three or more standard plays, a logged-in user always gets the tip, and a
				// logged-out user gets it only when no play date for today is stored.
				if (AppSettings.getInstance().getPlayVideoStandardCount() >= 3) {
					if (UserSession.getInstance().isLoggedIn() || AppSettings.getInstance().isPlayVideoDateToday()) {
						if (UserSession.getInstance().isLoggedIn()) {
							showPlayLimitTip(false);
						}
					} else {
						showPlayLimitTip(true);
					}
				}
			} else {
				videoPlayer.play(VideoPlayerManager.getInstance(), video.getPlayUrl(), currentPosition, false);
			}
		} else if (requestCode == 3) {
			// The comment editor returns a ready request body, which is sent as request 64;
			// isCommenting is cleared first so a later onResume can resume playback again.
			isCommenting = false;
			if (data != null && data.getStringExtra("comment") != null) {
				try {
					this.sendRequest(data.getStringExtra("comment"), 64, "common/newcomment.json");
				} catch (Exception e) {
					handleNewComment(null);
				}
			}
		} else if (requestCode == 4) {
			// Request 4 follows the login prompt: the detail reloads without refer analytics, and
			// a user who is now logged in claims the watch coin.
			requestVideoDetail("no");
			if (UserSession.getInstance().getUserId() > 0) {
				gainWatchCoin();
			}
		} else if (requestCode == 8 && resultCode == RESULT_OK) {
			// The picked paths are passed on to the edit screen with request 6.
			ArrayList<String> selectedFiles = data.getStringArrayListExtra("paths");
			Bundle picture = new Bundle();
			picture.putStringArrayList("paths", selectedFiles);
			openActivityForResult(PhotographEditActivity.class, picture, 6);
		}
	}

	@Override
	public void onSoftKeyboardChanged(boolean isOpen, int keyboardHeight) {
		// The option bar is hidden while the soft keyboard is open and shown again once it closes.
		if (isOpen) {
			if (optionLayout.getVisibility() == View.VISIBLE) {
				optionLayout.setVisibility(View.GONE);
			}
		} else {
			if (optionLayout.getVisibility() == View.GONE) {
				optionLayout.setVisibility(View.VISIBLE);
			}
			Log.d("test", "软键盘隐藏");
		}
	}
}
