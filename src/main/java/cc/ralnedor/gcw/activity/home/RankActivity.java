/*
 * Shows two leaderboards on one screen: a pull-to-refresh list of video ranks, whose header view
 * holds a second list of people ranks. onCreate builds the views and sends one network request.
 * The NetTask handler later calls onTaskResult, which fills both backing lists from the same
 * RankResult and resizes the header list after its rows change. Pull-down sends the same request
 * again. A tap on either list opens a detail screen for the tapped entry's id, and the people list
 * also passes rank type 2.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.VideoRankAdapter;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.video.VideoRank;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase.Mode;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.param.HomeParam;
import cc.ralnedor.gcw.result.RankResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.TaskDispatcher;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.NonScrollListView;

import java.util.ArrayList;

public class RankActivity extends BaseActivity {

	private ImageButton backButton;

	private PullToRefreshListView videoListView;
	private NonScrollListView peopleListView;

	private View headerView;
	/**
	 * Both lists belong to this activity and are handed to the adapters, so showRankResult refills
	 * them in place and notifies the adapters instead of building new ones.
	 */
	private ArrayList<VideoRank> videoRankList = new ArrayList<VideoRank>();  //视频榜
	private ArrayList<VideoRank> peopleRankList = new ArrayList<VideoRank>(); //人气榜
	private VideoRankAdapter videoAdapter;
	private VideoRankAdapter peopleAdapter;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.rank);

		initViews();

		loadRankList();
	}

	private void initViews() {
		backButton = (ImageButton) this.findViewById(R.id.back);
		backButton.setOnClickListener(this);

		// The header is inflated without a parent, so the people list lives inside the video
		// list's header row and not in the activity layout.
		headerView = LayoutInflater.from(this).inflate(R.layout.rank_header,null);
		peopleListView = (NonScrollListView)headerView.findViewById(R.id.rank_people);
		videoListView = (PullToRefreshListView)this.findViewById(R.id.rank_video);

		// The last argument tells the two adapters apart: 1 for the video list and 2 for the
		// people list.
		videoAdapter = new VideoRankAdapter(this, videoRankList, 1);
		videoListView.setMode(Mode.PULL_FROM_START);
		// Adding the header shifts the video list's click positions by the header rows, and the
		// video click listener subtracts them.
		videoListView.getRefreshableView().addHeaderView(headerView);
		videoListView.setAdapter(videoAdapter);
		peopleAdapter = new VideoRankAdapter(this, peopleRankList, 2);
		peopleListView.setAdapter(peopleAdapter);

		videoListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView){
			}
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView){
				loadRankList();
			}
		});

		peopleListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,View view, int position, long id){
				Intent intent = new Intent(RankActivity.this,RankDetailActivity.class);
				// The people list has no headers of its own, so its position indexes
				// peopleRankList directly.
				intent.putExtra("rankId",peopleRankList.get(position).getId());
				intent.putExtra("rankType",2);
				startActivity(intent);
			}
		});

		videoListView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent,View view, int position, long id){
				// skip the refresh header and the rank header
				int location = position - 2;
				if(location < 0)
					return;
				Intent intent = new Intent(RankActivity.this,VideoRankDetailActivity.class);
				intent.putExtra("rankId",videoRankList.get(location).getId());
				startActivity(intent);
			}
		});
	}

	/**
	 * The only parameter is the current user id, sent as JSON under request code 152. First load
	 * and pull-down both use this call.
	 */
	private void loadRankList(){
		HomeParam param = new HomeParam();
		param.setUserId(UserSession.getInstance().getUserId());
		sendRequest(param.toJson().toString(),152);
	}

	/**
	 * The string argument holds the JSON request parameters and goes into task.params. The task is
	 * prepared by TaskDispatcher before it is queued in TaskManager, and its outcome comes back
	 * through the handler to onTaskResult or onRequestFailed.
	 */
	private void sendRequest(String url,int taskType) {
		NetTask task = null;
		switch(taskType){
			case 152:
				task = new NetTask(handler);
				task.url = "ranklist/allranklist.json";
				task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
				task.needCache = false;
				task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
				break;
		}
		task.requestCode = taskType;
		task.params = url;
		TaskDispatcher.prepare(task);
		TaskManager.getInstance().addTask(task);
	}

	@Override
	protected void onTaskResult(NetTask task){
		// The refresh indicator is stopped first, so it also ends when the result is null.
		if(videoListView.isRefreshing())
			videoListView.onRefreshComplete();
		if (task.result == null)
			return;
		switch(task.requestCode){
			case 152:
				RankResult rank = (RankResult) task.result;
				// Status code 0 counts as success. Any other code shows the server's desc text as
				// a toast and leaves both lists as they were.
				if(rank.bStatus.code == 0){
					showRankResult(rank);
				}else{
					Toast.makeText(this,rank.bStatus.desc,Toast.LENGTH_SHORT).show();
				}
				break;
		}

	}

	@Override
	protected void onRequestFailed(int requestCode, int errorNo) {
		// A failed request only ends the refresh animation, and the lists keep their earlier
		// contents.
		if(videoListView.isRefreshing())
			videoListView.onRefreshComplete();
	}

	private void showRankResult(RankResult result) {
		if(result == null)
			return;

		// Each list is replaced only when the response has entries for it, so an empty section
		// keeps the ranks shown before.
		if(result.videoRankList.size() > 0){
			videoRankList.clear();
			videoRankList.addAll(result.videoRankList);
			videoAdapter.notifyDataSetChanged();
		}
		if(result.peopleRankList.size() > 0){
			peopleRankList.clear();
			peopleRankList.addAll(result.peopleRankList);
			peopleAdapter.notifyDataSetChanged();
			// Posting runs the resize in a later pass of the UI thread, after the notify call has
			// been handled.
			peopleListView.post(new Runnable() {

				@Override
				public void run() {
					setListViewHeight(peopleListView);
				}
			});
		}
		if(videoListView.isRefreshing())
			videoListView.onRefreshComplete();

	}

	/**
	 * Sets the list's height to the sum of its row heights plus dividers, so the list held in the
	 * header shows every row. Each row is built fresh with getView and measured with unconstrained
	 * specs, since 0 is MeasureSpec.UNSPECIFIED. Example: three rows of 40px with a 1px divider
	 * give 120 + 1 * 2 = 122px. If any row view is null, the method returns and leaves the height
	 * unchanged.
	 */
	public void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			//如果没有设置数据适配器，则ListView没有子项，返回。
			return;
		}

		int totalHeight = 0;
		for (int index = 0, len = listAdapter.getCount(); index < len; index++) {
			View listViewItem = listAdapter.getView(index, null, listView);
			if(listViewItem == null)
				return;
			//计算子项View 的宽高
			listViewItem.measure(0, 0);
			//计算所有子项的高度
			totalHeight += listViewItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit between rows, so there are count - 1 of them.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back)
			finish();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// The page start and end calls and the resume and pause calls are paired in onResume and
		// onPause, so each visible period is reported once.
		AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
	}
}
