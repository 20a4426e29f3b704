/*
 * Lists featured video topics fetched in pages from common/auslesetopics.json, behind a loading
 * overlay that is hidden when the first result or failure arrives. Pull-down resets the
 * start/limit cursor and reloads; reaching the last row requests the next page with the current
 * cursor. onTopicsLoaded then replaces or appends topics and advances the cursor. The "type" extra
 * decides what a tap does: type 1 returns the chosen topic to the caller, and any other type opens
 * the topic detail page.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.show.ShowTopicDetailActivity;
import cc.ralnedor.gcw.adapter.ShowTopicAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.entity.video.VideoTopic;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.param.ShowTopicListParam;
import cc.ralnedor.gcw.result.ShowTopicListResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * @ClassName: VideoTopicListActivity
 * @Description:视频话题列表
 *
 */
public class VideoTopicListActivity extends BaseActivity{
	
	/**
	 * Topic list handed to ShowTopicAdapter and indexed by the click handler.
	 */
	private LinkedList<VideoTopic> topics;
	private ShowTopicAdapter adapter;
	private PullToRefreshListView listView;
	/**
	 * Taken from the "type" extra and 0 when absent; it decides what a tap does and is passed to
	 * the adapter.
	 */
	private int topicType;
	
	/**
	 * Paging cursor where zero means page one; it is updated only from successful, non-empty
	 * results.
	 */
	private int start, limit;
	private ImageButton backButton;
	private Map<Integer, View> viewCache = new HashMap<Integer, View>();
	private RelativeLayout loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_topic_list);
		ImagePickHelper.init(this);
		if (getIntent() != null) {
			topicType = getIntent().getIntExtra("type", 0);
		}
		
		if(loadingView ==null){
			loadingView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
		}
		// The overlay sits above the layout until the first result, or a failed request, hides it.
		addContentView(loadingView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		
		listView = (PullToRefreshListView) findViewById(R.id.show_topic_list_pull_refresh_list);
		// Only pull-down is a gesture here; later pages load through the last-item listener.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Zeroing the cursor makes onTopicsLoaded clear the list before adding the new
				// page.
				start = limit = 0;
				loadTopics();
				
			}
		});
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Uses the cursor from the last non-empty result, so it asks for the page after
				// that one.
				loadTopics();
				
			}
		});
		topics = new LinkedList<VideoTopic>();
		adapter = new ShowTopicAdapter(topics, topicType, this);
		listView.setAdapter(adapter);
		// Puts the list into its refreshing state without scrolling; onCreate itself makes no
		// direct request for topics.
		listView.setRefreshing(false);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// type 1: pick a topic and hand it back to the caller
				if (topicType == 1) {
					Intent data = new Intent();
					// Positions count one row ahead of the first topic, so position 1 maps to
					// topics[0]. The caller gets the topic under "topic" with RESULT_OK.
					data.putExtra("topic", topics.get(position-1));
					setResult(RESULT_OK, data);
					finish();
				} else {
					Intent intent2 = new Intent(VideoTopicListActivity.this, ShowTopicDetailActivity.class);
					Bundle bundle = new Bundle();
					// The topic page reads a ShowTopic; the featured topic's id and title carry over.
					ShowTopic showTopic = new ShowTopic();
					showTopic.setId(topics.get(position-1).getId());
					showTopic.setTopicName(topics.get(position-1).getTitle());
					bundle.putSerializable("showTopic", showTopic);
					intent2.putExtra("bundle", bundle);
					startActivity(intent2);
				}
			}
		});
		
		initViews();
	}
	
	private void initViews(){
		backButton = (ImageButton) findViewById(R.id.new_show_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void loadTopics() {
		ShowTopicListParam param = new ShowTopicListParam();
		param.setLimit(limit);
		param.setStart(start);
		sendRequest(param.toJson().toString(), 228, "common/auslesetopics.json");
	}
	
	@Override
	protected void onTaskResult(NetTask task) {
		// With no result, the overlay and the spinner are cleared so the screen does not stay
		// blocked.
		if (task.result == null) {
			if (task.requestCode == 228) {
				loadingView.setVisibility(View.GONE);
				listView.onRefreshComplete();
			}
			return;
		}
		// Any non-null result, whatever its request code, removes the overlay.
		if(loadingView.getVisibility() == View.VISIBLE) {
			loadingView.setVisibility(View.GONE);
		}
		if (task.requestCode == 228) {
			onTopicsLoaded((ShowTopicListResult) task.result);
			// Runs even when onTopicsLoaded ignored the result, so the spinner also stops on a
			// failed status or an empty page.
			listView.onRefreshComplete();
		}
	}

	@Override
	protected void onRequestFailed(int requestCode, int errorNo) {
		if (requestCode == 228) {
			loadingView.setVisibility(View.GONE);
			listView.onRefreshComplete();
		}
	}
	
	private void onTopicsLoaded(ShowTopicListResult result) {
		if(result == null) return;
		// A non-zero status or an empty page changes nothing, not even the cursor, so the next
		// last-row load repeats the same request.
		if (result.bStatus.code == 0) {
			if(result.videoTopicInfos != null && result.videoTopicInfos.size() >0){
				// A zero cursor means a refresh or the first load, so old topics are dropped
				// before the new page is added.
				if(start == 0){
					topics.clear();
				}
				topics.addAll(result.videoTopicInfos);
				adapter.notifyDataSetChanged();
				limit = result.limit;
				start = result.start;
				if (listView.isRefreshing()) {
					listView.onRefreshComplete();
				}
			}
		}
	}

	/**
	 * Clicks are handled by the anonymous listeners set in onCreate and initViews, so this stays
	 * empty.
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onResume() {
		super.onResume();
        // Paired with onPageEnd in onPause under the same simple class name.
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
