/*
 * Shows a video ranking list in a pull-to-refresh scroll view, with an optional banner header of
 * show topics above it. onTabSelected records the tab type and starts loading: tab 1 fetches the
 * ranking at once, while tab 2 first fetches banner data, and that response builds the header
 * through bindBanner before fetching the ranking. Every request goes out through requestData with
 * a numeric code, and onTaskResult switches on that code to route the reply. The paging pair start
 * and limit is sent with each ranking request and replaced by the values the server returns, so a
 * pull-up continues from the last page and a pull-down resets both to zero. Once built, the banner
 * advances every three seconds through autoSwitchTask, which is posted on the inherited handler.
 */
package cc.ralnedor.gcw.fragments.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.home.VideoRankDetailActivity;
import cc.ralnedor.gcw.activity.show.ShowTopicDetailActivity;
import cc.ralnedor.gcw.activity.show.ShowTopicListActivity;
import cc.ralnedor.gcw.adapter.BannerAdapter;
import cc.ralnedor.gcw.adapter.VideoRankAdapter;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.entity.video.VideoRank;
import cc.ralnedor.gcw.fragments.BaseFragment;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase.Mode;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshScrollView;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.param.ShowTopicBannerParam;
import cc.ralnedor.gcw.param.VideoRankParam;
import cc.ralnedor.gcw.result.ShowTopicBannerResult;
import cc.ralnedor.gcw.result.VideoRankResult;
import cc.ralnedor.gcw.utils.FragmentRegistry;
import cc.ralnedor.gcw.utils.TaskDispatcher;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.DecoratorViewPager;
import cc.ralnedor.gcw.views.NonScrollGridView;
import cc.ralnedor.gcw.views.NonScrollListView;
import cc.ralnedor.gcw.views.item.ShowBannerItemView;

import com.growingio.android.sdk.agent.VdsAgent;

import java.util.ArrayList;
import java.util.List;

public class RankFragment extends BaseFragment {

	private PullToRefreshScrollView scrollView;

	/**
	 * Ranking type sent with each ranking request. onTabSelected sets it, and the adapter receives
	 * whatever value it holds when the adapter is first built.
	 */
	int tabType = 1;
	private View rootView;
	private RelativeLayout container;

