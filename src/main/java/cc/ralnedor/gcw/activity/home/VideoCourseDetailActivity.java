/*
 * Shows a course's detail page: a header with course and teacher info, and a list of the course's
 * videos. The course album passed in the intent fills the header at once. The detail request (code
 * 142) then replaces it and seeds the full video list. The directory tab copies that list into the
 * adapter and turns on pull-up paging (code 147), which appends further pages. Join and follow go
 * through one subscribe request (code 129), and `pendingAction` records which button its result
 * should restyle. Unpaid courses go through a pay dialog and a pay request (code 262), and a
 * success reloads the detail. `onTaskResult` handles every network response, dispatched by request
 * code.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.RelationVideoAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.compat.share.ShareHelper2;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.course.Album;
import cc.ralnedor.gcw.entity.course.PayContentInfo;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.param.CourseDetailParam;
import cc.ralnedor.gcw.param.CourseVideoListParam;
import cc.ralnedor.gcw.param.PayParam;
import cc.ralnedor.gcw.param.ShareParam;
import cc.ralnedor.gcw.param.VideoAlbumsubscribeParam;
import cc.ralnedor.gcw.result.CourseDetailResult;
import cc.ralnedor.gcw.result.CourseVideoListResult;
import cc.ralnedor.gcw.result.PushCidTokenResult;
import cc.ralnedor.gcw.result.ShareResult;
import cc.ralnedor.gcw.result.VideoAlbumsubscribeResult;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.ShareManager;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.dialog.PayConfirmDialog;

import com.umeng.socialize.UMShareAPI;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoCourseDetailActivity extends BaseActivity
{
	/**
	 * Paging window echoed back by the server. It is set by the first detail response that carries
	 * videos and by every video-list page, and sent with the next pull-up request.
	 */
	private int videoStart, videoLimit;

	private int courseId; //课程id
	private Album courseAlbum, teacherAlbum;
	private PayContentInfo payContentInfo;
	private int pendingAction; //1-参加课程 2-关注老师
	private int subscribeState;  ///取值 0-目前未订阅 1-目前已订阅

	//变量声明
	private ImageButton backButton, shareButton;
	private Button joinButton;
	private View headerView;
	private PullToRefreshListView videoListView;
	private RelationVideoAdapter videoAdapter;
	private RelativeLayout introduceLayout, directoryLayout;
	private TextView introduceText, directoryText;
	private ImageView bgImage;
	private LinearLayout introduceLine, directoryLine;
	private RelativeLayout introduceContainer;
	private LinearLayout emptyLayout;
	private Button joinSmallButton, attitudeButton;
	private TextView nameText, teacherText, contentText, learnCountText, updateTimeText, courseContentText, teacherNameText;
	private ImageView teacherImage;

	/**
	 * Backing list of `videoAdapter`: changing it and calling `notifyDataSetChanged` redraws the
	 * list. The introduce tab empties it, and the directory tab refills it from `allVideos`.
	 */
	private ArrayList<Video> displayedVideos = new ArrayList<Video>();
	/**
	 * Every video loaded so far. It keeps the videos while the introduce tab has cleared
	 * `displayedVideos`.
	 */
	private ArrayList<Video> allVideos = new ArrayList<Video>();
	/**
	 * Makes the directory tab open on its own only once, on the first render where the user has
	 * already joined.
	 */
	private boolean firstLoad = true;
	/**
	 * Kept so that results from other activities can be passed to the share SDK in
	 * `onActivityResult`.
	 */
	private UMShareAPI shareApi = null;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video_course_detail);

		Intent intent = getIntent();
		if (intent != null) {
			// Defaults to 0 when the extra is missing. That value is then sent as the course id in
			// every detail and share request.
			this.courseId = intent.getIntExtra("courseId", 0);
			Bundle bundleCourseAlbum = intent.getBundleExtra("bundle");
			if (bundleCourseAlbum != null) {
				// The optional album from the previous screen lets the header render before the
				// detail request returns.
				this.courseAlbum = (Album) bundleCourseAlbum.getSerializable("course");
			}
		}


		shareApi = ShareManager.getInstance().init(this);

		// `initViews` must run before `showCourseInfo`, which writes into the views it looks up.
		// The detail request then refreshes everything when it answers.
		initViews();
		showCourseInfo();
		loadCourseDetail();
	}

	private void initViews()
	{

		backButton = (ImageButton) findViewById(R.id.back);
		joinButton = (Button) findViewById(R.id.course_detail_joinBtn);
		shareButton = (ImageButton) findViewById(R.id.share);

		// Inflated without a parent and added as a list header, so the course info scrolls
		// together with the videos.
		headerView = LayoutInflater.from(this).inflate(R.layout.video_course_detail_header, null);

		videoListView = (PullToRefreshListView) findViewById(R.id.course_detail_listView);
		videoAdapter = new RelationVideoAdapter(this, displayedVideos);
		((ListView) videoListView.getRefreshableView()).addHeaderView(headerView);
		videoListView.setAdapter(videoAdapter);
		// Paging stays off until the directory tab switches the mode to PULL_FROM_END.
		videoListView.setMode(PullToRefreshBase.Mode.DISABLED);

		videoListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to 0 lets the next detail response reseed `allVideos`, because
				// `showCourseDetail` reseeds only while `videoStart` is 0.
				videoStart = 0;
				videoLimit = 0;
				loadCourseDetail();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				CourseVideoListParam courseVideoListParam = new CourseVideoListParam();
				// Uses `courseAlbum.getId()` rather than `courseId`, so `courseAlbum` must already
				// be set, either from the intent or from a detail response.
				courseVideoListParam.setCourseId(courseAlbum.getId());
				courseVideoListParam.setStart(videoStart);
				courseVideoListParam.setLimit(videoLimit);
				sendRequest(courseVideoListParam.toJson().toString(), 147);

			}
		});
		((ListView) videoListView.getRefreshableView()).setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Item positions below 2 are ignored. Position 2 maps to `displayedVideos[0]`,
				// position 3 to `displayedVideos[1]`, and so on.
				int index = position - 2;
				if (index < 0) {
					return;
				}

				// Play type 1 opens the in-app player with the `Video` object. Any other type
				// opens its URL. Both use request code 3, and when they return `onActivityResult`
				// reloads the course detail.
				if (displayedVideos.get(index).getPlayType() == 1) { //本地视频

					Intent it = new Intent(VideoCourseDetailActivity.this, MediaPlayerActivity.class);
					it.putExtra("videoId", displayedVideos.get(index).getVideoId());
					it.putExtra("modulePageName", displayedVideos.get(index).getModulePageName());
					Bundle b = new Bundle();
					b.putSerializable("video", (Serializable) displayedVideos.get(index));
					it.putExtra("bundle", b);
					startActivityForResult(it, 3);
				} else //外链视频
				{
					UrlUtils.openUrlForResult(VideoCourseDetailActivity.this, displayedVideos.get(index).getUrl(), 0, 3);
				}
			}
		});

		nameText = (TextView) headerView.findViewById(R.id.course_detail_name);
		teacherText = (TextView) headerView.findViewById(R.id.course_detail_teacher);
		bgImage = (ImageView) headerView.findViewById(R.id.course_detail_bg);
		contentText = (TextView) headerView.findViewById(R.id.course_detail_content);
		learnCountText = (TextView) headerView.findViewById(R.id.course_detail_learnCount);
		updateTimeText = (TextView) headerView.findViewById(R.id.course_detail_updateTime);
		courseContentText = (TextView) headerView.findViewById(R.id.course_detail_courseContent);
		teacherImage = (ImageView) headerView.findViewById(R.id.course_detail_teacherImg);
		teacherNameText = (TextView) headerView.findViewById(R.id.course_detail_teacherName);
		attitudeButton = (Button) headerView.findViewById(R.id.course_detail_attitudeBtn);
		introduceLayout = (RelativeLayout) headerView.findViewById(R.id.course_detail_introduce);
		introduceText = (TextView) headerView.findViewById(R.id.course_detail_introduceText);
		introduceLine = (LinearLayout) headerView.findViewById(R.id.course_detail_introduceLine);
		directoryLayout = (RelativeLayout) headerView.findViewById(R.id.course_detail_diretory);
		directoryText = (TextView) headerView.findViewById(R.id.course_detail_diretoryText);
		directoryLine = (LinearLayout) headerView.findViewById(R.id.course_detail_diretoryLine);
		introduceContainer = (RelativeLayout) headerView.findViewById(R.id.course_detail_introduceLayout);
		emptyLayout = (LinearLayout) headerView.findViewById(R.id.course_detail_layoutEmtpy);

		joinSmallButton = (Button) headerView.findViewById(R.id.course_detail_joinSmallBtn);

		shareButton.setOnClickListener(this);
		joinSmallButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		joinButton.setOnClickListener(this);
		attitudeButton.setOnClickListener(this);
		introduceLayout.setOnClickListener(this);
		directoryLayout.setOnClickListener(this);
		teacherImage.setOnClickListener(this);
	}

	/**
	 * Renders the header from `courseAlbum`, and the teacher section too once `teacherAlbum` is
	 * present. It runs on create and again after each detail response, so every branch sets both
	 * the joined and the not-joined styles in full.
	 */
	private void showCourseInfo()
	{
		if (courseAlbum == null) {
			return;
		}

		//课程信息
		nameText.setText(courseAlbum.getAlbName());
		teacherText.setText(courseAlbum.getTeacherName());
		contentText.setText(courseAlbum.getAlbName() + ":" + courseAlbum.getTeacherName());
		ImageLoader.displayImage(courseAlbum.getBigCover(), bgImage, R.drawable.video_default);
		learnCountText.setText(courseAlbum.getJoinCount() + "人学过");
		if (courseAlbum.getLastUpdateTime() != null) {
			updateTimeText.setText("更新于" + courseAlbum.getLastUpdateTime());
		}
		courseContentText.setText(courseAlbum.getDescription());
		teacherNameText.setText(courseAlbum.getTeacherName());

		//判断参加课程状态
		joinSmallButton.setVisibility(View.VISIBLE);
		// A value of 1 means joined: the small button becomes "quit course" in gray and the big
		// join button is hidden. Any other value shows both join buttons in red.
		if (courseAlbum.getIfCollected() == 1)    //已参加课程
		{
			joinSmallButton.setText("退出课程");
			joinSmallButton.setTextColor(getResources().getColor(R.color.color_common_gray));
			joinSmallButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_border_gray_pad_selector));

			joinButton.setVisibility(View.GONE);
			//目录
			if (firstLoad) {
				// Switches to the directory tab through its click handler, so tab styling, list
				// filling and paging mode all come from one place.
				directoryLayout.performClick();
				firstLoad = false;
			}

			// Keeps `subscribeState` in step with the album flag. `onClick` reads it to decide
			// between a subscribe toggle and the pay dialog.
			subscribeState = 1;
		} else {
			joinSmallButton.setText("参加课程");
			joinSmallButton.setTextColor(getResources().getColor(R.color.color_common_white));
			joinSmallButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_gray_pad_selector));

			joinButton.setVisibility(View.VISIBLE);
			subscribeState = 0;
		}

		// Without teacher data the follow button is not shown, so the follow handler below runs
		// only once `teacherAlbum` is set.
		if (teacherAlbum == null) {
			return;
		}
		ImageLoader.displayImage(teacherAlbum.getCover(), teacherImage, R.drawable.default_user_icon);
		attitudeButton.setVisibility(View.VISIBLE);
		if (teacherAlbum.getIfFollow() == 1)    //已关注
		{
			attitudeButton.setText("已关注");
			attitudeButton.setTextColor(getResources().getColor(R.color.color_common_gray));
			attitudeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_border_gray_pad_selector));
		} else {
			attitudeButton.setText("+ 关注");

			attitudeButton.setTextColor(getResources().getColor(R.color.color_common_white));
			attitudeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_gray_pad_selector));
		}
	}

	/**
	 * Requests the course detail (code 142) for the current user. It is called on create, after a
	 * successful payment and after any activity result.
	 */
	private void loadCourseDetail()
	{
		CourseDetailParam courseDetailParam = new CourseDetailParam();
		courseDetailParam.setUserId(UserSession.getInstance().getUserId());
		courseDetailParam.setCourseId(courseId);
		Log.d("test", courseDetailParam.toJson().toString());
		sendRequest(courseDetailParam.toJson().toString(), 142);
	}

	/**
	 * Reached only from the pay dialog, whose branch requires `payContentInfo` to be non-null.
	 */
	private void requestPay()
	{
		PayParam param = new PayParam();
		param.setPayContentId(payContentInfo.getPayContentId());
		Log.d("test", param.toJson().toString());
		sendRequest(param.toJson().toString(), 262, "paycontent/topay.json");

	}

	/***
	 * 请求分享信息
	 * @param type 分享内容的类型
	 * @param relationId 相关联的id
	 */
	private void requestShareInfo(int type, int relationId)
	{
		ShareParam param = new ShareParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setResourceId(relationId);
		param.setResourceType(type);
		param.setResourcePosition(7);

		Log.d("test", param.toJson().toString());
		sendRequest(param.toJson().toString(), 216, "common/getshareinfo.json");
		showToast("正在获取分享信息，请稍后...");
	}

	/**
	 * Builds the network task for codes 147, 129 and 142. All three share the same settings apart
	 * from the URL. The result comes back through `handler` to `onTaskResult`, matched by
	 * `nt.requestCode`.
	 */
	private void sendRequest(String requestContent, int rCode)
	{
		NetTask nt = null;
		switch (rCode) {
			case 147: {
				nt = new NetTask(handler);
				nt.url = "course/coursevideolist.json";
				nt.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
				nt.needCache = false;
				nt.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			}
			break;
			case 129: {
				nt = new NetTask(handler);
				nt.url = "video/albumsubscribe.json";
				nt.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
				nt.needCache = false;
				nt.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			}
			break;
			case 142: {
				nt = new NetTask(handler);
				nt.url = "course/detail.json";
				nt.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
				nt.needCache = false;
				nt.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			}
			break;
			default:
				break;
		}
		nt.requestCode = rCode;
		nt.params = requestContent;
		executeTask(nt);
	}

	@Override
	protected void onTaskResult(NetTask task)
	{
		// A failed request has no result. The refresh spinner is still stopped so the list does
		// not stay stuck in its refreshing state.
		if (task.result == null) {
			if (videoListView.isRefreshing()) {
				videoListView.onRefreshComplete();
			}
			return;
		}

		switch (task.requestCode) {

			case 142: //课程详情

			{
				CourseDetailResult result = (CourseDetailResult) task.result;
				// Status code 0 means success. Any other code shows the server's description to
				// the user.
				if (result.bStatus.code == 0) {
					showCourseDetail(result);
				} else {
					Toast.makeText(this, result.bStatus.desc, Toast.LENGTH_SHORT).show();
				}
			}

			break;
			case 129: //课程订阅取消  视频订阅

			{
				VideoAlbumsubscribeResult result = (VideoAlbumsubscribeResult) task.result;
				handleSubscribeResult(result);
			}
			break;

			case 147: //视频列表
			{
				CourseVideoListResult result = (CourseVideoListResult) task.result;
				if (result.bStatus.code == 0) {
					appendVideos(result);
				} else {
					Toast.makeText(this, result.bStatus.desc, Toast.LENGTH_SHORT).show();
					if (videoListView.isRefreshing()) {
						videoListView.onRefreshComplete();
					}
				}
			}
			break;

			case 262: //标记支付
			{
				PushCidTokenResult result = (PushCidTokenResult) task.result;
				// After a successful payment the detail is reloaded so `subscribeState` and
				// `payContentInfo` pick up the new state. The server message is shown either way.
				if (result.bStatus.code == 0) //重新请求课程信息
				{
					loadCourseDetail();
				}
				showToast(result.bStatus.desc);
			}

			break;
			case 216: {

				ShareResult result = (ShareResult) task.result;
				// When `showShare` is present the share panel opens; otherwise the status text
				// explains why.
				if (result.showShare != null) {
					ShareHelper2.share(result.showShare, this);
				} else {
					showToast(result.bStatus.desc);
				}
			}


			default:
				break;
		}
	}

	/**
	 * Stores both albums and the pay info, seeds the video list on the first fill, and then
	 * redraws the header.
	 */
	private void showCourseDetail(CourseDetailResult result)
	{
		if (result == null) {
			return;
		}

		teacherAlbum = result.teacherAlbum;
		courseAlbum = result.courseAlbum;
		// Example: on create `videoStart` is 0. If the detail returns 10 videos with a start of
		// 10, `allVideos` gets those 10 and `videoStart` becomes 10, so later detail reloads leave
		// the list untouched.
		if (videoStart == 0 && result.videoList.size() > 0) //第一次填充视频
		{
			allVideos.clear();
			allVideos.addAll(result.videoList);
			videoStart = result.start;
			videoLimit = result.limit;
		}

		showCourseInfo();
		// Stored after the redraw. This works because `showCourseInfo` does not read
		// `payContentInfo`.
		payContentInfo = result.payContentInfo;
	}

	/**
	 * Appends one page from pull-up paging to both lists, so the videos survive a switch to the
	 * introduce tab and back.
	 */
	private void appendVideos(CourseVideoListResult result)
	{

		if (result == null) {
			return;
		}

		if (result.videoList.size() > 0) {
			allVideos.addAll(result.videoList);
			displayedVideos.addAll(result.videoList);
			videoAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
			if (videoListView.isRefreshing()) {
				videoListView.onRefreshComplete();
			}

			// An empty page turns paging off. Only another click on the directory tab turns it
			// back on.
			videoListView.setMode(PullToRefreshBase.Mode.DISABLED);
		}

		// Updated even when the page is empty, so the next request uses the server's latest
		// window.
		videoStart = result.start;
		videoLimit = result.limit;

		if (videoListView.isRefreshing()) {
			videoListView.onRefreshComplete();
		}
	}

	/**
	 * Restyles whichever button `pendingAction` names, according to the subscription state the
	 * server returns.
	 */
	private void handleSubscribeResult(VideoAlbumsubscribeResult result)
	{
		if (result == null) {
			return;
		}
		String message = result.bStatus.desc;
		if (message != null && message.trim().length() > 0) {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}

		// Example: after a tap on "join", `pendingAction` is 1. A result of 1 turns the small
		// button into gray "quit course" and hides the big join button. A result of 0 puts both
		// red join buttons back.
		if (result.ifSubscribeAlbum == 1)   ///是否订阅用户 0-未订阅 1-已订阅
		{
			//重置按钮
			if (pendingAction == 1) //已参加课程
			{
				joinSmallButton.setTextColor(getResources().getColor(R.color.color_common_gray));
				joinSmallButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_border_gray_pad_selector));
				joinSmallButton.setText("退出课程");
				joinButton.setVisibility(View.GONE);
			} else //已关注
			{
				attitudeButton.setTextColor(getResources().getColor(R.color.color_common_gray));
				attitudeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_border_gray_pad_selector));
				attitudeButton.setText("已关注");
			}
		} else //未订阅或取消关注
		{
			if (pendingAction == 1) //取消订阅课程
			{
				joinSmallButton.setTextColor(getResources().getColor(R.color.color_common_white));
				joinSmallButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_gray_pad_selector));
				joinButton.setVisibility(View.VISIBLE);
				joinSmallButton.setText("参加课程");
			} else //取消关注
			{
				attitudeButton.setTextColor(getResources().getColor(R.color.color_common_white));
				attitudeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_gray_pad_selector));
				attitudeButton.setText("+ 关注");
			}
		}

		// The course and follow requests both write this field, even when the request was a
		// teacher follow.
		subscribeState = result.ifSubscribeAlbum;
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId()) {
			case R.id.course_detail_joinSmallBtn:  //参加课程
			{
				// Both join buttons require login. `promptLogin` receives request code 3, and any
				// activity result makes `onActivityResult` reload the detail.
				if (!UserSession.getInstance().isLoggedIn()) {
					UserSession.getInstance().promptLogin(this, "登录才能参加哦", 3);
					return;
				}

				// A subscribe toggle is sent when the user has already joined, when there is no
				// pay info, or when the content is already paid. Otherwise the pay dialog opens.
				if (subscribeState == 1 || payContentInfo == null || payContentInfo.getIfAlreadyPay() == 1) { //已参加或者免费
					if (courseAlbum == null) {
						return;
					}
					pendingAction = 1;
					VideoAlbumsubscribeParam param = new VideoAlbumsubscribeParam();
					param.setAlbumId(courseAlbum.getId());
					param.setUserId(UserSession.getInstance().getUserId());

					sendRequest(param.toJson().toString(), 129);

				} else { //未付费

					AnalyticsManager.getInstance().onEvent(this, "coursedetail_paycontent_join");
					PayConfirmDialog payDialog = new PayConfirmDialog(this, 0, new PayConfirmDialog.PayActionListener()
					{
						@Override
						public void onAction(int action) {
							if (action == 1) { //支付
								requestPay();
							}
						}
					});
					payDialog.show();

					// The pay info is passed to the dialog after `show()`.
					payDialog.setPayInfo(payContentInfo);
					return;
				}
			}
			break;
			case R.id.course_detail_joinBtn: //参加
			{
				// The big button reuses the small button's handler, with the same login and pay
				// checks.
				joinSmallButton.performClick();
			}
			break;
			case R.id.course_detail_introduce:  //介绍
			{
				// Disabling the selected tab keeps it from being clicked again, and enabling the
				// other tab makes it switchable.
				introduceLayout.setEnabled(false);
				directoryLayout.setEnabled(true);
				// Emptying the adapter list hides the videos, while `allVideos` keeps them for the
				// directory tab.
				if (displayedVideos.size() > 0) {
					displayedVideos.clear();
					videoAdapter.notifyDataSetChanged();
				}

				if (!introduceContainer.isShown()) {
					introduceContainer.setVisibility(View.VISIBLE);
				}

				introduceText.setTextColor(0xfff83e3f);
				introduceLine.setVisibility(View.VISIBLE);
				directoryText.setTextColor(0xff000000);
				directoryLine.setVisibility(View.GONE);
				videoListView.setMode(PullToRefreshBase.Mode.DISABLED);

				if (!emptyLayout.isShown()) {
					emptyLayout.setVisibility(View.VISIBLE);
				}
			}
			break;
			case R.id.course_detail_diretory: //目录
			{
				introduceLayout.setEnabled(true);
				directoryLayout.setEnabled(false);

				//视频加载
				displayedVideos.clear();
				displayedVideos.addAll(allVideos);
				videoAdapter.notifyDataSetChanged();
				if (videoListView.isRefreshing()) {
					videoListView.onRefreshComplete();
				}

				if (introduceContainer.isShown()) {
					introduceContainer.setVisibility(View.GONE);
				}

				introduceText.setTextColor(0xff000000);
				introduceLine.setVisibility(View.GONE);
				directoryText.setTextColor(0xfff83e3f);
				directoryLine.setVisibility(View.VISIBLE);

				// Turns pull-up paging back on, including after an empty page has turned it off.
				videoListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

				if (emptyLayout.isShown()) {
					emptyLayout.setVisibility(View.GONE);
				}
			}
			break;
			case R.id.course_detail_attitudeBtn: //关注老师
			{
				if (!UserSession.getInstance().isLoggedIn()) {
					UserSession.getInstance().promptLogin(this, "登录才能关注老师哦", 3);
					return;
				}

				pendingAction = 2;
				VideoAlbumsubscribeParam param = new VideoAlbumsubscribeParam();
				// Uses the same subscribe request as joining a course, with the teacher album's
				// id. `pendingAction` 2 makes the result restyle the follow button.
				param.setAlbumId(teacherAlbum.getId());
				param.setUserId(UserSession.getInstance().getUserId());

				sendRequest(param.toJson().toString(), 129);
			}
			break;
			case R.id.back:
				finish();
				break;
			case R.id.course_detail_teacherImg: {
				if (teacherAlbum == null) {
					return;
				}

				// Without a zone URL the teacher avatar does nothing.
				if (StringUtils.isBlank(teacherAlbum.getZoneUrl())) {
					return;
				}

				UrlUtils.openUrlForResult(this, teacherAlbum.getZoneUrl(), 0, 3);
			}
			break;

			case R.id.share:// 分享
			{
				// The share info comes back under request code 216 and is handled in
				// `onTaskResult`.
				requestShareInfo(7, courseId);
			}
			break;
			default:
				break;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName()); //统计页面
		AnalyticsManager.getInstance().onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the share SDK first, then reloads the detail. Every activity
		// result (player, login, link or share) therefore refreshes the join and pay state.
		shareApi.onActivityResult(requestCode, resultCode, data);
		loadCourseDetail();
	}
}
