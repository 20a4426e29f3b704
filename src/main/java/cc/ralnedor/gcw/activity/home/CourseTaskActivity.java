/*
 * Shows one course task: a header with its title, commit count, description and demo video, above
 * a staggered grid of submitted works split into a latest tab (1) and a hot tab (2). Each tab
 * keeps its own paging cursor and cache list. A pull or the initial refresh calls refreshData,
 * which sends the task-detail request (code 250) and the list request (code 242). onTaskResult
 * routes each reply by request code, and list replies use listTabs to find their tab. The publish
 * button starts capture or picking screens, and any return with request code 6 reloads the latest
 * tab and switches to it.
 */
package cc.ralnedor.gcw.activity.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.show.CaptureActivity;
import cc.ralnedor.gcw.activity.show.MediaPlayerCaptureActivity;
import cc.ralnedor.gcw.activity.show.NewShowActivity;
import cc.ralnedor.gcw.activity.show.PhotographEditActivity;
import cc.ralnedor.gcw.activity.show.ShowDetailActivity;
import cc.ralnedor.gcw.adapter.ShowMineAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.compat.NetworkUtils;
import cc.ralnedor.gcw.compat.CookieSync;
import cc.ralnedor.gcw.compat.share.ShareHelper2;
import cc.ralnedor.gcw.entity.course.CourseTask;
import cc.ralnedor.gcw.entity.show.Mine;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.library.appimagepick.ui.PhotoWallActivity;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRereshStaggeredGridView;
import cc.ralnedor.gcw.library.staggeredgrid.StaggeredGridView;
import cc.ralnedor.gcw.library.videoListPlayer.VideoPlayerManager;
import cc.ralnedor.gcw.library.videoListPlayer.VideoSuperPlayer;
import cc.ralnedor.gcw.param.ShowListByTopicParam;
import cc.ralnedor.gcw.param.ShowTopicDetailParam;
import cc.ralnedor.gcw.result.CourseTaskResult;
import cc.ralnedor.gcw.result.MineListResult;
import cc.ralnedor.gcw.result.ShareResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.ShareManager;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.FolderTextView;
import cc.ralnedor.gcw.views.dialog.PublishMenuDialog;
import cc.ralnedor.gcw.views.item.ShowMineItemView;

