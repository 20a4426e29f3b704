/*
 * Shows a ranking of users by flowers given for one resource, in a paged list with pull-to-refresh
 * and loading when the last row is reached. The resource id and record type come from the
 * launching Intent. loadRank sends them with the user id and the paging cursor as request 164.
 * showRank replaces or extends ranks from the reply and moves the cursor to the reply's start and
 * limit. RankAdapter draws each entry with a medal on the top three rows and opens the user's zone
 * URL when a row or avatar is tapped.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.flower.FlowerRank;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.param.FlowerRankParam;
import cc.ralnedor.gcw.result.FlowerRankResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.UserHeadView;
import cc.ralnedor.gcw.views.UserLevelView;
import cc.ralnedor.gcw.views.UserNicknameView;

import java.util.ArrayList;

/**
 * 鲜花排行页
 *
 */
public class FlowerRankActivity extends BaseActivity {

	private ImageButton backButton;
	private PullToRefreshListView flowerList;

	private RankAdapter adapter;

	/**
	 * Set from Intent extras; both stay 0 when getIntent returns null.
	 */
	private int resourceId, recordType;

	/**
	 * Paging cursor; 0/0 asks for the first page and is restored on pull-to-refresh.
	 */
	private int pageStart, pageLimit;

	private ArrayList<FlowerRank> ranks = new ArrayList<FlowerRank>();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.flower_rank);

		Intent intent = getIntent();
		if (intent != null) {
			// Missing extras fall back to these defaults.
			resourceId = intent.getIntExtra("resourceId", 10430);
			recordType = intent.getIntExtra("flowerRecordType", 1);
		}

		initViews();
		loadRank();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back);
		flowerList = (PullToRefreshListView) findViewById(R.id.flower_listView);

		adapter = new RankAdapter(this);
		flowerList.setAdapter(adapter);
		flowerList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		// 下拉刷新监听
		flowerList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				pageStart = 0;
				pageLimit = 0;
				loadRank();
			}

		});
		// Reaching the last row requests the next page with the cursor stored from the previous
		// reply.
		flowerList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				loadRank();
			}
		});

		backButton.setOnClickListener(this);
	}

	private void loadRank() {
		FlowerRankParam param = new FlowerRankParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setFlowerRecordType(recordType);
		param.setResourceId(resourceId);
		param.setStart(pageStart);
		param.setLimit(pageLimit);

		Log.d("test", param.toJson().toString());
		sendRequest(param.toJson().toString(), 164);
	}

	public void sendRequest(String params, int requestCode) {
		NetTask task = null;
		// Only code 164 builds a task: uncached and added at the head of the queue.
		switch (requestCode) {
			case 164: {
				task = new NetTask(handler);
				task.url = "flower/giveflowerrank.json";
				task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
				task.needCache = false;
				task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
				break;
			}
			default:
				break;
		}
		task.requestCode = requestCode;
		task.params = params;
		executeTask(task);
	}

	@Override
	protected void onTaskResult(NetTask task) {
		// A null result or a non-zero status code leaves the list and the paging cursor unchanged.
		if (task.result == null) {
			return;
		}
		if (task.requestCode == 164) {
			FlowerRankResult flowerRankResult = (FlowerRankResult) task.result;
			if (flowerRankResult.bStatus.code == 0) {
				showRank(flowerRankResult);
			}
		}
	}

	private void showRank(FlowerRankResult flowerRankResult) {
		if (flowerRankResult == null) {
			return;
		}
		// pageStart 0 means a first page, so the list is replaced; a positive pageStart means a
		// later page, so items are appended. An empty reply changes the list in neither case.
		if (pageStart == 0 && flowerRankResult.flowerRanks.size() > 0) {
			ranks.clear();
			ranks.addAll(flowerRankResult.flowerRanks);
			adapter.notifyDataSetChanged();
		}

		if (pageStart > 0 && flowerRankResult.flowerRanks.size() > 0) {
			ranks.addAll(flowerRankResult.flowerRanks);
			adapter.notifyDataSetChanged();
		}

		// 关闭下拉刷新
		if (flowerList.isRefreshing()) {
			flowerList.onRefreshComplete();
		}

		// For example, a reply carrying start 20 makes the next loadRank call send start 20.
		pageStart = flowerRankResult.start;
		pageLimit = flowerRankResult.limit;

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
	}

	/**
	 * 视图容器
	 *
	 */
	private class ViewHolder {
		private RelativeLayout layout;
		private ImageView rankImage;
		private UserHeadView userHead;
		private UserNicknameView nickname;
		private TextView team;
		private TextView count;
		private UserLevelView level;
	}

	/**
	 * 鲜花排行列表适配器
	 *
	 */
	private class RankAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		/**
		 * Holder of the row bound by the latest getView call; each call overwrites it, so
		 * listeners must not read it later.
		 */
		private ViewHolder holder;

		public RankAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return ranks.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.flowerlist_item, null);
				holder = new ViewHolder();
				holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
				holder.rankImage = (ImageView) convertView.findViewById(R.id.flower_rankImage);
				holder.userHead = (UserHeadView) convertView.findViewById(R.id.flower_userImage);
				holder.nickname = (UserNicknameView) convertView.findViewById(R.id.flower_userName);
				holder.level = (UserLevelView) convertView.findViewById(R.id.user_level);
				holder.team = (TextView) convertView.findViewById(R.id.flower_userTeam);
				holder.count = (TextView) convertView.findViewById(R.id.flower_count);
				// Storing the holder as the view's tag lets a recycled row reuse its looked-up
				// views on the next getView.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 奖牌
			if (position == 0) {
				// Recycled rows keep earlier state, so every position sets visibility explicitly:
				// rows 0 to 2 show medal images and later rows hide the image.
				holder.rankImage.setVisibility(View.VISIBLE);
				holder.rankImage.setImageResource(R.drawable.nub1);
			} else if (position == 1) {
				holder.rankImage.setVisibility(View.VISIBLE);
				holder.rankImage.setImageResource(R.drawable.nub2);
			} else if (position == 2) {
				holder.rankImage.setVisibility(View.VISIBLE);
				holder.rankImage.setImageResource(R.drawable.nub3);
			} else {
				holder.rankImage.setVisibility(View.GONE);
			}

			holder.userHead.setData(ranks.get(position).getFigureurl(), ranks.get(position).getAuthFlag());

			holder.nickname.setText(ranks.get(position).getNickname());
			holder.nickname.setTextColor(ranks.get(position).getNicknameColor());
			holder.count.setText("" + ranks.get(position).getTotalFlower());

			// A new listener is set on each bind so a recycled avatar opens the zone URL of the
			// row it now shows; a blank URL does nothing.
			holder.userHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (StringUtils.isBlank(ranks.get(position).getZoneUrl())) {
						return;
					}
					UrlUtils.openUrl(FlowerRankActivity.this, ranks.get(position).getZoneUrl(), 0);
				}
			});

			// 点击整行时触发本行头像的点击
			final ViewHolder rowHolder = holder;
			// rowHolder pins this row's holder; reading the holder field at click time would give
			// whichever row was bound last.
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rowHolder.userHead.performClick();
				}
			});

			// 用户等级设置
			holder.level.setData(ranks.get(position).getUserTags(), ranks.get(position).getGrade());
			return convertView;
		}

	}
}
