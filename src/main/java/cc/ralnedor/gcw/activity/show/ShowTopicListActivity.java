/*
 * Shows a paged list of topics from the server and adds each further page when the user pulls up
 * at the end of the list. onCreate reads the open mode and filter from the intent and binds the
 * adapter to the shared topicList. Each pull sends request 121 with the paging values the server
 * last returned. onTaskResult passes the reply to loadTopics, which appends the rows and stores
 * the new paging values. In mode 1 a tapped topic goes back to the caller as the activity result;
 * in any other mode it opens in a detail screen.
 */
package cc.ralnedor.gcw.activity.show;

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
import cc.ralnedor.gcw.adapter.ShowTopicAdapter;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.param.ShowTopicListParam;
import cc.ralnedor.gcw.result.ShowTopicListResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.TaskDispatcher;
import cc.ralnedor.gcw.views.AdSdkCustomView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 话题列表界面<br>
 *
 */
public class ShowTopicListActivity extends BaseActivity{

	private ImageButton backButton;

	private PullToRefreshListView listView;
	
	private LinkedList<ShowTopic> topicList;
	
	private ShowTopicAdapter adapter;
	
	/**
	 * Paging offset echoed from the last non-empty server reply; 0 until the first page arrives.
	 */
	private int pageStart;
	
	private int pageLimit;
	
	/**
	 * Read from the "type" extra: 1 makes the screen a picker that returns the tapped topic; any
	 * other value opens topic details.
	 */
	private int openMode;
	
	private int mineType;
	
	private RelativeLayout loadingView;

	private Map<Integer, View> viewCache = new HashMap<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.show_topic_list);
		ImagePickHelper.init(this);
		
		if(getIntent() != null){
			
			openMode = getIntent().getIntExtra("type", 0);
			mineType = getIntent().getIntExtra("mineType", 0);
		}
		
		if(loadingView == null){
			loadingView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Adds the loading overlay full-screen above the layout. It stays until the first network
		// result hides it.
		addContentView(loadingView, params);
		listView = (PullToRefreshListView) findViewById(R.id.show_topic_list_pull_refresh_list);
		// Only pulling from the end is enabled, so a pull loads the next page and never reloads
		// the top.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView){
				//上拉刷新
				ShowTopicListParam param = new ShowTopicListParam();
				// The limit, start and mineType sent here come from the last successful loadTopics
				// call, or are 0 before it.
				param.setLimit(pageLimit);
				param.setStart(pageStart);
				param.setMineType(mineType);
				requestTopicList(param.toJson().toString(), 121);
			}
		});
		// The adapter and this activity share one list, so loadTopics changes the list in place
		// and then notifies the adapter.
		topicList = new LinkedList<ShowTopic>();
		adapter = new ShowTopicAdapter(topicList,ShowTopicListActivity.this);
		listView.setAdapter(adapter);
		listView.setRefreshing(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0,View arg1,int position,long arg3){
				if(openMode == 1){
					Intent intent = new Intent();  
					// The click position is one higher than the topicList index, so position-1
					// maps the row back to its topic.
					intent.putExtra("topic", (Serializable)topicList.get(position-1));
					ShowTopicListActivity.this.setResult(RESULT_OK, intent);
					ShowTopicListActivity.this.finish();
				}else{
					Intent intent = new Intent(ShowTopicListActivity.this, ShowTopicDetailActivity.class);
					Bundle extras = new Bundle();
					extras.putSerializable("showTopic", (Serializable)topicList.get(position-1));
					intent.putExtra("bundle", extras);
					startActivity(intent);
				}
			}
		});
		initViews();

	}

	/**
	 * 初始化视图
	 */
	private void initViews(){
		backButton = (ImageButton) findViewById(R.id.new_show_back);
		backButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v){
				finish();
			}
		});
		//广告条
		AdSdkCustomView adView = (AdSdkCustomView) findViewById(R.id.adSdkView);
		adView.setData(this, 15);
	}

	@Override
	protected void onTaskResult(NetTask task){
		// A null result hides the overlay and ends the refreshing state before returning.
		if(task.result == null){
			loadingView.setVisibility(View.GONE);
			listView.onRefreshComplete();
			return;
		}
		// On a later page the overlay is already gone, so only the first reply changes its
		// visibility.
		if(loadingView.getVisibility() == View.VISIBLE){
			loadingView.setVisibility(View.GONE);
		}
		switch(task.requestCode){
		
			case 121:
				loadTopics((ShowTopicListResult)task.result);
				// The refreshing state ends even when loadTopics ignores the reply, so the user
				// can pull again.
				listView.onRefreshComplete();
				break;
		}
	}

	/**
	 * 加载数据
	 * 
	 * @param result 服务器返回数据
	 */
	private void loadTopics(ShowTopicListResult result){
		if(result == null){
			return;
		}
		// A failed or empty page changes nothing, not even the paging values, so the next pull
		// sends the same start and limit again.
		if(result.bStatus.code == 0 && result.showTopicList != null && result.showTopicList.size() > 0){
			pageLimit = result.limit;
			pageStart = result.start;
			topicList.addAll(result.showTopicList);
			adapter.notifyDataSetChanged();;
		}
	}
	
	/**
	 * 请求话题列表
	 * 
	 * @param param 请求参数
	 * @param businessId 业务标识
	 */
	private void requestTopicList(String param,int businessId){
		NetTask task = null;
		switch(businessId){
		
			case 121:
				task = new NetTask(handler);
				task.url = "topic/list.json";
				task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
				task.showLoading = false;
				task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
				break;
		}
		task.requestCode = businessId;
		task.params = param;
		TaskDispatcher.prepare(task);
		TaskManager.getInstance().addTask(task);
	}

	@Override
	protected void onResume(){
		super.onResume();
		// Page tracking opens here and closes in onPause, so each visible period counts once.
		AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(this);
	}

	@Override
	protected void onPause(){
		super.onPause();
		AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
	}

	@Override
	public void onClick(View v){
		
		
	}
}
