/*
 * Runs a pull-to-refresh feed of shows, headed by an auto-rotating topic banner and a row of three
 * buttons that switch the list type. User gestures and buttons build a parameter object, and
 * sendRequest turns it into a queued network task keyed by a request code. onTaskResult then
 * routes each reply by that code to a handler that edits showItems and refreshes the adapter. On
 * the pull-down path with no banner yet, the banner is fetched first, and its reply builds the
 * header and the adapter before asking for the first page. Paging state lives in start and limit,
 * copied from each list reply; showMap remembers shows the user acted on so later replies can
 * update those same objects in place.
 */
package cc.ralnedor.gcw.fragments.show;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.me.UserLoginActivity;
import cc.ralnedor.gcw.activity.show.ShowDetailActivity;
import cc.ralnedor.gcw.activity.show.ShowTopicDetailActivity;
import cc.ralnedor.gcw.adapter.BannerAdapter;
import cc.ralnedor.gcw.adapter.BannerAdapter.MarkOnPageChangeListener;
import cc.ralnedor.gcw.adapter.ShowAdapter;
import cc.ralnedor.gcw.compat.share.ShareHelper2;
import cc.ralnedor.gcw.constants.MainConstants.NET_ADD_TYPE;
import cc.ralnedor.gcw.constants.MainConstants.NET_TASK_TYPE;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.show.ShowDetailPraise;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.fragments.BaseFragment;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase.Mode;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.param.ShareParam;
import cc.ralnedor.gcw.param.ShowListParam;
import cc.ralnedor.gcw.param.ShowPraiseParam;
import cc.ralnedor.gcw.param.ShowRecommentFollowListParam;
import cc.ralnedor.gcw.param.ShowTopicBannerParam;
import cc.ralnedor.gcw.param.UserFollowParam;
import cc.ralnedor.gcw.result.ShareResult;
import cc.ralnedor.gcw.result.ShowFavoriteResult;
import cc.ralnedor.gcw.result.ShowListResult;
import cc.ralnedor.gcw.result.ShowPraiseResult;
import cc.ralnedor.gcw.result.ShowRecommentFollowResult;
import cc.ralnedor.gcw.result.ShowTopicBannerResult;
import cc.ralnedor.gcw.result.UserFollowResult;
import cc.ralnedor.gcw.utils.TaskDispatcher;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.DecoratorViewPager;
import cc.ralnedor.gcw.views.item.ShowBannerItemView;
import cc.ralnedor.gcw.views.item.ShowItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ShowTestFragment extends BaseFragment implements View.OnClickListener {

	PullToRefreshListView listView;

	View rootView;

	ShowAdapter adapter;

	/**
	 * List type sent with first-page requests: the header buttons set 1, 2 or 3, and
	 * handleShowList treats 4 with an empty first page as the empty state.
	 */
	public int listType = 1;

	/**
	 * Mixed rows of Show and ShowDetailPraise objects, kept across view recreation and handed to
	 * the adapter as this same instance; handlers clear and refill it in place.
	 */
	LinkedList<Object> showItems;

	/**
	 * Shows the user has acted on or opened, keyed by id. Reply handlers look shows up here, so a
	 * reply for a show not in the map changes nothing; the map is cleared whenever a first page
	 * replaces the list.
	 */
	Map<Integer, Show> showMap = new HashMap<Integer, Show>();

	/**
	 * Null until the banner reply arrives; it decides whether a pull-down fetches the banner or
	 * the list, and whether onCreateView rebuilds the header.
	 */
	ShowTopicBannerResult topicBannerResult = null;

	DecoratorViewPager bannerPager;

	/**
	 * Paging values copied from the last list or recommended-users reply and sent with the next
	 * request; limit starts at 0 and start is reset to 0 for any first page.
	 */
	int limit;

	int start;

	/**
	 * true : 正在刷新
	 */
	public boolean isRefreshing = false;

	private Button btnLeft;
	private Button btnMiddle;
	private Button btnRight;
	private View emptyView;

	private RelativeLayout containerLayout;

	private LinearLayout indicatorLayout;

	/**
	 * Kept across view recreation and reattached in onCreateView; the first network reply of any
	 * kind hides it.
	 */
	private RelativeLayout loadingView;

	private boolean firstLoad = true;

	int offset = 0;

	boolean hasMore = true;
	private int pageType = 1;

	/**
	 * Starts true, so until a show list reply clears it, loadMore asks for recommended users
	 * instead of shows.
	 */
	boolean isEmpty = true;

	ImageView actionImage;

	/**
	 * Runs bannerSwitchTask on the main thread; it is separate from super.handler, which is the
	 * one passed to each NetTask.
	 */
	protected Handler handler = new Handler();

	/**
	 * Advances the banner by one page; it is posted 3000 ms after each page change, so the banner
	 * moves every three seconds while the fragment is resumed.
	 */
	final Runnable bannerSwitchTask = new Runnable() {
		@Override
		public void run() {
			// The page change restarts the timer through the banner's page callback.
			bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Initialised before inflation; buildBanner reads the screen width from it.
		ImagePickHelper.init(getActivity());
		rootView = inflater.inflate(R.layout.v_child_common_list,
									container, false);
		containerLayout = (RelativeLayout) rootView
				.findViewById(R.id.commonlist_root);
		// A view can have only one parent, and addView throws for a view that still has one, so
		// the kept loading view is detached from the old container first.
		if (loadingView == null) {
			loadingView = (RelativeLayout) LayoutInflater.from(getActivity())
														 .inflate(
																 R.layout.loading, null);
		} else if (loadingView.getParent() != null) {
			((ViewGroup) loadingView.getParent()).removeView(loadingView);
		}
		containerLayout.addView(loadingView, ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT);

		listView = (PullToRefreshListView) rootView.findViewById(R.id.list);
		// Hidden until a list reply or a restored banner shows it; only pull from start is allowed
		// until the first list reply switches the mode to BOTH.
		listView.setVisibility(View.GONE);
		actionImage = (ImageView) rootView.findViewById(R.id.to_top_iv);
		listView.setMode(Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The banner reply (119) asks for the first page itself.
				if (topicBannerResult == null) {
					sendRequest(new ShowTopicBannerParam().toJson().toString(), 119);
				} else {
					start = 0;
					loadShows(listType);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMore();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions count the header views too, and the banner and button rows yield no
				// Show, so taps on them are ignored.
				Object item = parent.getItemAtPosition(position);
				if (item instanceof Show) {
					openShow((Show) item);
				}
			}
		});
		// Reaching the last row and pulling up both go through loadMore.
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				loadMore();
			}
		});
		if (showItems == null) {
			showItems = new LinkedList<Object>();
		}
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			// For example, with 8 rows on screen the button appears once row index 9 is the first
			// visible; header views count as rows.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The to-top button shows once the first screenful has scrolled away.
				actionImage.setVisibility(firstVisibleItem > visibleItemCount ? View.VISIBLE : View.GONE);
			}
		});
		actionImage.setOnClickListener(this);
		// After view recreation the kept banner and adapter go onto the new list.
		if (topicBannerResult != null) {
			buildBanner();
			listView.setAdapter(adapter);
			listView.setVisibility(View.VISIBLE);
		}
		if (isRefreshing) {
			listView.setRefreshing(false);
		}
		return rootView;
	}

	/**
	 * Builds the adapter once over showItems and attaches it; later calls leave it as it is. Each
	 * action first records its show in showMap so that the matching reply can find that object.
	 */
	private void initAdapter() {
		if (adapter == null) {
			adapter = new ShowAdapter(showItems, getActivity()
					.getApplicationContext(), new ShowItemView.OnShowActionListener() {
				@Override
				public void onAction(View parent, int position, Object content, int type) {
					// Shows: 5 praise, 3 follow, 1 share, 2 and 4 open; recommended users: 8 follow.
					Show show = content instanceof Show ? (Show) content : null;
					if (show != null) {
						showMap.put(show.getId(), show);
					}
					// Praise and both kinds of follow need a logged-in session; without one only
					// the login dialog appears and no request is sent.
					if ((type == 5 || type == 3 || type == 8) && !UserSession.getInstance().isLoggedIn()) {
						showLoginDialog(type == 5 ? "登录才能点赞哦" : "登录才能关注哦");
					} else if (type == 5) {
						ShowPraiseParam param = new ShowPraiseParam();
						param.setUserId(UserSession.getInstance().getUserId());
						param.setShowId(show.getId());
						param.setAuthorId(show.getUserId());
						sendRequest(param.toJson().toString(), 114);
					} else if (type == 3 || type == 8) {
						UserFollowParam param = new UserFollowParam();
						param.setUserId(UserSession.getInstance().getUserId());
						// Type 8 rows carry a ShowDetailPraise rather than a Show, so the user to
						// follow is read from it.
						param.setFollowUserId(show != null ? show.getUserId() : ((ShowDetailPraise) content).getUserId());
						param.setFollowType(1);
						sendRequest(param.toJson().toString(), 56);
					} else if (type == 1) {
						ShareParam param = new ShareParam();
						param.setUserId(UserSession.getInstance().getUserId());
						param.setResourceId(show.getId());
						param.setResourceType(2);
						// The share info is requested under code 216 with its own path; the reply
						// opens the share sheet.
						sendRequest(param.toJson().toString(), 216, "common/getshareinfo.json");
					} else if ((type == 2 || type == 4) && show != null) {
						openShow(show);
					}
				}
			});
			listView.setAdapter(adapter);
		}
	}

	@Override
	protected void onTaskResult(NetTask response) {
		// Any reply hides the loading view, even one with no result; a null result is otherwise
		// ignored.
		if (loadingView.getVisibility() == View.VISIBLE) {
			loadingView.setVisibility(View.GONE);
		}
		if (response.result != null) {
			switch (response.requestCode) {
				case 110:
					listView.setVisibility(View.VISIBLE);
					ShowListResult result = (ShowListResult) response.result;
					handleShowList(result);
					break;
				case 119:
					// Storing the banner first also makes later pull-downs skip the banner request
					// and load the list directly.
					topicBannerResult = (ShowTopicBannerResult) response.result;
					buildBanner();
					initAdapter();
					ShowListParam param = new ShowListParam();
					// Request type is the list type; this is a first page, so handleShowList replaces the
					// list instead of appending.
					param.setRequestType(listType);
					// limit and start are whatever the fields hold, 0 and 0 on a fresh fragment.
					param.setLimit(limit);
					param.setStart(start);
					param.setUserId(UserSession.getInstance().getUserId());
					sendRequest(param.toJson().toString(), 110);
					break;
				case 114:
					ShowPraiseResult showPraiseResult = (ShowPraiseResult) response.result;
					handlePraiseResult(showPraiseResult);
					break;
				case 115:
					ShowFavoriteResult showFavoriteResult = (ShowFavoriteResult) response.result;
					handleFavoriteResult(showFavoriteResult);
					break;
				case 56:
					UserFollowResult followResult = (UserFollowResult) response.result;
					handleFollowResult(followResult);
					break;
				case 216:
					ShareResult shareResult = (ShareResult) response.result;
					if (shareResult.showShare != null) {
						ShareHelper2.share(shareResult.showShare, getActivity());
					}
					break;
				case 135:
					ShowRecommentFollowResult followResult1 = (ShowRecommentFollowResult) response.result;
					// Recommended users are applied only when the status code is 0.
					if (followResult1.bStatus.code == 0) {
						handleRecommendFollowResult(followResult1);
					}
					break;
			}
		}
	}

	/**
	 * Builds the list header from topicBannerResult: one page, one mask strip and one indicator
	 * dot per topic, then the three-button row, and starts rotation when there are at least two
	 * topics. Each call adds new header views; it is called on the banner reply and from
	 * onCreateView with a kept banner, each time onto the current list.
	 */
	public void buildBanner() {
		ArrayList<View> bannerList = new ArrayList<View>();
		List<View> tagList = new ArrayList<View>();
		ImagePickHelper.init(getActivity());
		List<ShowTopic> result = topicBannerResult.showTopicList;
		RelativeLayout topContainer = (RelativeLayout) LayoutInflater
				.from(getActivity()).inflate(R.layout.ly_banner, null);
		LinearLayout topMask = (LinearLayout) topContainer
				.findViewById(R.id.pager_mask);
		indicatorLayout = (LinearLayout) topContainer
				.findViewById(R.id.pager_index);
		for (int i = 0; i < result.size(); i++) {
			ShowBannerItemView item = new ShowBannerItemView(
					getActivity());
			item.setData(topicBannerResult.showTopicList.get(i));
			item.setTag(topicBannerResult.showTopicList.get(i));
			bannerList.add(item);

			View tag = new View(getActivity());
			// Zero width with weight 1 gives each strip an equal share of the mask; three topics
			// each take a third.
			tag.setLayoutParams(new LinearLayout.LayoutParams(0, 0, 1));
			tag.setBackgroundColor(getResources().getColor(
					R.color.tran90white));
			tagList.add(tag);
			topMask.addView(tag);

			// Dots are square, a 27th of the screen width: 40 px each on a screen 1080 px wide.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ImagePickHelper.getScreenWidth() / 27, ImagePickHelper.getScreenWidth() / 27);
			indicatorLayout.addView(createIndicator(i), params);
		}
		// 只有两项时复制一份: the pager builds a page on each side of the one shown, and one view
		// cannot fill both. Two topics give four pages, A B A B, while the dots stay at two.
		if (result.size() == 2) {
			for (int i = 0; i < 2; i++) {
				ShowBannerItemView item = new ShowBannerItemView(getActivity());
				item.setData(result.get(i));
				item.setTag(result.get(i));
				bannerList.add(item);
			}
		}
		// getChildAt(0) needs a dot to exist, so an empty topic list selects none. The first
		// dot marks the starting page.
		if (result.size() > 0) {
			indicatorLayout.getChildAt(0).setSelected(true);
		}
		// A single banner or none has nothing to switch to, so the mask and the dots are hidden.
		// Auto-switching is likewise scheduled only when there is more than one banner.
		if (result.size() <= 1) {
			topMask.setVisibility(View.GONE);
			indicatorLayout.setVisibility(View.GONE);

		} else {
			// With two or more topics the first strip takes the highlight colour, matching the
			// first dot, which is selected.
			tagList.get(0).setBackgroundColor(
					getActivity().getResources().getColor(
							R.color.banner_indicator));
		}

		BannerAdapter adapter = new BannerAdapter(bannerList,
				getActivity());
		bannerPager = (DecoratorViewPager) topContainer
				.findViewById(R.id.banner_pager);
		bannerPager.setAdapter(adapter);
		// The start index is a multiple of the page count, so it maps to the first view: three
		// topics start at 3000, and 3000 % 3 is 0; two topics, doubled to four pages, start at
		// 4000, and 4000 % 4 is 0.
		bannerPager.setCurrentItem(bannerList.size() * 1000);
		bannerPager.setNestedpParent((ViewGroup) listView.getRefreshableView());
		bannerPager
				.setOnPageChangeListener(new MarkOnPageChangeListener(
						tagList, indicatorLayout, getActivity(),
						new MarkOnPageChangeListener.PageChangeCallback() {
							@Override
							public void onPageChanged() {
								// Removing the pending switch before posting keeps at most one
								// queued, so a manual swipe also restarts the three-second wait.
								handler.removeCallbacks(bannerSwitchTask);
								scheduleBannerSwitch();
							}
						}));
		bannerPager.setOnSingleTouchListener(new DecoratorViewPager.OnSingleTouchListener() {
			@Override
			public void onSingleTouch() {
				// Each banner page carries its topic as tag.
				Intent intent = new Intent(getActivity(), ShowTopicDetailActivity.class);
				Bundle bundle = new Bundle();
				// The modulo maps the pager index back onto bannerList; with doubled pages, index
				// 2 of A B A B still yields topic A through its tag.
				bundle.putSerializable("showTopic", (ShowTopic) bannerList.get(bannerPager.getCurrentItem() % bannerList.size()).getTag());
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		});

		// The empty-state view sits hidden inside the banner header until handleShowList shows it;
		// clicking it reloads through onClick.
		emptyView = LayoutInflater.from(getActivity()).inflate(
				R.layout.pull_to_refresh_header, null);
		emptyView.setVisibility(View.GONE);
		topContainer.addView(emptyView);
		((ListView) listView.getRefreshableView()).addHeaderView(topContainer);

		// The button row is a second header below the banner; its buttons pick list types 1 to 3
		// in onClick.
		View btnsView = LayoutInflater.from(getActivity()).inflate(R.layout.ly_show_citys, null);
		btnLeft = (Button) btnsView.findViewById(R.id.btn_left);
		btnMiddle = (Button) btnsView.findViewById(R.id.btn_middle);
		btnRight = (Button) btnsView.findViewById(R.id.btn_right);
		//按钮的点击事件 ,
		btnLeft.setOnClickListener(this);
		btnMiddle.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		((ListView) listView.getRefreshableView()).addHeaderView(btnsView);
		// Rotation starts only when there are at least two topics to switch between.
		if (result.size() > 1) {
			scheduleBannerSwitch();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == actionImage) {
			scrollListToTop();
			return;
		}
		// Left, middle and right ask for list types 1, 2 and 3 from the start; the empty view asks again.
		if (v != emptyView) {
			// Any view that is not the left or middle button falls through to list type 3.
			listType = v == btnLeft ? 1 : v == btnMiddle ? 2 : 3;
		}
		// Resetting start makes this a first page, so the reply replaces the list even when the
		// type is 2.
		start = 0;
		loadShows(listType);
	}

	/** On a first page (start 0) requestType is the list type, as the banner reply sends it; 2 appends. */
	private void loadShows(int requestType) {
		ShowListParam param = new ShowListParam();
		param.setRequestType(requestType);
		param.setLimit(limit);
		param.setStart(start);
		param.setUserId(UserSession.getInstance().getUserId());
		sendRequest(param.toJson().toString(), 110);
	}

	// While the empty view shows, later pages are recommended users.
	private void loadMore() {
		// Type 2 on both paths means the reply is appended to the current rows.
		if (isEmpty) {
			requestRecommendFollow(2);
		} else {
			loadShows(2);
		}
	}

	private void openShow(Show show) {
		// Recorded so onActivityResult can find the same object; request code 1 matches the case
		// handled there.
		showMap.put(show.getId(), show);
		Intent intent = new Intent(getActivity(), ShowDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("show", show);
		intent.putExtra("bundle", bundle);
		startActivityForResult(intent, 1);
	}

	/**
	 * Type 1 asks for a first page of recommended users, which replaces the list, and 2 appends;
	 * start and limit are the shared paging fields.
	 */
	private void requestRecommendFollow(int type) {
		ShowRecommentFollowListParam param = new ShowRecommentFollowListParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setRequestType(type);
		param.setLimit(limit);
		param.setStart(start);
		sendRequest(param.toJson().toString(), 135);
	}

	/**
	 * Inflates one dot and returns its image view with its id set to the topic position i.
	 */
	private ImageView createIndicator(int i) {
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View tagName = inflater.inflate(R.layout.item_index_image, null);
		ImageView img = (ImageView) tagName.findViewById(R.id.img);
		img.setId(i);
		return img;
	}

	final void scheduleBannerSwitch() {
		handler.postDelayed(bannerSwitchTask, 3000);
	}

	/**
	 * Shows any server message, then updates a known show locally: favoriteType 1 adds one to the
	 * count and sets the flag, 2 subtracts one and clears it, and any other type only refreshes
	 * the list.
	 */
	private void handleFavoriteResult(ShowFavoriteResult result) {
		if (result != null) {
			String receiveMsg = result.bStatus.desc;
			if (receiveMsg != null && receiveMsg.trim().length() > 0) {
				Toast.makeText(getActivity(), receiveMsg, Toast.LENGTH_SHORT)
					 .show();
			}
			int showId = result.showId;
			if (showId > 0) {
				Show show = showMap.get(showId);
				if (show != null) {
					if (result.favoriteType == 1) {
						show.setFavoriteCount(show.getFavoriteCount() + 1);
						show.setIfFavorited(1);
					} else if (result.favoriteType == 2) {
						show.setFavoriteCount(show.getFavoriteCount() - 1);
						show.setIfFavorited(0);
					}
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Same pattern as favorites: shows any message, then praiseType 1 adds one to the count and
	 * marks it praised, and 2 subtracts one and clears the mark, on the show found in showMap.
	 */
	private void handlePraiseResult(ShowPraiseResult result) {
		if (result != null) {
			String receiveMsg = result.bStatus.desc;
			if (receiveMsg != null && receiveMsg.trim().length() > 0) {
				Toast.makeText(getActivity(), receiveMsg, Toast.LENGTH_SHORT)
					 .show();
			}
			int showId = result.showId;
			if (showId > 0) {
				Show show = showMap.get(showId);
				if (show != null) {
					if (result.praiseType == 1) {
						show.setPraiseCount(show.getPraiseCount() + 1);
						show.setIfPraised(1);
					} else if (result.praiseType == 2) {
						show.setPraiseCount(show.getPraiseCount() - 1);
						show.setIfPraised(0);
					}
					//when praise donot have any user ,and must be number
					if (Pattern.compile("[0-9]*").matcher(show.getPraiseCountShow()).matches()) {
						show.setPraiseCountShow(show.getPraiseCount() + "");
					}
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * followType 1 is stored as 1 and any other value as 0, on every row of the followed user.
	 */
	private void handleFollowResult(UserFollowResult result) {
		if (result != null) {
			String receiveMsg = result.bStatus.desc;
			if (receiveMsg != null && receiveMsg.trim().length() > 0) {
				Toast.makeText(getActivity(), receiveMsg, Toast.LENGTH_SHORT)
					 .show();
			}
			int followId = result.followUId;
			if (followId > 0) {
				int followType = 0;
				if (result.followType == 1) {
					followType = 1;
				}
				updateFollowState(followId, followType);
			}
		}
	}

	private void handleShowList(ShowListResult result) {
		// The empty state applies only to list type 4 with no shows at start 0: the empty view
		// appears, and recommended users are fetched to fill the list instead.
		if (listType == 4 && result.showList.size() <= 0 && result.start == 0) {
			isEmpty = true;
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setOnClickListener(this);
			requestRecommendFollow(1);
		} else {
			isEmpty = false;
			emptyView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			int requestType = result.requestType;
			// Read before the reply overwrites start, so it reflects the request that was sent;
			// clicking the middle button sends type 2 with start 0, and its reply still replaces
			// the list.
			boolean firstPage = start == 0;
			limit = result.limit;
			start = result.start;
			List<Show> list = result.showList;
			// A first page (start 0, any list type) replaces the items and later pages (type 2)
			// append them.
			if (requestType == 1 || firstPage) {
				// showMap is cleared with the list, so shows that were dropped no longer receive
				// reply updates.
				showMap.clear();
				showItems.clear();
				showItems.addAll(list);
			} else if (requestType == 2) {
				showItems.addAll(list);
			}
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			// Pull-up paging becomes available only after the first successful page.
			listView.setMode(Mode.BOTH);
			if (firstLoad) {
				firstLoad = false;
			}
		}
	}

	/**
	 * Like the show list handler, but fills rows with recommended users: type 1 replaces the rows
	 * and clears showMap, type 2 appends.
	 */
	private void handleRecommendFollowResult(ShowRecommentFollowResult result) {
		if (result != null) {
			int requestType = result.requestType;
			limit = result.limit;
			start = result.start;
			List<ShowDetailPraise> list = result.showDetailPraises;
			if (requestType == 1) {
				showMap.clear();
				showItems.clear();
				showItems.addAll(list);
			} else if (requestType == 2) {
				showItems.addAll(list);
			}
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			listView.setMode(Mode.BOTH);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the detail screen's OK result with data is handled. btype 1 copies counts and flags
		// from the returned show onto the listed one found by id, and btype 2 removes it from the
		// list.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
			case 1:
				if (data != null) {
					Bundle bundle = data.getBundleExtra("bundle");
					if (bundle != null) {
						Show show = (Show) bundle
								.getSerializable("show");
						int type = bundle.getInt("btype");
						if (type == 1) {
							if (show != null) {
								Show s = showMap.get(show.getId());
								if (s != null) {
									s.setPraiseCount(show.getPraiseCount());
									s.setPraiseCountShow(show.getPraiseCountShow());
									s.setCommentCount(show.getCommentCount());
									s.setFavoriteCountShow(show.getFavoriteCountShow());
									s.setIfPraised(show.getIfPraised());
									s.setIfFavorited(show.getIfFavorited());
									// A changed follow flag goes onto every row of that author,
									// not just this show.
									if (s.getIfAttention() != show.getIfAttention()) {
										updateFollowState(s.getUserId(),
														  show.getIfAttention());
									}
									adapter.notifyDataSetChanged();
								}
							}
						} else if (type == 2) {
							if (show != null) {
								removeShow(show);
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
				break;
		}
	}

	/**
	 * Walks every row, Show or recommended user, and sets the follow flag on each one belonging to
	 * userId, so several shows by one author stay consistent.
	 */
	private void updateFollowState(int userId, int followType) {
		for (Object o : showItems) {
			if (o instanceof Show) {
				Show show = (Show) o;
				if (show.getUserId() == userId) {
					show.setIfAttention(followType);
				}
			} else if (o instanceof ShowDetailPraise) {
				ShowDetailPraise showDetailPraise = (ShowDetailPraise) o;
				if (showDetailPraise.getUserId() == userId) {
					showDetailPraise.setIfFollow(followType);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	// 按请求类型构建网络任务并加入队列
	private void sendRequest(String params, int type) {
		NetTask task = null;
		// Each known code maps to its endpoint with the same settings: a control task, no cache,
		// inserted at the head of the queue.
		switch (type) {
			case 110:
				task = new NetTask(super.handler);
				task.url = "show/list.json";
				task.taskType = NET_TASK_TYPE.CONTROL;
				task.needCache = false;
				task.addType = NET_ADD_TYPE.ADD_INSERT2HEAD;
				break;
			case 114:
				task = new NetTask(super.handler);
				task.url = "show/showpraise.json";
				task.taskType = NET_TASK_TYPE.CONTROL;
				task.needCache = false;
				task.addType = NET_ADD_TYPE.ADD_INSERT2HEAD;
				break;
			case 115:
				task = new NetTask(super.handler);
				task.url = "show/showfavorite.json";
				task.taskType = NET_TASK_TYPE.CONTROL;
				task.needCache = false;
				task.addType = NET_ADD_TYPE.ADD_INSERT2HEAD;
				break;
			case 56:
				task = new NetTask(super.handler);
				task.url = "uc/follow.json";
				task.taskType = NET_TASK_TYPE.CONTROL;
				task.needCache = false;
				task.addType = NET_ADD_TYPE.ADD_INSERT2HEAD;
				break;
			case 119:
				task = new NetTask(super.handler);
				task.url = "show/bannershowtopic.json";
				task.taskType = NET_TASK_TYPE.CONTROL;
				task.needCache = false;
				task.addType = NET_ADD_TYPE.ADD_INSERT2HEAD;
				break;
			case 135:
				task = new NetTask(super.handler);
				task.url = "show/recommendFollowList.json";
				task.taskType = NET_TASK_TYPE.CONTROL;
				task.needCache = false;
				task.addType = NET_ADD_TYPE.ADD_INSERT2HEAD;
				break;
		}
		// The request code travels with the task so onTaskResult can route the reply.
		task.requestCode = type;
		task.params = params;
		TaskDispatcher.prepare(task);
		TaskManager.getInstance().addTask(task);
	}

	/**
	 * Asks the user to log in; the positive button opens the login screen and the message tells
	 * which action needed it.
	 */
	public void showLoginDialog(String content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());
		builder.setMessage(content);
		builder.setTitle("提示");
		builder.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openActivity(UserLoginActivity.class);
			}
		});
		// The dialog closes itself on "取消".
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

	public void removeShow(Show show) {
		// contains and remove rely on Show's equals, so the object returned from the detail screen
		// matches a listed one only if equals says so.
		if (showItems != null && showItems.contains(show)) {
			showItems.remove(show);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rotation resumes only with two or more topics; removing first avoids queuing a second
		// switch.
		if (topicBannerResult != null && topicBannerResult.showTopicList.size() > 1) {
			handler.removeCallbacks(bannerSwitchTask);
			scheduleBannerSwitch();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops rotation while paused; the handler would otherwise keep paging the banner.
		handler.removeCallbacks(bannerSwitchTask);
	}

	public void scrollListToTop() {
		// Posting defers setSelection onto the list's message queue, so it runs after the work
		// already queued there.
		if (listView != null && listView.getRefreshableView() != null) {
			((ListView) (listView.getRefreshableView()))
					.post(new Runnable() {
						@Override
						public void run() {
							((ListView) listView.getRefreshableView()).setSelection(0);
						}
					});
		}
	}

}
