/*
 * Loads the member list of the user's dance team into a pull-to-refresh list that pages in both
 * directions. Each row can open a member's zone URL, open a private letter to that member, or
 * follow or unfollow them. Member requests use request code 159 and follow requests use 56, and
 * onTaskResult routes each reply by that code. The start and limit fields carry paging state
 * between requests. followPosition remembers the tapped row so the follow reply can update it.
 */
package cc.ralnedor.gcw.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.PraiseAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.entity.show.ShowDetailPraise;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.param.DanceTeamListParam;
import cc.ralnedor.gcw.param.UserFollowParam;
import cc.ralnedor.gcw.result.DanceTeamListResult;
import cc.ralnedor.gcw.result.UserFollowResult;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.item.ShowItemView;

import java.util.LinkedList;

public class MyDanceTeamMemberActivity extends BaseActivity {
	private ImageButton backButton;
	private RelativeLayout teamLayout;
	private LinearLayout noLayout;
	private PullToRefreshListView listView;
	private int teamId;//舞队id
	private PraiseAdapter adapter;
	/**
	 * Backing list the adapter reads, changed in place. Every change is followed by
	 * adapter.notifyDataSetChanged().
	 */
	private LinkedList<ShowDetailPraise> members = new LinkedList<ShowDetailPraise>();
	private int followPosition;// 关注的位置
	/**
	 * Paging offset sent with each member request, where 0 means the first page. It is reset to 0
	 * on pull-down and replaced by the reply's start after each successful reply.
	 */
	private int start;
	/**
	 * Page size sent with the request. It starts at 0, is reset to 0 on pull-down, and otherwise
	 * comes from the last reply, where it also decides whether pull-up stays enabled.
	 */
	private int limit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.me_danceteam_member);
		initViews();
		// This must run after initViews, because initViews sets teamId, which the request sends.
		requestMembers();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		teamLayout = (RelativeLayout) findViewById(R.id.danceTeam_layout);
		noLayout = (LinearLayout) findViewById(R.id.danceTeam_noLayout);
		listView = (PullToRefreshListView) findViewById(R.id.danceTeam_listView);
		adapter = new PraiseAdapter(this, members, new ShowItemView.OnShowActionListener() {
			@Override
			public void onAction(View view, int position, Object obj, int actionType) {
				// The adapter passes the tapped row's ShowDetailPraise as obj. Action 7 opens its
				// zone URL, 9 opens a private letter, and 8 toggles follow.
				ShowDetailPraise showDetailPraise = (ShowDetailPraise) obj;
				switch (actionType) {
				case 7:
					UrlUtils.openUrl(MyDanceTeamMemberActivity.this, showDetailPraise.getZoneUrl(), 0);
					break;

				case 9:
					// 进入私信页面
					Intent intent = new Intent(MyDanceTeamMemberActivity.this, PrivateLetterDetailActivity.class);
					intent.putExtra("otherUserId", showDetailPraise.getUserId());
					intent.putExtra("otherUserFigureUrl", showDetailPraise.getFigureurl());
					intent.putExtra("otherUserZoneUrl", showDetailPraise.getZoneUrl());
					intent.putExtra("otherUserName", showDetailPraise.getNickName());
					startActivity(intent);
					break;

				case 8:
					// A guest is prompted to log in, and no request is sent, so followPosition
					// keeps its old value.
					if (!UserSession.getInstance().isLoggedIn()) {
						UserSession.getInstance().promptLogin(MyDanceTeamMemberActivity.this, "登录才能关注哦",
								-1);
						return;
					}
					// 关注与取消关注
					followPosition = position;
					UserFollowParam userFollowParam = new UserFollowParam();
					userFollowParam.setUserId(UserSession.getInstance().getUserId());
					userFollowParam.setFollowUserId(showDetailPraise.getUserId());
					userFollowParam.setFollowType(2);
					// Task id 56 routes the reply to showFollowResult in onTaskResult.
					sendRequest(userFollowParam.toJson().toString(), 56, "uc/follow.json");
					break;
				}
			}
		});
		listView.setAdapter(adapter);
		// BOTH enables pull-down (reload from the first page) and pull-up (next page). showMembers
		// narrows this to PULL_FROM_START once no more pages remain.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Both values are cleared so the request asks for the first page, and showMembers
				// then takes the replace branch.
				start = 0;
				limit = 0;
				requestMembers();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up sends the start value stored from the previous reply.
				requestMembers();
			}
		});
		teamId = UserSession.getInstance().getDanceTeamId();
		// With no team (id 0 or below), the empty-state layout is shown as well, and teamLayout
		// stays visible in both cases.
		if (teamId > 0) {
			teamLayout.setVisibility(View.VISIBLE);
			noLayout.setVisibility(View.GONE);
		} else {// 没有舞队
			teamLayout.setVisibility(View.VISIBLE);
			noLayout.setVisibility(View.VISIBLE);
		}
	}

	/* 请求队员列表 */
	private void requestMembers() {
		DanceTeamListParam param = new DanceTeamListParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setDeptId(teamId);
		param.setContainLeader(1);
		param.setStart(start);
		param.setLimit(limit);
		// Request code 159 makes onTaskResult hand the reply to showMembers.
		sendRequest(param.toJson().toString(), 159, "danceteam/teammemberlist.json");
	}

	/* 结果处理 */
	@Override
	protected void onTaskResult(NetTask task) {
		// A null result is dropped before the switch, so neither handler runs.
		if (task.result == null)
			return;
		switch (task.requestCode) {
		case 56:
			UserFollowResult userFollowResult = (UserFollowResult) task.result;
			showFollowResult(userFollowResult);
			break;

		case 159:
			DanceTeamListResult danceTeamListResult = (DanceTeamListResult) task.result;
			// Code 0 means success. Any other code shows the server's message and stops the
			// refresh indicator without changing the list.
			if (danceTeamListResult.bStatus.code == 0) {
				showMembers(danceTeamListResult);
			} else {
				Toast.makeText(MyDanceTeamMemberActivity.this, danceTeamListResult.bStatus.desc, Toast.LENGTH_SHORT).show();
				listView.onRefreshComplete();
			}
			break;
		}

	}

	private void showMembers(DanceTeamListResult danceTeamListResult) {
		if (danceTeamListResult == null) {
			return;
		}
		// The limit is stored before the page-size check below, so that check compares against
		// this reply's limit.
		limit = danceTeamListResult.limit;
		// Branches are chosen from the start value that was sent and from whether teamMembers is
		// empty. The rows themselves come from showDetailPraises.
		if (start == 0 && danceTeamListResult.teamMembers.size() > 0) {
			members.clear();
			members.addAll(danceTeamListResult.showDetailPraises);
			listView.onRefreshComplete();
			noLayout.setVisibility(View.GONE);
			// A short first page means there are no more pages. With limit 20, 12 rows switch to
			// pull-down only, while 20 rows keep pull-up enabled.
			if (members.size() < limit) {
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				listView.setMode(PullToRefreshBase.Mode.BOTH);
			}
		} else if (start > 0 && danceTeamListResult.teamMembers.size() > 0) {
			// A later page with rows is appended after the rows already shown.
			members.addAll(danceTeamListResult.showDetailPraises);
			listView.onRefreshComplete();
		} else if (start > 0 && danceTeamListResult.teamMembers.size() <= 0) {
			// An empty later page marks the end of the list, so pull-up is turned off.
			listView.onRefreshComplete();
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else if (start == 0 && danceTeamListResult.teamMembers.size() <= 0) {
			// An empty first page clears the old rows and shows the empty-state layout.
			members.clear();
			listView.onRefreshComplete();
			noLayout.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
		// This must come after the branch checks, which read the start value that was sent. The
		// next pull-up then sends the server's value.
		start = danceTeamListResult.start;
	}

	/**
	 * Shows the server message when it is not blank. A followType of 1 sets the stored row's
	 * ifFollow to 1, and any other value sets it to 2.
	 */
	private void showFollowResult(UserFollowResult userFollowResult) {
		if (userFollowResult == null)
			return;
		String baseResult = userFollowResult.bStatus.desc;
		if (baseResult != null && baseResult.trim().length() > 0)
			Toast.makeText(MyDanceTeamMemberActivity.this, baseResult, Toast.LENGTH_SHORT).show();
		if (userFollowResult.followType == 1) {
			members.get(followPosition).setIfFollow(1);
		} else {
			members.get(followPosition).setIfFollow(2);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are both keyed by the simple class name, so the two calls in onResume
		// and onPause stay paired.
		AnalyticsManager.getInstance().onPageStart(MyDanceTeamMemberActivity.this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsManager.getInstance().onPageEnd(MyDanceTeamMemberActivity.this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
	}
}