	RelativeLayout loadingLayout;// 加载条目
	private VideoRankAdapter rankAdapter;
	private NonScrollListView listView;
	ArrayList<VideoRank> rankList = new ArrayList<VideoRank>();// 排行榜列表
	/**
	 * Stays true until the first successful ranking response builds the adapter. After that,
	 * responses only notify the existing adapter.
	 */
	private boolean needsAdapter = true;
	/**
	 * Paging position and size for the next ranking request. Both are zero for a fresh load and
	 * are overwritten by every successful response in showRankResult.
	 */
	int start;
	int limit;
	// ****************banner
	private ShowTopicBannerResult bannerResult = null;
	DecoratorViewPager bannerPager;
	private LinearLayout indicatorLayout;// 导航点
	/**
	 * Full topic list from the last banner response. The tag grid maps its first three positions
	 * onto this list by index.
	 */
	public List<ShowTopic> topicList = new ArrayList<ShowTopic>();// 话题列表
	/**
	 * Labels for the tag grid: up to three topic names wrapped in #, plus a "more" label when
	 * three are present.
	 */
	private ArrayList<String> tagNames = new ArrayList<String>();// 热门话题
	String noticeUrl;// 网络通告
	private String notice;
	private NonScrollGridView tagGrid;
	private ArrayAdapter tagAdapter;
	private View hiddenView;// 固定view
	/**
	 * Posted on the handler by scheduleBannerSwitch. The null check covers a run that fires before
	 * bindBanner has set the pager.
	 */
	Runnable autoSwitchTask = new Runnable() {
		@Override
		public void run() {
			// Moves the banner on by one page and schedules the next switch.
			if (bannerPager != null) {
				bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);
				scheduleBannerSwitch();
			}
		}
	};

	// ******************** 初始化界面

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_video_rank_all, container,
				false);
		this.container = (RelativeLayout) rootView
				.findViewById(R.id.layout_container);
		if (loadingLayout == null) {
			loadingLayout = (RelativeLayout) LayoutInflater.from(getActivity())
					.inflate(R.layout.a_loading_layout, null);
		}
		// The loading layout outlives view recreation, so it is detached from the old container
		// first; a view can have only one parent.
		if (loadingLayout.getParent() != null) {
			((ViewGroup) loadingLayout.getParent()).removeView(loadingLayout);
		}
		this.container.addView(loadingLayout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		scrollView = (PullToRefreshScrollView) rootView
				.findViewById(R.id.my_pull_refresh_scrollview);
		// BOTH allows pull-down (reload from the start) and pull-up (next page). showRankResult
		// narrows this to pull-down only once a page comes back empty.
		scrollView.setMode(Mode.BOTH);
		listView = (NonScrollListView) rootView.findViewById(R.id.listview);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Zero paging values make the reply take the replace branch in showRankResult
				// instead of the append branch.
				start = 0;
				limit = 0;
				loadRankList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Sends the start and limit left by the last response, so the reply is the
				// following page.
				loadRankList();
			}
		});

		// 排行榜点击监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The banner header (tab 2) comes before the rank rows.
				int location = position - listView.getHeaderViewsCount();
				// A negative index means the banner header itself was tapped.
				if (location < 0) {
					return;
				}
				Intent intent = new Intent(getActivity(), VideoRankDetailActivity.class);
				intent.putExtra("rankId", rankList.get(location).getId());
				startActivity(intent);
			}
		});

		return rootView;
	}

	// ******************** 加载数据

	final void loadRankList() {
		VideoRankParam param = new VideoRankParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setType(tabType);
		param.setStart(start);
		param.setLimit(limit);
		// Code 150 routes the reply to showRankResult through onTaskResult.
		requestData(param.toJson().toString(), 150);
	}

	public void onTabSelected(int tabType) {
		this.tabType = tabType;
		// 全部排行
		if (tabType == 1) {
			// The scrollView check skips loading before onCreateView has run. An already filled
			// list is not reloaded when the tab is reselected.
			if (scrollView != null && rankList.size() <= 0) {
				start = 0;
				limit = 0;
				loadRankList();
			}
		}

		// 最新排行
		else if (tabType == 2) {
			// The banner is fetched only once. Its reply then loads the ranking, so on this tab
			// the ranking request always follows the header.
			if (bannerResult == null) {
				ShowTopicBannerParam param = new ShowTopicBannerParam();
				param.setCount(5);
				requestData(param.toJson().toString(), 119);
			} else {
				if (scrollView != null && rankList.size() <= 0) {
					start = 0;
					limit = 0;
					loadRankList();
				}
			}
		}
	}

	// **************************************************** banner

	public void bindBanner() {
		final ArrayList<View> showItems = new ArrayList<View>();
		List<View> showTips = new ArrayList<View>();

		ImagePickHelper.init(getActivity());
		// Relies on bannerResult being set, which onTaskResult does just before calling this
		// method.
		final List<ShowTopic> sl = bannerResult.showTopicList;

		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(
				getActivity()).inflate(R.layout.item_showlist_headerlist, null);

		LinearLayout newTips = (LinearLayout) layout
				.findViewById(R.id.layout_show_new_tips);
		TextView tipContent = (TextView) layout
				.findViewById(R.id.txt_show_new_tip_content);
		tagGrid = (NonScrollGridView) layout.findViewById(R.id.list_tag);
		tagAdapter = new ArrayAdapter(getActivity(), R.layout.item_hottag,
				R.id.txt_hot_tag_content, tagNames);
		tagGrid.setAdapter(tagAdapter);

		tagGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tags 0-2 are topics at the same positions; the fourth is "more topics".
				if (position < 3 && position < topicList.size()) {
					openTopic(topicList.get(position));
				} else {
					startActivity(new Intent(getActivity(), ShowTopicListActivity.class));
				}
			}
		});

		// The notice strip is made visible only for a non-empty notice. Tapping its text opens
		// noticeUrl.
		if (notice != null && !notice.equals("")) {
			newTips.setVisibility(View.VISIBLE);
			tipContent.setText(notice);
			tipContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UrlUtils.openUrl(getActivity(), noticeUrl, 1);
				}
			});
		}

		// Each entry has the form "id_name". They are built in the loop and registered together
		// with the header.
		List<String> topicNames = new ArrayList<String>();
		LinearLayout layout_guide_dia = (LinearLayout) layout
				.findViewById(R.id.layout_dia_banner_img);
		indicatorLayout = (LinearLayout) layout
				.findViewById(R.id.layout_dia_banner_indicator);
		for (int i = 0; i < sl.size(); i++) {
			// 初始化标题数据
			topicNames.add(sl.get(i).getId() + "_"
					+ sl.get(i).getTopicName());
			// 初始化图片
			ShowBannerItemView item = new ShowBannerItemView(getActivity());

			item.setData(bannerResult.showTopicList.get(i));
			item.setTag(bannerResult.showTopicList.get(i));

			showItems.add(item);
			// 初始化分隔点
			View dia = new View(getActivity());
			// Zero size with weight 1 gives each divider an equal share of the strip, so three
			// topics give three equal segments.
			dia.setLayoutParams(new LinearLayout.LayoutParams(0, 0, 1.0f));
			dia.setBackgroundColor(getResources().getColor(
					R.color.color_grey_normal));

			showTips.add(dia);
			layout_guide_dia.addView(dia);

			// 导航点
			ImageView indiIv = createIndicator(i);

			// Dots are square, one 27th of the screen width per side; on a 1080-pixel-wide screen
			// each is 40 pixels.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ImagePickHelper.getScreenWidth() / 27, ImagePickHelper.getScreenWidth() / 27);
			indicatorLayout.addView(indiIv, params);
		}
		// 只有两项时复制一份: the pager builds a page on each side of the one shown, and one view
		// cannot fill both. Two topics give four pages, A B A B, while the dots stay at two.
		if (sl.size() == 2) {
			for (int i = 0; i < 2; i++) {
				ShowBannerItemView item = new ShowBannerItemView(getActivity());
				item.setData(sl.get(i));
				item.setTag(sl.get(i));
				showItems.add(item);
			}
		}

		// The first dot is selected only when there is at least one banner topic.
		if (sl.size() > 0) {
			// Marks page zero's dot, matching the start page chosen below, which maps to item 0.
			indicatorLayout.getChildAt(0).setSelected(true);
		}
		// A single topic or none gets no divider strip, no dots and no auto-switch.
		if (sl.size() <= 1) {
			layout_guide_dia.setVisibility(View.GONE);
			indicatorLayout.setVisibility(View.GONE);
		} else {
			// Highlights the first divider segment to match the first page.
			showTips.get(0).setBackgroundColor(
					getActivity().getResources().getColor(
							R.color.color_indicator));
		}

		// 初始化广告
		BannerAdapter adAdapter = new BannerAdapter(showItems, getActivity());
		bannerPager = (DecoratorViewPager) layout
				.findViewById(R.id.pager_dia_banner);
		// The start page, size times 1000, leaves room to swipe in both directions and is a
		// multiple of the item count. The single-touch handler maps a page to an item by
		// remainder, so three topics start at page 3000, and 3000 % 3 is item 0.
		bannerPager.setAdapter(adAdapter);

		// 默认从1000开始左右滑动
		bannerPager.setCurrentItem(showItems.size() * 1000);
		bannerPager.setNestedpParent(listView);

		bannerPager
				.setOnPageChangeListener(new BannerAdapter.MarkOnPageChangeListener(
						showTips, indicatorLayout, getActivity(),
						new BannerAdapter.MarkOnPageChangeListener.PageChangeCallback() {
							@Override
							public void onPageChanged() {
								// A page change restarts the switch timer.
								handler.removeCallbacks(autoSwitchTask);
								scheduleBannerSwitch();
							}
						}));

		// 单机监听
		bannerPager.setOnSingleTouchListener(new DecoratorViewPager.OnSingleTouchListener() {
			@Override
			public void onSingleTouch() {
				// Each banner item carries its topic as tag.
				View item = showItems.get(bannerPager.getCurrentItem() % showItems.size());
				openTopic((ShowTopic) item.getTag());
			}
		});
		// 固定的view
		hiddenView = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_dia_banner_failed, null);
		hiddenView.setVisibility(View.GONE);
		layout.addView(hiddenView);// 添加到话题中去
		// The whole banner block becomes a list header, which is why the rank click handler
		// subtracts getHeaderViewsCount.
		listView.addHeaderView(layout);

		FragmentRegistry.getInstance().register(layout, topicNames);
		// 轮播切换
		if (sl.size() > 1) {
			// Auto-switching starts only with two or more topics, the same condition under which
			// the dots are shown.
			scheduleBannerSwitch();
		}
	}

	private void openTopic(ShowTopic topic) {
		Intent intent = new Intent(getActivity(), ShowTopicDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("showTopic", topic);
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}

	// 导航点
	private ImageView createIndicator(int index) {
		LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		View v = vi.inflate(R.layout.w_indicator_layout, null);
		ImageView imageView = (ImageView) v
				.findViewById(R.id.indicator_imageView);

		// Each dot's view id is set to its banner position, so dot 2 gets id 2.
		imageView.setId(index);
		return imageView;
	}

	// 切换
	final void scheduleBannerSwitch() {
		// 轮播时间
		final long DIA_BANNER_SWITCH_TIMEOUT = 3000;
		// Each call posts one more run after 3000 ms. onPageChanged removes the pending run before
		// calling this, so a manual swipe restarts the full wait.
		handler.postDelayed(autoSwitchTask,
				DIA_BANNER_SWITCH_TIMEOUT);
	}

	// *********************************************** NET请求响应

	// 请求数据
	private void requestData(String params, int requestCode) {
		NetTask request = null;
		// Codes 150 (ranking) and 119 (banner topics) differ only in URL. Both use the same task
		// type, skip the cache and use ADD_INSERT2HEAD.
		switch (requestCode) {
		case 150:
			request = new NetTask(handler);
			request.url = "ranklist/getranklists.json";
			request.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
			request.needCache = false;
			request.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		case 119:
			request = new NetTask(handler);
			request.url = "show/bannershowtopic.json";
			request.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
			request.needCache = false;
			request.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		}
		// The code travels with the request so onTaskResult can switch on it.
		request.requestCode = requestCode;
		request.params = params;
		TaskDispatcher.prepare(request);
		TaskManager.getInstance().addTask(request);
	}

	// 请求返回
	@Override
	protected void onTaskResult(NetTask response) {
		// Replies without a result are dropped here, without touching the refresh animation or the
		// loading layout.
		if (response.result == null) {
			return;
		}
		switch (response.requestCode) {
		case 150:
			VideoRankResult result = (VideoRankResult) response.result;
			// Status code 0 means success. Any other code shows the server's description and
			// leaves the list unchanged.
			if (result.bStatus.code == 0) {
				showRankResult(result);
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
		case 119:
			bannerResult = (ShowTopicBannerResult) response.result;
			notice = bannerResult.showNotice;
			noticeUrl = bannerResult.showNoticeUrl;
			// At most three topics become tags, and a "more" tag is added only when three were
			// taken. Five topics give three # tags plus "more"; two topics give two tags and no
			// "more".
			if (bannerResult.topicItemList.size() > 0) {
				int size = bannerResult.topicItemList.size();
				if (size > 3) {
					size = 3;
				}
				topicList.clear();
				topicList.addAll(bannerResult.topicItemList);
				for (int i = 0; i < size; i++) {
					tagNames.add("#" + topicList.get(i).getTopicName()
							+ "#");
				}
				if (size == 3) {
					tagNames.add("更多精彩专题");
				}
			}
			// Builds the header first and then loads the ranking, so on tab 2 the list appears
			// under a ready banner.
			bindBanner();
			loadRankList();
			break;
		}
	}

	// 请求失败
	@Override
	protected void onRequestFailed(int requestCode, int errorNo) {
		// Clears both the loading layout and the pull animation, so a failed request does not
		// leave either running.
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

	// ********************** 显示排行榜列表
	private void showRankResult(VideoRankResult result) {
		if (result == null) {
			return;
		}

		// The adapter is built on the first successful reply, using tabType as it is at that
		// moment.
		if (needsAdapter) {
			rankAdapter = new VideoRankAdapter(getActivity(), rankList, tabType);
			listView.setAdapter(rankAdapter);
			needsAdapter = false;
		}
		// 已经显示到底了
		if (result.rankLists.size() <= 0) {
			Toast toast = Toast.makeText(getActivity(), "没有更多数据了",
					Toast.LENGTH_SHORT);
			if (toast instanceof Toast) {
				VdsAgent.showToast((Toast) toast);
			} else {
				toast.show();
			}
			// An empty page turns off pull-up paging. A later non-empty first page restores BOTH
			// below.
			scrollView.setMode(Mode.PULL_FROM_START);
		}

		// start still holds the value that was sent, so a request sent with 0 replaces the list
		// and any later request appends to it.
		if (start == 0 && result.rankLists.size() > 0) {
			rankList.clear();
			rankList.addAll(result.rankLists);
			rankAdapter.notifyDataSetChanged();
			scrollView.setMode(Mode.BOTH);
		}

		if (start > 0 && result.rankLists.size() > 0) {
			rankList.addAll(result.rankLists);
			rankAdapter.notifyDataSetChanged();
		}

		if (scrollView.isRefreshing()) {
			scrollView.onRefreshComplete();// 停止刷新动画
		}
		if (loadingLayout.isShown()) {
			loadingLayout.setVisibility(View.GONE);
		}

		// The server's values drive the next pull-up. After a reply carrying start 20, the next
		// pull-up sends 20, and its reply takes the append branch because start is greater than 0.
		start = result.start;
		limit = result.limit;

	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
