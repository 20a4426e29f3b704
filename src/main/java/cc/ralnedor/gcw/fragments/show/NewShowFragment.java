package cc.ralnedor.gcw.fragments.show;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import cc.ralnedor.gcw.adapter.BannerAdapter;
import cc.ralnedor.gcw.adapter.ShowAdapter;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.fragments.BaseFragment;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase.Mode;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRereshStaggeredGridView;
import cc.ralnedor.gcw.library.staggeredgrid.StaggeredGridView;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.param.ShowListParam;
import cc.ralnedor.gcw.result.ShowFavoriteResult;
import cc.ralnedor.gcw.result.ShowListResult;
import cc.ralnedor.gcw.result.ShowPraiseResult;
import cc.ralnedor.gcw.result.ShowTopicBannerResult;
import cc.ralnedor.gcw.result.UserFollowResult;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.DecoratorViewPager;
import cc.ralnedor.gcw.views.item.ShowBannerItemView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Grid of the newest shows with a banner of topics. Loading is chained: the banner reply (119)
 * creates the banner and adapter, then requests the first list page (110).
 */
public class NewShowFragment extends BaseFragment {

    RelativeLayout loadingLayout;
    PullToRereshStaggeredGridView gridView;
    ShowAdapter adapter;
    Map<Integer, Show> showMap = new HashMap<Integer, Show>();

    ShowTopicBannerResult bannerResult = null;
    DecoratorViewPager bannerPager;

    int pageStart;
    int pageLimit;
    public int pageNo = 1;

    public boolean canLoadMore = true;
    public boolean needRefresh = false;

    private RelativeLayout contentLayout;

    public ShowMainFragment mainFragment;

    private LinkedList<Object> items;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImagePickHelper.init(getActivity());
        View view = inflater.inflate(R.layout.fragment_new_show, container, false);

