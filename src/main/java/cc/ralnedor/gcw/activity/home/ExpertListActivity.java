/*
 * Shows experts' albums grouped under index characters in an expandable list that can be pulled to
 * refresh and jumped through with a side letter bar. onCreate builds the views and sends the list
 * request (code 145). A successful reply replaces albumLists, gives the group characters to the
 * side bar and expands every group. Tapping the child one past a group's last album records that
 * group and asks for more albums by the group's character (code 146), and the reply is appended to
 * the recorded group. Other child taps open the album's zone URL, or its album URL when the zone
 * URL is empty.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.AlbumListAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.album.AlbumList;
import cc.ralnedor.gcw.entity.course.Album;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshExpandableListView;
import cc.ralnedor.gcw.param.ExpertListMoreParam;
import cc.ralnedor.gcw.param.ExpertListParam;
import cc.ralnedor.gcw.result.ExpertListMoreResult;
import cc.ralnedor.gcw.result.ExpertListResult;
import cc.ralnedor.gcw.utils.TaskDispatcher;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.SideBar;

import java.util.ArrayList;

/**
 * 课程专家列表
 *
 */
public class ExpertListActivity extends BaseActivity {

	private ImageButton backButton;
	private TextView letterText;
	private RelativeLayout searchLayout;
	private PullToRefreshExpandableListView albumListView;
	private ExpandableListView mListView;
	private AlbumListAdapter adapter;
	private SideBar sideBar;

	// 加载更多的时候必需记载当前的分组-索引信息
	private int groupIndex, childIndex;

	/**
	 * Changed in place with clear/addAll rather than reassigned, and each change is followed by
	 * notifyDataSetChanged on the adapter built from it.
	 */
	private ArrayList<AlbumList> albumLists = new ArrayList<AlbumList>();

