/*
 * Feeds the show grid: a header of topic banners above a staggered grid of shows, with pull-down
 * refresh and loading on pull-up or on reaching the end. The first pull-down fetches the banner
 * (119). Its reply builds the banner header and the adapter and then asks for the first show page
 * (110), so later refreshes fetch only shows. Show replies replace or extend items. Praise,
 * favorite and follow replies update the Show kept in showMap, or every show by the followed user,
 * and share replies start sharing. The banner moves on every three seconds through
 * bannerSwitchTask on the base fragment's handler; onPause stops it and onResume restarts it.
 */
package cc.ralnedor.gcw.fragments.show;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.me.UserLoginActivity;
import cc.ralnedor.gcw.activity.show.ShowDetailActivity;
import cc.ralnedor.gcw.activity.show.ShowTopicDetailActivity;
import cc.ralnedor.gcw.adapter.BannerAdapter;
import cc.ralnedor.gcw.adapter.ShowAdapter;
import cc.ralnedor.gcw.compat.share.ShareHelper2;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.fragments.BaseFragment;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase.Mode;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRereshStaggeredGridView;
import cc.ralnedor.gcw.library.staggeredgrid.StaggeredGridView;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.param.ShareParam;
import cc.ralnedor.gcw.param.ShowListParam;
import cc.ralnedor.gcw.param.ShowPraiseParam;
import cc.ralnedor.gcw.param.ShowTopicBannerParam;
import cc.ralnedor.gcw.param.UserFollowParam;
import cc.ralnedor.gcw.result.ShareResult;
import cc.ralnedor.gcw.result.ShowFavoriteResult;
import cc.ralnedor.gcw.result.ShowListResult;
import cc.ralnedor.gcw.result.ShowPraiseResult;
import cc.ralnedor.gcw.result.ShowTopicBannerResult;
import cc.ralnedor.gcw.result.UserFollowResult;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.DecoratorViewPager;
import cc.ralnedor.gcw.views.item.ShowBannerItemView;
import cc.ralnedor.gcw.views.item.ShowItemView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class NewShowFragment extends BaseFragment {

    /**
     * Belongs to the fragment instance, not to a view, so each onCreateView moves this same
     * overlay into the new content layout.
     */
    RelativeLayout loadingLayout;
    PullToRereshStaggeredGridView gridView;
    ShowAdapter adapter;
    /**
     * Holds the shows the user acted on, keyed by id, so praise, favorite and detail-screen
     * replies can find the item to patch. It is cleared whenever a first page replaces the grid.
     */
    Map<Integer, Show> showMap = new HashMap<Integer, Show>();

    /**
     * Stays null until the banner reply arrives. While it is null, a pull-down asks for the banner
     * instead of for shows, and onCreateView adds no header.
     */
    ShowTopicBannerResult bannerResult = null;
    DecoratorViewPager bannerPager;

    /**
     * Both start at 0. After that they hold the start and limit of the last list reply and are
     * sent back unchanged with the next request; nothing in this class advances them.
     */
    int pageStart;
    int pageLimit;
    /**
     * Sent only with the first page that follows the banner reply; loadShows does not send it.
     */
    public int pageNo = 1;

    public boolean canLoadMore = true;
    /**
     * When set, onCreateView puts the new grid into the refreshing state.
     */
    public boolean needRefresh = false;

    private RelativeLayout contentLayout;

    public ShowMainFragment mainFragment;

    /**
     * The adapter renders this same list object. It holds Objects, so updateFollowState checks
     * that each entry is a Show.
     */
    private LinkedList<Object> items;

    /**
     * True while an append request (type 2) is in flight. Pull-up and the last-item listener both
     * call loadShows(2), and this flag drops the second call.
     */
    private boolean loadingMore = false;

    /**
     * Moves the banner forward one page. It runs on the handler once the delay set by
     * scheduleBannerSwitch has passed.
     */
    final Runnable bannerSwitchTask = new Runnable() {
        @Override
        public void run() {
            // The page change restarts the timer through the banner's page callback.
            bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImagePickHelper.init(getActivity());
        View view = inflater.inflate(R.layout.fragment_new_show, container, false);

        // Inflated only once for each fragment instance.
        if (loadingLayout == null) {
            loadingLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.loading_layout, null);
        }

        contentLayout = (RelativeLayout) view.findViewById(R.id.content_layout);
        // On a recreated view the overlay may still sit in the old content layout. Adding a view
        // that already has a parent throws IllegalStateException, so it is detached first.
        if (loadingLayout.getParent() != null) {
            ((ViewGroup) loadingLayout.getParent()).removeView(loadingLayout);
        }
        // -1 is MATCH_PARENT for both width and height, so the overlay covers the whole content.
        contentLayout.addView(loadingLayout, -1, -1);

        gridView = (PullToRereshStaggeredGridView) view.findViewById(R.id.pullable_grid);

        // Only pull-down works until the first page arrives; handleShowList then switches the grid
        // to BOTH.
        gridView.setMode(Mode.PULL_FROM_START);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                // The banner reply (119) asks for the first page itself.
                if (bannerResult == null) {
                    sendRequest(new ShowTopicBannerParam().toJson().toString(), 119, "show/bannershowtopic.json");
                } else {
                    pageStart = 0;
                    loadShows(1);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                loadShows(2);
            }
        });
        gridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Reaching the end of the grid loads the next page without a pull.
                loadShows(2);
            }
        });

        mainFragment = new ShowMainFragment();

        if (items == null) {
            items = new LinkedList<Object>();
        }

        // When the view is rebuilt after the banner has already loaded, the header is built again
        // on the new grid.
        if (bannerResult != null) {
            setupBanner();
        }
        // The adapter and items outlive the view, so the new grid shows the shows already loaded
        // without a new request.
        if (adapter != null) {
            gridView.setAdapter(adapter);
        }

        if (needRefresh) {
            gridView.setRefreshing(false);
        }

        return view;
    }

    @Override
    protected void sendRequest(String param, int requestType, String url) {
        super.sendRequest(param, requestType, url);

    }

    /** requestType 1 replaces the grid with the page at pageStart, 2 appends it. */
    private void loadShows(int requestType) {
        // Only appends are guarded. A refresh (type 1) always goes out, and its reply clears
        // loadingMore as well.
        if (requestType == 2) {
            if (loadingMore) {
                return;
            }
            loadingMore = true;
        }
        ShowListParam param = new ShowListParam();
        param.setRequestType(requestType);
        param.setLimit(pageLimit);
        param.setStart(pageStart);
        param.setUserId(UserSession.getInstance().getUserId());
        sendRequest(param.toJson().toString(), 110, "show/list.json");
    }

    @Override
    protected void onTaskResult(NetTask request) {

        // Cleared for every list reply, with or without a result, so the next append can go out.
        if (request.requestCode == 110) {
            loadingMore = false;
        }

        if (request.result == null) {
            // A reply without a result, for the banner or a list, ends the refresh and removes the
            // overlay; other request codes are ignored here.
            if (request.requestCode == 119 || request.requestCode == 110) {
                gridView.onRefreshComplete();
                loadingLayout.setVisibility(View.GONE);
            }
        } else {
            switch (request.requestCode) {
                case 119:
                    // Stored first, because setupBanner reads showTopicList from it.
                    bannerResult = (ShowTopicBannerResult) request.result;
                    // setupBanner runs before setupAdapter, so the header is already on the grid
                    // the first time the grid gets its adapter.
                    setupBanner();
                    setupAdapter();

                    // The first page is requested at once with the current pageStart and
                    // pageLimit, plus pageNo.
                    ShowListParam param = new ShowListParam();
                    param.setRequestType(1);
                    param.setPageNo(pageNo);
                    param.setLimit(pageLimit);
                    param.setStart(pageStart);
                    param.setUserId(UserSession.getInstance().getUserId());
                    sendRequest(param.toJson().toString(), 110,
                            "show/list.json");

                    break;

                case 110:
                    // On success the overlay is hidden only by the list reply, not by the banner reply.
                    loadingLayout.setVisibility(View.GONE);
                    ShowListResult result = (ShowListResult) request.result;
                    handleShowList(result);
                    break;

                case 114:
                    handlePraise((ShowPraiseResult) request.result);
                    break;

                case 115:
                    handleFavorite((ShowFavoriteResult) request.result);
                    break;

                case 56:
                    handleUserFollow((UserFollowResult) request.result);
                    break;

                case 216:
                    ShareResult shareResult = (ShareResult) request.result;
                    if (shareResult.showShare != null) {
                        ShareHelper2.share(shareResult.showShare, getActivity());
                    }
                    break;

            }
        }
    }

    @Override
    protected void onRequestFailed(int requestCode, int errorNo) {
        // A failed banner or list request, for example with no network, ends the refresh and the
        // overlay as a reply without a result does.
        if (requestCode == 110) {
            loadingMore = false;
        }
        if (requestCode == 119 || requestCode == 110) {
            gridView.onRefreshComplete();
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the banner header. Each topic gets one page, one indicator bar and one dot. The pager
     * wraps by taking the page index modulo the number of views, and the timer starts only when
     * there are two or more topics.
     */
    public void setupBanner() {
        ArrayList<View> views = new ArrayList<View>();
        List<View> dotView = new ArrayList<View>();
        ImagePickHelper.init(getActivity());

        List<ShowTopic> showTopicList = bannerResult.showTopicList;
        View bannerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_banner, null);
        LinearLayout linearLayout = (LinearLayout) bannerView.findViewById(R.id.ll_banner);
        LinearLayout dotsContainer = (LinearLayout) bannerView.findViewById(R.id.ll_dots);

        for (int i = 0; i < showTopicList.size(); i++) {
            ShowBannerItemView myImageView = new ShowBannerItemView(getActivity());
            myImageView.setData(bannerResult.showTopicList.get(i));
            myImageView.setTag(bannerResult.showTopicList.get(i));
            views.add(myImageView);
            View view = new View(getActivity());
            // Width 0 with weight 1 gives each bar an equal share of the row, 8 px high. Three
            // topics give three bars, each a third of the row wide.
            view.setLayoutParams(new LinearLayout.LayoutParams(0, 8, 1.0F));
            // Every bar starts in the off color; the first one is switched on further down.
            view.setBackgroundColor(getResources().getColor(R.color.dot_off));
            dotView.add(view);
            linearLayout.addView(view);

            // Each dot image is 28 by 28 px. createDot sets its id to its index.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(28, 28);
            dotsContainer.addView(createDot(i), params); // 添加点
        }
        // 只有两项时复制一份: the pager builds a page on each side of the one shown, and one view
        // cannot fill both. Two topics give four pages, A B A B, while the dots stay at two.
        if (showTopicList.size() == 2) {
            for (int i = 0; i < 2; i++) {
                ShowBannerItemView myImageView = new ShowBannerItemView(getActivity());
                myImageView.setData(showTopicList.get(i));
                myImageView.setTag(showTopicList.get(i));
                views.add(myImageView);
            }
        }

        // With a single topic the bar row is hidden, and the size check at the end starts no
        // timer.
        if (showTopicList.size() == 1) {
            linearLayout.setVisibility(View.GONE);
        } else if (!dotView.isEmpty()) {
            dotView.get(0).setBackgroundColor(getActivity().getResources().getColor(R.color.dot_on));
        }

        BannerAdapter adapter = new BannerAdapter(views, getActivity());
        bannerPager = (DecoratorViewPager) bannerView.findViewById(R.id.banner_pager);
        bannerPager.setAdapter(adapter);
        // Starts at a multiple of the view count, so index modulo size is 0 and the first topic
        // shows. With three topics the start is 3000, and 3000 % 3 = 0.
        bannerPager.setCurrentItem(views.size() * 1000);
        bannerPager.setNestedpParent((ViewGroup) gridView.getRefreshableView());

        // The listener receives both the bars and the dot container. After each page change,
        // whether by swipe or by timer, its callback drops the pending switch and posts a new one,
        // so each page stays three seconds.
        bannerPager.setOnPageChangeListener(new BannerAdapter.MarkOnPageChangeListener(dotView, dotsContainer,
                getActivity(), new BannerAdapter.MarkOnPageChangeListener.PageChangeCallback() {
                    @Override
                    public void onPageChanged() {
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
                // The modulo maps the large pager index back to a view. With the copied two-topic
                // set of four views, index 4001 % 4 = 1 gives the second topic's page.
                bundle.putSerializable("showTopic", (ShowTopic) views.get(bannerPager.getCurrentItem() % views.size()).getTag());
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });

        ((StaggeredGridView) gridView.getRefreshableView()).addHeaderView(bannerView);

        // The timer starts only with more than one topic; onResume uses the same check.
        if (showTopicList.size() > 1) {
            scheduleBannerSwitch();

        }
    }

    /**
     * Inflates one dot image and sets its view id to its position, counting from 0.
     */
    private ImageView createDot(int position) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dotView = inflater.inflate(R.layout.item_dot, null);

        ImageView veiwFlipper = (ImageView) dotView.findViewById(R.id.dot);

        veiwFlipper.setId(position);

        return veiwFlipper;
    }

    /**
     * Creates the adapter only once. Later banner replies keep the existing adapter and items.
     */
    private void setupAdapter() {
        if (adapter == null) {
            adapter = new ShowAdapter(items, getActivity().getApplicationContext(), new ShowItemView.OnShowActionListener() {
                @Override
                public void onAction(View parent, int position, Object content, int whichPart) {
                    // 5 praise, 3 follow, 1 share, 2 and 4 open the show; replies find it in showMap.
                    Show show = (Show) content;
                    showMap.put(show.getId(), show);
                    // A logged-out user gets the login dialog for praise or follow; sharing and
                    // opening a show need no login.
                    if ((whichPart == 5 || whichPart == 3) && !UserSession.getInstance().isLoggedIn()) {
                        showLoginDialog(whichPart == 5 ? "登录才能点赞哦" : "登录才能关注哦");
                    } else if (whichPart == 5) {
                        ShowPraiseParam param = new ShowPraiseParam();
                        param.setUserId(UserSession.getInstance().getUserId());
                        param.setShowId(show.getId());
                        param.setAuthorId(show.getUserId());
                        sendRequest(param.toJson().toString(), 114, "show/showpraise.json");
                    } else if (whichPart == 3) {
                        UserFollowParam param = new UserFollowParam();
                        param.setUserId(UserSession.getInstance().getUserId());
                        param.setShowId(show.getId());
                        param.setFollowUserId(show.getUserId());
                        // Follow type 1 asks to follow. handleUserFollow reads the type back from
                        // the reply.
                        param.setFollowType(1);
                        sendRequest(param.toJson().toString(), 56, "uc/follow.json");
                    } else if (whichPart == 1) {
                        ShareParam param = new ShareParam();
                        param.setUserId(UserSession.getInstance().getUserId());
                        param.setResourceId(show.getId());
                        param.setResourceType(2);
                        sendRequest(param.toJson().toString(), 216, "common/getshareinfo.json");
                    } else if (whichPart == 2 || whichPart == 4) {
                        Intent intent = new Intent(getActivity(), ShowDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("show", show);
                        intent.putExtra("bundle", bundle);
                        // Request code 1 is the one that onActivityResult handles.
                        startActivityForResult(intent, 1);
                    }
                }
            });
            gridView.setAdapter(adapter);
        }
    }

    /**
     * Type 1 clears showMap and replaces items, and type 2 appends. Any other type changes only
     * paging, but the grid is still notified and switched to BOTH.
     */
    private void handleShowList(ShowListResult result) {

        int requestType = result.requestType;

        pageLimit = result.limit;
        pageStart = result.start;
        List<Show> tmpList = result.showList;

        if (requestType == 1) {
            showMap.clear();
            items.clear();
            items.addAll(tmpList);
        } else if (requestType == 2) {
            items.addAll(tmpList);
        }

        adapter.notifyDataSetChanged();
        gridView.onRefreshComplete(); // 告诉它刷新完成了
        // From here a pull-up also loads the next page.
        gridView.setMode(Mode.BOTH);
    }

    /**
     * Shows the server's status text as a toast, then applies the change to the stored Show. Type
     * 1 adds one and marks the show praised; type 2 subtracts one and clears the mark. A reply for
     * a show that is not in showMap changes nothing beyond the toast.
     */
    private void handlePraise(ShowPraiseResult result) {
        if (result != null) {
            String tips = result.bStatus.desc;
            if (tips != null && tips.trim().length() > 0) {
                Toast toast = Toast.makeText(getActivity(), tips, Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast((Toast) toast);
                }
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

                    // [0-9]* matches only text that is all digits or empty. So a displayed 12
                    // becomes 13 after a praise, while text such as 1.2k stays as the server sent
                    // it.
                    Pattern pattern = Pattern.compile("[0-9]*");
                    if (pattern.matcher(show.getPraiseCountShow()).matches()) {
                        show.setPraiseCountShow("" + show.getPraiseCount());
                    }

                    adapter.notifyDataSetChanged();
                }
            }

        }
    }

    /**
     * Follows the same steps as handlePraise for favorites, with no display text to rewrite.
     */
    private void handleFavorite(ShowFavoriteResult result) {
        if (result != null) {
            String tips = result.bStatus.desc;
            if (tips != null && tips.trim().length() > 0) {
                Toast toast = Toast.makeText(getActivity(), tips, Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast((Toast) toast);
                }
            }

            int showId = result.showId;
            if (showId > 0) {
                Show show = showMap.get(showId);
                if (show != null) {
                    // 收藏（1）、取消收藏（2）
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
     * followUId names the followed user, not a show, so every card by that user is updated. Follow
     * type 1 gives state 1; any other type, such as 2, gives 0.
     */
    private void handleUserFollow(UserFollowResult result) {
        if (result != null) {
            String tips = result.bStatus.desc;
            if (tips != null && tips.trim().length() > 0) {
                Toast toast = Toast.makeText(getActivity(), tips, Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast((Toast) toast);
                }
            }

            int followUId = result.followUId;

            if (followUId > 0) {

                int followType = result.followType;
                boolean followed = false;
                if (followType == 1) {
                    followed = true;
                } else {
                    followed = false;
                }

                updateFollowState(followUId, followed ? 1 : 0);

            }

        }
    }

    /**
     * Walks all items because one author can have several shows in the grid. Each Show by
     * followUId gets the new ifAttention value, and the adapter is notified once at the end.
     */
    private void updateFollowState(int followUId, int followState) {
        Iterator<Object> iterator = items.iterator();
        while (iterator.hasNext()) {
            Object object = iterator.next();
            if (object instanceof Show) {
                Show show = (Show) object;
                int showUserId = show.getUserId();
                if (showUserId == followUId) {
                    show.setIfAttention(followState);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    final void scheduleBannerSwitch() {
        // Posts one switch 3000 ms ahead. onResume and the page callback remove any pending switch
        // before they call this.
        handler.postDelayed(bannerSwitchTask, 3000L);
    }

    public void showLoginDialog(String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setTitle("提示");
        builder.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The positive button opens the login screen.
                openActivity(UserLoginActivity.class);
            }
        });

        // The dialog closes itself on "取消".
        builder.setNegativeButton("取消", null);
        AlertDialog mLoaddingDialog = builder.create();

        if (!(mLoaddingDialog instanceof AlertDialog)) {
            mLoaddingDialog.show();
        } else {
            VdsAgent.showDialog(mLoaddingDialog);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with data is handled, and super.onActivityResult is reached only on that
        // path.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            switch (requestCode) {
                case 1: {
                    if (data != null) {
                        Bundle bundle = data.getBundleExtra("bundle");
                        Show show = (Show) bundle.getSerializable("show");
                        // btype from the detail screen chooses the update: 1 copies counts and
                        // states, 2 removes the show.
                        int btype = bundle.getInt("btype");

                        if (btype == 1) {
                            // Only shows tapped in this grid are in showMap; returned shows that
                            // are not there are ignored.
                            if (show != null && showMap.containsKey(show.getId())) {
                                Show tmpShow = showMap.get(show.getId());
                                tmpShow.setPraiseCount(show.getPraiseCount());
                                tmpShow.setPraiseCountShow(show.getPraiseCountShow());
                                tmpShow.setCommentCount(show.getCommentCount());
                                tmpShow.setCommentCountShow(show.getCommentCountShow());
                                tmpShow.setIfPraised(show.getIfPraised());
                                tmpShow.setIfFavorited(show.getIfFavorited());

                                // A changed follow state is applied to every show by that author,
                                // not only to this one.
                                if (tmpShow.getIfAttention() != show.getIfAttention()) {
                                    updateFollowState(tmpShow.getUserId(), show.getIfAttention());
                                }

                                adapter.notifyDataSetChanged();
                            }

                        } else if (btype == 2) { // 删除
                            if (show != null) {
                                this.removeShow(show);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                }

            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Relies on Show.equals through contains and remove. The adapter is notified only when
     * something was removed.
     */
    public void removeShow(Show show) {
        if (items != null && items.contains(show)) {
            items.remove(show);

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ShowListFragment"); // 统计页面
        // Restarts the timer only when a banner with two or more topics exists. Removing first
        // leaves a single pending switch, even if setupBanner has already posted one.
        if (bannerPager != null && bannerResult != null && bannerResult.showTopicList.size() > 1) {
            handler.removeCallbacks(bannerSwitchTask);
            scheduleBannerSwitch();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ShowListFragment");
        // Stops the auto-advance while the fragment is paused.
        handler.removeCallbacks(bannerSwitchTask);
    }

}