import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class CourseTaskActivity extends BaseActivity
{
	/**
	 * Recomputed on every publish click from audioId: "[2]" when audioId is above 0, otherwise
	 * "[25]".
	 */
	private String typeCode;

	private int courseTaskId;// 课堂作业id
	private int audioId;
	/**
	 * Read from the "type" extra, defaulting to 0 when absent.
	 */
	private int entryType;// 入口类型，1:直接进入填写作业
	private CourseTask courseTask;
	private ShowMineAdapter showAdapter;
	private RelativeLayout loadingLayout;
	private LinearLayout headerLayout;
	private RelativeLayout hotLayout;
	private RelativeLayout newLayout;
	private TextView publishButton;
	private TextView titleText, headerTitleText, joinCountText;
	private FolderTextView descText;// 简介
	private TextView hotText;
	private TextView newText;
	private View hotLine;
	private View newLine;
	/**
	 * Backing list shared with showAdapter; it is always rebuilt from exactly one of the two tab
	 * caches, and the grid only shows changes after notifyDataSetChanged.
	 */
	private LinkedList<Object> showList;
	private PullToRereshStaggeredGridView showListView;
	/**
	 * A start of 0 means the next reply replaces the cache instead of appending to it; after each
	 * reply both values come from the server's start and limit.
	 */
	private int hotStart, hotLimit;// 热门嗨秀数据起始值和条数
	private int newStart, newLimit;// 最新嗨秀数据起始值和条数
	protected RelativeLayout videoContainer;
	private ImageButton backButton;
	private ArrayList<Mine> hotMines = new ArrayList<>();;// 热门嗨秀列表缓存
	private ArrayList<Mine> newMines = new ArrayList<>();;// 最新嗨秀列表
	protected int screenWidth;// 屏幕宽
	private int screenHeight;// 屏幕高
	protected VideoSuperPlayer videoPlayer;
	protected ImageView coverImage;
	protected ImageView playImage;
	private int playPosition;// 视频播放位置
	/**
	 * Once the user accepts the mobile-data dialog, later play taps on this screen start the video
	 * without asking again.
	 */
	private boolean mobileDataConfirmed = false;
	/**
	 * When false, a play tap only reveals the player container and does not call playVideo.
	 */
	private boolean autoPlay = true;
	/**
	 * Also sent as the list request's sort type, so the screen opens on the hot tab.
	 */
	private int currentTab = 2; // 1：最新；2：热门
	/**
	 * Forwarded as "isCanChange" to every publish screen and to the publish menu dialog.
	 */
	private int canChange = 1;
	// The tab each pending list request was sent for, so that its reply fills that tab's cache.
	private HashMap<NetTask, Integer> listTabs = new HashMap<NetTask, Integer>();

	/**
	 * Every activity result is forwarded to it before this screen handles its own request codes.
	 */
	private UMShareAPI shareApi = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_topic_detail);

		shareApi = ShareManager.getInstance().init(this);

		// Releases the shared video manager before this header sets up its own player.
		VideoPlayerManager.release();
		ImagePickHelper.init(this);
		screenHeight = ImagePickHelper.getScreenHeight();
		screenWidth = ImagePickHelper.getScreenWidth();
		Intent intent = getIntent();
		// Falls back to 1 when the launching intent has no "courseTaskId" extra.
		courseTaskId = intent.getIntExtra("courseTaskId", 1);
		entryType = intent.getIntExtra("type", 0);
		audioId = intent.getIntExtra("audioId", 0);

		if (loadingLayout == null) { // 加载页面布局
			loadingLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
		}
		titleText = (TextView) findViewById(R.id.text_title);// 设置标题
		titleText.setText("课堂作业");
		// Added on top of the full content as a full-size loading overlay; refreshData shows it
		// and onTaskResult hides it.
		addContentView(loadingLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));

		// 给汇秀列表添加header
		headerLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.class_work_header, null);
		headerTitleText = (TextView) headerLayout.findViewById(R.id.text_title);
		joinCountText = (TextView) headerLayout.findViewById(R.id.text_joinCount);
		descText = (FolderTextView) headerLayout.findViewById(R.id.text_desc);

		videoContainer = (RelativeLayout) headerLayout.findViewById(R.id.mediaPlayer_video);
		coverImage = (ImageView) headerLayout.findViewById(R.id.mediaPlayer_VideoImg);
		playImage = (ImageView) headerLayout.findViewById(R.id.mediaPlayer_VideoPlayImg);
		videoPlayer = (VideoSuperPlayer) headerLayout.findViewById(R.id.video_superPlayer);

		hotLayout = (RelativeLayout) headerLayout.findViewById(R.id.layout_hot);// 热门tab
		hotText = (TextView) headerLayout.findViewById(R.id.text_hot);
		hotLine = headerLayout.findViewById(R.id.line_hot);

		newLayout = (RelativeLayout) headerLayout.findViewById(R.id.layout_new);// 最新tab
		newText = (TextView) headerLayout.findViewById(R.id.text_new);
		newLine = headerLayout.findViewById(R.id.line_new);

		hotLayout.setOnClickListener(this);
		newLayout.setOnClickListener(this);
		playImage.setOnClickListener(this);

		showListView = (PullToRereshStaggeredGridView) findViewById(R.id.listview_shows);
		showListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView)
			{
				// Pull-down zeroes only the visible tab's cursor, so the reply replaces that tab's
				// cache; pull-up keeps the cursor and the reply is appended. Both paths also
				// reload the task detail.
				if (currentTab == 1) {
					newStart = 0;
					newLimit = 0;
				} else if (currentTab == 2) {
					hotStart = 0;
					hotLimit = 0;
				}
				refreshData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView)
			{
				refreshData();
			}
		});
		showListView.setMode(PullToRefreshBase.Mode.BOTH);
		showList = new LinkedList<Object>();
		showAdapter = new ShowMineAdapter(showList, 1, this, new ShowMineItemView.OnMineActionListener() {// 大家的嗨秀列表

			});
		bindTopButtons();
		((StaggeredGridView) showListView.getRefreshableView()).addHeaderView(headerLayout);
		// The header sits at grid position 0, which is why the item click handler subtracts one
		// from the position.
		showListView.setAdapter(showAdapter);
		showListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible()
			{
				// Reaching the end switches to pull-from-end and starts refreshing, which runs
				// onPullUpToRefresh to load the next page; handleMineListResult sets the mode back
				// to BOTH.
				showListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				showListView.setRefreshing(false);
			}
		});

		showListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// 减去header的数量
				if (((StaggeredGridView) showListView.getRefreshableView()).getHeaderViewsCount() == 1) {
					// For example, the first work arrives at position 1 and maps to showList index
					// 0, while a tap on the header becomes -1 and is ignored.
					position = position - 1;
				}
				if (position < 0) {
					return;
				}
				if (!(showList.get(position) instanceof Mine)) {
					return;
				}
				Mine mine = (Mine) showList.get(position);
				// Mine types 1, 2/3 and 4 open different screens, all with request code 1, which
				// onActivityResult only forwards to the share API; any other type does nothing.
				if (mine.getMineType() == 1) {
					Intent intent = new Intent(CourseTaskActivity.this, MediaPlayerActivity.class);
					intent.putExtra("mine", mine);
					startActivityForResult(intent, 1);
				} else if (mine.getMineType() == 2 || mine.getMineType() == 3) {
					Intent intent = new Intent(CourseTaskActivity.this, MediaPlayerCaptureActivity.class);
					intent.putExtra("mine", mine);
					startActivityForResult(intent, 1);
				} else if (mine.getMineType() == 4) {
					Show show = new Show();
					show.setId(mine.getMineId());
					show.setModulePageName(mine.getModulePageName());
					Intent intent = new Intent(CourseTaskActivity.this, ShowDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("show", show);
					intent.putExtra("bundle", bundle);
					startActivityForResult(intent, 1);
				}
			}
		});
		if (entryType == 1) {
			courseTask = new CourseTask();
			courseTask.setId(courseTaskId);
			courseTask.setAudioId(audioId);
			// bindTopButtons() must already have run so publishButton is set; the CourseTask built
			// from the extras stands in until the detail response arrives.
			publishButton.performClick();
		}
		// Starts the first load through the refresh listener, which sends both requests.
		showListView.setRefreshing(false);
	}

	private void requestCourseTaskDetail()
	{
		// Sends the task id as the topic id; the reply comes back under request code 250.
		ShowTopicDetailParam params = new ShowTopicDetailParam();
		params.setTopicId(courseTaskId);
		sendRequest(params.toJson().toString(), 250, "course/taskdetail.json");
	}

	private void refreshData()
	{
		// The overlay stays up until a reply reaches onTaskResult.
		loadingLayout.setVisibility(View.VISIBLE);
		requestCourseTaskDetail();
		requestMineList();
	}

	/**
	 * 请求话题相关汇秀列表
	 */
	private void requestMineList()
	{
		// Takes the visible tab's cursor; on the first hot-tab load this sends start 0, limit 0,
		// sort type 2 and join type 4.
		int start = 0;
		int limit = 0;
		if (currentTab == 1) {
			start = newStart;
			limit = newLimit;
		} else if (currentTab == 2) {
			start = hotStart;
			limit = hotLimit;
		}
		ShowListByTopicParam params = new ShowListByTopicParam();
		params.setLimit(limit);
		params.setStart(start);
		params.setJoinId(courseTaskId);
		params.setJoinType(4);
		params.setSortType(currentTab);
		// Built with newTask rather than sendRequest so the task object can be recorded in
		// listTabs before it runs.
		NetTask task = newTask(handler, params.toJson().toString(), 242, "mine/getlistbyjoin.json");
		listTabs.put(task, currentTab);
		executeTask(task);
	}

	private void bindTopButtons()
	{
		backButton = (ImageButton) findViewById(R.id.new_show_back);
		// Must be bound before onCreate's entryType branch, which clicks this button.
		publishButton = (TextView) findViewById(R.id.new_show_btn);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		publishButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Without a login the user is only prompted and nothing else happens.
				if (!UserSession.getInstance().isLoggedIn()) {
					UserSession.getInstance().promptLogin(CourseTaskActivity.this, "登录才能发布舞友秀哦", -1);
					return;
				}
				// audioId大于0时typeCode为"[2]"，否则为"[25]"
				if (audioId <= 0) {
					typeCode = "[25]";
				} else {
					typeCode = "[2]";
				}
				// Only a three-character code takes the direct path: "[2]" contains "2" and opens
				// CaptureActivity with request code 6, while "[25]" is four characters long and
				// falls through to the publish menu dialog.
				if (StringUtils.isNotBlank(typeCode) && typeCode.length() == 3) {
					if (typeCode.contains("2")) {
						Intent intent = new Intent(CourseTaskActivity.this, CaptureActivity.class);
						intent.putExtra("isCanChange", canChange);
						intent.putExtra("audioId", audioId);
						intent.putExtra("courseTaskId", courseTaskId);
						startActivityForResult(intent, 6);
					} else if (typeCode.contains("3")) {
						Intent intent = new Intent(CourseTaskActivity.this, PhotoWallActivity.class);
						intent.putExtra("maxCount", 20);
						intent.putExtra("actId", audioId);
						intent.putExtra("isCanChange", canChange);
						intent.putExtra("courseTaskId", courseTaskId);
						startActivityForResult(intent, 8);
					} else if (typeCode.contains("4")) {
						Intent intent = new Intent(CourseTaskActivity.this, PhotoWallActivity.class);
						intent.putExtra("maxCount", 9);
						intent.putExtra("type", 1);
						intent.putExtra("isCanChange", canChange);
						intent.putExtra("audioId", audioId);
						intent.putExtra("courseTaskId", courseTaskId);
						startActivityForResult(intent, 4);
					}
					return;
				}
				PublishMenuDialog menuD = new PublishMenuDialog(CourseTaskActivity.this, R.style.GuideWindowDialog, new PublishMenuDialog.PublishMenuListener() {
					@Override
					public void onItemClick(int position, String tag) {
					}
				});
				// The dialog receives the type code for its visible items, plus the same
				// canChange, audioId and task id that the direct capture path sends.
				menuD.setVisibleItems(typeCode);
				menuD.setCanChange(canChange);
				menuD.setAudioId(audioId);
				menuD.setCourseTaskId(courseTaskId);
				menuD.show();
			}
		});
	}

	@Override
	protected void onTaskResult(NetTask task)
	{
		// With no result, the overlay is hidden and the reply is otherwise dropped.
		if (task.result == null) {
			if (loadingLayout.getVisibility() == View.VISIBLE) {
				loadingLayout.setVisibility(View.GONE);
			}
			return;
		}
		switch (task.requestCode) {
		case 250:
			handleCourseTaskResult((CourseTaskResult) task.result);
			break;
		case 242:
			// remove both returns the tab this request was sent for and drops its entry, and the
			// Integer is unboxed into the int parameter.
			handleMineListResult((MineListResult) task.result, listTabs.remove(task));
			break;
		case 216:
			ShareResult shareResult = (ShareResult) task.result;
			if (shareResult.showShare != null) {
				ShareHelper2.share(shareResult.showShare,this);
			} else {
				showToast(shareResult.bStatus.desc);
			}
		default:
			break;
		}
		// Runs after any reply with a result, so when two requests are in flight the first reply
		// to arrive hides the overlay.
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * 课堂作业详情返回值解析
	 */
	private void handleCourseTaskResult(CourseTaskResult result)
	{
		// The header changes only when the status code is 0 and a task is present; otherwise the
		// current courseTask, possibly the one built from the extras, stays in place.
		if (result == null) {
			return;
		}
		if (result.bStatus.code == 0 && result.courseTask != null) {
			courseTask = result.courseTask;
			// A blank cover URL leaves the layout's own image untouched.
			if (StringUtils.isNotBlank(courseTask.getDemoVideoCover())) {
				ImageLoader.displayImage(courseTask.getDemoVideoCover(), coverImage, R.drawable.video_default);
			}
			headerTitleText.setText(courseTask.getTaskName());
			joinCountText.setVisibility(View.VISIBLE);
			// For example, a commit count of 12 displays as "12人已参与".
			joinCountText.setText(courseTask.getCommitCount() + "人已参与");
			descText.setText(courseTask.getTaskDesc());
		}
	}

	/**
	 * 相关汇秀列表返回值解析
	 */
	private void handleMineListResult(MineListResult result, int tab)
	{
		// With start 0 and items the cache is replaced; with start above 0 and items they are
		// appended; with start above 0 and none a toast appears; with start 0 and none the cache
		// is left as it was.
		List<Mine> mineList = result.mineList;
		if (tab == 1) {
			if (newStart == 0 && mineList.size() > 0) {
				newMines.clear();
				newMines.addAll(mineList);
			} else if (newStart > 0 && mineList.size() > 0) {
				newMines.addAll(mineList);
			} else if (newStart > 0 && mineList.size() <= 0) {
				showToast("没有更多数据了");
			}
			newStart = result.start;
			newLimit = result.limit;
		} else if (tab == 2) {
			if (hotStart == 0 && mineList.size() > 0) {
				hotMines.clear();
				hotMines.addAll(mineList);
			} else if (hotStart > 0 && mineList.size() > 0) {
				hotMines.addAll(mineList);
			} else if (hotStart > 0 && mineList.size() <= 0) {
				showToast("没有更多数据了");
			}
			hotStart = result.start;
			hotLimit = result.limit;
		}
		// The grid is rebuilt from the tab visible now, not the tab of the reply, so a reply for a
		// tab the user has left only fills its cache.
		showList.clear();
		if (currentTab == 1) {
			showList.addAll(newMines);
		} else {
			showList.addAll(hotMines);
		}
		showAdapter.notifyDataSetChanged();
		showListView.onRefreshComplete();
		// Restores both pull directions after the end-of-list handler narrowed them to
		// PULL_FROM_END.
		showListView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.layout_hot:
			// An already selected hot tab ignores the tap; otherwise it shows the cached works, or
			// requests them when the cache is empty.
			if (hotLine.getVisibility() == View.VISIBLE) {
				return;
			}
			hotLine.setVisibility(View.VISIBLE);
			hotText.setTextColor(getResources().getColor(R.color.color_main_red));
			newLine.setVisibility(View.GONE);
			newText.setTextColor(getResources().getColor(R.color.color_font_thin_black_tab));
			currentTab = 2;
			if (hotMines.size() > 0) {
				showList.clear();
				showList.addAll(hotMines);
				showAdapter.notifyDataSetChanged();
			} else {
				requestMineList();
			}
			break;
		case R.id.layout_new:
			// The latest tab returns early only when it is selected and its cache is non-empty, so
			// an empty selected tab requests again; onActivityResult depends on this when it
			// clears the cache and clicks the tab.
			if (newLine.getVisibility() == View.VISIBLE && newMines.size() > 0) {
				return;
			}
			newLine.setVisibility(View.VISIBLE);
			newText.setTextColor(getResources().getColor(R.color.color_main_red));
			hotLine.setVisibility(View.GONE);
			hotText.setTextColor(getResources().getColor(R.color.color_font_thin_black_tab));
			currentTab = 1;
			if (newMines.size() > 0) {
				showList.clear();
				showList.addAll(newMines);
				showAdapter.notifyDataSetChanged();
			} else {
				requestMineList();
			}
			break;
		case R.id.mediaPlayer_VideoPlayImg:// 点击播放视频
			// Nothing plays until the task detail has brought the demo video.
			if (courseTask == null || StringUtils.isBlank(courseTask.getDemoVideoUrl())) {
				// Both the placeholder task from the extras and a failed detail load leave the URL
				// blank, so the tap does nothing.
				break;
			}
			if (autoPlay) {
				// Cookies are synced before the network check; on a connection that is not Wi-Fi,
				// a dialog asks once per screen before playing.
				CookieSync.sync(this);
				if (NetworkUtils.isNetworkAvailable(this)) {
					if (!mobileDataConfirmed && !NetworkUtils.isWifi()) {
						AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle(R.string.notice_title).setMessage(R.string.not_wifi_tip);
						dialog.setPositiveButton(getString(R.string.not_wifi_goon), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
								mobileDataConfirmed = true;
								// Sizes the player to the screen width and the cover image's
								// current height, centred, so it covers the cover area.
								RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, coverImage.getHeight());
								lp.addRule(RelativeLayout.CENTER_IN_PARENT);
								videoPlayer.setLayoutParams(lp);
								videoContainer.setVisibility(View.VISIBLE);
								playVideo();
							}
						});
						dialog.setNegativeButton(getString(R.string.not_wifi_cancle), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						});
						dialog.show();
					} else {
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, coverImage.getHeight());
						lp.addRule(RelativeLayout.CENTER_IN_PARENT);
						videoPlayer.setLayoutParams(lp);
						videoContainer.setVisibility(View.VISIBLE);
						playVideo();
					}
				} else {
					Toast.makeText(this, "网络未连接,请检查后重试。", Toast.LENGTH_SHORT).show();
				}
			} else {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, coverImage.getHeight());
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				videoPlayer.setLayoutParams(lp);
				videoContainer.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 开始播放视频
	 */
	public void playVideo()
	{
		// The play button is hidden and the shared manager released right away; the player setup
		// is posted to the view's queue so it runs after the current click handling returns.
		playImage.setVisibility(View.GONE);
		VideoPlayerManager.release();
		playImage.post(new Runnable() {
			@Override
			public void run()
			{
				videoContainer.setBackgroundResource(android.R.color.transparent);
				videoPlayer.setTitleText(courseTask.getTaskName());
				// Starts from playPosition, which no code in this class changes from its initial
				// 0.
				videoPlayer.play(VideoPlayerManager.getInstance(), courseTask.getDemoVideoUrl(), playPosition, false);
				videoPlayer.setVideoPlayCallback(new TaskVideoCallback(videoPlayer));
			}
		});
	}

	/**
	 * Both closing and completion route to stopVideo; the other player events do nothing here.
	 */
	class TaskVideoCallback implements VideoSuperPlayer.VideoPlayCallback {
		public TaskVideoCallback(VideoSuperPlayer mVideoPlayer)
		{
		}

		@Override
		public void onClose()
		{
			stopVideo();
		}

		@Override
		public void onFullScreenClick()
		{
			switch (getRequestedOrientation()) {
			case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
				break;
			}
		}

		@Override
		public void onPlayStarted()
		{
		}

		@Override
		public void onDoubleTap()
		{
		}

		@Override
		public void onPlayCompleted()
		{
			stopVideo();
		}

		@Override
		public void onPlayStateChanged(int state)
		{
		}

		@Override
		public void onSeekProgress(int state, int seconds)
		{
		}

		@Override
		public void onProgressTick(int seconds)
		{
		}

	}

	protected void stopVideo()
	{
		// The progress timer is stopped first; the rest runs only while the player view itself is
		// not GONE, restoring the cover and play button and releasing both the player and the
		// shared manager.
		if (videoPlayer != null) {
			videoPlayer.stopProgressTimer();
		}
		if (this.videoPlayer.getVisibility() == View.GONE)
			return;
		this.videoPlayer.release();
		this.videoContainer.setVisibility(View.GONE);
		this.coverImage.setVisibility(View.VISIBLE);
		this.playImage.setVisibility(View.VISIBLE);
		VideoPlayerManager.release();
	}

	@Override
	protected void onResume()
	{
		// The shared player resumes and pauses with the screen, alongside analytics page tracking
		// keyed by the class's simple name.
		super.onResume();
		VideoPlayerManager.resume();
		AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(this);

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		VideoPlayerManager.pause();
		AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Forwarded for every request code, including the ones handled below.
		shareApi.onActivityResult(requestCode, resultCode, data);
		// The photo path comes from PublishMenuDialog.getCurrentTag and is passed on as a one-item
		// path list to NewShowActivity under request code 6.
		if (requestCode == 2 && resultCode == RESULT_OK) {// 拍照返回
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			File f = new File(PublishMenuDialog.getCurrentTag());
			Uri contentUri = Uri.fromFile(f);
			mediaScanIntent.setData(contentUri);
			ArrayList<String> pathList = new ArrayList<String>();
			pathList.add(PublishMenuDialog.getCurrentTag());
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("paths", pathList);
			openActivityForResult(NewShowActivity.class, bundle, 6);
		} else if (requestCode == 4 && resultCode == Activity.RESULT_OK) {// 相册多选返回
			ArrayList<String> pathList = data.getStringArrayListExtra("paths");
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("paths", pathList);
			openActivityForResult(NewShowActivity.class, bundle, 6);
		} else if (requestCode == 8 && resultCode == Activity.RESULT_OK) {// 选图返回后进入编辑
			ArrayList<String> pathList = data.getStringArrayListExtra("paths");
			Intent intent = new Intent(this, PhotographEditActivity.class);
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("paths", pathList);
			intent.putExtras(bundle);
			startActivityForResult(intent, 6);
		} else if (requestCode == 6) {
			newStart = 0;
			newLimit = 0;
			newMines.clear();
			newLayout.performClick();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Releases the shared player so playback does not outlive this screen.
		VideoPlayerManager.release();
	}

}