	/**
	 * Character of the last tapped group, sent as the key of the load-more request.
	 */
	private String albumListId = "";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.album_list);

		initViews();
		loadExpertList();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back);
		searchLayout = (RelativeLayout) findViewById(R.id.searchLayout);
		letterText = (TextView) findViewById(R.id.letter_text);
		backButton.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		albumListView = (PullToRefreshExpandableListView) findViewById(R.id.aldum_expandableList);
		mListView = albumListView.getRefreshableView();
		sideBar = (SideBar) findViewById(R.id.sideBar);

		// 去除group开始的箭头
		albumListView.getRefreshableView().setGroupIndicator(null);

		adapter = new AlbumListAdapter(this, albumLists);
		// Only pull-down refresh is enabled; loading more comes from child taps, not from
		// scrolling to the end.
		albumListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setAdapter(adapter);

		// 下拉刷新监听
		albumListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				loadExpertList();
			}

		});

		// 组的点击事件监听
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true marks the click as handled, so ExpandableListView skips its own
				// expand/collapse and groups stay open as showExpertList left them.
				return true;
			}
		});
		// 处理ListView的索引点击与点击抬起事件
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnLetterChangedListener() {

			@Override
			public void onLetterChanged(int position) {
				// position is used as a group index; it lines up because showExpertList builds the
				// side bar letters from albumLists in the same order.
				letterText.setText(albumLists.get(position).getCharacter());
				letterText.setVisibility(View.VISIBLE);
				((ExpandableListView) albumListView.getRefreshableView()).setSelectedGroup(position);
			}

		});

		sideBar.setOnTouchingUpChangedListener(new SideBar.OnTouchingUpListener() {

			@Override
			public void onTouchingUp() {
				letterText.setVisibility(View.GONE);
				letterText.startAnimation(AnimationUtils.loadAnimation(ExpertListActivity.this, R.anim.fade_out));
			}

		});

		// 子项的点击事件监听
		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
									long id) {
				groupIndex = groupPosition;
				childIndex = childPosition;
				albumListId = albumLists.get(groupPosition).getCharacter();
				// An index equal to the album count is one past the last album; for example, a
				// group with 5 albums and childPosition 5 requests more albums instead of opening
				// one.
				if (childPosition == albumLists.get(groupPosition).getAlbums().size()) {
					loadMoreAlbums();
				} else {
					String url = null;
					// The zone URL is preferred; a null or empty one falls back to the album URL.
					if (((Album) albumLists.get(groupPosition).getAlbums().get(childPosition)).getZoneUrl() != null
							&& !((Album) albumLists.get(groupPosition).getAlbums().get(childPosition)).getZoneUrl().equals("")) {
						url = ((Album) albumLists.get(groupPosition).getAlbums().get(childPosition)).getZoneUrl();
					} else {
						url = ((Album) albumLists.get(groupPosition).getAlbums().get(childPosition)).getAlbumUrl();
					}
					UrlUtils.openUrl(ExpertListActivity.this, url, 0);

				}

				return false;
			}
		});

	}

	private void loadExpertList() {
		ExpertListParam param = new ExpertListParam();
		// The user id, turned into a string, is sent as the type field of the request.
		param.setType(String.valueOf(UserSession.getInstance().getUserId()));
		sendRequest(param.toJson().toString(), 145);
	}

	private void loadMoreAlbums() {
		ExpertListMoreParam param = new ExpertListMoreParam();
		param.setCharacter(albumListId);
		sendRequest(param.toJson().toString(), 146);
	}

	/**
	 * Request codes 145 and 146 pick the endpoint here and are matched again in onTaskResult and
	 * onRequestFailed; both tasks are uncached and inserted at the head of the queue.
	 */
	private void sendRequest(String jsonParam, int requestCode) {
		NetTask task = null;
		switch (requestCode) {
			case 145:
				task = new NetTask(handler);
				task.url = "video/darenlist.json";
				task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
				task.needCache = false;
				task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
				break;
			case 146:
				task = new NetTask(handler);
				task.url = "video/darenlistmore.json";
				task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
				task.needCache = false;
				task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
				break;
			default:
				break;
		}

		task.requestCode = requestCode;
		task.params = jsonParam;
		TaskDispatcher.prepare(task);
		TaskManager.getInstance().addTask(task);
	}

	@Override
	protected void onTaskResult(NetTask task) {
		// A null result ends the request; for the list request the pull indicator is closed first
		// so it does not keep spinning.
		if (task.result == null) {
			if (task.requestCode == 145 && albumListView.isRefreshing()) {
				albumListView.onRefreshComplete();
			}
			return;
		}
		switch (task.requestCode) {
			case 145:
				ExpertListResult expertListResult = (ExpertListResult) task.result;
				// Status code 0 means success; any other code shows the server's description as a
				// toast.
				if (expertListResult.bStatus.code == 0) {
					showExpertList(expertListResult);
				} else {
					Toast.makeText(this, expertListResult.bStatus.desc, Toast.LENGTH_SHORT).show();
					if (albumListView.isRefreshing()) {
						albumListView.onRefreshComplete();
					}
				}

				break;
			case 146:
				ExpertListMoreResult expertListMoreResult = (ExpertListMoreResult) task.result;
				if (expertListMoreResult.bStatus.code == 0) {
					appendAlbums(expertListMoreResult);
				} else {
					Toast.makeText(this, expertListMoreResult.bStatus.desc, Toast.LENGTH_SHORT).show();
				}

				break;
			default:
				break;
		}

	}

	@Override
	protected void onRequestFailed(int requestCode, int errorNo) {
		// A failed list request also closes the pull indicator.
		if (requestCode == 145 && albumListView.isRefreshing()) {
			albumListView.onRefreshComplete();
		}
		super.onRequestFailed(requestCode, errorNo);
	}

	// 显示专家列表
	private void showExpertList(ExpertListResult expertListResult) {

		if (expertListResult == null) {
			return;
		}

		// An empty list in a reply leaves the current groups and side bar letters as they were,
		// but the groups are still expanded below on every reply.
		if (expertListResult.albumLists.size() > 0) {
			albumLists.clear();
			albumLists.addAll(expertListResult.albumLists);
			adapter.notifyDataSetChanged();
			ArrayList<String> lists = new ArrayList<String>();
			for (int i = 0; i < albumLists.size(); i++) {
				lists.add(albumLists.get(i).getCharacter());
			}
			sideBar.setLetters(lists);
		}

		// 展开所有的分组信息
		for (int i = 0; i < albumLists.size(); i++) {
			((ExpandableListView) albumListView.getRefreshableView()).expandGroup(i);
		}

		// 关闭下拉刷新
		if (albumListView.isRefreshing()) {
			albumListView.onRefreshComplete();
		}

	}

	private void appendAlbums(ExpertListMoreResult expertListMoreResult) {
		if (expertListMoreResult == null) {
			return;
		}
		if (expertListMoreResult.albums.size() > 0) {
			// More albums go after the recorded group's current albums, so the tapped index now
			// points at the first new album.
			albumLists.get(groupIndex).getAlbums().addAll(expertListMoreResult.albums);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.back) {
			finish();
		} else if (vId == R.id.searchLayout) {
			Intent intent = new Intent(ExpertListActivity.this, SearchActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking is paired: onPageStart and onResume here, onPageEnd and onPause in
		// onPause, both keyed by the simple class name.
		AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
	}

}
