/*
 * Shows two video grids, recommended videos and videos that friends are watching, inside a
 * pull-to-refresh scroll view. A pull, or refreshIfEmpty while no videos are loaded, sends one
 * combined request (code 155). Its reply fills both grids and stores a start and limit for each
 * section. The refresh buttons under each grid then request only that section (codes 153 and 154)
 * with its stored paging values, and each reply replaces that grid and stores new values. The
 * "more" buttons open a full list screen, and tapping a grid item opens the player.
 */
package cc.ralnedor.gcw.fragments.video;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.home.MediaPlayerActivity;
import cc.ralnedor.gcw.activity.home.VideoListActivity;
import cc.ralnedor.gcw.adapter.FriendVideoAdapter;
import cc.ralnedor.gcw.adapter.VideoAdapter;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.entity.video.VideoFriendLook;
import cc.ralnedor.gcw.fragments.BaseFragment;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshScrollView;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.param.HomeParam;
import cc.ralnedor.gcw.param.HomeVideoListParam;
import cc.ralnedor.gcw.result.CourseVideoListResult;
import cc.ralnedor.gcw.result.VideoFriendLookListResult;
import cc.ralnedor.gcw.result.VideoRecommendResult;
import cc.ralnedor.gcw.utils.TaskDispatcher;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.NonScrollGridView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class RecommendFragment extends BaseFragment implements View.OnClickListener {

	private PullToRefreshScrollView scrollView;

	private View rootView;
	private RelativeLayout container;
	RelativeLayout loadingLayout;// 加载条目

	// 推荐播放记录
	private NonScrollGridView videoGrid;
	private VideoAdapter videoAdapter;

	// 好友在看
	private NonScrollGridView friendGrid;
	private FriendVideoAdapter friendAdapter;
	private LinearLayout emptyFriendLayout;
	private LinearLayout friendListLayout;

	private LinearLayout recommendMoreEntry;
	private LinearLayout recommendRefresh;
	private LinearLayout friendMoreEntry;
	private LinearLayout friendRefresh;

	/**
	 * Paging values for the recommended section, sent by loadRecommendVideos. They are zero until
	 * a reply sets them, and both the combined reply and the single-section reply overwrite them.
	 */
	int recommendStart;
	int recommendLimit;
	/**
	 * This list is handed to videoAdapter, and updates change it in place before notifying the
	 * adapter.
	 */
	ArrayList<Video> videos = new ArrayList<Video>();// 推荐视频列表

	/**
	 * Paging values for the friend section, sent by loadFriendVideos. They are updated by the
	 * combined reply and by the friend-section reply.
	 */
	int friendStart;
	int friendLimit;
	ArrayList<VideoFriendLook> friendVideos = new ArrayList<VideoFriendLook>();// 好友在看列表

	// ******************** 初始化界面

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_video_recommend, container,
				false);
		this.container = (RelativeLayout) rootView
				.findViewById(R.id.layout_recommend_container);
		if (loadingLayout == null) {
			loadingLayout = (RelativeLayout) LayoutInflater.from(getActivity())
					.inflate(R.layout.a_loading_layout, null);
		}
		// The loading layout outlives view recreation, so it is detached from any old parent
		// before joining the new container.
		if (loadingLayout.getParent() != null) {
			((ViewGroup) loadingLayout.getParent()).removeView(loadingLayout);
		}
		this.container.addView(loadingLayout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		scrollView = (PullToRefreshScrollView) rootView
				.findViewById(R.id.recommend_pull_refresh_scrollview);

		videoGrid = (NonScrollGridView) rootView.findViewById(R.id.grid_recommend);
		friendGrid = (NonScrollGridView) rootView.findViewById(R.id.grid_friend);

		recommendMoreEntry = (LinearLayout) rootView
				.findViewById(R.id.layout_recommend_more);
		recommendRefresh = (LinearLayout) rootView
				.findViewById(R.id.layout_recommend_refresh);
		friendMoreEntry = (LinearLayout) rootView.findViewById(R.id.layout_friend_more);
		friendRefresh = (LinearLayout) rootView
				.findViewById(R.id.layout_friend_refresh);
		emptyFriendLayout = (LinearLayout) rootView.findViewById(R.id.layout_empty);
		friendListLayout = (LinearLayout) rootView.findViewById(R.id.layout_friend);

		recommendMoreEntry.setOnClickListener(this);
		recommendRefresh.setOnClickListener(this);
		friendMoreEntry.setOnClickListener(this);
		friendRefresh.setOnClickListener(this);

		// The adapters are bound to the lists before any data arrives, so the grids stay empty
		// until the first reply.
		videoAdapter = new VideoAdapter(getActivity(), videos);
		videoGrid.setAdapter(videoAdapter);
		friendAdapter = new FriendVideoAdapter(getActivity(), friendVideos);
		friendGrid.setAdapter(friendAdapter);
		((ScrollView) scrollView.getRefreshableView()).smoothScrollTo(0, 0);

		// 推荐视频点击监听
		videoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes videos directly because the grid has no header rows.
				openVideo(videos.get(position).getVideoId(), videos.get(position).getModulePageName());
			}
		});

		// 好友在看点击监听
		friendGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Friend items pass no module page name, so the player receives a null extra.
				openVideo(friendVideos.get(position).getVideoId(), null);
			}
		});

		// A single-callback listener: any pull runs the combined request, which replaces both
		// grids instead of paging.
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadRecommend4u();
			}
		});
		return rootView;
	}

	private void openVideo(int videoId, String modulePageName) {
		Intent intent = new Intent(getActivity(), MediaPlayerActivity.class);
		intent.putExtra("videoId", videoId);
		intent.putExtra("modulePageName", modulePageName);
		startActivity(intent);
	}

	public void refreshIfEmpty() {
		// Skips when the view is not built yet or videos are already present, so returning to the
		// tab does not reload.
		if (scrollView != null && videos.size() <= 0) {
			loadRecommend4u();
		}
	}

	// ******************** 加载数据

	final void loadRecommend4u() {
		HomeParam param = new HomeParam();
		param.setUserId(UserSession.getInstance().getUserId());
		Log.d("test", param.toJson().toString());
		// The combined request carries only the user id. Paging for each section arrives in its
		// reply.
		requestData(param.toJson().toString(), 155);
	}

	// 推荐视频
	private void loadRecommendVideos() {
		HomeVideoListParam param = new HomeVideoListParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setStart(recommendStart);
		param.setLimit(recommendLimit);
		param.setType(1);
		Log.d("test", param.toJson().toString());
		// Code 153 routes the reply to showRecommendList.
		requestData(param.toJson().toString(), 153);
	}

	// 好友在看
	private void loadFriendVideos() {
		HomeVideoListParam param = new HomeVideoListParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setStart(friendStart);
		param.setLimit(friendLimit);
		param.setType(1);
		Log.d("test", param.toJson().toString());
		// Code 154 routes the reply to showFriendList.
		requestData(param.toJson().toString(), 154);
	}

	// *********************************************** NET请求响应

	// 请求数据
	private void requestData(String params, int requestCode) {
		NetTask request = null;
		// Each of the three codes maps to its own endpoint, and all three share the same task
		// settings.
		switch (requestCode) {
		case 153:
			request = new NetTask(handler);
			request.url = "video/recommendvideos.json";
			request.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
			request.needCache = false;
			request.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		case 154:
			request = new NetTask(handler);
			request.url = "video/friendvideos.json";
			request.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
			request.needCache = false;
			request.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		case 155:
			request = new NetTask(handler);
			request.url = "video/recommend4u.json";
			request.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
			request.needCache = false;
			request.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		}
		// The code travels with the task so onTaskResult can tell the three replies apart.
		request.requestCode = requestCode;
		request.params = params;
		TaskDispatcher.prepare(request);
		TaskManager.getInstance().addTask(request);
	}

	// 请求返回
	@Override
	protected void onTaskResult(NetTask response) {
		if (response.result == null) {
			return;
		}
		switch (response.requestCode) {

		case 153:
			CourseVideoListResult result = (CourseVideoListResult) response.result;
			// Codes 153 and 154 come from the refresh buttons, which start no pull animation, so
			// on failure only the toast is shown.
			if (result.bStatus.code == 0) {
				showRecommendList(result);
			} else {
				Toast toast = Toast.makeText(getActivity(),
						result.bStatus.desc, Toast.LENGTH_SHORT);
				if (toast instanceof Toast) {
					VdsAgent.showToast((Toast) toast);
				} else {
					toast.show();
				}
			}
			break;

		case 154:
			VideoFriendLookListResult result2 = (VideoFriendLookListResult) response.result;
			if (result2.bStatus.code == 0) {
				showFriendList(result2);
			} else {
				Toast toast2 = Toast.makeText(getActivity(),
						result2.bStatus.desc, Toast.LENGTH_SHORT);
				if (toast2 instanceof Toast) {
					VdsAgent.showToast((Toast) toast2);
				} else {
					toast2.show();
				}
			}

			break;
		case 155:
			VideoRecommendResult result3 = (VideoRecommendResult) response.result;
			// The combined request is the one a pull starts, so its failure also stops the
			// animation and hides the loading layout.
			if (result3.bStatus.code == 0) {
				showRecommendResult(result3);
			} else {
				if (scrollView.isRefreshing()) {
					scrollView.onRefreshComplete();// 停止刷新动画
				}
				if (loadingLayout.isShown()) {
					loadingLayout.setVisibility(View.GONE);
				}
				Toast toast2 = Toast.makeText(getActivity(),
						result3.bStatus.desc, Toast.LENGTH_SHORT);
				if (toast2 instanceof Toast) {
					VdsAgent.showToast((Toast) toast2);
				} else {
					toast2.show();
				}
			}

			break;
		}
	}

	// 请求失败
	@Override
	protected void onRequestFailed(int requestCode, int errorNo) {
		// Clears both progress indicators for any failed code, then shows a generic failure toast.
		if (loadingLayout.isShown()) {
			loadingLayout.setVisibility(View.GONE);
		}
		if (scrollView.isRefreshing()) {
			scrollView.onRefreshComplete();// 停止刷新动画
		}
		Toast toast = Toast.makeText(getActivity(), "请求数据失败!",
				Toast.LENGTH_SHORT);
		if (toast instanceof Toast) {
			VdsAgent.showToast((Toast) toast);
		} else {
			toast.show();
		}
		super.onRequestFailed(requestCode, errorNo);
	}

	// ********************** 显示推荐视频和好友在看
	private void showRecommendResult(VideoRecommendResult result) {
		if (result == null) {
			return;
		}

		// An empty recommendation list leaves the current videos on screen.
		if (result.recommendVideos.size() > 0) {
			videos.clear();
			videos.addAll(result.recommendVideos);
			videoAdapter.notifyDataSetChanged();
		}

		// With zero friend videos the empty-state layout is shown and the old friend list data is
		// kept. Any friend videos switch back to the grid and replace its contents.
		if (result.friendVideos.size() <= 0) {
			emptyFriendLayout.setVisibility(View.VISIBLE);
			friendListLayout.setVisibility(View.GONE);
		}
		if (result.friendVideos.size() > 0) {
			emptyFriendLayout.setVisibility(View.GONE);
			friendListLayout.setVisibility(View.VISIBLE);
			friendVideos.clear();
			friendVideos.addAll(result.friendVideos);
			friendAdapter.notifyDataSetChanged();
		}

		if (scrollView.isRefreshing()) {
			scrollView.onRefreshComplete();// 停止刷新动画
		}
		if (loadingLayout.isShown()) {
			loadingLayout.setVisibility(View.GONE);
		}

		// All four paging values come from this reply, so the next section refresh continues from
		// where the combined request left off.
		recommendStart = result.recommendStart;
		recommendLimit = result.recommendLimit;
		friendStart = result.friendStart;
		friendLimit = result.friendLimit;
	}

	// ********************** 显示推荐视频
	private void showRecommendList(CourseVideoListResult result) {
		if (result == null) {
			return;
		}

		// Replaces rather than appends. An empty batch keeps the old videos on screen but still
		// updates the paging values below.
		if (result.videoList.size() > 0) {
			videos.clear();
			videos.addAll(result.videoList);
			videoAdapter.notifyDataSetChanged();
		}

		recommendStart = result.start;
		recommendLimit = result.limit;
	}

	// ********************** 显示好友在看记录
	private void showFriendList(VideoFriendLookListResult result) {
		if (result == null) {
			return;
		}

		// Same replace rule as the recommended section: an empty batch keeps the current friend
		// list.
		if (result.friendVideos.size() > 0) {
			friendVideos.clear();
			friendVideos.addAll(result.friendVideos);
			friendAdapter.notifyDataSetChanged();
		}

		friendStart = result.start;
		friendLimit = result.limit;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		// Reports the click to the analytics agent before handling it.
		VdsAgent.onClick(this, v);
		Intent intent = null;
		switch (v.getId()) {
		case R.id.layout_recommend_more:
			intent = new Intent(getActivity(), VideoListActivity.class);
			// The recommended entry sends type 6 with its own title, and the friend entry below
			// sends type 7.
			intent.putExtra("type", 6);
			intent.putExtra("title", "推荐视频");
			getActivity().startActivity(intent);
			break;

		case R.id.layout_recommend_refresh:
			loadRecommendVideos();
			break;

		case R.id.layout_friend_more:
			intent = new Intent(getActivity(), VideoListActivity.class);
			intent.putExtra("type", 7);
			intent.putExtra("title", "好友在看");
			getActivity().startActivity(intent);
			break;

		case R.id.layout_friend_refresh:
			loadFriendVideos();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
