/*
 * Shows a pull-to-refresh staggered grid of recommended items under a header that holds a
 * horizontal topic strip, shortcut buttons and an ad view. On view creation it first fills the
 * topic strip and grid from cached JSON in AppSettings, then requests fresh data. Loading is
 * chained: the topic banner request (code 119) runs first, and its success handler in onTaskResult
 * then issues the item list request (code 248). Items are paged with cursor values (start, limit,
 * startTime, lastMineId) that each response supplies and the next request sends back. loadMode
 * decides whether a response replaces the grid or is appended to it.
 */
package cc.ralnedor.gcw.fragments.show;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.home.MediaPlayerActivity;
import cc.ralnedor.gcw.activity.show.MediaPlayerCaptureActivity;
import cc.ralnedor.gcw.activity.show.ShowDetailActivity;
import cc.ralnedor.gcw.activity.show.ShowListActivity;
import cc.ralnedor.gcw.activity.show.ShowRankListActivity;
import cc.ralnedor.gcw.activity.show.ShowTopicListActivity;
import cc.ralnedor.gcw.adapter.ShowMineAdapter;
import cc.ralnedor.gcw.adapter.RecommendTopicAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.home.StartAd;
import cc.ralnedor.gcw.entity.show.Mine;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.fragments.BaseFragment;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRereshStaggeredGridView;
import cc.ralnedor.gcw.library.staggeredgrid.StaggeredGridView;
import cc.ralnedor.gcw.library.videoListPlayer.VideoPlayerManager;
import cc.ralnedor.gcw.param.MineListParam;
import cc.ralnedor.gcw.param.ShowTopicBannerParam;
import cc.ralnedor.gcw.result.MineListResult;
import cc.ralnedor.gcw.result.ShowTopicBannerResult;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.JsonParser;
import cc.ralnedor.gcw.views.AdSdkCustomView;
import cc.ralnedor.gcw.views.item.ShowMineItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShowRecommendFragment extends BaseFragment {
	private RelativeLayout contentLayout;
	private RelativeLayout headerLayout;
	private RelativeLayout loadingLayout;
	private LinearLayout errorLayout;
	private ImageView backToTopButton;

	private PullToRereshStaggeredGridView pullRefreshList;
	private ShowMineAdapter mineAdapter;
	/**
	 * Backing list handed to ShowMineAdapter. It mixes Mine items with a StartAd entry, and on one
	 * failure path a null, so readers check the element type before casting.
	 */
	private LinkedList<Object> dataList = null;
	/**
	 * Cleared together with dataList when a replacing load arrives.
	 */
	private Map<Integer, Mine> mineCache = new HashMap<Integer, Mine>();

	/**
	 * Paging cursors: updateMineList copies startTime, start, limit and lastMineId from each
	 * response, and loadMineList sends them with the next request.
	 */
	private long startTime;
	private int start;
	private int limit;
	private int lastMineId;
	private ShowTopicBannerResult topicBannerResult = null;
	private MineListResult mineListResult = null;

	/**
	 * 0 makes the next list response replace dataList; 1 makes it append. updateMineList sets it
	 * to 1 after every response, so later loads append until a refresh resets it to 0.
	 */
	private int loadMode;
	/**
	 * Read at construction, so ShowMainFragment.instance must already be set when this fragment is
	 * created.
	 */
	private int category = ShowMainFragment.instance.filterType;
	public boolean autoLoad = true;
	private boolean firstLoad = true;
	private boolean cacheWriteEnabled = true;
	/**
	 * Value of start when the scroll listener last triggered a load. It stops the listener from
	 * asking for the same page again until a response changes start.
	 */
	private int lastStart;
	private int lastFirstVisible = 0;
	/**
	 * Set to false by the back-to-top button and back to true once the grid reports first visible
	 * item 0. While it is false, every scroll event calls refreshGridLayout.
	 */
	private boolean backToTopEnabled = true;

	private View rootView;
	private LinearLayout expertLayout;
	private LinearLayout hotLayout;
	private LinearLayout newLayout;
	private LinearLayout rankLayout;

	private RecyclerView topicRecycler;
	/**
	 * Passed by reference to RecommendTopicAdapter, so updateTopicBanner changes it in place and
	 * only needs to notify the adapter.
	 */
	public ArrayList<ShowTopic> topicList = new ArrayList<ShowTopic>();
	private RecommendTopicAdapter topicAdapter;

	private boolean hasLoaded = true;

	/**
	 * Receives TaskManager results on the main thread. Success is handed to onTaskResult, and
	 * failure clears the loading and refresh indicators before showing a toast.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TaskManager.MSG_SUCCESS:
				onTaskResult((NetTask) msg.obj);
				break;
			case TaskManager.MSG_FAILED:
				if (loadingLayout.getVisibility() == View.VISIBLE)
					loadingLayout.setVisibility(View.GONE);
				if (pullRefreshList.isRefreshing()) {
					pullRefreshList.onRefreshComplete();
				}
				// On a failure with arg2 equal to 110 and an empty grid, a single null entry is
				// added to the list so that the adapter has one row to show.
				if (msg.arg2 == 110 && (dataList == null || dataList.size() <= 0)) {
					dataList.add(null);
					mineAdapter.notifyDataSetChanged();
				}
				Toast.makeText(getActivity(), "请求数据失败!", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// init image library
		ImagePickHelper.init(getActivity());

		rootView = inflater.inflate(R.layout.fragment_show_new, container, false);
		contentLayout = (RelativeLayout) rootView.findViewById(R.id.linear_fragment);
		// Both overlay layouts are created once per fragment and kept across view recreations.
		// They are inflated without a parent and attached to contentLayout below.
		if (loadingLayout == null) {
			loadingLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.web_brower_progress_bar, null);
		}
		if (errorLayout == null) {
			errorLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.error_view, null);
		}
		// A view that still has a parent cannot be added to another ViewGroup, so the overlay is
		// detached from the previous view's layout first. The same applies to loadingLayout
		// further down.
		if (errorLayout.getParent() != null)
			((ViewGroup) errorLayout.getParent()).removeView(errorLayout);
		contentLayout.addView(errorLayout, ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		((Button)errorLayout.findViewById(R.id.reload_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadTopicBanner();
			}
		});
		((TextView)errorLayout.findViewById(R.id.message_text)).setText("加载失败，请点击重试！");
		errorLayout.setVisibility(View.GONE);
		
		if (loadingLayout.getParent() != null)
			((ViewGroup) loadingLayout.getParent()).removeView(loadingLayout);
		contentLayout.addView(loadingLayout,ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		pullRefreshList = (PullToRereshStaggeredGridView) rootView.findViewById(R.id.show_new_pull_refresh_list);
		// Stays hidden until updateMineList receives its first list, whether that list comes from
		// the cache or the network.
		pullRefreshList.setVisibility(View.GONE);
		backToTopButton = (ImageView) rootView.findViewById(R.id.show_list_to_top);
		pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		dataList = new LinkedList<Object>();
		setupHeader();
		pullRefreshList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {
						String label = DateUtils.formatDateTime(getActivity()
								.getApplicationContext(), System
								.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// A pull-down refresh clears the time and id cursors and switches to
						// replace mode. It then reloads topics, and their success handler chains
						// the list request.
						startTime = 0;
						lastMineId = 0;
						loadMode = 0;
						loadTopicBanner();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {
						// Do work to refresh the list here.
						loadMode = 1;
						// loadMode is set to 1 so the next page is appended to the grid.
						loadMineList();
					}
				});

		pullRefreshList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Grid position 0 is the header view added in setupHeader, so item n of
						// dataList sits at position n + 1.
						int realPosition = position - 1;
						if (realPosition < 0)
							return;
						// StartAd and null entries are not clickable; only Mine entries open a
						// screen.
						if (!(dataList.get(realPosition) instanceof Mine))
							return;
						Mine mine = (Mine) dataList.get(realPosition);
						// Types 1 to 3 pass the Mine itself to a player activity, and types 2 and
						// 3 share the capture player. Every branch uses request code 1.
						if (mine.getMineType() == 1) {
							Intent intent = new Intent(getActivity(),MediaPlayerActivity.class);
							intent.putExtra("mine", mine);
							startActivityForResult(intent,1);
						} else if (mine.getMineType() == 2){
							Intent intent = new Intent(getActivity(),MediaPlayerCaptureActivity.class);
							intent.putExtra("mine", mine);
							startActivityForResult(intent,1);
						} else if (mine.getMineType() == 3){
							Intent intent = new Intent(getActivity(),MediaPlayerCaptureActivity.class);
							intent.putExtra("mine", mine);
							startActivityForResult(intent,1);
						} else if (mine.getMineType() == 4){
							// Type 4 opens the detail screen with a new Show built from the Mine's
							// id and module page name, wrapped in a Bundle under "bundle".
							Show show = new Show();
							show.setId(mine.getMineId());
							show.setModulePageName(mine.getModulePageName());
							Intent intent = new Intent(getActivity(),ShowDetailActivity.class);
							Bundle b = new Bundle();
							b.putSerializable("show", show);
							intent.putExtra("bundle", b);
							startActivityForResult(intent,1);
						}
					}
				});

		pullRefreshList
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Appends the next page when the grid reports that its last item is
						// visible.
						loadMode = 1;
						loadMineList();
					}
				});

		pullRefreshList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Reaching the top re-arms the button logic after a back-to-top jump.
				if (firstVisibleItem == 0) backToTopEnabled = true;
				if (backToTopEnabled) {
					// The button fades out while scrolling down or within the first 6 positions.
					// It fades in only when scrolling up at position 6 or beyond while it is
					// hidden.
					if ((lastFirstVisible < firstVisibleItem && (backToTopButton
							.getVisibility() == View.VISIBLE))
							|| (firstVisibleItem < 6 && backToTopButton
									.getVisibility() == View.VISIBLE)) {
						backToTopButton.startAnimation(AnimationUtils
								.loadAnimation(getActivity(), R.anim.fade_out));
						backToTopButton.setVisibility(View.GONE);
					} else if (firstVisibleItem >= 6
							&& lastFirstVisible > firstVisibleItem
							&& (backToTopButton.getVisibility() == View.GONE)) {
						backToTopButton.startAnimation(AnimationUtils
								.loadAnimation(getActivity(), R.anim.fade_in));
						backToTopButton.setVisibility(View.VISIBLE);
					}
					// Scroll-based paging. For example, with 20 items plus the StartAd (size 21),
					// 8 visible rows starting at 12 gives 8 + 12 = 20 = 21 - 1, so the next page
					// loads once for the current start value.
					if (lastStart != start && dataList.size() > 0
							&& visibleItemCount + firstVisibleItem == dataList.size() - 1) {
						lastStart = start;
						loadMineList();
					}
				} else {
					// After the button is pressed, each scroll event posts another reset to the
					// top until first visible item 0 re-enables the normal logic.
					refreshGridLayout();
				}
				lastFirstVisible = firstVisibleItem;
			}

		});
		backToTopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Turning the flag off first sends later scroll events to the reset branch.
				backToTopEnabled = false;
				refreshGridLayout();
			}
		});

		// Fills the topic strip at once from the last cached response, before any network reply. A
		// parse failure is only logged.
		String topicCache = AppSettings.getInstance().getString(MainConstants.showTopicResultCacheKey, "");
		if (!topicCache.equals("")) {
			JSONObject rawJson = JsonParser.getInstance().parse(topicCache);
			topicBannerResult = new ShowTopicBannerResult();
			try {
				topicBannerResult.parseJson(rawJson);
				if (topicBannerResult.topicItemList.size() > 0) {
					updateTopicBanner(topicBannerResult);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// The cached list is applied while loadMode is still 0, so it replaces dataList and then
		// sets loadMode to 1.
		String mineCache = AppSettings.getInstance().getString(MainConstants.showListResultCacheKey, "");
		if (!mineCache.equals("")) {
			JSONObject rawJson = JsonParser.getInstance().parse(mineCache);
			mineListResult = new MineListResult();
			try {
				mineListResult.parseJson(rawJson);
				if (mineListResult.mineList.size() > 0) {
					// Writing stays off while the cached result is applied, so updateMineList does
					// not write back the JSON it was just built from.
					cacheWriteEnabled = false;
					updateMineList(mineListResult);
					cacheWriteEnabled = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 如果是第一次加载，则立即开始加载数据
		if (autoLoad) {
			// Resets the cursors and mode that the cached list may have set, so the network
			// response replaces the cached grid.
			start = 0;
			limit = 0;
			loadMode = 0;
			loadTopicBanner();
		}

		return rootView;
	}

	private void loadTopicBanner() {
		loadingLayout.setVisibility(View.VISIBLE);
		ShowTopicBannerParam showTopicBannerParam = new ShowTopicBannerParam();
		sendRequest(showTopicBannerParam.toJson().toString(),
				119,
				"topic/hottopic.json");
		// After 5 seconds, the error view is shown if the loading overlay is still visible and the
		// grid is empty; otherwise it is hidden. The overlay is hidden in both cases.
		loadingLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (loadingLayout.isShown() && dataList.size() <= 0)
					errorLayout.setVisibility(View.VISIBLE);
				else
					errorLayout.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
			}
		}, 5000);
	}

	private void loadMineList() {
		MineListParam mineListParam = new MineListParam();
		// The cursor values come from the previous response, or they are zero and 0L before the
		// first one.
		mineListParam.setLastMineId(lastMineId);
		mineListParam.setStartTime(startTime);
		mineListParam.setLimit(limit);
		mineListParam.setStart(start);
		mineListParam.setFilterType(category);
		Log.d("test", mineListParam.toJson().toString());
		sendRequest(mineListParam.toJson().toString(),
				248,
				"mine/getbestlist.json");
	}

	/**
	 * Created with each view, and it shares dataList by reference. Every change to dataList is followed by
	 * notifyDataSetChanged.
	 */
	private void setupAdapter() {
		// The old adapter's refreshItems is called before it is replaced by an adapter over the
		// same dataList.
		if (mineAdapter != null)
			mineAdapter.refreshItems();
		mineAdapter = new ShowMineAdapter(dataList,
				getActivity(), new ShowMineItemView.OnMineActionListener() {
				});
		pullRefreshList.setAdapter(mineAdapter);
	}

	public void setCategory(int category) {
		// This reads as (firstLoad && pullRefreshList != null) || category changed. So it reloads
		// on a new category, or on any call made after the view exists but before the first list
		// arrives.
		if (firstLoad && pullRefreshList != null || category != this.category) {
			this.category = category;
			startTime = 0;
			lastMineId = 0;
			loadMode = 0;
			loadTopicBanner();
		}
	}

	public void stopRefreshIfEmpty() {
		if (pullRefreshList != null && (dataList == null || dataList.size() <=0))
			pullRefreshList.setRefreshing(false);
	}
	public void stopRefreshDelayed() {
        // Creates a local Handler on the calling thread, which must have a Looper. The grid's
        // refresh state is cleared 300 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pullRefreshList.setRefreshing(false);
			}
		}, 300);
	}

	@Override
	protected void onTaskResult(NetTask task) {
		if (loadingLayout.getVisibility() == View.VISIBLE)
			loadingLayout.setVisibility(View.GONE);
		// Hiding the loading overlay here means the 5-second check in loadTopicBanner will not
		// show the error view. A null result then ends handling.
		if (task.result == null)
			return;
		switch (task.requestCode) {
		case 119:
			topicBannerResult = (ShowTopicBannerResult) task.result;
			// The list request is sent only after topics succeed, so a failed topic request also
			// leaves the list unloaded.
			updateTopicBanner(topicBannerResult);
			loadMineList();
			break;
		case 248:
			updateMineList((MineListResult) task.result);
			break;
		}
	}

	public void setupHeader() {
		headerLayout = (RelativeLayout)LayoutInflater.from(getActivity()).inflate(R.layout.show_recommend_header, null);
		topicRecycler = (RecyclerView) headerLayout.findViewById(R.id.recycler_topic);
		expertLayout = (LinearLayout) headerLayout.findViewById(R.id.layout_expert);
		hotLayout = (LinearLayout) headerLayout.findViewById(R.id.layout_hot);
		newLayout = (LinearLayout) headerLayout.findViewById(R.id.layout_new);
		rankLayout = (LinearLayout) headerLayout.findViewById(R.id.layout_rank);
		
		expertLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	//点击按钮的统计
                AnalyticsManager.getInstance().onEvent(getActivity(), "show_recommend_btn_expert");
            	Intent intent = new Intent(getActivity(),ShowListActivity.class);
            	intent.putExtra("type", 1);
            	startActivity(intent);
            }
        });
		hotLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	//点击按钮的统计
                AnalyticsManager.getInstance().onEvent(getActivity(), "show_recommend_btn_hot");
            	Intent intent = new Intent(getActivity(),ShowListActivity.class);
            	intent.putExtra("type", 2);
            	startActivity(intent);
            }
        });
		newLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	//点击按钮的统计
                AnalyticsManager.getInstance().onEvent(getActivity(), "show_recommend_btn_new");
            	Intent intent = new Intent(getActivity(),ShowListActivity.class);
            	intent.putExtra("type", 3);
            	startActivity(intent);
            }
        });
		rankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	//点击按钮的统计
                AnalyticsManager.getInstance().onEvent(getActivity(), "show_recommend_btn_rank");
            	openActivity(ShowRankListActivity.class);
            }
        });

		LinearLayoutManager layoutManager =new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		topicRecycler.setLayoutManager(layoutManager);
		topicAdapter = new RecommendTopicAdapter(getActivity(), topicList);
		topicRecycler.setAdapter(topicAdapter);
		
		((StaggeredGridView) pullRefreshList.getRefreshableView()).addHeaderView(headerLayout);

		headerLayout.findViewById(R.id.layout_topic_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),ShowTopicListActivity.class);
				startActivity(intent);
			}
		});
        
        //show recommend的数据id为6，所以这里传6。
		AdSdkCustomView adView = (AdSdkCustomView) headerLayout.findViewById(R.id.adSdkView);
		adView.setData(getActivity(), 6);
        
		// The header is added to the grid before setupAdapter attaches the adapter. This method
		// needs pullRefreshList and dataList, so onCreateView calls it after both are set.
		setupAdapter();
	}

	private void updateTopicBanner(ShowTopicBannerResult result) {
		// An empty topic response keeps the strip as it was, but the adapter is notified in either
		// case.
		if (result.topicItemList.size() > 0) {
			result.topicItemList.size();
			topicList.clear();
			topicList.addAll(result.topicItemList);
			
		}
		topicAdapter.notifyDataSetChanged();
	}

	// update for mineListAdapter
	private void updateMineList(MineListResult result) {
		// Every network result is cached as JSON under the list key, whatever mode it arrived in.
		if (cacheWriteEnabled)
			AppSettings.getInstance().putString(MainConstants.showListResultCacheKey, JsonParser.getInstance().serialize(result.cacheJson));
		pullRefreshList.setVisibility(View.VISIBLE);
		if(result != null)
			errorLayout.setVisibility(View.GONE);
		hasLoaded = false;
		// The cursors are taken from every response before the list is applied, including
		// responses with no items.
		startTime = result.startTime;
		lastMineId = result.lastMineId;
		List<Mine> list = result.mineList;
		// In replace mode with items, the grid is rebuilt and the response's getTime is stored as
		// the last recommend and show times. In replace mode with no items, dataList is left
		// unchanged.
		if (loadMode == 0 && list.size() > 0) {
			mineCache.clear();
			dataList.clear();
			dataList.addAll(list);
			// One StartAd entry always ends a freshly replaced list, and later appended pages
			// follow it.
			dataList.add(new StartAd());
			AppSettings.getInstance().setShowRecommendLasttime(result.getTime);
			AppSettings.getInstance().setShowLasttime(result.getTime);
		} else if (loadMode == 1 && list.size() > 0) {
			// In append mode, items are added after the existing entries. An empty page shows a
			// no-more-data toast.
			dataList.addAll(list);
		} else if (loadMode == 1 && list.size() == 0) {
			showToast("没有更多数据了");
		}
		mineAdapter.notifyDataSetChanged();
		// Only replacing loads scroll the grid back to the top; appended pages keep the current
		// position.
		if(loadMode == 0)
			((StaggeredGridView)pullRefreshList.getRefreshableView()).resetToTop();

		limit = result.limit;
		start = result.start;
		// Later loads that do not set loadMode themselves, such as the scroll trigger, therefore
		// append.
		loadMode = 1;
		if (pullRefreshList.isRefreshing()) {
			pullRefreshList.onRefreshComplete();
		}
		if (firstLoad) {
			firstLoad = false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are handled only when an activity returns RESULT_OK with a data Intent.
		if (resultCode != Activity.RESULT_OK 
				|| data == null) {
			return;
		}
		switch (requestCode) {
		case 1:
			if (data != null && data.getBundleExtra("bundle")==null) {
				return;
			}
			break;
		case 2:// 视频播放
			// Moves the shared video player to the returned "position" extra, or to 0 if it is
			// absent.
			VideoPlayerManager.getInstance().seekTo(data.getIntExtra("position", 0));
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();

	}
	@Override
	public void onPause(){
		super.onPause();
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Calls refreshItems on the adapter when the fragment is destroyed, the same step
		// setupAdapter takes before replacing it.
		if (mineAdapter != null)
			mineAdapter.refreshItems();
	}
	public void refreshGridLayout(){
		// The reset and notify are posted to the grid, so they run on its next message pass rather
		// than during the current scroll callback.
		if (pullRefreshList == null || pullRefreshList.getRefreshableView() == null) return;
		((StaggeredGridView) pullRefreshList.getRefreshableView()).post(new Runnable() {
			@Override
			public void run() {
				((StaggeredGridView) pullRefreshList.getRefreshableView()).resetToTop();
				mineAdapter.notifyDataSetChanged();
			}
		});
	}
}