        // Inflated once per fragment instance and kept across view re-creation.
        if (loadingLayout == null) {
            loadingLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.loading_layout, null);
        }

        contentLayout = (RelativeLayout) view.findViewById(R.id.content_layout);
        // -1, -1 are MATCH_PARENT for width and height, so the overlay covers the whole content
        // area.
        contentLayout.addView(loadingLayout, -1, -1);

        gridView = (PullToRereshStaggeredGridView) view.findViewById(R.id.pullable_grid);

        // Only pull-down is allowed until the first list page arrives; handleShowList then
        // switches to BOTH.
        gridView.setMode(Mode.PULL_FROM_START);
        gridView.setOnRefreshListener(new ShowRefreshListener(this));
        gridView.setOnLastItemVisibleListener(new ShowLoadMoreListener(this));

        mainFragment = new ShowMainFragment();
        gridView.setOnScrollListener(new ShowScrollListener(this));

        items = new LinkedList<Object>();

        // Callers set needRefresh before the view is created to start a refresh as soon as it is
        // built.
        if (needRefresh) {
            gridView.setRefreshing(false);
        }

        return view;
    }

    @Override
    protected void sendRequest(String param, int requestType, String url) {
        super.sendRequest(param, requestType, url);

    }

    @Override
    protected void onTaskResult(NetTask request) {

        // Null results are ignored, so a failed banner request never triggers the list request.
        if (request.result != null) {
            switch (request.requestCode) {
                case 119:
                    bannerResult = (ShowTopicBannerResult) request.result;
                    setupBanner();
                    setupAdapter();

                    ShowListParam param = new ShowListParam();
                    // requestType 1 asks for a replacing load; handleShowList clears the existing
                    // items on that type.
                    param.setRequestType(1);
                    param.setPageNo(pageNo);
                    param.setLimit(pageLimit);
                    param.setStart(pageStart);
                    param.setUserId(UserSession.getInstance().getUserId());
                    sendRequest(param.toJson().toString(), 110,
                            "show/list.json");

                    break;

                case 110:
                    // The overlay is hidden only by the list reply, not by the banner reply.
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

            }
        }
    }

    /**
     * For each topic this adds a banner page, an indicator bar segment and a 28×28 dot. Each
     * segment has width 0, height 8 and weight 1, so segments share the bar equally; with 4 topics
     * each takes a quarter.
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
            view.setLayoutParams(new LinearLayout.LayoutParams(0, 8, 1.0F));
            view.setBackgroundColor(getResources().getColor(R.color.dot_off));
            dotView.add(view);
            linearLayout.addView(view);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(28, 28);
            dotsContainer.addView(createDot(i), params); // 添加点
        }

        // With a single topic the bar is hidden and nothing auto-switches. Otherwise the first
        // segment starts lit, to match the first page.
        if (showTopicList.size() == 1) {
            linearLayout.setVisibility(View.GONE);
        } else if (!dotView.isEmpty()) {
            dotView.get(0).setBackgroundColor(getActivity().getResources().getColor(R.color.dot_on));
        }

        BannerAdapter adapter = new BannerAdapter(views, getActivity());
        bannerPager = (DecoratorViewPager) bannerView.findViewById(R.id.banner_pager);
        bannerPager.setAdapter(adapter);
        // Starts far from position 0 at a multiple of the page count. For example, 4 pages start
        // at item 4000, which leaves room to swipe backwards. If the adapter wraps positions by
        // the count, 4000 % 4 == 0 lines this up with the first topic.
        bannerPager.setCurrentItem(views.size() * 1000);
        // Gives the pager the grid as its scrolling parent for touch handling.
        bannerPager.setNestedpParent((ViewGroup) gridView.getRefreshableView());

        bannerPager.setOnPageChangeListener(new BannerAdapter.MarkOnPageChangeListener(dotView, dotsContainer,
                getActivity(), new BannerPageCallback(this)));

        bannerPager.setOnSingleTouchListener(new BannerSingleTouchListener(this, views));

        ((StaggeredGridView) gridView.getRefreshableView()).addHeaderView(bannerView);

        // Auto-switching is scheduled only when there is more than one page to switch between.
        if (showTopicList.size() > 1) {
            scheduleBannerSwitch();

        }
    }

    /**
     * The dot's view id is set to its index, so ids run 0, 1, 2 and so on in banner order.
     */
    private ImageView createDot(int position) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dotView = inflater.inflate(R.layout.item_dot, null);

        ImageView veiwFlipper = (ImageView) dotView.findViewById(R.id.dot);

        veiwFlipper.setId(position);

        return veiwFlipper;
    }

    /**
     * Created only once. Later banner replies reuse the same adapter and items list, and it is
     * built on the application context.
     */
    private void setupAdapter() {
        if (adapter == null) {
            adapter = new ShowAdapter(items, getActivity().getApplicationContext(), new ShowItemActionListener(this));
            gridView.setAdapter(adapter);
        }
    }

    /**
     * requestType 1 replaces all items and clears showMap. requestType 2 appends without touching
     * showMap. The items list holds Objects, so it may contain entries that are not a Show.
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
        gridView.setMode(Mode.BOTH);
    }

    /**
     * Same flow as the activity's praise handling: counts change only for shows in showMap, and
     * purely numeric or empty praise text is replaced with the new count.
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
     * favoriteType 1 adds one to the favorite count and sets the flag, and 2 subtracts one and
     * clears it. Other values leave the show unchanged but still refresh the grid.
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
     * followType 1 means followed, and any other value is treated as unfollowed. A followUId of 0
     * or less is ignored after the message is shown.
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
     * Updates every show by that user, since one user can appear in several grid cells. Items that
     * are not a Show are skipped.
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
        // The first automatic banner switch happens 3000 ms after scheduling.
        handler.postDelayed(new BannerAutoSwitchTask(this), 3000L);
    }

    public void showLoginDialog(String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setTitle("提示");
        builder.setPositiveButton("去登录", new LoginDialogPositiveListener(this));

        builder.setNegativeButton("取消", new LoginDialogNegativeListener(this));
        AlertDialog mLoaddingDialog = builder.create();

        if (!(mLoaddingDialog instanceof AlertDialog)) {
            mLoaddingDialog.show();
        } else {
            VdsAgent.showDialog(mLoaddingDialog);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, and super.onActivityResult runs only on that path when data
        // is present.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            switch (requestCode) {
                case 1: {
                    if (data != null) {
                        Bundle bundle = data.getBundleExtra("bundle");
                        Show show = (Show) bundle.getSerializable("show");
                        int btype = bundle.getInt("btype");

                        // btype 1 means the detail screen edited the show, and 2 means it was
                        // deleted.
                        if (btype == 1) {
                            if (show != null) {
                                Show tmpShow = showMap.get(show.getId());
                                tmpShow.setPraiseCount(show.getPraiseCount());
                                tmpShow.setPraiseCountShow(show.getPraiseCountShow());
                                tmpShow.setCommentCount(show.getCommentCount());
                                tmpShow.setCommentCountShow(show.getCommentCountShow());
                                tmpShow.setIfPraised(show.getIfPraised());
                                tmpShow.setIfFavorited(show.getIfFavorited());

                                // A follow change made on the detail screen is spread to all cells
                                // showing that user.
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
     * Matching depends on Show's equals. The adapter is notified only when something was actually
     * removed.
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
        // This literal must match the one passed to onPageEnd in onPause, or Umeng cannot pair the
        // start and end of the page view.
        MobclickAgent.onPageStart("ShowListFragment"); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ShowListFragment");
    }

}
