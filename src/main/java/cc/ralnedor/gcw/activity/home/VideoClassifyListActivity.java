/*
 * Shows one scrollable tab per video category, each tab holding a pull-to-refresh staggered grid
 * of items fetched page by page from the server. onCreate reads the category list from the
 * launching intent, initViews builds a page, grid and adapter per category, and selecting a tab
 * triggers requestData when that tab's list is still empty. Replies arrive in onTaskResult, which
 * routes them by task type to onVideoListLoaded or onMineListLoaded; those replace or append items
 * and store the next paging window. requestPosition is the one piece of state tying a reply back
 * to the tab that asked for it.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.show.MediaPlayerCaptureActivity;
import cc.ralnedor.gcw.activity.show.ShowDetailActivity;
import cc.ralnedor.gcw.adapter.HomeFeedAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.entity.show.Mine;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRereshStaggeredGridView;
import cc.ralnedor.gcw.library.staggeredgrid.StaggeredGridView;
import cc.ralnedor.gcw.param.MineListParam;
import cc.ralnedor.gcw.param.VideoListParam;
import cc.ralnedor.gcw.result.MineListResult;
import cc.ralnedor.gcw.result.VideoListResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.item.ShowMineItemView;

import java.util.ArrayList;
import java.util.List;

public class VideoClassifyListActivity extends BaseActivity {
    /**
     * Closes the screen; routed through onClick because the activity itself is the listener.
     */
    private ImageButton            backButton;
    private ImageView              searchButton;
    /**
     * Progress overlay inflated once and stretched over fragmentContainer; shown while a tab's
     * first page loads and hidden on any reply or failure.
     */
    private RelativeLayout         loadingView;
    private RelativeLayout         fragmentContainer;
    private TextView               titleView;
    private ViewPager viewPager = null;
    /**
     * Page views and titles are kept in parallel by index with videoTypes, so index i means the
     * same tab in every per-tab array and list.
     */
    private ArrayList<View> pageViews = new ArrayList<>();
    private ArrayList<String> pageTitles = new ArrayList<>();
    /**
     * Sized to videoTypes in initViews; entries are replaced each time setupPage runs for that
     * index.
     */
    private PullToRereshStaggeredGridView[] gridViews;
    private HomeFeedAdapter[] adapters;
    private TabLayout tabLayout;
    public String logTag  = "tag";
    /**
     * Each entry is read as [0] the video type sent to the list endpoint, [1] the initial start
     * and [2] the initial limit for that tab.
     */
    public ArrayList<Object[]>  typeLists;
    private List<String>        videoTypes;
    /**
     * Per-tab paging window: reset from typeLists on pull-down and overwritten by each successful
     * reply, so a start equal to typeLists[i][1] marks the next reply as a first page.
     */
    private int[] starts;
    private int[] limits;
    /**
     * One backing list per tab; adapters are built over these same lists, so recreating an adapter
     * keeps the loaded items.
     */
    private ArrayList<ArrayList<Mine>> mineLists = new ArrayList<>();
    /**
     * Tab being shown; only replies whose requestPosition matches it are applied.
     */
    private int currentPosition = 0;
    /**
     * lastMineId and startTime are shared by all tabs: any mine-list reply overwrites them, and
     * only the request with task type 249 sends them.
     */
    private int lastMineId;
    private long startTime;
    /**
     * Tab of the most recent requestData call; replies and failures end the refresh on this tab's
     * grid.
     */
    private int requestPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature and theme are set before setContentView, since Android requires
        // window features to be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTheme(R.style.ApplicationCompat);
        } else {
            setTheme(R.style.AppStartLoadTranslucent);
        }
        setContentView(R.layout.video_classify_list);
        // initViews sizes its arrays from videoTypes and indexes typeLists in step with it, so
        // both must arrive in this bundle with matching order and length.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            typeLists = (ArrayList<Object[]>) bundle.getSerializable("typeLists");
            videoTypes = bundle.getStringArrayList("videoType");
            currentPosition = bundle.getInt("position");
            // Drop the featured-topics tab and shift the selected position to stay on the same tab
            for (int i = 0; i < videoTypes.size(); i++) {
                if (videoTypes.get(i).equals("专题精选")) {
                    videoTypes.remove(i);
                    typeLists.remove(i);
                    // Worked example: if the removed tab is at i = 2, a selected position of 3
                    // becomes 2 and a position of 2 becomes 1, while 1 stays put; position 0 never
                    // goes below 0 because of the second test.
                    if (currentPosition >= i && currentPosition >= 1) {
                        currentPosition = currentPosition - 1;
                    }
                    break;
                }
            }
        }
        initViews();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        searchButton = (ImageView) findViewById(R.id.search_img);
        searchButton.setOnClickListener(this);
        if (loadingView == null) {
            // Inflated without a parent, so it has no layout params until addView below supplies
            // MATCH_PARENT (-1) for both width and height.
            loadingView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
            loadingView.setVisibility(View.GONE);
        }
        titleView = (TextView) findViewById(R.id.title);
        fragmentContainer = (RelativeLayout) findViewById(R.id.linear_fragment);
        fragmentContainer.addView(loadingView, -1, -1);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_main_red));
        // The indicator height is given in pixels, not dp.
        tabLayout.setSelectedTabIndicatorHeight(4);
        tabLayout.setTabTextColors(getResources().getColor(R.color.color_common_black), getResources().getColor(R.color.color_main_red));
        gridViews = new PullToRereshStaggeredGridView[videoTypes.size()];
        adapters = new HomeFeedAdapter[videoTypes.size()];
        starts = new int[videoTypes.size()];
        limits = new int[videoTypes.size()];
        // For each category: inflate its page, add its tab, create its empty item list, bind its
        // grid, and copy its starting paging window from typeLists.
        for (int i = 0; i < videoTypes.size(); i++) {
            View pageview = LayoutInflater.from(VideoClassifyListActivity.this).inflate(R.layout.video_classify_list_item, null);
            pageViews.add(pageview);
            pageTitles.add(videoTypes.get(i));
            tabLayout.addTab(tabLayout.newTab().setText(pageTitles.get(i)));
            ArrayList<Mine> mineList = new ArrayList<>();
            mineLists.add(mineList);
            // bound now, so a reply that comes before the pager's first layout finds its grid
            setupPage(pageview, i);
            starts[i] = (int) typeLists.get(i)[1];
            limits[i] = (int) typeLists.get(i)[2];
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ((ViewPager) container).removeView(pageViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = pageViews.get(position);
                // Rebinding here gives the page a fresh adapter and listeners each time the pager
                // instantiates it; the items survive because the adapter wraps the same mineLists
                // entry.
                setupPage(view, position);
                try {
                    // A view can have only one parent in Android, so a page still attached
                    // elsewhere is detached before being added to the pager.
                    if (view.getParent() == null) {
                        container.addView(view, 0);
                    } else {
                        ((ViewGroup) (view.getParent())).removeView(view);
                        container.addView(view, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The page view itself is the key object, which is why isViewFromObject compares
                // by identity.
                return pageViews.get(position);
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pageTitles.get(position);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d(logTag, "------selected:" + position);
                currentPosition = position;
                Log.d("test", "selectPosition=" + currentPosition);
                titleView.setText(videoTypes.get(currentPosition));
                // Only an empty tab loads on selection; a tab that already has items keeps them
                // until the user pulls to refresh or reaches the end.
                if (mineLists.get(currentPosition).size() <= 0) {
                    if (mineLists.get(currentPosition).size() <= 0) {
                        if (loadingView.getVisibility() == View.GONE) {
                            loadingView.setVisibility(View.VISIBLE);
                        }
                        requestData(currentPosition);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d(logTag, "--------changed:" + state);
            }
        });
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // setupWithViewPager rebuilds the tabs from the pager adapter's getPageTitle, so the
        // titles still come from pageTitles.
        tabLayout.setupWithViewPager(viewPager);
        // When the pager is not already on the wanted tab, setCurrentItem fires onPageSelected,
        // which sets the title and starts the load, so returning here avoids a second request.
        if (viewPager.getCurrentItem() != currentPosition) {
            viewPager.setCurrentItem(currentPosition);
            return;
        }
        // Selecting the item that is already current fires no onPageSelected (for example at
        // position 0), so only then are the title and first load done here directly.
        titleView.setText(videoTypes.get(currentPosition));
        if (loadingView.getVisibility() == View.GONE) {
            loadingView.setVisibility(View.VISIBLE);
        }
        requestData(currentPosition);
    }

    public void setupPage(View view, int position) {
        gridViews[position] = (PullToRereshStaggeredGridView) view.findViewById(R.id.videolist_gridView);
        // The listener passed to the adapter overrides nothing, so item actions fall back to its
        // defaults.
        adapters[position] = new HomeFeedAdapter(this, mineLists.get(position), 0, new ShowMineItemView.OnMineActionListener() {});
        // BOTH enables pull-down (reload from the first page) and pull-up (next page).
        gridViews[position].setMode(PullToRefreshBase.Mode.BOTH);
        StaggeredGridView staggeredGridView = gridViews[position].getRefreshableView();
        staggeredGridView.setItemMargin(14);
        gridViews[position].setAdapter(adapters[position]);
        gridViews[position].setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                // Restoring the initial window makes the reply count as a first page, so
                // onVideoListLoaded or onMineListLoaded clears the old items before adding the new
                // ones.
                starts[position] = (int) typeLists.get(position)[1];
                limits[position] = (int) typeLists.get(position)[2];
                requestData(position);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                requestData(position);
            }
        });
        // Reaching the last item also asks for the next page with the current window, the same
        // request as a pull-up.
        gridViews[position].setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                requestData(position);
            }
        });
        gridViews[position].setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                // position is the tab index captured from setupPage, and position1 is the item
                // index within that tab's list.
                final Mine mine = mineLists.get(position).get(position1);
                // Type 1 opens the player, types 2 and 3 the capture player, and type 4 a show
                // detail built from the item's id and module page name; any other type does
                // nothing.
                if (mine.getMineType() == 1) {
                    Intent intent = new Intent(VideoClassifyListActivity.this, MediaPlayerActivity.class);
                    intent.putExtra("mine", mine);
                    startActivityForResult(intent, 1);
                } else if (mine.getMineType() == 2 || mine.getMineType() == 3) {
                    Intent intent = new Intent(VideoClassifyListActivity.this, MediaPlayerCaptureActivity.class);
                    intent.putExtra("mine", mine);
                    startActivityForResult(intent, 1);
                } else if (mine.getMineType() == 4) {
                    Show show = new Show();
                    show.setId(mine.getMineId());
                    show.setModulePageName(mine.getModulePageName());
                    Intent intent = new Intent(VideoClassifyListActivity.this, ShowDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("show", show);
                    intent.putExtra("bundle", bundle);
                    startActivityForResult(intent, 1);
                }
            }
        });
        Log.d("test", "position=" + position);
    }

    /**
     * The endpoint is chosen by the tab's title. The numbers 243, 249 and 138 are task types that
     * onTaskResult uses to route each reply.
     */
    private void requestData(int position) {
        if (videoTypes.get(position).equals("我的关注")) {
            MineListParam mineListParam = new MineListParam();
            mineListParam.setLimit(limits[position]);
            mineListParam.setStart(starts[position]);
            mineListParam.setPageName("HOME_MORE_MY_FOLLOW");
            sendRequest(mineListParam.toJson().toString(), 243, "mine/getlistbyfollow.json");
        } else if (videoTypes.get(position).equals("舞友广场")) {
            MineListParam mineListParam = new MineListParam();
            mineListParam.setLimit(limits[position]);
            mineListParam.setStart(starts[position]);
            mineListParam.setLastMineId(lastMineId);
            mineListParam.setStartTime(startTime);
            sendRequest(mineListParam.toJson().toString(), 249, "mine/getaiwulist.json");
        } else {
            VideoListParam videoListParam = new VideoListParam();
            videoListParam.setUserId(UserSession.getInstance().getUserId());
            videoListParam.setVideoType(typeLists.get(position)[0].toString());
            videoListParam.setStart(starts[position]);
            videoListParam.setLimit(limits[position]);
            Log.d("test", videoListParam.toJson().toString());
            sendRequest(videoListParam.toJson().toString(), 138, "video/list.json");
        }
        // Set only after the request is sent, so the reply handlers know which tab's grid to
        // finish.
        requestPosition = position;
    }

    @Override
    protected void onTaskResult(NetTask task) {
        // A reply with no result object still has to hide the overlay and stop the spinner, or the
        // grid would stay in its refreshing state.
        if (task.result == null) {
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }
            if (gridViews[requestPosition].isRefreshing()) {
                gridViews[requestPosition].onRefreshComplete();
            }
            return;
        }
        // Task types 243 and 249 both carry a MineListResult and share onMineListLoaded; 138
        // carries a VideoListResult.
        switch (task.requestCode) {
            case 138:
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.setVisibility(View.GONE);
                }
                VideoListResult videoListResult = (VideoListResult) task.result;
                // A non-zero status code shows the server's description in a toast and leaves the
                // list and paging window untouched, so the refresh spinner is not ended on this
                // path.
                if (videoListResult.bStatus.code == 0) {
                    onVideoListLoaded(videoListResult);
                } else {
                    Toast.makeText(this, videoListResult.bStatus.desc, Toast.LENGTH_SHORT).show();
                }
                break;
            case 249:
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.setVisibility(View.GONE);
                }
                MineListResult mineListResult = (MineListResult) task.result;
                if (mineListResult.bStatus.code == 0) {
                    onMineListLoaded(mineListResult);
                } else {
                    Toast.makeText(this, mineListResult.bStatus.desc, Toast.LENGTH_SHORT).show();
                }
                break;
            case 243:
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.setVisibility(View.GONE);
                }
                mineListResult = (MineListResult) task.result;
                if (mineListResult.bStatus.code == 0) {
                    onMineListLoaded(mineListResult);
                } else {
                    Toast.makeText(this, mineListResult.bStatus.desc, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRequestFailed(int requestCode, int errorNo) {
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
        if (gridViews[requestPosition].isRefreshing()) {
            gridViews[requestPosition].onRefreshComplete();
        }
    }

    private void onVideoListLoaded(VideoListResult videoListResult) {
        // A reply for a tab the user has already left is dropped after stopping its spinner, so it
        // never fills the wrong list; that tab stays empty and loads again when reselected.
        if (requestPosition != currentPosition) {
            if (gridViews[requestPosition].isRefreshing()) {
                gridViews[requestPosition].onRefreshComplete();
            }
            return;
        }
        // Example: with typeLists[i][1] = 0, a reply to a request sent at start 0 replaces the
        // list, and the next reply, whose request used the server's returned start, appends. The
        // size test reads the reply's videos, but the items added come from its mineList.
        if (starts[currentPosition] == (int) typeLists.get(currentPosition)[1]) {
            if (videoListResult.videos.size() > 0) {
                mineLists.get(currentPosition).clear();
                mineLists.get(currentPosition).addAll(videoListResult.mineList);
            }
        } else {
            if (videoListResult.videos.size() > 0) {
                mineLists.get(currentPosition).addAll(videoListResult.mineList);
            }
        }
        // The server's start and limit become the window for the next request on this tab, even
        // when the reply brought no items.
        starts[currentPosition] = videoListResult.start;
        limits[currentPosition] = videoListResult.limit;
        if (gridViews[requestPosition].isRefreshing()) {
            gridViews[requestPosition].onRefreshComplete();
        }
        adapters[currentPosition].notifyDataSetChanged();
    }

    private void onMineListLoaded(MineListResult mineListResult) {
        if (requestPosition != currentPosition) {
            if (gridViews[requestPosition].isRefreshing()) {
                gridViews[requestPosition].onRefreshComplete();
            }
            return;
        }
        // An empty first page leaves the previously shown items in place rather than clearing
        // them.
        if (starts[currentPosition] == (int) typeLists.get(currentPosition)[1]) {
            if (mineListResult.mineList.size() > 0) {
                mineLists.get(currentPosition).clear();
                mineLists.get(currentPosition).addAll(mineListResult.mineList);
            }
        } else {
            if (mineListResult.mineList.size() > 0) {
                mineLists.get(currentPosition).addAll(mineListResult.mineList);
            }
        }
        starts[currentPosition] = mineListResult.start;
        limits[currentPosition] = mineListResult.limit;
        // Saved for the next request that sends them, which the 249 branch of requestData does;
        // the 243 branch never sends them.
        lastMineId = mineListResult.lastMineId;
        startTime = mineListResult.startTime;
        if (gridViews[requestPosition].isRefreshing()) {
            gridViews[requestPosition].onRefreshComplete();
        }
        adapters[currentPosition].notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search_img:
                // Both ids are set in initViews with this activity as their click listener.
                openActivity(SearchActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page-start and page-end calls use the same simple class name, so the analytics tool
        // can pair this screen's visits.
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
