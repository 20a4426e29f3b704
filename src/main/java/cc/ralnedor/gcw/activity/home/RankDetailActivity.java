/*
 * Lists the entries of one leaderboard, chosen by the rankId and rankType extras, and loads them
 * in pages. Each request carries start and limit. showVideos replaces the list when start is 0 and
 * appends otherwise, then stores the start and limit the server returned for the next request.
 * Pull-down resets both values and reloads, and reaching the last row loads again with the stored
 * values. The inner adapter reads the videos list and rankType directly and draws video rows for
 * type 1 and people rows for type 2. Taps open the player, a jump URL or a zone URL to match.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase.Mode;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.param.VideoRankDetailParam;
import cc.ralnedor.gcw.result.VideoRankDetailResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.TaskDispatcher;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.SelectableRoundedImageView;

import java.util.ArrayList;

public class RankDetailActivity extends BaseActivity{

	private ImageButton backButton;
	private RelativeLayout searchLayout;
	private PullToRefreshListView listView;

	private ImageView headerImage;
	private RankDetailAdapter adapter;
	/**
	 * Both extras default to -1 when missing. With rankType -1, rows show only rank icons and taps
	 * do nothing.
	 */
	private int rankId ;
	private int rankType; //排行榜类型
	/**
	 * The paging values are sent with each request and overwritten from each successful response.
	 * A start of 0 makes the next response replace the list.
	 */
	private int start;
	private int limit;
	private ArrayList<Video> videos = new ArrayList<Video>();
	private View headerView;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.rank_detail);

		Intent intent = this.getIntent();
		if (intent != null) {
			rankId = intent.getIntExtra("rankId", -1);
			rankType = intent.getIntExtra("rankType", -1);
		}
		initViews();

		loadVideos();
	}

	private void initViews() {
		backButton = (ImageButton) this.findViewById(R.id.back);
		searchLayout = (RelativeLayout) this.findViewById(R.id.searchLayout);
		backButton.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		headerView = LayoutInflater.from(this).inflate(R.layout.video_rank_detail_header,null);
		headerImage = (ImageView)headerView.findViewById(R.id.rank_detail_Img);
		listView = (PullToRefreshListView)this.findViewById(R.id.rank_listView);
		// The header holds the leaderboard's banner image. It shifts list positions by the header
		// rows, which the click listener subtracts.
		listView.getRefreshableView().addHeaderView(headerView);
		listView.setMode(Mode.PULL_FROM_START);
		adapter = new RankDetailAdapter(this);
		listView.setAdapter(adapter);

		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView){
				// Resetting both to 0 makes the next response a fresh first page, handled by the
				// replace branch of showVideos.
				start = 0;
				limit = 0;
				loadVideos();
			}
		});

		listView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible(){
				// Sends the start and limit stored from the last response, and runs each time the
				// last row becomes visible.
				loadVideos();
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent,View view, int position, long id){
				// skip the refresh header and the rank header
				int location = position - 2;
				if(location < 0)
					return;
				// rankType 1 rows are videos. A sourceType of 1 opens the in-app player and passes
				// the whole Video as a Serializable inside a Bundle. Other sources open their jump
				// URL. rankType 2 rows open the person's zone URL, and any other type ignores the
				// tap.
				if(rankType == 1){
					if(videos.get(location).getSourceType() == 1){ //站内视频
						Intent intent = new Intent(RankDetailActivity.this,MediaPlayerActivity.class);
						intent.putExtra("videoId", videos.get(location).getVideoId());
						intent.putExtra("modulePageName", videos.get(location).getModulePageName());
						Bundle bundle = new Bundle();
						bundle.putSerializable("video", videos.get(location));
						intent.putExtra("bundle", bundle);
						startActivity(intent);
					}else{ //第三方视频
						UrlUtils.openUrl(RankDetailActivity.this,videos.get(location).getJumpUrl(),0);
					}
				}else if(rankType == 2){
					UrlUtils.openUrl(RankDetailActivity.this,videos.get(location).getZoneUrl(),0);

				}

			}
		});
	}

	/**
	 * Every call uses request code 151 and sends the current user id, the paging values and rankId
	 * as JSON.
	 */
	private void loadVideos() {
		VideoRankDetailParam param = new VideoRankDetailParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setStart(start);
		param.setLimit(limit);
		param.setRankId(rankId);
		Log.d("test",param.toJson().toString());
		sendRequest(param.toJson().toString(), 151);
	}

	/**
	 * The string argument holds the JSON parameters and goes into task.params. The task is
	 * prepared by TaskDispatcher before it is queued, and its result comes back through the
	 * handler to onTaskResult.
	 */
	private void sendRequest(String url, int taskType) {
		NetTask task = null;
		switch (taskType) {
			case 151:
				task = new NetTask(handler);
				task.url = "ranklist/ranklistdetail.json";
				task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
				task.needCache = false;
				task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
				break;

			default:
				break;
		}

		task.requestCode = taskType;
		task.params = url;

		TaskDispatcher.prepare(task);
		TaskManager.getInstance().addTask(task);
	}

	@Override
	protected void onTaskResult(NetTask task) {
		// Stopping the refresh before the null check ends the indicator even when no result
		// arrived.
		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
		if (task.result == null)
			return;
		switch (task.requestCode) {

			case 151:

				VideoRankDetailResult videoDetailResult = (VideoRankDetailResult) task.result;
				// Status code 0 counts as success. Any other code toasts the server's desc and
				// leaves the list and paging values unchanged.
				if (videoDetailResult.bStatus.code == 0) {
					showVideos(videoDetailResult);
				} else {
					Toast.makeText(RankDetailActivity.this, videoDetailResult.bStatus.desc, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}

	}

	private void showVideos(VideoRankDetailResult result) {
		if (result == null) {
			return;
		}

		// Example: after pull-down, start is 0, so a 20-item response replaces the list and loads
		// the banner. If that response sets start to 20, the next last-row load takes the append
		// branch. An empty page changes no rows, but the paging values below are still updated.
		if (start == 0 && result.videoArrayList.size() > 0) {
			videos.clear();
			videos.addAll(result.videoArrayList);
			adapter.notifyDataSetChanged();
			// The banner image comes from result.rank and is refreshed only on a first page.
			ImageLoader.displayImage(result.rank.getImageUrl(),headerImage,R.drawable.video_default);
		}
		if (start > 0 && result.videoArrayList.size() > 0) {
			videos.addAll(result.videoArrayList);
			adapter.notifyDataSetChanged();
		}
		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
		}

		// The paging values are taken from the server, not computed here, so the next request uses
		// whatever this response reported.
		start = result.start;
		limit = result.limit;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.searchLayout:
				// The search bar opens the search screen and keeps this screen on the back stack.
				Intent intent = new Intent(this,SearchActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page start and end calls and the resume and pause calls are paired across onResume
		// and onPause.
		AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
	}

	/**
	 * The adapter reads the outer activity's videos list and rankType. getItem and getItemId
	 * return fixed values, so the click listener looks rows up in videos by index instead.
	 */
	private class RankDetailAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private ViewHolder holder;

		public RankDetailAdapter(Context context){
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount(){
			return videos.size();
		}

		@Override
		public Object getItem(int position){
			return null;
		}

		@Override
		public long getItemId(int position){
			return 0;
		}

		@Override
		public View getView(int position,View convertView,ViewGroup parent){
			// A new row inflates its layout and stores its child views in a ViewHolder tag, so a
			// recycled row skips findViewById.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.album_list_item,null);
				holder = new ViewHolder();
				holder.avatarImg = (SelectableRoundedImageView)convertView.findViewById(R.id.userImg);
				holder.nameText = (TextView)convertView.findViewById(R.id.item_name);
				holder.countText = (TextView) convertView.findViewById(R.id.countText);
				holder.rankIcon = (ImageView)convertView.findViewById(R.id.nub_img);
				holder.rankNumText = (TextView)convertView.findViewById(R.id.nub_text);
				holder.remarkText = (TextView)convertView.findViewById(R.id.item_remark);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}

			// Rows are recycled, so each branch below sets the rank number's visibility again and
			// no state carries over from another position.
			holder.rankIcon.setVisibility(View.VISIBLE);

			// Positions 0 to 4 each get their own image with the number hidden. From position 5
			// on, a generic icon shows the one-based rank, so position 5 shows "6".
			if(position == 0){
				holder.rankNumText.setVisibility(View.GONE);
				holder.rankIcon.setImageResource(R.drawable.rank_nub1);
			}else if(position == 1){
				holder.rankNumText.setVisibility(View.GONE);
				holder.rankIcon.setImageResource(R.drawable.rank_nub2);
			}else if(position == 2){
				holder.rankNumText.setVisibility(View.GONE);
				holder.rankIcon.setImageResource(R.drawable.rank_nub3);
			}else if(position == 3){
				holder.rankNumText.setVisibility(View.GONE);
				holder.rankIcon.setImageResource(R.drawable.rank_nub4);
			}else if(position == 4){
				holder.rankNumText.setVisibility(View.GONE);
				holder.rankIcon.setImageResource(R.drawable.rank_nub5);
			}else{
				holder.rankIcon.setImageResource(R.drawable.rank_nub);
				holder.rankNumText.setVisibility(View.VISIBLE);
				holder.rankNumText.setText("" + (position + 1));
			}

			if(rankType == 1){
				ImageLoader.displayImage(videos.get(position).getImgUrl(),holder.avatarImg,R.drawable.default_user_icon);
				holder.nameText.setText(videos.get(position).getTitle());
				holder.countText.setText(videos.get(position).getPlayCount() +"次观看");
			}else if(rankType == 2){
				// People rows hide the play count. The remark is shown only when it is not null or
				// empty, and its visibility is set in both cases so a recycled row does not keep a
				// stale state.
				holder.countText.setVisibility(View.GONE);
				ImageLoader.displayImage(videos.get(position).getFigureurl(),holder.avatarImg,R.drawable.default_user_icon);
				holder.nameText.setText(videos.get(position).getNickname());
				if(videos.get(position).getRemark() == null || videos.get(position).getRemark().equals("")){
					holder.remarkText.setVisibility(View.GONE);
				}else{
					holder.remarkText.setText(videos.get(position).getRemark());
					holder.remarkText.setVisibility(View.VISIBLE);
				}
			}
			return convertView;
		}

	}

	/**
	 * Holds a row's child views and is stored as that row's tag.
	 */
	private class ViewHolder{
		private SelectableRoundedImageView avatarImg;
		private TextView nameText;
		private TextView countText;
		private ImageView rankIcon;
		private TextView rankNumText;
		private TextView remarkText;

	}

}
