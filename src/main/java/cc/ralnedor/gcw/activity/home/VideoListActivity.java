/*
 * Pages through video/list.json. loadVideos sends the next request with the start and limit taken
 * from the previous reply. The scroll listener calls it whenever the last row is visible. The
 * loading and noMore flags gate it, so at most one request is out and none follows an empty page.
 * Each successful reply appends to the videos list the adapter shows.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.VideoListAdapter;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.param.VideoListParam;
import cc.ralnedor.gcw.result.VideoListResult;
import cc.ralnedor.gcw.utils.UserSession;

import java.util.ArrayList;

/**
 * A list of videos from video/list.json (138). Extras: "title"; "type" 5 = a dance category
 * ("keyword" is the category id), 8 = videos with a tune ("keyword" is its name, "musicId" its
 * id), 6/7 = recommended / friends' videos. A row opens MediaPlayerActivity.
 */
public class VideoListActivity extends BaseActivity {

	/**
	 * Sent as the source; 8 also switches the keyword from video type to condition.
	 */
	private int type;
	private String keyword;
	/**
	 * Both are 0 for the first request and are then copied from each reply, so the server sets the
	 * next offset and page size.
	 */
	private int start;
	private int limit;
	/**
	 * Set while a 138 request is out, and cleared on its reply or on failure.
	 */
	private boolean loading;
	private boolean noMore;
	private ArrayList<Video> videos = new ArrayList<Video>();
	private VideoListAdapter adapter;
	private TextView emptyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_list);
		type = getIntent().getIntExtra("type", 0);
		keyword = getIntent().getStringExtra("keyword");
		((TextView) findViewById(R.id.simple_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.simple_back).setOnClickListener(this);
		emptyText = (TextView) findViewById(R.id.simple_empty);
		emptyText.setText("暂无视频");
		ListView listView = (ListView) findViewById(R.id.simple_list);
		adapter = new VideoListAdapter(this, 0, videos, new VideoListAdapter.OnVideoActionListener() {
			@Override
			public void onItemAction(int index, int actionFlag) {
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Video video = videos.get(position);
				Intent intent = new Intent(VideoListActivity.this, MediaPlayerActivity.class);
				intent.putExtra("videoId", video.getVideoId());
				intent.putExtra("modulePageName", video.getModulePageName());
				Bundle bundle = new Bundle();
				bundle.putSerializable("video", video);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		});
		listView.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(android.widget.AbsListView view, int first, int visible, int total) {
				// The next page is asked for when the last row shows.
				if (total > 0 && first + visible >= total) {
					loadVideos();
				}
			}
		});
		loadVideos();
	}

	private void loadVideos() {
		if (loading || noMore) {
			return;
		}
		loading = true;
		VideoListParam param = new VideoListParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setStart(start);
		param.setLimit(limit);
		param.setSource(type);
		// Tune lists filter by condition and every other type filters by video type, both using
		// the same "keyword" extra.
		if (type == 8) {
			param.setCondition(keyword);
		} else {
			param.setVideoType(keyword);
		}
		sendRequest(param.toJson().toString(), 138, "video/list.json");
	}

	@Override
	protected void onTaskResult(NetTask task) {
		if (task.result == null || task.requestCode != 138) {
			return;
		}
		// Cleared before the status check, so a server error still lets the next scroll try again.
		loading = false;
		VideoListResult result = (VideoListResult) task.result;
		if (result.bStatus.code != 0) {
			showToast(result.bStatus.desc);
			return;
		}
		// Appended, not replaced: each page adds to the rows already shown.
		videos.addAll(result.videos);
		adapter.notifyDataSetChanged();
		// An empty page ends paging.
		noMore = result.videos.isEmpty();
		start = result.start;
		limit = result.limit;
		// Shown only when no page has brought any video.
		emptyText.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onRequestFailed(int requestCode, int errorNo) {
		super.onRequestFailed(requestCode, errorNo);
		// A failed request would otherwise leave loading set and block every later load.
		loading = false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.simple_back) {
			finish();
		}
	}
}
